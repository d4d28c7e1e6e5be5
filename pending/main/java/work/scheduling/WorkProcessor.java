package work.scheduling;

import workcore.Configuration;
import workcore.ForegroundInfo;
import workcore.Logger;
import workcore.ResultFuture;

import app.binding.FilterBarBinding;
import app.dispatch.Executor2;
import app.holder.ProcessorTask;

import foreground.ForegroundCallbacks;
import foreground.ForegroundIntents;

import workutils.TaskExecutor;
import workutils.WakeLocks;

import futures.FutureCompleter;

import compat.ForegroundServiceCompat;

import extras.IntHolder;

import androidx.work.ListenableWorker;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundService;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

/**
 * Tracks work by id in an enqueued map and a foreground map. Maps and listeners are only touched
 * under lock, and an id in either map is never started again.
 */
public final class WorkProcessor implements DialogClickListener, ForegroundCallbacks {
    public static final int FOREGROUND_NOTIFICATION_ID;
    public final Context context;
    public final Configuration configuration;
    public final HashMap enqueuedWorkMap;
    public final HashMap foregroundWorkMap;
    public final Object lock;
    public final ArrayList listeners;
    public final List schedulers;
    public final HashSet cancelledIds;
    public PowerManager.WakeLock wakeLock;
    public final FilterBarBinding taskExecutor;
    public final WorkDatabase workDatabase;

    static {
        FOREGROUND_NOTIFICATION_ID = 0;
        Logger.tagged("Processor");
    }

    public WorkProcessor(Context context_, Configuration configuration_, FilterBarBinding taskExecutor_, WorkDatabase workDatabase_, List schedulers_) {
        super();
        this.wakeLock = null;
        this.lock = new Object();
        this.context = context_;
        this.configuration = configuration_;
        this.taskExecutor = taskExecutor_;
        this.workDatabase = workDatabase_;
        this.enqueuedWorkMap = new HashMap();
        this.foregroundWorkMap = new HashMap();
        this.schedulers = schedulers_;
        this.cancelledIds = new HashSet();
        this.listeners = new ArrayList();
    }

    /**
     * Returns false only when there is no wrapper. Otherwise the wrapper is interrupted, its
     * future is cancelled, and the worker is stopped only if the future had not already finished.
     */
    public static boolean cancelWork(String stringIdentifier, MelvaZoBinding workerWrapper) {
        boolean stopOnCancel;
        if (workerWrapper != null) {
            workerWrapper.interrupted = true;
            workerWrapper.interrupt();
            Future future = workerWrapper.future;
            if (future != null) {
                // Read before cancel, because a successful cancel makes isDone true and would hide
                // whether the work had already finished.
                stopOnCancel = future.isDone();
                workerWrapper.future.cancel(true);
            } else {
                stopOnCancel = false;
            }
            ListenableWorker worker;
            if ((worker = workerWrapper.worker) != null && !stopOnCancel) {
                worker.stop();
            } else {
                Objects.toString(workerWrapper.workSpec);
                Logger logger = Logger.get();
                int tag = MelvaZoBinding.LOG_TAG;
                logger.debug();
            }
            Logger.get().debug();
            return true;
        } else {
            Logger.get().debug();
            return false;
        }
    }

    /**
     * Listeners are called while the lock is held. A listener must not add or remove listeners
     * from onExecuted, because the list is being iterated and would throw
     * ConcurrentModificationException.
     */
    public void addExecutionListener(DialogClickListener dialog_) {
        synchronized (this.lock) {
            this.listeners.add(dialog_);
        }
    }

    @Override
    public void onExecuted(String string, boolean stringRef) {
        synchronized (this.lock) {
            this.enqueuedWorkMap.remove(string);
            Logger.get().debug();
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ((DialogClickListener) iterator.next()).onExecuted(string, stringRef);
            }
            return;
        }
    }

    public boolean isEnqueued(String string) {
        synchronized (this.lock) {
            // Foreground work counts as enqueued, so startWork refuses an id while it runs in the
            // foreground.
            boolean contains = (this.enqueuedWorkMap.containsKey(string)) || (this.foregroundWorkMap.containsKey(string));
            return contains;
        }
    }

    public void removeExecutionListener(DialogClickListener dialog_) {
        synchronized (this.lock) {
            this.listeners.remove(dialog_);
        }
    }

    /**
     * Moves a wrapper from the enqueued map to the foreground map; an unknown id is ignored. The
     * first foreground work acquires one shared wake lock, which stopForegroundService releases.
     */
    public void startForeground(String string, ForegroundInfo foregroundInfo) {
        synchronized (this.lock) {
            Logger.get().info();
            MelvaZoBinding workerWrapper = (MelvaZoBinding) this.enqueuedWorkMap.remove(string);
            if (workerWrapper != null) {
                if (this.wakeLock == null) {
                    PowerManager.WakeLock wakeLock = WakeLocks.newWakeLock(this.context, "ProcessorForegroundLck");
                    this.wakeLock = wakeLock;
                    wakeLock.acquire();
                }
                this.foregroundWorkMap.put(string, workerWrapper);
                Intent startIntent = ForegroundIntents.createNotifyIntent(this.context, string, foregroundInfo);
                ForegroundServiceCompat.start(this.context, startIntent);
            }
        }
    }

    /**
     * Returns false with no side effects if the id is already tracked. The wrapper is registered
     * under the lock before it is submitted, so a second call for the same id returns false.
     */
    public boolean startWork(String string, IntHolder runtimeExtras_) {
        MelvaZoBinding workerWrapper;
        synchronized (this.lock) {
            // isEnqueued takes the same lock again; Java monitors are reentrant, so this does not
            // block.
            if (this.isEnqueued(string)) {
                Logger.get().debug();
                return false;
            } else {
                List emptyExtras = Collections.EMPTY_LIST;
                workerWrapper = new MelvaZoBinding();
                workerWrapper.result = new ResultFuture();
                workerWrapper.completer = new androidx.work.impl.utils.futures.b_2();
                workerWrapper.future = null;
                workerWrapper.context = context.getApplicationContext();
                workerWrapper.workSpecId = string;
                workerWrapper.worker = null;
                workerWrapper.configuration = configuration;
                workerWrapper.taskExecutor = taskExecutor;
                workerWrapper.processor = this;
                workerWrapper.workDatabase = workDatabase;
                workerWrapper.schedulers = this.schedulers;
                workerWrapper.workSpecDao = workDatabase.workSpecDao();
                workerWrapper.dependencyDao = workDatabase.dependencyDao();
                workerWrapper.systemIdInfoDao = workDatabase.systemIdInfoDao();
                FutureCompleter future = workerWrapper.completer;
                ProcessorTask processorRunnable = new ProcessorTask(3);
                processorRunnable.processor = this;
                processorRunnable.workSpecId = string;
                processorRunnable.completer = future;
                // The task carrying this processor and id is registered with the completer to run
                // on the serial executor.
                future.addListener(processorRunnable, ((Executor2) this.taskExecutor.serialExecutor));
                this.enqueuedWorkMap.put(string, workerWrapper);
            }
        }
        ((TaskExecutor) this.taskExecutor.backgroundExecutor).execute(workerWrapper);
        Logger.get().debug();
        return true;
    }

    /**
     * Does nothing while any foreground work remains. If the stop intent cannot be delivered the
     * error is logged, and the wake lock is still released.
     */
    public void stopForegroundService() {
        synchronized (this.lock) {
            if (this.foregroundWorkMap.isEmpty()) {
                Context context = this.context;
                int notificationId = ForegroundIntents.NOTIFICATION_ID;
                Intent intent = new Intent(context, SystemForegroundService.class);
                intent.setAction("ACTION_STOP_FOREGROUND");

                try {
                    this.context.startService(intent);
                } catch (Throwable exceptionAtom) {
                    Throwable[] errors = {exceptionAtom};
                    Logger.get().error(errors);
                }


                if (this.wakeLock != null) {
                    this.wakeLock.release();
                    // Cleared so that the next startForeground acquires a new lock.
                    this.wakeLock = null;
                }
            }

        }
    }
}
