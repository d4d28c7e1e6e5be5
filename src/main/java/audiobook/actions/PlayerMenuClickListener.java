package audiobook.actions;

import android.view.View;

import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;

/**
 * The audiobook player's menu buttons; kind is the button. Kind 5, the speed label, opens the
 * speed sheet and kind 4, the icon beside it, the sleep-timer sheet (PlaybackOptionsSheet modes 0
 * and 1); kind 0, the menu bar's leading icon, goes back. What kinds 1, 2, 3 and 6 open cannot be
 * read from the code, and they do nothing.
 */
public final class PlayerMenuClickListener implements View.OnClickListener {
    public final AudiobookPlayerActivity activity;
    public final int kind;

    public PlayerMenuClickListener(AudiobookPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.onBackPressed();
                return;
            case 4:
            case 5:
                PlaybackOptionsSheet sheet = new PlaybackOptionsSheet(this.kind == 5 ? 0 : 1);
                sheet.host = this.activity;
                sheet.show(this.activity.getSupportFragmentManager(), PlaybackOptionsSheet.class.getSimpleName());
                return;
            default:
                return;
        }
    }
}
