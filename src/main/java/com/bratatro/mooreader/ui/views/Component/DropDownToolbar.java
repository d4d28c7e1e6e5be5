/*
 * Replaces the toolbar's title with two centered children built in code: a clickable drop-down
 * whose inflated label has theme-tinted compound drawables, and a bold, single-line,
 * end-ellipsized text view that starts hidden. The title, item-list, selection and listener calls
 * are forwarded to the drop-down. setTitle writes the same text into both children, so either one
 * can be shown. getTitle reads only from the drop-down.
 */
package com.bratatro.mooreader.ui.views.Component;

import app.bookshelf4.ActionClickListener;

import app.book.model.ValueHolder;

import widget.DropDownView;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bratatro.mooreader.R;

import java.util.List;


/**
 * 一個 extends {@link Toolbar} 的 custom view，包含一個可以點選並且展開下拉選單的 {@link DropDownView}.
 */
public class DropDownToolbar extends Toolbar {

    public DropDownView dropDownView;
    public android.widget.TextView titleView;

    /**
     * The children are built right after super, so the forwarding methods below depend on
     * dropDownView and titleView being non-null once construction has finished.
     */
    public DropDownToolbar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // create view programmatically
        setupTitleSpinnerView(context);
    }

    private void setupTitleSpinnerView(Context context) {
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        dropDownView = new DropDownView(context, null, 0);

        // no item selected yet
        dropDownView.position = -1;
        // With attachToRoot true, inflate returns dropDownView itself, so the label lookup below
        // searches the layout that was just added inside it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.moo_dropdown_view, dropDownView, true);
        dropDownView.label = (TextView) rootView.findViewById(R.id.tv_sort_label);
        dropDownView.setOnClickListener(new ActionClickListener(dropDownView, 11));

        // Resolves the theme's colorControlNormal, following references because resolveRefs is
        // true, and later uses typedValue.data as the tint color.
        int attr = R.attr.colorControlNormal;
        final TypedValue typedValue = new TypedValue();
        dropDownView.getContext()
                .getTheme()
                .resolveAttribute(attr, typedValue, true);

        TextView label = dropDownView.label;
        // getCompoundDrawables returns four slots (left, top, right, bottom). Empty slots are null
        // and are skipped. Each present drawable gets SRC_ATOP, so it keeps its shape but takes
        // the theme color.
        for (Drawable drawable : label.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
            }
        }

        // The same params object, wrap_content and centered, is also given to titleView, so both
        // children sit in the middle of the toolbar.
        dropDownView.setLayoutParams(params);

        addView(dropDownView);

        titleView = new android.widget.TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ViewNavText));
        titleView.setLayoutParams(params);

        // The integer resource goes straight to setMaxWidth, which treats it as pixels.
        int maxWidth = context.getResources().getInteger(R.integer.BookshelfTitleMaxWidth);
        titleView.setMaxWidth(maxWidth);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);

        // Starts GONE, so only the drop-down is visible until something changes the visibility of
        // this public field.
        titleView.setVisibility(GONE);

        addView(titleView);

    }


    @Override
    public CharSequence getTitle() {
        // Reads the drop-down's text, not titleView's. After setTitle, both hold the same string.
        return dropDownView.getText();
    }

    public void setDropDownItemSelected(int position) {
        dropDownView.setPosition(position);
    }

    public void setDropDownItems(List<ValueHolder> listItems) {
        dropDownView.setDropDownItems(listItems);
    }

    public void setOnTitleItemSelectedListener(AdapterView.OnItemClickListener onTitleItemSelectedListener) {
        dropDownView.setOnDropDownItemClickListener(onTitleItemSelectedListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Both children receive the same text. title must be non-null, because toString is called
        // on it.
        dropDownView.setText(title.toString());
        titleView.setText(title.toString());
    }

}
