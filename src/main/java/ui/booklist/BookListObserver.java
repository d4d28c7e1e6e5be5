/*
 * Connects the BookshelfViewModel and the book list adapter back to BookListFragment. As a
 * LiveData Observer, observerIndex picks the onChanged branch, so one class serves every
 * subscription made in onActivityCreated. Each branch reads a Resource status by ordinal and
 * updates the fragment through setState, the adapter, toasts or the host activity. As a
 * ResultCallback, onAction takes a StoreCollectionAction from an adapter row and dispatches on
 * actionType to open details, toggle the wishlist, handle free and pre-order books, open a book,
 * or start and cancel preview downloads. All shared state lives on the fragment.
 */
package ui.booklist;

import androidx.fragment.app.FragmentTransaction;
import app.book.model.BookDetails;

import app.background.DismissClickListener;

import app.utils.AppHelper;

import app.book.model.BookItemViewModel;

import app.bookshelf5.BookshelfViewModel;

import app.borrow.DialogActionRunnable;

import app.pagination.BackgroundTask;

import app.bookdetails.BookDetailsFragment;

import app.support.ReaderUtils;

import store.search.results.StoreCollectionAction;

import callback.ResultCallback;

import resource.Resource;

import app.download.Cancellable;

import helpers.FragmentTransactions;

import logging.Logger2;

import android.util.Pair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.minevel.aiqua.api.model.ProductsResponse;
import com.minevel.aiqua.api.model.Tag;
import com.minevel.aiqua.api.model.TagsResponse;
import com.google.android.material.chip.ChipGroup;
import com.quantumgraph.sdk.QG;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import java.io.File;
import java.util.List;

import highlights.BookActionDialog;

import org.json.JSONObject;

public final class BookListObserver implements Observer, ResultCallback {
    /**
     * Values 0 to 4 select specific onChanged branches. Any other value reaches the default
     * branch, which treats the data as an adapter position to remove.
     */
    public final int observerIndex;
    public final BookListFragment fragment;

    public BookListObserver(BookListFragment fragment, int observerIndex) {
        this.observerIndex = observerIndex;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object data) {
        switch (observerIndex) {
            // Tag result, where only status ordinal 0 does anything. It inflates one extra view
            // into the chip group, reveals the horizontal filter scroller when at least one tag
            // came back, and posts a BackgroundTask with the tags to the UI thread. Null and other
            // statuses are ignored.
            case 0: {
                Resource res = (Resource) data;
                BookListFragment frag = fragment;
                if (res != null && res.status.ordinal() == 0) {
                    FragmentActivity activity = frag.getActivity();
                    Object layoutInflater = ((LibraryBaseActivity) activity).getLayoutInflater().inflate(2131493230, null);
                    frag.binding.chipGroup.addView((View) layoutInflater);
                    TagsResponse response = (TagsResponse) res.data;
                    List<Tag> tags_list = response.component1();
                    if (tags_list.size() > 0) {
                        frag.binding.filterScroll.setVisibility(View.VISIBLE);
                    }
                    Context activity2 = frag.getContext();
                    ((Activity) activity2).runOnUiThread(new BackgroundTask(frag, tags_list, response, 5));
                    return;
                }
                return;
            }
            // Page result, handled for status ordinals 0 to 4.
            case 1: {
                Resource res2 = (Resource) data;
                BookListFragment frag2 = fragment;
                if (res2 != null) {
                    Object headers = res2.data;
                    int status = res2.status.ordinal();
                    switch (status) {
                        case 0: {
                            // The received list replaces the adapter's items rather than being
                            // appended to them.
                            frag2.adapter.items = (List) headers;
                            frag2.adapter.notifyDataSetChanged();
                            String string3 = frag2.filterType;
                            // Builds the analytics list label. The three plural types drop their
                            // last letter before the underscore and seedTag, while any other type
                            // stays whole: publishers with seedTag 42 gives publisher_42, and tags
                            // with 42 gives tags_42.
                            if (string3.equals("contributors") || string3.equals("publishers") || string3.equals("installments")) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(string3.substring(0, string3.length() - 1));
                                sb.append("_");
                                sb.append(frag2.seedTag);
                                string3 = sb.toString();
                            } else {
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append(string3);
                                sb2.append("_");
                                sb2.append(frag2.seedTag);
                                string3 = sb2.toString();
                            }
                            AppHelper.logViewItemList((List) headers, string3, frag2.title);
                            frag2.setState(1);
                            frag2.binding.loadingView.setVisibility(View.GONE);
                            // An empty result also makes the empty view visible on top of state 1.
                            if (frag2.adapter.items.size() == 0) {
                                frag2.binding.emptyLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                            return;
                        }
                        // Ordinals 1 and 4 both switch to the empty state, and 2 shows only the
                        // progress bar. Ordinal 3 shows the loading row without changing the state
                        // code.
                        case 1: {
                            frag2.setState(0);
                            frag2.binding.loadingView.setVisibility(View.GONE);
                            return;
                        }
                        case 2: {
                            frag2.setState(2);
                            return;
                        }
                        case 3: {
                            frag2.binding.loadingView.setVisibility(View.VISIBLE);
                            return;
                        }
                        case 4: {
                            frag2.setState(0);
                            frag2.binding.loadingView.setVisibility(View.GONE);
                            return;
                        }
                    }
                }
                return;
            }
            // Wishlist subscription. Ordinal 0 removes the row at the returned position when one
            // is present, and 1 returns to state 1 and toasts the message. Ordinal 2 shows the
            // footer and progress bar through state 3, and 4 asks the host activity to show its
            // error. Ordinal 3 does nothing.
            case 2: {
                Resource result = (Resource) data;
                BookListFragment frag3 = fragment;
                if (result != null) {
                    int i = result.status.ordinal();
                    switch (i) {
                        case 0: {
                            Integer position = (Integer) result.data;
                            if (position != null) {
                                frag3.adapter.removeItem(position);
                            }
                            frag3.setState(1);
                            break;
                        }
                        case 1: {
                            frag3.setState(1);
                            String string = result.message;
                            Toast.makeText(frag3.getContext(), string, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        case 2: {
                            frag3.setState(3);
                            break;
                        }
                        case 4: {
                            FragmentActivity activity3 = frag3.getActivity();
                            ((LibraryBaseActivity) activity3).showErrorMessage();
                            break;
                        }
                    }
                }
                break;
            }
            // Download subscription. Ordinal 0 hands the received action to
            // viewModel.downloadBook, and 1 shows an alert with the message and a fixed string
            // resource. Ordinals 2 and 4 behave as in the wishlist branch.
            case 3: {
                Resource result2 = (Resource) data;
                BookListFragment frag4 = fragment;
                if (result2 != null) {
                    int i = result2.status.ordinal();
                    switch (i) {
                        case 0: {
                            frag4.setState(1);
                            frag4.viewModel.downloadBook((StoreCollectionAction) result2.data);
                            break;
                        }
                        case 1: {
                            frag4.setState(1);
                            String string = result2.message;
                            String bookId = frag4.getString(2131820758);
                            frag4.showAlert(string, bookId);
                            return;
                        }
                        case 2: {
                            frag4.setState(3);
                            break;
                        }
                        case 4: {
                            FragmentActivity activity4 = frag4.getActivity();
                            ((LibraryBaseActivity) activity4).showErrorMessage();
                            break;
                        }
                    }
                }
                break;
            }
            // Search-result subscription. Ordinal 0 loads the page at the action's position when
            // data is present, and 1 shows the message. Ordinal 2 toasts string content and
            // switches to state 3 only when the content is null; other ordinals are ignored.
            case 4: {
                Resource res3 = (Resource) data;
                BookListFragment frag5 = fragment;
                if (res3 != null) {
                    Object content = res3.data;
                    switch (res3.status.ordinal()) {
                        case 0: {
                            frag5.setState(1);
                            StoreCollectionAction search_results = (StoreCollectionAction) content;
                            if (search_results != null) {
                                frag5.viewModel.loadPage(search_results.position);
                                return;
                            }
                            return;
                        }
                        case 1: {
                            frag5.setState(1);
                            String string2 = res3.message;
                            frag5.showMessage(string2);
                            return;
                        }
                        case 2: {
                            if ((content instanceof String)) {
                                FragmentActivity activity5 = frag5.getActivity();
                                Toast.makeText((LibraryBaseActivity) activity5, (String) content, Toast.LENGTH_SHORT).show();
                            }
                            if (content == null) {
                                frag5.setState(3);
                                return;
                            }
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                }
                return;
            }
            // Reached for any index other than 0 to 4, such as the loadState subscription with
            // index 5. The data must be an Integer, and a non-null value is removed from the
            // adapter by position.
            default: {
                Integer id = (Integer) data;
                BookListFragment frag6 = fragment;
                if (id != null) {
                    frag6.adapter.removeItem(id);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onAction(Object object) {
        BookListFragment frag = fragment;
        // The action carries the row's actionType, its adapter position and its BookDetails. Any
        // actionType outside 0 to 5 throws at the end.
        StoreCollectionAction res = (StoreCollectionAction) object;
        int action = res.actionType;
        int position = res.position;
        BookDetails model = res.model;

        switch (action) {
            // Opens book details. Actions 0, 1 and 2 first require the fragment's login check, and
            // if it fails they only show a toast.
            case 0: {
                if (!frag.isLoggedIn()) {
                    frag.showToast();
                    return;
                }
                if (frag.getFragmentManager() != null) {
                    MooBookItem bookItem = ReaderUtils.toMooBookItem(model);
                    ProductsResponse products = model.minevelProducts;
                    // Recommendation tracking runs only for books that carry recommender product
                    // data. Any JSON or SDK failure is printed and does not stop the navigation
                    // below.
                    if (products != null) {
                        BookshelfViewModel viewModel = frag.viewModel;
                        String seedTag = frag.seedTag;
                        String productId = bookItem.bookId;
                        JSONObject event_properties = new JSONObject();
                        try {
                            event_properties.put("model_id", products.getModelId());
                            event_properties.put("recommendation_id", products.getRecId());
                            String sceneId = "YOUR_SCENARIO_ID";
                            event_properties.put("scenario_id", sceneId);
                            StringBuilder sb = new StringBuilder();
                            sb.append("['");
                            sb.append(seedTag);
                            sb.append("']");
                            // Written as a one-item list literal; seedTag 42 gives ['42'].
                            event_properties.put("seed_tags", sb.toString());
                            event_properties.put("rec_type", "tag_product");
                            event_properties.put("product_id", productId);
                            QG qg = QG.getInstance(viewModel.app.getApplicationContext());
                            qg.logEvent("recommendation_clicked", event_properties);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    // The details fragment gets the same container id and is added over this list,
                    // tagged D and put on the back stack. BookListClickListener's back action
                    // therefore pops it and returns here.
                    BookDetailsFragment dialogFragment = BookDetailsFragment.newInstance(bookItem, false, 0);
                    int rootContainerId = frag.rootContainerId;
                    dialogFragment.containerId = rootContainerId;
                    FragmentManager fm = frag.getFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = FragmentTransactions.begin(fm, fm);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.add(frag.rootContainerId, dialogFragment, "D");
                    transaction.addToBackStack(null);
                    transaction.commit();

                    // Uses the same label scheme as the page branch of onChanged, logged here with
                    // the row position.
                    String string4 = frag.filterType;
                    if (!string4.equals("contributors") && !string4.equals("publishers") && !string4.equals("installments")) {
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append(string4);
                        sb3.append("_");
                        sb3.append(frag.seedTag);
                        String string5 = sb3.toString();
                        AppHelper.logSelectItem(model, string5, frag.title, position);
                        return;
                    } else {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(string4.substring(0, string4.length() - 1));
                        sb2.append("_");
                        sb2.append(frag.seedTag);
                        String string6 = sb2.toString();
                        AppHelper.logSelectItem(model, string6, frag.title, position);
                        return;
                    }
                }
                return;
            }
            // A wishlist toggle needs both the fragment's login check and the SessionManager's. If
            // the second one fails, the host activity prompts a login instead of a toast.
            case 1: {
                if (!frag.isLoggedIn()) {
                    frag.showToast();
                    return;
                }
                if (!frag.bookDataSource.isLoggedIn()) {
                    FragmentActivity activity = frag.getActivity();
                    ((LibraryBaseActivity) activity).promptLogin((LibraryBaseActivity) frag.getActivity());
                    return;
                }
                frag.viewModel.toggleWishlist(position, model);
                return;
            }
            // Free books register the action with the view model and log the free-product events.
            // For other books, pre-order ordinals 0 and 1 show the pre-order notice, and ordinal 2
            // as well as owned, suspended or shipping books end here with no action.
            case 2: {
                if (!frag.isLoggedIn()) {
                    frag.showToast();
                    return;
                }
                BookshelfViewModel viewModel2 = frag.viewModel;
                if (model.isFree()) {
                    viewModel2.registerListener(res);
                    AppHelper.logProductReceivedQG(model);
                    AppHelper.logFreeProductReceived(model);
                    return;
                }

                int i = model.preOrderStatus.ordinal();
                switch (i) {
                    case 0: {
                        String string2 = model.preOrderNotice;
                        frag.showMessage(string2);
                        return;
                    }
                    case 1: {
                        String string3 = model.preOrderNotice;
                        frag.showMessage(string3);
                        return;
                    }
                    case 2: {
                        break;
                    }
                    default: {
                        boolean is_owned = model.isOwned;
                        if (is_owned) {
                            break;
                        }
                        boolean isSuspended = model.isSuspended;
                        if (isSuspended) {
                            break;
                        }
                        boolean isShipping = model.isShipping;
                        if (isShipping) {
                            break;
                        }
                        if (!frag.isLoggedIn()) {
                            String string10 = frag.getResources().getString(2131821263);
                            frag.showMessage(string10);
                            return;
                        }
                    }
                }
                return;
            }
            // Opens or manages a book. A null pair, a null view model or a null flag all show the
            // same fixed message.
            case 3: {
                Pair filteredBookDataPair = frag.viewModel.toBookItemPair(model);
                if (filteredBookDataPair == null) {
                    FragmentActivity activity6 = frag.getActivity();
                    String string = frag.getString(2131820941);
                    ((LibraryBaseActivity) activity6).showMessage(string);
                    return;
                }
                Boolean showPlayButton = (Boolean) filteredBookDataPair.first;
                BookItemViewModel bookViewModel = (BookItemViewModel) filteredBookDataPair.second;
                if (bookViewModel != null) {
                    MooBookItem bookItem2 = bookViewModel.bookItem;
                    BookActionDialog dialog2;
                    if (showPlayButton != null) {
                        boolean finalShowPlayButton = showPlayButton.booleanValue();
                        // A true flag opens the book directly, choosing the audiobook player or
                        // the reader by model type. A false flag asks the data source for a status
                        // label: an empty label opens a BookActionDialog wired to
                        // DialogActionRunnable index 3, and a non-empty one is shown as the
                        // message.
                        if (finalShowPlayButton) {
                            if (model.isAudioBook()) {
                                FragmentActivity activity2 = frag.getActivity();
                                ((LibraryBaseActivity) activity2).openAudiobook(bookItem2);
                            } else {
                                FragmentActivity activity4 = frag.getActivity();
                                ((LibraryBaseActivity) activity4).openReaderForBook(bookItem2);
                            }
                        } else {
                            BookshelfViewModel viewModel = frag.viewModel;
                            String validateResult = viewModel.dataSource.getStatusLabel(bookViewModel);
                            if (validateResult.isEmpty()) {
                                FragmentActivity activity5 = frag.getActivity();
                                dialog2 = new BookActionDialog((LibraryBaseActivity) activity5, bookItem2, frag.readingStatusStore);
                                dialog2.listener = new DialogActionRunnable(frag, dialog2, bookViewModel, 3);
                                dialog2.show();
                            } else {
                                FragmentActivity activity6 = frag.getActivity();
                                ((LibraryBaseActivity) activity6).showMessage(validateResult);
                            }
                        }
                        return;
                    } else {
                        FragmentActivity activity3 = frag.getActivity();
                        String string = frag.getString(2131820941);
                        ((LibraryBaseActivity) activity3).showMessage(string);
                        return;
                    }
                } else {
                    FragmentActivity activity4 = frag.getActivity();
                    String string = frag.getString(2131820941);
                    ((LibraryBaseActivity) activity4).showMessage(string);
                    return;
                }
            }
            // Preview action. currentBook is claimed only when no download is running, so tapping
            // another row mid-download cannot take over the tracked book.
            case 4: {
                Logger2.trace();
                if (model.allowPreview) {
                    if (frag.downloadTask == null) {
                        frag.currentBook = model;
                    }
                    try {
                        File bookPreviewFile = frag.bookFileStorage.getBookFile(1, model.getPreviewBookPath());
                        // An already downloaded preview opens at once, even while another download
                        // runs. A missing file during a running download is ignored without
                        // logging. Otherwise the book is flagged isReadable for the adapter, and a
                        // Cancellable fetches both preview files, reporting to the fragment as its
                        // listener.
                        if (bookPreviewFile.exists()) {
                            frag.openPreview(model);
                        } else if (frag.downloadTask != null) {
                            return;
                        } else {
                            model.isReadable = true;
                            frag.adapter.notifyDataSetChanged();
                            File jsonBookPreview = frag.bookFileStorage.getBookFile(1, model.getPreviewBookPath());
                            File jsonBookReadingFile = frag.bookFileStorage.getBookFile(1, model.getPreviewEpubPath());
                            frag.downloadTask = new Cancellable(frag.appDatabase, model, jsonBookReadingFile, jsonBookPreview);
                            frag.downloadTask.setListener(frag);
                            frag.downloadTask.start();
                        }
                        // Logging runs after opening or starting a download. Any exception in this
                        // block is printed and swallowed.
                        model.describe();
                        Logger2.trace();
                        AppHelper.logTrialReadingQG(model);
                        AppHelper.logTrialReadingFirebase(model);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    // When allowPreview is false, a cancellable dialog with a fixed message and an
                    // OK button is shown instead.
                    Context context = frag.context;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("出版社限制本書試讀功能");
                    builder.setCancelable(true);
                    String positiveText = "OK";
                    DismissClickListener cl = new DismissClickListener(18);
                    builder.setPositiveButton(positiveText, cl);
                    builder.show();
                    return;
                }
            }
            // Cancel action. It stops whatever download is running, not only one for this model,
            // then clears the tracked task and book and this model's flag.
            case 5: {
                Logger2.trace();
                Cancellable task = frag.downloadTask;
                if (task != null) {
                    task.cancel();
                }
                frag.downloadTask = null;
                frag.currentBook = null;
                model.isReadable = false;
                frag.adapter.notifyDataSetChanged();
                return;
            }
            default: {
                throw new IllegalStateException("Unexpected value: " + res.actionType);
            }
        }
    }
}
