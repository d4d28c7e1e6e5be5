/*
 * Handles each change in one of the six code fields. It hides both result layouts, moves focus
 * forward after a single character is inserted, and whitens all six boxes when a change only
 * removes text. Once every field holds text, it joins them into a link and asks the hosting
 * CustomScannerActivity to check it, with a MultiDispatch as the callback.
 */
package app.profile;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratatro.mooreader.library.user.CustomScannerActivity;

import app.bookshelf3.MultiDispatch;
import logging.Logger2;

public final class CodeTextWatcher implements TextWatcher {
    public final CodeInputFragment fragment;
    /**
     * The field's position in codeFields, from 0 to 5. It comes from the loop in onViewCreated.
     */
    public final int index;

    public CodeTextWatcher(CodeInputFragment codeInputFragment, int index) {
        this.fragment = codeInputFragment;
        this.index = index;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // Only logs. All the work happens in onTextChanged.
        Logger2.log();
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Logger2.log();
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String str;
        Logger2.log();
        ((LinearLayout) this.fragment.binding.unownedBadges).setVisibility(View.INVISIBLE);
        ((LinearLayout) this.fragment.binding.allBadges).setVisibility(View.INVISIBLE);
        // count is the number of characters just inserted, so exactly one moves focus to the next
        // field. Index 5 is the last field, and index+1 would run past the array, so it is
        // excluded.
        if (count == 1 && this.index != 5) {
            this.fragment.codeFields[this.index + 1].requestFocus();
        }
        // A count of 0 means the change inserted nothing, as on a deletion or a clear, so every
        // box returns to a white background.
        if (count == 0) {
            ((RelativeLayout) this.fragment.binding.pendingBadges).setBackgroundColor(Color.parseColor("#FFFFFF"));
            ((RelativeLayout) this.fragment.binding.adapter).setBackgroundColor(Color.parseColor("#FFFFFF"));
            ((RelativeLayout) this.fragment.binding.disposable).setBackgroundColor(Color.parseColor("#FFFFFF"));
            ((RelativeLayout) this.fragment.binding.loadingView).setBackgroundColor(Color.parseColor("#FFFFFF"));
            ((RelativeLayout) this.fragment.binding.emptyView).setBackgroundColor(Color.parseColor("#FFFFFF"));
            ((RelativeLayout) this.fragment.binding.progressMetaById).setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // Any empty field stops here, so the link is built only when all six fields have text.
        // Every field's watcher runs this check, so the last field to be filled triggers the
        // request, whichever field that is.
        if (((EditText) this.fragment.binding.listenerRef).getText().toString().equals("") || ((EditText) this.fragment.binding.badgeSlotA).getText().toString().equals("") || ((EditText) this.fragment.binding.activity).getText().toString().equals("") || ((EditText) this.fragment.binding.selectedBadge).getText().toString().equals("") || ((EditText) this.fragment.binding.badgeGroups).getText().toString().equals("") || ((EditText) this.fragment.binding.ownedList).getText().toString().equals("")) {
            return;
        }
        // All six fields are filled: build the short link as XXX-XXX
        str = "https://short.example/q/"
                + ((EditText) this.fragment.binding.listenerRef).getText().toString()
                + ((EditText) this.fragment.binding.badgeSlotA).getText().toString()
                + ((EditText) this.fragment.binding.activity).getText().toString()
                + "-"
                + ((EditText) this.fragment.binding.selectedBadge).getText().toString()
                + ((EditText) this.fragment.binding.badgeGroups).getText().toString()
                + ((EditText) this.fragment.binding.ownedList).getText().toString();
        ((CustomScannerActivity) this.fragment.getActivity()).checkScannedUrl(1, new MultiDispatch(this, 24), str);
    }
}
