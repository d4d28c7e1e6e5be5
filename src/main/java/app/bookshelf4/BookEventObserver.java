/*
 * Routes results from several dashboard LiveData streams into DashboardFragment updates, with the
 * type fixed at construction choosing which branch of onChanged runs. It also acts as an RxJava
 * BiFunction that merges two lists of BookshelfData into the host's pendingBooks. Most branches
 * unpack a Resource and act on its status ordinal and data: they show or dismiss the host dialog,
 * reload the shelf, refresh book items, update the badge count or fill the MarathonBookAdapters.
 * Type 6 instead receives a cover Bitmap, blurs it into the header image and then resets
 * coverResult. Every branch reads and writes state owned by the host fragment, so its binding,
 * adapters and view model must exist before values arrive.
 */
package app.bookshelf4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.book.model.BookItemViewModel;
import app.background.ActionClickListener;
import resource.Resource;
import jp.wasabeef.blurry.Blurry;
import app.library.SortComparator;
import logging.Logger2;
import app.remote.ReaderUtils;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BookEventObserver implements Observer, BiFunction {
    /**
     * Selects the onChanged branch: 0 to 4, 6 and 7 have their own cases, while 5 and any other
     * value fall to default, which fills the secondary adapter; apply ignores it.
     */
    public final int type;
    public final DashboardFragment host;

    public BookEventObserver(DashboardFragment host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public void onChanged(Object value) {
        int kind = this.type;
        // Error code derived from the Resource message in type 0; an unknown message leaves it at
        // -1, which matches no case below, so nothing happens.
        int code = -1;
        DashboardFragment dashboard = host;
        switch (kind) {
            case 0:
            {
                Resource resource = (Resource) value;
                if (resource != null) {
                    Object data = resource.data;
                    // Ordinal 0 with data opens a book or offers to remove it, ordinal 1 with a
                    // message is treated as an error, and every other ordinal is ignored in this
                    // branch.
                    int ordinal = resource.status.ordinal();
                    if (ordinal != 0) {
                        if (ordinal == 1) {
                            String message = resource.message;
                            if (message != null) {
                                // Maps each known message to a code from 0 to 4; for example
                                // "ERROR_NO_NETWORK" gives 1, which opens login only when the user
                                // is not logged in.
                                switch (message) {
                                    case "ERROR_MSG_DOWNLOAD":
                                        code = 0;
                                        break;
                                    case "ERROR_NO_NETWORK":
                                        code = 1;
                                        break;
                                    case "ERROR_MSG_SDCARD_NOT_FOUND":
                                        code = 2;
                                        break;
                                    case "ERROR_MSG_CANCEL":
                                        code = 3;
                                        break;
                                    case "ERROR_MSG_OUT_OF_STORAGE":
                                        code = 4;
                                        break;
                                    default: break;
                                }
                                switch (code) {
                                    // Codes 0 and 3 re-attach and refresh every book item the
                                    // dashboard shows, so each item reflects the repository's
                                    // current userSettings again.
                                    case 0:
                                    case 3:
                                    {
                                        // Collects items from every marathon adapter, the primary
                                        // and secondary adapters and the header book;
                                        // selectedBook2 may be null, and the loop below skips null
                                        // entries.
                                        ArrayList list = new ArrayList<>();
                                        ArrayList adapters = dashboard.adapters;
                                        if (adapters != null) {
                                            for (MarathonBookAdapter adapter : (ArrayList<MarathonBookAdapter>) adapters) {
                                                list.addAll(adapter.books);
                                            }
                                        }
                                        list.addAll(dashboard.primaryAdapter.books);
                                        list.addAll(dashboard.secondaryAdapter.books);
                                        list.add(dashboard.selectedBook2);
                                        DashboardRepository repository = dashboard.viewModel2.repository;
                                        // getClass() throws NullPointerException here if the view
                                        // model has no repository, before any item is touched.
                                        repository.getClass();
                                        for (BookItemViewModel bookItem : (ArrayList<BookItemViewModel>) list) {
                                            if (bookItem != null) {
                                                bookItem.attachToShelf(repository.userSettings);
                                                bookItem.refresh();
                                            }
                                        }
                                        break;
                                    }
                                    case 1:
                                        if (!dashboard.isLoggedIn()) {
                                            dashboard.openLogin();
                                        }
                                        break;
                                    case 2:
                                        dashboard.clearBatchState();
                                        break;
                                    case 4:
                                        // Code 4 shows the Resource data as toast text, so the
                                        // data must be a String; null data shows nothing.
                                        if (data == null) break;
                                        dashboard.showToast((String) data);
                                        break;
                                    default: break;
                                }
                            }
                        }
                    } else if (data != null) {
                        BookItemViewModel item = (BookItemViewModel) data;
                        // Audiobooks open through the activity; any other book type gets the
                        // remove dialog instead.
                        if ("audiobook".equals(item.bookType)) {
                            ((LibraryBaseActivity) dashboard.getActivity()).openAudiobook(item.bookItem);
                        } else {
                            dashboard.showRemoveDialog(item);
                        }
                    }
                }
                return;
            }
            case 1:
            {
                Resource resource = (Resource) value;
                if (resource != null) {
                    // Tracks a request with the host dialog: ordinal 2 shows it, ordinals 0 and 1
                    // dismiss it, ordinal 4 shows the activity's error message, and any other
                    // ordinal is ignored.
                    int ordinal = resource.status.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal == 4) {
                                    ((LibraryBaseActivity) dashboard.getActivity()).showErrorMessage();
                                }
                            } else {
                                dashboard.ensureDialog().show();
                            }
                        } else {
                            dashboard.ensureDialog().dismiss();
                        }
                    } else {
                        dashboard.ensureDialog().dismiss();
                        // The reading goal is updated only when ordinal 0 carries non-null data.
                        if (resource.data != null) {
                            dashboard.updateReadingGoal();
                        }
                    }
                }
                return;
            }
            case 2:
            {
                Resource resource = (Resource) value;
                if (resource != null) {
                    int ordinal = resource.status.ordinal();
                    if (ordinal != 0) {
                        // Ordinal 5 opens the session-expired dialog with
                        // ActionClickListener(dashboard, 1); ordinal 0 with data updates the
                        // reading goal without touching the dialog.
                        if (ordinal == 5) {
                            ((LibraryActivity) dashboard.getActivity()).showSessionExpiredDialog(new ActionClickListener(dashboard, 1));
                        }
                    } else if (resource.data != null) {
                        dashboard.updateReadingGoal();
                    }
                }
                return;
            }
            case 3:
            {
                Resource resource = (Resource) value;
                if (resource != null) {
                    // Same dialog handling as type 1, except that ordinal 0 reloads the whole
                    // bookshelf rather than the reading goal, and does so even when the data is
                    // null.
                    int ordinal = resource.status.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal == 4) {
                                    ((LibraryBaseActivity) dashboard.getActivity()).showErrorMessage();
                                }
                            } else {
                                dashboard.ensureDialog().show();
                            }
                        } else {
                            dashboard.ensureDialog().dismiss();
                        }
                    } else {
                        dashboard.ensureDialog().dismiss();
                        dashboard.loadBookshelf();
                    }
                }
                return;
            }
            case 4:
            {
                Resource resource = (Resource) value;
                if (resource != null) {
                    int ordinal = resource.status.ordinal();
                    if (ordinal != 0) {
                        // Ordinal 1 hides the notification red dot; ordinal 0 passes the data to
                        // updateBadgeCount, so that data must be an Integer.
                        if (ordinal == 1) {
                            dashboard.binding.notificationLayout.findViewById(R.id.red_dot).setVisibility(View.GONE);
                        }
                    } else {
                        Object data = resource.data;
                        if (data != null) {
                            dashboard.updateBadgeCount((Integer) data);
                        }
                    }
                }
                return;
            }
            case 6:
            {
                Bitmap bitmap = (Bitmap) value;
                if (bitmap != null) {
                    int shade;
                    // Masking uiMode with 48 keeps the night-mode bits, and 16 means night mode is
                    // off. The day theme therefore gets a grey tint of 128 and night mode a tint
                    // of 0.
                    if ((dashboard.getResources().getConfiguration().uiMode & 48) == 16) {
                        shade = 128;
                    } else {
                        shade = 0;
                    }
                    try {
                        // When ReaderUtils.isPb1041Device() is true, no blur is drawn and the
                        // title text is set to opaque black (-16777216 is 0xFF000000) instead.
                        if (!ReaderUtils.isPb1041Device()) {
                            Context activity = (LibraryBaseActivity) dashboard.getActivity();
                            ImageView coverView = dashboard.binding.coverImage;
                            // Radius 30, sampling 1, and a colour of alpha 100 of 255 (about 39%)
                            // over the chosen grey. The blur output is sized to the source bitmap.
                            Blurry.with(activity).radius(30).sampling(1).color(Color.argb(100, shade, shade, shade)).from(bitmap).into(coverView);
                        } else {
                            dashboard.binding.titleText.setTextColor(-16777216);
                        }
                        // Both paths then stretch the cover to full width at the
                        // bookshelf_cover_height dimension; an exception from blurring or from
                        // layout is only logged.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) dashboard.getResources().getDimension(R.dimen.bookshelf_cover_height));
                        dashboard.binding.coverImage.setLayoutParams(params);
                    } catch (Exception e) {
                        Logger2.logError();
                    }
                    // coverResult is reset to null once the bitmap has been applied; a null value
                    // reaching this case does nothing.
                    dashboard.viewModel2.coverResult.postValue(null);
                }
                return;
            }
            case 7:
            {
                Resource resource = (Resource) value;
                // Only ordinal 0 with a non-null list is handled here; every other status leaves
                // the header and primary adapter as they are.
                if (resource != null && resource.status.ordinal() == 0) {
                    List items = resource.data != null ? new ArrayList((List) resource.data) : null;
                    if (items != null) {
                        try {
                            // The first entry is the header book. When it is non-null it is bound
                            // and its views are shown; when it is null those views are hidden. An
                            // empty list makes get(0) throw IndexOutOfBoundsException, which the
                            // catch only logs, so the adapter is left unchanged.
                            if (items.get(0) != null) {
                                dashboard.bindBook(dashboard.selectedBook2 = (BookItemViewModel) items.get(0));
                                dashboard.binding.headerTitleLayout.setVisibility(View.VISIBLE);
                                dashboard.binding.moreText.setVisibility(View.VISIBLE);
                                // This removes from a copy, so the resource's own list keeps
                                // the header book.
                                items.remove(0);
                                // actionButton2 appears when more books remain than spanCount:
                                // with spanCount 3 and five entries, four books remain, so it
                                // shows. This branch never hides it again.
                                if (items.size() > dashboard.spanCount) {
                                    dashboard.binding.actionButton2.setVisibility(View.VISIBLE);
                                }
                                MarathonBookAdapter adapter = dashboard.primaryAdapter;
                                adapter.books = items;
                                adapter.notifyDataSetChanged();
                            } else {
                                dashboard.binding.headerTitleLayout.setVisibility(View.GONE);
                                dashboard.binding.moreText.setVisibility(View.GONE);
                                items.remove(0);
                                MarathonBookAdapter adapter = dashboard.primaryAdapter;
                                adapter.books = items;
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Logger2.logError();
                        }
                    }
                }
                return;
            }
            default:
            {
                Resource resource = (Resource) value;
                if (resource != null && resource.status.ordinal() == 0) {
                    List items = (List) resource.data;
                    if (items != null) {
                        items.size();
                        Logger2.logDebug();
                        // The secondary adapter is filled only for a non-empty list; an empty list
                        // hides the spacer but leaves the adapter's previous books in place.
                        if (items.size() > 0) {
                            dashboard.binding.spacerView.setVisibility(View.VISIBLE);
                            MarathonBookAdapter adapter = dashboard.secondaryAdapter;
                            adapter.books = items;
                            adapter.notifyDataSetChanged();
                        } else {
                            dashboard.binding.spacerView.setVisibility(View.GONE);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public Object apply(Object first, Object second) {
        // Clears pendingBooks, appends the first list and then the second, logs each entry and
        // sorts the result with SortComparator(1), always returning true. Both lists must hold
        // only BookshelfData, or the casts in the loop throw ClassCastException.
        List list = (List) first;
        List list1 = (List) second;
        ArrayList pendingBooks = host.pendingBooks;
        // Clearing first means each call replaces the host's pending list rather than adding to
        // it.
        pendingBooks.clear();
        pendingBooks.addAll(list);
        pendingBooks.addAll(list1);
        for (int index = 0; index < pendingBooks.size(); index++) {
            String title = ((BookshelfData) pendingBooks.get(index)).title;
            String url = ((BookshelfData) pendingBooks.get(index)).url;
            String countdown = ((BookshelfData) pendingBooks.get(index)).countdown;
            Logger2.logDebug();
        }
        // The sort runs after the merge, so the comparator decides the final order and entries
        // from the two sources may interleave.
        Collections.sort(pendingBooks, new SortComparator(1));
        return true;
    }
}
