/*
 * Feeds RecyclerView lists in four layouts, picked by kind: a mixed bookshelf list, unlimited
 * items, museum items under a count header, and tag groups with a footer row. The untyped fields
 * items, listener, style and handler hold different things for each kind, and the casts in the
 * bind and create methods rely on that match. getItemViewType picks a row type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills that holder from items. Kind
 * 2 and any kind above 2 add one row at position 0, so their data rows read items at position - 1.
 */
package app.observer;

import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import app.borrow.MuseumUserState;

import android.content.Context;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;
import com.bratatro.mooreader.ui.views.MooImageView;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import com.bumptech.glide.request.RequestOptions;

import app.binding.InflatedLinearBinding;

import app.book.model.BookItemViewModel;
import app.book.model.BookViewState;
import app.book.model.TagItemViewModel;

import app.bookshelf6.ItemListener;
import app.bookshelf6.ProgressListener;
import app.bookshelf6.SelectionFilter;

import app.bookshelf7.BookViewHolder;
import app.bookshelf7.BookshelfListHolder;
import app.bookshelf7.FooterViewHolder;
import app.bookshelf7.GroupHolder;
import app.bookshelf7.TitleHolder;

import app.unlimited.ui.UnlimitedItemHolder;

import app.borrow2.MuseumItemClickListener;
import app.borrow2.MuseumItemViewHolder;
import app.borrow2.SimpleViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class ShelfAdapter extends BaseAdapter2 {
   // Selects the list layout: 0 shelf items, 1 unlimited items, 2 museum items, other tag groups
   public final int kind;
   /**
    * For kinds 0 to 2 this must be an ArrayList, since the methods cast it. Kind 2 shows items[i]
    * at row i + 1 under the header.
    */
   public List items;
   /**
    * A SelectionFilter for kind 0, the Context that museum rows load covers with for kind 2, and
    * the footer text String for other kinds. Kind 1 overwrites it with each new binding.
    */
   public Object listener;
   /**
    * An ItemListener handed to book state rows for kind 0. For kind 3 a BookshelfStyle that picks
    * the grid or list group layout.
    */
   public Object style;
   /**
    * A ProgressListener for tag group rows, or the MuseumUserState whose collected ids set the
    * museum status icons in kind 2.
    */
   public Object handler;

   public ShelfAdapter(int kind) {
      super();
      this.kind = kind;
   }

   @Override
   public final int getItemCount() {
      // Kinds 0 and 1 have one row per item. The other kinds add one row for position 0; for
      // example, 5 museum items give 6 rows.
      switch (this.kind) {
         case 0:
            return ((ArrayList)this.items).size();
         case 1:
            return ((ArrayList)this.items).size();
         case 2:
            return ((ArrayList)this.items).size() + 1;
         default:
            return this.items.size() + 1;
      }
   }

   @Override
   public int getItemViewType(int position) {
      switch (this.kind) {
         // The class of the item picks the row type, tested in this order. Any other class falls
         // back to type 0, the book list row.
         case 0: {
            int viewType;
            if (((ArrayList)this.items).get(position) instanceof BookItemViewModel) {
               viewType = 0;
            } else if (((ArrayList)this.items).get(position) instanceof BookViewState) {
               viewType = 1;
            } else if (((ArrayList)this.items).get(position) instanceof TagItemViewModel) {
               viewType = 2;
            } else if (((ArrayList)this.items).get(position) instanceof String) {
               viewType = 3;
            } else {
               viewType = 0;
            }
            return viewType;
         }
         case 2:
            // Row 0 is the count header; every other row is a museum item.
            return position == 0 ? 0 : 1;
         case 3:
            // Row 0 is type 0, which the default create branch turns into the footer holder. The
            // other rows use the grid group layout when the style is GRID and the list layout
            // otherwise.
            return position == 0 ? 0 : (BookshelfStyle)this.style == BookshelfStyle.GRID ? 1 : 2;
         default:
            return super.getItemViewType(position);
      }
   }

   @Override
   public final void onBindViewHolder(BaseViewHolder holder, int position) {
      switch (this.kind) {
         case 0:
            // Each instanceof test runs on its own, so the holder class decides which binding
            // runs; the item at this position must be of the type that holder expects.
            if (holder instanceof BookshelfListHolder) {
               BookshelfListHolder listHolder = (BookshelfListHolder)holder;
               listHolder.bind((BookItemViewModel)((ArrayList)this.items).get(position), false);
               listHolder.actionListener = (SelectionFilter)this.listener;
            }

            if (holder instanceof BookViewHolder) {
               BookViewHolder bookHolder = (BookViewHolder)holder;
               bookHolder.bind((BookViewState)((ArrayList)this.items).get(position), null);
               // The state row's listener comes from the style field, which holds an ItemListener
               // for this kind.
               bookHolder.listener = (ItemListener)this.style;
            }

            if (holder instanceof GroupHolder) {
               ((GroupHolder)holder).bind((TagItemViewModel)((ArrayList)this.items).get(position), (ProgressListener)this.handler);
            }

            if (holder instanceof TitleHolder) {
               TitleHolder titleHolder = (TitleHolder)holder;
               String title = (String)((ArrayList)this.items).get(position);
               titleHolder.titleView.setText(title);
            }
            return;
         case 1: {
            UnlimitedItemHolder unlimitedHolder = (UnlimitedItemHolder)holder;
            BratatroUnlimitedItem item = (BratatroUnlimitedItem)((ArrayList)this.items).get(position);
            View rootView = unlimitedHolder.itemView;
            unlimitedHolder.item = item;
            // Picks between two icon drawables by the item's favourite flag; the cover then loads
            // from the large cover href.
            if (item.isFavor()) {
               ((ImageView)rootView.findViewById(2131297192)).setImageResource(2131231265);
            } else {
               ((ImageView)rootView.findViewById(2131297192)).setImageResource(2131231266);
            }
            ((MooImageView)rootView.findViewById(2131297044)).loadImage(item.book().cover().large().href());
            unlimitedHolder.titleView.setText(item.title());
            unlimitedHolder.subtitleView.setText(item.book().author());
            unlimitedHolder.detailView.setText(item.book().shortDescription());
            return;
         }
         case 2: {
            ArrayList museumItems = (ArrayList)this.items;
            if (position == 0) {
               SimpleViewHolder headerHolder = (SimpleViewHolder)holder;
               int size = museumItems.size();
               // The header reports the list size, not the row count; for example, 12 items show
               // 共有12本書.
               headerHolder.label.setText("共有" + size + "本書");
            } else {
               MuseumItemViewHolder itemHolder = (MuseumItemViewHolder)holder;
               // Row 1 shows items[0], since row 0 is the header.
               MooBizMuseumItem item = (MooBizMuseumItem)museumItems.get(position - 1);
               ImageView statusIcon = itemHolder.statusIcon;
               ShelfAdapter adapter = itemHolder.adapter;
               // Glide runs on the listener field of the holder's adapter, so that field must hold
               // a Context for this kind.
               Glide.with((Context)adapter.listener).load(item.cover()).apply(new RequestOptions()).into(itemHolder.cover);
               itemHolder.title.setText(item.bookTitle());
               itemHolder.subtitle.setText(item.author());
               // The status icon shows one drawable when the item's id is in the user state's
               // collected ids, and another when it is not.
               if (((MuseumUserState)adapter.handler).collectedBookIds.contains(item.id())) {
                  statusIcon.setImageResource(2131231369);
               } else {
                  statusIcon.setImageResource(2131231367);
               }

               // The same click listener class serves the row and the icon, told apart by the
               // final argument of 0 or 1.
               itemHolder.container.setOnClickListener(new MuseumItemClickListener(itemHolder, item, 0));
               statusIcon.setOnClickListener(new MuseumItemClickListener(itemHolder, item, 1));
               // The description is parsed as HTML before it is shown.
               itemHolder.badge.setText(Html.fromHtml(item.description()));
            }
            return;
         }
         default:
            // Group rows skip the footer at row 0 by reading items at position - 1. The footer
            // shows the text held in listener.
            if (holder instanceof GroupHolder) {
               ((GroupHolder)holder).bind((TagItemViewModel)this.items.get(position - 1), (ProgressListener)this.handler);
            }

            if (holder instanceof FooterViewHolder) {
               ((FooterViewHolder)holder).bind((String)this.listener, new Pair<>(0, null), false, null);
            }
            return;
      }
   }

   @Override
   public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Every layout is inflated with a null parent, so the holders get views not yet attached to
      // the list.
      switch (this.kind) {
         case 0: {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            // Type 0 and any unknown type get the book list holder, matching the fallback in
            // getItemViewType.
            switch (viewType) {
               case 1:
                  view = inflater.inflate(2131493090, null);
                  return new BookViewHolder(view);
               case 2:
                  view = inflater.inflate(2131493397, null);
                  return new GroupHolder(view);
               case 3:
                  view = inflater.inflate(2131493218, null);
                  TitleHolder titleHolder = new TitleHolder(view);
                  titleHolder.titleView = (TextView)view.findViewById(2131298445);
                  return titleHolder;
               default:
                  view = inflater.inflate(2131493272, null);
                  return new BookshelfListHolder(view, false, null, null);
            }
         }
         case 1:
            // Each new holder inflates a fresh binding and stores it in listener, so that field
            // keeps only the binding created last.
            this.listener = InflatedLinearBinding.inflate(LayoutInflater.from(parent.getContext()));
            return new UnlimitedItemHolder(this, ((InflatedLinearBinding)this.listener).rootLayout);
         case 2: {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            switch (viewType) {
               case 0:
                  view = inflater.inflate(2131493306, null);
                  SimpleViewHolder headerHolder = new SimpleViewHolder(view);
                  headerHolder.label = (TextView)view.findViewById(2131298653);
                  return headerHolder;
               case 1:
                  view = inflater.inflate(2131493302, null);
                  return new MuseumItemViewHolder(this, view);
               // getItemViewType gives only 0 or 1 for this kind, so the null branch is never
               // reached through it.
               default:
                  return null;
            }
         }
         default: {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view;
            // Type 0 gives the footer; types 1 and 2 give group holders from the grid and list
            // layouts that getItemViewType picks by style.
            switch (viewType) {
               case 0:
                  view = inflater.inflate(2131493427, null);
                  return new FooterViewHolder(view);
               case 1:
                  view = inflater.inflate(2131493397, null);
                  return new GroupHolder(view);
               default:
                  view = inflater.inflate(2131493398, null);
                  return new GroupHolder(view);
            }
         }
      }
   }
}
