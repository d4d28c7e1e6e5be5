/*
 * Handles clicks on the account settings screen. Each control gets its own listener, and the
 * action number given at construction picks what a click does. Action 0 opens a confirmation
 * dialog, action 1 starts the password security screen, and action 2 stacks the profile editor
 * fragment over the activity. The activity is read again on every click, so the user data used is
 * whatever the activity holds at that moment.
 */
package app.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratatro.mooreader.library.user.AccountSettingActivity;
import com.bratatro.mooreader.library.user.PasswordSecurityActivity;

import app.background.ActionClickListener;
import app.bookshelf4.ActionClickListener2;
import helpers.FragmentTransactions;
import logging.Logger2;

public final class AccountSettingClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Every value other than 0, 1 and 2, including negative ones,
     * falls through to finishing the activity.
     */
    public final int action;
    /**
     * The host activity. It supplies the user data, the context for dialogs and intents, and the
     * fragment manager.
     */
    public final AccountSettingActivity activity;

    public AccountSettingClickListener(AccountSettingActivity accountSettingActivity, int action) {
        this.action = action;
        this.activity = accountSettingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        AccountSettingActivity accountSettingActivity = this.activity;
        switch (action) {
            case 0:
                // membershipType must be non-null here. Demonstration accounts get a dialog whose
                // input field goes to ActionClickListener2 (kind 14), not the logout warning.
                if (accountSettingActivity.configStore.user.membershipType.equals("demonstration")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(accountSettingActivity);
                    View inflate = LayoutInflater.from(accountSettingActivity).inflate(2131493107, null);
                    EditText editText = (EditText) inflate.findViewById(2131298498);
                    builder.setView(inflate);
                    builder.setPositiveButton(accountSettingActivity.getString(2131820774), new ActionClickListener2(14, accountSettingActivity, editText));
                    builder.setNegativeButton("取消", new DialogClickListener(27));
                    builder.show();
                    return;
                }
                // Other accounts get a warning that logging out deletes downloaded files and
                // unsynchronized reading data, and that syncing first is advised. Because the
                // dialog is not cancelable, back and outside touches are ignored, and the user
                // must choose one of the two buttons.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(accountSettingActivity);
                builder2.setTitle(accountSettingActivity.getString(2131820774));
                builder2.setMessage("提醒您，登出帳號會刪除已下載的文件與尚未同步的閱讀資料，建議您先點擊同步再登出。");
                builder2.setIcon(android.R.drawable.ic_dialog_alert);
                builder2.setCancelable(false);
                builder2.setPositiveButton(accountSettingActivity.getString(2131820774), new ActionClickListener(accountSettingActivity, 10));
                builder2.setNegativeButton("取消", new DialogClickListener(28));
                builder2.show();
                return;
            case 1:
                // Calling getClass only dereferences the activity, so a null activity fails here
                // before the intent is built.
                accountSettingActivity.getClass();
                accountSettingActivity.startActivity(new Intent(accountSettingActivity, (Class<?>) PasswordSecurityActivity.class));
                return;
            case 2:
                Logger2.trace();
                EditProfileFragment editProfileFragment = new EditProfileFragment();
                FragmentManager supportFragmentManager = accountSettingActivity.getSupportFragmentManager();
                FragmentTransaction transaction = FragmentTransactions.beginTransaction(supportFragmentManager, supportFragmentManager);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Using add rather than replace keeps the settings views underneath. The fragment
                // is tagged and pushed on the back stack under the same name, so Back pops it and
                // returns to the settings screen.
                transaction.add(2131297465, editProfileFragment, "edit_profile");
                transaction.addToBackStack("edit_profile");
                transaction.commit();
                return;
            default:
                accountSettingActivity.finish();
                return;
        }
    }
}
