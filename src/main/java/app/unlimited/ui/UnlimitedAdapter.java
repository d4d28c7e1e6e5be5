/*
 * Fills a list of unlimited types, one row per entry in items, and inflates a new row layout on
 * every getView call. Each row shows the title and a book count or sync status, which depend on
 * syncing and a stored preference. Active types also show their remaining days, other types a buy
 * area, and playback types get a narration badge. Three areas of each row get a TagClickListener,
 * which passes the click and the row's item to fragment. The fields fragment, items,
 * preferenceSource and syncing are assigned from outside and must be set before the list draws.
 */
package app.unlimited.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.bookshelf.prefs.BookshelfSettingStore;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsFragment;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class UnlimitedAdapter extends BaseAdapter
{
    public UnlimitedsFragment fragment;
    public ArrayList items;
    public BookshelfSettingStore preferenceSource;
    public boolean syncing;

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        String itemId = ((BratatroUnlimitedType) items.get(position)).id();
        // The type's id string must be a decimal number: "42" gives 42, while a non-numeric id
        // throws NumberFormatException.
        return Long.parseLong(itemId);
    }

    @Override
    public final View getView(int position, View paramView, ViewGroup paramViewGroup) {
        View view = null;
        Context context = paramViewGroup.getContext();
        BratatroUnlimitedType item = (BratatroUnlimitedType) items.get(position);
        view = LayoutInflater.from(context).inflate(R.layout.v3unlimited_genre_list_item, (ViewGroup) view, true);
        ((TextView) view.findViewById(R.id.unlimiteds_genre_title)).setText(item.title());
        // Syncing takes precedence over the stored flag, and while syncing the arrow keeps its
        // layout image.
        if (this.syncing) {
            ((TextView) view.findViewById(R.id.unlimiteds_genre_bookcount)).setText("同步中...");
        } else {
            // The flag defaults to false, so before the library has been initialised the pending
            // text and the plain arrow are shown.
            boolean bUnlimitedSyncInited = ((SharedPreferences) this.preferenceSource.value).getBoolean("unlimiteds_library_initialized", false);
            if (bUnlimitedSyncInited) {
                ((TextView) view.findViewById(R.id.unlimiteds_genre_bookcount)).setText(item.favorCount() + " 本");
                ((ImageView) view.findViewById(R.id.unlimiteds_genre_arrow)).setImageResource(item.favorCount() != 0 ? R.drawable.arrow_v_orange : R.drawable.arrow_v);
            } else {
                ((TextView) view.findViewById(R.id.unlimiteds_genre_bookcount)).setText("待同步");
                ((ImageView) view.findViewById(R.id.unlimiteds_genre_arrow)).setImageResource(R.drawable.arrow_v);
            }
        }
        if ("active".equals(((BratatroUnlimitedType) this.items
                .get(position)).state())) {
            try {
                // expireAt must match this UTC pattern exactly; a parse failure lands in the catch
                // below and leaves the time text as the layout has it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date1 = sdf.parse(((BratatroUnlimitedType) this.items.get(position)).expireAt());
                Date date2 = new Date();
                // For example, an expiry 2.5 days ahead gives 216,000,000 ms, which whole-day
                // division turns into 2; an expiry already past leaves the text unchanged.
                long diff = date1.getTime() - date2.getTime();
                if (diff > 0L) {
                    // remaining whole days until expiry
                    int date = (int) (diff / 86400000L);
                    ((TextView) view.findViewById(R.id.unlimiteds_genre_time)).setText(String.format(context.getString(R.string.expire_desc), new Object[]{Integer.valueOf(date)}));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            view.findViewById(R.id.unlimiteds_genre_buy_area).setVisibility(View.VISIBLE);
            view.findViewById(R.id.unlimiteds_genre_info_area).setVisibility(View.GONE);
            // The category label marks the first non-active row, either at the top or right after
            // an active row: with states active, active, expired, expired it appears only at index
            // 2.
            if (position == 0 || (position != 0
                    && "active"
                    .equals(((BratatroUnlimitedType) this.items
                            .get(position - 1)).state()))) {
                view.findViewById(R.id.unlimiteds_category_label).setVisibility(View.VISIBLE);
            }
        }
        // Each area gets its own listener with kind 0, 1 or 2, but TagClickListener handles all
        // kinds alike.
        view.findViewById(R.id.unlimiteds_genre_syncarea).setOnClickListener(new TagClickListener(this, position, 0));
        view.findViewById(R.id.unlimiteds_genre_info_area).setOnClickListener(new TagClickListener(this, position, 1));
        view.findViewById(R.id.unlimiteds_genre_buy_area).setOnClickListener(new TagClickListener(this, position, 2));
        if ("playback".equals(item.experienceType())) {
            ((ImageView) view.findViewById(R.id.unlimiteds_card_type_icon)).setImageResource(R.drawable.unlimited_icon_narration);
            ((TextView) view.findViewById(R.id.unlimiteds_genre_name)).setText(context.getString(R.string.unlimited_type_narration));
        }
        return view;
    }
}
