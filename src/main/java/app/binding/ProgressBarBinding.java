package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.support.ReaderUtils;

/**
 * Keeps the bound view as a RelativeLayout. The child looked up by each bind method must exist;
 * the progress bar binds keep it as progressView.
 */
public final class ProgressBarBinding {
    public final RelativeLayout rootLayout;

    /** The progress bar inside, kept by the binds that look one up. */
    public View progressView;


    public ProgressBarBinding(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    /**
     * Requires a LinearLayout child with the given id. The passed view must itself be a
     * RelativeLayout, or the cast throws ClassCastException.
     */
    public static ProgressBarBinding bindLinearLayout(final View view) {
        final LinearLayout rootLayout = (LinearLayout) ReaderUtils.findChildViewById(view, 2131297677);
        if (rootLayout != null) {
            return new ProgressBarBinding((RelativeLayout) view);
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(2131297677)));
    }


    /**
     * Requires a ProgressBar child with the given id, and the passed view must be a
     * RelativeLayout.
     */
    public static ProgressBarBinding bindProgressBar(final View view) {
        final ProgressBar rootLayout = (ProgressBar) ReaderUtils.findChildViewById(view, 2131297920);
        if (rootLayout != null) {
            ProgressBarBinding binding = new ProgressBarBinding((RelativeLayout) view);
            binding.progressView = rootLayout;
            return binding;
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(2131297920)));
    }

    public static ProgressBarBinding bindLoadingBar(final View view) {
        final ProgressBar rootLayout = (ProgressBar) ReaderUtils.findChildViewById(view, 2131297920);
        if (rootLayout != null) {
            ProgressBarBinding binding = new ProgressBarBinding((RelativeLayout) view);
            binding.progressView = rootLayout;
            return binding;
        }

        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(2131297920)));
    }


    /**
     * The loading block included by the screens (bind), by the record footers (bindInclude) and by
     * the highlights list (bindEmptyState): the same lookup as bindLoadingBar.
     */
    public static ProgressBarBinding bind(final View view) {
        return bindLoadingBar(view);
    }

    public static ProgressBarBinding bindInclude(final View view) {
        return bindLoadingBar(view);
    }

    public static ProgressBarBinding bindEmptyState(final View view) {
        return bindLoadingBar(view);
    }
}
