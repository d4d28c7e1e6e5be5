/*
 * Handles the first prepare of the audiobook: it starts playback, sizes the seek bar and then
 * either keeps playing or resumes a saved position. For a book not marked selected, a New reading
 * state is first moved to Reading with a start time in the database, then the saved location
 * "href#t=seconds" is matched against the manifest's reading order and that track is loaded at
 * that second. Finally the view's progress updater is scheduled on its handler.
 */
package audiobook.actions;

import dao.BaseDao;

import android.content.ContentValues;
import android.media.MediaPlayer;

import app.pagination.PageSource;

import app.support.ReaderUtils;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooservice.data.ReadingState;

import logging.Logger2;

import org.json.JSONArray;

public final class TrackPreparedListener implements MediaPlayer.OnPreparedListener {

    public final AudioPlayerView view;

    public TrackPreparedListener(AudioPlayerView view2) {
        this.view = view2;
    }

    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        AudioPlayerView audioPlayerView = this.view;
        audioPlayerView.trackDuration = audioPlayerView.player.getDuration();
        audioPlayerView.player.getCurrentPosition();
        audioPlayerView.seekBar.setMax((int) audioPlayerView.trackDuration);
        AudiobookPlayerActivity audiobookPlayerActivity = audioPlayerView.activity;
        if (audiobookPlayerActivity.book.selected) {
            audiobookPlayerActivity.audioPlayer.play();
        } else {
            if (audiobookPlayerActivity.book.readingState == ReadingState.New) {
                audiobookPlayerActivity.book.readingState = ReadingState.Reading;
                // The database row is matched on READING_ID using the book's illustrator value,
                // the same key used below to read the saved playback.
                audiobookPlayerActivity.book.tags = ReaderUtils.getNowGmtIso();
                PageSource playbackManager = audiobookPlayerActivity.playbackManager;
                String[] strArr = new String[1];
                MooBookItem mooBookItem = audiobookPlayerActivity.book;
                strArr[0] = mooBookItem.illustrator;
                String str = mooBookItem.tags;
                BaseDao baseDao = playbackManager.pageSource.mediaPlaybacks;
                String state = ReadingState.Reading.toString();
                baseDao.getClass();
                ContentValues contentValues = new ContentValues();
                contentValues.put("STATE", state);
                contentValues.put("STARTED_AT", str);
                baseDao.getDatabase().update((String) baseDao.tableName, contentValues, "READING_ID =? ", strArr);
            }
            String location = audiobookPlayerActivity.repository.mediaPlaybacks.getPlayback(audiobookPlayerActivity.book.illustrator).location;
            boolean z = true;
            // A finished book is positioned without playing; any other state resumes playing.
            if (audiobookPlayerActivity.book.readingState == ReadingState.Finished) {
                z = false;
            }
            try {
                // E.g. "ch3.mp3#t=95" splits into "ch3.mp3" and "95", loading that entry at 95
                // seconds. A null location, or a matching one without "#t=", fails and is only
                // printed, leaving the first track playing.
                String[] split = location.split("#t=");
                JSONArray jSONArray = audiobookPlayerActivity.manifestJson.getJSONArray("readingOrder");
                // The loop does not stop at a match, so each entry with the same href triggers its
                // own load.
                for (int i = 0; i < jSONArray.length(); i++) {
                    if (jSONArray.getJSONObject(i).getString("href").equals(split[0])) {
                        int parseInt = Integer.parseInt(split[1]);
                        AudioPlayerView audioPlayerView2 = audiobookPlayerActivity.audioPlayer;
                        audioPlayerView2.getClass();
                        try {
                            audioPlayerView2.player.loadTrack(i, parseInt, z);
                        } catch (Exception e) {
                            Logger2.d();
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        AudioPlayerView audioPlayerView3 = this.view;
        audioPlayerView3.handler.postDelayed(audioPlayerView3.progressUpdater, 100);
    }
}
