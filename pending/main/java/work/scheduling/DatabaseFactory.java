package work.scheduling;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.z1_2;

import app.inject.DoubleCheckProvider;
import app.sync2.SyncJobFactory;
import app.sync2.TransportJobFactory;
import app.transport2.InstanceProvider;
import app.transport2.SwitchingProvider;
import app.transport2.TimeModule;
import app.transport2.TransportComponent;
import app.worker.ServiceConfigFactory;

import contextmodule.DaggerHelper;
import contextmodule.TransportContextFactory;

import inject.DependencyProvider;

import factory.ProviderFactory;

import sqlite.CustomTabsBuilder;
import sqlite.OpenHelper;
import sqlite.OpenHelperFactory;

import sqlitehelper.NoBackupOpenHelper;

import driver.DriverConfig;
import driver.DriverFactory;
import driver.FrameworkDriver;
import driver.SqlDriver;

/**
 * Builds drivers, open helpers and a transport component. The no-argument constructor leaves
 * context null, so createOpenHelper and buildComponent then throw, and createDriver passes a null
 * context.
 */
public final class DatabaseFactory implements OpenHelperFactory, DriverFactory {
    public final int version;
    public Context context;

    public DatabaseFactory() {
        this.version = 1;
    }

    public DatabaseFactory(Context context, int version) {
        this.version = version;
        this.context = context;
    }

    @Override
    public SqlDriver createDriver(DriverConfig driverConfig) {
        // Version 2 selects mode 0; any other version, including the default 1, selects mode 2.
        switch (this.version) {
            case 2:
                return new FrameworkDriver(this.context, 0);
            default:
                return new FrameworkDriver(this.context, 2);
        }
    }

    @Override
    public OpenHelper createOpenHelper(CustomTabsBuilder customTabsBuilder) {
        z1_2 gfElement;
        Context frameworkOpenHelper;

        frameworkOpenHelper = this.context;
        String str = (String) customTabsBuilder.name;

        gfElement = (z1_2) customTabsBuilder.callback;
        // The callback, then the context, then the name are checked; the first one missing decides
        // the exception message.
        if(gfElement == null) {
            throw new IllegalArgumentException("Must set a callback to create the configuration.");
        }
        if(frameworkOpenHelper == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }

        // TextUtils.isEmpty rejects an empty name as well as null. Every helper built here has
        // useNoBackup set to true.
        if(!TextUtils.isEmpty(str)) {
            CustomTabsBuilder customTabsBuilder2 = new CustomTabsBuilder(frameworkOpenHelper, str, gfElement, true);
            return new NoBackupOpenHelper((Context) customTabsBuilder2.context, (String) customTabsBuilder2.name, (z1_2) customTabsBuilder2.callback, customTabsBuilder2.useNoBackup);
        }
        throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
    }

    /**
     * Throws if context is unset. The same sharedProvider and switchingProvider objects are passed
     * to several factories, so those factories share one instance.
     */
    public TransportComponent buildComponent() {
        if(this.context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        TransportComponent component = new TransportComponent();
        component.timeProvider = DoubleCheckProvider.of(TimeModule.INSTANCE);
        TransportContextFactory contextFactory = new TransportContextFactory(this.context, 1);
        component.contextFactory = contextFactory;
        TransportContextFactory wrappedContextFactory = new TransportContextFactory(contextFactory, 0);
        component.contextProvider = DoubleCheckProvider.of(new DaggerHelper(contextFactory, wrappedContextFactory, 0));
        // This reads back the contextFactory stored above, so it is the same object.
        TransportContextFactory sharedContextFactory = component.contextFactory;
        component.providerFactory = new ProviderFactory(sharedContextFactory, 1);
        DependencyProvider storeProvider = DoubleCheckProvider.of(new ProviderFactory(sharedContextFactory, 0));
        ProviderFactory providerFactory = component.providerFactory;
        DependencyProvider sharedProvider = DoubleCheckProvider.of(new DaggerHelper(providerFactory, storeProvider, 1));
        component.sharedProvider = sharedProvider;
        InstanceProvider instanceProvider = new InstanceProvider(1);
        TransportContextFactory componentContextFactory = component.contextFactory;
        SwitchingProvider switchingProvider = new SwitchingProvider(componentContextFactory, sharedProvider, instanceProvider, 1);
        DependencyProvider timeProvider = component.timeProvider;
        DependencyProvider contextProvider = component.contextProvider;
        ServiceConfigFactory serviceConfigFactory = new ServiceConfigFactory(timeProvider, contextProvider, switchingProvider, sharedProvider, sharedProvider);
        SyncJobFactory syncJobFactory = new SyncJobFactory(componentContextFactory, contextProvider, sharedProvider, switchingProvider, timeProvider, sharedProvider, sharedProvider);
        TransportJobFactory transportJobFactory = new TransportJobFactory(timeProvider, sharedProvider, switchingProvider, sharedProvider);
        // rootProvider takes the three factories built above, so it has to be assembled last.
        component.rootProvider = DoubleCheckProvider.of(new SwitchingProvider(serviceConfigFactory, syncJobFactory, transportJobFactory, 0));
        return component;
    }

}
