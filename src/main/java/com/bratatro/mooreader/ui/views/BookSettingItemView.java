/*
 * A settings row. It inflates a layout holding a title TextView, adds it as a child, and sets the
 * title from the first styled attribute of BookSettingItemView; setText(int) can later replace
 * that title with a string resource.
 */
package com.bratatro.mooreader.ui.views;

import app.support.ReaderUtils;

import app.dispatch.KindDispatcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratatro.mooreader.R;

public class BookSettingItemView extends LinearLayout {

  public final KindDispatcher holder;

  public BookSettingItemView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    int id = 0;
    // Passing this as root with attachToRoot false keeps the layout's size params, and addView
    // then attaches the view.
    View view = LayoutInflater.from(context).inflate(R.layout.view_book_setting_item, this, false);
    addView(view);

    TextView titleTextView = (TextView) ReaderUtils.findChildViewById(view, id = R.id.title_text_view);
    if (titleTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
    LinearLayout rootLayout = (LinearLayout) view;

    this.holder = new KindDispatcher(titleTextView, 10);

    final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BookSettingItemView, 0, 0);

    // Index 0 of R.styleable.BookSettingItemView. If the attribute is absent this is null, and the
    // title shows as empty.
    String name = a.getString(0);
    ((TextView) holder.target).setText(name);
    // Recycled only after the last read; a TypedArray must not be used after recycle().
    a.recycle();

  }

  /**
   * Replaces the title text set from the attribute.
   */
  public void setText(int resId) {
    ((TextView) holder.target).setText(resId);
  }
}
