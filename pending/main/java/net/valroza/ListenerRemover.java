package net.valroza;

import app.core.BaseHolder;

import net.emitter.ObjectArrayCallback;

/**
 * Handle that removes exactly the listener that was registered for one event on the given socket.
 */
public final class ListenerRemover implements Destroyable {
    @Override
    public final void destroy() {
        String event = this.event;
        ObjectArrayCallback listener = this.listener;
        socket.removeListener(event, listener);
    }

    public final BaseHolder socket;
    public final String event;
    public final ObjectArrayCallback listener;

    public ListenerRemover(BaseHolder socket, String event, ObjectArrayCallback listener) {
        this.socket = socket;
        this.event = event;
        this.listener = listener;
    }
}
