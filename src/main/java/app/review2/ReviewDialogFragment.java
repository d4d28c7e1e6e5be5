/*
 * Shows a bottom sheet of five option rows and forwards a tap on any row to an outside listener.
 * onCreateView inflates the layout and binds the five LinearLayouts into a ViewTransformer,
 * throwing with the resource name of the first id it cannot find. onViewCreated gives each row a
 * BadgeClickListener with code 22 that points back at this fragment. onClick passes the tapped
 * view to listener, drops the binding and dismisses. listener must be set before any tap, as
 * ReviewDetailClickListener does before show.
 */
package app.review2;

import app.oblanex.ViewTransformer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.galvilix.BadgeClickListener;
import app.support.ReaderUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ReviewDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public ViewTransformer binding;
    public View.OnClickListener listener;

    @Override
    public final void onClick(View view) {
        // The tapped view is passed on unchanged.
        listener.onClick(view);
        // The binding is cleared before dismiss. onViewCreated reads binding, so it relies on
        // onCreateView having built a new one.
        binding = null;
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(2131493127, container, false);
        // missingId is set to each id just before that id is looked up, so the exception names the
        // lookup that came back null. If the first three rows are found and the fourth is not,
        // missingId is 2131296487.
        int missingId = 2131296484;
        LinearLayout origin = (LinearLayout) ReaderUtils.findViewByIdRecursive(root, 2131296484);
        if (origin != null) {
            missingId = 2131296485;
            LinearLayout forwardMatrix = (LinearLayout) ReaderUtils.findViewByIdRecursive(root, 2131296485);
            if (forwardMatrix != null) {
                missingId = 2131296486;
                LinearLayout inverseMatrix = (LinearLayout) ReaderUtils.findViewByIdRecursive(root, 2131296486);
                if (inverseMatrix != null) {
                    missingId = 2131296487;
                    LinearLayout screenMatrixHolder = (LinearLayout) ReaderUtils.findViewByIdRecursive(root, 2131296487);
                    if (screenMatrixHolder != null) {
                        missingId = 2131296488;
                        LinearLayout scratchBuffer = (LinearLayout) ReaderUtils.findViewByIdRecursive(root, 2131296488);
                        if (scratchBuffer != null) {
                            // The inflated root must be a RelativeLayout, or this cast throws.
                            RelativeLayout layout = (RelativeLayout) root;
                            this.binding = new ViewTransformer(layout, origin, forwardMatrix, inverseMatrix, screenMatrixHolder, scratchBuffer, 13);

                            return layout;
                        }
                    }
                }
            }
        }

        // The message uses the resource name rather than the bare number.
        String resName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // All five rows get separate listeners with the same code, so the row is told apart only
        // by the view passed to onClick.
        super.onViewCreated(view, savedInstanceState);
        ((LinearLayout)this.binding.origin).setOnClickListener(new BadgeClickListener(this, 22));
        ((LinearLayout)this.binding.inverseMatrix).setOnClickListener(new BadgeClickListener(this, 22));
        ((LinearLayout)this.binding.screenMatrixHolder).setOnClickListener(new BadgeClickListener(this, 22));
        ((LinearLayout)this.binding.forwardMatrix).setOnClickListener(new BadgeClickListener(this, 22));
        ((LinearLayout)this.binding.scratchBuffer).setOnClickListener(new BadgeClickListener(this, 22));
    }
}
