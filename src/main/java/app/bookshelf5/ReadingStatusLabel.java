/*
 * Derives a short status text for a library book from its borrow status and from the archive flags
 * in its local playback and reading records. It also checks the current login against the server
 * and turns the HTTP response into a Resource. Both methods rely on the Application passed in:
 * strings come from it, and checkToken casts it to MooApplication to reach the service registry.
 */
package app.bookshelf5;

import android.app.Application;

import app.book.model.BookItemViewModel;
import app.library2.ServiceRegistry;

import com.bratatro.mooreader.MooApplication;

import com.bratatro.mooservice.model.MooDocument;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooReading;

import app.db.BookDataStore;

import io.reactivex.Observable;

import resource.Resource;

public final class ReadingStatusLabel
{
  public final Application application;
  public final BookDataStore repositories;
  
  public ReadingStatusLabel(BookDataStore repositoriesIn, Application applicationIn)
  {
    repositories = repositoriesIn;
    application = applicationIn;
  }
  
  /** Returns the label for a loaned or archived book, or an empty string. */
  public final String getStatusLabel(BookItemViewModel bookItem)
  {
    // Documents never get a label; the checks below run only for other items.
    if (!MooDocument.isDocument(bookItem.bookItem.bookId))
    {
      // A loaned book takes precedence over any archive flag.
      if ("loaned".equals(bookItem.borrowStatus)) {
        return this.application.getString(2131820855);
      }
      if ("audiobook".equals(bookItem.bookType))
      {
        MooPlayback playback = this.repositories.mediaPlaybacks.getPlaybackByBook(bookItem.bookId);
        // A missing or non-archived playback falls through to the reading record, so an audiobook
        // can still get the archive label from there.
        if ((playback != null) && (playback.archive)) {
          return this.application.getString(2131820856);
        }
      }
      MooReading reading = this.repositories.bookStore.getReadingByBook(bookItem.bookId);
      String label;
      if ((reading != null) && (reading.archive))
      {
        label = this.application.getString(2131820856);
      }
      else
      {
        label = "";
      }
      return label;
    }
    return "";
  }

  /**
   * Asks the server for the signed-in member, an authenticated call: TokenInterceptor refreshes an
   * expired token on the way. A usable token answers with success.
   */
  public final Observable<Resource> checkToken()
  {
    ServiceRegistry registry = (ServiceRegistry) ((MooApplication) this.application).appComponent.serviceRegistryProvider.get();
    // Success wraps the response body; otherwise an error Resource carries the HTTP message with
    // null data.
    return registry.getMooService().getApi().getMe()
        .map(response -> response.isSuccessful() ? Resource.success(response.body()) : Resource.error(null, response.message()));
  }
}
