/*
 * Reacts to the edit-profile view model's status LiveData. Code 0 follows the save and code 1
 * follows the account load. Both branch on the Resource status ordinal the same way: 1 toasts the
 * message and hides progress, 2 shows progress, other non-zero values do nothing, and 0 is
 * success. A successful save stores the returned alias and path locally, broadcasts an update and
 * leaves the screen. A successful load fills the form.
 */
package app.profile;

import android.content.ContentValues;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import dao.BaseDao;
import resource.Resource;
import logging.Logger2;
import com.bumptech.glide.RequestBuilder;
import com.bratatro.mooservice.model.moobiz.MooBizMe;

public final class EditProfileObserver implements Observer {
    public final int action;
    public final EditProfileFragment fragment;

    public EditProfileObserver(EditProfileFragment editProfileFragment, int action) {
        this.action = action;
        this.fragment = editProfileFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int action = this.action;
        Resource resource = (Resource) obj;
        switch (action) {
            case 0:
                // Only ordinals 0, 1 and 2 are acted on, so reordering the status enum would
                // change which branch runs.
                int ordinal = resource.status.ordinal();
                EditProfileFragment editProfileFragment = this.fragment;
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        Logger2.log();
                        Toast.makeText(editProfileFragment.getContext(), resource.message, Toast.LENGTH_SHORT).show();
                        editProfileFragment.setProgressVisible(false);
                        return;
                    } else if (ordinal == 2) {
                        Logger2.log();
                        editProfileFragment.setProgressVisible(true);
                        return;
                    } else {
                        return;
                    }
                } else {
                    Logger2.log();
                    try {
                        Toast toast = new Toast(editProfileFragment.getContext());
                        toast.setGravity(87, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(LayoutInflater.from(editProfileFragment.getContext()).inflate(2131493238, null));
                        toast.show();
                    } catch (Exception e) {
                        e.getMessage();
                        Logger2.log();
                    }
                    editProfileFragment.setProgressVisible(false);
                    MooBizMe mooBizMe = (MooBizMe) resource.data;
                    // Only non-null values are written, so a reply without an alias or path leaves
                    // the stored one as it was.
                    if (mooBizMe.getAliasName() != null) {
                        BaseDao usersDao = editProfileFragment.userInfo.users;
                        String aliasName = mooBizMe.getAliasName();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("MOOBIZ_NAME", aliasName);
                        // A null where clause applies the new name to every row of the users
                        // table.
                        usersDao.getWritableDatabase().update((String) usersDao.tableName, contentValues, (String) null, (String[]) null);
                    }
                    if (mooBizMe.getPath() != null) {
                        editProfileFragment.userInfo.users.updateAvatar(mooBizMe.getPath());
                    }
                    mooBizMe.getAliasName();
                    Logger2.log();
                    mooBizMe.getPath();
                    Logger2.log();
                    // setPackage limits delivery of this broadcast action to receivers in that one
                    // package.
                    Intent intent = new Intent("moobiz_profile_data_update_broadcast");
                    intent.setPackage("com.bratatro.mooreader.v2");
                    editProfileFragment.getContext().sendBroadcast(intent);
                    // Leaving the screen comes last, after the local store and the broadcast have
                    // been updated.
                    editProfileFragment.popBackStack();
                    return;
                }
            default:
                int ordinal2 = resource.status.ordinal();
                EditProfileFragment editProfileFragment2 = this.fragment;
                if (ordinal2 != 0) {
                    if (ordinal2 == 1) {
                        Logger2.log();
                        Toast.makeText(editProfileFragment2.getContext(), resource.message, Toast.LENGTH_SHORT).show();
                        editProfileFragment2.setProgressVisible(false);
                        return;
                    } else if (ordinal2 == 2) {
                        Logger2.log();
                        editProfileFragment2.setProgressVisible(true);
                        return;
                    } else {
                        return;
                    }
                } else {
                    Logger2.log();
                    try {
                        // Any exception while filling the form, including null data, is logged,
                        // and progress is still hidden below.
                        MooBizMe mooBizMe2 = (MooBizMe) resource.data;
                        mooBizMe2.getPath();
                        Logger2.log();
                        mooBizMe2.getAliasName();
                        Logger2.log();
                        mooBizMe2.getAccount();
                        Logger2.log();
                        mooBizMe2.getEmail();
                        Logger2.log();
                        // The avatar is reloaded only when a path is present; otherwise the
                        // current image stays.
                        if (mooBizMe2.getPath() != null) {
                            ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(editProfileFragment2).load(mooBizMe2.getPath()).circleCrop()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(editProfileFragment2.binding.avatar);
                        }
                        editProfileFragment2.binding.aliasInput.setText(mooBizMe2.getAliasName());
                        editProfileFragment2.binding.accountText.setText(mooBizMe2.getAccount());
                        editProfileFragment2.binding.emailText.setText(mooBizMe2.getEmail());
                        editProfileFragment2.binding.departmentsText.setText(mooBizMe2.getDepartmentsString());
                        // Clearing imageData means the next save sends no picture unless the user
                        // picks one again.
                        editProfileFragment2.imageData = null;
                    } catch (Exception e) {
                        e.getMessage();
                        Logger2.log();
                    }
                    editProfileFragment2.setProgressVisible(false);
                    return;
                }
        }
    }
}
