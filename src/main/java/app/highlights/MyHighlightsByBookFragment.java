/*
 * Shows the user's highlights grouped by book in a grid whose column count comes from
 * ImageStore.calculateColumns. onCreateView binds five required views into a StoreContentBinding.
 * onViewCreated gets services from the app component, attaches a MultiTypeAdapter over the
 * highlights list and a scroll listener, and starts an ItemHolder presenter on page 0. That
 * presenter holds this fragment, its service registry, its setting store and a
 * CompositeDisposable, which onDestroyView disposes before dropping the binding.
 */
package app.highlights;

import app.background.MultiTypeAdapter;

import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.binding.RelativeLayoutBinding;
import app.binding.StoreContentBinding;

import app.galvilix.BadgeClickListener;

import app.bookshelf.db.BookshelfDao;

import app.bookshelf.prefs.BookshelfSettingStore;

import app.di.AppComponent;

import app.library2.ServiceRegistry;

import app.holder.ItemHolder;

import scroll.RecyclerScrollListener;

import app.support.ReaderUtils;

import app.sync.ImageStore;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

/**
 * Displays the user's highlights grouped by book in a grid.
 */
public class MyHighlightsByBookFragment extends BaseLibraryFragment
{
    public MultiTypeAdapter adapter;

    public StoreContentBinding binding;

    /**
     * Owned by the fragment and handed to the adapter as its items, so both see the same entries.
     */
    public final ArrayList highlights = new ArrayList<>();
    /**
     * Holds the last value passed to updateProgress.
     */
    public boolean loading = false;
    public ItemHolder presenter;
    /**
     * Kept so onConfigurationChanged can change its span count.
     */
    public GridLayoutManager layoutManager;
    public BookshelfSettingStore highlightsViewModel;
    public ServiceRegistry viewModelFactory;

    @Override
    public final String getSimpleClassName()
    {
        return "MyHighlightsByBookFragment";
    }

    /**
     * Picks at most one state: loading with 0 items shows secondProgress, loading with items shows
     * firstProgress, and idle with 0 items shows the toolbarBinding layout. Idle with items hides
     * all three, and the emptyBinding layout is always hidden. For example, updateProgress(false)
     * with 0 items shows only the toolbarBinding layout.
     */
    @Override
    public final void updateProgress(boolean isLoading)
    {
        loading = isLoading;

        binding.secondProgress.rootLayout.setVisibility(isLoading && highlights.size() == 0 ? View.VISIBLE : View.GONE);
        binding.firstProgress.rootLayout.setVisibility(isLoading && highlights.size() != 0 ? View.VISIBLE : View.GONE);
        binding.toolbarBinding.rootLayout.setVisibility(!isLoading && highlights.size() == 0 ? View.VISIBLE : View.GONE);
        binding.emptyBinding.rootLayout.setVisibility(View.GONE);
    }

    /**
     * layoutManager is set in onViewCreated, so this expects the view to exist; the column count
     * is recomputed for the new configuration.
     */
    @Override
    public void onConfigurationChanged(final Configuration config)
    {
        super.onConfigurationChanged(config);

        layoutManager.setSpanCount(ImageStore.calculateColumns(getContext()));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View result = inflater.inflate(R.layout.fragment_store_content, container, false);

        // id tracks the current lookup, so the final throw names the first required view that is
        // missing.
        int id = R.id.layoutNoConnection;

        final View rootView = ReaderUtils.findViewByIdRecursive(result, id);

        if (rootView != null)
        {
            final RelativeLayoutBinding relativeLayoutBinding = RelativeLayoutBinding.bind(rootView);

            id = R.id.layoutNoConnectionInclude;

            final View buttonView = ReaderUtils.findViewByIdRecursive(result, id);

            if (buttonView != null)
            {
                final RelativeButtonBinding emptyBinding = RelativeButtonBinding.bind(buttonView);

                id = R.id.loadingFullscreen;

                final View fullscreenView = ReaderUtils.findViewByIdRecursive(result, id);

                if (fullscreenView != null)
                {
                    final ProgressBarBinding firstProgress = ProgressBarBinding.bindLinearLayout(fullscreenView);

                    id = R.id.loadingSmall;

                    final View smallView = ReaderUtils.findViewByIdRecursive(result, id);

                    if (smallView != null)
                    {
                        final ProgressBarBinding secondProgress = ProgressBarBinding.bindProgressBar(smallView);

                        id = R.id.rycMyHighlights;

                        final RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(result, id);

                        if (recyclerView != null)
                        {
                            // The root returned by inflate must be a RelativeLayout for this
                            // binding.
                            binding = new StoreContentBinding(
                                    (RelativeLayout) result,
                                    relativeLayoutBinding,
                                    emptyBinding,
                                    firstProgress,
                                    secondProgress,
                                    recyclerView);

                            return result;
                        }
                    }
                }
            }
        }

        // Any failed lookup ends here.
        throw new NullPointerException("Missing required view with ID: ".concat(result.getResources().getResourceName(id)));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // presenter is set in onViewCreated; disposing its subscriptions before clearing binding
        // keeps pending requests from finishing after the binding is gone.
        final ItemHolder loader = presenter;

        ((CompositeDisposable) loader.disposables).dispose();

        binding = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final AppComponent component = getComponent();

        viewModelFactory = (ServiceRegistry) component.serviceRegistryProvider.get();

        final BookshelfDao bookshelfDao = (BookshelfDao) component.bookshelfDaoProvider.get();

        highlightsViewModel = (BookshelfSettingStore) component.settingStoreProvider.get();

        adapter = new MultiTypeAdapter(6);
        // The adapter reads this fragment's list object directly rather than a copy.
        adapter.items = highlights;

        getContext();

        // The column count is computed once here and again on each configuration change.
        final int spanCount = ImageStore.calculateColumns(getContext());

        layoutManager = new GridLayoutManager(getContext(), spanCount);

        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new RecyclerScrollListener(this, 7));
        adapter.listener = this;

        final ItemHolder bookPresenter = new ItemHolder();
        // A fresh CompositeDisposable is made each time the view is created, because the previous
        // one was disposed in onDestroyView and would dispose anything added to it.
        bookPresenter.page = 0;
        bookPresenter.disposables = new CompositeDisposable();
        bookPresenter.fragment = this;
        bookPresenter.serviceRegistry = viewModelFactory;
        bookPresenter.settingStore = highlightsViewModel;
        // Stored before loadFirstPage so onDestroyView can reach the disposables that load uses.
        presenter = bookPresenter;
        bookPresenter.loadFirstPage();

        binding.emptyBinding.button.setOnClickListener(new BadgeClickListener(this, 9));
    }
}
