/*
 * Serves one RecyclerView with one of three row layouts, fixed by viewType at construction.
 * onCreateViewHolder inflates and wires the holder, getItemCount sizes the list from data, and
 * onBindViewHolder fills each row. The viewT argument from RecyclerView is ignored, so every row
 * of one adapter uses the same layout. History rows dispatch a click carrying their text. Peerage
 * detail rows render level, experience, progress and a badge looked up by name.
 */
package app.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.v3.BratatroPeerageHistory;
import com.bratatro.mooservice.model.v3.BratatroPeerageItem;

import app.library.DispatchClickListener;
import app.profile.DetailedViewHolder;
import app.profile.ItemViewHolder;
import errors.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter for three lists, picked by viewType. 0 is search history read from the fragment, 1
 * is a List of BratatroPeerageHistory, and any other value is an ArrayList of BratatroPeerageItem.
 * data must match viewType.
 */
public final class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the fragment for viewType 0 and the list otherwise. With the int constructor it stays
     * null until the caller assigns it, and getItemCount throws NullPointerException before then.
     */
    public Object data;
    public final int viewType;

    public MultiTypeAdapter(int viewType) {
        this.viewType = viewType;
    }

    /**
     * The fragment form fixes viewType 0 and reads the fragment's live history list on every count
     * and bind, so edits to that list appear after a notify call.
     */
    public MultiTypeAdapter(SearchInBookFragment fragment) {
        this.viewType = 0;
        this.data = fragment;
    }


    @Override
    public int getItemCount() {
        return switch (viewType) {
            case 0 -> ((SearchInBookFragment) data).history.size();
            case 1 -> ((List) data).size();
            default -> ((ArrayList) data).size();
        };
    }

    // 綁定資料
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
            case 0:
                SearchHistoryHolder vh = (SearchHistoryHolder) holder;
                String item = (String) ((SearchInBookFragment) data).history.get(position);
                vh.title.setText(item);
                vh.icon.setImageResource(R.drawable.popup_search_icon);

                // 設定點擊事件
                vh.itemView.setOnClickListener(new DispatchClickListener(9, this, item));
                break;
            case 1:
                ItemViewHolder holder1 = (ItemViewHolder) holder;
                holder1.titleView.setText(((BratatroPeerageHistory) ((List) data).get(position)).description());
                break;
            default:
                DetailedViewHolder holder2 = (DetailedViewHolder) holder;
                BratatroPeerageItem item1 = (BratatroPeerageItem) ((ArrayList) data).get(position);
                ImageView badge = holder2.coverView;

                try {
                    holder2.titleView.setText(item1.name());
                    holder2.subtitleView.setText(item1.levelValue().current() + " 階 ");
                    // A peerage is at max when its current level equals its max level; the count
                    // view is shown only then.
                    boolean isMax2 = item1.levelValue().current() == item1.levelValue().max();
                    holder2.countView.setVisibility(isMax2 ? View.VISIBLE : View.GONE);
                    // Example: 1234.6 experience with nextLevel 2000 shows 1235/2000. At max, the
                    // right side shows -- instead.
                    holder2.dateView.setText(Math.round(item1.expValue().current()) + "/" + (isMax2 ? "--" : Math.round(item1.expValue().nextLevel())));
                    // Progress rounds up: current 1 of nextLevel 300 gives ceil(0.333) = 1 rather
                    // than 0, and max forces 100. The double casts keep the division from
                    // truncating.
                    holder2.progressBar.setProgress(isMax2 ? 100 : (int) Math.ceil((double) item1.expValue().current() / (double) item1.expValue().nextLevel() * 100.0));
                    // The badge drawable is found by name; for example, code gold gives
                    // member_gold, or member_gold_max at max. getIdentifier returns 0 when no such
                    // drawable exists.
                    String member = "member_" + item1.code() + (isMax2 ? "_max" : "");
                    badge.setImageResource(badge.getContext().getResources().getIdentifier(member, "drawable", badge.getContext().getPackageName()));
                } catch (Exception e) {
                    // Any exception while binding, such as a null level or experience value, is
                    // reported to Crashlytics, and the row keeps whatever was set before the
                    // failing step.
                    FirebaseCrashlytics.getInstance().recordException(new Exception("load peerage data error:" + e));
                }
                break;
        }
    }

    // 建立 ViewHolder
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewT) {
        // Switches on the adapter's own viewType, not on viewT.
        switch (viewType) {
            case 0:
                // 對應布局：search_history_item.xml
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
                SearchHistoryHolder holder = new SearchHistoryHolder(v);
                holder.title = v.findViewById(R.id.tv_title);
                holder.icon = v.findViewById(R.id.iv_history);
                return holder;
            case 1:
                View v1 = ErrorReporter.inflate(parent, R.layout.peerage_item, null);
                ItemViewHolder holder1 = new ItemViewHolder(v1);
                holder1.titleView = v1.findViewById(R.id.titleView);
                return holder1;
            default:
                View v2 = ErrorReporter.inflate(parent, R.layout.peerage_detail_item, null);
                DetailedViewHolder holder2 = new DetailedViewHolder(v2);
                holder2.titleView = v2.findViewById(R.id.titleView);
                holder2.subtitleView = v2.findViewById(R.id.subtitleView);
                holder2.dateView = v2.findViewById(R.id.dateView);
                holder2.coverView = v2.findViewById(R.id.coverView);
                holder2.progressBar = v2.findViewById(R.id.progressBar);
                holder2.countView = v2.findViewById(R.id.countView);
                return holder2;
        }
    }
}
