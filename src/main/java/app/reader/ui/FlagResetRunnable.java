/*
 * When run, clears one of the static hidden flags on ReaderBarController: kind 0 targets the top
 * bar and any other kind targets the bottom bar. The flag stays set while that bar's animating
 * flag is true, so a reset posted during a bar drag leaves the drag state alone.
 */
package app.reader.ui;

import app.pagination.ReaderBarController;

public final class FlagResetRunnable implements Runnable {

    public final int kind;
    public final ReaderPainterListener owner;

    @Override
    public void run() {
        ReaderPainterListener owner2 = owner;
        switch (kind) {
            case 0:
                ReaderBarController barController2 = owner2.activity.cfiBuilder;
                if (!ReaderBarController.topBarAnimating) {
                    ReaderBarController barController = owner2.activity.cfiBuilder;
                    ReaderBarController.topBarHidden = false;
                }
                break;
            default:
                ReaderBarController barController3 = owner2.activity.cfiBuilder;
                if (!ReaderBarController.bottomBarAnimating) {
                    ReaderBarController barController = owner2.activity.cfiBuilder;
                    ReaderBarController.bottomBarHidden = false;
                }
                break;
        }
    }

    public FlagResetRunnable(ReaderPainterListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

}
