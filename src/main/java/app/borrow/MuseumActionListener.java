/*
 * Handles three buttons on the museum search screen, chosen by kind. Kind 0 closes the activity.
 * Kind 1 opens a feedback email to the contact address saved in the activity's preferences. Any
 * other kind clears the saved search history and redraws it.
 */
package app.borrow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;

public final class MuseumActionListener implements View.OnClickListener {
    public final int kind;
    public final MooBizSearchMuseumActivity activity;

    public MuseumActionListener(MooBizSearchMuseumActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int zero;
        // Kind 0 only finishes the activity; no result code is set here.
        switch (kind) {
            case 0: zero = MooBizSearchMuseumActivity.ZERO; activity.finish(); break;
            case 1: zero = MooBizSearchMuseumActivity.ZERO;
                // Used as the selector, this mailto: intent limits the chooser to apps that handle
                // email, while the ACTION_SEND intent carries the content.
                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                selectorIntent.setData(Uri.parse("mailto:"));

                final Intent actionSentIntent = new Intent(Intent.ACTION_SEND);
                // When the key is absent, the default null is stored as the single element of the
                // recipient array.
                String needle2 = ((SharedPreferences) activity.historyRepository.value).getString("moobiz_user_contact_email", null);
                actionSentIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{needle2});
                actionSentIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.museum_feedback_title));

                // The departments string fills the first placeholder of the message resource and
                // the name fills the second, so changing the argument order changes the text.
                String msg = String.format(activity.getString(R.string.museum_feedback_message),
                        activity.tracker.user.mooBizMeData.getDepartmentsString(),
                        activity.tracker.user.mooBizMeData.getName());
                actionSentIntent.putExtra(Intent.EXTRA_TEXT, msg);
                actionSentIntent.setSelector(selectorIntent);
                // The chooser has an empty title.
                activity.startActivity(Intent.createChooser(actionSentIntent, ""));
                break;
            // History slots 1 through 5 are each overwritten with an empty string. renderHistory
            // then runs once, after all five, so the list redraws empty.
            default: activity.historyRepository.setMuseumSearchHistory(1, "");
                activity.historyRepository.setMuseumSearchHistory(2, "");
                activity.historyRepository.setMuseumSearchHistory(3, "");
                activity.historyRepository.setMuseumSearchHistory(4, "");
                activity.historyRepository.setMuseumSearchHistory(5, ""); activity.renderHistory();
                break;
        }
    }
}
