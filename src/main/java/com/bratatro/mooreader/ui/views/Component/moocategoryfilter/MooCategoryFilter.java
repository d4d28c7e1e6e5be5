/*
 * Compound filter control: the constructor inflates a layout that holds an icon and a button,
 * checks that both exist, and sets a click listener on the inflated root. setCurrentFilter is the
 * one method that changes what is shown. It takes the label, the label's weight and the icon from
 * a CategoryFilter. The other setters only store values on public fields. Until setCurrentFilter
 * runs, the button keeps the text and icon that the layout gives it.
 */
package com.bratatro.mooreader.ui.views.Component.moocategoryfilter;

import app.bookshelf4.ActionClickListener;

import app.support.ReaderUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.dashboard.CampaignType;

import app.context.ActionDispatcher;

import io.reactivex.subjects.Subject;

import app.bookshelf.db.BookshelfDao;

public class MooCategoryFilter extends LinearLayout {

  /**
   * Matches the first case of the icon switch in setCurrentFilter.
   */
  public static final int DEFAULT_FILTER_TYPE = 0;

  public final LinearLayout root;
  public final ActionDispatcher binding;

  public BookshelfType bookshelfType = BookshelfType.BRATATRO;
  public CampaignType campaignType = CampaignType.MARATHON;
  public Subject<String> subject;
  public BookshelfDao dataSource;
  public String listId;

  public String categoryName;
  public int filterType;
  public String unlimitedProductType;

  public MooCategoryFilter(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.view_moocategoryfilter, this, false);
    addView(view);

    // missingId follows the view being looked up, so the exception below names the first required
    // view that is absent. For example, if the icon is found but the button is not, the message
    // names the button's ID.
    int missingId = R.id.moocategoryfilter_basicilconimage;
    BasicIconImage mooCategoryFilterBasicilconimage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, R.id.moocategoryfilter_basicilconimage);
    if (mooCategoryFilterBasicilconimage != null) {
      missingId = R.id.moocategoryfilter_button;
      Button mooCategoryFilterButton = (Button) ReaderUtils.findViewByIdRecursive(view, R.id.moocategoryfilter_button);
      if (mooCategoryFilterButton != null) {
        binding = new ActionDispatcher((LinearLayout) view, mooCategoryFilterButton);
        root = (LinearLayout) view;

        root.setOnClickListener(new ActionClickListener(this, 12));
        return;
      }
    }
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  public void setBookshelfType(BookshelfType type) {
    this.bookshelfType = type;
  }

  public void setCampaignType(CampaignType type) {
    this.campaignType = type;
  }

  public void setCurrentFilter(CategoryFilter filter) {
    // The raw name is kept even when the label shown differs from it. A null name throws at the
    // equals calls below.
    categoryName = filter.name;

    String tempString = null;
    // The literal name and an empty name both get the same fixed label and, below, the default
    // typeface. Any other name is shown as it is, in bold.
    if (filter.name.equals("所有分類") || filter.name.equals("")) {
      tempString = "全部";
    } else {
      tempString = filter.name;
    }

    ((Button) binding.target).setText(tempString);

    Typeface tempTypefac;
    if (filter.name.equals("所有分類") || filter.name.equals("")) {
      tempTypefac = Typeface.DEFAULT;
    } else {
      tempTypefac = Typeface.DEFAULT_BOLD;
    }

    ((Button) binding.target).setTypeface(tempTypefac);

    // A type other than 0, 1 or 2 matches no case and leaves the icon as it was.
    filterType = filter.type;

    switch (filterType) {
      case 0:
        ((ImageView) root.findViewById(R.id.moocategoryfilter_basicilconimage)).setImageResource(R.drawable.ic_category_filter_type0);
        break;
      case 1:
        ((ImageView) root.findViewById(R.id.moocategoryfilter_basicilconimage)).setImageResource(R.drawable.ic_category_filter_type1);
        break;
      case 2:
        ((ImageView) root.findViewById(R.id.moocategoryfilter_basicilconimage)).setImageResource(R.drawable.ic_category_filter_type2);
        break;
    }
  }

  public void setDataSource(BookshelfDao dataSource) {
    this.dataSource = dataSource;
  }

  public void setListId(String listId) {
    this.listId = listId;
  }

  public void setSubject(Subject<String> subject) {
    this.subject = subject;
  }

  public void setUnlimitedProductType(String unlimitedProductType) {
    this.unlimitedProductType = unlimitedProductType;
  }
}
