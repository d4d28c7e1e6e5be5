package startup;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.ProcessLifecycleInitializer;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManagerInitializer;

// Runs the libraries' start-up initializers (process lifecycle, emoji fonts, WorkManager) at the
// start of MooApplication.onCreate. AppInitializer keeps each one's result, so an initializer that
// a manifest provider already ran is not run twice. The process-lifecycle initializer only runs
// from the manifest's startup provider; where the host has not installed that provider before
// onCreate, it is attached here as the platform would.
public final class StartupInitializer {

    public static void initialize(Context context) {
        AppInitializer initializer = AppInitializer.getInstance(context);
        if (!initializer.isEagerlyInitialized(ProcessLifecycleInitializer.class)) {
            ProviderInfo info = new ProviderInfo();
            info.authority = context.getPackageName() + ".androidx-startup";
            new InitializationProvider().attachInfo(context, info);
        }
        initializer.initializeComponent(ProcessLifecycleInitializer.class);
        initializer.initializeComponent(EmojiCompatInitializer.class);
        initializer.initializeComponent(WorkManagerInitializer.class);
    }
}
