/*
 * Drives one search-screen list whose content depends on the MooSearch.SearchType given at
 * construction: suggestions, history keywords, books or filter entries. The constructor stores the
 * data in the one list field that matches the type's ordinal. getItemCount, onCreateViewHolder and
 * onBindViewHolder all switch on that same ordinal, so the type fixes the list, layout and holder
 * for the adapter's lifetime. Each bound row gets this adapter as its click listener and its
 * position as the view tag. onClick reads the tag back, looks the entry up in the host
 * SearchFragment's lists, starts a search, filter, suggestion or book details screen, and then
 * hides the soft keyboard.
 */
package store.search.results;

import android.text.Spannable;
import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.notification.SearchFragment;
import app.reader3.HistoryItem;
import app.reader3.Suggestion;
import app.reader3.TextTriple;
import app.utils.AppHelper;
import logging.Logger2;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.Classes.MooBookV2;
import com.bratatro.mooreader.Classes.MooSearch;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.bratatro.mooreader.library.store.filter_book_list.BookFilter;

import java.util.ArrayList;
import java.util.Objects;

public final class SearchResultsAdapter extends BaseAdapter2 implements View.OnClickListener {
    public ArrayList books;
    public ArrayList historyItems;
    public ArrayList suggestionItems;
    public ArrayList filterItems;
    public final MooSearch.SearchType searchType;
    /**
     * Both fields hold the same fragment passed to the constructor.
     */
    public final SearchFragment host, fragment;

    // Search type ordinals: 0 suggestions, 1 history, 2 books, 3 filters
    public SearchResultsAdapter(SearchFragment fragment2, MooSearch.SearchType type, Object data) {
        searchType = type;
        host = fragment2;
        fragment = fragment2;
        // Every branch breaks, so the position of default does not matter: ordinal 2 and any
        // ordinal above 3 store the data as books.
        switch (type.ordinal()) {
            case 0:
                suggestionItems = (ArrayList) data;
                break;
            default:
                books = (ArrayList) data;
                break;
            case 1:
                historyItems = (ArrayList) data;
                break;
            case 3:
                filterItems = (ArrayList) data;
                break;
        }
    }

    @Override
    public int getItemCount() {
        int size;
        // Counts only the list the constructor filled for this ordinal; the other lists stay
        // unset.
        switch (searchType.ordinal()) {
            case 0:
                size = suggestionItems.size();
                break;
            case 2:
                size = books.size();
                break;
            case 1:
                size = historyItems.size();
                break;
            case 3:
                size = filterItems.size();
                break;
            default:
                size = books.size();
        }
        return size;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int i) {
        switch (searchType.ordinal()) {
            case 0: {
                SuggestionViewHolder vh = (SuggestionViewHolder) holder;
                View rootView = vh.rootView;
                rootView.setOnClickListener(this);
                // The position is stored as the view's tag so onClick can read it back; rebinding
                // a recycled row overwrites it.
                rootView.setTag(i);
                Suggestion suggestion = (Suggestion) suggestionItems.get(i);
                final TextView item = vh.labelText;
                final TextView icon = vh.iconText;
                // The fragment is reached through the holder's adapter reference, to load the icon
                // font from the app's assets.
                Fragment hostFragment = vh.adapter.fragment;
                Typeface iconFont = Typeface.createFromAsset(hostFragment.getContext().getAssets(), "fonts/rm-app-icon.ttf");
                String query = suggestion.query;
                String value = suggestion.value;

                // Highlight the typed query inside the suggestion
                int iHighlight = value.toLowerCase().indexOf(query.toLowerCase());
                // Only the first match is coloured. Both the value and the query are lowercased.
                // Example: value "Deep Sea" with query "sea" gives index 5 and a span from 5 to 8.
                if (iHighlight >= 0) {
                    SpannableString spannable = new SpannableString(value);
                    TypedValue typedValue = new TypedValue();
                    hostFragment.getContext().getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
                    int colorAccent = typedValue.data;
                    spannable.setSpan(new ForegroundColorSpan(colorAccent), iHighlight, iHighlight + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    item.setText(spannable);
                } else {
                    item.setText(value);
                }

                icon.setTypeface(iconFont);
                // The glyph depends on the suggestion type. An unknown type clears the text so a
                // recycled row does not keep the previous glyph.
                switch (suggestion.type) {
                    case "book":
                        icon.setText("\uea01");
                        break;
                    case "contributor":
                        icon.setText("\uea0b");
                        break;
                    case "publisher":
                        icon.setText("\uea09");
                        break;
                    default:
                        icon.setText("");
                        break;
                }
            }
            break;
            case 2: {
                BookViewHolder vh = (BookViewHolder) holder;
                View rootView = vh.rootView;
                rootView.setOnClickListener(this);
                rootView.setTag(i);
                // Entries in the books list are read as MooBookV2.
                MooBookV2 book = (MooBookV2) books.get(i);
                TextView item = vh.titleText;
                item.setText(book.title);
                item = vh.authorText;
                item.setText(book.author);
                item = vh.detailText;
                item.setText(book.shortDescription);
                vh.coverImage.loadImage(book.coverUrl);
            }
            break;
            case 1: {
                LabelViewHolder vh = (LabelViewHolder) holder;
                View rootView = vh.rootView;
                rootView.setOnClickListener(this);
                rootView.setTag(i);
                // Display and select history items
                vh.labelText.setText(((HistoryItem) historyItems.get(i)).keyword);
                final ImageView iconView = vh.iconImage;
                // The icon view may be absent from the inflated layout, and then only the label is
                // set.
                if (iconView != null)
                    iconView.setImageResource(R.drawable.mooreader_icons8_search_history_24);
            }
            break;
            case 3: {
                LabelViewHolder vh = (LabelViewHolder) holder;
                View rootView = vh.rootView;
                rootView.setOnClickListener(this);
                rootView.setTag(i);
                // Display and select the filter items
                TextTriple item1 = (TextTriple) filterItems.get(i);
                vh.labelText.setText(item1.label);
                if (vh.iconImage != null) vh.iconImage.setImageResource(R.drawable.mooreader_filter_black_24);
            }
            break;
        }
    }

    /**
     * The view type argument is ignored and the search type alone picks the layout. For example,
     * ordinal 1 or 3 inflates common_department_item with a LabelViewHolder.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
        LayoutInflater inflater;
        View rootView;
        BaseViewHolder vh;
        switch (searchType.ordinal()) {
            case 2:
                inflater = LayoutInflater.from(viewGroup.getContext());
                rootView = inflater.inflate(
                        R.layout.home_store_book_item
                        , viewGroup
                        , false
                );
                vh = new BookViewHolder(rootView);
                return vh;
            case 1:
            case 3:
                inflater = LayoutInflater.from(viewGroup.getContext());
                rootView = inflater.inflate(
                        R.layout.common_department_item
                        , viewGroup
                        , false
                );
                vh = new LabelViewHolder(rootView);
                return vh;
            case 0:
                inflater = LayoutInflater.from(viewGroup.getContext());
                rootView = inflater.inflate(
                        R.layout.search_bar_suggestion_item
                        , viewGroup
                        , false
                );
                vh = new SuggestionViewHolder(this, rootView);
                return vh;
            default:
                // No holder exists for an ordinal outside 0 to 3.
                return null;
        }
    }

    @Override
    public void onClick(View view) {
        // Get the position by the tag, set in onBindViewHolder()
        int position = (Integer) view.getTag();
        // Each branch reads the host fragment's own list at the tagged position, not this
        // adapter's list, so the host must hold the matching entry at that index.
        switch (searchType.ordinal()) {
            default: {
                // Books, the default branch, open the details screen with the book converted by
                // toBookItem under the "book-tag" extra.
                MooBookV2 book = (MooBookV2) host.results.get(position);
                FragmentActivity activity = host.getActivity();
                Intent intent = new Intent(activity, BookDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("book-tag", book.toBookItem());
                intent.putExtras(bundle);
                // The request code 50010 comes back to the activity's onActivityResult when the
                // details screen finishes.
                host.getActivity().startActivityForResult(intent, 50010);
                // The list id and name are both the keyword with a search_ prefix; for example,
                // keyword "cat" gives "search_cat".
                String listId = "search_" + host.keyword;
                String listName = "search_" + host.keyword;
                Logger2.trace();
                // Analytics is logged only when a Firebase Analytics instance has been set; the
                // details screen has already been started either way.
                if (AppHelper.firebaseAnalytics != null) {
                    try {
                        Bundle itemLevelEvent = new Bundle();
                        ArrayList items = new ArrayList();
                        // One item bundle, carrying the clicked position as "index", is sent in
                        // the "items" list of a select_item event.
                        BaseBundle bookItem = AppHelper.toItemBundle(book.toBookItem());
                        bookItem.putInt("index", position);
                        items.add(bookItem);
                        itemLevelEvent.putParcelableArrayList("items", items);
                        if (listId != null) {
                            itemLevelEvent.putString("item_list_id", listId);
                        }
                        if (listName != null) {
                            itemLevelEvent.putString("item_list_name", listName);
                        }
                        AppHelper.firebaseAnalytics.logEvent("select_item", itemLevelEvent);
                    } catch (Exception e) {
                        // A failure while building or logging the event is only logged, so the
                        // click still completes and the keyboard is still hidden.
                        Logger2.error();
                    }
                }
            }
            break;
            case 1: {
                // History rows look up topKeywords and run a search for the keyword.
                HistoryItem item = (HistoryItem) host.topKeywords.get(position);
                // searchEnabled is cleared before each selection in the history, filter and
                // suggestion branches.
                host.searchEnabled = false;
                host.searchKeyword(item.keyword);
            }
            break;
            case 3: {
                // Filter rows read the host's history list as TextTriple entries.
                TextTriple item = (TextTriple) host.history.get(position);
                host.searchEnabled = false;
                // An empty value marks a bare keyword. Otherwise the entry is replayed as a
                // suggestion built from its key (the id), value (the type) and label (the text).
                if (item.value.equals("")) {
                    host.searchKeyword(item.label);
                } else {
                    // Throws NullPointerException if the host has no presenter, before the
                    // suggestion is dispatched.
                    Objects.requireNonNull(host.presenter);
                    host.onSuggestionSelected(new Suggestion("", item.key, item.value, item.label));
                }
            }
            break;
            case 0: {
                Suggestion sugg = (Suggestion) host.suggestions.get(position);
                host.searchEnabled = false;
                // Contributor and publisher suggestions open a filter fragment on that id, book
                // suggestions open details, and any other type goes back to the host as a selected
                // suggestion.
                switch (((Suggestion) host.suggestions.get(position)).type) {
                    case "contributor":
                        host.showFilterFragment(new BookFilter(sugg.id, sugg.value, "contributors"));
                        break;
                    case "book":
                        // Only bookId is set on this item before it is passed to the details
                        // screen.
                        MooBookItem book = new MooBookItem();
                        book.bookId = sugg.id;
                        FragmentActivity activity = host.getActivity();
                        Intent intent = new Intent(activity, BookDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("book-tag", book);
                        intent.putExtras(bundle);
                        host.getActivity().startActivityForResult(intent, 50010);
                        break;
                    case "publisher":
                        host.showFilterFragment(new BookFilter(sugg.id, sugg.value, "publishers"));
                        break;
                    default:
                        host.onSuggestionSelected(sugg);
                        break;
                }
            }
        }

        // Hide the soft keyboard
        View view2 = host.getActivity().getCurrentFocus();
        // getCurrentFocus returns null when nothing has focus, and then the keyboard is left as it
        // is; this step runs after every branch.
        if (view2 != null) {
            InputMethodManager imm = (InputMethodManager) host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
        }
    }
}
