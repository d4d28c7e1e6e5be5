package app.upload;

import android.app.Dialog;
import android.content.Context;

import com.bratatro.mooreader.library.LibraryActivity;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

/**
 * Watches the upload of a local file to the user's documents: the message dialog shown while it
 * runs is closed when it ends, a finished upload syncs the library so the document shows up, and
 * a failed one shows the error message.
 */
public final class BoardSlot implements RequestObserverDelegate {
    public final LibraryActivity activity;
    public final Dialog dialog;
    public final boolean flag;

    public BoardSlot(LibraryActivity activity, Dialog dialog, boolean flag) {
        this.activity = activity;
        this.dialog = dialog;
        this.flag = flag;
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
    }

    @Override
    public void onSuccess(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        activity.startSync();
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, Throwable exception) {
        activity.showErrorMessage();
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo) {
        dialog.dismiss();
    }

    @Override
    public void onCompletedWhileNotObserving() {
    }
}
