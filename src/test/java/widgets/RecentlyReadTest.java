/*
 * Checks the recently-read widgets' lists: empty while signed out, then filled from the database
 * after a seeded user's library sync. rows() builds a list factory the way a widget host would:
 * create the service, get its factory, call onCreate and then onDataSetChanged, so getCount
 * reflects the database at that moment. Between the empty and full checks, every reading row gets
 * a position timestamp so it counts as opened. The large list must then show up to three books and
 * the small one exactly one.
 */
package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RemoteViewsService;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.appwidget.recentlyread.RecentlyReadService;
import com.bratatro.mooreader.appwidget.recentlyread.RecentlyReadWidget;
import com.bratatro.mooreader.appwidget.recentlyreadsmall.RecentlyReadSmallService;
import com.bratatro.mooreader.library.LibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import start.AppTestRunner;
import start.SignedIn;

/** The recently-read widgets: three books, and one, that the user opened, from the database the sync fills. */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(shadows = WidgetsTest.WidgetHost.class)
public class RecentlyReadTest {

    /**
     * onCreate must come before onDataSetChanged; the count is only meaningful after the load.
     */
    private static RemoteViewsService.RemoteViewsFactory rows(Class<? extends RemoteViewsService> service) {
        RemoteViewsService.RemoteViewsFactory f = Robolectric.setupService(service).onGetViewFactory(new Intent());
        f.onCreate();
        f.onDataSetChanged();
        return f;
    }

    @Test
    public void theWidgetsListTheBooksLastOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemoteViewsService.RemoteViewsFactory none = rows(RecentlyReadService.class);
        assertEquals(0, none.getCount()); // signed out: an empty widget
        SignedIn.asSeededUser();
        Robolectric.buildActivity(LibraryActivity.class).setup(); // the library syncs the shelf
        // Sleeps and idles for a fixed 10 seconds with no early exit, giving the sync time to fill
        // the database.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The reader saves a position for each book it opens: the synced readings get one.
        app.db.BookDataStore db = (app.db.BookDataStore) ((com.bratatro.mooreader.MooApplication) app).appComponent.bookDataStoreProvider.get();
        android.content.ContentValues opened = new android.content.ContentValues();
        opened.put("POSITION_UPDATED_AT", "2026-03-02T00:00:00Z");
        // A null where clause updates every USER_READING row; the result is how many rows changed.
        int books = db.dbHelper.getWritableDatabase().update("USER_READING", opened, null, null);
        assertTrue(books >= 2);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(RecentlyReadWidget.class, R.layout.widget_recently_read);
        RecentlyReadWidget provider = new RecentlyReadWidget();
        // Delivering the update broadcast through onReceive lets the provider build its views for
        // this one widget id.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        assertNotNull(widgets.getViewFor(id).findViewById(R.id.widget_gridview));

        RemoteViewsService.RemoteViewsFactory three = rows(RecentlyReadService.class);
        // The large list caps at three: 5 updated rows give 3, 2 give 2.
        assertEquals(Math.min(3, books), three.getCount());
        RemoteViewsService.RemoteViewsFactory one = rows(RecentlyReadSmallService.class);
        assertEquals(1, one.getCount());
        assertNotNull(three.getViewAt(0));
        // A position one past the last row returns null instead of a view.
        assertEquals(null, three.getViewAt(three.getCount()));
    }
}
