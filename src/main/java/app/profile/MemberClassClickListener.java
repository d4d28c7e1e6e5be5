/*
 * Runs a click action chosen by the action code, and gives dialog buttons the same behaviour.
 */
package app.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratatro.mooreader.library.reader.ExternalLinkActivity;
import com.bratatro.mooreader.library.user.MemberClassActivity;

/**
 * Action 0 cancels with result 0, action 1 opens the page in ExternalLinkActivity, and any other
 * value only finishes. As a dialog button listener it acts the same way.
 */
public final class MemberClassClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final int action;
    public final MemberClassActivity activity;

    public MemberClassClickListener(MemberClassActivity memberClassActivity, int action) {
        this.action = action;
        this.activity = memberClassActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        if (action == 0) {
            int defaultValue = MemberClassActivity.DEFAULT_VALUE;
            this.activity.setResult(Activity.RESULT_CANCELED);
            this.activity.finish();
        } else if (action == 1) {
            int defaultValue = MemberClassActivity.DEFAULT_VALUE;
            // The page address is passed in a Bundle under the key "url". This activity stays open
            // beneath the new one.
            Intent intent = new Intent(this.activity, ExternalLinkActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "https://books.example/peerage?in_app=1");
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        } else {
            int defaultValue = MemberClassActivity.DEFAULT_VALUE;
            this.activity.finish();
        }
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and the button index are ignored. The null cast selects the View overload, so
        // a dialog click runs the same action switch as a view click.
        onClick((View) null);
    }
}
