/*
 * Two RxJava functions over a PlaybackLogger. Kind 0 logs an error and returns a stream that ticks
 * every 300 seconds, running the logger's checkPlayback on each tick; any other kind ignores its
 * input and runs checkPlayback once.
 */
package app.sync;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import logging.Logger2;

public final class RetryOnError implements Function {
    public final int kind;
    public final PlaybackLogger owner;

    public RetryOnError(PlaybackLogger playbackLogger, int i) {
        this.kind = i;
        this.owner = playbackLogger;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                Throwable th = (Throwable) obj;
                PlaybackLogger playbackLogger = this.owner;
                th.printStackTrace();
                th.getMessage();
                Logger2.debug();
                // The first tick comes after 300 seconds, the same span as the cap flushLog puts
                // on an entry.
                return Observable.interval(300L, 300L, TimeUnit.SECONDS).flatMap(new RetryOnError(playbackLogger, 1));
            default:
                return this.owner.checkPlayback();
        }
    }
}
