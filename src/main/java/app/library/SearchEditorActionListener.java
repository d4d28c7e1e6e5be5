/*
 * Adds the text in the fragment's tag field as a new tag when the keyboard's done action fires,
 * skipping empty text and tags already present. It always returns false, so the action is not
 * reported as consumed.
 */
package app.library;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Objects;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final TagManageFragment owner;

    public SearchEditorActionListener(TagManageFragment fragment) {
        this.owner = fragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        TagManageFragment fragment = this.owner;
        // 6 is the IME "done" action
        if (actionId == 6) {
            Editable text = ((AppCompatEditText) fragment.binding.libraryHost).getText();
            // A null Editable throws here instead of adding a tag.
            Objects.requireNonNull(text);
            String newTag = text.toString();
            if (!newTag.isEmpty() && fragment.isUniqueTag(newTag)) {
                fragment.addNewTag(newTag);
            }
        } else {
            fragment.getClass();
        }
        return false;
    }
}
