/*
 * Shows the achievement page: it inflates its layout, checks that the toolbar and six row
 * containers exist and keeps them in a BookshelfNavigator binding, then titles the toolbar and
 * gives each row an AchievementClickListener with its own index. The binding lives only between
 * onCreateView and onDestroyView, and onViewCreated reads it, so the callbacks must run in the
 * framework's usual order. It also takes a SessionManager from the base class component into
 * viewModel.
 */
package ui.achievement;

import app.account.SessionManager;
import app.oblanex.BookshelfNavigator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

import app.views.ViewFinder;

public class AchievementFragment extends BaseLibraryFragment {

    public BookshelfNavigator binding;
    public SessionManager viewModel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(2131493007, container, false);
        // id always holds the last id looked up, so when a lookup returns null the code falls
        // through to the end and names exactly that view; a missing audio container, for example,
        // reports the resource name of achievement_audio_container.
        int id = R.id.achievement_books_container;
        LinearLayout booksContainer = (LinearLayout) ViewFinder.findViewByIdRecursive(rootView, id);
        if (booksContainer != null) {
            id = R.id.achievement_audio_container;
            LinearLayout audioContainer = (LinearLayout) ViewFinder.findViewByIdRecursive(rootView, id);
            if (audioContainer != null) {
                id = R.id.achievement_bookmark_container;
                LinearLayout bookmarkContainer = (LinearLayout) ViewFinder.findViewByIdRecursive(rootView, id);
                if (bookmarkContainer != null) {
                    id = R.id.achievement_rocket_container;
                    LinearLayout rocketContainer = (LinearLayout) ViewFinder.findViewByIdRecursive(rootView, id);
                    if (rocketContainer != null) {
                        id = R.id.achievement_reviews_container;
                        LinearLayout reviewsContainer = (LinearLayout) ViewFinder.findViewByIdRecursive(rootView, id);
                        if (reviewsContainer != null) {
                            id = R.id.achievement_audioreviews_container;
                            LinearLayout audioreviewsContainer = (LinearLayout) ViewFinder.findViewByIdRecursive(rootView, id);
                            if (audioreviewsContainer != null) {
                                id = R.id.toolbar;
                                MooToolbar toolbar = (MooToolbar) ViewFinder.findViewByIdRecursive(rootView, id);
                                if (toolbar != null) {
                                    // The root must be a RelativeLayout or this cast throws; the
                                    // binding is set only when all seven views were found.
                                    binding = new BookshelfNavigator((RelativeLayout) rootView, booksContainer, audioContainer, bookmarkContainer, rocketContainer, reviewsContainer, audioreviewsContainer, toolbar);
                                    return rootView;
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding releases the destroyed view hierarchy while the fragment instance
        // itself may live on, for example on the back stack.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding's fields are read by their own names: sourceSettings holds the toolbar,
        // which gets a string resource title and no navigation icon, and contextProvider is forced
        // visible before being wired to index 3, the badges screen. The six indices match
        // AchievementClickListener's branches: 0 records, 1 audiobook records, 2 highlights, 3
        // badges, 4 book reviews, 5 audiobook reviews.
        this.viewModel = (SessionManager) getComponent().sessionManagerProvider.get();
        ((MooToolbar) binding.sourceSettings).setTitle(getString(2131821246));
        ((MooToolbar) binding.sourceSettings).setNavigationIcon(null);
        ((LinearLayout) binding.contextProvider).setVisibility(View.VISIBLE);
        ((LinearLayout) binding.valueKey).setOnClickListener(new AchievementClickListener(this, 0));
        ((LinearLayout) binding.mapStorage).setOnClickListener(new AchievementClickListener(this, 1));
        ((LinearLayout) binding.typeSource).setOnClickListener(new AchievementClickListener(this, 2));
        ((LinearLayout) binding.contextProvider).setOnClickListener(new AchievementClickListener(this, 3));
        ((LinearLayout) binding.settingsMap).setOnClickListener(new AchievementClickListener(this, 4));
        ((LinearLayout) binding.libraryHost).setOnClickListener(new AchievementClickListener(this, 5));
    }

    @Override
    public final String getSimpleClassName() {
        // A literal rather than getClass().getSimpleName(), so the value stays the same whatever
        // the runtime class name.
        return "AchievementFragment";
    }
}
