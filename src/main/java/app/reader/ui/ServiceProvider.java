/*
 * Builds objects for dependency injection, with index choosing what get returns. Index 0 builds
 * the reader view model, 1 the review view model, 2 an annotation repository, and any other value
 * an EPUB book loader. Each call reads its inputs from the three DependencyProvider fields and the
 * source object, then returns a new instance. What each provider must yield differs by branch and
 * is fixed by the casts in that case.
 */
package app.reader.ui;

import android.app.Application;

import com.bratatro.mooreader.MooApplication;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import app.sync.AnnotationRepository;
import inject.DependencyProvider;
import app.context.ActionDispatcher;
import app.network.NetworkStatus;
import app.pagination.EpubBookLoader;
import app.bookshelf.prefs.UserPreferenceStore;
import app.library2.ServiceRegistry;
import app.review.CancelClickListener;
import app.review.ReviewViewModel;
import app.review.ViewModelFactory;
import epub.KeyHelper;
import app.di.AppServiceProvider;
import app.account.SessionManager;
import app.settings.ReaderSettings;
import app.db.BookDataStore;
import provider.ScopedProvider;

public final class ServiceProvider implements ScopedProvider {
  public final int index;
  public final Object source;
  public final DependencyProvider application;
  public final DependencyProvider secondary;
  public final DependencyProvider disposables;

  /**
   * The first argument becomes source; the second is stored in application, the third in secondary
   * and the fourth in disposables.
   */
  public ServiceProvider(
      Object source,
      DependencyProvider secondary,
      DependencyProvider disposables,
      DependencyProvider application,
      int index) {
    this.index = index;
    this.source = source;
    this.application = secondary;
    this.secondary = disposables;
    this.disposables = application;
  }

  /**
   * Stores the same fields as the other constructor, but takes the first two providers before
   * source and the last provider after it.
   */
  public ServiceProvider(
      DependencyProvider secondary,
      DependencyProvider disposables,
      ScopedProvider source,
      DependencyProvider application,
      int index) {
    this.index = index;
    this.application = secondary;
    this.secondary = disposables;
    this.source = source;
    this.disposables = application;
  }

  @Override
  public final Object get() {
    // Each branch casts what it receives, so a provider yielding another type throws
    // ClassCastException.
    switch (this.index) {
      case 0:
        // Index 0 takes the Application from application, the preference store from secondary and
        // the reader settings from source, which is an AppServiceProvider. The CompositeDisposable
        // comes from disposables.
        Application application = (Application) this.application.get();
        UserPreferenceStore userPreferenceStore = (UserPreferenceStore) this.secondary.get();
        ReaderSettings readerSettings = (ReaderSettings) ((AppServiceProvider) this.source).get();
        ReaderViewModel readerViewModel = new ReaderViewModel(application);
        readerViewModel.preferences = userPreferenceStore;
        readerViewModel.settings = readerSettings;
        readerViewModel.disposables = (CompositeDisposable) this.disposables.get();
        return readerViewModel;
      case 1:
        // Index 1 takes the network status from secondary and the API holder from source, which is
        // a ViewModelFactory.
        Application application2 = (Application) this.application.get();
        NetworkStatus networkStatus = (NetworkStatus) this.secondary.get();
        CancelClickListener apiHolder = (CancelClickListener) ((ViewModelFactory) this.source).get();
        ReviewViewModel reviewViewModel = new ReviewViewModel(application2);
        // Every holder is new, and the comment list starts empty with counts 0, an empty book id
        // and type "book".
        reviewViewModel.commentsLiveData = new androidx.lifecycle.MutableLiveData();
        reviewViewModel.commentPatchLiveData = new androidx.lifecycle.MutableLiveData();
        reviewViewModel.commentUpdateLiveData = new androidx.lifecycle.MutableLiveData();
        reviewViewModel.collectLiveData = new androidx.lifecycle.MutableLiveData();
        reviewViewModel.deleteCommentLiveData = new androidx.lifecycle.MutableLiveData();
        reviewViewModel.extraLiveData = new androidx.lifecycle.MutableLiveData();
        reviewViewModel.likeLiveData = new androidx.lifecycle.MutableLiveData();
        reviewViewModel.statusLiveData = new androidx.lifecycle.MutableLiveData();
        reviewViewModel.bookId = "";
        reviewViewModel.comments = new ArrayList<>();
        reviewViewModel.commentCount = 0;
        reviewViewModel.totalCount = 0;
        reviewViewModel.contentType = "book";
        reviewViewModel.networkMonitor = networkStatus;
        reviewViewModel.apiHolder = apiHolder;
        reviewViewModel.disposables = (CompositeDisposable) this.disposables.get();
        return reviewViewModel;
      case 2:
        // Index 2 uses source directly rather than through get and takes the application from its
        // target field. The remote service comes from the registry, and disposables here yields
        // the session manager.
        ActionDispatcher actionDispatcher = (ActionDispatcher) this.source;
        BookDataStore bookDataStore = (BookDataStore) this.application.get();
        ServiceRegistry repositoryProvider = (ServiceRegistry) this.secondary.get();
        SessionManager sessionManager = (SessionManager) this.disposables.get();
        MooApplication mooApplication = (MooApplication) actionDispatcher.target;
        AnnotationRepository annotationRepository = new AnnotationRepository();
        annotationRepository.application = mooApplication;
        annotationRepository.database = bookDataStore;
        annotationRepository.service = repositoryProvider.getMooService();
        annotationRepository.storagePaths = sessionManager;
        return annotationRepository;
      default:
        // Source must be a ReaderActivityHolder. Its getClass result is discarded, so the call
        // only throws NullPointerException when source is null.
        ReaderActivityHolder readerActivityHolder = (ReaderActivityHolder) this.source;
        BookDataStore bookDataStore2 = (BookDataStore) this.application.get();
        KeyHelper keyHelper = (KeyHelper) this.secondary.get();
        SessionManager sessionManager2 = (SessionManager) this.disposables.get();
        readerActivityHolder.getClass();
        return new EpubBookLoader(bookDataStore2, keyHelper, sessionManager2);
    }
  }
}
