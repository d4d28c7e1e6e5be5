/*
 * Builds one navigation item from an inflated icon-plus-label layout, configured from styled XML
 * attributes. The constructor binds the icon ImageView and the label TextView, and throws
 * NullPointerException with the resource name if either is missing. It then reads the label, the
 * icon and the initial active state from the attribute array. setActive tints icon and label with
 * the active or inactive color, while setImage and setText replace their content afterwards.
 */
package com.bratatro.mooreader.library.store.customview;

import app.support.ReaderUtils;

import app.widget.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.ContentBinding;
import com.bratatro.mooreader.R;

public class NavigationBarItemView extends LinearLayout {

    public final ContentBinding binding;

    public final TypedArray attributes;

    public Drawable icon;

    public NavigationBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching, then added as this layout's only child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_navigation_bar_item, this, false);
        addView(view);
        ImageView imageView = (ImageView) ReaderUtils.findViewByIdRecursive(view, R.id.nav_bar_item_icon);
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.nav_bar_item_icon)));
        }
        TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.nav_bar_item_label);
        if (textView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.nav_bar_item_label)));
        }
        this.binding = new ContentBinding(9, imageView, textView);
        // Indices read below: 3 for the label text, 1 for the icon and 0 for the initial active
        // flag, which is false if absent.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.idGroupM, 0, 0);
        this.attributes = typedArray;
        String string = typedArray.getString(3);
        ((TextView) this.binding.textView).setText(string);
        // Kept in a field so NavigationBarView can swap the bookshelf icon later.
        this.icon = this.attributes.getDrawable(1);
        Drawable drawable = this.attributes.getDrawable(2);
        ((ImageView) this.binding.imageView).setImageDrawable(this.icon);
        setActive(this.attributes.getBoolean(0, false));
        // After recycle, the array held in attributes must not be read again.
        this.attributes.recycle();
    }

    /**
     * The icon gets a color filter and the label a text color from the same resource, so both
     * switch together.
     */
    public void setActive(boolean active) {
        ((ImageView) this.binding.imageView).setColorFilter(getResources().getColor(active ? R.color.store_nav_active : R.color.store_nav_inactive));
        ((TextView) this.binding.textView).setTextColor(getResources().getColor(active ? R.color.store_nav_active : R.color.store_nav_inactive));
    }

    public void setImage(int resId) {
        ((ImageView) this.binding.imageView).setImageResource(resId);
    }

    public void setText(String text) {
        ((TextView) this.binding.textView).setText(text);
    }
}
