/*
 * One RecyclerView adapter serves several kinds of list, and the final type number, set at
 * construction, picks the row layout and holder in onCreateViewHolder, the binding in
 * onBindViewHolder and the count in getItemCount. Types 0 to 8 each have their own branch in all
 * three, and any other number shows borrow records. The untyped fields context, items and listener
 * are cast per type when used, so a caller must fill them with the objects that type expects or
 * binding throws ClassCastException. Holders keep a link back to this adapter and read those
 * fields through it, and types 2 and 5 build a nested adapter for each row.
 */
package app.bookshelf;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.achievement.badge.MyBadgesActivity;
import com.bratatro.mooreader.library.achievement.badge.annual.AnnualBadgeGroup;
import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;
import com.bratatro.mooreader.library.achievement.record.DailyGoalsActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserBorrowRecordActivity;
import com.bratatro.mooreader.ui.views.MooImageView;
import com.bratatro.mooservice.model.MooFamilyMember;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.v3.BratatroBadge;
import com.bratatro.mooservice.model.v3.BratatroGoalRecord;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import app.binding.InflatedLinearBinding;

import errors.ErrorReporter;

import app.utils.AppHelper;
import app.support.ReaderUtils;
import compat.ColorResolver;
import app.galvilix.BadgeListAdapter;
import app.galvilix.BadgeItemHolder;
import app.galvilix.TitleIconHolder;
import app.galvilix.BadgeClickListener;
import app.badge.BadgeViewHolder;
import app.badge.BadgeGroupViewHolder;
import app.badge.AnnualBadgeFragment;
import highlights.HighlightClickListener;
import highlights.HighlightViewHolder;
import app.records.DailyGoalChartViewHolder;
import app.records.ReadingRecordAdapter;
import app.borrow2.BorrowRecordViewHolder;
import app.library.DispatchClickListener;
import app.unlimited.ui.UnlimitedStoreItemHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class MultiTypeAdapter extends BaseAdapter2 {

    /**
     * Fixed per instance, so showing another kind of row needs a new adapter; every switch in this
     * class sends numbers other than 0 to 8 to the borrow-record branch.
     */
    public final int type;

    /**
     * Usually the Context or activity used for Glide and resources, but type 8 stores its list of
     * year-month keys here, and getItemCount counts that list.
     */
    public Object context;
    /**
     * The rows' data: an ArrayList or List of models for most types, an ArrayList of badge lists
     * for type 2, and an AnnualBadgeGroup for type 4, whose badges list is what gets indexed.
     */
    public Object items;
    /**
     * Whatever the rows hand clicks or screens to: a View.OnClickListener for type 0, a
     * MyBadgesActivity for type 2, an AnnualBadgeFragment for type 5 (passed on to the nested
     * type-4 adapters) and a DailyGoalsActivity for type 8.
     */
    public Object listener;

    /**
     * Leaves context, items and listener null; the caller sets them before the list is laid out,
     * as the type-5 branch does for its nested adapter.
     */
    public MultiTypeAdapter(int type) {
        this.type = type;
    }

    public MultiTypeAdapter(Context context, ArrayList items, int type) {
        this.type = type;
        this.context = context;
        this.items = items;
    }


    /**
     * Inflates the layout for this adapter's type and wraps it in the matching holder, passing
     * this adapter so the holder can reach context, items and listener. Types 2 and 5 share the
     * badge-group layout, and types 3 and 6 share the icon layout.
     */
    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (type) {
            case 1:
                InflatedLinearBinding.inflate(LayoutInflater.from(parent.getContext()));
                // With a null root, LayoutInflater does not apply the layout's own root layout
                // parameters, so the row's size comes from what the holder or the RecyclerView
                // sets.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unlimited_store_item, null);
                return new UnlimitedStoreItemHolder(this, view);
            case 2:
                View itemView = ErrorReporter.inflate(parent, R.layout.item_list_badge_target_groups, null);
                return new BadgeItemHolder(this, itemView);
            case 3:
                itemView = ErrorReporter.inflate(parent, R.layout.item_list_icon, null);
                return new TitleIconHolder(this, itemView);
            case 4:
                itemView = ErrorReporter.inflate(parent, R.layout.item_badge, null);
                return new BadgeViewHolder(this, itemView);
            case 5:
                itemView = ErrorReporter.inflate(parent, R.layout.item_list_badge_target_groups, null);
                return new BadgeGroupViewHolder(this, itemView);
            case 6:
                itemView = ErrorReporter.inflate(parent, R.layout.item_list_icon, null);
                return new app.badges.BadgeViewHolder(this, itemView);
            case 7:
                itemView = ErrorReporter.inflate(parent, R.layout.item_search_highlights, null);
                return new HighlightViewHolder(this, itemView);
            case 8:
                itemView = ErrorReporter.inflate(parent, R.layout.item_daily_goal_chart, null);
                return new DailyGoalChartViewHolder(this, itemView);
            case 0:
                itemView = ErrorReporter.inflate(parent, R.layout.item_explore_familywindows, null);
                return new FamilyMemberViewHolder(this, itemView);
            default:
                itemView = ErrorReporter.inflate(parent, R.layout.borrow2_list_item, null);
                return new BorrowRecordViewHolder(this, itemView);
        }
    }


    /**
     * Fills the holder with the row at position, reading items (or context for type 8) the way
     * this type expects; a mismatched holder or item type throws ClassCastException.
     */
    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (type) {
            case 1:
                UnlimitedStoreItemHolder itemHolder = (UnlimitedStoreItemHolder) holder;
                // For type 1, items is an ArrayList of unlimited items, and the holder keeps the
                // item it is showing.
                BratatroUnlimitedItem item = (BratatroUnlimitedItem) ((ArrayList) items).get(position);
                View view = itemHolder.itemView;
                itemHolder.item = item;

                // Both branches set an image, so a recycled row never keeps the previous item's
                // collect icon.
                if (item.isFavor()) {
                    ImageView itemCollect = view.findViewById(R.id.item_collect);
                    itemCollect.setImageResource(R.drawable.symbol_icon_collect_active);
                } else {
                    ImageView itemCollect = view.findViewById(R.id.item_collect);
                    itemCollect.setImageResource(R.drawable.symbol_icon_collect_normal);
                }

                MooImageView itemCover = view.findViewById(R.id.item_cover);
                itemCover.loadImage(item.book().cover().large().href());
                itemHolder.titleView.setText(item.title());
                itemHolder.subtitleView.setText(item.book().author());
                itemHolder.detailView.setText(item.book().shortDescription());

                break;
            case 2:
                BadgeItemHolder targetHolder = (BadgeItemHolder) holder;
                // Each type-2 row is itself a list of badges, shown as a 3-column grid with a year
                // title taken from the first badge.
                List<BratatroBadge> badges = (List<BratatroBadge>) ((ArrayList) items).get(position);
                MultiTypeAdapter self = targetHolder.binding;

                // A bad cast, an empty badge list or a null createdAt is printed here. The title
                // is then cleared.
                try {
                    RecyclerView view1 = targetHolder.root.findViewById(R.id.recycler);
                    // A fresh layout manager and BadgeListAdapter are made on every bind, so a
                    // recycled row never shows the previous row's badges.
                    view1.setLayoutManager(new GridLayoutManager(view1.getContext(), 3));

                    BadgeListAdapter adapter2 = new BadgeListAdapter(0);
                    adapter2.activity = (MyBadgesActivity) self.context;
                    adapter2.badges = badges;
                    adapter2.hostActivity = (MyBadgesActivity) self.listener;
                    view1.setAdapter(adapter2);

                    // The year is the text before the first '-' of createdAt; when there is no
                    // '-', the whole string is shown.
                    String str = badges.get(0).createdAt();
                    String year = str.split("-")[0];
                    targetHolder.title.setText(year);
                } catch (Exception e) {
                    e.printStackTrace();
                    targetHolder.title.setText("");
                }
                break;
            case 3:
                TitleIconHolder iconHolder = (TitleIconHolder) holder;
                BratatroBadge badge = (BratatroBadge) ((List) items).get(position);

                ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with((Context) iconHolder.binding.context)
                        .load(badge.image().href())
                        .centerCrop())
                        .apply(new RequestOptions())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(iconHolder.icon);

                // Appending "" turns a null title into the text "null" instead of throwing.
                iconHolder.title.setText(badge.title() + "");
                iconHolder.root.setOnClickListener(new BadgeClickListener(iconHolder, 1));

                // Level 0 dims icon and title to 40% opacity. The else branch resets both to full
                // because holders are reused and may still carry the dim from an earlier row.
                if (badge.level() == 0) {
                    iconHolder.icon.setAlpha(0.4f);
                    iconHolder.title.setAlpha(0.4f);
                } else {
                    iconHolder.icon.setAlpha(1f);
                    iconHolder.title.setAlpha(1f);
                }

                // Set after the click listener is attached, so anything that reads the root's tag
                // on click sees the badge bound now.
                iconHolder.root.setTag(badge);
                break;
            case 4:
                BadgeViewHolder holder1 = (BadgeViewHolder) holder;
                // Here position indexes the group's badges, not a list held directly in items.
                BratatroBadge holdBadge = (BratatroBadge) ((AnnualBadgeGroup) items).badges.get(position);
                View iterView = holder1.itemView;

                // The icon view is looked up again on every bind and stored back on the holder
                // before Glide loads into it.
                holder1.iconView = iterView.findViewById(R.id.badge_image);
                ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with((Context) holder1.adapter.context)
                        .load(holdBadge.image().href())
                        .centerCrop())
                        .apply(new RequestOptions())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(holder1.iconView);

                holder1.titleView.setText(holdBadge.title());
                iterView.setTag(holdBadge);
                iterView.setOnClickListener(new BadgeClickListener(holder1, 4));

                if (holdBadge.level() == 0) {
                    holder1.iconView.setAlpha(0.4f);
                    holder1.titleView.setAlpha(0.4f);
                } else {
                    holder1.iconView.setAlpha(1f);
                    holder1.titleView.setAlpha(1f);
                }
                break;
            case 5:
                BadgeGroupViewHolder groupHolder = (BadgeGroupViewHolder) holder;
                // Each type-5 row is one AnnualBadgeGroup, shown as a 3-column grid through a
                // nested type-4 adapter that shares this adapter's context and listener.
                AnnualBadgeGroup group = (AnnualBadgeGroup) ((ArrayList) items).get(position);
                MultiTypeAdapter temp = groupHolder.adapter;

                try {
                    RecyclerView view1 = groupHolder.itemView.findViewById(R.id.recycler);
                    view1.setLayoutManager(new GridLayoutManager(view1.getContext(), 3));

                    // If listener is not an AnnualBadgeFragment, this cast throws; the exception
                    // is printed and the row gets no new grid.
                    AnnualBadgeFragment fragment = (AnnualBadgeFragment) temp.listener;
                    MultiTypeAdapter temp1 = new MultiTypeAdapter(4);
                    temp1.context = (Context) temp.context;
                    temp1.items = group;
                    temp1.listener = fragment;
                    view1.setAdapter(temp1);

                    String headTitle = group.name;
                    // replace removes every occurrence of "read-", not just a leading one; an
                    // exception anywhere in this try is printed and the title keeps its previous
                    // text.
                    headTitle = headTitle.replace("read-", "");
                    groupHolder.titleView.setText(headTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                app.badges.BadgeViewHolder holder12 = (app.badges.BadgeViewHolder) holder;
                BratatroBadge holdBadge2 = (BratatroBadge) ((List) items).get(position);
                View iterView2 = holder12.itemView;
                TextView view3 = holder12.subtitleView;

                ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with((Context) holder12.adapter.context)
                        .load(holdBadge2.image().href())
                        .centerCrop())
                        .apply(new RequestOptions())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(holder12.iconView);

                holder12.titleView.setText(holdBadge2.title() + "");
                try {
                    // A source starting with "read-" shows the rest followed by " 年度". A source
                    // equal to "read" shows the goal text. Any other source clears the
                    // subtitle text but is still made visible. A null source throws, and the
                    // subtitle's visibility is left unchanged.
                    if (holdBadge2.source().startsWith("read-")) {
                        String subTitle = holdBadge2.source().replace("read-", "") + " 年度";
                        view3.setText(subTitle);
                    } else if (holdBadge2.source().equals("read")) {
                        view3.setText(AppHelper.getBadgeGoalText(holdBadge2));
                    } else {
                        view3.setText("");
                    }
                    view3.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                iterView2.setOnClickListener(new BadgeClickListener(holder12, 5));

                if (holdBadge2.level() == 0) {
                    holder12.iconView.setAlpha(0.4f);
                    holder12.titleView.setAlpha(0.4f);
                } else {
                    holder12.iconView.setAlpha(1f);
                    holder12.titleView.setAlpha(1f);
                }
                iterView2.setTag(holdBadge2);
                break;

            case 7:
                HighlightViewHolder highlightHolder = (HighlightViewHolder) holder;
                BratatroHighlight highlight = (BratatroHighlight) ((ArrayList) items).get(position);
                TextView annotationView = highlightHolder.book;
                TextView rangeTitleView = highlightHolder.page;

                MultiTypeAdapter self1 = highlightHolder.adapter;
                ImageView colorIcon = highlightHolder.colorIcon;

                try {
                    String page = highlight.getRange().title();
                    // A null or empty range title hides the page line; a failure while reading the
                    // range is printed and leaves the line as it was.
                    if (page == null || page.equals("")) {
                        rangeTitleView.setVisibility(View.GONE);
                    } else {
                        rangeTitleView.setText(page);
                        rangeTitleView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                highlightHolder.date.setText(ReaderUtils.getRelativeTimeOrDefault(highlight.highlightedAt()));
                highlightHolder.note.setText(highlight.getRange().content());
                String annotationText = highlight.annotation();
                // The literal text "null" is treated like a missing annotation, so the annotation
                // line is hidden for null, "null" and empty values.
                if (annotationText != null && !annotationText.equals("null") && annotationText.length() != 0) {
                    annotationView.setText(annotationText);
                    annotationView.setVisibility(View.VISIBLE);
                } else {
                    annotationView.setVisibility(View.GONE);
                }

                // The bottom part and the open button are hidden for every row of this type.
                highlightHolder.bottomPart.setVisibility(View.GONE);
                // HighlightClickListener's types: 0 share, 1 annotation, 2 delete, any other opens
                // the highlight (the cover).
                highlightHolder.cover.setOnClickListener(new HighlightClickListener(highlightHolder, highlight, 3));
                highlightHolder.share.setOnClickListener(new HighlightClickListener(highlightHolder, highlight, 0));
                highlightHolder.annotation.setOnClickListener(new HighlightClickListener(highlightHolder, highlight, 1));
                highlightHolder.delete.setOnClickListener(new HighlightClickListener(highlightHolder, highlight, 2));
                highlightHolder.open.setVisibility(View.GONE);

                // Red, Green, Purple and Blue get their own colour, and every other value falls to
                // yellow; each colour is resolved against context cast to BookHighlightsActivity.
                switch (highlight.color()) {
                    case Red:
                        colorIcon.setColorFilter(ColorResolver.resolve((BookHighlightsActivity) self1.context, R.color.highlight_red));
                        break;
                    case Green:
                        colorIcon.setColorFilter(ColorResolver.resolve((BookHighlightsActivity) self1.context, R.color.highlight_green));
                        break;
                    case Purple:
                        colorIcon.setColorFilter(ColorResolver.resolve((BookHighlightsActivity) self1.context, R.color.highlight_purple));
                        break;
                    case Blue:
                        colorIcon.setColorFilter(ColorResolver.resolve((BookHighlightsActivity) self1.context, R.color.highlight_blue));
                        break;
                    default:
                        colorIcon.setColorFilter(ColorResolver.resolve((BookHighlightsActivity) self1.context, R.color.highlight_yellow));
                        break;
                }
                break;

            case 8:
                // Each type-8 row is one month. The key at this position in context gives the
                // title and filters the records, while the calendar is built for the month this
                // many steps before the current one. So context must list months newest first with
                // no gaps.
                DailyGoalChartViewHolder goalChartHolder = (DailyGoalChartViewHolder) holder;
                ArrayList records = (ArrayList) items;
                MultiTypeAdapter self2 = goalChartHolder.adapter;

                // A key is split on '-' into year and month and shown with the 年 and 月 characters;
                // a key with no '-' throws ArrayIndexOutOfBoundsException at the month index.
                String holdYear = ((String) ((ArrayList) self2.context).get(position)).split("-")[0];
                String holdMonth = ((String) ((ArrayList) self2.context).get(position)).split("-")[1];
                goalChartHolder.title.setText(holdYear + "年" + holdMonth + "月");

                ArrayList iterArray1 = new ArrayList();
                HashMap iterArray2 = new HashMap();
                Iterator iterator = records.iterator();
                while (iterator.hasNext()) {
                    BratatroGoalRecord record = (BratatroGoalRecord) iterator.next();
                    // A record belongs to this month when its id starts with the key; the map
                    // keeps the last record for any duplicated id.
                    if (record.id().startsWith((String) ((ArrayList) self2.context).get(position))) {
                        iterArray1.add(record);
                        iterArray2.put(record.id(), record);
                    }
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                int field = Calendar.MONTH;
                // Position 0 is the current month, 1 the previous one, and so on; Calendar.add
                // rolls the year back when needed.
                int netCount = position * -1;
                calendar.add(field, netCount);

                ArrayList dtoArray = new ArrayList();
                // Locale.US keeps the formatted ids in ASCII digits, so they can be compared with
                // record ids whatever the device locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // Moves to the first day of that month, since both the padding and the day cells
                // count from it.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DATE));

                // empty cells before the first day of the month
                int count2 = calendar.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a month starting on a
                // Wednesday (4) gets three blank cells and one starting on a Sunday gets none.
                for (int i = 0; i < count2 - 1; i++) {
                    BratatroGoalRecord record = new BratatroGoalRecord();
                    record.setId("");
                    record.setCompleted(false);
                    dtoArray.add(record);
                }

                BratatroGoalRecord record = new BratatroGoalRecord();
                record.setId(format.format(calendar.getTime()));
                dtoArray.add(record);

                // The first day is already added, so the loop adds the remaining count minus one
                // days; a 30-day month gives 1 + 29 day cells after the padding.
                int count = calendar.getActualMaximum(Calendar.DATE);
                for (int i = 1; i < count; i++) {
                    calendar.add(Calendar.DATE, 1);
                    BratatroGoalRecord dayRecord = new BratatroGoalRecord();
                    dayRecord.setId(format.format(calendar.getTime()));
                    dtoArray.add(dayRecord);
                }

                Iterator iterator1 = dtoArray.iterator();
                while (iterator1.hasNext()) {
                    record = (BratatroGoalRecord) iterator1.next();
                    // Only days with a matching record copy its completed flag; all other cells
                    // keep the value a new BratatroGoalRecord starts with.
                    if (iterArray2.get(record.id()) != null) {
                        record.setCompleted(((BratatroGoalRecord) iterArray2.get(record.id())).completed());
                    }
                }

                ArrayList orgArray = new ArrayList();
                Iterator iterator2 = dtoArray.iterator();
                while (iterator2.hasNext()) {
                    record = (BratatroGoalRecord) iterator2.next();
                    orgArray.add(ReaderUtils.toReadingRecordDTO(record));
                }
                // The cells are converted to reading-record DTOs and handed to a fresh
                // ReadingRecordAdapter, together with listener cast to DailyGoalsActivity.
                DailyGoalsActivity activity4 = (DailyGoalsActivity) self2.listener;
                ReadingRecordAdapter adapter10 = new ReadingRecordAdapter(orgArray, activity4, null);
                goalChartHolder.grid.setAdapter(adapter10);
                break;
            case 0:
                FamilyMemberViewHolder familyHolder = (FamilyMemberViewHolder)holder;
                MooFamilyMember info = (MooFamilyMember) ((ArrayList) this.items).get(position);
                // Stored on the holder so its click handler can pass this member to the listener.
                familyHolder.member = info;

                familyHolder.nicknameView.setText(info.nickName);
                ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with((Context) familyHolder.adapter.context)
                        .load(info.avatarUrl)
                        .centerCrop())
                        .into(familyHolder.avatarView);
                break;
            default:
                BorrowRecordViewHolder holder11 = (BorrowRecordViewHolder) holder;
                MooBizUserItem item1 = (MooBizUserItem) ((ArrayList) items).get(position);
                TextView dateText = holder11.date;
                TextView subtitle = holder11.subtitle;
                // Borrow rows need context to be a MooBizUserBorrowRecordActivity, which is used
                // both for Glide and for the label strings.
                MooBizUserBorrowRecordActivity activity1 = (MooBizUserBorrowRecordActivity) holder11.adapter.context;

                com.bumptech.glide.Glide.with(activity1)
                        .load(item1.cover())
                        .apply(new RequestOptions())
                        .into(holder11.cover);

                holder11.title.setText(item1.bookTitle());

                // A null start date hides the subtitle. Otherwise the label is the assignment date
                // for borrowType "assign" and the borrow date for anything else, null included,
                // followed by a full-width colon and the date as yyyy/MM/dd.
                if (item1.startedAt() != null) {
                    int id = "assign".equals(item1.borrowType())
                            ? R.string.asignment_date
                            : R.string.borrow_date;

                    String titleStr = ErrorReporter.withLabel(activity1.getString(id), "：")
                            .append(ReaderUtils.formatDateWithPattern(item1.startedAt(), "yyyy/MM/dd"))
                            .toString();

                    subtitle.setText(titleStr);
                    subtitle.setVisibility(View.VISIBLE);
                } else {
                    subtitle.setVisibility(View.GONE);
                }

                // The return line follows the same pattern, using the withdrawal label only when
                // returnType is "admin_withdraw".
                if (item1.returnedAt() != null) {
                    int id1 = "admin_withdraw".equals(item1.returnType())
                            ? R.string.admin_withdraw_date
                            : R.string.return_date;

                    String date = ErrorReporter.withLabel(activity1.getString(id1), "：")
                            .append(ReaderUtils.formatDateWithPattern(item1.returnedAt(), "yyyy/MM/dd"))
                            .toString();

                    dateText.setText(date);
                    dateText.setVisibility(View.VISIBLE);
                } else {
                    dateText.setVisibility(View.GONE);
                }

                // Click mode 29 of DispatchClickListener receives this holder and the bound item.
                holder11.container.setOnClickListener(new DispatchClickListener(29, holder11, item1));
                break;

        }
    }



    /**
     * Counts what onBindViewHolder indexes by position: the group's badges for type 4, the month
     * keys in context for type 8, and the items list for every other type.
     */
    @Override
    public final int getItemCount() {
        switch (type) {
            case 1:
                return ((ArrayList) items).size();
            case 3:
                return ((List) items).size();
            case 4:
                return ((AnnualBadgeGroup) items).badges.size();
            case 5:
                return ((ArrayList) items).size();
            case 6:
                return ((List) items).size();
            case 7:
                return ((ArrayList) items).size();
            case 2:
                return ((ArrayList) items).size();
            case 8:
                return ((ArrayList) context).size();
            case 0:
                return ((ArrayList) items).size();
            default:
                return ((ArrayList) items).size();
        }
    }

    /** Rebinds every row after the items changed. */
    public final void refresh() {
        notifyDataSetChanged();
    }
}
