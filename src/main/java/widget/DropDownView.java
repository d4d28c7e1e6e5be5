/*
 * Holds a drop-down row's label view, its item list, the selected position and a click listener.
 * The setters only store values and trigger no redraw. The label must be assigned before getText
 * or setText is called, because the constructor leaves it unset.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.book.model.ValueHolder;

public final class DropDownView extends LinearLayout{
    public TextView label;
    /**
     * Typed as a raw List, although setDropDownItems accepts only ValueHolder items.
     */
    public List items;
    public int position;
    public AdapterView.OnItemClickListener itemClickListener;

    public DropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CharSequence getText() {
        return label.getText();
    }

    public void setDropDownItems(List<ValueHolder> items) {
        this.items = items;
    }

    public void setOnDropDownItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(String text) {
        label.setText(text);
    }
}
