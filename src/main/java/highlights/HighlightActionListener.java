package highlights;

import android.view.View;

/**
 * Each callback gets the clicked view, and its tag holds the BratatroHighlight.
 */
public interface HighlightActionListener {
    void onAnnotationButtonClicked(View highlightView);

    void onDeleteButtonClicked(View highlightView);

    void onOpenButtonClicked(View highlightView);

    void onShareButtonClicked(View highlightView);
}
