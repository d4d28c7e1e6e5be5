/*
 * Callbacks for highlight card buttons. ActionClickListener passes each one the clicked view with
 * the highlight in its tag.
 */
package highlights;

import android.view.View;

public interface HighlightExtendedActionListener {
    void onAnnotationButtonClicked(View highlightView);

    void onCopyButtonClicked(View highlightView);

    void onDeleteButtonClicked(View highlightView);

    void onOpenButtonClicked(View highlightView);

    void onShareButtonClicked(View highlightView);
}
