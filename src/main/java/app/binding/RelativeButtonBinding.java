/*
 * Binds one Button inside a RelativeLayout root through three entry points, each checking a
 * different set of required child views. Only the button and the root are kept; the other views
 * are checked for presence and then dropped. A missing view raises NullPointerException naming it,
 * and the root must be a RelativeLayout for the cast.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.support.ReaderUtils;

import com.bratatro.mooreader.R;

public final class RelativeButtonBinding {
    public final Button button;
    public final RelativeLayout rootLayout;

    public RelativeButtonBinding(RelativeLayout rootLayout, Button button) {
        this.rootLayout = rootLayout;
        this.button = button;
    }

    /**
     * Requires only backButton.
     */
    public static RelativeButtonBinding bind(View view) {
        Button findViewById = (Button) ReaderUtils.findViewByIdRecursive(view, R.id.backButton);
        if (findViewById == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.backButton)));
        }
        return new RelativeButtonBinding((RelativeLayout) view, findViewById);
    }

    public static RelativeButtonBinding bindAlternate(View view) {
        Button findViewById = (Button) ReaderUtils.findViewByIdRecursive(view, R.id.btnStore);
        if (findViewById != null && ((TextView) ReaderUtils.findViewByIdRecursive(view, R.id.txtContents)) != null) {
            return new RelativeButtonBinding((RelativeLayout) view, findViewById);
        }
        // If the button was found, the failing view must be txtContents; otherwise btnStore is
        // named. Since the button is tested first, btnStore is reported when both are missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(!(findViewById == null) ? R.id.txtContents : R.id.btnStore)));
    }

    /**
     * Checks btnSubscription, then subLayout, then one more TextView, moving id ahead of each
     * check so the exception names the first one missing.
     */
    public static RelativeButtonBinding bindThird(View view) {
        // id of the view checked last, reported when it is missing
        int id = R.id.btnSubscription;
        Button findViewById = (Button) ReaderUtils.findViewByIdRecursive(view, R.id.btnSubscription);
        if (findViewById != null) {
            id = R.id.subLayout;
            if ((LinearLayout) ReaderUtils.findViewByIdRecursive(view, R.id.subLayout) != null) {
                id = 2131298848;
                if ((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298848) != null) {
                    return new RelativeButtonBinding((RelativeLayout) view, findViewById);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
