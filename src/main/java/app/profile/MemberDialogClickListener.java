/*
 * Handles the buttons of an IntroDialog, chosen by index: index 0 asks the server to activate the
 * signed-in user's peerage and closes the dialog, while every other index closes the hosting
 * screen. The activation request runs on the io scheduler and reports back on the main thread to a
 * MemberObserver with id 2, which reloads the screen's presenter on success and shows a dialog on
 * failure.
 */
package app.profile;

import android.app.Activity;
import android.view.View;

import app.account.SessionManager;
import app.binding.FilterBarBinding;
import app.library2.ServiceRegistry;
import app.reader.ui.IntroDialog;
import com.bratatro.mooreader.library.user.MemberClassActivity;
import com.bratatro.mooservice.model.v3.BratatroMe;
import com.bratatro.mooservice.model.v3.BratatroMeApplication;
import com.bratatro.mooservice.model.v3.BratatroMePeerage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import logging.Logger2;

public final class MemberDialogClickListener implements View.OnClickListener {
    public final int index;
    public final IntroDialog dialog;

    /**
     * index picks the branch in onClick: 0 activates, and any other value, negative included,
     * takes the default branch.
     */
    public MemberDialogClickListener(IntroDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                {
                    IntroDialog introDialog = dialog;
                    // The dialog's host must be a MemberClassActivity; any other host fails this
                    // cast with a ClassCastException before anything is sent.
                    MemberClassActivity activity = (MemberClassActivity) introDialog.host;
                    Logger2.logEvent();
                    FilterBarBinding presenter = activity.presenter;
                    // Activate the member's peerage on the server
                    BratatroMe me = new BratatroMe();
                    // The patch body carries only the user id and an activated flag of true,
                    // nested inside the application and peerage objects; nothing else is set on
                    // it.
                    me.setId(((SessionManager) presenter.sessionManager).getUserId());
                    BratatroMeApplication application = new BratatroMeApplication();
                    BratatroMePeerage peerage = new BratatroMePeerage();
                    peerage.setActivated(true);
                    application.setMePeerage(peerage);
                    me.setMeApplication(application);
                    ((ServiceRegistry) presenter.serviceRegistry).getMooService().getApi().patchMe(me).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new MemberObserver(presenter, 2));
                    // The dialog closes as soon as the request is subscribed, without waiting for
                    // the server's answer, which only the observer sees.
                    introDialog.dismiss();
                    return;
                }
            default:
                {
                    Activity activity2 = (MemberClassActivity) dialog.host;
                    Logger2.logEvent();
                    activity2.finish();
                    return;
                }
        }
    }
}
