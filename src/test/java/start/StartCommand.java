package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: runs the app in Robolectric as a device would (MooApplication from the
 * manifest with its providers, the launcher SplashActivity, then whatever it opens) and plays the
 * user's and the system's part from a steps file (-Dstart.steps=FILE), printing to -Dstart.out
 * or standard output. Run it with build-tools/start.sh; the steps are in the README.
 */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // `shot` draws what a user sees
@org.robolectric.annotation.Config(shadows = {StartCommand.Home.class, StartCommand.JobHost.class, StartCommand.Player.class})
public class StartCommand {
    /** The home screen, which reloads a placed widget's lists when the app says their data changed. */
    @org.robolectric.annotation.Implements(android.appwidget.AppWidgetManager.class)
    public static class Home extends widgets.WidgetsTest.WidgetHost {
        static final java.util.Set<Integer> changed = new java.util.HashSet<>(); // widget ids whose lists reload

        @org.robolectric.annotation.Implementation
        protected void notifyAppWidgetViewDataChanged(int[] ids, int viewId) {
            for (int id : ids) {
                changed.add(id);
            }
        }
    }

    /** The device's job scheduler, keeping each job's work for the system's part to run (`push`; `work` what is left). */
    @org.robolectric.annotation.Implements(className = "android.app.JobSchedulerImpl")
    public static class JobHost extends org.robolectric.shadows.ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Object[]> queued = new ArrayList<>(); // {JobInfo, JobWorkItem}

        @org.robolectric.annotation.Implementation
        @Override
        public int enqueue(android.app.job.JobInfo job, android.app.job.JobWorkItem item) {
            queued.add(new Object[]{job, item});
            return super.enqueue(job, item);
        }
    }

    /** The device's media player keeps the playback parameters (the speed) it is given; Robolectric's gives none back. */
    @org.robolectric.annotation.Implements(android.media.MediaPlayer.class)
    public static class Player extends org.robolectric.shadows.ShadowMediaPlayer {
        private android.media.PlaybackParams params = new android.media.PlaybackParams().setSpeed(1f);

        @org.robolectric.annotation.Implementation
        protected android.media.PlaybackParams getPlaybackParams() {
            return params;
        }

        @org.robolectric.annotation.Implementation
        protected void setPlaybackParams(android.media.PlaybackParams given) {
            params = given;
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Object[]> forResult = new ArrayList<>(); // {started activity, caller, request intent}
    private Object[] systemRequest; // {caller, request intent}: the last one no app activity takes
    private Intent systemIntent; // the last intent no app activity takes (a browser page, a Custom Tab)
    private PrintStream out = System.out;
    private final List<String> messages = new ArrayList<>(); // toasts and snackbars shown since the last screen
    private final java.util.Set<View> snackbars = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
    private int toastsSeen;
    private final java.util.Map<Integer, android.widget.FrameLayout> widgets = new java.util.LinkedHashMap<>(); // placed widget id: its frame on the home screen
    private android.net.NetworkInfo network; // the network cut by `offline`
    private java.net.ServerSocket noNetwork; // where connections go while it is cut
    private int requestsSeen = -1; // since the network came back: the stand-ins' requests printed so far
    private final java.util.Set<java.util.UUID> workRan = java.util.Collections.synchronizedSet(new java.util.HashSet<>()); // work the system ran

    /**
     * The one place where the server stand-ins start and the app is pointed at them; also the
     * device's parts that the code asks for and Robolectric leaves out: an ANDROID_ID, and a key
     * store (stubs/device, a plain stand-in of the device's AndroidKeyStore).
     */
    public static void startServers() {
        standin.StandIns.start();
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a1f0c3e9b7d2468");
        device.AndroidKeyStoreProvider.install();
        // The device's storage has room (Robolectric's StatFs reports no blocks for a path nothing registered).
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
    }

    @Test
    public void run() throws Exception {
        String outFile = System.getProperty("start.out");
        if (outFile != null && !outFile.isEmpty()) {
            out = new PrintStream(new FileOutputStream(outFile), true, "UTF-8");
            System.setOut(out); // where AppTestRunner's handler prints uncaught exceptions
        }
        String stepsFile = System.getProperty("start.steps");
        List<String> steps = stepsFile == null || stepsFile.isEmpty() ? new ArrayList<>()
                : Files.readAllLines(Paths.get(stepsFile), StandardCharsets.UTF_8);
        String qualifiers = System.getProperty("start.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) { // the device's screen (start.sh -q, e.g. a tablet's: large)
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        startServers();
        // The device has room for downloads (Robolectric's file systems report none).
        java.io.File files = RuntimeEnvironment.getApplication().getFilesDir();
        org.robolectric.shadows.ShadowStatFs.registerStats(files.getParentFile(), 1 << 20, 1 << 19, 1 << 19);
        org.robolectric.shadows.ShadowStatFs.registerStats(files, 1 << 20, 1 << 19, 1 << 19);
        // The device's media player reads a WAV file's length from its header (Robolectric's knows
        // only the sources a test registers): the downloaded audiobook's tracks.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File f = new File((String) org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"));
            try (java.io.RandomAccessFile wav = new java.io.RandomAccessFile(f, "r")) {
                wav.seek(28);
                int byteRate = Integer.reverseBytes(wav.readInt());
                return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) ((f.length() - 44) * 1000 / byteRate), 0);
            } catch (java.io.IOException e) {
                return null;
            }
        });
        // The system runs the app's WorkManager work when the `work` step says it is due. Only in a run that
        // has that step: with WorkManager's test driver in place, Firebase Installations' id never arrives
        // (a free book's claim waits for it and is not sent).
        if (steps.stream().anyMatch(s -> s.trim().equals("work"))) {
            androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app(), new androidx.work.Configuration.Builder()
                    .setExecutor(new androidx.work.testing.SynchronousExecutor()).setWorkerFactory(new androidx.work.WorkerFactory() {
                        @Override
                        public androidx.work.ListenableWorker createWorker(android.content.Context c, String name, androidx.work.WorkerParameters p) {
                            workRan.add(p.getId()); // then the app's worker, as WorkManager makes it
                            return null;
                        }
                    }).build());
        }
        out.println("started " + RuntimeEnvironment.getApplication().getClass().getName());
        step("launch", this::launch);
        for (String line : steps) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                final String s = line;
                step(s, () -> perform(s));
            }
        }
        out.flush();
    }

    private void launch() {
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName()), null);
    }

    /** Runs a step and what follows from it, printing its outcome or the exception it raised. */
    private void step(String line, ThrowingRunnable r) {
        out.println("> " + line);
        try {
            r.run();
            follow();
            printSent();
            out.println("  ok" + (top() != null ? " (" + top().getClass().getSimpleName() + ")" : ""));
        } catch (Throwable e) {
            out.println("  ! " + line + ": " + e);
            for (StackTraceElement el : e.getStackTrace()) {
                if (el.getClassName().startsWith("com.bratatro") || el.getClassName().startsWith("app.")
                        || el.getClassName().startsWith("store.") || el.getClassName().startsWith("start.")) {
                    out.println("      at " + el);
                }
            }
            if (e.getCause() != null) {
                out.println("    caused by " + e.getCause());
            }
        }
    }

    private void perform(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap": {
                android.app.Notification n = matches(arg).isEmpty() ? notification(arg) : null;
                if (n != null) { // the notification's tap sends its content intent
                    n.contentIntent.send();
                    break;
                }
                View v = find(arg);
                android.widget.AdapterView<?> list = listOf(touched(v, false)); // (a row's button over its word takes the tap)
                if (list != null) { // a row of a list (a dialog's choices): the list's item click
                    View row = v;
                    while (row.getParent() != list) {
                        row = (View) row.getParent();
                    }
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else if (touched(v, false).isEnabled()) {
                    touched(v, false).performClick();
                } else {
                    out.println("  disabled: nothing happens");
                }
                break;
            }
            case "longtap":
                if (touched(find(arg), true).isEnabled()) {
                    touched(find(arg), true).performLongClick();
                } else {
                    out.println("  disabled: nothing happens");
                }
                break;
            case "type": {
                String[] a = arg.split("\\s+", 2);
                View field = a[0].equals("-") ? field() : find(a[0]);
                field.requestFocus();
                ((EditText) field).setText(a.length > 1 ? a[1] : "");
                if (field.getParent() instanceof android.widget.NumberPicker) {
                    turn((android.widget.NumberPicker) field.getParent(), a.length > 1 ? a[1] : "");
                }
                break;
            }
            case "enter": { // the keyboard's Enter on that field (a search box's submit)
                View field = arg.equals("-") ? field() : find(arg);
                field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
                field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
                break;
            }
            case "back": {
                android.widget.PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
                Dialog dialog = null;
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    dialog = d.isShowing() && activityOf(d.getContext()) == top() ? d : dialog;
                }
                if (popup != null && popup.isShowing() && popup.isFocusable()) { // back closes a focusable pop-up first
                    popup.dismiss();
                } else if (dialog != null) { // then goes to a shown dialog, the window on top
                    dialog.onBackPressed();
                } else if (top() instanceof ComponentActivity) {
                    ((ComponentActivity) top()).getOnBackPressedDispatcher().onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            }
            case "uri":
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg))
                        .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null);
                break;
            case "pick": {
                if (systemRequest == null) {
                    throw new IllegalStateException("no picker was asked for");
                }
                Object[] request = systemRequest;
                systemRequest = null;
                Intent data = new Intent().setData(Picked.of(new File(arg).getAbsoluteFile())); // a content URI, as a picker gives
                shadowOf((Activity) request[0]).receiveResult((Intent) request[1], Activity.RESULT_OK, data);
                break;
            }
            case "grant": {
                shadowOf(app()).grantPermissions(arg);
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                if (request != null) {
                    int[] results = new int[request.requestedPermissions.length];
                    for (int i = 0; i < results.length; i++) {
                        results[i] = app().checkSelfPermission(request.requestedPermissions[i]);
                    }
                    top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                }
                break;
            }
            case "browser":
                browser(arg);
                break;
            case "idle":
                idle(arg.isEmpty() ? 3 : Integer.parseInt(arg));
                break;
            case "screen":
                printScreen();
                break;
            case "scroll":
                scroll(arg);
                break;
            case "slide":
                slide(arg);
                break;
            case "relaunch":
                relaunch();
                break;
            case "widget":
                widget(arg);
                break;
            case "work":
                work();
                break;
            case "push":
                push(arg);
                break;
            case "offline":
            case "online":
                network(parts[0].equals("online"));
                break;
            case "shot":
                shot(arg.isEmpty() ? "target/start-shot.png" : arg);
                break;
            case "script":
                script(arg);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + parts[0]);
        }
    }

    // ---- the system's part

    /**
     * The user leaves the app and the system ends its process: the activities go without another
     * callback, and the receivers they and the application registered with them; the app's data
     * stays. Then the user taps the launcher icon: MooApplication is created again and SplashActivity opens.
     */
    private void relaunch() throws Exception {
        if (top() != null) {
            stack.get(stack.size() - 1).pause().stop();
        }
        List<String> declared = new ArrayList<>(); // the manifest's receivers stay, as the system keeps them
        for (ActivityInfo r : app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            declared.add(r.name);
        }
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(app()).getRegisteredReceivers())) {
            if (!declared.contains(w.broadcastReceiver.getClass().getName()) && shadowOf(app()).getRegisteredReceivers().contains(w)) {
                app().unregisterReceiver(w.broadcastReceiver);
            }
        }
        stack.clear();
        ShadowDialog.reset(); // the windows go with the process
        forResult.clear();
        systemRequest = null;
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // started by the ended process: lost with it
        }
        Application old = app();
        Application fresh = old.getClass().getConstructor().newInstance();
        shadowOf(fresh).callAttach(old.getBaseContext());
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(old.getBaseContext(), "setOuterContext",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, fresh));
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(old.getBaseContext(), "mPackageInfo"), "mApplication", fresh);
        org.robolectric.util.ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mInitialApplication", fresh);
        RuntimeEnvironment.application = fresh;
        toastsSeen = 0;
        fresh.onCreate();
        out.println("  process ended; started " + fresh.getClass().getName());
        launch();
    }

    /** A launcher places the home-screen widget of that provider (class name, or its simple name), which then gets its update. */
    private void widget(String name) throws Exception {
        ComponentName provider = null;
        for (ActivityInfo r : app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            if (r.name.equals(name) || r.name.endsWith("." + name)) {
                provider = new ComponentName(r.packageName, r.name);
            }
        }
        if (provider == null) {
            throw new IllegalArgumentException("no widget provider " + name);
        }
        android.appwidget.AppWidgetManager home = android.appwidget.AppWidgetManager.getInstance(app());
        boolean first = home.getAppWidgetIds(provider).length == 0;
        int id = 101 + widgets.size();
        shadowOf(home).setAllowedToBindAppWidgets(true);
        shadowOf(home).bindAppWidgetId(id, provider);
        widgets.put(id, null);
        // The system's broadcasts to that provider alone (a new receiver for each, as for a manifest receiver).
        Class<?> receiver = Class.forName(provider.getClassName());
        if (first) {
            ((android.content.BroadcastReceiver) receiver.getConstructor().newInstance()).onReceive(app(),
                    new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        }
        ((android.content.BroadcastReceiver) receiver.getConstructor().newInstance()).onReceive(app(),
                new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        out.println("  widget " + id + ": " + provider.getClassName());
    }

    /** The placed widgets' views as the app last updated them, each in a home-screen frame (a window of its own). */
    private List<View> widgetViews() {
        List<View> frames = new ArrayList<>();
        for (java.util.Map.Entry<Integer, android.widget.FrameLayout> e : widgets.entrySet()) {
            if (e.getValue() == null) {
                e.setValue(new android.widget.FrameLayout(app()));
                app().getSystemService(android.view.WindowManager.class).addView(e.getValue(), new android.view.WindowManager.LayoutParams(
                        android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                        android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, android.graphics.PixelFormat.TRANSLUCENT));
            }
            View v = shadowOf(android.appwidget.AppWidgetManager.getInstance(app())).getViewFor(e.getKey());
            boolean changed = Home.changed.remove(e.getKey());
            if (v != null && v.getParent() != e.getValue()) {
                e.getValue().removeAllViews();
                e.getValue().addView(v);
                changed = true;
            }
            if (v != null && changed) {
                connectLists(v);
            }
            frames.add(e.getValue());
        }
        return frames;
    }

    /**
     * The home screen connects a widget's lists to their list service, which loads its rows (Robolectric's adapter
     * leaves out that first onDataSetChanged), and loads them again when the app says their data changed. The rows
     * come through the service's binder, which marks each as a collection's row (so its fill-in intent goes with the
     * list's pending-intent template when tapped).
     */
    private void connectLists(View v) {
        Object remote = v instanceof android.widget.AbsListView ? org.robolectric.util.ReflectionHelpers.getField(v, "mRemoteAdapter") : null;
        if (remote != null) {
            android.widget.BaseAdapter rows = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                    org.robolectric.shadow.api.Shadow.extract(remote), "getAdapter");
            if (rows != null) {
                android.widget.RemoteViewsService.RemoteViewsFactory factory = org.robolectric.util.ReflectionHelpers.getField(rows, "val$remoteViewsFactory");
                if (!java.lang.reflect.Proxy.isProxyClass(factory.getClass())) {
                    org.robolectric.util.ReflectionHelpers.setField(rows, "val$remoteViewsFactory", java.lang.reflect.Proxy.newProxyInstance(
                            factory.getClass().getClassLoader(), new Class<?>[]{android.widget.RemoteViewsService.RemoteViewsFactory.class}, (proxy, m, a) -> {
                                Object row = m.invoke(factory, a);
                                if (row instanceof android.widget.RemoteViews) {
                                    ((android.widget.RemoteViews) row).addFlags(android.widget.RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                                }
                                return row;
                            }));
                }
                factory.onDataSetChanged();
                rows.notifyDataSetChanged();
                ((android.database.DataSetObserver) org.robolectric.util.ReflectionHelpers.getField(v, "mDataSetObserver")).onChanged(); // the list hears of them (its empty view goes)
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            connectLists(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The system runs the WorkManager work the app enqueued, as once its delay, period and constraints are met, printing what ran. */
    private void work() throws Exception {
        androidx.work.testing.TestDriver driver = androidx.work.testing.WorkManagerTestInitHelper.getTestDriver(app());
        for (androidx.work.WorkInfo w : androidx.work.WorkManager.getInstance(app()).getWorkInfos(
                androidx.work.WorkQuery.fromStates(androidx.work.WorkInfo.State.ENQUEUED)).get()) {
            workRan.remove(w.getId());
            driver.setAllConstraintsMet(w.getId());
            driver.setInitialDelayMet(w.getId());
            if (w.getPeriodicityInfo() != null) { // its period has passed (a run at enqueueing counts as the first)
                driver.setPeriodDelayMet(w.getId());
            }
            if (workRan.remove(w.getId())) {
                out.println("  ran: " + w.getTags() + " -> " + androidx.work.WorkManager.getInstance(app()).getWorkInfoById(w.getId()).get().getState());
            }
            follow();
        }
        // The JobScheduler jobs the app scheduled, as the system runs them once due: it binds the
        // job's service and starts the job there with the job's parameters (a JobService's
        // onStartJob; a JobIntentService's engine, which dequeues the work still queued for it).
        // A one-off job leaves the queue.
        android.app.job.JobScheduler jobs = app().getSystemService(android.app.job.JobScheduler.class);
        for (android.app.job.JobInfo job : new ArrayList<>(jobs.getAllPendingJobs())) {
            Class<?> service = Class.forName(job.getService().getClassName());
            if (!job.isPeriodic()) {
                jobs.cancel(job.getId());
            }
            java.lang.reflect.Constructor<?> made = null;
            for (java.lang.reflect.Constructor<?> c : android.app.job.JobParameters.class.getDeclaredConstructors()) {
                made = c.getParameterCount() == 13 ? c : made;
            }
            made.setAccessible(true); // (callback, namespace, id, extras, transient extras, clip, grants, deadline passed, expedited, user-initiated, uris, authorities, network)
            android.os.Binder system = new android.os.Binder(); // the system's side of the job: the work it hands out
            system.attachInterface(new android.app.job.IJobCallback.Default() {
                @Override
                public android.app.job.JobWorkItem dequeueWork(int id) {
                    for (Object[] queued : new ArrayList<>(JobHost.queued)) {
                        if (((android.app.job.JobInfo) queued[0]).getId() == id && JobHost.queued.remove(queued)) {
                            return (android.app.job.JobWorkItem) queued[1];
                        }
                    }
                    return null;
                }

                @Override
                public boolean completeWork(int id, int workId) {
                    return true;
                }
            }, "android.app.job.IJobCallback");
            android.app.job.JobParameters params = (android.app.job.JobParameters) made.newInstance(system, null, job.getId(), job.getExtras(),
                    job.getTransientExtras(), job.getClipData(), job.getClipGrantFlags(), false, false, false, null, null, null);
            int seen = standin.StandIns.requests().size();
            android.app.job.IJobService.Stub.asInterface(Robolectric.setupService(service.asSubclass(android.app.Service.class))
                    .onBind(new Intent().setComponent(job.getService()))).startJob(params);
            out.println("  job: " + service.getName());
            // Its work may go on after onStartJob returns: the requests it makes within 15 s.
            for (int i = 0; i < 150 && (i < 20 || standin.StandIns.requests().size() == seen); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(100);
            }
            List<String> requests = standin.StandIns.requests();
            for (String r : requests.subList(seen, requests.size())) {
                out.println("  request: " + r);
            }
            follow();
        }
    }

    /** A push message as Firebase hands it to the app's messaging service (JSON: the message's data; object values as their text), then the jobs it queued. */
    private void push(String json) throws Exception {
        org.json.JSONObject data = new org.json.JSONObject(json);
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234").putExtra("google.message_id", "m-" + json.hashCode());
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            message.putExtra(key, data.get(key).toString());
        }
        Robolectric.setupService(com.minevel.internal.push.fcm.MinevelFcmMessagingService.class).handleIntent(message);
        follow();
        while (!JobHost.queued.isEmpty()) { // the system runs each job's work in its service
            Object[] job = JobHost.queued.remove(0);
            Class<?> service = Class.forName(((android.app.job.JobInfo) job[0]).getService().getClassName());
            java.lang.reflect.Method run = service.getDeclaredMethod("onHandleWork", Intent.class);
            run.setAccessible(true);
            run.invoke(Robolectric.setupService(service.asSubclass(android.app.Service.class)), ((android.app.job.JobWorkItem) job[1]).getIntent());
            out.println("  job: " + service.getName());
            follow();
        }
    }

    private List<android.app.Notification> notifications() {
        return shadowOf(app().getSystemService(android.app.NotificationManager.class)).getAllNotifications();
    }

    private android.app.Notification notification(String text) {
        for (android.app.Notification n : notifications()) {
            if (text.equals(String.valueOf(shadowOf(n).getContentTitle())) || text.equals(String.valueOf(shadowOf(n).getContentText()))) {
                return n;
            }
        }
        return null;
    }

    /**
     * The device's network cut or back: the app's network listeners are told, and while it is cut
     * each connection the app tries ends at once (sent to a proxy, the start command's, which prints
     * where it was going and closes it).
     */
    private void network(boolean online) throws java.io.IOException {
        android.net.ConnectivityManager cm = app().getSystemService(android.net.ConnectivityManager.class);
        android.net.Network net = cm.getActiveNetwork();
        if (!online && noNetwork == null) {
            noNetwork = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> { // "standin": not the app's own thread (idle)
                while (true) {
                    try (java.net.Socket c = noNetwork.accept()) {
                        out.println("  no network: " + new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream())).readLine());
                    } catch (java.io.IOException e) {
                        return;
                    }
                }
            }, "standin-no-network");
            t.setDaemon(true);
            t.start();
        }
        for (String scheme : new String[]{"https", "http"}) {
            if (online) {
                System.clearProperty(scheme + ".proxyHost");
            } else {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(noNetwork.getLocalPort()));
            }
        }
        requestsSeen = online ? standin.StandIns.requests().size() : -1;
        network = cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo() : network;
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
        for (android.net.ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (online) {
                callback.onAvailable(net != null ? net : cm.getActiveNetwork());
            } else {
                callback.onLost(net);
            }
        }
        app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Once the network is back, what the app sent the stand-ins (its writes: what it queued while offline, too). */
    private void printSent() {
        if (requestsSeen < 0) {
            return;
        }
        List<String> requests = standin.StandIns.requests();
        for (String r : requests.subList(requestsSeen, requests.size())) {
            if (!r.startsWith("GET ")) {
                out.println("  sent: " + r);
            }
        }
        requestsSeen = requests.size();
    }

    // ---- activities, as the system starts and finishes them

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Activity activityOf(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The view belongs to the top activity (or to no activity, which the screen can't tell apart). */
    private boolean ownedByTop(View v) {
        Activity owner = activityOf(v.getContext());
        return owner == null || owner == top();
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void startActivity(Intent intent, Activity caller) {
        PackageManager pm = app().getPackageManager();
        ComponentName component = intent.getComponent();
        ActivityInfo info = null;
        if (component == null) {
            ResolveInfo resolved = pm.resolveActivity(intent, 0);
            if (resolved != null && resolved.activityInfo.packageName.equals(app().getPackageName())) {
                info = resolved.activityInfo;
            }
        } else if (component.getPackageName().equals(app().getPackageName())) {
            try {
                info = pm.getActivityInfo(component, 0);
            } catch (PackageManager.NameNotFoundException e) {
                info = null;
            }
        }
        if (info == null) {
            out.println("  system: " + intent);
            systemIntent = intent;
            return;
        }
        Intent delivered = new Intent(intent).setClassName(info.packageName, info.name);
        boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && top() != null && top().getClass().getName().equals(info.name));
        for (int i = stack.size() - 1; single && i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().getClass().getName().equals(info.name)) {
                boolean wasTop = i == stack.size() - 1;
                while (stack.size() > i + 1) {
                    remove(stack.get(stack.size() - 1));
                }
                if (wasTop) { // a resumed activity is paused for its new intent; a stopped one comes back first
                    c.pause().newIntent(delivered).resume();
                } else {
                    c.restart().newIntent(delivered).resume();
                }
                out.println("  new intent: " + info.name + (intent.getData() != null ? " " + intent.getData() : ""));
                return;
            }
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (top() != null) {
            stack.get(stack.size() - 1).pause().stop();
        }
        out.println("  open: " + cls.getName() + (delivered.getDataString() != null ? " " + delivered.getDataString() : ""));
        if (cls == com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity.class) {
            // The player binds its log service: the host creates the service for that bind and hands
            // on its binder (Robolectric's bind alone connects no service).
            Intent bind = new Intent(app(), com.bratatro.mooreader.library.audiobookplayer.AudiobookLogService.class);
            org.robolectric.Shadows.shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                    Robolectric.buildService(com.bratatro.mooreader.library.audiobookplayer.AudiobookLogService.class).create().get().onBind(bind));
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, delivered);
        stack.add(c);
        c.setup();
        c.windowFocusChanged(true); // the window has focus after its first layout, as on a device
    }

    /**
     * The user's part in the browser: submits the form of the page that the last system intent
     * opened (a Custom Tab, a browser) with the given fields, and opens where it redirects, as the
     * browser hands an app's link to the system.
     */
    private void browser(String form) throws Exception {
        if (systemIntent == null || systemIntent.getData() == null) {
            throw new IllegalStateException("no page was opened in a browser");
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(systemIntent.getDataString()).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String location = c.getHeaderField("Location");
        out.println("  browser: " + c.getResponseCode() + (location != null ? " -> " + location : ""));
        if (location != null) {
            perform("uri " + location);
        }
    }

    private void remove(ActivityController<? extends Activity> c) {
        stack.remove(c);
        if (!c.get().isDestroyed()) {
            c.pause().stop().destroy();
        }
    }

    /** Hands on what the last step set going: started activities, finished ones and their results. */
    private void follow() {
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper();
            noticeMessages();
            boolean changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    Activity finished = c.get();
                    remove(c);
                    out.println("  finished: " + finished.getClass().getName());
                    for (Object[] r : new ArrayList<>(forResult)) {
                        if (r[0] == finished) {
                            forResult.remove(r);
                            shadowOf((Activity) r[1]).receiveResult((Intent) r[2], shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                        }
                    }
                    if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
                        stack.get(stack.size() - 1).start().resume();
                    }
                    changed = true;
                }
            }
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                Activity caller = top();
                ShadowActivity.IntentForResult pending = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
                boolean isForResult = pending != null && pending.intent.filterEquals(next);
                if (isForResult) {
                    shadowOf(caller).getNextStartedActivityForResult();
                }
                int before = stack.size();
                Activity previousTop = top();
                startActivity(next, caller);
                if (isForResult) {
                    if (stack.size() > before) {
                        forResult.add(new Object[]{top(), previousTop, next});
                    } else if (top() == previousTop && systemIntent == next) { // the system took it (not an app activity's new intent)
                        systemRequest = new Object[]{caller, next};
                        out.println("  waits for a result (request " + pending.requestCode + "): use pick FILE");
                    }
                }
                changed = true;
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Advances the main thread's clock up to the given seconds, stopping once it and the background are quiet. */
    private void idle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        int quiet = 0;
        List<String> busy = new ArrayList<>();
        for (int tick = 0; tick < seconds * 10 || System.currentTimeMillis() < end; tick++) {
            ShadowLooper.idleMainLooper();
            follow();
            busy = busyThreads();
            if (busy.isEmpty()) {
                Duration next = ShadowLooper.shadowMainLooper().getNextScheduledTaskTime();
                if (next.isZero() && ++quiet >= 3) {
                    return;
                }
                if (tick < seconds * 10) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                }
            } else {
                quiet = 0;
                Thread.sleep(50);
            }
            if (System.currentTimeMillis() > end + 10_000) {
                break;
            }
        }
        if (!busy.isEmpty()) {
            out.println("  still busy: " + busy);
        }
    }

    private List<String> busyThreads() {
        List<String> busy = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            // The JVM's own threads stand in the "system" group; surefire's read its commands; the
            // server stand-ins' threads (HttpServer's dispatcher, "standin") are not the app's.
            if (t == Thread.currentThread() || t.getState() != Thread.State.RUNNABLE || n.startsWith("surefire")
                    || n.startsWith("HTTP-Dispatcher") || n.startsWith("standin") || n.equals("RenderThread") // native graphics' own
                    || (t.getThreadGroup() != null && t.getThreadGroup().getName().equals("system"))
                    || java.util.Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().equals("java.net.ServerSocket")
                            && f.getMethodName().equals("accept"))) { // a server waiting for a connection (the reader's page server)
                continue;
            }
            busy.add(n);
        }
        return busy;
    }

    // ---- the screen

    private List<View> roots() {
        List<View> roots = widgetViews(); // the home screen's widgets, under the app's windows
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        // Only the top activity's own windows: another's (a page it finished with its dialog open,
        // an activity under it) are not on the screen.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && ownedByTop(popup.getContentView())) { // a drop-down over the screen
            roots.add(popup.getContentView().getRootView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && activityOf(d.getContext()) == top()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        // Views the app adds to the window manager itself (the reader's sound player), on top; one
        // whose activity is gone (a relaunch) or covered is not on the screen, nor is a hidden one.
        Object windows = org.robolectric.util.ReflectionHelpers.callStaticMethod(
                org.robolectric.util.ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        for (View v : (List<View>) org.robolectric.util.ReflectionHelpers.getField(windows, "mViews")) {
            if (!v.getClass().getName().endsWith("DecorView") && !roots.contains(v) && ownedByTop(v) && v.getVisibility() == View.VISIBLE) {
                roots.add(v);
            }
        }
        return roots;
    }

    /**
     * A view by its id name or its text; dialogs first, as they are on top. KEY#N names the Nth
     * such view, KEY/N (or KEY#N/N) the Nth child of it (children with no id or text).
     */
    private View find(String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.+?)(?:#(\\d+))?(?:/(\\d+))?").matcher(key);
        List<View> found = matches(key);
        boolean numbered = found.isEmpty() && m.matches(); // a text or id with '#' or '/' in it is taken whole first
        int n = numbered && m.group(2) != null ? Integer.parseInt(m.group(2)) : 1;
        if (numbered) {
            found = matches(m.group(1));
        }
        if (found.size() < n) {
            throw new IllegalArgumentException("no visible view with id or text \"" + key + "\"");
        }
        View v = found.get(n - 1);
        while (numbered && m.group(3) != null && ((ViewGroup) v).getChildCount() == 1) { // through a lone wrapper to the row
            v = ((ViewGroup) v).getChildAt(0);
        }
        return numbered && m.group(3) != null ? ((ViewGroup) v).getChildAt(Integer.parseInt(m.group(3)) - 1) : v;
    }

    private List<View> matches(String key) {
        List<View> found = new ArrayList<>();
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            find(roots.get(i), key, found);
        }
        return found;
    }

    /**
     * A touch lands on a view its FrameLayout lays over it that takes (long) clicks (a word under
     * its button), else on the view or on the nearest ancestor that takes them.
     */
    private View touched(View v, boolean longClick) {
        if (v.getParent() instanceof android.widget.FrameLayout) {
            ViewGroup frame = (ViewGroup) v.getParent();
            for (int i = frame.indexOfChild(v) + 1; i < frame.getChildCount(); i++) {
                View over = frame.getChildAt(i);
                if (over.isShown() && (longClick ? over.isLongClickable() : over.isClickable()) && over.getLeft() <= v.getLeft()
                        && over.getTop() <= v.getTop() && over.getRight() >= v.getRight() && over.getBottom() >= v.getBottom()) {
                    return over;
                }
            }
        }
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if ((longClick ? t.isLongClickable() : t.isClickable()) || (!longClick && t.getParent() instanceof AdapterView)) {
                return t;
            }
        }
        return v;
    }

    /**
     * A picker's wheel turned to the value shown as text, as a device's wheel (or its keyboard) does:
     * the picker tells its listener, which Robolectric keeps in its shadow and never calls.
     */
    private static void turn(android.widget.NumberPicker picker, String text) {
        String[] shown = picker.getDisplayedValues();
        int value = picker.getMinValue();
        while (value <= picker.getMaxValue() && !(shown != null ? shown[value - picker.getMinValue()] : String.valueOf(value)).equals(text)) {
            value++;
        }
        if (value > picker.getMaxValue()) {
            throw new IllegalArgumentException("the picker shows no " + text);
        }
        int old = picker.getValue();
        picker.setValue(value);
        android.widget.NumberPicker.OnValueChangeListener listener = shadowOf(picker).getOnValueChangeListener();
        if (listener != null && old != value) {
            listener.onValueChange(picker, old, value);
        }
    }

    /** The top window's field that has the focus, or its first field (one without an id). */
    private View field() {
        List<View> roots = roots();
        View root = roots.get(roots.size() - 1);
        View focused = root.findFocus();
        return focused instanceof EditText ? focused : firstField(root);
    }

    private View firstField(View v) {
        if (v instanceof EditText && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstField(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list whose row holds the view, when no view on the way up takes clicks itself. */
    private android.widget.AdapterView<?> listOf(View v) {
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (t instanceof android.widget.AdapterView) {
                return (android.widget.AdapterView<?>) t;
            }
            if (t.isClickable()) {
                return null;
            }
        }
        return null;
    }

    private void find(View v, String key, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), key, found);
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** Notes the toasts and snackbars shown, which go again by themselves. */
    private void noticeMessages() {
        List<android.widget.Toast> toasts = shadowOf(app()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            android.widget.Toast t = toasts.get(toastsSeen);
            Object text = org.robolectric.util.ReflectionHelpers.getField(shadowOf(t), "text");
            messages.add("toast: " + (text != null ? text : t.getView() != null ? texts(t.getView(), new StringBuilder()) : ""));
        }
        for (View root : roots()) {
            snackbars(root);
        }
    }

    private void snackbars(View v) {
        if (v instanceof com.google.android.material.snackbar.Snackbar.SnackbarLayout && v.isShown() && snackbars.add(v)) {
            messages.add("snackbar: " + texts(v, new StringBuilder()).toString().trim());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            snackbars(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The words of a shown view, or of a toast's own view (which shows in a window Robolectric does not make). */
    private StringBuilder texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return b;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append(' ');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), b);
        }
        return b;
    }

    private void printScreen() {
        Activity a = top();
        out.println("  activity: " + (a == null ? "none" : a.getClass().getName()));
        if (a != null && a.getWindow().getAttributes().screenBrightness >= 0) { // set by the app (else the device's own)
            out.println("  brightness: " + a.getWindow().getAttributes().screenBrightness);
        }
        for (String m : messages) {
            out.println("  " + m);
        }
        messages.clear();
        if (a instanceof FragmentActivity) {
            printFragments(((FragmentActivity) a).getSupportFragmentManager(), "    ");
        }
        for (android.app.Notification n : notifications()) {
            out.println("  notification: " + shadowOf(n).getContentTitle() + " | " + shadowOf(n).getContentText());
        }
        for (View root : roots()) {
            String window = root == (a == null ? null : a.getWindow().getDecorView()) ? "activity"
                    : root.getClass().getName().endsWith("DecorView") ? "dialog" : "added by the app";
            for (java.util.Map.Entry<Integer, android.widget.FrameLayout> e : widgets.entrySet()) {
                window = e.getValue() == root ? "widget " + e.getKey() : window;
            }
            out.println("  window: " + window);
            printView(root, "    ");
        }
    }

    private void printFragments(FragmentManager fm, String indent) {
        for (Fragment f : fm.getFragments()) {
            if (f.isVisible()) {
                out.println(indent + "fragment: " + f.getClass().getName() + (f.getTag() != null ? " [" + f.getTag() + "]" : ""));
                printFragments(f.getChildFragmentManager(), indent + "  ");
            }
        }
    }

    private void printView(View v, String indent) {
        if (v instanceof android.webkit.WebView) { // what the app last asked of its page's script (answer: `script`)
            org.robolectric.shadows.ShadowWebView page = shadowOf((android.webkit.WebView) v);
            String js = page.getLastLoadedUrl() + " | evaluated: " + page.getLastEvaluatedJavascript();
            out.println(indent + "WebView" + (v.isShown() ? "" : " (hidden)") + ": " + js.substring(0, Math.min(js.length(), 300)));
        }
        if (!v.isShown()) {
            return;
        }
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        boolean shown = id != null || (text != null && text.length() > 0) || v.getParent() instanceof RecyclerView;
        if (shown) {
            out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && text.length() > 0 ? " \"" + text.toString().replace("\n", "\\n") + "\"" : "")
                    + (v instanceof RecyclerView || v instanceof AdapterView ? " (" + ((ViewGroup) v).getChildCount() + " rows laid out)" : ""));
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printView(((ViewGroup) v).getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }

    /**
     * A finger's swipes on a list (RecyclerView, ListView, ScrollView): ID N moves it N screens
     * (back when negative), ID alone to its end; the app loads what comes into view between them.
     */
    private void scroll(String arg) {
        String[] a = arg.split("\\s+");
        View list = find(a[0]);
        int screens = a.length > 1 ? Integer.parseInt(a[1]) : 100;
        int sign = screens < 0 ? -1 : 1;
        boolean vertical = list.canScrollVertically(1) || list.canScrollVertically(-1);
        int done = 0;
        while (done < Math.abs(screens) && (vertical ? list.canScrollVertically(sign) : list.canScrollHorizontally(sign))) {
            int by = sign * (vertical ? list.getHeight() : list.getWidth());
            if (list instanceof android.widget.AbsListView && vertical) {
                ((android.widget.AbsListView) list).scrollListBy(by);
            } else if (list instanceof androidx.viewpager2.widget.ViewPager2) {
                swipe((androidx.viewpager2.widget.ViewPager2) list, by);
            } else {
                list.scrollBy(vertical ? 0 : by, vertical ? by : 0);
            }
            done++;
            follow();
        }
        out.println("  scrolled " + done + " screen(s)" + (list.canScrollVertically(sign) || list.canScrollHorizontally(sign) ? "" : ", at the end"));
    }

    /** A finger drags a pager's page (its inner list) most of the way aside and lets go: the pager settles on the next page. */
    private void swipe(androidx.viewpager2.widget.ViewPager2 pager, int by) {
        pager.beginFakeDrag();
        pager.fakeDragBy(-by * 0.75f);
        pager.endFakeDrag();
        for (int frame = 0; frame < 200 && pager.getScrollState() != androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** A finger moves a slider (SeekBar) to N: it touches the track at N's place and lets go, as a drag there ends. */
    private void slide(String arg) {
        String[] a = arg.split("\\s+");
        android.widget.SeekBar bar = (android.widget.SeekBar) find(a[0]);
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + track * (Integer.parseInt(a[1]) - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        out.println("  at " + bar.getProgress() + " of " + bar.getMax());
    }

    /** A picture of what the screen shows: the activity's window, with the shown pop-ups, dialogs and added views over it. */
    private void shot(String path) throws Exception {
        View root = top().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> roots = roots();
        for (View v : roots.subList(roots.indexOf(root), roots.size())) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            if (v != root && v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams lp) {
                if ((lp.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) { // a dialog dims what lies under it
                    canvas.drawColor(Math.round(lp.dimAmount * 255) << 24);
                }
                if (at[0] == 0 && at[1] == 0) { // placed as the window manager places it (a pop-up at its anchor)
                    android.graphics.Rect frame = new android.graphics.Rect();
                    android.view.Gravity.apply(lp.gravity, v.getWidth(), v.getHeight(), new android.graphics.Rect(0, 0, w, h), lp.x, lp.y, frame);
                    at[0] = frame.left;
                    at[1] = frame.top;
                }
            }
            List<View> grounds = new ArrayList<>(); // a shown page's ground, which a device's WebView paints over its place (the host's has no size)
            for (android.webkit.WebView page : webViews(v, new ArrayList<>())) {
                if (page.isShown() && page.getParent() instanceof View ground && ground.getBackground() == null) {
                    ground.setBackground(new android.graphics.drawable.ColorDrawable(shadowOf(page).getBackgroundColor()));
                    grounds.add(ground);
                }
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            v.draw(canvas);
            canvas.restore();
            for (View ground : grounds) {
                ground.setBackground(null);
            }
        }
        try (FileOutputStream fos = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        out.println("  saved " + path + " (" + w + "x" + h + ")");
    }

    /**
     * The page's script calling its app: METHOD of a bridge registered on a shown WebView
     * (addJavascriptInterface, top window first), with ARGS as a JSON list without its brackets;
     * an object or array passes to a String as its text, an array to a String[].
     */
    private void script(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        org.json.JSONArray args = new org.json.JSONArray("[" + (parts.length > 1 ? parts[1] : "") + "]");
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (android.webkit.WebView w : webViews(roots.get(i), new ArrayList<>())) {
                java.util.Map<String, Object> bridges = org.robolectric.util.ReflectionHelpers.getField(shadowOf(w), "javascriptInterfaces");
                for (Object bridge : bridges.values()) {
                    for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
                        Class<?>[] types = m.getParameterTypes();
                        if (m.getName().equals(parts[0]) && types.length == args.length()
                                && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                            Object[] values = new Object[types.length];
                            for (int k = 0; k < types.length; k++) {
                                values[k] = argument(args.get(k), types[k]);
                            }
                            Object result = m.invoke(bridge, values);
                            if (m.getReturnType() != void.class) {
                                out.println("  returned: " + result);
                            }
                            return;
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("no shown page's bridge has " + parts[0] + " with " + args.length() + " arguments");
    }

    private List<android.webkit.WebView> webViews(View v, List<android.webkit.WebView> found) {
        if (v instanceof android.webkit.WebView) { // a page runs while its view is hidden (loading)
            found.add((android.webkit.WebView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            webViews(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    private static Object argument(Object v, Class<?> type) throws org.json.JSONException {
        if (v == org.json.JSONObject.NULL) {
            return null;
        } else if (type == int.class || type == long.class || type == float.class || type == double.class) {
            Number n = v instanceof Number ? (Number) v : Double.valueOf(v.toString());
            return type == int.class ? (Object) n.intValue() : type == long.class ? (Object) n.longValue()
                    : type == float.class ? (Object) n.floatValue() : (Object) n.doubleValue();
        } else if (type == boolean.class) {
            return Boolean.valueOf(v.toString());
        } else if (type == String[].class) {
            org.json.JSONArray a = (org.json.JSONArray) v;
            String[] strings = new String[a.length()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = a.isNull(i) ? null : a.getString(i);
            }
            return strings;
        }
        return v.toString();
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }
}
