package app.melvazo;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.R;

import java.util.ArrayList;
import java.util.List;

import compat.ColorResolver;
import model.HighlightData;
import recycler.BaseViewHolder;

/**
 * The highlights of one book in MelvaZoFragment's list, one viewholder_user_highlight row each,
 * bound as the book details page binds its highlight rows. Like and collect taps go to listener.
 */
public final class HighlightsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public boolean selectable;
    public String selectedId;
    public ArrayList<HighlightData> items;
    public MelvaZoCallbacks listener;
    public MelvaZoViewModel viewModel;

    public final void setItems(List<HighlightData> list) {
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_user_highlight, parent, false);
        return new BaseViewHolder(view) {
        };
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        HighlightData item = items.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.TEXTHighlightDate)).setText(item.date);
        ((TextView) view.findViewById(R.id.TEXTContent)).setText(item.content);
        ((TextView) view.findViewById(R.id.TEXTLikeCount)).setText(String.valueOf(item.likeCount));
        ((TextView) view.findViewById(R.id.TEXTCollectCount)).setText(String.valueOf(item.collectCount));
        // A non-null note (like id) or location (collect id) marks the highlight as liked or
        // collected: the filled icon in r2_accent, else the plain icon in the theme's tint.
        ImageView like = (ImageView) view.findViewById(R.id.IVHighigtActionLike);
        ImageView collect = (ImageView) view.findViewById(R.id.IVHighigtActionCollect);
        TypedValue tint = new TypedValue();
        view.getContext().getTheme().resolveAttribute(R.attr.color_book_detail_tint_normal, tint, true);
        int accent = ColorResolver.getColor(view.getContext(), R.color.r2_accent);
        like.setImageResource(item.note != null ? R.drawable.ic_like_circle_bg_full : R.drawable.ic_like_circle_bg);
        like.setColorFilter(item.note != null ? accent : tint.data);
        collect.setImageResource(item.location != null ? R.drawable.ic_collect_circle_bg_full : R.drawable.ic_collect_circle_bg);
        collect.setColorFilter(item.location != null ? accent : tint.data);
        like.setOnClickListener(v -> listener.onHighlightAction(v, item));
        collect.setOnClickListener(v -> listener.onHighlightAction(v, item));
    }
}
