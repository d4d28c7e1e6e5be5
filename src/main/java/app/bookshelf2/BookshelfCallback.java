package app.bookshelf2;

import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import annotation.AnnotationPopup;
import annotation.PinUpdateCallback;
import app.bookshelf4.BookshelfData;
import app.bookshelf4.DashboardFragment;
import app.bookshelf4.MarathonBookAdapter;
import app.bookshelf6.BookshelfScreen;
import app.bookshelf6.UnlimitedsBookshelfSearchFragment;
import app.borrow.BookListObserver;
import app.highlights.HighlightsByTimeFragment;
import app.melvazo.MelvaZoFragment;
import app.profile.OnItemToggledListener;
import app.remote.ReaderUtils;

import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentPresenter;
import com.bratatro.mooreader.library.bookshelf.online.readmooinstallment.BratatroGroupsPresenter;
import com.bratatro.mooreader.library.bookshelf.online.tag.TagPresenter;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsBookshelfPresenter;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooreader.library.user.CustomInitialSettingActivity;
import com.bratatro.mooreader.library.user.TrailRecordActivity;

import document.DocumentListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;
import resource.Resource;

/**
 * Rx callbacks of the bookshelf screens and of a few other screens, chosen by kind. The success
 * kinds of the bookshelf presenters (0, 1, 3, 10, 20, 21) show the list their mappers stored; the
 * error kinds of the share requests (8, 9, 11, 12, 16, 17, 18) hide the progress.
 */
public final class BookshelfCallback implements Consumer {
    public final int kind;
    public final Object target;

    public BookshelfCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The mappers have already stored the items on the presenter; this hands them to the list and
     * updates the sort label and the counts, as the other presenters' load consumers do.
     */
    public static void showBookshelfItems(BaseBookshelfPresenter presenter) {
        BookshelfScreen screen = presenter.view;
        screen.setBatchEnabled(false);
        screen.showMessage(presenter.bookshelfSettings.offset, presenter.sortNames[presenter.bookshelfSettings.sorting.code]);
        screen.setSelectedCount(ReaderUtils.countSettingsAndCategory(presenter.bookshelfSettings, presenter.getCategoryFilter(), presenter.bookshelfSettingStore).first);
        presenter.listState.books = (ArrayList) presenter.bookshelfItems;
        presenter.listState.sorting = presenter.bookshelfSettings.sorting;
        presenter.listState.refresh();
        screen.setSelectAllState(presenter.bookshelfItems.size() != 0);
        Pair counts = ReaderUtils.countSettingsAndCategory(presenter.bookshelfSettings, presenter.getCategoryFilter(), presenter.bookshelfSettingStore);
        // With no filter count and no category, the label comes from the database count.
        if (((Integer) counts.first).intValue() <= 0 && counts.second == null) {
            presenter.setSortOrder((String) presenter.apiRepository.countBooks(presenter.bookshelfType, presenter.itemType, presenter.sourceId, presenter.currentTag).first, new Pair(0, null));
        } else {
            presenter.setSortOrder(presenter.context.getString(2131821013, String.valueOf(presenter.bookshelfItems.size())), counts);
        }
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0: {
                // The group mappers leave the groups in groupItems.
                BratatroGroupsPresenter presenter = (BratatroGroupsPresenter) this.target;
                presenter.view.setBatchEnabled(false);
                // The sort word is the group sorting's label (the book sorting's names don't hold the series').
                String[] labels = presenter.bookshelfType == com.bratatro.mooreader.library.bookshelf.BookshelfType.INSTALLMENT ? presenter.installmentSortLabels : presenter.magazineSortLabels;
                presenter.view.showMessage(presenter.bookshelfSettings.offset, labels[BratatroGroupsPresenter.groupSortings.indexOf(presenter.bookshelfSettings.groupSorting)]);
                if (presenter.groupAdapter != null) {
                    presenter.groupAdapter.items = presenter.groupItems;
                    presenter.groupAdapter.notifyDataSetChanged();
                }
                presenter.view.setSelectAllState(presenter.groupItems != null && presenter.groupItems.size() != 0);
                return;
            }
            case 1: {
                // The zip has appended the loaded tag to the tag list.
                TagPresenter presenter = (TagPresenter) this.target;
                List tags = (List) value;
                presenter.view.setBatchEnabled(false);
                presenter.adapter.items = tags;
                presenter.adapter.notifyDataSetChanged();
                presenter.view.setSelectAllState(tags.size() != 0);
                return;
            }
            case 2: {
                // The zip has stored the sorted campaigns in pendingBooks.
                // Each campaign gets a book adapter; updateGridSpan keeps their caps in step.
                DashboardFragment fragment = (DashboardFragment) this.target;
                ArrayList adapters = new ArrayList();
                for (Object item : fragment.pendingBooks) {
                    MarathonBookAdapter adapter = new MarathonBookAdapter(fragment.readerState);
                    adapter.books = ((BookshelfData) item).books;
                    adapter.maxItems = fragment.spanCount;
                    adapters.add(adapter);
                }
                fragment.adapters = adapters;
                fragment.updateGridSpan();
                // Each campaign shows as a card under the overview's records: its books, its page,
                // and joining while not joined; the card opens the campaign's shelf.
                android.widget.LinearLayout cards = fragment.getView().findViewById(com.bratatro.mooreader.R.id.dashboard_record_layout);
                cards.removeAllViews();
                for (int i = 0; i < adapters.size(); i++) {
                    BookshelfData campaign = (BookshelfData) fragment.pendingBooks.get(i);
                    View card = fragment.getLayoutInflater().inflate(com.bratatro.mooreader.R.layout.dashboard_campaign_card, cards, false);
                    ((android.widget.TextView) card.findViewById(com.bratatro.mooreader.R.id.campaign_title)).setText(campaign.title);
                    ((android.widget.TextView) card.findViewById(com.bratatro.mooreader.R.id.campaign_countdown)).setText(campaign.countdown);
                    androidx.recyclerview.widget.RecyclerView books = card.findViewById(com.bratatro.mooreader.R.id.campaign_books);
                    books.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(fragment.getContext(), fragment.spanCount));
                    books.setAdapter((MarathonBookAdapter) adapters.get(i));
                    card.setOnClickListener(new app.bookshelf4.CampaignClickListener(fragment, campaign, 0));
                    card.findViewById(com.bratatro.mooreader.R.id.campaign_page).setOnClickListener(new app.bookshelf4.CampaignClickListener(fragment, campaign, 1));
                    View join = card.findViewById(com.bratatro.mooreader.R.id.campaign_join);
                    join.setVisibility(campaign.accepted ? View.GONE : View.VISIBLE);
                    join.setOnClickListener(new app.bookshelf4.CampaignClickListener(fragment, campaign, 5));
                    cards.addView(card);
                }
                return;
            }
            case 4: {
                // The local pin is deleted; its id goes on to the popup.
                PinUpdateCallback callback = (PinUpdateCallback) this.target;
                callback.onEvent(value);
                return;
            }
            case 5: {
                BookListObserver observer = (BookListObserver) this.target;
                observer.viewModel.borrowStatus.setValue(Resource.success(value));
                return;
            }
            case 6: {
                // The dictionary lookup failed: only the loading indicator is hidden.
                View view = (View) this.target;
                view.findViewById(2131297430).setVisibility(View.GONE);
                return;
            }
            case 8: {
                AnnotationPopup popup = (AnnotationPopup) this.target;
                popup.hostActivity.showProgress(false);
                return;
            }
            case 9: {
                ((MelvaZoFragment) this.target).setProgressVisible(false);
                return;
            }
            case 3:
            case 20:
            case 21: {
                showBookshelfItems((BaseBookshelfPresenter) this.target);
                return;
            }
            case 10: {
                // The mapper returns the magazine subscription groups and stored the books.
                UnlimitedsBookshelfPresenter presenter = (UnlimitedsBookshelfPresenter) this.target;
                presenter.pendingItems = new ArrayList((List) value);
                if (presenter.bookCache != null) {
                    presenter.bookCache.items = presenter.pendingItems;
                    presenter.bookCache.notifyDataSetChanged();
                }
                showBookshelfItems(presenter);
                return;
            }
            case 11: {
                ((UnlimitedBookDetailsFragment) this.target).setProgressVisible(false);
                return;
            }
            case 12: {
                ((CustomInitialSettingActivity) this.target).showProgress(false);
                return;
            }
            case 13: {
                // The HEAD check failed, so the scanned URL is not accepted.
                ((OnItemToggledListener) this.target).onItemToggled(0, false);
                return;
            }
            case 14: {
                // The rows depend on the connection, so the list is redrawn on each change.
                ((TrailRecordActivity) this.target).adapter.notifyDataSetChanged();
                return;
            }
            case 16: {
                ((BookHighlightsActivity) this.target).showProgress(false);
                return;
            }
            case 17: {
                ((HighlightsByTimeFragment) this.target).setProgressVisible(false);
                return;
            }
            case 18: {
                DocumentPresenter presenter = (DocumentPresenter) this.target;
                ((BaseLibraryFragment) ((DocumentListener) presenter.view)).setProgressVisible(false);
                return;
            }
            case 19: {
                // Shown when the search starts; the result consumer hides it again.
                UnlimitedsBookshelfSearchFragment fragment = (UnlimitedsBookshelfSearchFragment) this.target;
                ((RelativeLayout) fragment.binding.loadingLayout).setVisibility(View.VISIBLE);
                return;
            }
            default:
                Logger2.error();
                return;
        }
    }
}
