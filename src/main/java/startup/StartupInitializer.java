package startup;

import android.content.Context;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.ProcessLifecycleInitializer;
import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

// Runs the libraries' start-up initializers (process lifecycle, emoji fonts, WorkManager) at the
// start of MooApplication.onCreate. AppInitializer keeps each one's result, so an initializer that
// a manifest provider already ran is not run twice.
public final class StartupInitializer {

    public static void initialize(Context context) {
        AppInitializer initializer = AppInitializer.getInstance(context);
        initializer.initializeComponent(ProcessLifecycleInitializer.class);
        initializer.initializeComponent(EmojiCompatInitializer.class);
        initializer.initializeComponent(WorkManagerInitializer.class);
    }
}
