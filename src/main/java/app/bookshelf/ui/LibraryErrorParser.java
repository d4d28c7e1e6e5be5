package app.bookshelf.ui;

import app.library2.ServiceRegistry;

import com.bratatro.mooservice.model.domain.LibraryItemsError;

import java.util.List;

public abstract class LibraryErrorParser
{
  public final ServiceRegistry client;
  
  public LibraryErrorParser(ServiceRegistry clientIn)
  {
    client = clientIn;
  }
  
  /** Returns the detail text of the first error in a library error response. */
  public final String parseDetail(String json)
  {
    // Assumes the body holds at least one error. An empty list makes get(0) throw
    // IndexOutOfBoundsException, and any errors after the first are dropped.
    List errors = client.getMooService().getGson().fromJson(json, LibraryItemsError.class).getErrors();
    LibraryItemsError._LibraryItemsError error = (LibraryItemsError._LibraryItemsError) errors.get(0);
    return error.getDetail();
  }
}
