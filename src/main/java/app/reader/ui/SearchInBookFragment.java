/*
 * Drives in-book search in the reader. The user types into a MooSearchView, and onSearch clears
 * the shared results list and shows the footer progress bar. When the host is a ReaderActivity, it
 * also starts a BackgroundTask on a new thread with the query. An empty field switches to a panel
 * of recent queries for this book, which are kept in SharedPreferences as a JSON array and
 * reloaded by loadHistory. Nearly every method reads the binding built in onCreateView;
 * onDestroyView clears it, and the text and visibility callbacks check for that.
 */
package app.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.oblanex.TrailRecordBinding;
import app.oblanex.ViewTransformer;
import app.binding.ProgressBarBinding;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.pagination.BackgroundTask;
import app.support.ReaderUtils;
import app.sync.ImageStore;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.store.view.MooSearchView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import search.SearchTextListener;

/**
 * 书内搜索Fragment
 */
public class SearchInBookFragment extends BaseLibraryFragment implements SearchTextListener {

    /**
     * Passed to the results adapter in onCreateView, so it must be set before the view is created
     * for the adapter to get it.
     */
    public ReaderActivity readerActivity;

    /**
     * View binding built in onCreateView; null before that and after onDestroyView.
     */
    public TrailRecordBinding binding;

    /**
     * Holds the results list by reference, so changes to results appear after
     * notifyDataSetChanged.
     */
    public SearchResultAdapter resultsAdapter;
    /**
     * The attaching context, cast in onAttach.
     */
    public ReaderHandle host;
    /**
     * Created lazily by updateEmptyState the first time there is history to show.
     */
    public MultiTypeAdapter historyAdapter;
    /**
     * Suffix of this book's history key; without it, history is neither loaded nor saved.
     */
    public String bookId;
    /**
     * Recent queries, newest first, stored as plain strings and handed to JSONArray when saving.
     */
    public final ArrayList history = new ArrayList();
    /**
     * Search results shared with resultsAdapter; cleared on each new search and whenever the field
     * empties.
     */
    public final ArrayList results = new ArrayList();

    public SearchInBookFragment() {
        new ArrayList<>();
    }

    /**
     * 执行搜索
     */
    @Override
    public void onSearch(String searchText) {
        // Null or blank queries do nothing; everything after this works on the trimmed text.
        if (searchText != null && !searchText.trim().isEmpty()) {
            searchText = searchText.trim();
            // The field is rewritten only when its trimmed text differs, so a query typed by hand
            // is left as it is.
            if (!searchText.equals(((MooSearchView) this.binding.accentStates).getText().toString().trim())) {
                ((MooSearchView) this.binding.accentStates).setText(searchText);
            }
            // Old hits are cleared and the adapter is told at once, so they disappear before the
            // new search starts; the adapter then gets the new query.
            results.clear();
            resultsAdapter.notifyDataSetChanged();
            resultsAdapter.query = searchText.trim();
            ((ProgressBarBinding) this.binding.footerBinding).rootLayout.setVisibility(View.VISIBLE);
            // The search runs only when the host is a ReaderActivity; otherwise the list stays
            // empty with the footer progress showing.
            androidx.fragment.app.FragmentActivity activity = getActivity();
            if (activity instanceof ReaderActivity) {
                final String staticSearchText = searchText;
                final ReaderActivity readerActivity = (ReaderActivity) activity;
                new Thread(new BackgroundTask(this, readerActivity, staticSearchText, 2)).start();
            }
            // Hiding the keyboard is best effort: any failure is printed and ignored.
            try {
                Activity activity2 = getActivity();
                View currentFocus = activity2.getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) activity2.getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((RelativeLayout) ((ViewTransformer) binding.contentBinding).origin).setVisibility(View.GONE);

            // History changes only with a context and a bookId. For example, with [a,b,c,d,e],
            // searching c gives [c,a,b,d,e]; searching f gives [f,a,b,c,d,e], and e is dropped to
            // leave five.
            if (getContext() != null && this.bookId != null && !searchText.trim().isEmpty()) {
                String trim = searchText.trim();
                ArrayList history = this.history;
                history.remove(trim);
                history.add(0, trim);
                if (history.size() > 5) {
                    history.remove(history.size() - 1);
                }
                // apply writes the JSON array under history_in_book_ plus the book id; the
                // in-memory list is already current.
                getContext().getSharedPreferences("reader_search_history", Context.MODE_PRIVATE).edit().putString("history_in_book_" + this.bookId, new JSONArray(history).toString()).apply();
            }
        }
    }

    /**
     * 从本地加载搜索历史记录
     */
    public void loadHistory() {
        // Cleared first, so with no context or bookId the history ends up empty rather than
        // keeping earlier entries.
        this.history.clear();
        if (getContext() != null && this.bookId != null) {
            // A missing key falls back to an empty JSON array, giving an empty history.
            String asmString = getContext().getSharedPreferences("reader_search_history", Context.MODE_PRIVATE).getString("history_in_book_" + this.bookId, "[]");
            try {
                JSONArray jSONArray = new JSONArray(asmString);
                for (int i = 0; i < jSONArray.length(); i++) {
                    this.history.add(jSONArray.getString(i));
                }
            } catch (JSONException e) {
                // Bad JSON is printed, and any entries read before the failure stay in the list.
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新书内搜索结果数量显示
     */
    public void updateResultCount() {
        // Refreshes the list, then shows the current size of results in the count label.
        this.resultsAdapter.notifyDataSetChanged();
        TextView textView = (TextView) this.binding.pressedStates;
        textView.setText("\u5171\u6709 " + this.results.size() + " \u7b46\u641c\u5c0b\u7d50\u679c");
    }

    /**
     * z is true when the search field is empty. In that case the origin panel is shown, with the
     * history section inside it only when there is history; false hides the origin panel.
     */
    public void updateEmptyState(boolean z) {
        if (z) {
            if (history.size() != 0) {
                // The first use creates the history adapter and attaches it to the history
                // recycler; later calls only refresh it.
                RecyclerView.Adapter historyAdapter = this.historyAdapter;
                if (historyAdapter == null) {
                    this.historyAdapter = new MultiTypeAdapter(this);
                    ((RecyclerView) ((ViewTransformer) binding.contentBinding).screenMatrixHolder).setAdapter(this.historyAdapter);
                } else {
                    historyAdapter.notifyDataSetChanged();
                }
                ((RelativeLayout) ((ViewTransformer) binding.contentBinding).forwardMatrix).setVisibility(View.VISIBLE);
            } else {
                ((RelativeLayout) ((ViewTransformer) binding.contentBinding).forwardMatrix).setVisibility(View.GONE);
            }
            ((RelativeLayout) ((ViewTransformer) binding.contentBinding).origin).setVisibility(View.VISIBLE);
            return;
        }
        ((RelativeLayout) ((ViewTransformer) binding.contentBinding).origin).setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The search view's delayed text task can run after the view is gone (binding null).
        if (binding == null) {
            return;
        }
        // An emptied field returns to the history view, drops the old results and resets the
        // count.
        boolean isEmpty = editable.toString().isEmpty();
        updateEmptyState(isEmpty);
        if (isEmpty) {
            this.results.clear();
            updateResultCount();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ReaderHandle, or this cast throws ClassCastException during
        // attach.
        this.host = (ReaderHandle) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppComponent component = getComponent();
        ImageStore imageStore = (ImageStore) component.imageStoreProvider.get();
        BookDataStore dataStore = (BookDataStore) component.dbProvider.get();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Each view is looked up in turn and must exist. i holds the ID being looked up, so the
        // first null falls through to the exception, which names that ID.
        View inflate = layoutInflater.inflate(R.layout.readerui_search_in_book_fragment_0b9, viewGroup, false);
        int i = R.id.readerui_search_in_book_fragment_0b9_material_edit_text;
        MooSearchView materialEditText = (MooSearchView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_search_in_book_fragment_0b9_material_edit_text);
        if (materialEditText != null) {
            i = R.id.readerui_search_in_book_fragment_0b9_find_view_by_id_recursive;
            // The lookups from here through linearLayout search inside this subview rather than
            // the whole layout.
            View findViewByIdRecursive = ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_search_in_book_fragment_0b9_find_view_by_id_recursive);
            if (findViewByIdRecursive != null) {
                i = R.id.readerui_search_in_book_fragment_0b9_button;
                Button button = (Button) ReaderUtils.findViewByIdRecursive(findViewByIdRecursive, R.id.readerui_search_in_book_fragment_0b9_button);
                if (button != null) {
                    i = R.id.readerui_search_in_book_fragment_0b9_progress_bar;
                    ProgressBar progressBar = (ProgressBar) ReaderUtils.findViewByIdRecursive(findViewByIdRecursive, R.id.readerui_search_in_book_fragment_0b9_progress_bar);
                    if (progressBar != null) {
                        i = R.id.readerui_search_in_book_fragment_0b9_text_view;
                        TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(findViewByIdRecursive, R.id.readerui_search_in_book_fragment_0b9_text_view);
                        if (textView != null) {
                            i = R.id.readerui_search_in_book_fragment_0b9_recycler_view;
                            RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(findViewByIdRecursive, R.id.readerui_search_in_book_fragment_0b9_recycler_view);
                            if (recyclerView != null) {
                                i = R.id.readerui_search_in_book_fragment_0b9_recycler_view2;
                                RecyclerView recyclerView2 = (RecyclerView) ReaderUtils.findViewByIdRecursive(findViewByIdRecursive, R.id.readerui_search_in_book_fragment_0b9_recycler_view2);
                                if (recyclerView2 != null) {
                                    i = R.id.readerui_search_in_book_fragment_0b9_relative_layout;
                                    RelativeLayout relativeLayout = (RelativeLayout) ReaderUtils.findViewByIdRecursive(findViewByIdRecursive, R.id.readerui_search_in_book_fragment_0b9_relative_layout);
                                    if (relativeLayout != null) {
                                        i = R.id.readerui_search_in_book_fragment_0b9_relative_layout2;
                                        RelativeLayout relativeLayout2 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(findViewByIdRecursive, R.id.readerui_search_in_book_fragment_0b9_relative_layout2);
                                        if (relativeLayout2 != null) {
                                            i = R.id.readerui_search_in_book_fragment_0b9_text_view2;
                                            TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(findViewByIdRecursive, R.id.readerui_search_in_book_fragment_0b9_text_view2);
                                            if (textView2 != null) {
                                                i = R.id.readerui_search_in_book_fragment_0b9_linear_layout;
                                                LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(findViewByIdRecursive, R.id.readerui_search_in_book_fragment_0b9_linear_layout);
                                                if (linearLayout != null) {
                                                    // Wraps the subview with its button, a recycler view
                                                    // and two relative layouts; the rest of the class
                                                    // reaches them through contentBinding.
                                                    ViewTransformer viewTransformer = new ViewTransformer((RelativeLayout) findViewByIdRecursive, button, recyclerView, relativeLayout, relativeLayout2, 9);
                                                    i = R.id.readerui_search_in_book_fragment_0b9_linear_layout2;
                                                    // The remaining lookups search the whole inflated
                                                    // layout again.
                                                    LinearLayout linearLayout2 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_search_in_book_fragment_0b9_linear_layout2);
                                                    if (linearLayout2 != null) {
                                                        i = R.id.sync_progress;
                                                        View findViewByIdRecursive2 = ReaderUtils.findViewByIdRecursive(inflate, R.id.sync_progress);
                                                        if (findViewByIdRecursive2 != null) {
                                                            ProgressBarBinding findViewById = ProgressBarBinding.bindProgressBar(findViewByIdRecursive2);
                                                            i = R.id.readerui_search_in_book_fragment_0b9_progress_bar2;
                                                            ProgressBar progressBar2 = (ProgressBar) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_search_in_book_fragment_0b9_progress_bar2);
                                                            if (progressBar2 != null) {
                                                                i = R.id.readerui_search_in_book_fragment_0b9_recycler_view3;
                                                                RecyclerView recyclerView3 = (RecyclerView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_search_in_book_fragment_0b9_recycler_view3);
                                                                if (recyclerView3 != null) {
                                                                    i = R.id.readerui_search_in_book_fragment_0b9_text_view3;
                                                                    TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_search_in_book_fragment_0b9_text_view3);
                                                                    if (textView3 != null) {
                                                                        i = R.id.readerui_search_in_book_fragment_0b9_text_view4;
                                                                        TextView textView4 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_search_in_book_fragment_0b9_text_view4);
                                                                        if (textView4 != null) {
                                                                            // The binding keeps the root, the search view, the
                                                                            // wrapped subview, the footer progress binding,
                                                                            // recyclerView3 and textView3; the other looked-up
                                                                            // views only have to exist.
                                                                            this.binding = new TrailRecordBinding((RelativeLayout) inflate, materialEditText, viewTransformer, findViewById, recyclerView3, textView3);
                                                                            RecyclerView recyclerView4 = (RecyclerView) this.binding.disabledStates;

                                                                            // The results list gets a vertical layout and an
                                                                            // adapter that shares the results list and starts
                                                                            // with an empty query.
                                                                            recyclerView4.setLayoutManager(new LinearLayoutManager(getContext()));
                                                                            this.resultsAdapter = new SearchResultAdapter();
                                                                            new HashMap<>();
                                                                            this.resultsAdapter.query = "";
                                                                            this.resultsAdapter.results = this.results;
                                                                            resultsAdapter.activity = this.readerActivity;
                                                                            ((RecyclerView) this.binding.disabledStates).setAdapter(this.resultsAdapter);
                                                                            ((ProgressBarBinding) this.binding.footerBinding).rootLayout.setVisibility(View.GONE);
                                                                            ((MooSearchView) this.binding.accentStates).setOnBackClickListener(new SearchHistoryClickListener(this, 0));
                                                                            // The root gets a touch listener tied to the edit
                                                                            // text, and the search view starts in the typing
                                                                            // state and reports text changes to this fragment.
                                                                            TrailRecordBinding trailRecordBinding = this.binding;
                                                                            RelativeLayout relativeLayout3 = (RelativeLayout) trailRecordBinding.recordsBinding;
                                                                            ((MooSearchView) trailRecordBinding.accentStates).setState(MooSearchView.STATE.TYPING);
                                                                            ((MooSearchView) this.binding.accentStates).setOnSearchTextChangedListener(this);
                                                                            EditText editText = (EditText) ((MooSearchView) this.binding.accentStates).findViewById(R.id.moo_search_edit_text);
                                                                            View findViewById2 = (ImageView) ((MooSearchView) this.binding.accentStates).findViewById(R.id.moo_search_cancel);
                                                                            ReaderUtils.attachTouchListener(relativeLayout3, getActivity(), editText);
                                                                            // The cancel icon may be absent; when present, its
                                                                            // touch listener is cleared.
                                                                            if (findViewById2 != null) {
                                                                                findViewById2.setOnTouchListener(null);
                                                                            }
                                                                            return (RelativeLayout) this.binding.recordsBinding;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message gives the resource name of the ID
        // held in i.
        String str = "Missing required view with ID: ".concat(inflate.getResources().getResourceName(i));
        throw new NullPointerException(str);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that late callbacks such as afterTextChanged and onHiddenChanged can tell the
        // view is gone.
        this.binding = null;
    }

    @Override
    public String getSimpleClassName() {
        return "SearchInBookFragment";
    }

    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        // When the fragment is shown again, history is reloaded from storage and the panels are
        // matched to the current field text; without a binding, only the history is reloaded.
        if (!z) {
            loadHistory();
            TrailRecordBinding trailRecordsBinding = this.binding;
            if (trailRecordsBinding != null && trailRecordsBinding.accentStates != null) {
                updateEmptyState(((MooSearchView) this.binding.accentStates).getText().toString().isEmpty());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike onHiddenChanged, this does not check the binding; it relies on onCreateView
        // having built it before onStart.
        updateEmptyState(((MooSearchView) binding.accentStates).getText().toString().isEmpty());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // The arguments carry the book id and an optional keyword. A non-blank keyword is put in
        // the field and searched at once, which also records it in history.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.bookId = arguments.getString("bookId");
            loadHistory();
            String str = arguments.getString("selectedKeyword");
            if (str != null && !str.trim().equals("")) {
                ((MooSearchView) this.binding.accentStates).setText(str);
                onSearch(str);
            }
        }
        ((RelativeLayout) ((ViewTransformer) this.binding.contentBinding).scratchBuffer).setVisibility(View.GONE);
        // After the scratchBuffer layout is hidden, the recycler that updateEmptyState later fills
        // with history gets a vertical layout.
        RecyclerView recyclerView = ((RecyclerView) ((ViewTransformer) this.binding.contentBinding).screenMatrixHolder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((Button) ((ViewTransformer) this.binding.contentBinding).inverseMatrix).setOnClickListener(new SearchHistoryClickListener(this, 1));
        // History is loaded again once setup is done; when no bookId was supplied, this leaves it
        // empty.
        loadHistory();
    }
}
