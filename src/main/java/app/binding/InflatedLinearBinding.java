/*
 * Inflates the library aggregation module layout with no parent and checks that six child views
 * exist before wrapping its root. The checks run in a fixed order, and a variable tracks which
 * view is being checked so the exception names the first one missing. Only the root LinearLayout
 * is kept in the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.support.ReaderUtils;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.MooImageView;

public final class InflatedLinearBinding {
    public final LinearLayout rootLayout;

    public InflatedLinearBinding(LinearLayout linearLayout) {
        this.rootLayout = linearLayout;
    }

    /**
     * With a null parent and attachToRoot false, the inflater returns the layout's own root view,
     * which must be a LinearLayout for the cast on success.
     */
    public static InflatedLinearBinding inflate(LayoutInflater layoutInflater) {
        View inflate = layoutInflater.inflate(R.layout.library_aggregation_module, null, false);
        // id of the view checked last, reported when it is missing
        int id = R.id.ic_arrow_white;
        if ((ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.ic_arrow_white) != null) {
            id = R.id.books_iv;
            if ((MooImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.books_iv) != null) {
                id = R.id.flowLayout;
                if ((RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.flowLayout) != null) {
                    id = R.id.library_aggregation_module_read;
                    if ((TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.library_aggregation_module_read) != null) {
                        id = R.id.library_aggregation_module_title;
                        if ((TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.library_aggregation_module_title) != null) {
                            id = R.id.library_aggregation_module_title_init_letter;
                            if ((TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.library_aggregation_module_title_init_letter) != null) {
                                return new InflatedLinearBinding((LinearLayout) inflate);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a check fails. For example, if books_iv is missing, id was set to
        // R.id.books_iv just before that check, so its resource name is the one reported.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }
}
