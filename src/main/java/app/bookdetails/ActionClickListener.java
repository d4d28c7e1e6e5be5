package app.bookdetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

/**
 * The action button of the MooSound snackbar: kind 0 on the book details fragment, 2 on the
 * audiobook records screen, 3 on the my-reviews screen; kind 5 is the same button in the audiobook
 * shelf's dialog, which it dismisses instead. A launch intent opens the app; without one
 * its store page opens through the market scheme, falling back to the web page. The snackbar is
 * dismissed afterwards.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object host;
    public final Intent launchIntent;
    public final String packageName;
    public final Snackbar snackbar;
    public final AlertDialog dialog;
    public final int kind;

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

    @Override
    public final void onClick(View view) {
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
