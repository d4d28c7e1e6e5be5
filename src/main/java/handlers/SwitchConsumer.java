package handlers;

import io.reactivex.functions.Consumer;

import logging.Logger;

/**
 * Error end of an Rx chain, chosen by kind. Kind 28 (ReaderHelper.refreshGoal's cached-goal read)
 * only logs the error.
 */
public final class SwitchConsumer implements Consumer {
    public final int kind;

    public SwitchConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object error) {
        Logger.error();
    }
}
