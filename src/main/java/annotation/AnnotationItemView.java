/*
 * Wraps an annotation row whose buttons are reached through a binding, and marks every
 * case-insensitive occurrence of a search keyword in a piece of text with a background color.
 */
package annotation;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.LinearLayout;

import com.bratatro.mooreader.Classes.BasicIconImage;

import app.binding.ItemAnnotationBinding;

import java.util.Locale;

public final class AnnotationItemView extends LinearLayout {
    /**
     * The constructor shown does not assign this, and the three listener setters dereference it,
     * so it must be set before any of them is called.
     */
    public ItemAnnotationBinding binding;

    /**
     * Returns the text unchanged when keyword is null or blank, otherwise a SpannableString with
     * one span per match; for text "Abcabc" and keyword "bc" the matches at 1 and 4 give spans
     * [1,3) and [4,6).
     */
    public final CharSequence highlightMatches(String text, String keyword) {
        if (text == null || keyword == null || keyword.trim().isEmpty()) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // Both strings are lowercased with Locale.ROOT, so matching ignores case the same way on
        // every device; offsets found in lowerText are applied to the original, and Math.min keeps
        // an end inside it if lowercasing changed the length.
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        int start = lowerText.indexOf(lowerKeyword);
        int len = lowerKeyword.length();
        while (start >= 0) {
            int end = Math.min(start + len, spannable.length());
            spannable.setSpan(
                    new BackgroundColorSpan(ContextCompat.getColor(getContext(), 2131099839)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes at the end of the last match, so matches never overlap: "aaa"
            // with keyword "aa" gets a single span.
            start = lowerText.indexOf(lowerKeyword, end);
        }
        return spannable;
    }

    public void setOnDeleteButtonClickListener(android.view.View.OnClickListener listener) {
        this.binding.deleteButton.setOnClickListener(listener);
    }

    public void setOnEditAnnotationButtonClickListener(android.view.View.OnClickListener listener) {
        this.binding.editAnnotationButton.setOnClickListener(listener);
    }

    public void setOnShareAnnotationButtonClickListener(android.view.View.OnClickListener listener) {
        this.binding.shareButton.setOnClickListener(listener);
    }

    public AnnotationItemView(Context context) {
        super(context);
    }
}
