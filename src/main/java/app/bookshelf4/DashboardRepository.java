/*
 * Builds the RxJava streams behind the dashboard and bookshelf screens, backed by local DAOs and
 * by the remote client that comes from LibraryErrorParser. Each loader wraps a Callable or mapping
 * object in an Observable and moves the work to Schedulers.io(). It passes this repository in, so
 * those objects can reach its stores, its application and parseDetail. loadBookshelf zips four
 * sources into one result, and fetchNotifications maps the HTTP reply through ApiResponseMapper in
 * mode 0. The repository also formats campaign countdown text and flags books through
 * markUpdatableBooks, which the mappers call on each book list they pass on.
 */
package app.bookshelf4;

import android.app.Application;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.dashboard.CampaignType;
import com.bratatro.mooservice.model.MooBookVersion;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.ui.LibraryErrorParser;
import app.book.model.BookItemViewModel;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.network.NetworkStatus;
import app.observer.ResponseMapper;
import app.support.ReaderUtils;
import app.sync.DownloadManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class DashboardRepository extends LibraryErrorParser {

    public final Application application;
    public final BookDataStore dataManager;
    public final BookshelfSettingStore bookshelfStore;
    public final NetworkStatus localStore;
    public final BookshelfDao database;
    public final DownloadManager userSettings;
    public final BookshelfDao secondaryDatabase;
    public final SessionManager profile;

    public DashboardRepository(ServiceRegistry clientService, BookshelfDao database, DownloadManager userSettings, BookDataStore dataManager, Application application, SessionManager profile, BookshelfDao secondaryDatabase) {
        super(clientService);
        this.database = database;
        this.userSettings = userSettings;
        this.dataManager = dataManager;
        this.application = application;
        this.profile = profile;
        this.secondaryDatabase = secondaryDatabase;
        this.bookshelfStore = new BookshelfSettingStore(application);
        this.localStore = new NetworkStatus(application);
    }

    public final Observable loadBooksAndSync(int limit, boolean excludeBorrowed, boolean onlyPositioned) {
        Logger2.trace();
        // Differs from loadBooks only in the last argument passed to BookshelfQueryTask: 1 instead
        // of 0.
        return Observable.fromCallable(new BookshelfQueryTask(this, limit, excludeBorrowed, onlyPositioned, 1)).subscribeOn(Schedulers.io());
    }

    public final Observable loadBooks(int limit, boolean excludeBorrowed, boolean onlyPositioned) {
        return Observable.fromCallable(new BookshelfQueryTask(this, limit, excludeBorrowed, onlyPositioned, 0)).subscribeOn(Schedulers.io());
    }

    public final Observable loadBookshelf(int limit) {
        Logger2.trace();
        Observable loadBooks = loadBooks(limit, false, true);
        Logger2.trace();
        // zip emits only once all four sources have emitted, and each source runs on the io
        // scheduler; the combined value then goes through ResponseMapper with mode 2.
        return Observable.zip(loadBooks, Observable.fromCallable(new BookshelfQuery(this, limit, true)).subscribeOn(Schedulers.io()), loadBooksAndSync(limit, false, true), new BookDownloader(this, limit)).map(new ResponseMapper(2));
    }

    public final Observable loadBookshelfWithSetting(BookshelfSetting bookshelfSetting) {
        Logger2.trace();
        return Observable.fromCallable(new ReadingStatsTask(this, 3)).subscribeOn(Schedulers.io()).flatMap(new ShelfItemMapper(this, bookshelfSetting, 1)).subscribeOn(Schedulers.io());
    }

    public final String formatCampaignCountdown(String endAt, CampaignType campaignType, boolean joined, String signupDeadline) {
        String prefix;
        try {
            Date time = Calendar.getInstance().getTime();
            Date parseDate = ReaderUtils.parseDate(endAt, true);
            // The same gap in milliseconds is shown as days (86,400,000 ms), hours (3,600,000 ms)
            // and minutes (60,000 ms). For example, an endAt 50 hours away gives about 2.08 days,
            // 50 hours and 3000 minutes.
            float time2 = (parseDate.getTime() - time.getTime()) / 86400000.0f;
            float time3 = (parseDate.getTime() - time.getTime()) / 3600000.0f;
            float time4 = (parseDate.getTime() - time.getTime()) / 60000.0f;
            if (campaignType == CampaignType.MARATHON) {
                if (joined) {
                    prefix = this.application.getString(R.string.campaign_event_joined);
                } else {
                    prefix = this.application.getString(R.string.campaign_event_not_joined);
                }
            } else if (campaignType != CampaignType.CHALLENGE) {
                // Campaign types other than marathon and challenge get no prefix but still get the
                // countdown.
                prefix = "";
            } else if (joined) {
                prefix = this.application.getString(R.string.challenge_event_joined);
            } else {
                // A challenge the user has not joined skips the countdown and shows the signup
                // deadline from signupDeadline as MM/dd. This text is hard-coded rather than a string
                // resource.
                prefix = "您尚未參加，";
                return prefix + ReaderUtils.formatDateWithPattern(signupDeadline, "MM/dd") + " 截止報名";
            }
            // The coarsest unit wins. Two or more whole days shows days; otherwise one or more
            // whole hours shows hours, so 47.9 hours shows 47; otherwise whole minutes are shown.
            // Under a minute still ahead shows the about-an-hour text, and a passed endAt shows
            // the over text without the prefix.
            if (Math.floor((double) time2) >= 2.0d) {
                return prefix + this.application.getString(R.string.campaign_days_countdown, new Object[]{String.valueOf((int) Math.floor((double) time2))});
            } else if (Math.floor((double) time3) >= 1.0d) {
                return prefix + this.application.getString(R.string.campaign_days_hours_countdown, new Object[]{String.valueOf((int) Math.floor((double) time3))});
            } else if (Math.floor((double) time4) >= 1.0d) {
                return prefix + this.application.getString(R.string.campaign_hours_minutes_countdown, new Object[]{String.valueOf((int) Math.floor((double) time4))});
            } else if (parseDate.getTime() - time.getTime() > 0) {
                return prefix + this.application.getString(R.string.campaign_about_an_hour);
            } else {
                return this.application.getString(R.string.campaign_event_over);
            }
        } catch (Exception e) {
            // Any exception thrown while building the text is printed and yields an empty string,
            // so callers never see a failure.
            e.printStackTrace();
            return "";
        }
    }

    public final Observable fetchNotifications() {
        Logger2.trace();
        HashMap hashMap = new HashMap();
        // The notification request sends page count 0 and offset 0; ApiResponseMapper mode 0 reads
        // back only the unread_count meta.
        hashMap.put("page[count]", 0);
        hashMap.put("page[offset]", 0);
        return this.client.getMooService().getApi(true, false).getNotification(hashMap).map(new ApiResponseMapper(this, 0)).subscribeOn(Schedulers.io());
    }

    public final Observable loadDashboard() {
        Logger2.trace();
        return Observable.fromCallable(new ReadingStatsTask(this, 2)).subscribeOn(Schedulers.io());
    }

    public final Observable fetchReadingStats() {
        Logger2.trace();
        return Observable.fromCallable(new ReadingStatsTask(this, 0)).subscribeOn(Schedulers.io());
    }

    /**
     * For each book, attachToShelf runs first. Books that then report isNotInShelf are looked up
     * in the readings version store. Such a book is hidden when the stored latestVersion, parsed
     * as a float, is below its progress: latestVersion "2.0" with progress 3.0 hides it. Books
     * with no stored version are left as they are, and a latestVersion that is not a number makes
     * parseFloat throw.
     */
    public final void markUpdatableBooks(List<BookItemViewModel> list) {
        for (BookItemViewModel bookItemViewModel : list) {
            bookItemViewModel.attachToShelf(this.userSettings);
            if (bookItemViewModel.isNotInShelf()) {
                MooBookVersion bookVersion = this.dataManager.readings.getBookVersion(bookItemViewModel.bookId);
                if (bookVersion != null && Float.parseFloat(bookVersion.latestVersion) < bookItemViewModel.progress) {
                    bookItemViewModel.isHidden = true;
                }
            }
        }
    }
}
