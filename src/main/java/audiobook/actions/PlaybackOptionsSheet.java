/*
 * Shows a bottom sheet of either playback-speed choices (mode 0) or sleep-timer choices (any other
 * mode) for the audiobook player activity held in host. onCreateView inflates the mode's layout
 * and binds its required text views, failing with the resource name of the first one missing;
 * onViewCreated tags each view with its value, routes its clicks here and expands the sheet. A
 * click reads the tag back, applies it to the activity, drops the binding and dismisses the sheet.
 */
package audiobook.actions;

import app.oblanex.TrailRecordBinding;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.TextViewsBinding;

import app.reader.ui.TaggedValue;

import app.reader4.ReaderHelper;

import app.support.ReaderUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.DecimalFormat;

public final class PlaybackOptionsSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * A TrailRecordBinding in mode 0 and a TextViewsBinding otherwise; set by onCreateView and
     * cleared on a click, so the casts in onViewCreated rely on onCreateView having run for the
     * same mode.
     */
    public Object binding;
    /**
     * Must be an AudiobookPlayerActivity by the time a choice is clicked, since onClick casts it
     * without a check.
     */
    public Object host;
    public final int mode;
    public BottomSheetBehavior sheetBehavior;

    public PlaybackOptionsSheet(int i) {
        this.mode = i;
    }

    public final void onViewCreated(View view, Bundle bundle) {
        switch (this.mode) {
            case 0:
                // After the base call, each of the six speed views gets its multiplier, 0.5 to
                // 2.0, as a Float tag, and this sheet as its click listener.
                super.onViewCreated(view, bundle);
                ((TextView) ((TrailRecordBinding) this.binding).disabledStates).setTag(Float.valueOf(0.5f));
                ((TextView) ((TrailRecordBinding) this.binding).pressedStates).setTag(Float.valueOf(0.8f));
                ((TextView) ((TrailRecordBinding) this.binding).recordsBinding).setTag(Float.valueOf(1.0f));
                ((TextView) ((TrailRecordBinding) this.binding).accentStates).setTag(Float.valueOf(1.2f));
                ((TextView) ((TrailRecordBinding) this.binding).contentBinding).setTag(Float.valueOf(1.5f));
                ((TextView) ((TrailRecordBinding) this.binding).footerBinding).setTag(Float.valueOf(2.0f));
                ((TextView) ((TrailRecordBinding) this.binding).disabledStates).setOnClickListener(this);
                ((TextView) ((TrailRecordBinding) this.binding).pressedStates).setOnClickListener(this);
                ((TextView) ((TrailRecordBinding) this.binding).recordsBinding).setOnClickListener(this);
                ((TextView) ((TrailRecordBinding) this.binding).accentStates).setOnClickListener(this);
                ((TextView) ((TrailRecordBinding) this.binding).contentBinding).setOnClickListener(this);
                ((TextView) ((TrailRecordBinding) this.binding).footerBinding).setOnClickListener(this);
                this.sheetBehavior = BottomSheetBehavior.from((View) view.getParent());
                // The sheet callback is TaggedValue with 15 in this branch and 16 in the sleep
                // branch; either way the sheet opens fully expanded.
                this.sheetBehavior.addBottomSheetCallback(new TaggedValue(this, 15));
                this.sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            default:
                // After the base call, each sleep option is tagged with its length in minutes as
                // an Integer: 15, 30, 60, and 0 for the footer view.
                super.onViewCreated(view, bundle);
                ((TextViewsBinding) this.binding).titleView.setTag(15);
                ((TextViewsBinding) this.binding).subtitleView.setTag(30);
                ((TextViewsBinding) this.binding).detailView.setTag(60);
                ((TextViewsBinding) this.binding).footerText.setTag(0);
                ((TextViewsBinding) this.binding).titleView.setOnClickListener(this);
                ((TextViewsBinding) this.binding).subtitleView.setOnClickListener(this);
                ((TextViewsBinding) this.binding).detailView.setOnClickListener(this);
                ((TextViewsBinding) this.binding).footerText.setOnClickListener(this);
                this.sheetBehavior = BottomSheetBehavior.from((View) view.getParent());
                this.sheetBehavior.addBottomSheetCallback(new TaggedValue(this, 16));
                this.sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
        }
    }

    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                float floatValue = ((Float) view.getTag()).floatValue();
                AudiobookPlayerActivity audiobookPlayerActivity = (AudiobookPlayerActivity) this.host;
                // Applies the speed and shows it on the activity's label; the float is appended as
                // written, so 1.5 shows as "1.5x" and 1.0 as "1.0x".
                audiobookPlayerActivity.audioPlayer.setAudioSpeed(floatValue);
                TextView textView = (TextView) ((ReaderHelper) audiobookPlayerActivity.binding.stateA).primary;
                StringBuilder sb = new StringBuilder();
                sb.append(floatValue);
                sb.append("x");
                textView.setText(sb.toString());
                // The binding is dropped before dismissing, so the closed sheet keeps no reference
                // to its views.
                this.binding = null;
                dismiss();
                return;
            default:
                int intValue = ((Integer) view.getTag()).intValue();
                AudiobookPlayerActivity audiobookPlayerActivity2 = (AudiobookPlayerActivity) this.host;
                // A choice of 0 hides the playback panel, yet still goes on to create and start a
                // timer of 0 ms below.
                if (intValue == 0) {
                    audiobookPlayerActivity2.hidePlaybackPanel();
                }
                // Minutes to milliseconds, e.g. 30 gives 1,800,000.
                long j = (long) (intValue * 60000);
                CountDownTimer countDownTimer = audiobookPlayerActivity2.sleepTimer;
                // Any earlier timer is cancelled first so only the newest one runs.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                SleepTimer sleepTimer = new SleepTimer(audiobookPlayerActivity2, j, new DecimalFormat("00"));
                audiobookPlayerActivity2.sleepTimer = sleepTimer;
                audiobookPlayerActivity2.sleepTimer.start();
                // Playback is started unless the player is already playing; a null player also
                // counts as not playing here.
                boolean z = true;
                if (audiobookPlayerActivity2.audioPlayer.player != null) {
                    z = true ^ audiobookPlayerActivity2.audioPlayer.player.isPlaying();
                }
                if (z) {
                    audiobookPlayerActivity2.audioPlayer.play();
                }
                this.binding = null;
                dismiss();
                return;
        }
    }

    /**
     * Each required view is looked up in turn and missingId is advanced before each lookup, so the
     * exception names exactly the first absent view and later ones are not searched.
     */
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        switch (this.mode) {
            case 0:
                View inflate = layoutInflater.inflate(2131493085, viewGroup, false);
                int missingId = 2131296641;
                TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131296641);
                if (textView != null) {
                    missingId = 2131296642;
                    TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131296642);
                    if (textView2 != null) {
                        missingId = 2131296643;
                        TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131296643);
                        if (textView3 != null) {
                            missingId = 2131296644;
                            TextView textView4 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131296644);
                            if (textView4 != null) {
                                missingId = 2131296645;
                                TextView textView5 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131296645);
                                if (textView5 != null) {
                                    missingId = 2131296646;
                                    TextView textView6 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131296646);
                                    if (textView6 != null) {
                                        this.binding = new TrailRecordBinding((RelativeLayout) inflate, textView, textView2, textView3, textView4, textView5, textView6);
                                        return (RelativeLayout) inflate;
                                    }
                                }
                            }
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
            default:
                // The sleep layout needs four text views, checked in the same way.
                View inflate2 = layoutInflater.inflate(2131493086, viewGroup, false);
                int missingId2 = 2131296498;
                TextView textView7 = (TextView) ReaderUtils.findViewByIdRecursive(inflate2, 2131296498);
                if (textView7 != null) {
                    missingId2 = 2131296499;
                    TextView textView8 = (TextView) ReaderUtils.findViewByIdRecursive(inflate2, 2131296499);
                    if (textView8 != null) {
                        missingId2 = 2131296500;
                        TextView textView9 = (TextView) ReaderUtils.findViewByIdRecursive(inflate2, 2131296500);
                        if (textView9 != null) {
                            missingId2 = 2131296501;
                            TextView textView10 = (TextView) ReaderUtils.findViewByIdRecursive(inflate2, 2131296501);
                            if (textView10 != null) {
                                this.binding = new TextViewsBinding((RelativeLayout) inflate2, textView7, textView8, textView9, textView10);
                                return (RelativeLayout) inflate2;
                            }
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(inflate2.getResources().getResourceName(missingId2)));
        }
    }
}
