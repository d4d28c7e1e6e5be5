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
     * Unknown icon types throw IllegalArgumentException.
     */
    public static Icon toPlatformIcon(IconCompat iconCompat, Context context) {
        return iconCompat.toIcon(context);
    }
}
