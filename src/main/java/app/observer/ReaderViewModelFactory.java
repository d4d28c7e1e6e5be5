/*
 * Builds one of three objects on each get() call, picked by the kind that the constructor used: a
 * rental view model, a sync controller or a reader controller. Every constructor fills the same
 * seven provider fields, but what each provider must yield depends on kind, so the same field
 * feeds a different type in each case. The argument field holds the eighth dependency: a provider
 * for kinds 0 and 1, and the activity holder itself for kind 2. Each call queries the providers
 * again and wires a new result, casting every provided value to the type that case expects.
 */
package app.observer;

import app.sync.AnnotationRepository;

import app.pagination.ReaderController;

import app.borrow.MuseumUserState;

import app.reader.ui.ReaderActivityHolder;

import app.reader.BookFileManager;

import app.bookshelf.prefs.BookshelfSettingStore;

import app.bookshelf.prefs.UserPreferenceStore;

import app.bookshelf.db.BookshelfDao;

import app.oblanex.AuthManager;

import app.sync3.SyncController;

import app.library2.ServiceRegistry;

import app.db.BookDataStore;

import app.account.SessionManager;

import app.book.StoragePaths;

import app.remote.ReaderUtils;

import app.sync.EpubServer;

import app.pagination.EpubBookLoader;

import epub.KeyHelper;

import app.settings.ReaderSettings;

import inject.DependencyProvider;

import app.di.AppServiceProvider;

import app.context.ActionDispatcher;

import provider.ScopedProvider;

import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.repository.database.object.UserOption;

import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public final class ReaderViewModelFactory implements ScopedProvider {
   // Selects which object get() builds: 0 rental view model, 1 sync controller, 2 reader controller
   public final int kind;
   /**
    * For kinds 0 and 1 this is a DependencyProvider whose get() supplies the last dependency (a
    * CompositeDisposable or a MuseumUserState). For kind 2 it is the ReaderActivityHolder itself,
    * cast directly in get().
    */
   public final Object argument;
   /**
    * The seven providers are read by position, not by name: for kind 2, appProvider yields a
    * BookDataStore and themeProvider an AnnotationRepository, so a wiring change must follow the
    * order each case in get() reads.
    */
   public final DependencyProvider appProvider;
   public final DependencyProvider repoProvider;
   public final DependencyProvider settingsProvider;
   public final DependencyProvider themeProvider;
   public final DependencyProvider layoutProvider;
   public final DependencyProvider bookmarkProvider;
   public final DependencyProvider resourceProvider;

   /**
    * Sets kind 1, so get() builds a SyncController. argumentProvider must yield a MuseumUserState,
    * which becomes the constructor's last argument.
    */
   public ReaderViewModelFactory(ActionDispatcher dispatcher, DependencyProvider appProvider, DependencyProvider repoProvider, DependencyProvider settingsProvider, DependencyProvider themeProvider, DependencyProvider layoutProvider, DependencyProvider bookmarkProvider, DependencyProvider resourceProvider, DependencyProvider argumentProvider) {
      super();
      this.kind = 1;
      this.appProvider = appProvider;
      this.repoProvider = repoProvider;
      this.settingsProvider = settingsProvider;
      this.themeProvider = themeProvider;
      this.layoutProvider = layoutProvider;
      this.bookmarkProvider = bookmarkProvider;
      this.resourceProvider = resourceProvider;
      this.argument = argumentProvider;
   }

   /**
    * Sets kind 0, so get() builds a RentalViewModel. argumentProvider must yield the
    * CompositeDisposable stored on the view model.
    */
   public ReaderViewModelFactory(DependencyProvider appProvider, DependencyProvider repoProvider, DependencyProvider settingsProvider, DependencyProvider themeProvider, DependencyProvider layoutProvider, DependencyProvider bookmarkProvider, DependencyProvider resourceProvider, DependencyProvider argumentProvider) {
      super();
      this.kind = 0;
      this.appProvider = appProvider;
      this.repoProvider = repoProvider;
      this.settingsProvider = settingsProvider;
      this.themeProvider = themeProvider;
      this.layoutProvider = layoutProvider;
      this.bookmarkProvider = bookmarkProvider;
      this.resourceProvider = resourceProvider;
      this.argument = argumentProvider;
   }

   /**
    * Sets kind 2, so get() takes the default branch. The holder is stored as-is, and
    * resourceProvider must yield ReaderSettings.
    */
   public ReaderViewModelFactory(ReaderActivityHolder holder, DependencyProvider appProvider, DependencyProvider repoProvider, DependencyProvider settingsProvider, DependencyProvider themeProvider, DependencyProvider layoutProvider, DependencyProvider bookmarkProvider, AppServiceProvider resourceProvider) {
      super();
      this.kind = 2;
      this.argument = holder;
      this.appProvider = appProvider;
      this.repoProvider = repoProvider;
      this.settingsProvider = settingsProvider;
      this.themeProvider = themeProvider;
      this.layoutProvider = layoutProvider;
      this.bookmarkProvider = bookmarkProvider;
      this.resourceProvider = resourceProvider;
   }

   /**
    * Copies the fields into locals and switches on kind. Each call calls get() on the providers
    * again and returns a newly built object. Only kind 0 and kind 1 have their own case; kind 2
    * and any other value fall to the default branch.
    */
   @Override
   public final Object get() {
      int kind = this.kind;
      DependencyProvider resourceProvider = this.resourceProvider;
      DependencyProvider bookmarkProvider = this.bookmarkProvider;
      DependencyProvider layoutProvider = this.layoutProvider;
      DependencyProvider themeProvider = this.themeProvider;
      DependencyProvider settingsProvider = this.settingsProvider;
      DependencyProvider repoProvider = this.repoProvider;
      DependencyProvider appProvider = this.appProvider;
      Object argument = this.argument;
      switch (kind) {
         // The seven providers yield, in order, Application, BookshelfDao, BookshelfSettingStore,
         // BookDataStore, ServiceRegistry, SessionManager and StoragePaths. A provider of the
         // wrong type fails here with a ClassCastException.
         case 0: {
            Application application = (Application)appProvider.get();
            BookshelfDao bookshelfDao = (BookshelfDao)repoProvider.get();
            BookshelfSettingStore settingStore = (BookshelfSettingStore)settingsProvider.get();
            BookDataStore dataStore = (BookDataStore)themeProvider.get();
            ServiceRegistry serviceRegistry = (ServiceRegistry)layoutProvider.get();
            SessionManager sessionManager = (SessionManager)bookmarkProvider.get();
            StoragePaths rentalService = (StoragePaths)resourceProvider.get();
            // Each of the seven output channels starts as an empty MutableLiveData with no value
            // set.
            RentalViewModel viewModel = new RentalViewModel(application);
            viewModel.lendingLiveData = new MutableLiveData();
            viewModel.returnLiveData = new MutableLiveData();
            viewModel.renewLiveData = new MutableLiveData();
            viewModel.errorLiveData = new MutableLiveData();
            viewModel.reservationLiveData = new MutableLiveData();
            viewModel.borrowedSlipsLiveData = new MutableLiveData();
            viewModel.resultLiveData = new MutableLiveData();
            viewModel.bookshelfDao = bookshelfDao;
            viewModel.apiProvider = serviceRegistry;
            viewModel.productSource = sessionManager;
            viewModel.dataRepository = dataStore;
            application.getApplicationContext();
            // The helper shares the view model's BookshelfDao, takes the setting store and starts
            // with seven empty lists.
            AuthManager authManager = new AuthManager(4);
            authManager.bookshelfDao = bookshelfDao;
            authManager.settingStore = settingStore;
            authManager.addedItems = new ArrayList<>();
            authManager.removedItems = new ArrayList<>();
            authManager.updatedItems = new ArrayList<>();
            authManager.movedItems = new ArrayList<>();
            authManager.hiddenItems = new ArrayList<>();
            authManager.pendingItems = new ArrayList<>();
            authManager.items = new ArrayList<>();
            viewModel.authManager = authManager;
            // In this case the argument is not used directly; it must be a provider, and the value
            // it yields is cast to CompositeDisposable.
            viewModel.disposables = (CompositeDisposable)((DependencyProvider)argument).get();
            return viewModel;
         }
         case 1:
            // The eight arguments are passed in the order of the provider fields, with the
            // MuseumUserState from the argument provider last.
            SyncController syncController = new SyncController(
               (ServiceRegistry)appProvider.get(),
               (BookDataStore)repoProvider.get(),
               (BookFileManager)settingsProvider.get(),
               (BookshelfSettingStore)themeProvider.get(),
               (AnnotationRepository)layoutProvider.get(),
               (SessionManager)bookmarkProvider.get(),
               (UserPreferenceStore)resourceProvider.get(),
               (MuseumUserState)((DependencyProvider)argument).get()
            );
            return syncController;
         default: {
            // The argument is cast without a check, so reaching this branch with a provider
            // argument throws a ClassCastException.
            ReaderActivityHolder holder = (ReaderActivityHolder)argument;
            BookDataStore dataStore = (BookDataStore)appProvider.get();
            SessionManager sessionManager = (SessionManager)repoProvider.get();
            EpubBookLoader bookLoader = (EpubBookLoader)settingsProvider.get();
            AnnotationRepository annotationRepository = (AnnotationRepository)themeProvider.get();
            EpubServer epubServer = (EpubServer)layoutProvider.get();
            KeyHelper keyHelper = (KeyHelper)bookmarkProvider.get();
            ReaderSettings settings = (ReaderSettings)resourceProvider.get();
            ReaderActivity activity = holder.activity;
            // The controller starts with progress 0, empty CFI and highlight lists, an empty
            // location string with hasLocation false, and pageIndex -1, below any valid index.
            ReaderController controller = new ReaderController();
            controller.progress = 0.0F;
            Reading.Orientation orientation = Reading.Orientation.Portrait;
            controller.cfiList = new ArrayList<>();
            controller.highlightList = new ArrayList<>();
            controller.currentLocation = "";
            controller.hasLocation = Boolean.FALSE;
            // readerValue is attached now and filled further down, once the stored user option has
            // been read.
            ReaderValue readerValue = new ReaderValue();
            controller.readerValue = readerValue;
            controller.pageIndex = -1;
            controller.readerActivity = activity;
            controller.databaseManager = dataStore;
            controller.bookRepository = sessionManager;
            controller.bookData = bookLoader;
            controller.bookmarkStore = annotationRepository;
            controller.annotationStore = epubServer;
            controller.locationStore = keyHelper;
            controller.settings = settings;
            // Tablets use their own resource arrays; the gap is picked by the saved index
            ReaderController.columnGap = (controller.pageWidths = activity.getResources().getIntArray(ReaderUtils.isTablet(activity) ? 2130903097 : 2130903096))[settings.columnGapLevel];
            // Each page array has a phone and a tablet resource, picked by the same isTablet test
            // as the widths above. The columnGapLevel lookup above throws if the index is past the end
            // of the width array.
            controller.pageHeights = activity.getResources().getIntArray(ReaderUtils.isTablet(activity) ? 2130903101 : 2130903100);
            controller.pageOffsetsX = activity.getResources().getIntArray(ReaderUtils.isTablet(activity) ? 2130903099 : 2130903098);
            controller.pageOffsetsY = activity.getResources().getIntArray(ReaderUtils.isTablet(activity) ? 2130903094 : 2130903093);
            controller.pageOrigins = activity.getResources().getIntArray(ReaderUtils.isTablet(activity) ? 2130903092 : 2130903091);
            // Two integer resources go to getUserOption with the user status; the option that
            // comes back supplies the font size, line height and theme set on readerValue.
            int defaultFontSize = activity.getResources().getInteger(2131361798);
            int defaultLineHeight = activity.getResources().getInteger(2131361799);
            UserOption userOption = dataStore.userStatus.getUserOption(defaultFontSize, defaultLineHeight);
            readerValue.setFontSize(userOption.readerFontSize());
            readerValue.setLineHeight(userOption.readerLineHeight());
            // A stored theme of "0" stands for the default theme
            readerValue.setTheme(Reading.Theme.fromString("0".equals(userOption.theme()) ? "default" : userOption.theme()));
            // columnGap is a static field, so building any reader controller also changes the gap
            // that every other instance reads.
            return controller;
         }
      }
   }
}
