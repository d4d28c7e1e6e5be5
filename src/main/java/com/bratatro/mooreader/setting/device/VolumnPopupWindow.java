/*
 * Shows a popup with a seek bar that sets the music-stream volume. The constructor inflates the
 * layout and checks that three required child views exist. It then sizes and wires the window,
 * sets the bar's range to the stream maximum and sets its position to the current level. Every
 * later change of the bar, whether by the user or by code, is written straight back to the music
 * stream through AudioManager.
 */
package com.bratatro.mooreader.setting.device;

import app.support.ReaderUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.popup.LifeCyclePopupWindow;

import app.binding.InflatedLinearBinding;

import app.audiobook.ui.PopupDismissListener;

public class VolumnPopupWindow extends LifeCyclePopupWindow implements SeekBar.OnSeekBarChangeListener{
    public InflatedLinearBinding binding;
    public final SeekBar volumeSeekBar;
    public final AudioManager audioManager;

    public VolumnPopupWindow(LibraryBaseActivity activity) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.view_volumn_setting, null, false);
        // missingId always names the view about to be checked, so a null lookup throws with that
        // view's name. For example, if the first image view is present but the seek bar is absent,
        // the message names readerui_reader_settings_dialog_0eb_v2.
        int missingId = R.id.readerui_reader_settings_dialog_0eb_view;
        if ((ImageView) ReaderUtils.findChildViewById(contentView, R.id.readerui_reader_settings_dialog_0eb_view) != null) {
            missingId = R.id.readerui_reader_settings_dialog_0eb_v2;
            if ((SeekBar) ReaderUtils.findChildViewById(contentView, R.id.readerui_reader_settings_dialog_0eb_v2) != null) {
                if ((ImageView) ReaderUtils.findChildViewById(contentView, R.id.readerui_reader_settings_dialog_0eb_view2) != null) {
                    LinearLayout contentLayout = (LinearLayout) contentView;
                    binding = new InflatedLinearBinding(contentLayout);
                    setContentView(contentLayout);
                    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    setFocusable(true);
                    setTouchable(true);
                    setOutsideTouchable(true);
                    // A BitmapDrawable with a null bitmap gives the window a background that draws
                    // nothing, leaving the layout's own look.
                    setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));

                    // The bar is read by id seek_volume from the binding's root, a view not among
                    // the three checked above.
                    volumeSeekBar = (SeekBar) binding.rootLayout.findViewById(R.id.seek_volume);
                    volumeSeekBar.setOnSeekBarChangeListener(this);

                    // audioManager is assigned before setMax and setProgress run below, so any
                    // progress callback those calls fire already finds it set.
                    audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //获取系统最大音量
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  //获取当前值
                    volumeSeekBar.setMax(maxVolume);
                    volumeSeekBar.setProgress(currentVolume);

                    setOnDismissListener(new PopupDismissListener(this, 1));
                    return;
                }
                missingId = R.id.readerui_reader_settings_dialog_0eb_view2;
            }
        }
        String resourceName = contentView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Ignores the fromUser flag and reads the bar itself, so programmatic changes also set the
     * volume. Because max equals the stream maximum, progress maps one to one onto volume steps:
     * progress 7 sets volume index 7.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        int currentVolume = volumeSeekBar.getProgress();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
