/*
 * Builds one of fourteen application-wide objects on each get(), chosen by the kind fixed at
 * construction: kinds 0 to 12 each have their own case, and any other value yields an empty
 * StringSet. Every case except kind 1 constructs a new object on every call, and kind 1 returns
 * the module's target itself, so any sharing of instances has to come from whoever wraps or caches
 * this provider. Each case that reads the module's target casts it to MooApplication. Kind 0
 * assembles the service registry with its two network services, and kind 4 the database store with
 * its two helpers and table objects.
 */
package app.di;

import android.util.SparseArray;

import app.account.AccountHelper;
import app.book.StoragePaths;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.SearchHistoryStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.context.ActionDispatcher;
import app.data.ReadingDataStore;
import app.data.TableDefinition;
import app.data.TableDefinition2;
import app.data.UserDataDao;
import app.db.BookDataStore;
import app.db.DatabaseOpenHelper;
import app.library2.LibraryService;
import app.library2.ServiceRegistry;
import app.network.NetworkStatus;
import app.profile.StringSet;
import app.settings.ReaderSettings;
import app.sync.ImageStore;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooservice.repository.network.MooService3;
import epub.KeyHelper;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import provider.ScopedProvider;
import java.util.Objects;

/**
 * Creates the application-wide dependencies; {@code kind} selects which one is built.
 */
public final class AppServiceProvider implements ScopedProvider {

    /**
     * Fixed at construction, so one instance always yields the same kind of object from get().
     */
    public final int kind;
    /**
     * Its target is cast to MooApplication by every kind except 3, 6 and the default branch, which
     * never read it.
     */
    public final ActionDispatcher module;

    @SuppressWarnings("unchecked")
    public AppServiceProvider(ActionDispatcher module, int kind) {
        this.module = module;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object get() {
        // Kinds 0 to 12 each have a case; any other value, e.g. 13 or -1, falls to the default and
        // yields an empty StringSet instead of an error.
        switch (kind) {
            case 0: {
                MooApplication application = (MooApplication) module.target;
                // A null target stops kind 0 here with NullPointerException before anything is
                // built; the other kinds do no such check in this method.
                Objects.requireNonNull(application);
                ServiceRegistry registry = new ServiceRegistry();
                // The registry holds its services in this SparseArray; mooServiceKey and
                // libraryServiceKey must equal the keys passed to put, 11 and 12, so changing one
                // means changing the other.
                SparseArray services = new SparseArray<>();
                registry.services = services;
                registry.mooServiceKey = 11;
                registry.libraryServiceKey = 12;
                // The same registry.session becomes the library service's
                // tokenResetListener, so both services share one session manager.
                services.put(11, new MooService3(application, registry.session));
                // The LibraryService gets a null second constructor argument; its lists are
                // assigned next, each starting empty, and it is stored under key 12 only after its
                // tokenResetListener is set.
                LibraryService libraryService = new LibraryService(application, null);
                libraryService.baseUrl = "https://books.example/biz/v1";
                libraryService.reservationList = new ArrayList<>();
                new ArrayList<>();
                libraryService.libraryBookList = new ArrayList<>();
                libraryService.bookList = new ArrayList<>();
                libraryService.searchResultList = new ArrayList<>();
                libraryService.tokenResetListener = registry.session;
                services.put(12, libraryService);
                // Both services are in the array before the registry is returned, so a caller
                // never receives it half filled.
                return registry;
            }
            case 1:
                // Returns whatever module.target holds at call time rather than a new object,
                // making this the one kind whose calls can hand back the same instance.
                return (MooApplication) module.target;
            case 2:
                // The string "bookshelf" is passed as given; kind 11 passes "system" to
                // SearchHistoryStore in the same way.
                return new BookshelfSettingStore((MooApplication) module.target, "bookshelf");
            case 3:
                // A new CompositeDisposable on every call; CoreProvider's default branch and
                // ReaderProvider's BrightnessDialog branch each take one from a provider, so when
                // that provider is of this kind each view model or dialog gets its own container.
                return new CompositeDisposable();
            case 4: {
                MooApplication application = (MooApplication) module.target;
                // Every call builds a new store with its own two helpers and table objects, so two
                // get() calls give two separate stores.
                BookDataStore store = new BookDataStore();
                // Both database helpers get the version argument 12, and each starts with
                // skipModifiedSince set to false before it is attached to the store.
                DatabaseOpenHelper mainDatabase = new DatabaseOpenHelper(application, "mooReaderDBv1.db", null, 12);
                mainDatabase.skipModifiedSince = false;
                store.dbHelper = mainDatabase;
                DatabaseOpenHelper dictionaryDatabase = new DatabaseOpenHelper(application, "dictionary.db", null, 12);
                dictionaryDatabase.skipModifiedSince = false;
                store.secondaryHelper = dictionaryDatabase;
                // The int argument is distinct within each class: UserDataDao uses 0 to 29 and
                // ReadingDataStore uses 0 to 7, each exactly once. A new table would take the
                // next free number, 30 or 8. Numbers repeat only across the two classes, e.g.
                // USER_BOOKS and USER_AUDIOBOOK_PINS both use 0.
                store.libraryItems = new UserDataDao(store, "USER_BOOKS", 0);
                // Every table object, of any of the four classes, receives this same store as its
                // first argument, and both helpers are already attached when the first one is
                // created.
                store.bookAnnotations = new ReadingDataStore(store, "BOOK_CHAPTER_INTERVAL", 1);
                store.bookmarks = new ReadingDataStore(store, "USER_BOOKMARKS", 3);
                store.cacheEntries = new ReadingDataStore(store, "BOOK_NAVPOINTS", 2);
                store.bookSettings = new UserDataDao(store, "BOOK_SPINE_ITEM", 1);
                store.downloads = new ReadingDataStore(store, "USER_DOCUMENTS", 4);
                store.progress = new ReadingDataStore(store, "USER_FILES", 5);
                store.highlights = new UserDataDao(store, "USER_HILITES", 9);
                store.notes = new UserDataDao(store, "READER_SEARCH", 17);
                store.bookRecords = new UserDataDao(store, "USER_READERS", 18);
                store.bookStore = new UserDataDao(store, "USER_READING", 19);
                store.mediaPlaybacks = new UserDataDao(store, "USER_PLAYBACK", 14);
                // TableDefinition and TableDefinition2 take a table name but no number.
                store.pageRecords = new TableDefinition(store, "READING_PINGS");
                store.users = new UserDataDao(store, "USER_BASE", 28);
                store.userStatus = new UserDataDao(store, "USER_OPTION", 29);
                store.tagLinks = new UserDataDao(store, "USER_TAGS", 21);
                store.itemLinks = new UserDataDao(store, "USER_UNLIMITED_BOOKS", 24);
                store.userSettings = new UserDataDao(store, "USER_UNLIMITED_TYPES", 27);
                store.playbacks = new UserDataDao(store, "USER_READING", 26);
                store.contributors = new ReadingDataStore(store, "USER_AUDIOBOOK_PINS", 0);
                store.series = new ReadingDataStore(store, "PLAYBACK_LOGS", 7);
                store.tableQ = new UserDataDao(store, "PLAYBACK_OFFLINE", 15);
                store.installments = new UserDataDao(store, "USER_INSTALLMENTS", 10);
                store.installmentItems = new UserDataDao(store, "USER_INSTALLMENT_BOOKS", 11);
                store.subscriptions = new UserDataDao(store, "USER_SUBSCRIPTIONS", 20);
                store.tableD = new UserDataDao(store, "USER_TRAIL_RECORD", 23);
                store.readings = new UserDataDao(store, "BOOK_VERSION", 3);
                store.tags = new UserDataDao(store, "TAGGED_LIBRARY_ITEM", 22);
                store.tableG = new UserDataDao(store, "FAMILY_MEMBER", 8);
                store.marathonTable = new UserDataDao(store, "MARATHON", 12);
                store.challengeTable = new UserDataDao(store, "CHALLENGES", 4);
                store.marathonItemTable = new UserDataDao(store, "MARATHON_LIBRARY_ITEM", 13);
                store.challengeItemTable = new UserDataDao(store, "CHALLENGE_LIBRARY_ITEM", 5);
                store.goals = new UserDataDao(store, "DAILY_READING_GOAL", 7);
                store.favorites = new UserDataDao(store, "BOOK_TO_CONTRIBUTORS", 2);
                store.books = new UserDataDao(store, "CONTRIBUTORS", 6);
                store.tableO = new ReadingDataStore(store, "USER_PAINTINGS", 6);
                store.tableP = new TableDefinition2(store, "USER_WRITINGS");
                store.collections = new UserDataDao(store, "PRODUCT_TYPE_IN_UNLIMITEDS", 16);
                store.bookTags = new UserDataDao(store, "UNLIMITED_BOOK_SPECIFIED_TAG", 25);
                // The store is returned only after every field above is set; this provider changes
                // nothing on it afterwards.
                return store;
            }
            case 5:
                // Kinds 5 to 12 pass the target straight to a constructor, except kinds 6 and 8:
                // AccountHelper takes no argument, and ImageStore receives the application through
                // a field.
                return new StoragePaths((MooApplication) module.target);
            case 6:
                return new AccountHelper();
            case 7:
                return new KeyHelper((MooApplication) module.target);
            case 8: {
                MooApplication application = (MooApplication) module.target;
                ImageStore imageStore = new ImageStore();
                imageStore.application = application;
                return imageStore;
            }
            case 9:
                return new NetworkStatus((MooApplication) module.target);
            case 10:
                return new ReaderSettings((MooApplication) module.target);
            case 11:
                return new SearchHistoryStore((MooApplication) module.target, "system");
            case 12:
                return new UserPreferenceStore((MooApplication) module.target);
            default: {
                StringSet set = new StringSet();
                // The LinkedHashSet keeps items in insertion order and stores each value once.
                set.items = new LinkedHashSet<>();
                return set;
            }
        }
    }
}
