/*
 * A LinearLayout tab whose selected background and click listener are both applied to the TextView
 * held in labelView, not to the layout itself.
 */
package annotation;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.context.ActionDispatcher;

public final class FilterTabView extends LinearLayout {

    /**
     * Must be set before either setter is called, and its target must be a TextView, or the cast
     * fails.
     */
    public ActionDispatcher labelView;

    /**
     * Set the active/inactive background
     */
    public void setItemSelected(boolean active) {
        ((TextView) labelView.target).setBackgroundResource(active ? 2131230831 : 2131230891);
    }

    /**
     * Set the on-click listener
     */
    public void setOnChildItemClickListener(View.OnClickListener listener) {
        ((TextView) labelView.target).setOnClickListener(listener);
    }

    public FilterTabView(Context context) {
        super(context);
    }
}
