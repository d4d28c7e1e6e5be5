package net.valroza;

import io.socket.parser.DecodingException;

import net.emitter.ObjectArrayCallback;
import net.parser.ContentBinding;

import java.util.logging.Level;

/**
 * type selects the behaviour. 0 forwards the args under "transport", 1 feeds the first arg to the
 * decoder, and any other value treats it as an error.
 */
public final class SocketEventListener implements ObjectArrayCallback {
    public final io.socket.client.c_2 socket;
    public final int type;

    public SocketEventListener(io.socket.client.c_2 socket, int type) {
        this.type = type;
        this.socket = socket;
    }

    @Override
    public final void call(Object... args) {
        switch (type) {
            case 0:
                socket.F0("transport", args);
                return;
            case 1:
                ContentBinding binding = socket.p;
                // Payloads that are neither String nor byte[] are dropped without a sign.
                Object msg = args[0];
                try {
                    if (msg instanceof String) {
                        binding.addString((String) msg);
                    } else if (msg instanceof byte[]) {
                        binding.addBytes((byte[]) msg);
                    }
                } catch (DecodingException e) {
                    // A packet that fails to decode is only logged at FINE, and the connection
                    // carries on.
                    io.socket.client.c_2.r.fine("error while decoding the packet: " + e.getMessage());
                }
                return;
            default:
                Object[] errorArgs = new Object[1];
                // args[0] must be an Exception, or this cast throws.
                Exception err = (Exception) args[0];
                errorArgs[0] = err;
                io.socket.client.c_2.r.log(Level.FINE, "error", err);
                socket.F0("error", errorArgs);
                return;
        }
    }
}
