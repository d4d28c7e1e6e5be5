/*
 * Routes seek bar callbacks to one of three owners, chosen by kind: the speed tuner view (0), the
 * reader activity's chapter bar (1) or the audio player view (any other value). For the two
 * players, touching the bar swaps in the dragging drawables. Releasing it seeks the player and
 * restores the idle look, so playback moves once per gesture rather than on each tick. For the
 * reader, each progress step is an index into the progress points. Dragging previews that entry in
 * the filter bar, and releasing jumps the reader to it.
 */
package reader.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import audiobook.actions.AudioPlayerView;
import app.binding.BottomBarViews;
import app.binding.FilterBarBinding;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import epub.BookmarkInfo;
import logging.Logger2;

import java.util.ArrayList;

/**
 * Seek bar listener shared by the speed tuner view (kind 0), the reader's
 * chapter bar (kind 1) and the audio player view (any other kind).
 */
public final class ReaderSeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Each handler casts this owner to the type its kind expects, so a kind paired with the wrong
     * owner fails with a ClassCastException.
     */
    public final Object target;
    public final int kind;

    public ReaderSeekListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the reader reacts while the thumb moves; the players ignore intermediate progress
        // and seek in onStopTrackingTouch.
        switch (kind) {
            case 0:
                break;
            case 1:
                applyProgress(seekBar, progress, fromUser);
                break;
            default:
                return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
                startTrackingTouch_Case0(seekBar);
                break;
            case 1:
                break;
            default:
                startTrackingTouch_Case2(seekBar);
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
                stopTrackingTouch_Case0(seekBar);
                break;
            case 1:
                stopTrackingTouch_Case1(seekBar);
                break;
            default:
                stopTrackingTouch_Case2(seekBar);
                break;
        }
    }

    private void updateProgress(SeekBar seekBar, int progress, boolean fromUser) {
    }

    private void previewProgress(SeekBar seekBar, int progress, boolean fromUser) {
    }

    // Shows the chapter title and percentage of the entry under the thumb while the user drags.
    private void applyProgress(SeekBar seekBar, int progress, boolean fromUser) {
        ReaderActivity readerActivity = (ReaderActivity) this.target;
        // Progress set from code is ignored, so only a drag by the user opens the preview.
        if (fromUser) {
            ArrayList entries = readerActivity.readingSettings.spineInfo.progressPoints;
            int tocIndex = progress;
            // The progress value is the entry index itself; an index outside the list yields null,
            // and only a warning is logged.
            BookmarkInfo tocEntry = (tocIndex >= 0 && tocIndex < entries.size()) ? (BookmarkInfo) entries.get(tocIndex) : null;

            if (tocEntry == null) {
                Logger2.warn();
            } else {
                int totalPages = seekBar.getMax();
                // A zero maximum is replaced by 100 to avoid dividing by zero.
                if (totalPages == 0) {
                    totalPages = 100;
                }
                // Truncated integer percentage: progress 3 on a bar with maximum 12 gives 300 / 12
                // = 25, and progress 5 of 12 gives 41.
                int percent = (progress * 100) / totalPages;

                TextView titleText = (TextView) ((FilterBarBinding) readerActivity.viewBinding.bottomBar
                        .filterBar).titleText;
                titleText.setText(tocEntry.label);
                TextView percentText = (TextView) ((FilterBarBinding) readerActivity.viewBinding.bottomBar
                        .filterBar).percentText;
                percentText.setText(" " + percent + " % ");
                readerActivity.readerSettings2.progress = percent / 100f;
                ((RelativeLayout) readerActivity.viewBinding.bottomBar.filterBar.container)
                        .setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetThumb(SeekBar seekBar) {
    }

    /**
     * Switches to the dragging look with thumb offset 15 and other thumb and track drawables;
     * stopTrackingTouch_Case0 reverts them.
     */
    private void startTrackingTouch_Case0(SeekBar seekBar) {
        seekBar.setThumbOffset(15);
        seekBar.setThumb(((SpeedTunerView) this.target).getResources().getDrawable(2131231583));
        seekBar.setProgressDrawable(((SpeedTunerView) this.target).getResources().getDrawable(2131231508));
    }

    private void startTrackingTouch_Case2(SeekBar seekBar) {
        seekBar.setThumbOffset(15);
        seekBar.setThumb(((AudioPlayerView) this.target).getResources().getDrawable(2131231583));
        seekBar.setProgressDrawable(((AudioPlayerView) this.target).getResources().getDrawable(2131231508));
    }

    /**
     * Seeks only on release, passing the bar's progress to MediaPlayer.seekTo, then restores the
     * idle thumb and track.
     */
    private void stopTrackingTouch_Case0(SeekBar seekBar) {
        SpeedTunerView speedTunerView = (SpeedTunerView) this.target;
        speedTunerView.player.seekTo(seekBar.getProgress());
        seekBar.setThumbOffset(0);
        seekBar.setThumb(speedTunerView.getResources().getDrawable(2131231533));
        seekBar.setProgressDrawable(speedTunerView.getResources().getDrawable(2131231507));
    }

    // Jumps the reader to the entry the user released the thumb on.
    private void stopTrackingTouch_Case1(SeekBar seekBar) {
        ReaderActivity readerActivity = (ReaderActivity) this.target;
        // These steps run before the lookup, so the menu closes and the preview bar hides even
        // when no entry is found.
        readerActivity.setMenuVisible(false);
        readerActivity.setTrackingEnabled(true);
        ((RelativeLayout) readerActivity.viewBinding.bottomBar.filterBar.container)
                .setVisibility(View.GONE);
        int progress = seekBar.getProgress();
        ArrayList entries = readerActivity.readingSettings.spineInfo.progressPoints;
        BookmarkInfo tocEntry = (progress >= 0 && progress < entries.size()) ? (BookmarkInfo) entries.get(progress) : null;
        if (tocEntry == null) {
            Logger2.warn();
            return;
        }
        // Layout value 2 loads a page by a position within the segment holding the entry; other
        // layouts reopen the book at the entry's stored offset.
        if (readerActivity.readerSettings2.readerValue.readerLayout() == 2) {
            long chapterStart = readerActivity.readingSettings.spineInfo
                    .findSegmentAt(tocEntry.offset).start;
            long chapterEnd = readerActivity.readingSettings.spineInfo
                    .findSegmentAt(tocEntry.offset).end;
            // Fraction of the way through the containing segment: with start 1000, end 3000 and
            // entry offset 1500, this is 500 / 2000 = 0.25.
            double offset = (tocEntry.offset - chapterStart) / (double) (chapterEnd - chapterStart);
            int position2 = tocEntry.level;
            readerActivity.loadPageWithData(position2, offset, 704);
        } else {
            int spineIndex = tocEntry.level;
            final long pageRange = tocEntry.offset;
            // The jump target reaches openBook through these activity fields, so all of them are
            // set before it is called.
            readerActivity.currentSpineIndex2 = spineIndex;
            readerActivity.isMenuVisible = true;
            readerActivity.jumpLocation = pageRange;
            readerActivity.hasLayoutDone = Boolean.valueOf(true);
            readerActivity.currentLocation2 = "";
            readerActivity.openBook();
        }
    }

    /**
     * Same release handling as the speed tuner, seeking the audio player's own MediaPlayer and
     * restoring its own idle drawables.
     */
    private void stopTrackingTouch_Case2(SeekBar seekBar) {
        AudioPlayerView audioPlayerView = (AudioPlayerView) this.target;
        audioPlayerView.player.seekTo(seekBar.getProgress());
        seekBar.setThumbOffset(0);
        seekBar.setThumb(audioPlayerView.getResources().getDrawable(2131231532));
        seekBar.setProgressDrawable(audioPlayerView.getResources().getDrawable(2131231508));
    }
}
