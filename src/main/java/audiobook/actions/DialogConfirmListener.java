package audiobook.actions;

import android.content.DialogInterface;

import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;

/**
 * Positive button of the player's dialogs: kind 0 is the "cannot read the audiobook" notice, kind 1
 * the "return to the bookshelf?" question; both close the player.
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final AudiobookPlayerActivity activity;
    public final int kind;

    public DialogConfirmListener(AudiobookPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
