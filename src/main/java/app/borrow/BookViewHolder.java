/*
 * Holds a book row's child views, looked up once when the holder is created so binding does not
 * search the view tree again, together with the MuseumAdapter that created it.
 */
package app.borrow;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.ui.views.MooImageView;

public final class BookViewHolder extends BaseViewHolder {
   public final MooImageView cover;

   public final TextView title;
   public final TextView author;
   public final LinearLayout statusLayout;

   public final TextView dateText;
   public final TextView countText;
   public final TextView priceText;

   public final ImageView icon;

   public final LinearLayout actionLayout;
   public final TextView stateText;

   public final LinearLayout extraLayout;

   public final MuseumAdapter adapter;

   public BookViewHolder(MuseumAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      // The cover is found inside a nested container view; if the container id is absent from the
      // layout, the outer lookup returns null and the second call throws a NullPointerException.
      this.cover = view.findViewById(2131296412).findViewById(2131296846);
      this.title = view.findViewById(2131298449);
      this.author = view.findViewById(2131298446);
      this.statusLayout = view.findViewById(2131297567);
      this.dateText = view.findViewById(2131298450);
      this.countText = view.findViewById(2131298658);
      this.priceText = view.findViewById(2131298651);
      this.icon = view.findViewById(2131297139);
      this.actionLayout = view.findViewById(2131297564);
      this.stateText = view.findViewById(2131298447);
      this.extraLayout = view.findViewById(2131297631);
   }
}
