// Stand-in for net.gotev:uploadservice 4.x (not served by Maven Central; 3.3 has another API).
// Written from the app's calls only; the upload itself goes through the served OkHttp.
package net.gotev.uploadservice;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.io.IOException;
import java.util.UUID;

import kotlin.jvm.functions.Function2;
import okhttp3.Call;
import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.data.UploadNotificationConfig;
import net.gotev.uploadservice.data.UploadNotificationStatusConfig;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

// One upload: subscribe starts it on a worker thread and reports back on the main thread.
public abstract class UploadRequest {
    protected final Context context;
    protected final String serverUrl;
    protected final String uploadId = UUID.randomUUID().toString();
    protected boolean autoDeleteFilesAfterSuccessfulUpload;
    protected Function2<? super Context, ? super String, UploadNotificationConfig> notificationConfig;
    protected volatile Call call;

    protected UploadRequest(Context context, String serverUrl) {
        this.context = context;
        this.serverUrl = serverUrl;
    }

    public UploadRequest setAutoDeleteFilesAfterSuccessfulUpload(boolean autoDelete) {
        this.autoDeleteFilesAfterSuccessfulUpload = autoDelete;
        return this;
    }

    public UploadRequest setNotificationConfig(Function2<? super Context, ? super String, UploadNotificationConfig> config) {
        this.notificationConfig = config;
        return this;
    }

    /** Sends the request and returns the server's answer; a cancelled upload throws. */
    protected abstract ServerResponse upload(ProgressListener listener) throws IOException;

    protected abstract void onSuccessfulUpload();

    protected interface ProgressListener {
        void onProgress(long uploaded, long total);
    }

    public String startUpload() {
        subscribe(context, null, null);
        return uploadId;
    }

    public void subscribe(Context context, LifecycleOwner lifecycleOwner, RequestObserverDelegate delegate) {
        Handler main = new Handler(Looper.getMainLooper());
        UploadNotificationConfig config = notificationConfig == null ? null : notificationConfig.invoke(context, uploadId);
        // The progress notification is posted once here and never updated as bytes go, while the
        // library refreshes it with the upload's progress.
        notify(config == null ? null : config.progress, config);
        // The upload runs on a plain thread in this stub, unlike the library, which runs each
        // upload in its own foreground service.
        new Thread(() -> {
            ServerResponse response = null;
            Throwable failure = null;
            long[] progress = new long[2];
            try {
                response = upload((uploaded, total) -> {
                    progress[0] = uploaded;
                    progress[1] = total;
                    main.post(() -> {
                        if (observing(lifecycleOwner, delegate)) {
                            delegate.onProgress(context, new UploadInfo(uploadId, uploaded, total));
                        }
                    });
                });
                if (response.code < 200 || response.code >= 400) {
                    failure = new IOException("upload failed with HTTP " + response.code);
                } else if (autoDeleteFilesAfterSuccessfulUpload) {
                    onSuccessfulUpload();
                }
            } catch (Throwable e) {
                failure = e;
            }
            UploadService.running.remove(uploadId);
            boolean cancelled = call != null && call.isCanceled();
            ServerResponse answer = response;
            Throwable error = failure;
            main.post(() -> {
                // The stub picks the final notification on the main thread: success when no error,
                // otherwise cancelled if the call was cancelled, otherwise error.
                notify(config == null ? null : error == null ? config.success : cancelled ? config.cancelled : config.error, config);
                UploadInfo info = new UploadInfo(uploadId, progress[0], progress[1]);
                if (!observing(lifecycleOwner, delegate)) {
                    if (delegate != null) {
                        delegate.onCompletedWhileNotObserving();
                    }
                    return;
                }
                if (error == null) {
                    delegate.onSuccess(context, info, answer);
                } else {
                    delegate.onError(context, info, error);
                }
                delegate.onCompleted(context, info);
            });
        }).start();
    }

    private static boolean observing(LifecycleOwner owner, RequestObserverDelegate delegate) {
        return delegate != null && (owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED);
    }

    private void notify(UploadNotificationStatusConfig status, UploadNotificationConfig config) {
        if (status == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = config.notificationChannelId != null ? config.notificationChannelId : UploadServiceConfig.defaultNotificationChannel;
        manager.notify(uploadId.hashCode(), new NotificationCompat.Builder(context, channel)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(status.title)
                .setContentText(status.message)
                .setSilent(!config.isRingToneEnabled)
                .build());
    }
}
