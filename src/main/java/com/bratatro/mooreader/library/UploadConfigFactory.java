/*
 * Creates the notification setup for a document upload. It is a Function2 that takes a Context and
 * a String and returns an UploadNotificationConfig on the doc_upload_channel channel. The two
 * arguments are cast but do not affect the result. Every status entry uses uploadTitle as its
 * message.
 */
package com.bratatro.mooreader.library;

import android.content.Context;

import net.gotev.uploadservice.data.UploadNotificationConfig;
import net.gotev.uploadservice.data.UploadNotificationStatusConfig;

import kotlin.jvm.functions.Function2;

public final class UploadConfigFactory implements Function2 {
    public final LibraryActivity activity;
    public final String uploadTitle;

    public UploadConfigFactory(LibraryActivity libraryActivity, String str) {
        this.activity = libraryActivity;
        this.uploadTitle = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Context context = (Context) obj;
        String str = (String) obj2;
        int i = LibraryActivity.DEFAULT_INDEX;
        this.activity.getClass();
        // false turns off the ringtone. The four status configs fill the progress, success, error
        // and cancelled slots in that order, each with a fixed title.
        return new UploadNotificationConfig("doc_upload_channel", false, new UploadNotificationStatusConfig("\u4e0a\u50b3\u4e2d", this.uploadTitle), new UploadNotificationStatusConfig("\u4e0a\u50b3\u6210\u529f", this.uploadTitle), new UploadNotificationStatusConfig("\u4e0a\u50b3\u932f\u8aa4", this.uploadTitle), new UploadNotificationStatusConfig("\u5df2\u53d6\u6d88\u4e0a\u50b3", this.uploadTitle));
    }
}
