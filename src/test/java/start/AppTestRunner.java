package start;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner with the manifest's content providers installed before the application's
 * onCreate, as the platform does (Robolectric 4.18 leaves them out unless told). An exception
 * uncaught in a background thread is printed; without a default handler Crashlytics' own handler
 * would end the JVM (System.exit). Firebase Sessions raises one at each start here: Robolectric
 * connects its bindService to SessionLifecycleService, which the manifest does not declare, with
 * a null binder, where a device would refuse the binding. A test's last replies may still be on their
 * way when it ends: the runner gives them a moment to reach the main looper before Robolectric
 * resets it, so that they don't run in the next test's set-up, before its application exists.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) ->
                System.out.println("  ! uncaught in " + thread.getName() + ": " + e));
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
