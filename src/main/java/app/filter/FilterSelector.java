package app.filter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.library.reader.view.NavigatorDialogFragment$NavigatorListType;

/**
 * A row of colour choices for one annotation list: "all" and the five highlight colours. A tap
 * marks the choice and hands it, with the list type, to the listener; setSelected marks the
 * stored choice without telling the listener.
 */
public final class FilterSelector extends LinearLayout implements View.OnClickListener {
    public static final String[] COLORS = {"all", "yellow", "red", "green", "blue", "purple"};
    public static final String[] LABELS = {"全部", "黃", "紅", "綠", "藍", "紫"};

    public final NavigatorDialogFragment$NavigatorListType listType;
    public NoteDialogCallback listener;

    public FilterSelector(Context context, NavigatorDialogFragment$NavigatorListType listType) {
        super(context);
        this.listType = listType;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < COLORS.length; i++) {
            TextView option = new TextView(context);
            option.setText(LABELS[i]);
            option.setTag(COLORS[i]);
            option.setPadding(16, 8, 16, 8);
            option.setOnClickListener(this);
            addView(option);
        }
    }

    public final void setListener(NoteDialogCallback listener) {
        this.listener = listener;
    }

    /** Marks the option of the given colour; an unknown colour leaves none marked. */
    public final void setSelected(String color) {
        for (int i = 0; i < getChildCount(); i++) {
            View option = getChildAt(i);
            boolean selected = option.getTag().equals(color);
            option.setSelected(selected);
            option.setAlpha(selected ? 1.0f : 0.5f);
        }
    }

    @Override
    public final void onClick(View view) {
        String color = (String) view.getTag();
        setSelected(color);
        this.listener.setColorFilter(color, this.listType);
    }
}
