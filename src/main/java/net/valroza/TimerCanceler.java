/*
 * Wraps a java.util.Timer so that destroy() cancels it, which stops the timer and drops any tasks
 * still scheduled on it.
 */
package net.valroza;

import java.util.Timer;

public final class TimerCanceler implements Destroyable {
    public final Timer timer;
    public final int type;

    public TimerCanceler(Timer timer, int type) {
        this.type = type;
        this.timer = timer;
    }

    @Override
    public final void destroy() {
        // Both branches cancel the timer, so the type value never changes the result.
        switch (type) {
            case 0:
                timer.cancel();
                return;
            default:
                timer.cancel();
                return;
        }
    }
}
