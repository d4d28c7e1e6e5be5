/*
 * Drives a group row that can be expanded or collapsed, using a collapse icon, a group label and a
 * row container taken from the views holder, which must be assigned before any method runs. The
 * expanded state is stored as a Boolean tag on the icon and becomes an up or down arrow only when
 * setItemSelected runs, so setExpanded should come first.
 */
package annotation;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.reader4.ReaderHelper;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;

public final class ExpandableGroupView extends LinearLayout {
    public ReaderHelper views;

    public ExpandableGroupView(Context context) {
        super(context);
    }

    public void setCollapseButtonVisiable(boolean visiable) {
        ((BasicIconImage) this.views.primary).setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Only records the flag on the icon; the arrow image is not redrawn until setItemSelected is
     * called.
     */
    public void setExpanded(boolean expanded) {
        ((BasicIconImage) this.views.primary).setTag(Boolean.valueOf(expanded));
    }

    public void setItemSelected(boolean state) {
        int idRes = state ? R.drawable.bg_catalog_blue_trans_select : R.drawable.bg_catalog_trans_select;
        ((LinearLayout) this.views.tertiary).setBackgroundResource(idRes);
        try {
            // If no tag was ever set, unboxing null throws, the trace is printed and the arrow
            // keeps its old image, while the background set above stays.
            if (((Boolean) ((BasicIconImage) this.views.primary).getTag()).booleanValue()) {
                ((BasicIconImage) this.views.primary).setImageResource(R.drawable.ic_expand_less_white_24px);
                return;
            }
            ((BasicIconImage) this.views.primary).setImageResource(R.drawable.ic_expand_more_white_24px);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnCollapseButtonClickListener(OnClickListener listener) {
        ((BasicIconImage) this.views.primary).setOnClickListener(listener);
    }

    public void setOnGroupItemClickListener(OnClickListener listener) {
        ((TextView) this.views.secondary).setOnClickListener(listener);
    }
}
