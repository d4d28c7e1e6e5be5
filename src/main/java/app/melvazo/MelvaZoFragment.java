/*
 * Hosts the highlight list screen for one book. onAttach takes the view model factory and services
 * from the AppComponent. onCreate reads the book arguments, starts the first page fetch and
 * observes three LiveData streams. onCreateView inflates the binding, the adapter, scroll paging
 * and the cover. Each observer turns a resource status into a panel state for applyState, which
 * ignores calls while no binding exists.
 */
package app.melvazo;

import android.content.Context;
import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookdetails.BookDetailsViewModel;
import app.bookshelf4.CoverBitmapTarget;
import app.binding.MelvaZoBinding;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.account.SessionManager;
import app.di.AppComponent;
import app.library2.ServiceRegistry;
import app.viewmodel.ViewModelFactory;
import library.reviews.LoadMoreScrollListener;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.store.bookdetails.BookCoverView;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

import java.util.ArrayList;
import java.util.List;

import model.HighlightData;

/**
 * Lists every highlight of one book, filled page by page from MelvaZoViewModel, with visible
 * panels chosen by applyState.
 */
public class MelvaZoFragment extends BaseLibraryFragment {
    public MelvaZoViewModel viewModel;
    public BookDetailsViewModel activityViewModel;
    public ViewModelFactory viewModelFactory;
    public HighlightsAdapter adapter;
    public Context context;
    public MelvaZoBinding binding;
    public ServiceRegistry apiProvider;
    public SessionManager dataManager;

    public String bookId = "";
    public String coverUrl = "";
    public static final int initialState = 0;

    @Override
    public final void onAttach(Context context) {
        // Dependencies are set before super.onAttach, so viewModelFactory is ready when onCreate
        // builds both view models with it.
        AppComponent component = getComponent();
        viewModelFactory = component.createViewModelFactory();
        dataManager = (SessionManager) component.sessionManagerProvider.get();
        apiProvider = (ServiceRegistry) component.serviceRegistryProvider.get();
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(MelvaZoViewModel.class);
        // Taken from the activity's store, so this BookDetailsViewModel is shared with other
        // fragments of the same activity, unlike the fragment-scoped MelvaZoViewModel above.
        activityViewModel = new ViewModelProvider(getActivity(), viewModelFactory).get(BookDetailsViewModel.class);
        if (getArguments() != null) {
            String id = getArguments().getString("BOOK_ID");
            coverUrl = getArguments().getString("BOOK_COVER_URL");

            if (id == null) {
                applyState(initialState);
            } else {
                bookId = id;
            }
        }

        // bookId has to be in the view model before fetchHighlights, which sends it. The 0 goes as
        // the second argument of getHighlightsByBookId, beside the fixed 50.
        viewModel.bookId = bookId;
        viewModel.fetchHighlights(0);
        // Status maps to panels: NO_NETWORK to 0 (empty view), LOADING to 2 (progress), SUCCESS to 1,
        // ERROR to 3.
        viewModel.resultLiveData.observe(this, resource -> {
            if (resource == null) {
                return;
            }
            Object data = resource.data;
            switch (resource.status) {
                case NO_NETWORK:
                    applyState(initialState);
                    break;
                case LOADING:
                    applyState(2);
                    break;
                case SUCCESS:
                    // A SUCCESS without data leaves the panels and list as they are.
                    if (data != null) {
                        applyState(1);
                        // HighlightsConsumer and ReactionRemovedConsumer both publish
                        // viewModel.highlights itself, so the adapter ends up holding that same
                        // list.
                        adapter.setItems((List<HighlightData>) data);
                    }
                    break;
                case ERROR:
                    applyState(3);
                    break;
            }
        });

        // Likes and collects only ever switch to the list panel; an ERROR leaves the screen
        // unchanged.
        viewModel.likesLiveData.observe(this, resource -> {
            if (resource == null) {
                return;
            }
            switch (resource.status) {
                case NO_NETWORK:
                case LOADING:
                case SUCCESS:
                    applyState(1);
                    break;
                case ERROR:
                    break;
            }
        });

        viewModel.collectsLiveData.observe(this, resource -> {
            if (resource == null) {
                return;
            }
            switch (resource.status) {
                case NO_NETWORK:
                case SUCCESS:
                case LOADING:
                    applyState(1);
                    break;
                case ERROR:
                    break;
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = MelvaZoBinding.inflate(inflater, container);
        binding.toolbar.setTitle(getString(R.string.book_highlights));
        binding.toolbar.setNavigationOnClickListener(v -> getParentFragmentManager().popBackStack());
        // The adapter starts with an empty list of its own until the first SUCCESS hands it the
        // view model's list.
        ArrayList<HighlightData> cache = new ArrayList<>();

        MelvaZoCallbacks listener = new MelvaZoCallbacks(this, 3);
        HighlightsAdapter highlightsAdapter = new HighlightsAdapter();
        highlightsAdapter.selectable = false;
        highlightsAdapter.selectedId = "";
        highlightsAdapter.items = cache;
        highlightsAdapter.listener = listener;
        highlightsAdapter.viewModel = viewModel;
        adapter = highlightsAdapter;
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.recyclerView.setAdapter(adapter);

        final RecyclerView recyclerView = binding.recyclerView;
        // The cast holds because a LinearLayoutManager was set just above; that manager is then
        // handed to LoadMoreScrollListener.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager, 2));

        binding.coverView.loadCover(coverUrl);
        // The cover URL is loaded twice: into coverView and, as a bitmap, into CoverBitmapTarget
        // kind 3.
        com.bumptech.glide.Glide.with(this).asBitmap()
                .load(coverUrl)
                .into(new CoverBitmapTarget(this, 3));

        // The button inside the empty panel (state 0) gets MelvaZoClickListener kind 0.
        binding.emptyBinding.rootLayout.findViewById(R.id.onlineButton)
                .setOnClickListener(new MelvaZoClickListener(this, 0));

        return binding.root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // With binding cleared, later applyState calls return early instead of touching the
        // destroyed view.
        binding = null;
    }

    /**
     * Panels per state: 0 shows the empty view only; 1 stateLayout only; 2 progress only; 3
     * stateLayout with progress; 4 stateLayout with footer. Any other value hides all four.
     */
    public final void applyState(int state) {
        if (binding == null) {
            return;
        }
        binding.stateLayout.setVisibility((state == 1 || state == 3 || state == 4) ? View.VISIBLE : View.GONE);
        binding.emptyBinding.rootLayout.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        binding.progressBinding.rootLayout.setVisibility((state == 2 || state == 3) ? View.VISIBLE : View.GONE);
        binding.footerLayout.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final String getSimpleClassName() {
        return "MelvaZoFragment";
    }
}
