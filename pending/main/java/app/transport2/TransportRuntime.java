package app.transport2;

import android.content.Context;

import app.binding.FilterBarBinding;
import app.sync2.EventTask;
import app.sync2.TransportExecutor;
import app.worker.ServiceConfig;
import dispatch.ServiceDispatcher;
import event.EventData;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import runtime.ComponentBuilder;
import time.Clock;
import transport.encoding.Encoding;
import helpers.FragmentTransactions;

/**
 * Process-wide runtime that holds the event and uptime clocks, the service config and the event
 * scheduler. Call initialize once, then getInstance.
 */
public final class TransportRuntime {
    public static volatile CancelClickListener instance;
    public final Clock eventClock;
    public final Clock uptimeClock;
    public final ServiceConfig config;
    public final EventTask scheduler;

    public TransportRuntime(Clock wallClock, Clock monotonicClock, ServiceConfig config,
                     EventTask eventTask, TransportExecutor transportExecutor) {
        this.eventClock = wallClock;
        this.uptimeClock = monotonicClock;
        this.config = config;
        this.scheduler = eventTask;
        // Building the runtime also queues a ServiceDispatcher on the executor, so constructing
        // one starts work there.
        transportExecutor.executorService.execute(new ServiceDispatcher(transportExecutor, 29));
    }

    /**
     * Throws IllegalStateException until initialize has run. Every call goes through
     * provider.get(), so whether callers share one object depends on that provider.
     */
    public static TransportRuntime getInstance() {
        CancelClickListener runtimeInstance = instance;
        if (runtimeInstance == null) {
            throw new IllegalStateException("Not initialized!");
        } else {
            return (TransportRuntime)runtimeInstance.provider.get();
        }
    }

    /**
     * This is double-checked locking. The field is volatile, so another thread never sees a
     * half-built component. Only the first context is used, and later calls do nothing.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            synchronized(TransportRuntime.class) {
                if (instance == null) {
                    ComponentBuilder builder = new ComponentBuilder();
                    builder.context = context;
                    TransportRuntime.instance = builder.build();
                }

            }
        }

    }

    public final SyncMapper newFactory(BookshelfFragment input) {
        // With an input, this is a read-only view of EventData.supportedEncodings. Without one,
        // only "proto" is supported.
        Set<Encoding> encodings = input != null ? Collections.unmodifiableSet(EventData.supportedEncodings) : Collections.singleton(new Encoding("proto"));
        FilterBarBinding builder = BookPage.builder();
        builder.presenter = "cct";
        String string = ((EventData)input).namespace;
        String string2 = ((EventData)input).payload;
        // Extras are encoded as "1$<namespace>\<payload>"
        builder.serviceRegistry = string2 == null && string == null ? null : FragmentTransactions.encodeParts("1$", string, "\\", string2 == null ? "" : string2).getBytes(Charset.forName("UTF-8"));
        BookPage state = builder.build();
        return new SyncMapper(encodings, state, this);
    }
}
