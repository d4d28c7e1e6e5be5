/*
 * Settings row view: the constructor inflates a layout and requires three child views, a
 * description text, an icon and a title text. It then styles them from the SystemMenuItem
 * attributes set in XML. After construction, the three setters change the description, icon and
 * title directly through the binding. Construction fails with a NullPointerException that names
 * the first child the layout lacks.
 */
package com.bratatro.mooreader.ui.views.setting;

import app.support.ReaderUtils;


import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;

import app.binding.FilterBarBinding;

public final class SystemMenuItem extends LinearLayout {

  public final FilterBarBinding binding;

  public SystemMenuItem(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.view_systemmenuitem, this, false);
    addView(view);

    // Each lookup first moves missingId to its own ID, so the message after the nested checks
    // names the view that was not found.
    int missingId = R.id.systemmenuitem_description;
    TextView mSystemMenuItemDescription = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.systemmenuitem_description);
    if (mSystemMenuItemDescription != null) {
      missingId = R.id.systemmenuitem_layoutnextimage;
      BasicIconImage mSystemMenuItemLayoutNextImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, R.id.systemmenuitem_layoutnextimage);
      if (mSystemMenuItemLayoutNextImage != null) {
        missingId = R.id.systemmenuitem_systemtext;
        TextView mSystemMenuItemSystemtext = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.systemmenuitem_systemtext);
        if (mSystemMenuItemSystemtext != null) {
          binding = new FilterBarBinding(mSystemMenuItemDescription, mSystemMenuItemLayoutNextImage, mSystemMenuItemSystemtext, 6);

          LayoutInflater inflater1 = LayoutInflater.from(context);
          // layout1 is this view itself, so the gravity applies to the row; the binding's views
          // come from the view inflated above.
          LinearLayout layout1 = this;
          layout1.setGravity(Gravity.CENTER_VERTICAL);

          // Indices below are positions in R.styleable.SystemMenuItem. Every path past here
          // reaches recycle before returning.
          TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SystemMenuItem, 0, 0);

          // An absent icon attribute yields a null drawable.
          Drawable layoutNextImage = typedArray.getDrawable(10);
          ((BasicIconImage) binding.icon).setImageDrawable(layoutNextImage);

          String systemText = typedArray.getString(12);
          // -1 marks an unset size. Only a given size is applied, in raw pixels; otherwise the
          // layout's own text size stays.
          float size = typedArray.getDimensionPixelSize(18, -1);
          int paddingLeft = typedArray.getDimensionPixelSize(16, 0);
          int paddingRight = typedArray.getDimensionPixelSize(15, 0);
          typedArray.getDimensionPixelSize(14, 0);
          typedArray.getDimensionPixelSize(13, 0);
          ((TextView) binding.title).setText(systemText);
          if (size != -1f) {
            ((TextView) binding.title).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
          }
          ((TextView) binding.title).setPadding(paddingLeft, 0, paddingRight, 0);
          ((TextView) binding.title).setGravity(Gravity.CENTER_VERTICAL);
          // The cast needs the title's parent to give it LinearLayout params, or it throws
          // ClassCastException. Width is forced to wrap_content so the title takes only the space
          // its text needs.
          LayoutParams basicLayoutParams = (LayoutParams) ((TextView) binding.title).getLayoutParams();
          basicLayoutParams.width = LayoutParams.WRAP_CONTENT;
          ((TextView) binding.title).setLayoutParams(basicLayoutParams);

          // getString returns null when the description attribute is absent, which leaves the
          // description empty.
          String systemDescription = typedArray.getString(0);
          ((TextView) binding.description).setText(systemDescription);

          typedArray.recycle();
          return;
        }
      }
    }
    String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
    throw new NullPointerException(message);
  }

  public void setDescription(String description) {
    ((TextView) binding.description).setText(description);
  }

  public void setIconResource(int resId) {
    // An ID with no drawable throws Resources.NotFoundException here, before the icon is touched.
    Drawable iconDrawable = getResources().getDrawable(resId);
    ((BasicIconImage) binding.icon).setImageDrawable(iconDrawable);
  }

  public void setTitle(String title) {
    ((TextView) binding.title).setText(title);
  }
}
