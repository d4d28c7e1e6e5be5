/*
 * Handles clicks on the password security screen: index 0 opens the change-password form over the
 * screen, and any other index closes the activity. The form is added with a back-stack entry, so
 * pressing back removes it and returns to the screen underneath instead of closing the activity.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.PasswordSecurityActivity;
import logging.Logger2;
import helpers.FragmentTransactions;

public final class PasswordSecurityClickListener implements View.OnClickListener {
    public final PasswordSecurityActivity activity;
    public final int index;

    public PasswordSecurityClickListener(PasswordSecurityActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int index = this.index;
        PasswordSecurityActivity activity = this.activity;
        switch (index) {
            case 0:
                {
                    int defaultValue = PasswordSecurityActivity.DEFAULT_VALUE;
                    Logger2.logEvent();
                    ChangePasswordFragment fragment = new ChangePasswordFragment();
                    FragmentManager manager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = FragmentTransactions.beginTransaction(manager, manager);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // add rather than replace keeps the container's existing content beneath the
                    // new fragment; the tag lets later code find it with findFragmentByTag.
                    transaction.add(R.id.password_security_container, fragment, "change_password");
                    // The back-stack entry uses the same name as the tag; popping it removes the
                    // form again.
                    transaction.addToBackStack("change_password");
                    transaction.commit();
                    return;
                }
            default:
                {
                    int defaultValue = PasswordSecurityActivity.DEFAULT_VALUE;
                    activity.finish();
                    return;
                }
        }
    }
}
