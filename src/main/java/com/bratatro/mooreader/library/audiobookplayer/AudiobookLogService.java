/*
 * Runs audiobook playback as a foreground service that keeps one media notification and a
 * MediaSessionCompat in step with the player. onCreate calls buildNotification, which creates the
 * channel, the session and the four notification actions, then promotes the service with that
 * notification. updatePlaybackState and updateNotificationText read the shared builder, actions,
 * session and player fields, so they work only after buildNotification has run. Notification
 * buttons send media-button intents back to this service; onStartCommand forwards them through the
 * session controller to MediaSessionCallback. onUnbind stops the service, and onDestroy releases
 * the session, the notification, the log subscription and the receiver.
 */
package com.bratatro.mooreader.library.audiobookplayer;

import app.bookshelf.ActionReceiver;

import app.dispatch.KindDispatcher;

import app.sync.PlaybackLogger;

import audiobook.actions.TrackMediaPlayer;
import audiobook.actions.MediaSessionCallback;
import audiobook.actions.PlayerBinder;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;


import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import logging.Logger2;

import androidx.media.session.MediaButtonReceiver;
import com.bratatro.mooreader.R;



/**
 * Foreground service that shows the audiobook playback notification and receives media button events.
 */
public class AudiobookLogService extends Service {

    public final PlayerBinder binder = new PlayerBinder(this);
    public PlaybackLogger playbackManager;
    /**
     * Artwork path, title and text are read only when buildNotification runs; contentText alone is
     * pushed later, by updateNotificationText.
     */
    public String artworkPath = "";
    public String title = "";
    public String contentText = "";
    /**
     * May be null; every read in updatePlaybackState checks it, so with no player the notification
     * shows play at position 0 and speed 1.
     */
    public TrackMediaPlayer mediaPlayer;
    public NotificationCompat.Action pauseAction;
    public NotificationCompat.Action playAction;
    public NotificationCompat.Action skipAction;
    public NotificationCompat.Action rewindAction;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    // MediaSession instance
    public MediaSessionCompat mediaSession;
    /**
     * Unregistered in onDestroy.
     */
    public final ActionReceiver mediaButtonReceiver = new ActionReceiver(this, 17);

    /**
     * Assigns notificationManager, mediaSession (on first call only), notificationBuilder and the
     * four actions, so it must run before updatePlaybackState or updateNotificationText.
     */
    public final Notification buildNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // A failure creating the channel is only logged, and the notification is still built for
        // this channel id.
        try {
            final String notificationChannelName = "AudiobookLogChannel";
            final NotificationChannel notificationChannel = new NotificationChannel("bratatro.audiobook", notificationChannelName, NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel(notificationChannel);
        } catch (Exception ex) {
            ex.getMessage();
            Logger2.info();
        }

        Bitmap albumArt;
        // Falls back to the bundled cover when the path is null, empty, or names a file that does
        // not exist.
        if (artworkPath != null && !artworkPath.isEmpty()) {
            File artworkFile = new File(artworkPath);
            if (artworkFile.exists()) {
                albumArt = BitmapFactory.decodeFile(artworkFile.getAbsolutePath());
            } else {
                albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.audiobook_cover);
            }
        } else {
            albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.audiobook_cover);
        }

        // The session is created once and reused by later calls; onDestroy nulls it, so a later
        // call would create a fresh one.
        if (mediaSession == null) {
            mediaSession = new MediaSessionCompat(this, "AudiobookLogService");
            // handles media buttons and transport controls
            mediaSession.setFlags(3);
            MediaSessionCallback callback = new MediaSessionCallback(this);
            mediaSession.setCallback(callback, new Handler());
            mediaSession.setActive(true);
        }

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.setMediaSession(mediaSession != null ? mediaSession.getSessionToken() : null);
        // show the play/pause action in the compact view
        mediaStyle.setShowActionsInCompactView(new int[]{1});

        notificationBuilder = new NotificationCompat.Builder(this, "bratatro.audiobook")
                .setStyle(mediaStyle)
                .setLargeIcon(albumArt)
                .setSmallIcon(R.drawable.audiobook_notification)
                .setContentTitle(title)
                .setContentText(contentText)
                .setContentIntent(PendingIntent.getActivity(
                        this,
                        59228,
                        new Intent(this, AudiobookPlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        PendingIntent.FLAG_MUTABLE
                ))
                .setWhen(System.currentTimeMillis());

        // Each button's PendingIntent targets this service, so taps arrive in onStartCommand as
        // ACTION_MEDIA_BUTTON intents; the skip button sends fast-forward.
        final ComponentName COMPONENT_NAME = new ComponentName(this, AudiobookLogService.class);
        pauseAction = new NotificationCompat.Action(R.drawable.audiobook_pause, "pause", MediaButtonReceiver.buildMediaButtonPendingIntent(this, COMPONENT_NAME, PlaybackStateCompat.ACTION_PAUSE));
        playAction = new NotificationCompat.Action(R.drawable.audiobook_play, "play", MediaButtonReceiver.buildMediaButtonPendingIntent(this, COMPONENT_NAME, PlaybackStateCompat.ACTION_PLAY));
        skipAction = new NotificationCompat.Action(R.drawable.audiobook_forward, "skip", MediaButtonReceiver.buildMediaButtonPendingIntent(this, COMPONENT_NAME, PlaybackStateCompat.ACTION_FAST_FORWARD));
        rewindAction = new NotificationCompat.Action(R.drawable.audiobook_rewind, "rewind", MediaButtonReceiver.buildMediaButtonPendingIntent(this, COMPONENT_NAME, PlaybackStateCompat.ACTION_REWIND));
        // Adds the actions to the builder before build(), so the first notification already has
        // its buttons.
        updatePlaybackState();

        return notificationBuilder.build();
    }

    /**
     * Precondition: buildNotification has run, because notificationBuilder and notificationManager
     * are used directly. It reposts under the foreground id, so it replaces the service's
     * notification rather than adding another.
     */
    public final void updateNotificationText(String title) {
        updatePlaybackState();
        contentText = title;
        notificationBuilder.setContentText(title);
        notificationManager.notify(53739652, notificationBuilder.build());
    }

    /**
     * Rebuilds the action list on every call so the middle button flips between pause and play
     * with the player state, then publishes duration metadata and a PLAYING or PAUSED state
     * stamped with elapsedRealtime so controllers can extrapolate progress.
     */
    public final void updatePlaybackState() {
        try {
            notificationBuilder.clearActions();

            notificationBuilder.addAction(rewindAction);
            boolean isPlaying = (mediaPlayer != null && mediaPlayer.isPlaying());
            notificationBuilder.addAction(isPlaying ? pauseAction : playAction);
            notificationBuilder.addAction(skipAction);

            MediaMetadataCompat.Builder additionalInfo = new MediaMetadataCompat.Builder();
            if (mediaPlayer != null) {
                // Duration is the only metadata key set; title and artwork are not sent to the
                // session.
                long playerDuration = (long) mediaPlayer.getDuration();
                additionalInfo.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playerDuration);
            }
            if (mediaSession != null) {
                MediaMetadataCompat metadata = additionalInfo.build();
                mediaSession.setMetadata(metadata);

                float speed = 1.0f;
                if (mediaPlayer != null) {
                    speed = mediaPlayer.getPlaybackParams().getSpeed();
                }

                final ArrayList customActions = new ArrayList<>();
                int state = isPlaying ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                long currentPosition = 0;
                if (mediaPlayer != null) {
                    currentPosition = (long) mediaPlayer.getCurrentPosition();
                }
                // The bitmask tells controllers which transport commands the session accepts; the
                // same set is advertised in the error states below.
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(state, currentPosition, speed, SystemClock.elapsedRealtime())
                        .setActions(PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_REWIND |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                PlaybackStateCompat.ACTION_FAST_FORWARD |
                                PlaybackStateCompat.ACTION_SEEK_TO).build());
            }
        } catch (IllegalStateException e) {
            Logger2.error();

            if (mediaSession != null) {
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_ERROR, 0, 1.0f, SystemClock.elapsedRealtime())
                        .setActions(PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_REWIND |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                PlaybackStateCompat.ACTION_FAST_FORWARD |
                                PlaybackStateCompat.ACTION_SEEK_TO).build());
            }
        } catch (Exception e) {
            Logger2.error();
            FirebaseCrashlytics.getInstance().recordException(e);
            if (mediaSession != null) {
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_ERROR, 0, 1.0f, SystemClock.elapsedRealtime())
                        .setActions(PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_REWIND |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                PlaybackStateCompat.ACTION_FAST_FORWARD |
                                PlaybackStateCompat.ACTION_SEEK_TO).build());
            }
        }
    }

    public final void startForegroundNotification(Notification notification) {
        try {
            startForeground(53739652, notification);
        } catch (Exception e) {
            // The SDK check comes first because ForegroundServiceStartNotAllowedException exists
            // only from Android 12 (S); that refusal is logged as info, and other failures are
            // reported. In both cases the service keeps running without foreground status.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e instanceof ForegroundServiceStartNotAllowedException) {
                Logger2.info();
            } else {
                Logger2.error();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // The service becomes foreground as soon as it is created, which also sets up the media
        // session.
        startForegroundNotification(buildNotification());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger2.info();

        // Deactivates before releasing, and nulls the field so later null checks skip the released
        // session.
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }

        stopForeground(true);

        if (notificationManager != null) {
            notificationManager.cancel(53739652);
        }

        // Starts the asynchronous save first, then disposes and clears the logger's subscription.
        if (playbackManager != null) {
            playbackManager.saveLogAsync();
            Disposable logDisposable = playbackManager.subscription;
            if (logDisposable != null && !logDisposable.isDisposed()) {
                playbackManager.subscription.dispose();
            }
            playbackManager.subscription = null;
        }

        // Any exception here, such as a receiver that was never registered, is reported and
        // ignored so that onDestroy finishes.
        try {
            unregisterReceiver(mediaButtonReceiver);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // swallow
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.debug();
        // Media-button intents are forwarded only when an intent exists and the session is live;
        // the controller routes the key event to MediaSessionCallback.
        if (intent != null && mediaSession != null) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())
                    && intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
                KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                mediaSession.getController().dispatchMediaButtonEvent(keyEvent);
            }
        }
        // NOT_STICKY: the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    /**
     * Runs once all clients have unbound; the service then drops foreground status and stops, so
     * its life follows the binding.
     */
    @Override
    public final boolean onUnbind(Intent intent) {
        Logger2.debug();

        stopForeground(true);
        stopSelf();
        return super.onUnbind(intent);
    }
}
