package app.oblanex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.user.TrailRecordActivity;
import com.bratatro.mooservice.model.MooTrailRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.views.ViewFinder;
import app.binding.ProgressBarBinding;
import app.db.BookDataStore;
import errors.ErrorReporter;
import transport.EncodedPayload;
import app.transport2.EventPayload;
import app.data.UserDataDao;
import files.FileUtils;
import app.book.model.BookItemViewModel;
import widgets.DrawableLoader;
import widgets.ReaderRunnable;
import widgets.ThemeColors;
import widgets.TintFilterFactory;

/**
 * The six Object fields change meaning with the constructor used: views, int[] state sets,
 * providers or event properties. Each method casts them to its own types, so calling a method on
 * an instance built for another role throws ClassCastException.
 */
public final class TrailRecordBinding
{
    public Object recordsBinding;
    public Object accentStates;
    public Object contentBinding;
    public Object footerBinding;
    public Object disabledStates;
    public Object pressedStates;

    public TrailRecordBinding()
    {
    }

    public TrailRecordBinding(View recordsBinding, Object accentStates, Object contentBinding,
                              Object footerBinding, View disabledStates, View pressedStates)
    {
        this.recordsBinding = recordsBinding;
        this.accentStates = accentStates;
        this.contentBinding = contentBinding;
        this.footerBinding = footerBinding;
        this.disabledStates = disabledStates;
        this.pressedStates = pressedStates;
    }

    /**
     * A null set becomes empty. recordsBinding is a read-only view, so later changes to the
     * caller's set show through it. accentStates holds a copy taken now.
     */
    public TrailRecordBinding(Set<String> required, String buildTime, String gitHash)
    {
        Set<String> immutableRequired;
        if (required == null)
        {
            immutableRequired = Collections.emptySet();
        } else {
            immutableRequired = Collections.unmodifiableSet(required);
        }
        this.recordsBinding = immutableRequired;
        Map<Class<?>, Object> immutableExtras = Collections.emptyMap();
        this.contentBinding = buildTime;
        this.footerBinding = gitHash;
        this.disabledStates = options.DefaultValues.EMPTY;
        HashSet<String> allSupported = new HashSet<>(immutableRequired);
        Iterator<Object> iterator = immutableExtras.values().iterator();
        if (iterator.hasNext())
        {
            throw helpers.FragmentTransactions.createElementsException(iterator);
        }
        this.accentStates = Collections.unmodifiableSet(allSupported);
    }

    /**
     * root is not stored. The six views go into the fields in order.
     */
    public TrailRecordBinding(ViewGroup root, View state1, View state2, View state3, View state4, View state5, View state6)
    {
        this.recordsBinding = state1;
        this.accentStates = state2;
        this.contentBinding = state3;
        this.footerBinding = state4;
        this.disabledStates = state5;
        this.pressedStates = state6;
    }

    /**
     * Linear scan. An empty array gives false, and a null array throws NullPointerException.
     */
    public static boolean containsState(int[] states, int state)
    {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fixed icon IDs are checked first. Only then are accentStates, disabledStates and
     * pressedStates used, and these must be int[] here. An icon found in several arrays takes the
     * first match, and an unmatched icon gives null.
     */
    public final ColorStateList getTintColorStateList(Context context, int iconRes)
    {
        if (iconRes == 2131230746) {
            return FileUtils.getColorStateList(context, 2131099669);
        }
        if (iconRes == 2131230792) {
            return FileUtils.getColorStateList(context, 2131099672);
        }
        if (iconRes == 2131230791) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList themeColorStateList = ThemeColors.getThemeColorStateList(context, 2130968822);
            // Without a stateful theme list, each color is looked up from theme attributes.
            // Otherwise the enabled and default colors come from that list.
            if (themeColorStateList == null || !themeColorStateList.isStateful()) {
                states[0] = ThemeColors.STATE_ENABLED;
                colors[0] = ThemeColors.getThemeColorAlt(context,2130968822);
                states[1] = ThemeColors.STATE_ACTIVATED;
                colors[1] = ThemeColors.getThemeColor(context,2130968804);
                states[2] = ThemeColors.STATE_DISABLED;
                colors[2] = ThemeColors.getThemeColor(context,2130968822);
            } else {
                states[0] = ThemeColors.STATE_ENABLED;
                colors[0] = themeColorStateList.getColorForState(states[0], 0);
                states[1] = ThemeColors.STATE_ACTIVATED;
                colors[1] = ThemeColors.getThemeColor(context,2130968804);
                states[2] = ThemeColors.STATE_DISABLED;
                colors[2] = themeColorStateList.getDefaultColor();
            }
            // ColorStateList picks the first entry whose state set matches, so reordering these
            // entries changes which color wins.
            return new ColorStateList(states, colors);
        }
        if (iconRes == 2131230734) {
            return createColorStateList(context, ThemeColors.getThemeColor(context,2130968803));
        }
        if (iconRes == 2131230728) {
            return createColorStateList(context, 0);
        }
        if (iconRes == 2131230733) {
            return createColorStateList(context, ThemeColors.getThemeColor(context,2130968801));
        }
        // These two IDs skip the state-array checks and share one color list.
        if (iconRes != 2131230787 && iconRes != 2131230788) {
            if (containsState((int[]) accentStates, iconRes)) {
                return ThemeColors.getThemeColorStateList(context,2130968806);
            }
            if (containsState((int[]) disabledStates, iconRes)) {
                return FileUtils.getColorStateList(context,2131099668);
            }
            if (containsState((int[]) pressedStates, iconRes)) {
                return FileUtils.getColorStateList(context,2131099667);
            }
            return iconRes == 2131230784 ? FileUtils.getColorStateList(context,2131099670) : null;
        }
        return FileUtils.getColorStateList(context,2131099671);
    }

    /**
     * Order matters because the first matching entry wins. The STATE_ENABLED entry takes an
     * alternate theme color, the STATE_PRESSED and STATE_FOCUSED entries both take the accent
     * blended with normalColor, and STATE_DISABLED takes normalColor.
     */
    public static ColorStateList createColorStateList(Context context, int normalColor)
    {
        int[] colors = new int[4];
        int[][] states = new int[4][];
        int accent = ThemeColors.getThemeColor(context, 2130968805);
        states[0] = ThemeColors.STATE_ENABLED;
        int pressedColor = ThemeColors.getThemeColorAlt(context,2130968803);
        colors[0] = pressedColor;
        states[1] = ThemeColors.STATE_PRESSED;
        int focusedColor = blending.ColorBlender.blendColor(accent, normalColor);
        colors[1] = focusedColor;
        states[2] = ThemeColors.STATE_FOCUSED;
        int disabledColor = blending.ColorBlender.blendColor(accent, normalColor);
        colors[2] = disabledColor;
        states[3] = ThemeColors.STATE_DISABLED;
        colors[3] = normalColor;
        return new ColorStateList(states, colors);
    }

    /**
     * Requires recordsBinding to be a BookDataStore and accentStates a TrailRecordActivity.
     * sortType 0 orders by READ_AT, newest first. 1 orders by publication date descending and 2
     * ascending, with BOOK_ID breaking ties. Any other value loads nothing, hides the list and
     * leaves the label and icon unchanged.
     */
    public final void loadTrailRecords(int sortType) {
        BookDataStore bookDataStore = (BookDataStore) recordsBinding;
        ArrayList<MooTrailRecord> trails = new ArrayList<>();
        Cursor c;
        if (sortType == 0) {
            dao.BaseDao dao = bookDataStore.tableD;
            c = dao.getDatabase().query((String) dao.tableName, null, null, null, null, null, " READ_AT DESC ");
            while (c.moveToNext()) {
                trails.add(UserDataDao.cursorToTrailRecord(c));
            }
            c.close();
        } else if (sortType == 1) {
            dao.BaseDao dao = bookDataStore.tableD;
            c = dao.getDatabase().query((String) dao.tableName, null, null, null, null, null, " BOOK_PUBLICATION_DATE DESC, BOOK_ID DESC ");
            trails = new ArrayList<>();
            while (c.moveToNext()) {
                trails.add(UserDataDao.cursorToTrailRecord(c));
            }
            c.close();
        } else if (sortType == 2) {
            dao.BaseDao dao = bookDataStore.tableD;
            c = dao.getDatabase().query((String) dao.tableName, null, null, null, null, null, " BOOK_PUBLICATION_DATE, BOOK_ID ");
            trails = new ArrayList<>();
            while (c.moveToNext()) {
                trails.add(UserDataDao.cursorToTrailRecord(c));
            }
            c.close();
        }
        ArrayList<BookItemViewModel> models = new ArrayList<>();
        for (MooTrailRecord trail : trails) {
            MooBookItem bookItem = new MooBookItem();
            bookItem.bookId = trail.id;
            bookItem.bookTitle = trail.title;
            bookItem.author = trail.author;
            bookItem.publisher = trail.publishedAt;
            bookItem.coverUrl = trail.coverUrl;
            bookItem.shortDescription = trail.shortDescription;
            bookItem.productType = trail.productType;
            models.add(new BookItemViewModel(bookItem));
        }
        TrailRecordActivity activity = (TrailRecordActivity) accentStates;
        // The activity's list object is kept and only its contents are replaced.
        activity.records.clear();
        activity.records.addAll(models);
        activity.refreshWishlistState();
        // 0 is View.VISIBLE and 8 is View.GONE, so an empty result removes the list from layout.
        if (models.size() > 0) {
            ((RecyclerView) activity.bindings.disabledStates).setVisibility(0);
        } else {
            ((RecyclerView) activity.bindings.disabledStates).setVisibility(8);
        }
        // Sort types 1 and 2 share a label and differ only in the icon.
        if (sortType == 0) {
            ((Button) activity.bindings.recordsBinding).setText(activity.getString(2131821430));
            ((BasicIconImage) activity.bindings.accentStates).setImageResource(2131231173);
        } else if (sortType == 1) {
            ((Button) activity.bindings.recordsBinding).setText(activity.getString(2131821463));
            ((BasicIconImage) activity.bindings.accentStates).setImageResource(2131231174);
        } else if (sortType == 2) {
            ((Button) activity.bindings.recordsBinding).setText(activity.getString(2131821463));
            ((BasicIconImage) activity.bindings.accentStates).setImageResource(2131231175);
        }
    }

    /**
     * mutate() keeps the filter off other drawables that share this drawable's constant state. A
     * null mode falls back to the default.
     */
    public static void tintDrawable(Drawable drawable, int color, PorterDuff.Mode mode) {
        int[] stateSet = ReaderRunnable.tintStates;
        if (mode == null) {
            mode = TintFilterFactory.DEFAULT_MODE;
        }
        drawable.mutate().setColorFilter(TintFilterFactory.createTintFilter(color, mode));
    }

    /**
     * Builds three size-by-size layers. A drawable that is already a BitmapDrawable of exactly
     * that size is reused; anything else is first drawn into a new ARGB_8888 bitmap.
     */
    public static LayerDrawable createProgressDrawable(DrawableLoader drawableLoader, Context context, int sizeDimenRes) {
        int size = context.getResources().getDimensionPixelSize(sizeDimenRes);
        Drawable backgroundDrawable = drawableLoader.loadDrawable(context, 2131230789);
        Drawable progressDrawable = drawableLoader.loadDrawable(context, 2131230790);
        Drawable processedBackground;
        Drawable processedProgress;
        if (backgroundDrawable instanceof BitmapDrawable && backgroundDrawable.getIntrinsicWidth() == size && backgroundDrawable.getIntrinsicHeight() == size) {
            processedBackground = backgroundDrawable;
            processedProgress = new BitmapDrawable(((BitmapDrawable) backgroundDrawable).getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            backgroundDrawable.setBounds(0, 0, size, size);
            backgroundDrawable.draw(canvas);
            processedBackground = new BitmapDrawable(bitmap);
            // Both drawables share one bitmap. Tile mode belongs to each drawable, so only the
            // progress layer repeats horizontally.
            processedProgress = new BitmapDrawable(bitmap);
        }
        ((BitmapDrawable) processedProgress).setTileModeX(Shader.TileMode.REPEAT);
        if (!(progressDrawable instanceof BitmapDrawable) || progressDrawable.getIntrinsicWidth() != size || progressDrawable.getIntrinsicHeight() != size) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            progressDrawable.setBounds(0, 0, size, size);
            progressDrawable.draw(canvas);
            progressDrawable = new BitmapDrawable(bitmap);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { processedBackground, (Drawable) progressDrawable, processedProgress });
        // ProgressBar finds its layers by these standard IDs, so the order background, secondary
        // progress, progress must match them.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * containerId holds the last ID tried, so the exception names the first view that is missing.
     * The view is inflated with no parent.
     */
    public static TrailRecordBinding inflate(LayoutInflater inflater) {
        int containerId = 2131297065;
        View view = inflater.inflate(2131492909, null, false);
        BasicIconImage recordsBinding = (BasicIconImage) ViewFinder.findChildViewById(view, containerId);
        if (recordsBinding != null) {
            containerId = 2131297772;
            View accentStates = ViewFinder.findChildViewById(view, containerId);
            if (accentStates != null) {
                ProgressBarBinding contentBinding = ProgressBarBinding.bindLinearLayout(accentStates);
                containerId = 2131297773;
                accentStates = ViewFinder.findChildViewById(view, containerId);
                if (accentStates != null) {
                    ProgressBarBinding footerBinding = ProgressBarBinding.bindProgressBar(accentStates);
                    containerId = 2131298050;
                    RecyclerView recordList = (RecyclerView) ViewFinder.findChildViewById(view, containerId);
                    if (recordList != null) {
                        containerId = 2131298533;
                        TextView emptyView = (TextView) ViewFinder.findChildViewById(view, containerId);
                        if (emptyView != null) {
                            // The root view goes to recordsBinding, the icon to accentStates, the
                            // two progress bindings to contentBinding and footerBinding, the list
                            // to disabledStates and the text view to pressedStates.
                            return new TrailRecordBinding((RelativeLayout) view,
                                    recordsBinding,
                                    contentBinding,
                                    footerBinding,
                                    recordList, emptyView);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(containerId);
        throw new NullPointerException("Missing required view with ID: "
                .concat(resourceName));
    }

    /**
     * pressedStates must already hold a HashMap, or this throws. A repeated key replaces the
     * earlier value.
     */
    public final void putMetadata(String key, String value2) {
        HashMap map = (HashMap) pressedStates;
        if (map == null) {
            throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        }
        map.put(key, value2);
    }

    /**
     * Every missing name is collected before throwing, so one exception lists them all. For
     * example, without a transport name and payload: "Missing required properties: transportName
     * encodedPayload". accentStates is not checked and may be null.
     */
    public final EventPayload buildEvent() {
        String missing = "";
        if ((String) recordsBinding == null) {
            missing = " transportName";
        }
        if ((EncodedPayload) contentBinding == null) {
            missing = missing.concat(" encodedPayload");
        }
        if ((Long) footerBinding == null) {
            missing = ErrorReporter.appendField(missing, " eventMillis");
        }
        if ((Long) disabledStates == null) {
            missing = ErrorReporter.appendField(missing, " uptimeMillis");
        }
        if ((HashMap) pressedStates == null) {
            missing = ErrorReporter.appendField(missing, " autoMetadata");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        return new EventPayload((String) recordsBinding, (Integer) accentStates, (EncodedPayload) contentBinding, (Long) footerBinding, (Long) disabledStates, (HashMap) pressedStates);
    }
}
