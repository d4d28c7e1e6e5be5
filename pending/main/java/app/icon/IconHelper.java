package app.icon;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public abstract class IconHelper {

    /**
     * Any reflection failure below API 28 yields 0; a null icon throws NullPointerException from
     * getClass.
     */
    public static int getResourceId(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Api28Impl.getResId(icon);
        }
        try {
            Method method = icon.getClass().getMethod("getResId");
            return (int) method.invoke(icon);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            return 0;
        }
    }

    /**
     * Returns null when the reflective lookup fails below API 28.
     */
    public static String getResourcePackage(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Api28Impl.getResPackage(icon);
        }
        try {
            Method method = icon.getClass().getMethod("getResPackage");
            return (String) method.invoke(icon);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Returns -1 when the reflective lookup fails below API 28.
     */
    public static int getResourceType(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Api28Impl.getType(icon);
        }
        // On failure the icon's string form is evaluated but not used
        try {
            Method method = icon.getClass().getMethod("getType");
            return (int) method.invoke(icon);
        } catch (IllegalAccessException e) {
            Objects.toString(icon);
        } catch (InvocationTargetException e) {
            Objects.toString(icon);
        } catch (NoSuchMethodException e) {
            Objects.toString(icon);
        }
        return -1;
    }

    /**
     * Returns null when the reflective lookup fails below API 28.
     */
    public static Uri getResourceUri(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Api28Impl.getUri(icon);
        }
        try {
            Method method = icon.getClass().getMethod("getUri");
            return (Uri) method.invoke(icon);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            return null;
        }
    }

    // Methods to act as an interface between android.graphics.drawable.Icon and IconCompat

    public static Drawable loadIconDrawable(Icon icon, Context context) {
        return icon.loadDrawable(context);
    }

    /**
     * Unknown values of iconCompat.a throw IllegalArgumentException.
     */
    public static Icon toPlatformIcon(IconCompat iconCompat, Context context) {
        int type = iconCompat.a;
        Icon result;
        switch (type) {
            // Returns the wrapped object as-is, so no tint list or mode is applied.
            case -1:
                return (Icon) iconCompat.b;
            case 1:
                result = Icon.createWithBitmap((Bitmap) iconCompat.b);
                break;
            case 2:
                String resPackage;
                if (iconCompat.a == -1) {
                    resPackage = getResourcePackage(iconCompat.b);
                } else {
                    if (iconCompat.a != 2) {
                        throw new IllegalStateException("called getResPackage() on " + iconCompat);
                    }
                    String pkg = iconCompat.j;
                    // Without an explicit package, the text before the first colon is used, e.g.
                    // pkg:drawable/icon gives pkg.
                    if (pkg != null && !TextUtils.isEmpty(pkg)) {
                        resPackage = iconCompat.j;
                    } else {
                        resPackage = ((String) iconCompat.b).split(":", -1)[0];
                    }
                }
                result = Icon.createWithResource(resPackage, iconCompat.e);
                break;
            case 3:
                result = Icon.createWithData((byte[]) iconCompat.b,
                        iconCompat.e, iconCompat.f);
                break;
            case 4:
                result = Icon.createWithContentUri((String) iconCompat.b);
                break;
            case 5:
                result = Api26Impl.createAdaptiveBitmap((Bitmap) iconCompat.b);
                break;
            case 6:
                // From API 30 the platform resolves the uri itself; earlier versions must open and
                // decode it here.
                if (Build.VERSION.SDK_INT >= 30) {
                    result = Api30Impl.createWithAdaptiveBitmapContentUri(iconCompat.c());
                } else {
                    if (context == null) {
                        throw new IllegalArgumentException(
                                "Context is required to resolve the file uri " +
                                        "of " + "the icon: " + iconCompat.c());
                    }
                    Uri uri = iconCompat.c();
                    String scheme = uri.getScheme();
                    InputStream is = null;
                    // Content and file uris go through the ContentResolver; any other scheme
                    // treats iconCompat.b as a file path.
                    if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                            || ContentResolver.SCHEME_FILE.equals(scheme)) {
                        try {
                            // noinspection resource
                            is = context.getContentResolver().openInputStream(uri);
                        } catch (Exception e) {
                            uri.toString();
                        }
                    } else {
                        try {
                            // noinspection resource
                            is = new FileInputStream(new File((String) iconCompat.b));
                        } catch (FileNotFoundException e) {
                            uri.toString();
                        }
                    }
                    // Either open failure ends here, so a missing stream always surfaces as
                    // IllegalStateException.
                    if (is == null) {
                        throw new IllegalStateException("Cannot load adaptive" +
                                " icon from uri: " + iconCompat.c());
                    }

                    result = Api26Impl.createAdaptiveBitmap(BitmapFactory.decodeStream(is));
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown type");
        }

        // Tint list and mode are applied independently; each is skipped when unset.
        ColorStateList tintList = iconCompat.g;
        if (tintList != null) {
            result.setTintList(tintList);
        }

        PorterDuff.Mode tintMode = iconCompat.h;
        if (tintMode != IconCompat.k) {
            result.setTintMode(tintMode);
        }

        return result;
    }
}
