/*
 * Factory that builds one of five objects from two dependency providers, picked by index. Each
 * get() reads both providers and returns a new instance: 0 gives a BlacklistService, 1 a
 * ReadingStatusLabel, 2 a BookshelfDao, 3 a HighlightDrawer, and any other index a
 * FamilyRepository.
 */
package app.bookdetails;

import android.app.Application;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf5.ReadingStatusLabel;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.pagination.EpubBookLoader;
import app.pagination.ReaderController;
import app.sync.HighlightDrawer;
import inject.DependencyProvider;
import family.FamilyRepository;
import logging.Logger2;
import provider.ScopedProvider;

public final class ServiceProvider implements ScopedProvider {

    /**
     * Selects the branch in get(). Values outside 0 to 3 fall through to the FamilyRepository
     * default rather than failing.
     */
    public final int index;

    /**
     * Its get() result is cast to the type the chosen branch expects, so a provider of the wrong
     * type throws ClassCastException.
     */
    public final DependencyProvider firstProvider;

    public final DependencyProvider secondProvider;


    public ServiceProvider(final Object serviceProvider, final DependencyProvider p, final DependencyProvider p2,
                           int index) {
        this.index = index;
        this.firstProvider = p;
        this.secondProvider = p2;
    }

    public ServiceProvider(final DependencyProvider p, final DependencyProvider p2, int index) {
        this.index = index;
        this.firstProvider = p;
        this.secondProvider = p2;
    }


    @Override
    public final Object get() {


        switch (index) {
            case 0: {
                ServiceRegistry registry = (ServiceRegistry) firstProvider.get();
                SessionManager session = (SessionManager) secondProvider.get();
                BlacklistService blacklistService = new BlacklistService();
                // BlacklistService takes no constructor argument, so its API client is assigned
                // here before it is returned.
                blacklistService.apiClient = registry;
                return blacklistService;
            }
            case 1 :
                ReadingStatusLabel reader = new ReadingStatusLabel(
                        (BookDataStore) firstProvider.get(), (Application) secondProvider.get());
                return reader;
            case 2 :
                BookshelfDao bookshelf = new BookshelfDao((BookDataStore) firstProvider.get(), (SessionManager) secondProvider.get());
                return bookshelf;

            case 3: {
                ReaderController controller = (ReaderController) firstProvider.get();
                EpubBookLoader loader = (EpubBookLoader) secondProvider.get();
                HighlightDrawer drawer = new HighlightDrawer();
                // The EpubBookLoader from secondProvider becomes the drawer's bookContent.
                drawer.bookContent = loader;
                Logger2.log();
                Logger2.trace();
                return drawer;
            }

            default: {
                FamilyRepository familyRepository = new FamilyRepository((ServiceRegistry) firstProvider.get());
                // The Application is set as a field after construction, so it is in place by the
                // time get() returns.
                familyRepository.application = ((Application) secondProvider.get());
                return familyRepository;
            }

        }
    }

}
