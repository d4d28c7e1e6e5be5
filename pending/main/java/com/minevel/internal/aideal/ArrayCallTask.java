package com.minevel.internal.aideal;

/**
 * Runs one of the socket's handlers with the given arguments, selected by {@code kind}.
 */
public final class ArrayCallTask implements Runnable {

    public final int kind;
    public final Object[] args;
    public final AiDealSocket owner;

    /**
     * The argument array is kept by reference, so changes made to it before run executes are seen
     * by the handler.
     */
    public ArrayCallTask(Object[] args, AiDealSocket owner, int kind) {
        this.kind = kind;
        this.args = args;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Kinds 0 to 6 map to specific socket handlers. 7 and any larger or negative value go to
        // handleError.
        switch (kind) {
            case 0:
                AiDealSocket.handleConnected(owner, args);
                break;
            case 1:
                AiDealSocket.handleDisconnected(owner, args);
                break;
            case 2:
                AiDealSocket.handleConnectError(owner, args);
                break;
            case 3:
                AiDealSocket.handleMessage(owner, args);
                break;
            case 4:
                AiDealSocket.handleReconnect(owner, args);
                break;
            case 5:
                AiDealSocket.handleEvent(owner, args);
                break;
            case 6:
                AiDealSocket.handleAck(owner, args);
                break;
            default:
                AiDealSocket.handleError(owner, args);
                break;
        }
    }
}
