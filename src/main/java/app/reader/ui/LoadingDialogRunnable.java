package app.reader.ui;

import app.dialog.LoadingDialog;

/**
 * Runs one step on a LoadingDialog, chosen by kind. Kind 1 closes it: the reader posts it 100 ms
 * after showing the dialog's progress view for a refresh.
 */
public final class LoadingDialogRunnable implements Runnable {
    public final LoadingDialog dialog;
    public final int kind;

    public LoadingDialogRunnable(LoadingDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1:
                // The dialog cannot be cancelled by the user, so its owner closes it.
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                return;
            default:
                return;
        }
    }
}
