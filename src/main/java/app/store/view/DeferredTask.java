package app.store.view;

import com.bratatro.mooreader.library.store.viewholder.v3.CollectionViewHolder;
import audiobook.actions.AudioPlayerView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * taskType picks the action and the type target must have. A mismatched pair fails on the cast.
 * Kept are the kinds the app posts: 0 (a collection row's banner pages changed) and 10 (the
 * audiobook player's progress tick). The library bodies folded in under other kinds stand in
 * pending/left-out/app/store/view/DeferredTask.java.removed (README, "Left out").
 */
public final class DeferredTask implements Runnable {

    public final int taskType;
    public final Object target;

    public DeferredTask(Object target, int type) {
        this.taskType = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                // The banner page adapter is told its data changed, so the pager redraws.
                ((CollectionViewHolder) target).pagerAdapter.notifyDataSetChanged();
                return;
            case 10:
                AudioPlayerView audioPlayerView = (AudioPlayerView) target;
                int currentPosition = audioPlayerView.player.getCurrentPosition() / 1;
                // Clamped so the seek bar never passes the track length.
                if (currentPosition > audioPlayerView.player.getDuration()) {
                    currentPosition = audioPlayerView.player.getDuration();
                }
                audioPlayerView.seekBar.setProgress(currentPosition);
                audioPlayerView.durationView.setText(AudioPlayerView.formatTime(currentPosition));
                audioPlayerView.positionMs = currentPosition;
                // currentPosition is divided by 1000 here, so remainingDuration is compared in
                // seconds. A negative result shows as 0.
                int remainingSeconds = audioPlayerView.remainingDuration - (currentPosition / 1000);
                if (remainingSeconds < 0) {
                    remainingSeconds = 0;
                }
                // Example: 3725 s left gives 1 hour and 2 minutes, "1小時2分鐘後播放完畢". Under an hour
                // the hour part is omitted. "##" adds no zero padding, so 5 minutes shows "5".
                int i = remainingSeconds / 3600;
                NumberFormat format = new DecimalFormat("##");
                audioPlayerView.infoView.setText(
                        ((i == 0 ? "" : format.format((long) i) + "小時") + format.format((long) ((remainingSeconds % 3600) / 60))) + "分鐘後播放完畢");
                audioPlayerView.currentTimeView.setText("-" + AudioPlayerView.formatTime((int) (audioPlayerView.trackDuration - audioPlayerView.positionMs)));
                // Reposts itself every 100 ms until the runnable is removed from that handler.
                audioPlayerView.handler.postDelayed(this, 100);
                return;
            default:
                return;
        }
    }
}
