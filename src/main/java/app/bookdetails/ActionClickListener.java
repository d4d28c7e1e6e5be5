package app.bookdetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.ReaderSettingActivity;
import com.google.android.material.snackbar.Snackbar;

/**
 * The action button of the MooSound snackbar: kind 0 on the book details fragment, 2 on the
 * audiobook records screen, 3 on the my-reviews screen; kind 5 is the same button in the audiobook
 * shelf's dialog, which it dismisses instead. A launch intent opens the app; without one
 * its store page opens through the market scheme, falling back to the web page. The snackbar is
 * dismissed afterwards. Kind 1 is the confirm button of the reader settings' custom e-ink refresh
 * interval: a number above 0 is kept and the dialog closes; 0 or nothing shows the field's error.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object host;
    public final Intent launchIntent;
    public final String packageName;
    public final Snackbar snackbar;
    public final AlertDialog dialog;
    public final int kind;
    public EditText editText;
    public View content;
    public androidx.appcompat.app.AlertDialog appCompatDialog;

    public ActionClickListener(Object host, Intent launchIntent, String packageName, Snackbar snackbar, int kind) {
        this.host = host;
        this.launchIntent = launchIntent;
        this.packageName = packageName;
        this.snackbar = snackbar;
        this.dialog = null;
        this.kind = kind;
    }

    public ActionClickListener(Object host, Intent launchIntent, String packageName, AlertDialog dialog, int kind) {
        this.host = host;
        this.launchIntent = launchIntent;
        this.packageName = packageName;
        this.snackbar = null;
        this.dialog = dialog;
        this.kind = kind;
    }

    public ActionClickListener(Object host, EditText editText, View content, androidx.appcompat.app.AlertDialog dialog, int kind) {
        this(host, null, null, (Snackbar) null, kind);
        this.editText = editText;
        this.content = content;
        this.appCompatDialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 1) {
            ReaderSettingActivity settingActivity = (ReaderSettingActivity) host;
            String text = editText.getText().toString();
            int pages = text.isEmpty() ? 0 : Integer.parseInt(text);
            if (pages == 0) {
                content.findViewById(R.id.zeroError).setVisibility(View.VISIBLE);
                return;
            }
            settingActivity.settings.applyInterval(pages);
            settingActivity.updateRefreshText();
            appCompatDialog.dismiss();
            return;
        }
        Activity activity;
        switch (kind) {
            case 0:
            case 5:
                activity = ((Fragment) host).getActivity();
                break;
            case 2:
            case 3:
                activity = (Activity) host;
                break;
            default:
                return;
        }
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
        if (kind == 5) {
            dialog.dismiss();
        } else {
            snackbar.dismiss();
        }
    }
}
