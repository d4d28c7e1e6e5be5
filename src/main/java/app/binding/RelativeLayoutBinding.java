/*
 * Checks that a RelativeLayout root contains its required children and keeps only the root. bind
 * requires titleLayout; bindAlternate requires bookshelfButton and txtContents. A missing view
 * raises NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.support.ReaderUtils;

import com.bratatro.mooreader.R;

public final class RelativeLayoutBinding {
    public final RelativeLayout rootLayout;

    public RelativeLayoutBinding(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public static RelativeLayoutBinding bind(View view) {
        if ((LinearLayout) ReaderUtils.findViewByIdRecursive(view, R.id.titleLayout) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.titleLayout)));
        }
        return new RelativeLayoutBinding((RelativeLayout) view);
    }

    public static RelativeLayoutBinding bindAlternate(View view) {
        ImageView findViewById = (ImageView) ReaderUtils.findViewByIdRecursive(view, R.id.bookshelfButton);
        if (findViewById != null && ((TextView) ReaderUtils.findViewByIdRecursive(view, R.id.txtContents)) != null) {
            return new RelativeLayoutBinding((RelativeLayout) view);
        }
        // The ImageView is tested first, so bookshelfButton is the one reported when both views
        // are missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(!(findViewById == null) ? R.id.txtContents : R.id.bookshelfButton)));
    }
}
