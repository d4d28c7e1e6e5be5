/*
 * Drives a search screen. Each non-empty text change in the search view starts a suggestion task;
 * submitting a query or picking a suggestion starts a full search and records history and
 * analytics. Every task runs on the thread pool and reports back through onSearchResult, which
 * switches on the result type's ordinal to fill the suggestion, top keyword, history or result
 * list. onStart must run before any typed or submitted search, because prefs is set only there.
 * The searchEnabled flag, cleared by onSearch, makes the next text change skip its suggestion
 * request.
 */
package app.notification;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.prefs.UserPreferenceStore;
import app.reader3.SearchListener;
import app.reader3.SearchTask;
import app.reader3.Suggestion;
import app.reader3.TextTriple;
import app.support.ReaderUtils;
import app.utils.AppHelper;
import com.quantumgraph.sdk.QG;
import com.bratatro.mooreader.Classes.MooSearch;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.filter_book_list.BookFilter;
import com.bratatro.mooreader.library.store.view.MooSearchView;
import store.search.results.SearchResultsAdapter;
import ui.booklist.BookListFragment;
import logging.Logger2;
import navigation.BackClickHandler;
import search.SearchPresenter;
import search.SearchTextListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchFragment extends BaseLibraryFragment implements View.OnClickListener, SearchListener, SearchTextListener {
    public View emptyPanel;
    public View resultPanel;
    public View historyPanel;

    /**
     * Each list is replaced or extended from onSearchResult and handed to a SearchResultsAdapter;
     * the adapters receive these list objects themselves.
     */
    public ArrayList suggestions = new ArrayList();
    public ArrayList topKeywords = new ArrayList();
    public ArrayList results = new ArrayList();
    public ArrayList history = new ArrayList();

    public TextView topKeywordTitle;
    public ProgressBar topKeywordProgress;
    public RecyclerView topKeywordList;
    public RecyclerView mainResults;
    public RecyclerView historyList;

    public MooSearchView searchView;
    public UserPreferenceStore prefs;
    public ProgressBar loadingBar;
    public TextView emptyText;

    /**
     * Last query given to searchKeyword; result analytics are logged only once it is non-null.
     */
    public String keyword;
    /**
     * When false, the next non-empty text change starts no suggestion task. afterTextChanged
     * resets it to true on every call that has non-empty text.
     */
    public boolean searchEnabled;
    /**
     * Adapter on mainResults, built by the suggestion branch or the keyword branch of
     * onSearchResult; ordinal 6 appends to results and notifies whichever of these was set last.
     */
    public SearchResultsAdapter adapter;
    public SearchPresenter presenter;

    public SearchFragment()
    {
        // Starts true so the first text typed requests suggestions.
        this.searchEnabled = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_search, container, false);
        ReaderUtils.attachTouchListener(view, this.getActivity(), null);
        (this.searchView = view.findViewById(R.id.TypingSearchView)).setState(MooSearchView.STATE.TYPING);
        this.searchView.setOnSearchTextChangedListener(this);
        this.searchView.setHint("搜尋作者、書名、出版社");
        this.searchView.setOnBackClickListener(new BackClickHandler(this, 1));
        this.topKeywordList = view.findViewById(R.id.topKeywordList);
        this.topKeywordList.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.topKeywordProgress = view.findViewById(R.id.progressTopKeyword);
        this.topKeywordTitle = view.findViewById(R.id.titleTopKeyword);
        this.emptyPanel = view.findViewById(R.id.emptyPanelSearch);
        this.historyPanel = view.findViewById(R.id.historyPanelSearch);
        this.historyList = view.findViewById(R.id.historyList);
        this.historyList.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        view.findViewById(R.id.clearRecord).setOnClickListener(this);
        this.resultPanel = view.findViewById(R.id.resultPanelSearch);
        this.mainResults = view.findViewById(R.id.mainResultList);
        // Until a search starts, the result panel stays invisible and the loading bar and empty
        // text are hidden; resetResultViews shows them.
        this.resultPanel.setVisibility(View.INVISIBLE);
        this.mainResults.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.loadingBar = view.findViewById(R.id.LoadingBarSearch);
        this.loadingBar.setVisibility(View.GONE);
        this.emptyText = view.findViewById(R.id.EmptyListSearch);
        this.emptyText.setVisibility(View.GONE);
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Later tasks take their callback from presenter.listener, cast back to a SearchListener.
        this.presenter = new SearchPresenter(this.getContext(), this);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // prefs is created here, so searchKeyword and afterTextChanged work only after onStart.
        this.prefs = new UserPreferenceStore(this.getContext());
        // The top keyword load runs in the background, and its result is handled by the ordinal 1
        // branch of onSearchResult.
        new SearchTask(this.presenter, (SearchListener) (BaseLibraryFragment) this.presenter.listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MooSearch.SearchType.TOP_KEYWORD);
        this.presenter.loadHistory();
    }

    @Override
    public final void onClick(View clicked)
    {
        int id = clicked.getId();
        switch (id)
        {
            case R.id.clearRecord:
                this.presenter.clearHistory();
                Toast.makeText(this.getContext(), "已清除所有歷史紀錄", Toast.LENGTH_SHORT).show();
                break;
            case R.id.TypingSearchView:
                Logger2.debug();
                // A click on the search view is forwarded to the view's own onClick.
                this.searchView.onClick(this.searchView);
                break;
        }
    }

    @Override
    public final void onSearchResult(MooSearch.SearchType type, Object data)
    {
        // The switch uses enum ordinals, so reordering SearchType constants changes which branch
        // handles each result. Ordinal 0 builds a SUGGEST adapter, 1 TOP_KEYWORD, 3 HISTORY, 6
        // appends results, and any other ordinal is treated as a keyword result set.
        int ordinal = type.ordinal();
        switch (ordinal)
        {
            case 0:
                // Null data becomes an empty list, which leads to the no-suggestions message.
                this.suggestions = data == null ? new ArrayList() : (ArrayList) data;
                this.loadingBar.setVisibility(View.GONE);
                if (this.suggestions.isEmpty())
                {
                    this.mainResults.setVisibility(View.INVISIBLE);
                    this.emptyText.setVisibility(View.VISIBLE);
                    this.emptyText.setText("無建議關鍵字");
                }
                else
                {
                    this.emptyText.setVisibility(View.GONE);
                    this.mainResults.setVisibility(View.VISIBLE);
                    this.adapter = new SearchResultsAdapter(this, MooSearch.SearchType.SUGGEST, this.suggestions);
                    this.mainResults.setAdapter(this.adapter);
                }
                break;
            case 1:
                this.topKeywords = data == null ? new ArrayList() : (ArrayList) data;
                // The progress bar and the title are both hidden once top keywords arrive.
                this.topKeywordProgress.setVisibility(View.GONE);
                this.topKeywordTitle.setVisibility(View.GONE);
                SearchResultsAdapter topkeyAdapter = new SearchResultsAdapter(this, MooSearch.SearchType.TOP_KEYWORD, this.topKeywords);
                this.topKeywordList.setAdapter(topkeyAdapter);
                break;
            case 3:
                // History data is used as given, and an empty list hides the whole history panel.
                this.history = (ArrayList) data;
                SearchResultsAdapter histAdapter = new SearchResultsAdapter(this, MooSearch.SearchType.HISTORY, this.history);
                this.historyList.setAdapter(histAdapter);
                if (this.history.size() == 0)
                {
                    this.historyPanel.setVisibility(View.GONE);
                }
                else
                {
                    this.historyPanel.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                // Further results go into the same list object the adapter holds, so a change
                // notification is enough to show them.
                this.results.addAll((ArrayList) data);
                this.adapter.notifyDataSetChanged();
                break;
            default:
                // Pending suggestions are cancelled first, and null or empty data shows the
                // no-results message instead of a list.
                this.presenter.cancelSuggestions();
                this.results = (ArrayList) data;
                this.loadingBar.setVisibility(View.GONE);
                if (this.results == null || this.results.isEmpty())
                {
                    this.mainResults.setVisibility(View.INVISIBLE);
                    this.emptyText.setVisibility(View.VISIBLE);
                    this.emptyText.setText("無搜尋結果");
                }
                else
                {
                    this.emptyText.setVisibility(View.GONE);
                    this.mainResults.setVisibility(View.VISIBLE);
                    this.adapter = new SearchResultsAdapter(this, MooSearch.SearchType.KEYWORD, this.results);
                    this.mainResults.setAdapter(this.adapter);
                    // The list id and name are both "search_" followed by the keyword; for
                    // example, the keyword cat gives search_cat.
                    if (this.keyword != null)
                    {
                        List itemList = this.results;
                        String listId = "search_" + this.keyword;
                        String listName = "search_" + this.keyword;
                        if (itemList != null)
                        {
                            itemList.size();
                        }
                        Logger2.debug();
                        if (AppHelper.firebaseAnalytics != null)
                        {
                            // The try covers building and sending the bundle, so a failure there
                            // is logged and the screen view below is still recorded.
                            try
                            {
                                Bundle itemBundle = AppHelper.buildItemListBundle(itemList);
                                if (listId != null)
                                {
                                    itemBundle.putString("item_list_id", listId);
                                }
                                if (listName != null)
                                {
                                    itemBundle.putString("item_list_name", listName);
                                }
                                AppHelper.firebaseAnalytics.logEvent("view_item_list", itemBundle);
                            }
                            catch (Exception e)
                            {
                                Logger2.error();
                            }
                        }
                        AppHelper.logScreenView("SearchFragmentResult", "SearchFragmentResult");
                    }
                }
        }
    }

    @Override
    public final void onSearch(String query)
    {
        // searchEnabled is cleared before searchKeyword writes the query into the box, so the text
        // change that may follow does not start a new suggestion request.
        this.presenter.cancelSuggestions();
        this.searchEnabled = false;
        this.searchKeyword(query);
        // getCurrentFocus returns null when no view has focus, and in that case the keyboard is
        // left alone.
        View currentView = this.getActivity().getCurrentFocus();
        if (currentView != null)
        {
            ((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        }
    }

    public final void searchKeyword(String query)
    {
        this.keyword = query;
        this.resetResultViews();
        // isStoreHide18x is read on every search, so a changed preference applies to the next
        // query.
        boolean hideAdult = this.prefs.isStoreHide18x();
        new SearchTask(this.presenter, (SearchListener) (BaseLibraryFragment) this.presenter.listener, hideAdult)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MooSearch.SearchType.KEYWORD, query);
        this.searchView.setText(query);
        // The selection is placed at the query's length, which puts the cursor at the end of the
        // text.
        this.searchView.setSelection(query.length());
        // Typed queries are stored with an empty id and type, unlike picked suggestions, which
        // keep both.
        this.presenter.addHistory(new TextTriple("", "", query));
        this.logSearchEvent(query);
    }

    public final void logSearchEvent(String query)
    {
        // QG receives the query as a JSON event. If the put fails, the error is only printed and
        // the event is still sent without the keyword.
        QG qgSearch = QG.getInstance(this.getContext().getApplicationContext());
        JSONObject bjData = new JSONObject();
        try
        {
            bjData.put("searched_keyword", query);
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
        qgSearch.logEvent("search", bjData);
        Logger2.debug();
        if (AppHelper.firebaseAnalytics != null)
        {
            try
            {
                Bundle eventBundle = new Bundle();
                // A null query only leaves search_term out of the analytics event.
                if (query != null)
                {
                    eventBundle.putString("search_term", query);
                }
                AppHelper.firebaseAnalytics.logEvent("search", eventBundle);
            }
            catch (Exception e)
            {
                Logger2.error();
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // An empty box goes back to the empty panel, resets the flag and returns.
        if (TextUtils.isEmpty(editable))
        {
            this.emptyPanel.setVisibility(View.VISIBLE);
            this.resultPanel.setVisibility(View.INVISIBLE);
            this.searchEnabled = true;
            return;
        }
        if (this.searchEnabled)
        {
            String text = editable.toString();
            this.resetResultViews();
            boolean hideAdult = this.prefs.isStoreHide18x();
            AsyncTask task = new SearchTask(this.presenter, (SearchListener) (BaseLibraryFragment) this.presenter.listener, hideAdult);
            // The task is kept on the presenter, whose cancelSuggestions is called from onSearch
            // and when full results arrive.
            this.presenter.suggestionTask = task;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MooSearch.SearchType.SUGGEST, text);
        }
        this.searchEnabled = true;
    }

    /**
     * Puts the result panel into its searching state: the list is hidden behind the loading bar
     * and the searching text, and it is scrolled back to position 0 for the next results.
     */
    public final void resetResultViews()
    {
        this.emptyPanel.setVisibility(View.GONE);
        this.resultPanel.setVisibility(View.VISIBLE);
        this.loadingBar.setVisibility(View.VISIBLE);
        this.mainResults.setVisibility(View.INVISIBLE);
        this.emptyText.setText(R.string.searching);
        this.emptyText.setVisibility(View.VISIBLE);
        this.mainResults.smoothScrollToPosition(0);
    }

    /**
     * contributor and publisher suggestions search by id, book searches by the shown value, and
     * any other type starts no task. Every type still fills the box, records history with its id
     * and type, and logs the search.
     */
    public final void onSuggestionSelected(Suggestion suggestion)
    {
        this.resetResultViews();
        // Unlike typed searches, this task is built without the hide-adult preference.
        AsyncTask task = new SearchTask(this.presenter, (SearchListener) (BaseLibraryFragment) this.presenter.listener);
        String type = suggestion.type;
        String suggest = suggestion.value;
        String id = suggestion.id;
        switch (type)
        {
            case "contributor":
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MooSearch.SearchType.CONTRIBUTOR, id);
                break;
            case "book":
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MooSearch.SearchType.KEYWORD, suggest);
                break;
            case "publisher":
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MooSearch.SearchType.PUBLISHER, id);
                break;
            default:
                break;
        }
        this.searchView.setText(suggest);
        this.searchView.setSelection(suggest.length());
        this.presenter.addHistory(new TextTriple(id, suggestion.type, suggest));
        this.logSearchEvent(suggest);
    }

    public final void showFilterFragment(BookFilter filter)
    {
        FragmentManager fragmentManager = ((LibraryBaseActivity)this.getActivity()).getSupportFragmentManager();
        // With no fragment manager nothing opens, and a user who is not logged in sees only a
        // toast.
        if (fragmentManager == null)
        {
            return;
        }
        else if (!this.isLoggedIn())
        {
            this.showToast();
            return;
        }
        else
        {
            BookListFragment frag = BookListFragment.newInstance(filter);
            frag.rootContainerId = R.id.fragmentContainer;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The list is added rather than replaced and is put on the back stack under tag c, so
            // going back returns to this search screen.
            transaction.add(R.id.fragmentContainer, frag, "c");
            transaction.addToBackStack("c");
            // commit() disallows state loss, so this throws if the activity state is already
            // saved.
            transaction.commit();
            return;
        }
    }

    @Override
    public final String getSimpleClassName()
    {
        return "SearchFragment";
    }
}
