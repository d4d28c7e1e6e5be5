/*
 * Routes a dialog button press to one of twenty screen-specific branches, chosen by an int fixed
 * at construction, so one listener class can serve many dialogs. onClick switches on action and
 * casts target to the type that branch expects. Depending on the branch, it then dismisses
 * dialogs, finishes or pops screens, saves a chosen sort order, or starts network requests. In the
 * device and family branches the request runs on an io scheduler, and separate observer or
 * consumer objects receive the outcome on the main thread and write it into a view model's
 * LiveData.
 */
package app.background;

import annotation.AudiobookPinPopup;
import app.binding.FilterBarBinding;
import app.binding.LibrarySyncController;
import app.context.ActionDispatcher;
import app.bookshelf4.DashboardFragment;
import app.devices.DeviceDetailFragment;
import app.devices.DeviceDetailViewModel;
import app.devices.DeviceRequestObserver;
import app.observer.TaggedObserver;
import app.settings.ReaderSettings;
import app.profile.EditProfileFragment;
import app.reader.ui.PainterDialog;
import app.reader.ui.PainterJsBridge;
import app.reader.ui.SearchFragment;
import app.reader.ui.ReaderTouchHandler;
import app.bridge.TaggedDelegate;
import resource.Resource;
import app.settings.ui.PasswordDialog;
import app.chart.BarValueFormatterBase;
import family.FamilyMember;
import family.FamilyRepository;
import family.FamilyResponseMapper;
import family.FamilyStateConsumer;
import family.FamilyViewModel;
import logging.Logger2;
import helpers.FragmentTransactions;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.achievement.record.OpenBookRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.OpenAudiobookRecordsActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.store.bookdetails.ReportReviewActivity;
import com.bratatro.mooreader.library.user.AccountSettingActivity;
import com.bratatro.mooreader.library.user.FeedbackActivity;
import com.bratatro.mooreader.library.user.appsetting.PrivateBookshelfLockActivity;
import com.bratatro.mooreader.library.user.family.FamilyFragment;
import com.bratatro.mooservice.model.v3.BratatroFamilyMember;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Dialog click listener that performs one of several actions on {@code target},
 * selected by {@code action}.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick. Any value outside 0 to 19, and 7, falls to the default branch. Each
     * branch casts target to one fixed type, so the caller must pair each action with the matching
     * target type or onClick throws ClassCastException.
     */
    public final int action;
    /**
     * Object the selected branch acts on. For actions 9 and 19 and the default branch it is a
     * wrapper, and the activity actually used is reached through its own target or targetRef.
     * Action 13 reaches its activity through the dialog's callback.
     */
    public final Object target;

    /**
     * Stores both values without checking them, so a mismatched pair fails only later, when
     * onClick casts target.
     */
    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every branch returns directly, so no case falls through into the next one.
        switch (action) {
            // Goes back through the host activity's onBackPressed rather than popping the fragment
            // itself, so the activity's own back handling applies.
            case 0:
                ((LibraryBaseActivity)((AddTaggedBooksFragment)target).getActivity()).onBackPressed();
                return;
            // Asks the hosting LibraryActivity to delete the device and reload. This branch does
            // not dismiss the dialog itself.
            case 1:
                ((LibraryActivity)((DashboardFragment)target).getActivity()).deleteDeviceAndReload();
                return;
            case 2:
                BarValueFormatterBase bar = (BarValueFormatterBase)target;
                // Dismisses before calling onConfirm, so the confirm logic runs with the dialog
                // already closed.
                dialog.dismiss();
                bar.onConfirm();
                return;
            case 3:
                SearchFragment inputFragment = (SearchFragment)target;
                inputFragment.hideKeyboardAndPop();
                return;
            case 4:
                PainterDialog eraser = (PainterDialog)target;
                // A javascript: URL runs the clearBoard call inside the page already loaded in the
                // web view instead of navigating away from it.
                eraser.webView.loadUrl("javascript:MooGraffitoTool.clearBoard();");
                dialog.dismiss();
                return;
            case 5:
                PainterJsBridge dialogHost = (PainterJsBridge)target;
                // Closes two dialogs: the one held by the bridge object and the one that raised
                // this click.
                dialogHost.dialog.dismiss();
                dialog.dismiss();
                return;
            // Triggers the click handling already attached to the sync binding's remoteSource
            // layout through callOnClick, then closes the dialog.
            case 6:
                ((LinearLayout)((LibrarySyncController)((ReaderTouchHandler)target).activity.viewBinding.syncBinding).remoteSource).callOnClick();
                dialog.dismiss();
                return;
            case 8:
                AudiobookPinPopup pop = (AudiobookPinPopup)target;
                ReaderSettings sort = pop.sortSettings;
                // which is the index of the chosen item and becomes the sort mode. It is kept in
                // memory, saved to preferences, the pins are reloaded, and the title shows
                // sortLabels[which]. For example, which = 2 stores 2 and displays sortLabels[2],
                // so the list's item order must match sortLabels.
                sort.audiobookPinSorting = which;
                FragmentTransactions.putInt(sort.preferences, "AUDIOBOOKPIN_SORTING", which);
                pop.loadPins(pop.readingOrder);
                pop.binding.titleText.setText(pop.sortLabels[which]);
                return;
            case 9:
                // The listener wraps an observer whose target is the report screen, and the button
                // closes that screen.
                TaggedObserver observer = (TaggedObserver)target;
                ((ReportReviewActivity)observer.target).finish();
                return;
            case 10:
                {
                    AccountSettingActivity accountActivity = (AccountSettingActivity)target;
                    int defaultValue = AccountSettingActivity.DEFAULT_MODE;
                    // The result code is set before finish so the caller receives it when this
                    // activity closes.
                    accountActivity.setResult(70217);
                    accountActivity.finish();
                    return;
                }
            case 11:
                {
                    // Dismisses first, then pops this fragment off the back stack.
                    BaseLibraryFragment profileFragment = (EditProfileFragment)target;
                    dialog.dismiss();
                    profileFragment.popBackStack();
                    return;
                }
            case 12:
                {
                    Activity feedbackActivity = (FeedbackActivity)target;
                    int defaultValue = FeedbackActivity.DEFAULT_MODE;
                    dialog.dismiss();
                    feedbackActivity.finish();
                    return;
                }
            case 13:
                {
                    // Hides the soft keyboard using the focused view's window token, then closes
                    // the lock screen with a result code set before finish.
                    PasswordDialog passwordDialog = (PasswordDialog)target;
                    ((InputMethodManager) passwordDialog.getContext().getSystemService("input_method"))
                            .hideSoftInputFromWindow(passwordDialog.getCurrentFocus().getWindowToken(), 0);
                    Activity lockActivity = (PrivateBookshelfLockActivity) passwordDialog.callback.target;
                    lockActivity.setResult(70214);
                    lockActivity.finish();
                    return;
                }
            case 14:
                {
                    DeviceDetailFragment deviceFragment = (DeviceDetailFragment)target;
                    DeviceDetailViewModel viewModel = deviceFragment.detailViewModel;
                    String deviceId = deviceFragment.deviceId;
                    // Sets loading before the request so observers of saveLiveData can show
                    // progress. DeviceRequestObserver, given the view model and device id, handles
                    // the outcome on the main thread.
                    viewModel.saveLiveData.setValue(Resource.loading(null));
                    viewModel.repository.getMooService().getApi().deleteDevice(deviceId).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new DeviceRequestObserver(viewModel, deviceId, 0));
                    return;
                }
            case 15:
                {
                    FamilyFragment cb = (FamilyFragment)target;
                    dialog.dismiss();
                    FamilyViewModel familyViewModel = cb.viewModel;
                    // When offline, the invitation state becomes unavailable and no request is
                    // made. LiveData's postValue may be called from any thread and delivers on the
                    // main thread later.
                    if (!familyViewModel.userManager.isOnline()) {
                        familyViewModel.invitationData.postValue(Resource.unavailable());
                    } else {
                        // With no selected member the branch stops with an error message taken
                        // from a string resource.
                        if (familyViewModel.selectedMember == null) {
                            familyViewModel.invitationData.setValue(Resource.error(null, familyViewModel.application.getString(2131820941)));
                            return;
                        }
                        FamilyRepository repository = familyViewModel.repository;
                        FamilyMember pending = familyViewModel.selectedMember;
                        String memberId = pending.memberId;
                        String token = pending.token;
                        Logger2.start();
                        // Builds a JSON:API body that marks the member as in the group and no
                        // longer invited. The member's token travels in the document's meta.
                        BratatroFamilyMember member = new BratatroFamilyMember();
                        member.id = memberId;
                        member.setInGroup(Boolean.TRUE);
                        member.setBeInvited(false);
                        JSONAPIDocument document = new JSONAPIDocument<>(member);
                        document.addMeta("token", token);
                        // The response is mapped through FamilyResponseMapper. The later
                        // subscribeOn(mainThread) makes the subscription, and so
                        // FamilyStateConsumer 0 in doOnSubscribe, run on the main thread. The
                        // earlier subscribeOn(io) moves the network call itself onto an io thread.
                        // Consumers 1 and 2 receive the result and the error on the main thread.
                        repository.client.getMooService().getApi().patchFamily(memberId, document).map(new FamilyResponseMapper(repository, 0))
                                .subscribeOn(Schedulers.io()).doOnSubscribe(new FamilyStateConsumer(familyViewModel, 0)).subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new FamilyStateConsumer(familyViewModel, 1), new FamilyStateConsumer(familyViewModel, 2));
                    }
                    return;
                }
            case 16:
                {
                    OpenBookRecordsActivity recordsActivity = (OpenBookRecordsActivity)target;
                    int defaultValue = OpenBookRecordsActivity.DEFAULT_INDEX;
                    // which is the chosen list position and is passed on as the period selection.
                    recordsActivity.selectPeriod(which);
                    return;
                }
            case 17:
                {
                    OpenAudiobookRecordsActivity audiobookRecordsActivity = (OpenAudiobookRecordsActivity)target;
                    int defaultValue = OpenAudiobookRecordsActivity.DEFAULT_PERIOD;
                    audiobookRecordsActivity.selectPeriod(which);
                    return;
                }
            case 18:
                MyReviewDetailActivity bo2 = (MyReviewDetailActivity)target;
                // productType picks the delete call: any value other than "audiobook" deletes a
                // book review. The dialog is dismissed after that call returns.
                if (bo2.productType.equals("audiobook")) {
                    bo2.deleteAudiobookReview2(bo2.review.reviewId);
                } else {
                    bo2.deleteReview2(bo2.review.reviewId);
                }
                dialog.dismiss();
                return;
            case 19:
                // Reaches the review screen through the dispatcher's target and closes that
                // screen's confirm dialog, not the dialog passed in.
                ActionDispatcher dispatcher = (ActionDispatcher)target;
                ((MyReviewDetailActivity)dispatcher.target).confirmDialog.dismiss();
                return;
            default:
                // Reaches the same kind of review screen one step further away, through
                // targetRef's target, and closes its confirm dialog.
                FilterBarBinding delete = (FilterBarBinding)target;
                ((MyReviewDetailActivity)((TaggedDelegate)delete.targetRef).target).confirmDialog.dismiss();
                return;
        }
    }
}
