/*
 * Tests messages and token updates handed to the SDK's messaging service, checking the
 * notifications, broadcasts and endpoint events that follow. The JobHost shadow copies each
 * enqueued work intent into the static work list. The notification tests clear that list, feed
 * messages, then invoke the job service's onHandleWork on each recorded intent by reflection,
 * since no scheduler runs it here. setUp first re-binds the process-wide push setup to the current
 * test's application. The last test polls until the library has brought the SDK to Ready, then
 * waits for its logged events to reach the event list kept by StandIns.
 */
package widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;

import com.bratatro.mooreader.library.LibraryActivity;
import com.minevel.aiqua.sdk.NotificationInterceptionActivity;
import com.minevel.aiqua.sdk.NotificationJobIntentService;
import com.minevel.internal.MinevelSdk;
import com.minevel.internal.push.EmptyPushImpl;
import com.minevel.internal.push.fcm.MinevelFcmMessagingService;
import com.minevel.sdk.Minevel;
import com.quantumgraph.sdk.QG;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import start.AppTestRunner;

/** Push messages and tokens as Firebase hands them in, and the marketing SDK behind QG. */
@RunWith(AppTestRunner.class)
@Config(shadows = PushAndSdkTest.JobHost.class)
public class PushAndSdkTest {
    /**
     * Static because Robolectric, not the test, creates the JobHost instance, so this list is the
     * only channel between them. It persists across tests, so each test that reads it clears it
     * first.
     */
    static final List<Intent> work = new ArrayList<>();

    /** The host's job scheduler, keeping the work it is given for the test to run. */
    @Implements(className = "android.app.JobSchedulerImpl")
    public static class JobHost extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Records the work's intent before delegating, so the shadow's own scheduling bookkeeping
         * and return value are unchanged.
         */
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    Application app = RuntimeEnvironment.getApplication();

    /** Each test is a new process: the SDK (a static singleton) has not yet set up its push receiver. */
    @Before
    public void setUp() {
        // Replaces the push implementation that an earlier test may have left on the shared SDK
        // instance, before the handler below is initialised for this app.
        MinevelSdk.getSharedInstance().setPush(new EmptyPushImpl());
        // The push handler is one per process and holds its app weakly: a device has one app, while each
        // test has its own, so an earlier test's app (maybe collected since) is not the one it holds.
        new com.minevel.internal.push.fcm.MinevelFcmPushHandler().initialize(app);
    }

    /** Firebase's delivery of one data message to the app's messaging service. */
    static Intent fcm(String key, String value) {
        // The message id comes from the payload's hashCode, so payloads that differ almost always
        // get different ids: "abc" gives "m-96354". Identical payloads share an id.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234")
                .putExtra("google.message_id", "m-" + value.hashCode()).putExtra(key, value);
    }

    @Test
    public void pushIsShownAndItsTapOpensTheDeepLink() throws Exception {
        MinevelFcmMessagingService service = Robolectric.setupService(MinevelFcmMessagingService.class);
        work.clear();
        // The message field carries the notification as JSON; its source field decides whether the
        // SDK takes it, and the second message below differs only by that.
        service.handleIntent(fcm("message", "{\"source\":\"QG\",\"title\":\"Sale\",\"message\":\"Half price today\","
                + "\"deepLink\":\"bratatro://book/b1\",\"notificationId\":7}"));
        // Not the SDK's: neither shown nor scheduled.
        service.handleIntent(fcm("message", "{\"source\":\"other\",\"title\":\"x\"}"));
        // Runs anything posted to the main thread before the recorded work is counted; only the
        // QG-sourced message should have been enqueued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, work.size());

        // The host runs the job with the work it was given.
        NotificationJobIntentService job = Robolectric.setupService(NotificationJobIntentService.class);
        // onHandleWork cannot be reached from this package, so it is made accessible and called
        // with the exact intent the service enqueued.
        Method run = NotificationJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        run.setAccessible(true);
        run.invoke(job, work.get(0));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Sale", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Half price today", shadowOf(shown.get(0)).getContentText().toString());

        // The notification's content intent is a PendingIntent; its shadow exposes the intent it
        // wraps, which must target the interception activity.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationInterceptionActivity.class.getName(), tap.getComponent().getClassName());
        // Creating the activity with the tap intent should make it start a VIEW intent carrying
        // the message's deep link.
        Robolectric.buildActivity(NotificationInterceptionActivity.class, tap).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("bratatro://book/b1", opened.getDataString());
    }

    @Test
    public void aSecondPushKeepsTheFirstsNotification() throws Exception {
        MinevelFcmMessagingService service = Robolectric.setupService(MinevelFcmMessagingService.class);
        work.clear();
        // The two messages use different notificationId values, 7 and 8, so the second must not
        // replace the first: two notifications are expected.
        service.handleIntent(fcm("message", "{\"source\":\"QG\",\"title\":\"Sale\",\"notificationId\":7}"));
        service.handleIntent(fcm("message", "{\"source\":\"QG\",\"title\":\"New book\",\"notificationId\":8}"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationJobIntentService job = Robolectric.setupService(NotificationJobIntentService.class);
        Method run = NotificationJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        run.setAccessible(true);
        // Runs every recorded work item in the order the service enqueued them.
        for (Intent w : work) {
            run.invoke(job, w);
        }
        assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void newTokenIsPassedOn() {
        MinevelFcmMessagingService service = Robolectric.setupService(MinevelFcmMessagingService.class);
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = null;
        // Scans every broadcast sent so far and keeps the last one with the token-update action.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.minevel.common.push.PushHandler_DEVICE_TOKEN_UPDATED".equals(i.getAction())) {
                sent = i;
            }
        }
        assertNotNull(sent);
        assertEquals("token-2", sent.getStringExtra("token"));
        // The broadcast is addressed to the app's own package, not to all receivers.
        assertEquals(app.getPackageName(), sent.getPackage());
    }

    @Test
    public void sdkStartedByTheLibrarySendsLoggedEventsToItsEndpoint() throws Exception {
        standin.StandIns.start();
        Robolectric.buildActivity(LibraryActivity.class).setup();
        // Polls up to 100 times at 100 ms, about 10 seconds, idling the main looper each round so
        // initialisation callbacks posted there can run.
        for (int i = 0; i < 100 && MinevelSdk.getSharedInstance().getInitializationState().getValue() != Minevel.InitializationState.Ready; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Minevel.InitializationState.Ready, MinevelSdk.getSharedInstance().getInitializationState().getValue());
        QG qg = QG.getInstance(app);
        qg.setUserId("u1");
        // The stand-in keeps the events of earlier classes: only those sent from here on are this test's.
        int before = standin.StandIns.sdkEvents().size();
        qg.logEvent("product_viewed", new JSONObject().put("id", "b1"));
        qg.logEvent("search", new JSONObject().put("query", "moon"));
        String sent = "";
        // Stops as soon as both markers appear or after 100 rounds; the sublist from before leaves
        // out events sent by earlier tests.
        for (int i = 0; i < 100 && !(sent.contains("product_viewed") && sent.contains("moon")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> events = standin.StandIns.sdkEvents();
            sent = String.join("\n", events.subList(before, events.size()));
        }
        // The message is the text sent so far, so a failure shows what did reach the endpoint; the
        // event name is matched with its quotes.
        assertTrue(sent, sent.contains("product_viewed") && sent.contains("\"search\"") && sent.contains("moon"));
    }
}
