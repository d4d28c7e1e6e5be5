package app.melvazo;

import android.view.View;

/**
 * MelvaZoFragment's buttons. Kind 0, the empty view's retry button, loads the first page again
 * for the fragment's book.
 */
public final class MelvaZoClickListener implements View.OnClickListener {
    public final MelvaZoFragment fragment;
    public final int kind;

    public MelvaZoClickListener(MelvaZoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MelvaZoViewModel viewModel = fragment.viewModel;
                viewModel.bookId = fragment.bookId;
                viewModel.fetchHighlights(0);
                return;
            default:
                return;
        }
    }
}
