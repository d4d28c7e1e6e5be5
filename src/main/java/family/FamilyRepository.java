/*
 * Wraps the family web API. fetchFamily builds an Observable that requests the family, maps the
 * Response to a Resource through FamilyResponseMapper's default branch, and subscribes on the io
 * scheduler.
 */
package family;

import android.app.Application;

import app.bookshelf.ui.LibraryErrorParser;
import app.library2.ServiceRegistry;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import logging.Logger2;

public final class FamilyRepository extends LibraryErrorParser {
    public Application application;

    public FamilyRepository(ServiceRegistry registry) {
        super(registry);
    }

    public final Observable fetchFamily() {
        Logger2.start();
        return  super.client.getMooService().getApi().getFamily()
                .map(new FamilyResponseMapper(this, 3)).subscribeOn(Schedulers.io());
    }
}
