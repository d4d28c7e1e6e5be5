/*
 * Dispatches a click to one of many small handlers, chosen by the integer kind fixed at
 * construction, and each branch casts target and payload to the types it expects. The branches
 * cover tag editing in TagManageFragment, filter and search screens, annotation delete dialogs in
 * the reader, book details filters, review reporting, highlight sharing, settings, feedback and
 * reading-record lists. Several branches build further listeners, either this class or sibling
 * dispatch classes such as ActionClickListener2, DismissClickListener and ItemActionListener, so
 * one click can chain to another handler. A mismatch between kind and the objects passed in
 * surfaces only at click time, as a ClassCastException.
 */
package app.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import annotation.AnnotationPopup;
import annotation.ExpandableListCallback;

import app.sync.AudiobookPinConsumer;

import app.book.model.BookItemViewModel;

import app.bookshelf4.DashboardFragment;
import app.bookshelf4.ActionClickListener2;
import app.bookshelf4.ItemActionListener;

import app.borrow2.BorrowRecordViewHolder;

import app.bookshelf2.BookshelfCallback;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryErrorConsumer;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.achievement.badge.MyBadgesActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.library.store.filter_book_list.BookFilter;
import com.bratatro.mooreader.library.store.view.MooSearchView;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooreader.library.user.CustomInitialSettingActivity;
import com.bratatro.mooreader.library.user.FeedbackActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserBorrowRecordActivity;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.MooWriting;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.v3.BratatroDoc;
import com.bratatro.mooservice.model.v3.BratatroInstallment;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroReadingRecord;
import com.bratatro.mooservice.model.v3.BratatroSubscription;

import app.bookdetails.BookDetailsFragment;

import app.devices.DeviceListClickListener;

import androidx.appcompat.app.AppCompatDialog;


import app.library.popup.FilterPopup;

import app.melvazo.ErrorLogConsumer;
import highlights.HighlightHost;
import app.melvazo.MelvaZoFragment;

import app.holder.MultiTypeHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.background.DismissClickListener;

import logging.Logger2;

import model.HighlightData;

import app.borrow.MuseumFragment;
import app.borrow.MuseumQuery;

import app.reader.notes.MultiTypeAdapter;
import app.reader.notes.NoteListAdapter;
import notes.WritingListAdapter;

import app.records.ReadingItemViewHolder;
import app.records.ReadingListAdapter;
import app.records.RecordAdapter;
import app.records.RecordViewHolder;
import app.records.YearMonthPickerDialog;
import app.records.YearPickerDialogFragment;

import library.reviews.AllReviewsFragment;
import library.reviews.ReviewViewHolder;

import app.settings.ReaderSettings;

import app.utils.AppHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.bookshelf3.MultiDispatch;

import app.observer.CaseObserver;

import app.chart.BarValueFormatterBase;

import app.reader.ui.HighlightSheet;
import app.reader.ui.ReadingFinishedFragment;
import app.reader.ui.SearchInBookFragment;
import app.reader.ui.TextInputDialog;

import app.bookdetails2.FavorConsumer;
import app.bookdetails2.UnlimitedBookDetailsViewModel;

import app.remote.ReaderUtils;

public final class DispatchClickListener implements View.OnClickListener {

    // Selects which click handler runs; target and payload types depend on it.
    public final int kind;
    /**
     * The object the chosen branch acts on, such as a fragment, adapter, popup or view holder; its
     * runtime type must match what the kind's branch casts it to.
     */
    public final Object target;
    /**
     * Per-click data for the branch, such as a tag, model item, view or dialog to dismiss; also
     * cast by the branch, so it must match the kind.
     */
    public final Object payload;

    /**
     * Used for every kind; nothing here checks that target and payload suit the kind, so a wrong
     * pairing fails only when the view is clicked.
     */
    public DispatchClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The int argument is ignored: this constructor always builds kind 2, the branch that marks
     * the payload tag selected in the holder's TagManageFragment.
     */
    public DispatchClickListener(BarValueFormatterBase holder, int i, TagVO tagVO) {
        this.kind = 2;
        this.target = holder;
        this.payload = tagVO;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view2) {
        int i = this.kind;
        // z starts false and is reused by cases 10 to 12 both as the fallback for the notification
        // flag and as the navigation flag, so each flag ends up true only when its setting equals
        // 0.
        boolean z = false;
        Object payloadObject = this.payload;
        Object targetObject = this.target;
        switch (i) {
            case 0:
                BarValueFormatterBase fragmentHolder = (BarValueFormatterBase) targetObject;
                String newTag = (String) payloadObject;
                TagManageFragment ownerFragment = (TagManageFragment) fragmentHolder.target;
                // Only a tag not already present is added, so clicking again with the same text
                // changes nothing.
                if (ownerFragment.isUniqueTag(newTag)) {
                    ownerFragment.addNewTag(newTag);
                }
                return;
            case 1:
                TagManageFragment tagManageFragment = (TagManageFragment) targetObject;
                Chip chip = (Chip) payloadObject;
                ((FlexboxLayout) tagManageFragment.binding.mapStorage).removeView(chip);
                TagViewModel tagViewModel = tagManageFragment.viewModel;
                // The chip carries its TagVO under R.id.position. Every equal entry in the view
                // model's list is deselected, not just the first.
                TagVO tagVO = (TagVO) chip.getTag(R.id.position);
                tagViewModel.getClass();
                Logger2.debug();
                java.util.Iterator it = tagViewModel.tags.iterator();
                while (it.hasNext()) {
                    TagVO tagVO2 = (TagVO) it.next();
                    if (tagVO2.equals(tagVO)) {
                        tagVO2.selected = false;
                    }
                }
                // The list is reloaded after the deselect, so the hint and done button below are
                // refreshed from the new selection state.
                tagViewModel.loadTags();
                tagManageFragment.updateHint();
                ((ScrollView) tagManageFragment.binding.typeSource).post(new DispatchRunnable(tagManageFragment, 0));
                // The scroll runnable posted above runs later from the view's queue, after this
                // handler returns, while the done button is updated right away.
                tagManageFragment.updateDoneButton();
                return;
            case 2:
                BarValueFormatterBase fragmentHolder2 = (BarValueFormatterBase) targetObject;
                TagVO selectedTag = (TagVO) payloadObject;
                TagManageFragment tagManageFragment2 = (TagManageFragment) fragmentHolder2.target;
                TagViewModel tagViewModel2 = tagManageFragment2.viewModel;
                Logger2.debug();
                // Mirror of case 1: every entry equal to the payload tag is marked selected and
                // the list reloaded before a chip is added.
                for (TagVO tagVO3 : (List<TagVO>) tagViewModel2.tags) {
                    if (tagVO3.equals(selectedTag)) {
                        tagVO3.selected = true;
                    }
                }
                tagViewModel2.loadTags();
                // The chip is built from the payload tag itself, not from the list entry that
                // matched it.
                tagManageFragment2.addTagChip(selectedTag);
                return;
            case 3:
                DashboardFragment dashboardFragment = (DashboardFragment) targetObject;
                BookItemViewModel bookItemViewModel = (BookItemViewModel) payloadObject;
                // The download toggle runs only when both checks return false; if either returns
                // true the click does nothing further here.
                if (!dashboardFragment.confirmBookAction(bookItemViewModel) && !dashboardFragment.showLoanedWarning(bookItemViewModel)) {
                    dashboardFragment.viewModel2.toggleDownload(bookItemViewModel, false);
                    return;
                }
                return;
            case 4:
                FilterPopup filterPopup = (FilterPopup) targetObject;
                MultiDispatch multiDispatch = (MultiDispatch) payloadObject;
                // With the unlimited shelf and type id "12" the reset filter uses category 3;
                // every other combination uses 0. Both filters carry empty strings for their text
                // fields.
                if (filterPopup.bookshelfType == BookshelfType.UNLIMITEDS && "12".equals(filterPopup.typeId)) {
                    multiDispatch.onCategorySelected(new CategoryFilter(3, "", ""));
                } else {
                    multiDispatch.onCategorySelected(new CategoryFilter(0, "", ""));
                }
                // The popup is dismissed after the callback in both branches.
                filterPopup.dismiss();
                return;
            case 5:
                MuseumFragment museumFragment = (MuseumFragment) targetObject;
                MuseumQuery museumQuery = (MuseumQuery) payloadObject;
                // Books are reloaded with the query's own keyword, page index, page size and
                // loading flag, and the account is refreshed as a separate call.
                museumFragment.viewModel.loadUserBooks(museumQuery.keyword, museumQuery.pageIndex, museumQuery.pageSize, museumQuery.loadingFlag);
                museumFragment.viewModel.refreshAccount();
                return;
            case 6:
                MooBizSearchMuseumActivity mooBizSearchMuseumActivity = (MooBizSearchMuseumActivity) targetObject;
                String str = (String) payloadObject;
                ((MooSearchView) mooBizSearchMuseumActivity.binding.footerBinding).setText(str);
                // The search box is set to the same string that is searched, so the visible text
                // matches the results.
                mooBizSearchMuseumActivity.performSearch(str);
                return;
            case 7:
                TextInputDialog textInputDialog = (TextInputDialog) targetObject;
                Context context = (Context) payloadObject;
                // The typed text is read before the hasText check but used only when hasText is
                // true.
                String typedText = ((EditText) textInputDialog.binding.screenMatrixHolder).getText().toString();
                // When hasText is false the dialog stays open and the scratchBuffer view is made
                // visible. When true the dialog closes whether the user was logged in and the
                // request sent, or only prompted to log in.
                if (textInputDialog.hasText) {
                    LibraryActivity libraryActivity = (LibraryActivity) context;
                    if (!libraryActivity.userSession.isLoggedIn()) {
                        libraryActivity.promptLogin(libraryActivity);
                    } else {
                        // The document body is an empty BratatroDoc; the typed text travels only
                        // in its meta map under the key "webpage".
                        JSONAPIDocument<BratatroDoc> document = new JSONAPIDocument<>(new BratatroDoc());
                        HashMap<String, Object> meta = new HashMap<>();
                        meta.put("webpage", typedText);
                        document.setMeta(meta);
                        // Loading is shown before subscribing. The request runs on the io
                        // scheduler, and both results come back on the main thread to
                        // LibraryErrorConsumer kinds 2 and 3.
                        libraryActivity.showProgress(true);
                        libraryActivity.apiClient.getMooService().getApi().postDocument(document).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new LibraryErrorConsumer(libraryActivity, 2),
                                        new LibraryErrorConsumer(libraryActivity, 3));
                    }
                    ((TextView) textInputDialog.binding.scratchBuffer).setVisibility(View.INVISIBLE);
                    // Reached on both the logged-in and the login-prompt paths, after the
                    // scratchBuffer view is hidden again.
                    textInputDialog.dismiss();
                    return;
                } else {
                    ((TextView) textInputDialog.binding.scratchBuffer).setVisibility(View.VISIBLE);
                    return;
                }
            case 8:
                CaseObserver caseObserver = (CaseObserver) targetObject;
                // The CaseObserver's context must be a ReadingFinishedFragment; the keyword goes
                // straight to that fragment's callback.
                String keyword = (String) payloadObject;
                ((ReadingFinishedFragment) caseObserver.context).callback.onTextSelected(keyword);
                return;
            case 9:
                app.reader.ui.MultiTypeAdapter searchKeywordAdapter = (app.reader.ui.MultiTypeAdapter) targetObject;
                String keyword2 = (String) payloadObject;
                // The adapter's data must be the owning SearchInBookFragment; as in case 6, the
                // box text is set before the search runs with the same keyword.
                SearchInBookFragment searchInBookFragment = (SearchInBookFragment) searchKeywordAdapter.data;
                ((MooSearchView) searchInBookFragment.binding.accentStates).setText(keyword2);
                searchInBookFragment.onSearch(keyword2);
                return;
            case 10:
                NoteListAdapter noteListAdapter = (NoteListAdapter) targetObject;
                MooHighlight mooHighlight = (MooHighlight) payloadObject;
                MultiTypeHolder multiTypeHolder = (MultiTypeHolder) noteListAdapter.source;
                // With no holder on the adapter the click is ignored.
                if (multiTypeHolder != null) {
                    // The dialog works on a copy of the highlight, and that copy is what the
                    // confirm listener, ActionClickListener2 kind 7, receives along with the
                    // popup.
                    MooHighlight mooHighlight2 = new MooHighlight(mooHighlight);
                    AnnotationPopup annotationPopup = (AnnotationPopup) multiTypeHolder.target;
                    AlertDialog.Builder builder = new AlertDialog.Builder(annotationPopup.getContentView().getContext());
                    builder.setTitle(annotationPopup.getContentView().getContext().getString(R.string.highlight_delete));
                    String annotationText = mooHighlight2.annotation;
                    String message;
                    // A non-null, non-empty annotation selects note_delete_message; a null or
                    // empty one selects annotation_delete_message.
                    if (annotationText != null && !annotationText.equals("")) {
                        message = annotationPopup.getContentView().getContext().getString(R.string.note_delete_message);
                    } else {
                        message = annotationPopup.getContentView().getContext().getString(R.string.annotation_delete_message);
                    }
                    builder.setMessage(message);
                    // Cancelable, so the back key can close the dialog without either button;
                    // cancel is DismissClickListener kind 14.
                    builder.setCancelable(true);
                    builder.setPositiveButton(annotationPopup.getContentView().getContext().getString(R.string.confirm), new ActionClickListener2(7, annotationPopup, mooHighlight2));
                    builder.setNegativeButton(annotationPopup.getContentView().getContext().getString(R.string.cancel), new DismissClickListener(14));
                    Dialog dialog = builder.create();
                    Window window = dialog.getWindow();
                    ReaderSettings readerSettings = annotationPopup.settings;
                    // Example: showNotification 0 and showNavigation 1 give fullscreen true and z
                    // false, so the call is setupWindowFlags(window, true, false, true); both
                    // settings nonzero give false, false.
                    boolean fullscreen = readerSettings.showNotification == 0 ? true : z;
                    if (readerSettings.showNavigation == 0) {
                        z = true;
                    }
                    ReaderUtils.setupWindowFlags(window, fullscreen, z, true);
                    dialog.show();
                    return;
                }
                return;
            case 11:
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) targetObject;
                MooPainting mooPainting = (MooPainting) payloadObject;
                // The adapter's extra must be an ExpandableListCallback; its owner popup supplies
                // the dialog context and the reader settings.
                AnnotationPopup annotationPopup2 = ((ExpandableListCallback) multiTypeAdapter.extra).owner;
                Logger2.info();
                // Same confirm dialog shape as case 10, but with fixed message and button texts.
                // Confirm goes to ActionClickListener2 kind 5.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(annotationPopup2.getContentView().getContext());
                builder2.setMessage("\u522a\u9664\u6b64\u5247\u5857\u9d09\u5c07\u6703\u6e05\u7a7a\u8a72\u9801\u7684\u5857\u9d09\uff0c\u662f\u5426\u78ba\u8a8d\u522a\u9664\uff1f");
                builder2.setCancelable(true);
                // Confirm receives the painting as passed, with no copy as in case 10; cancel is
                // DismissClickListener kind 12.
                builder2.setPositiveButton("\u78ba\u5b9a", new ActionClickListener2(5, annotationPopup2, mooPainting));
                builder2.setNegativeButton("\u53d6\u6d88", new DismissClickListener(12));
                Dialog dialog2 = builder2.create();
                Window window2 = dialog2.getWindow();
                ReaderSettings readerSettings2 = annotationPopup2.settings;
                // Window flags follow the same 0-means-true rule as case 10.
                boolean fullscreen2 = readerSettings2.showNotification == 0 ? true : z;
                if (readerSettings2.showNavigation == 0) {
                    z = true;
                }
                ReaderUtils.setupWindowFlags(window2, fullscreen2, z, true);
                dialog2.show();
                return;
            case 12:
                WritingListAdapter writingListAdapter = (WritingListAdapter) targetObject;
                MooWriting mooWriting = (MooWriting) payloadObject;
                // Same as case 11 but for a writing taken from the adapter's callback field: the
                // same message string, confirm as ActionClickListener2 kind 6 and cancel as
                // DismissClickListener kind 13.
                AnnotationPopup annotationPopup3 = ((ExpandableListCallback) writingListAdapter.callback).owner;
                Logger2.info();
                AlertDialog.Builder builder3 = new AlertDialog.Builder(annotationPopup3.getContentView().getContext());
                builder3.setMessage("\u522a\u9664\u6b64\u5247\u5857\u9d09\u5c07\u6703\u6e05\u7a7a\u8a72\u9801\u7684\u5857\u9d09\uff0c\u662f\u5426\u78ba\u8a8d\u522a\u9664\uff1f");
                builder3.setCancelable(true);
                builder3.setPositiveButton("\u78ba\u5b9a", new ActionClickListener2(6, annotationPopup3, mooWriting));
                builder3.setNegativeButton("\u53d6\u6d88", new DismissClickListener(13));
                Dialog dialog3 = builder3.create();
                Window window3 = dialog3.getWindow();
                ReaderSettings readerSettings3 = annotationPopup3.settings;
                boolean fullscreen3 = readerSettings3.showNotification == 0 ? true : z;
                if (readerSettings3.showNavigation == 0) {
                    z = true;
                }
                ReaderUtils.setupWindowFlags(window3, fullscreen3, z, true);
                dialog3.show();
                return;
            case 13:
                BookDetailsFragment bookDetailsFragment = (BookDetailsFragment) targetObject;
                BratatroSubscription bratatroSubscription = (BratatroSubscription) payloadObject;
                // The filter's third argument names the source list, here "subscriptions"; case 14
                // builds the same shape from an installment's id, title and "installments".
                bookDetailsFragment.showFilter(new BookFilter(bratatroSubscription.id(), bratatroSubscription.name(), "subscriptions"));
                return;
            case 14:
                BookDetailsFragment bookDetailsFragment2 = (BookDetailsFragment) targetObject;
                BratatroInstallment bratatroInstallment = (BratatroInstallment) payloadObject;
                bookDetailsFragment2.showFilter(new BookFilter(bratatroInstallment.id(), bratatroInstallment.title(), "installments"));
                return;
            case 15:
                BookDetailsFragment bookDetailsFragment3 = (BookDetailsFragment) targetObject;
                View tagView = (View) payloadObject;
                // The clicked view's tag, as a string, is the id whose collect state changes, and
                // the view is passed too; a view with a null tag throws on toString().
                bookDetailsFragment3.detailsViewModel.updateCollectState(tagView, tagView.getTag().toString());
                return;
            case 16:
                ReviewViewHolder reviewViewHolder = (ReviewViewHolder) targetObject;
                AllReviewsFragment allReviewsFragment = (AllReviewsFragment) payloadObject;
                View dividerView = reviewViewHolder.divider;
                // The divider is hidden first, then its tag string is sent as the id for the like
                // update together with the divider view.
                dividerView.setVisibility(View.GONE);
                String dividerTag = dividerView.getTag().toString();
                allReviewsFragment.bookViewModel.updateLikeState(dividerView, dividerTag);
                return;
            case 17:
                AllReviewsFragment allReviewsFragment2 = (AllReviewsFragment) targetObject;
                ReviewVO reviewVO = (ReviewVO) payloadObject;
                androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(allReviewsFragment2.getContext());
                // The dialog lists the strings of R.array.report_items; tapping a row goes to
                // ItemActionListener kind 3 with this fragment and the review.
                View inflate = View.inflate(allReviewsFragment2.getContext(), R.layout.reviews_dialog, null);
                ListView listView = (ListView) inflate.findViewById(R.id.listView);
                String[] stringArray = allReviewsFragment2.getContext().getResources().getStringArray(R.array.report_items);
                ArrayAdapter arrayAdapter = new ArrayAdapter(allReviewsFragment2.getContext(), R.layout.view_custom_dialog_item, stringArray);
                listView.setAdapter(arrayAdapter);
                listView.setOnItemClickListener(new ItemActionListener(3, allReviewsFragment2, reviewVO));
                dialogBuilder.setView(inflate);
                dialogBuilder.show();
                return;
            case 18:
                HighlightHost highlightHost = (HighlightHost) targetObject;
                HighlightData highlightData = (HighlightData) payloadObject;
                Fragment fragment = highlightHost.fragment;
                HighlightSheet highlightSheet = new HighlightSheet(null, false, false);
                // The sheet's listener is this class as kind 19. If the sheet invokes it, the host
                // fragment must be a MelvaZoFragment or that click throws
                // ClassCastException.
                highlightSheet.listener = new DispatchClickListener(19, fragment, highlightData);
                // The sheet is shown only when the fragment still has a fragment manager;
                // otherwise it is dropped without being shown.
                if (fragment.getFragmentManager() != null) {
                    highlightSheet.show(fragment.getFragmentManager(), "Dialog");
                    return;
                }
                return;
            case 19:
                MelvaZoFragment melvaZoFragment = (MelvaZoFragment) targetObject;
                HighlightData highlightData2 = (HighlightData) payloadObject;
                int clickedId = view2.getId();
                // Branches on the clicked button. The Bratatro share runs locally with no login
                // check. The Facebook share first needs login and then fetches share data. Other
                // ids are ignored.
                if (clickedId != R.id.bottom_share_facebook) {
                    if (clickedId != R.id.bottom_share_bratatro) {
                        return;
                    }
                    AppHelper.shareHighlight((LibraryBaseActivity) melvaZoFragment.getActivity(), highlightData2.bookTitle, highlightData2.content);
                    return;
                } else if (melvaZoFragment.isLoggedIn()) {
                    // Progress is shown first; share data is fetched on the io scheduler and
                    // delivered on the main thread to TaskResultConsumer kind 8 with the highlight
                    // on success, or to BookshelfCallback kind 9 on error.
                    melvaZoFragment.setProgressVisible(true);
                    melvaZoFragment.apiProvider.getMooService().getApi().getHighlightShareData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskResultConsumer(8, melvaZoFragment, highlightData2), new BookshelfCallback(melvaZoFragment, 9));
                    return;
                } else {
                    melvaZoFragment.openLogin();
                    return;
                }
            case 20:
                DashboardFragment dashboardFragment2 = (DashboardFragment) targetObject;
                AlertDialog alertDialog = (AlertDialog) payloadObject;
                // The badges screen is started before the dialog that held the button is
                // dismissed.
                dashboardFragment2.startActivity(new Intent(dashboardFragment2.getContext(), MyBadgesActivity.class));
                alertDialog.dismiss();
                return;
            case 21:
                UnlimitedBookDetailsFragment unlimitedBookDetailsFragment = (UnlimitedBookDetailsFragment) targetObject;
                View view3 = (View) payloadObject;
                UnlimitedBookDetailsViewModel unlimitedBookDetailsViewModel = unlimitedBookDetailsFragment.detailsViewModel;
                String tagText = view3.getTag().toString();
                // The delete call takes the view's tag string; the subscription is kept in the
                // view model's disposables, with FavorConsumer kind 0 run on subscribe,
                // AudiobookPinConsumer kind 3 (given the view and tag) on success and
                // ErrorLogConsumer kind 14 on error.
                unlimitedBookDetailsViewModel.disposables.add(unlimitedBookDetailsViewModel.navigator.deleteBlacklistItem2(tagText).doOnSubscribe(new FavorConsumer(unlimitedBookDetailsViewModel, 0)).subscribe(new AudiobookPinConsumer(unlimitedBookDetailsViewModel, view3, tagText, 3), new ErrorLogConsumer(14)));
                return;
            case 22:
                CustomInitialSettingActivity customInitialSettingActivity = (CustomInitialSettingActivity) targetObject;
                AppCompatDialog baseDialog = (AppCompatDialog) payloadObject;
                ReaderSettings readerSettings4 = customInitialSettingActivity.userSettings;
                String[] strArr = customInitialSettingActivity.keys;
                // The clicked view's tag must be a decimal string that indexes both keys and
                // titles: tag "2" sets the font to keys[2] and the label to titles[2]. A
                // non-numeric tag throws NumberFormatException.
                readerSettings4.customFont = strArr[Integer.parseInt((String) view2.getTag())];
                // commit() writes the preference synchronously, before the label changes and the
                // dialog closes.
                readerSettings4.preferences.edit().putString("new-book-custom-font", readerSettings4.customFont).commit();
                customInitialSettingActivity.views.keyText.setText(customInitialSettingActivity.titles[Integer.parseInt((String) view2.getTag())]);
                baseDialog.dismiss();
                return;
            case 23:
                FeedbackActivity feedbackActivity = (FeedbackActivity) targetObject;
                RelativeLayout relativeLayout = (RelativeLayout) payloadObject;
                HashMap hashMap = feedbackActivity.attachments;
                Objects.toString(relativeLayout.getTag());
                Logger2.info();
                // Scans the attachment container for the first child whose tag equals the clicked
                // row's tag, removes only that child and stops; if none matches, no view is
                // removed.
                int childCount = ((LinearLayout) feedbackActivity.binding.remoteSource).getChildCount();
                int childIndex = 0;
                while (childIndex < childCount) {
                    View childAt = ((LinearLayout) feedbackActivity.binding.remoteSource).getChildAt(childIndex);
                    if (!relativeLayout.getTag().equals(childAt.getTag())) {
                        childIndex++;
                    } else {
                        ((LinearLayout) feedbackActivity.binding.remoteSource).removeViewAt(childIndex);
                        break;
                    }
                }
                // The attachment entry under the same tag is removed whether or not a matching
                // view was found.
                hashMap.remove(relativeLayout.getTag());
                hashMap.size();
                Logger2.info();
                // The image is hidden only when exactly 5 attachments remain and shown otherwise:
                // 6 before the click leaves 5 and hides it, 5 before leaves 4 and shows it.
                if (hashMap.size() == 5) {
                    ((ImageView) feedbackActivity.binding.subtitleView).setVisibility(View.GONE);
                } else {
                    ((ImageView) feedbackActivity.binding.subtitleView).setVisibility(View.VISIBLE);
                }
                return;
            case 24:
                MultiTypeAdapter multiTypeAdapter2 = (MultiTypeAdapter) targetObject;
                View view4 = (View) payloadObject;
                DeviceListClickListener deviceListClickListener = (DeviceListClickListener) multiTypeAdapter2.extra;
                // A null extra makes the click a no-op; otherwise the payload view, not the
                // clicked view, is forwarded.
                if (deviceListClickListener != null) {
                    deviceListClickListener.onClick(view4);
                    return;
                }
                return;
            case 25:
                ReadingItemViewHolder readingItemViewHolder = (ReadingItemViewHolder) targetObject;
                BratatroReading bratatroReading = (BratatroReading) payloadObject;
                ReadingListAdapter readingListAdapter = readingItemViewHolder.adapter;
                // A null adapter listener makes the click a no-op. The item carries only the book
                // id, the reading id (also in illustrator, where the download reads it) and the medium cover URL.
                if (readingListAdapter.listener != null) {
                    MooBookItem mooBookItem = new MooBookItem();
                    mooBookItem.bookId = bratatroReading.book().id();
                    mooBookItem.illustrator = mooBookItem.readingId = bratatroReading.id();
                    mooBookItem.coverUrl = bratatroReading.book().cover().medium().href();
                    readingListAdapter.listener.onBookSelected(mooBookItem);
                    return;
                }
                return;
            case 26:
                YearMonthPickerDialog yearMonthPickerDialog = (YearMonthPickerDialog) targetObject;
                AppCompatDialog baseDialog2 = (BottomSheetDialog) payloadObject;
                // Both pickers are read at click time and passed as year then month before the
                // sheet closes.
                yearMonthPickerDialog.model.onLayoutChanged(yearMonthPickerDialog.yearPicker.getValue(), yearMonthPickerDialog.monthPicker.getValue());
                baseDialog2.dismiss();
                return;
            case 27:
                RecordViewHolder recordViewHolder = (RecordViewHolder) targetObject;
                BratatroReadingRecord bratatroReadingRecord = (BratatroReadingRecord) payloadObject;
                RecordAdapter recordAdapter = recordViewHolder.adapter;
                if (recordAdapter.listener != null) {
                    // Same item build as case 25, except the cover comes from the record's own
                    // book while both ids come from its reading.
                    MooBookItem mooBookItem2 = new MooBookItem();
                    mooBookItem2.bookId = bratatroReadingRecord.reading().book().id();
                    mooBookItem2.illustrator = mooBookItem2.readingId = bratatroReadingRecord.reading().id();
                    mooBookItem2.coverUrl = bratatroReadingRecord.book().cover().medium().href();
                    recordAdapter.listener.onBookSelected(mooBookItem2);
                    return;
                }
                return;
            case 28:
                YearPickerDialogFragment yearPickerDialogFragment = (YearPickerDialogFragment) targetObject;
                AppCompatDialog baseDialog3 = (BottomSheetDialog) payloadObject;
                // Only the year value is reported, then the sheet closes.
                yearPickerDialogFragment.callback.onStateSet(yearPickerDialogFragment.yearPicker.getValue());
                baseDialog3.dismiss();
                return;
            default:
                BorrowRecordViewHolder borrowRecordViewHolder = (BorrowRecordViewHolder) targetObject;
                MooBizUserItem mooBizUserItem = (MooBizUserItem) payloadObject;
                MooBizUserBorrowRecordActivity mooBizUserBorrowRecordActivity = (MooBizUserBorrowRecordActivity) borrowRecordViewHolder.adapter.context;
                mooBizUserItem.bratatroId();
                mooBizUserItem.id();
                mooBizUserBorrowRecordActivity.getClass();
                return;
        }
    }
}
