/*
 * Splits a list of book cells into ViewPager pages, each a horizontal row of owner.columns equally
 * weighted cell views. The page count is therefore the cell count divided by columns, rounded up.
 * instantiateItem fills each slot from the list and marks high ratings and sale prices. It swaps
 * in a fixed cover for adult books when the owner is restricted or adult content is not allowed,
 * and otherwise loads the cover with Glide. Tapping a real cell opens that book's store page
 * through the owner's navigator and logs the selection. The owner supplies the column count,
 * restriction flag, page row and navigator.
 */
package com.bratatro.mooreader.library.store.viewholder.v3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.utils.AppHelper;

import ui.pager.ViewPagerAdapter;

import app.glide.GlideOptions;

import compat.ContextDrawableCompat;

import com.bumptech.glide.Glide;
import com.bratatro.mooreader.Classes.Store.StorePage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.Component.MooStoreFlag;
import com.bratatro.mooservice.model.v3.BratatroBookCell;
import com.bratatro.mooservice.model.v3.json.BratatroPrice;

import java.util.List;

public final class CellPagerAdapter extends ViewPagerAdapter implements View.OnClickListener
{
	public Boolean activeFlag, inactiveFlag;
	public final CollectionViewHolderV3$Type layoutType;
	final public Context context;
	final public List cells;
	final public boolean adultAllowed;
	public final CollectionViewHolder owner;

	public CellPagerAdapter(CollectionViewHolder owner, Context context, List cells, CollectionViewHolderV3$Type layoutType, boolean adultAllowed)
	{
		activeFlag = true;
		inactiveFlag = false;
		this.owner = owner;
		this.context = context;
		this.cells = cells;
		this.layoutType = layoutType;
		this.adultAllowed = adultAllowed;
	}

	@Override
	public void destroyItem(final ViewPager container, final Object object)
	{
		final LinearLayout layout = (LinearLayout) object;
		container.removeView(layout);
	}

	@Override
	public int getCount()
	{
		// Example: 7 cells in 3 columns give ceil(2.33) = 3 pages; an empty list gives 0.
		final int itemCount = (int) Math.ceil(cells.size() / (double) owner.columns);
		return itemCount;
	}

	@Override
	public Object instantiateItem(final ViewPager parent, final int page)
	{
		final int single_item_width = 1;
		final Context context = this.context;
		LayoutInflater inflater;

		final LinearLayout layout = new LinearLayout(context);
		// Weight 1 on every slot splits the page width evenly, so a page always shows
		// owner.columns slots even when some are empty.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, single_item_width);

		for (int i = 0; i < owner.columns; i++)
		{
			// Example: page 2 with 3 columns covers indexes 6, 7 and 8.
			final int cellIndex = (page * owner.columns) + i;
			View item;
			inflater = LayoutInflater.from(context);
			float rcmd_size;

			if (layoutType == CollectionViewHolderV3$Type.data_column)
			{
				// Inflated without a parent, so sizing comes from the params passed to addView
				// below.
				item = inflater.inflate(R.layout.item_store_cell_column, null);
				rcmd_size = context.getResources().getDimension(R.dimen.store_cell_title_icon_column);
			}
			else
			{
				item = inflater.inflate(R.layout.item_store_cell_row, null);
				rcmd_size = context.getResources().getDimension(R.dimen.store_cell_title_icon_row);
			}

			TextView title = (TextView) item.findViewById(R.id.store_cell_title);
			TextView author = (TextView) item.findViewById(R.id.store_cell_author);
			TextView des = (TextView) item.findViewById(R.id.store_cell_description);
			ImageView cover = (ImageView) item.findViewById(R.id.store_cell_cover);
			cover.setTag("i_" + cellIndex);
			MooStoreFlag flag = (MooStoreFlag) item.findViewById(R.id.store_cell_flag);

			// Slots past the end stay as invisible views to keep the spacing; they get no tag or
			// click listener, so onClick only ever sees real cells.
			if (cellIndex >= cells.size())
			{
				title.setVisibility(View.INVISIBLE);
				author.setVisibility(View.INVISIBLE);
				cover.setVisibility(View.INVISIBLE);
				des.setVisibility(View.INVISIBLE);
			}
			else
			{
				final BratatroBookCell entry = (BratatroBookCell) cells.get(cellIndex);

				if ((entry.getRating() != null) && (entry.getRating().value() >= 4.0))
				{
					flag.setStatus(1);// rating of four or more, then show star flag
					flag.setRating(entry.getRating().value());
				}

				boolean bookOnSale = false;
				if (entry.getPrice() != null)
				{
					for (final BratatroPrice price : entry.getPrice())
					{
						if ("sale".equals(price.type()))
							bookOnSale = true;
					}
				}

				if (bookOnSale)
				{
					// Two leading spaces: the first is replaced by the icon span, and the second
					// separates the icon from the title.
					final String t = "  " + entry.title();
					final SpannableString ss = new SpannableString(t);
					final Drawable image = context.getResources().getDrawable(R.drawable.store_cell_title_icon);
					// The icon is a square whose side is the dimension chosen by layout type
					// above.
					image.setBounds(0, 0, (int) rcmd_size, (int) rcmd_size);

					final ImageSpan cs = new ImageSpan(image, ImageSpan.ALIGN_CENTER);
					ss.setSpan(cs, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					title.setText(ss);
				}
				else
				{
					title.setText(entry.title());
				}
				author.setText(entry.author());
				// The description is set only when the inflated layout leaves that view visible.
				if (des.getVisibility() == View.VISIBLE)
					des.setText(entry.description());

				// Adult covers are replaced when the owner is restricted or adult content is
				// disallowed; either condition is enough.
				if ((entry.isAdultCover() || entry.adultOnly()) && (owner.restrictedMode || !adultAllowed))
				{
					cover.setImageResource(R.drawable.store_adult_cover);
				}
				else
				{
					Glide.with(context).load(entry.image()).centerCrop()
							.apply(GlideOptions.defaults())
							.placeholder(ContextDrawableCompat.getDrawable(cover.getContext(), R.drawable.store_cover_placeholder))
							.into(cover);
				}

				item.setTag(cellIndex);
				item.setOnClickListener(this);
			}

			layout.addView(item, params);
		}

		parent.addView(layout);

		return layout;
	}

	@Override
	public boolean isViewFromObject(final View arg0, final Object arg1)
	{
		// instantiateItem returns the page layout itself, so identity is the match.
		return arg0 == arg1;
	}

	@Override
	public void onClick(final View v)
	{
		// The tag is the cell index set in instantiateItem.
		final int position = (int) ((Integer) v.getTag());

		// Looks up the index in the owner's current page row, not in this adapter's list; bind
		// hands that row's books to a new adapter, so the two agree for the row last bound.
		final BratatroBookCell entry = owner.pageRow.books().get(position);
		final StorePage toChange = new StorePage();
		toChange.pageType = "books";
		toChange.pageTitle = owner.pageRow.books().get(position).book().id();
		owner.navigator.openStorePage(toChange);

		AppHelper.logSelectBookItem(entry, "home_" + owner.pageRow.id(), owner.pageRow.title(), position);
	}
}
