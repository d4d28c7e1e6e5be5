/*
 * Search bar view that wraps an inflated layout holding a text field, a cancel button, and an
 * optional back button and search icon. Text edits go through afterTextChanged. When delaying is
 * on, it posts a task after 500 ms and removes the previous one, so only the last edit in a quick
 * burst runs. When delaying is off, it calls the text listener directly. It also shows the cancel
 * button only while the field holds text. Enter in the field sends the trimmed text to onSearch,
 * and the cancel button clears the field and then notifies the cancel listener.
 */
package com.bratatro.mooreader.library.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import app.widget.ResourceIds;

import search.SearchListener;
import search.SearchTextListener;
import com.bratatro.mooreader.R;

public class MooSearchView extends RelativeLayout implements TextWatcher, View.OnKeyListener, View.OnClickListener {

    /**
     * Read once from attribute index 0 of the ResourceIds.idGroupH style set; later setHint calls
     * change only the field, not this value.
     */
    public final String hint;
    public EditText searchEditText;
    public ImageView cancelButton;
    public View backButton;
    public View searchIcon;
    public SearchListener cancelClickListener;
    public SearchTextListener textChangedListener;
    public boolean delayInvoke;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Task posted for the latest edit, kept so that the next edit can remove it from the handler
     * before it runs.
     */
    public SearchTextTask pendingSearchTask;

    public enum STATE {CLICK_ONLY, TYPING}

    public MooSearchView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.idGroupH, 0, 0);
        // The hint must be read before setupEditText, which applies it to the field.
        hint = array.getString(0);
        array.recycle();
        // Inflating with attachToRoot true returns this view, so the lookups in both setup methods
        // run against the inflated children.
        setupEditText(LayoutInflater.from(context).inflate(R.layout.view_moo_search, this, true));
        setupCancelButton(this);
        // Debouncing is on by default; setDelayInvoke(false) switches to direct listener calls.
        delayInvoke = true;
    }

    private void setupCancelButton(View view) {
        cancelButton = view.findViewById(R.id.moo_search_cancel);
        cancelButton.setOnClickListener(this);
        backButton = view.findViewById(R.id.moo_search_back);
        // Either of these two may be missing from the layout; setBackIconVisible and
        // setOnBackClickListener check them for null before use.
        searchIcon = view.findViewById(R.id.moo_search_icon);
    }

    private void setupEditText(View v) {
        searchEditText = v.findViewById(R.id.moo_search_edit_text);
        searchEditText.setHint(hint);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnKeyListener(this);
    }

    public void setText(String text) {
        searchEditText.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.moo_search_cancel) {
            // Setting empty text fires afterTextChanged, which hides the cancel button and takes
            // the same delayed or direct path with empty text, all before the cancel listener
            // runs.
            searchEditText.setText("");
            if (cancelClickListener != null) {
                cancelClickListener.onCancel();
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

        handler.removeCallbacks(pendingSearchTask);
        // A new task is built on every edit even when delaying is off; in that branch it is only
        // held and never posted.
        pendingSearchTask = new SearchTextTask(this, s, 12, false);
        if (delayInvoke) {
            handler.postDelayed(pendingSearchTask, 500L);
        } else if (textChangedListener != null) {
            textChangedListener.afterTextChanged(s);
        }

        if (s.length() > 0) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_ENTER) {
            // Example: "  moo " becomes "moo"; text of only spaces trims to empty, so the key is
            // not consumed.
            String keyword = searchEditText.getText().toString().trim();
            if (keyword.length() > 0 && textChangedListener != null) {
                textChangedListener.onSearch(keyword);
                return true;
            }
        }
        // Returning false leaves the key to the field's default handling.
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void setOnSearchCancelClickListener(SearchListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setOnSearchTextChangedListener(SearchTextListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public Editable getText() {
        return searchEditText.getText();
    }

    public void setHint(String hint) {
        searchEditText.setHint(hint);
    }

    public void setBackIconVisible(boolean visible) {
        if (backButton != null) {
            backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (searchIcon != null) {
            // With the back button shown, the icon sits flush left; with it hidden, the icon gets
            // the side padding on both sides. Right padding is the side padding either way.
            int paddingLeft = visible ? 0 : getResources().getDimensionPixelSize(R.dimen.search_view_side_padding);
            int padddingRight = getResources().getDimensionPixelSize(R.dimen.search_view_side_padding);
            searchIcon.setPadding(paddingLeft, searchIcon.getPaddingTop(), padddingRight, searchIcon.getPaddingBottom());
        }
    }

    public void setDelayInvoke(boolean delayInvoke) {
        this.delayInvoke = delayInvoke;
    }

    public void setSelection(int index) {
        searchEditText.setSelection(index);
    }

    public void setState(STATE state) {
        switch (state) {
            case CLICK_ONLY:
            // Any state other than TYPING hides the field; INVISIBLE keeps its layout space.
            default:
                searchEditText.setVisibility(View.INVISIBLE);
                break;
            case TYPING:
                searchEditText.setVisibility(View.VISIBLE);
                // This makes the whole search view focusable, not only the field.
                setFocusable(true);
                break;
        }

    }

    public void setOnBackClickListener(View.OnClickListener clickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
        }
    }
}
