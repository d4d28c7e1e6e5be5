package app.oblanex;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import app.holder.DeferredTask;
import app.holder.MultiTypeHolder;
import inject.LazyProvider;

public final class AssetPackManager
{
    public static final MultiTypeHolder LOGGER = new MultiTypeHolder("AssetPackManager");
    public final com.google.android.play.core.oblanex.c_2 coreService;
    public final LazyProvider backgroundExecutor;
    public final EventBadgeClickListener stateManager;
    public final LazyProvider mainThreadExecutor;

    public AssetPackManager(com.google.android.play.core.oblanex.c_2 coreService, LazyProvider mainThreadExecutor, EventBadgeClickListener stateManager, LazyProvider backgroundExecutor)
    {
        new Handler(Looper.getMainLooper());
        this.coreService = coreService;
        this.mainThreadExecutor = mainThreadExecutor;
        this.stateManager = stateManager;
        this.backgroundExecutor = backgroundExecutor;
    }

    /**
     * hadPendingRequest is read before active changes, so it shows the state from before this
     * call. The background task is queued only when activating with no pending request.
     */
    public final void setActive(boolean value)
    {
        boolean hadPendingRequest = false;
        EventBadgeClickListener manager = stateManager;
        synchronized (manager) {
            if (manager.pendingRequest != null) {
                hadPendingRequest = true;
            }
        }

        // update() runs while the manager's lock is held, so it sees the new value of active.
        synchronized (manager) {
            manager.active = value;
            manager.update();
        }

        if (value && !hadPendingRequest) {
            Executor executor = (Executor) backgroundExecutor.get();
            executor.execute(new DeferredTask(this, 2));
        }
    }
}
