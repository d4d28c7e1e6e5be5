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
public class StartCommand {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Object[]> forResult = new ArrayList<>(); // {started activity, caller, request intent}
    private Object[] systemRequest; // {caller, request intent}: the last one no app activity takes
    private Intent systemIntent; // the last intent no app activity takes (a browser page, a Custom Tab)
    private PrintStream out = System.out;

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
        out.println("started " + RuntimeEnvironment.getApplication().getClass().getName());
        step("launch", () -> {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app().getPackageName());
            startActivity(launcher, null);
        });
        for (String line : steps) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                final String s = line;
                step(s, () -> perform(s));
            }
        }
        out.flush();
    }

    /** Runs a step and what follows from it, printing its outcome or the exception it raised. */
    private void step(String line, ThrowingRunnable r) {
        out.println("> " + line);
        try {
            r.run();
            follow();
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
                View v = find(arg);
                android.widget.AdapterView<?> list = listOf(v);
                if (list != null) { // a row of a list (a dialog's choices): the list's item click
                    View row = v;
                    while (row.getParent() != list) {
                        row = (View) row.getParent();
                    }
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    touched(v, false).performClick();
                }
                break;
            }
            case "longtap":
                touched(find(arg), true).performLongClick();
                break;
            case "type": {
                String[] a = arg.split("\\s+", 2);
                View field = a[0].equals("-") ? field() : find(a[0]);
                field.requestFocus();
                ((EditText) field).setText(a.length > 1 ? a[1] : "");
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
                if (popup != null && popup.isShowing() && popup.isFocusable()) { // back closes a focusable pop-up first
                    popup.dismiss();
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

    // ---- activities, as the system starts and finishes them

    private Application app() {
        return RuntimeEnvironment.getApplication();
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
                while (stack.size() > i + 1) {
                    remove(stack.get(stack.size() - 1));
                }
                c.pause();
                c.newIntent(delivered);
                c.resume();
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
                    } else if (top() == previousTop) {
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
                    || n.startsWith("HTTP-Dispatcher") || n.startsWith("standin")
                    || (t.getThreadGroup() != null && t.getThreadGroup().getName().equals("system"))) {
                continue;
            }
            busy.add(n);
        }
        return busy;
    }

    // ---- the screen

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) { // a drop-down over the screen
            roots.add(popup.getContentView().getRootView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** A view by its id name or its text; dialogs first, as they are on top. */
    private View find(String key) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), key);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no visible view with id or text \"" + key + "\"");
    }

    /** A touch lands on the view, or on the nearest ancestor that takes (long) clicks. */
    private View touched(View v, boolean longClick) {
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if ((longClick ? t.isLongClickable() : t.isClickable()) || (!longClick && t.getParent() instanceof AdapterView)) {
                return t;
            }
        }
        return v;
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

    private View find(View v, String key) {
        if (!v.isShown()) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    private void printScreen() {
        Activity a = top();
        out.println("  activity: " + (a == null ? "none" : a.getClass().getName()));
        if (a instanceof FragmentActivity) {
            printFragments(((FragmentActivity) a).getSupportFragmentManager(), "    ");
        }
        for (View root : roots()) {
            out.println("  window: " + (root == (a == null ? null : a.getWindow().getDecorView()) ? "activity" : "dialog"));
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
                    + (v instanceof RecyclerView ? " (" + ((RecyclerView) v).getChildCount() + " rows laid out)" : ""));
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printView(((ViewGroup) v).getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }

    private void shot(String path) throws Exception {
        View root = top().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream fos = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        // Robolectric's default (legacy) graphics draw nothing, so the picture comes out blank; its
        // native graphics crash this run here.
        out.println("  saved " + path + " (" + w + "x" + h + ", blank: legacy graphics draw nothing)");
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
