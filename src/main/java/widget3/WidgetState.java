/*
 * Extends LibraryErrorParser with a public app field and supplies the client the widget factory
 * uses to reach the API.
 */
package widget3;

import app.bookshelf.ui.LibraryErrorParser;
import app.library2.ServiceRegistry;

import com.bratatro.mooreader.MooApplication;

public final class WidgetState extends LibraryErrorParser {

    public MooApplication app;

    public WidgetState(ServiceRegistry serviceRegistry) {
        super(serviceRegistry);
    }

}
