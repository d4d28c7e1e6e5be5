/*
 * Shows the user's collected highlights in a vertical list and lets each item toggle its collected
 * state. onCreateView builds the view binding. onViewCreated wires the adapter and scroll listener
 * and creates a HighlightsPresenter that holds this fragment, the service registry and a
 * CompositeDisposable. Its first load goes through HighlightsLoadObserver, which appends to
 * highlights and calls updateProgress or hideAllStates. Toggle clicks send requests whose results
 * reach CollectToggleObserver, which edits the clicked highlight in place and refreshes the
 * adapter; onDestroyView disposes the presenter's CompositeDisposable, cancelling what the
 * observers added, then drops the binding.
 */
package app.highlights;

import app.oblanex.ViewTransformer;

import app.galvilix.BadgeClickListener;

import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.binding.RootRelativeBinding;

import app.di.AppComponent;

import app.library.TagListAdapter;

import app.library2.ServiceRegistry;

import scroll.RecyclerScrollListener;

import app.support.ReaderUtils;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;

import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

import highlights.HighlightExtendedActionListener;
import highlights.HighlightsPresenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Displays the current user's collected highlights.
 * <p>
 * The fragment implements {@link HighlightExtendedActionListener} to handle user
 * interactions with the highlight items, such as collecting and uncollecting them.
 */
public class CollectedHighlightsFragment extends BaseLibraryFragment implements HighlightExtendedActionListener
{
    public TagListAdapter adapter;

    public ViewTransformer binding;

    /**
     * The adapter is given this same list object, and HighlightsLoadObserver appends loaded
     * highlights to it; being a field, it outlives the view.
     */
    public final ArrayList<BratatroHighlight> highlights = new ArrayList<>();
    /**
     * Holds the last value passed to updateProgress and is reset to false by hideAllStates.
     */
    public boolean loading = false;
    public HighlightsPresenter presenter;
    public ServiceRegistry viewModelFactory;

    @Override
    public final String getSimpleClassName()
    {
        return "CollectedHighlightsFragment";
    }

    /**
     * Error state, used by the observers after a failed request: shows the inverseMatrix layout,
     * hides both progress indicators and the origin layout, and clears loading.
     */
    public final void hideAllStates()
    {
        loading = false;

        ((RelativeButtonBinding) binding.inverseMatrix).rootLayout.setVisibility(View.VISIBLE);
        ((ProgressBarBinding) binding.screenMatrixHolder).rootLayout.setVisibility(View.GONE);
        ((ProgressBarBinding) binding.forwardMatrix).rootLayout.setVisibility(View.GONE);
        ((RootRelativeBinding) binding.origin).rootLayout.setVisibility(View.GONE);
    }

    /**
     * Picks at most one state from loading and whether the list is empty. Loading with 0 items
     * shows screenMatrixHolder, loading with items shows forwardMatrix, and idle with 0 items
     * shows origin; idle with items hides all four, and inverseMatrix is always hidden. For
     * example, updateProgress(true) with 12 items shows forwardMatrix alone.
     */
    @Override
    public final void updateProgress(boolean isLoading)
    {
        loading = isLoading;

        ((ProgressBarBinding) binding.screenMatrixHolder).rootLayout.setVisibility(isLoading && highlights.size() == 0 ? View.VISIBLE : View.GONE);
        ((ProgressBarBinding) binding.forwardMatrix).rootLayout.setVisibility(isLoading && highlights.size() != 0 ? View.VISIBLE : View.GONE);
        ((RootRelativeBinding) binding.origin).rootLayout.setVisibility(!isLoading && highlights.size() == 0 ? View.VISIBLE : View.GONE);
        ((RelativeButtonBinding) binding.inverseMatrix).rootLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnnotationButtonClicked(final View target)
    {
        // Not implemented
    }

    @Override
    public void onCopyButtonClicked(final View target)
    {
        // The clicked view's tag must hold the BratatroHighlight. A non-null collectId means it is
        // currently collected, so the click deletes that collect; otherwise it posts a new one.
        final BratatroHighlight highlight = (BratatroHighlight) target.getTag();

        // Toggles the collected state of the highlight
        if (highlight.collectId() != null)
        {
            // The request runs on the io scheduler and the observer runs on the main thread,
            // because it changes the highlight and notifies the adapter; kind 0 tells the observer
            // to clear the collect id on success.
            final HighlightsPresenter presenter = this.presenter;

            ((ServiceRegistry) presenter.serviceRegistry).getMooService().getApi().deleteCollect(highlight.collectId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CollectToggleObserver(presenter, highlight, 0));
        }
        else
        {
            final HighlightsPresenter presenter = this.presenter;

            // The body carries only the highlight id, in a fresh BratatroHighlight. The new collect
            // id comes back in the response and is stored by the kind 1 observer.
            final BratatroCollect collect = new BratatroCollect();
            collect.setResourceType("highlights");
            collect.setHighlight(new BratatroHighlight(highlight.id()));

            ((ServiceRegistry) presenter.serviceRegistry).getMooService().getApi().postCollect(collect)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CollectToggleObserver(presenter, highlight, 1));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_colleted_highlights, container, false);

        // Each required view is looked up by id in turn, and id always holds the one being looked
        // up, so the final throw names the first view that was not found.
        int id = R.id.layoutNoConnection;

        final View rootLayout = ReaderUtils.findViewByIdRecursive(rootView, id);

        if (rootLayout != null)
        {
            // The no-connection layout must also contain a LinearLayout with this numeric id, or
            // view creation fails here with that id's resource name.
            if ((LinearLayout) ReaderUtils.findViewByIdRecursive(rootLayout, 2131297657) == null)
            {
                throw new NullPointerException("Missing required view with ID: ".concat(rootLayout.getResources().getResourceName(2131297657)));
            }

            // The cast requires the view found under layoutNoConnection to be a RelativeLayout.
            final RootRelativeBinding rootRelativeBinding = new RootRelativeBinding((RelativeLayout) rootLayout);

            id = R.id.layoutNoConnectionInclude;

            final View buttonView = ReaderUtils.findViewByIdRecursive(rootView, id);

            if (buttonView != null)
            {
                final RelativeButtonBinding relativeButtonBinding = RelativeButtonBinding.bind(buttonView);

                id = R.id.loadingFullscreen;

                final View fullscreenView = ReaderUtils.findViewByIdRecursive(rootView, id);

                if (fullscreenView != null)
                {
                    final ProgressBarBinding linearBinding = ProgressBarBinding.bindLinearLayout(fullscreenView);

                    id = R.id.loadingSmall;

                    final View smallView = ReaderUtils.findViewByIdRecursive(rootView, id);

                    if (smallView != null)
                    {
                        final ProgressBarBinding progressBinding = ProgressBarBinding.bindProgressBar(smallView);

                        id = R.id.rycHighlights;

                        final RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(rootView, id);

                        if (recyclerView != null)
                        {
                            // Reached only when all five lookups succeed; the inflated root must
                            // itself be a RelativeLayout.
                            binding = new ViewTransformer(
                                    (RelativeLayout) rootView,
                                    rootRelativeBinding,
                                    relativeButtonBinding,
                                    linearBinding,
                                    progressBinding,
                                    recyclerView,
                                    7);

                            return rootView;
                        }
                    }
                }
            }
        }

        // Every failed lookup falls through to here.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public void onDeleteButtonClicked(final View target)
    {
        // Not implemented
    }

    /**
     * presenter must already exist, so this relies on onViewCreated having run. Disposing before
     * binding is cleared stops pending observer callbacks, which call hideAllStates or
     * updateProgress and so dereference binding. A disposed CompositeDisposable disposes anything
     * added to it later, which is why onViewCreated makes a new one each time.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        ((CompositeDisposable) presenter.disposables).dispose();

        binding = null;
    }

    @Override
    public void onOpenButtonClicked(final View target)
    {
        // Not implemented
    }

    @Override
    public void onShareButtonClicked(final View target)
    {
        // Not implemented
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        final AppComponent component = getComponent();

        viewModelFactory = (ServiceRegistry) component.serviceRegistryProvider.get();

        // Clears items left from a previous view, since the list outlives it, before the new
        // adapter is built on the same list.
        highlights.clear();
        adapter = new TagListAdapter(getContext(), highlights, false);
        adapter.listener = this;

        ((RecyclerView) binding.scratchBuffer).setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ((RecyclerView) binding.scratchBuffer).setAdapter(adapter);
        ((RecyclerView) binding.scratchBuffer).addOnScrollListener(new RecyclerScrollListener(this, 6));

        final HighlightsPresenter highlightsPresenter = new HighlightsPresenter();
        // totalCount starts at the int maximum and page at 0; HighlightsLoadObserver later
        // replaces totalCount with the server's total_count, or with page * 30 when a page comes
        // back empty.
        highlightsPresenter.totalCount = Integer.MAX_VALUE;
        highlightsPresenter.page = 0;
        highlightsPresenter.disposables = new CompositeDisposable();
        highlightsPresenter.fragment = this;
        highlightsPresenter.serviceRegistry = viewModelFactory;
        // HighlightsLoadObserver fills this map from highlight id to collect id, then uses it to
        // mark loaded highlights as collected.
        highlightsPresenter.collectIds = new HashMap<>();
        // Stored before the first load so that onCopyButtonClicked and onDestroyView reach the
        // same presenter and disposables that load subscribes into.
        presenter = highlightsPresenter;
        highlightsPresenter.loadCollectPage();

        ((RelativeButtonBinding) binding.inverseMatrix).button.setOnClickListener(new BadgeClickListener(this, 8));
    }
}
