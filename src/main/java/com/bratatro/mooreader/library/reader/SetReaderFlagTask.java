/*
 * Runnable that sets the static ReaderBarController.enabled flag to the stored value, so the
 * change is global rather than tied to one activity instance.
 */
package com.bratatro.mooreader.library.reader;

import app.pagination.ReaderBarController;

public final class SetReaderFlagTask implements Runnable {
    public final ReaderActivity.WebAppInterface webInterface;
    public final boolean value;

    public SetReaderFlagTask(ReaderActivity.WebAppInterface webInterface, boolean value) {
        this.webInterface = webInterface;
        this.value = value;
    }

    @Override
    public void run() {
        ReaderBarController.enabled = this.value;
    }
}
