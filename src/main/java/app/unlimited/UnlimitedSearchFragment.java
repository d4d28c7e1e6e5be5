/*
 * Search screen for unlimited items, hosted by UnlimitedsStoreActivity, whose type id, category
 * list and refreshContent it uses. onCreate fetches the download manager, service registry and
 * book data store from the application component and creates the SearchPresenter. onCreateView
 * checks every required view, builds the ViewTransformer binding and wires the search view.
 * onSearch records history, resets paging and sends one search request, which CaseObserver handles
 * on the main thread. onSearchResult appends pages to items, and onActivityResult copies a favor
 * change from a returned intent into searchResults. Fragment arguments must be present, and the
 * binding exists only between onCreateView and onDestroyView.
 */
package app.unlimited;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import search.SearchPresenter;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.MooSearch;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.store.view.MooSearchView;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreActivity;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import search.SearchTextListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import app.oblanex.ViewTransformer;
import app.bookshelf.MultiTypeAdapter;
import app.observer.CaseObserver;
import app.bookshelf4.ActionClickListener;
import app.bookshelf.ui.DismissClickListener;
import app.reader3.SearchListener;
import app.reader3.TextTriple;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.di.AppComponent;
import app.library2.ServiceRegistry;
import app.db.BookDataStore;
import app.sync.DownloadManager;
import app.support.ReaderUtils;
import logging.Logger;

public class UnlimitedSearchFragment extends BaseLibraryFragment implements View.OnClickListener, SearchListener, SearchTextListener {

    public View emptyView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ViewTransformer binding;
    public MultiTypeAdapter adapter;
    /**
     * UnlimitedFavoriteObserver reads this field to delete an item's downloaded files.
     */
    public DownloadManager libraryRepository;
    public ServiceRegistry apiService;
    /**
     * UnlimitedFavoriteObserver reads this field to save favorites and to delete items, readings
     * and book store entries.
     */
    public BookDataStore presenter;
    /**
     * Handles search history and suggestions and reports results back through this fragment as its
     * SearchListener.
     */
    public SearchPresenter mediaSession;
    public TextView emptyText;

    public String keyword;
    /**
     * Zero-based page index; onSearch multiplies it by the page size of 100 to get the request
     * offset.
     */
    public int page = 0;
    public int totalCount = Integer.MAX_VALUE;
    public String experienceType;
    public MooSearchView searchView;

    /**
     * Receives each page that onSearchResult delivers.
     */
    public final ArrayList<BratatroUnlimitedItem> items = new ArrayList<>();

    @Override
    public String getSimpleClassName() {
        // Returns a fixed literal rather than a name read through reflection.
        return "UnlimitedSearchFragment";
    }

    public UnlimitedSearchFragment() {
        // Starts as an empty string, so code reading keyword never sees null.
        keyword = "";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() must be non-null and its application a MooApplication, or this line
        // throws.
        AppComponent component = ((MooApplication) getActivity().getApplication()).components;
        this.libraryRepository = (DownloadManager) component.downloadManagerProvider.get();
        this.apiService = (ServiceRegistry) component.serviceRegistryProvider.get();
        this.presenter = (BookDataStore) component.bookDataStoreProvider.get();

        mediaSession = new SearchPresenter(getContext(), this);
        // getArguments() must be non-null; a missing "experienceType" key leaves the field null.
        this.experienceType = this.getArguments().getString("experienceType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetches the same three services again through getComponent(), overwriting the ones set
        // in onCreate.
        AppComponent component = getComponent();
        libraryRepository = (DownloadManager) component.downloadManagerProvider.get();
        apiService = (ServiceRegistry) component.serviceRegistryProvider.get();
        presenter = (BookDataStore) component.bookDataStoreProvider.get();
        View view = inflater.inflate(R.layout.fragment_unlimited_search, container, false);

        // Bind the required views; a missing one ends in a NullPointerException naming it.
        int missingId = 2131296866;
        // missingId always holds the id about to be checked, and each level sets it before its
        // lookup. Whichever lookup returns null, the throw reached below names exactly that view.
        View stubView = ReaderUtils.findChildViewById(view, 2131296866);
        if (stubView != null) {
            RelativeButtonBinding stubBinding = RelativeButtonBinding.bind(stubView);
            missingId = R.id.empty_content;
            View contentView = ReaderUtils.findChildViewById(view, R.id.empty_content);
            if (contentView != null) {
                // Children of the content view are tracked separately, because their name is
                // resolved through contentView's resources at the second throw.
                int missingChildId = R.id.progressbar;
                if ((ProgressBar) ReaderUtils.findChildViewById(contentView, R.id.progressbar) != null) {
                    missingChildId = R.id.rv_content;
                    if ((RecyclerView) ReaderUtils.findChildViewById(contentView, R.id.rv_content) != null) {
                        missingChildId = R.id.mooread_message;
                        if ((TextView) ReaderUtils.findChildViewById(contentView, R.id.mooread_message) != null) {
                            // All three content children were found, so the content layout can be
                            // wrapped as a progress-bar binding.
                            ProgressBarBinding contentBinding = new ProgressBarBinding((RelativeLayout) contentView);
                            missingId = 2131297677;
                            LinearLayout linearLayout = (LinearLayout) ReaderUtils.findChildViewById(view, 2131297677);
                            if (linearLayout != null) {
                                missingId = 2131297773;
                                View overlayView = ReaderUtils.findChildViewById(view, 2131297773);
                                if (overlayView != null) {
                                    ProgressBarBinding overlayBinding = ProgressBarBinding.bind(overlayView);
                                    missingId = R.id.rs_search_view;
                                    if ((MooSearchView) ReaderUtils.findChildViewById(view, R.id.rs_search_view) != null) {
                                        missingId = 2131298805;
                                        if ((LinearLayout) ReaderUtils.findChildViewById(view, 2131298805) != null) {
                                            // Reached only when all six top-level views and the
                                            // three content children exist. The binding keeps the
                                            // root layout as origin and holds the sub-bindings
                                            // used by updateViewState.
                                            binding = new ViewTransformer((RelativeLayout) view, stubBinding, contentBinding, linearLayout, overlayBinding, 10);

                                            ReaderUtils.attachTouchListener(view, getActivity(), null);
                                            RelativeLayout rootView = (RelativeLayout) binding.origin;

                                            searchView = (MooSearchView) rootView.findViewById(R.id.rs_search_view);
                                            // The screen opens with the search view already in
                                            // typing state.
                                            searchView.setState(MooSearchView.STATE.TYPING);
                                            searchView.setOnSearchTextChangedListener(this);
                                            // The back click goes to ActionClickListener with code
                                            // 24, which gets this fragment as its target.
                                            searchView.setOnBackClickListener(new ActionClickListener(this, 24));

                                            emptyView = rootView.findViewById(R.id.empty_content);
                                            // INVISIBLE keeps the empty view's space in the
                                            // layout, while the progress bar and message below use
                                            // GONE and take none.
                                            emptyView.setVisibility(View.INVISIBLE);

                                            recyclerView = rootView.findViewById(R.id.rv_content);
                                            Logger.logValue();
                                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                                            progressBar = rootView.findViewById(R.id.progressbar);
                                            progressBar.setVisibility(View.GONE);

                                            emptyText = rootView.findViewById(R.id.mooread_message);
                                            emptyText.setVisibility(View.GONE);

                                            // Shows the first layout and hides the other two
                                            // before the first search.
                                            updateViewState(1);

                                            return rootView;
                                        }
                                    }
                                }
                            }
                            // Reached when the content view is complete but a later top-level view
                            // is missing; missingId then names that view.
                            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
                        }
                    }
                }
                // Reached when the progress bar, list or message is missing inside the content
                // view.
                throw new NullPointerException("Missing required view with ID: ".concat(contentView.getResources().getResourceName(missingChildId)));
            }
        }
        // Reached when the first view or the content view itself is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The context is cast to the host activity so it refreshes its content when this view goes
        // away. Any exception, such as a different host or a detached fragment, is only printed so
        // teardown still completes.
        try {
            ((UnlimitedsStoreActivity) getContext()).refreshContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops the view references; updateViewState needs this binding, so it may run only while
        // the view exists.
        binding = null;
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.rs_search_view: {
                Logger.logAction();
                searchView.onClick(searchView);
                break;
            }
            case R.id.btn_clear_history: {
                // Clears the stored history through the presenter, then confirms with a short
                // toast.
                mediaSession.clearHistory();
                Toast.makeText(getContext(),"已清除所有歷史紀錄", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                // do nothing.
            }
        }
    }

    @Override
    public void onSearchResult(MooSearch.SearchType searchType, Object arg) {
        switch (searchType) {
            case PAGINATION:{
                items.addAll((ArrayList) arg);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
    }

    public final void showClearHistoryDialog() {
        // Shows a confirm dialog whose button is handled by DismissClickListener with code 23.
        this.showConfirm(getString(R.string.dialog_delete_setting), getString(R.string.mooregister_dialog_clear_history), getString(R.string.btn_ok), new DismissClickListener(23));
    }

    @Override
    public final void onSearch(String keyword) {

        // Pending suggestions are cancelled first so none show up over the new search.
        mediaSession.cancelSuggestions();
        // Switches to the loading layout: empty view and spinner shown, list hidden, empty message
        // set.
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        emptyText.setText(R.string.unlimiteds_res_empty_msg);
        emptyText.setVisibility(View.VISIBLE);
        recyclerView.smoothScrollToPosition(0);


        // The search view shows the chosen keyword, with the cursor placed at its end.
        this.searchView.setText(keyword);
        this.searchView.setSelection(keyword.length());

        SearchPresenter mediaSession = this.mediaSession;
        // History stores the untrimmed keyword, including one that is only whitespace.
        mediaSession.addHistory(new TextTriple("", "", keyword));

        String trimmedKeyword = keyword.trim();
        // A blank keyword sends no request; the loading views set above stay as they are.
        if (!trimmedKeyword.equals("")) {
            // Each new search starts again from the first page.
            page = 0;

            // Emptied so that onActivityResult looks only at items from the new search.
            searchResults.clear();

            int int_page = this.page;
            // Offset is page times the page size of 100, so page 0 gives offset 0 and page 2 gives
            // offset 200. Both values go to the API as strings.
            int offset = int_page * 100;
            // The request uses the host activity's unlimited type id and the untrimmed keyword. It
            // runs on the IO scheduler and delivers to CaseObserver case 8 on the main thread.
            apiService.getMooService().getApi()
                    .searchUnlimitedItems(((UnlimitedsStoreActivity) getActivity()).unlimitedTypeId, keyword, String.valueOf(100), String.valueOf(offset))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CaseObserver(8, this, keyword));
        }

        // The keyboard is hidden only if some view has focus; otherwise there is no window token
        // to pass.
        View focusView = getActivity().getCurrentFocus();

        if (focusView != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * State 1 shows the first progress-bar layout, state 2 shows the second, and state 3 shows
     * both. Any other value hides both, and the button layout is hidden in every state.
     */
    public void updateViewState(int state){
        ((ProgressBarBinding) binding.screenMatrixHolder).rootLayout.setVisibility((state == 1 || state == 3 ? View.VISIBLE : View.GONE));
        ((RelativeButtonBinding) binding.inverseMatrix).rootLayout.setVisibility(View.GONE);
        ((ProgressBarBinding) binding.scratchBuffer).rootLayout.setVisibility((state == 2 || state == 3 ? View.VISIBLE : View.GONE));
    }

    /**
     * Matched by id in onActivityResult to apply a favor change made on another screen.
     */
    public final ArrayList<BratatroUnlimitedItem> searchResults = new ArrayList<>();
    public final ArrayList<BratatroUnlimitedItem> favorItems = new ArrayList<>();

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // With no result intent the lookup is skipped, but the adapter is still refreshed below.
        if(data != null){
            // These three reads feed only the log calls; the values used are read again below.
            data.getExtras().getString("unlimitedItemId");
            Logger.logValue();
            data.getExtras().getBoolean("isFavor");
            Logger.logValue();
            data.getExtras().getString("favorId");
            Logger.logValue();

            String item_id = data.getExtras().getString("unlimitedItemId");

            for(BratatroUnlimitedItem item : searchResults){
                // Only the first item with a matching id is updated. Each item's id must be
                // non-null for equals to be called on it.
                if(item.id().equals(item_id)){
                    item.setIsFavor(data.getExtras().getBoolean("isFavor"));
                    item.setFavorId(data.getExtras().getString("favorId"));
                    break;
                }
            }
        }
        // Runs on every result, so the list redraws whether or not an item changed.
        adapter.notifyDataSetChanged();
    }

}
