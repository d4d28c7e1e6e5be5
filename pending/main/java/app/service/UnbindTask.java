package app.service;

public final class UnbindTask extends BookAdapter {

    final public Object owner;
    final public int kind;

    public UnbindTask(Object owner, int kind) { this.kind = kind; this.owner = owner; }

    @Override
    public final void run() {
        if (kind == 0) {
            // Unbinds only once no other call still needs the connection
            TagItem item = (TagItem)this.owner;
            synchronized (item.lock) {
                // A count already at zero is never decremented, so it cannot go negative; from 2
                // it drops to 1 and the connection stays open.
                if (item.refCount.get() > 0 && item.refCount.decrementAndGet() > 0) {
                    item.logger.log("Leaving the connection open for other ongoing calls.");
                    return;
                }
                if (item.service != null) {
                    item.logger.log("Unbind from service.");
                    item.context.unbindService(item.connection);
                    item.bound = false;
                    item.connection = null;
                    item.service = null;
                }
                // This runs even when no service was bound, so the item is reset either way.
                item.clear();
            }
        }
        else {
            // The service went away: drop the death link and the binder
            TagItem item = (TagItem)((ServiceConnectionImpl)this.owner).owner;
            item.logger.log("unlinkToDeath");
            item.service.asBinder().unlinkToDeath(item.deathRecipient, 0);
            item.service = null;

            item.bound = false;

        }
    }

}
