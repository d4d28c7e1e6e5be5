package app.holder;

import reader.ui.SpeedTunerView;

/**
 * A posted task whose kind picks the action and the type target must have. Written so far is kind
 * 10, the reader's floating audio player's progress tick; the other kinds its callers post
 * (AssetPackManager's 2, DelayedUiTask's 28) belong to those screens.
 */
public final class DeferredTask implements Runnable {

    public final Object target;
    public final int kind;

    public DeferredTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 10: {
                // Moves both progress views and the two time labels to the playing position, as
                // onCompletion resets them, then reposts itself every 100 ms until the player
                // removes it from its handler.
                SpeedTunerView view = (SpeedTunerView) this.target;
                int position = view.player.getCurrentPosition();
                view.progressBar.setProgress(position);
                view.progressRing.setProgress(position);
                view.currentTimeText.setText(SpeedTunerView.formatTime(position));
                view.remainingText.setText("-" + SpeedTunerView.formatTime((int) (view.durationMs - position)));
                view.handler.postDelayed(this, 100);
                return;
            }
            default:
                return;
        }
    }
}
