package app.measurement;

import app.dispatch.AppMeasurementApi;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.M;
import com.google.android.gms.internal.measurement.a0_2;
import com.google.android.gms.internal.measurement.c0_2;
import com.google.android.gms.internal.measurement.d0_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.h0_2;
import com.google.android.gms.internal.measurement.i0_2;
import com.google.android.gms.internal.measurement.j0_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each call hands a task to the wrapped service through service.b; the getters then wait a bounded
 * number of milliseconds for the result.
 */
public final class MeasurementProxy implements AppMeasurementApi {

    public final a0_2 service;

    public MeasurementProxy(a0_2 measurementService) {
        this.service = measurementService;
    }

    @Override
    public final void setConditionalUserProperty(Bundle params) {
        a0_2 svc = this.service;
        svc.b(new c0_2(svc, params, 1));
    }

    @Override
    public final void beginAdUnitExposure(String adUnitId) {
        a0_2 svc = this.service;
        svc.b(new h0_2(svc, adUnitId, 1));
    }

    @Override
    public final void endAdUnitExposure(String adUnitId) {
        a0_2 svc = this.service;
        svc.b(new h0_2(svc, adUnitId, 0));
    }

    @Override
    public final String getAppInstanceId() {
        M latch = new M();
        a0_2 svc = this.service;
        svc.b(new i0_2(svc, latch, 4));
        // Waits up to 500 ms; a missing result is passed back to the caller as null.
        return (String) M.h(latch.f(500L), String.class);
    }

    @Override
    public final String getCurrentScreenClass() {
        M latch = new M();
        a0_2 svc = this.service;
        svc.b(new i0_2(svc, latch, 0));
        return (String) M.h(latch.f(500L), String.class);
    }

    @Override
    public final String getCurrentScreenName() {
        M latch = new M();
        a0_2 svc = this.service;
        svc.b(new i0_2(svc, latch, 2));
        return (String) M.h(latch.f(50L), String.class);
    }

    @Override
    public final String getGmpAppId() {
        M latch = new M();
        a0_2 svc = this.service;
        svc.b(new i0_2(svc, latch, 3));
        return (String) M.h(latch.f(500L), String.class);
    }

    @Override
    public final long generateId() {
        M latch = new M();
        a0_2 svc = this.service;
        svc.b(new i0_2(svc, latch, 1));
        // A null here means no Long result arrived within 500 ms.
        Long result = (Long) M.h(latch.f(500L), Long.class);
        if (result != null) {
            return result;
        }
        // No answer in time: fall back to a locally generated id
        long timestamp = System.nanoTime() ^ System.currentTimeMillis();
        // svc.e is bumped on every fallback, so two fallbacks seeded in the same instant still
        // return different ids.
        long next = ++svc.e;
        // For example, if both calls draw the same nextLong, the results differ by one because the
        // counter advanced between them.
        return new Random(timestamp).nextLong() + next;
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        a0_2 svc = this.service;
        svc.b(new e0_2(svc, origin, name, params, 0));
    }

    @Override
    public final void logEventInternal(String origin, String name, Bundle params) {
        a0_2 svc = this.service;
        svc.b(new j0_2(svc, origin, name, params, true));
    }

    @Override
    public final List getConditionalUserProperties(String origin, String name) {
        M latch = new M();
        a0_2 svc = this.service;
        svc.b(new e0_2(svc, origin, name, latch, 1));
        // Never returns null: a missing result becomes an empty list.
        List result = (List) M.h(latch.f(5000L), List.class);
        return result == null ? Collections.emptyList() : result;
    }

    @Override
    public final Map getUserProperties(String origin, String name, boolean filter) {
        M latch = new M();
        a0_2 svc = this.service;
        svc.b(new j0_2(svc, origin, name, filter, latch));
        // This call waits up to 5000 ms, the same limit as getConditionalUserProperties.
        Bundle bundle = latch.f(5000L);
        if (bundle == null || bundle.size() == 0) {
            return Collections.emptyMap();
        }
        HashMap result = new HashMap(bundle.size());
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only Double, Long and String values are copied; values of any other type are
            // silently dropped.
            if (value instanceof Double || value instanceof Long || value instanceof String) {
                result.put(key, value);
            }
        }
        return result;
    }

    @Override
    public final int getMaxUserProperties(String origin) {
        M latch = new M();
        a0_2 svc = this.service;
        svc.b(new d0_2(svc, origin, latch, 1));
        Integer result = (Integer) M.h(latch.f(10000L), Integer.class);
        // Falls back to 25 when no value arrives within 10000 ms.
        return result == null ? 25 : result;
    }
}
