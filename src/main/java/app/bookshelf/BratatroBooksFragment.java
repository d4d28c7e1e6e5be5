/*
 * Bookshelf screen that shows book items in a grid, builds a BratatroBooksPresenter in
 * onCreateView and answers its view callbacks with sort and filter popups, a per-book action popup
 * and reader launches. Setup is spread over the lifecycle in a fixed order. onCreate makes the
 * wake lock the presenter needs. onCreateView reads the shelf type, resolves dependencies, builds
 * the presenter and inflates the binding. onViewCreated finds the category filter and, for device
 * storage, registers a receiver. onActivityCreated wires view models, the grid and listeners, then
 * starts loading. onDestroyView detaches the presenter, the batch bar, the subscriptions, the
 * binding and the receiver.
 */
package app.bookshelf;

import androidx.lifecycle.ViewModelProvider;
import app.bookshelf.ui.BaseBookshelfFragment;

import app.bookshelf6.BatchMenuListener;
import app.bookshelf6.Refreshable;

import app.bookshelf7.BookshelfAdapter2;

import app.borrow.MuseumBorrowViewModel;
import app.borrow.MuseumUserState;

import app.binding.FilterBarBinding;
import app.binding.LibraryFilterBinding;
import app.binding.RelativeButtonBinding;

import app.book.model.BookItemViewModel;

import app.di.AppComponent;

import app.reader.BookFileManager;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf.db.BookshelfDao;
import app.account.SessionManager;
import app.db.BookDataStore;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.library2.ServiceRegistry;
import app.sync.DownloadManager;

import app.sync.ImageStore;

import helpers.FragmentTransactions;

import logging.Logger2;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.online.readmoobooks.BratatroBooksPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.internal.utils.BookshelfTypesUtils;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.BookSettingItemView;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooreader.widget.BatchBar;

import app.library.popup.BookshelfFilterPopup;
import app.library.popup.SorterPopupWindow;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.Objects;

public class BratatroBooksFragment extends BaseBookshelfFragment
    implements LibrarySource,
        View.OnClickListener,
        BatchMenuListener,
        Refreshable {
  /**
   * Created in onActivityCreated and disposed in onDestroyView, so it is null until the activity
   * callback has run.
   */
  public CompositeDisposable disposables;
  public LibraryFilterBinding binding;
  /**
   * The category filter view publishes into this subject through setSubject, and onActivityCreated
   * subscribes the ResultConsumer handlers to it; a new subject is made each time
   * onActivityCreated runs.
   */
  public PublishSubject filterSubject;
  /**
   * Assigned only for DEVICE_STORAGE shelves in onViewCreated; on any other shelf it stays null
   * when onDestroyView tries to unregister it.
   */
  public ActionReceiver localEpubReceiver;

  /**
   * Returns the result grid to its first item once content is ready.
   */
  @Override
  public void onContentReady() {
    ((RecyclerView) binding.resultList).scrollToPosition(0);
  }

  @Override
  public void onCancel() {
    // Cancelling only asks the presenter to redraw from its current state.
    presenter.refreshView();
  }

  /**
   * Writes the given text onto the reset button, then picks its icon.
   */
  @Override
  public void showMessage(int i, String s) {
    ((Button) binding.resetButton).setText(s);
    // A sorting code of 0 always gets one fixed icon whatever i is; with any other code, i == 0
    // picks one icon and any other i the alternate.
    if (presenter.bookshelfSettings.sorting.code == 0) {
      ((BasicIconImage) binding.iconFirst).setImageResource(2131231173);
    } else {
      ((BasicIconImage) binding.iconFirst).setImageResource((i == 0) ? 2131231174 : 2131231175);
    }
  }

  @Override
  public void exitEditMode() {
    // Rebinds the toolbar from the current shelf type code; onActivityCreated also calls this to
    // set the initial title.
    BookshelfTypesUtils.bindDropDownToolbar((DropDownToolbar) binding.dropDownToolbar, bookshelfType.code);
  }

  @Override
  public void setFilter(BookshelfAdapter2 bookshelfAdapter) {
    ((RecyclerView) binding.resultList).setAdapter(bookshelfAdapter);
    // Registering this fragment as the adapter's listener routes item events back into the
    // callbacks here.
    bookshelfAdapter.listener = this;
  }

  @Override
  public void applySettings(BookshelfSetting bookshelfSetting) {
    // The popup is built for this shelf type and the current user, with this fragment as click
    // listener and presenter. Its DismissListener receives both the fragment and the popup. The
    // setting is stored and applied before the popup is shown, anchored on the confirm button with
    // gravity and offsets of 0.
    BookshelfFilterPopup popup =
        new BookshelfFilterPopup(
            getContext(), bookshelfType, userInfoHolder.user);
    popup.clickListener = this;
    popup.presenter = this;
    popup.setting = bookshelfSetting;
    popup.dismissListener = new DismissListener(this, popup);
    popup.applySetting(bookshelfSetting);
    popup.setAnimationStyle(2131886858);
    popup.showAtLocation((Button) binding.confirmButton, 0, 0, 0);
  }

  @Override
  public void showProgress(int i) {
    Context context = getContext();
    BookshelfType bookshelfType = this.bookshelfType;
    SorterPopupWindow sorterPopupWindow = new SorterPopupWindow(context, bookshelfType);
    sorterPopupWindow.anchor = this;
    // Preselects option i together with the presenter's stored offset; choices come back through
    // the popup's anchor field, which is this fragment.
    sorterPopupWindow.selectOption(i, presenter.bookshelfSettings.offset);
    sorterPopupWindow.setAnimationStyle(2131886858);
    sorterPopupWindow.showAtLocation((Button) binding.resetButton, 0, 0, 0);
  }

  public void openFilePicker() {
    // The wildcard type plus the MIME list limits the picker to application/epub+zip, and several
    // files may be picked at once. The activity's startActivityForResult is used, so the result
    // arrives in the host activity with request code 59301.
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.setType("*/*");
    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"application/epub+zip"});
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    getActivity().startActivityForResult(intent, 59301);
  }

  @Override
  public void showDeleteConfirm(BookItemViewModel bookItemViewModel) {
    // Opens ReaderActivity for the item as a local EPUB. BOOK_ID and READING_ID both carry the
    // book id, text-to-speech is off, and the request code on the activity is 1.
    LibraryBaseActivity activity = (LibraryBaseActivity) getActivity();
    MooBookItem bookItem = bookItemViewModel.bookItem;
    Intent intent = new Intent(activity, ReaderActivity.class);
    intent.putExtra("BOOK_ID", bookItem.bookId);
    intent.putExtra("READING_ID", bookItem.bookId);
    intent.putExtra("IS_DOCUMENT", false);
    intent.putExtra("IS_LOCAL_EPUB", true);
    intent.putExtra("LOCAL_EPUB_TITLE", bookItem.bookTitle);
    intent.putExtra("ALLOW_TTS", false);
    activity.startActivityForResult(intent, 1);
  }

  @Override
  public void showRemoveDialog(BookItemViewModel bookItemViewModel) {
    ((LibraryBaseActivity) getActivity()).openReaderForBook(bookItemViewModel.bookItem);
  }

  @Override
  public String getSimpleClassName() {
    // Returns a fixed string rather than reading it from the class, so the value does not change
    // if the class is renamed.
    return "BratatroBooksFragment";
  }

  @Override
  public void onMenuShown(SystemMenuPopupWindow systemMenuPopupWindow, BatchBar batchBar2) {
    Logger2.log();
    // The system menu is closed first, then the bar is set up before batch mode starts on it.
    systemMenuPopupWindow.dismiss();
    setupBatchBar(batchBar2);
    startBatchMode(batchBar2);
  }

  @Override
  public void onRefresh() {
    // Re-applies the presenter's current settings with both flags set to true.
    resetFilters(presenter.bookshelfSettings, true, true);
  }

  @Override
  public void setSelectAllState(boolean selectAll) {
    // true hides the filter bar container and false shows it; the header row is set to GONE in
    // both branches.
    if (selectAll) {
      ((RelativeLayout) ((FilterBarBinding) binding.includedFilterBar).container)
          .setVisibility(View.GONE);
      ((RelativeButtonBinding) binding.includedHeader)
          .rootLayout
          .setVisibility(View.GONE);
    } else {
      ((RelativeLayout) ((FilterBarBinding) binding.includedFilterBar).container)
          .setVisibility(View.VISIBLE);
      ((RelativeButtonBinding) binding.includedHeader)
          .rootLayout
          .setVisibility(View.GONE);
    }
  }

  @Override
  public void showDocumentAction(BookFileManager bookFileManager, BookItemViewModel bookItemViewModel) {
    // The popup receives the activity, the file manager, the item and this fragment, and shows the
    // delete entry. It is also bound to the user's family items and the login state.
    popupWindow =
        new BookSettingPopupWindow(
            (LibraryBaseActivity) getActivity(), bookFileManager, bookItemViewModel, this, null);
    popupWindow.setDeleteItemVisible(true);
    popupWindow.setDefaultTitle();
    popupWindow.presenter = this;
    popupWindow.updateFamilyItems(
        userInfoHolder.user, bookItemViewModel);
    popupWindow.bind(bookItemViewModel, isLoggedIn());
    // The installment row is updated only when the item carries extras.
    if (bookItemViewModel.extras != null) {
      popupWindow.updateInstallmentVisibility();
    }
    // On device-storage shelves, the loan, loan setting, renew, reserve and return rows are
    // hidden, and the unlimited row is shown with a fixed text resource.
    if (bookshelfType == BookshelfType.DEVICE_STORAGE) {
      popupWindow.binding.loan.setVisibility(View.GONE);
      popupWindow.binding.loanSetting.setVisibility(View.GONE);
      popupWindow.binding.renew.setVisibility(View.GONE);
      popupWindow.binding.reserve.setVisibility(View.GONE);
      popupWindow.binding.returnBook.setVisibility(View.GONE);
      popupWindow.binding.unlimited.setVisibility(View.VISIBLE);
      popupWindow.binding.unlimited.setText(2131821299);
    }
    // The item is kept in selectedBook before the popup appears centred on the root layout.
    selectedBook = bookItemViewModel;
    popupWindow.setAnimationStyle(2131886847);
    popupWindow.showAtCenter((RelativeLayout) binding.rootView);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Both view models come from the same factory and are scoped to this fragment. Their observers
    // are tied to the view lifecycle, so they stop when the view is destroyed; BookshelfCallback
    // variants 3 and 4 handle favourite and history status.
    viewModel =
        new ViewModelProvider(this, viewHolderFactory).get(ShelfViewModel.class);
    decorationHelper =
        new ViewModelProvider(this, viewHolderFactory)
            .get(MuseumBorrowViewModel.class);
    decorationHelper.favoriteStatus.observe(getViewLifecycleOwner(), new BookshelfCallback(this, 3));
    decorationHelper.historyStatus.observe(getViewLifecycleOwner(), new BookshelfCallback(this, 4));
    // Both objects must exist before categoryFilterView.setSubject and the subscription below use
    // them.
    filterSubject = PublishSubject.create();
    disposables = new CompositeDisposable();
    ((DropDownToolbar) binding.dropDownToolbar)
        .setOnTitleItemSelectedListener(new ItemClickListener(this, 0));
    exitEditMode();
    getContext();
    // ImageStore supplies the span count for the current context, and GridSpanLookup decides how
    // many spans each position takes.
    int i = ImageStore.getSpanCount(getContext());
    gridLayoutManager = new GridLayoutManager(getContext(), i);
    gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this, 0));
    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
    ((RecyclerView) binding.resultList).setLayoutManager(gridLayoutManager);

    // A shelf type with ordinal 2 gets the alternate message, button text and click variant 3;
    // every other type gets variant 4.
    if (bookshelfType.ordinal() != 2) {
      ((TextView) ((FilterBarBinding) binding.includedFilterBar).messageText).setText(2131820678);
      ((Button) ((FilterBarBinding) binding.includedFilterBar).actionButton).setText(2131820679);
      ((Button) ((FilterBarBinding) binding.includedFilterBar).actionButton)
          .setOnClickListener(new BookshelfClickListener(this, 4));
    } else {
      ((TextView) ((FilterBarBinding) binding.includedFilterBar).messageText).setText(2131821137);
      ((Button) ((FilterBarBinding) binding.includedFilterBar).actionButton).setText(2131821136);
      ((Button) ((FilterBarBinding) binding.includedFilterBar).actionButton)
          .setOnClickListener(new BookshelfClickListener(this, 3));
    }
    // The two sort list entries use listener variants 5 and 6.
    binding.sortListOne.setOnClickListener(new BookshelfClickListener(this, 5));
    binding.sortListTwo.setOnClickListener(new BookshelfClickListener(this, 6));
    // categoryFilterView was assigned in onViewCreated, which the fragment lifecycle runs before
    // this method, so it is set here.
    categoryFilterView.setDataSource(sortHelper);
    categoryFilterView.setSubject(filterSubject);
    categoryFilterView.setCurrentFilter(presenter.getCategoryFilter());
    // Observers are attached first, then the presenter loads and initializes. The filter
    // subscription comes last: ResultConsumer 0 runs on subscribe and ResultConsumer 1 runs for
    // each emitted value.
    observeViewModel();
    presenter.loadData();
    presenter.initialize();
    filterSubject
        .doOnSubscribe(new ResultConsumer(this, 0))
        .subscribe(
            new ResultConsumer(this, 1));
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A partial wake lock is made once per fragment instance; onCreate runs before onCreateView,
    // so it exists when the presenter is built.
    wakeLock =
        ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE))
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bookapp:bookshelf-wakelock-tag");
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
    // The shelf type comes from the "bookshelfType" argument; without arguments it keeps its
    // previous value, which may be unset.
    if (getArguments() != null) {
      bookshelfType = (BookshelfType) getArguments().getSerializable("bookshelfType");
      Objects.toString(bookshelfType);
      Logger2.log();
    }
    // BookshelfDao, BookDataStore and SessionManager are each fetched from their providers once
    // for the fields and again for the presenter.
    AppComponent daggerAppComponent = getComponent();
    userInfoHolder = (SessionManager) daggerAppComponent.sessionManagerProvider.get();
    sortHelper = (BookshelfDao) daggerAppComponent.bookshelfDaoProvider.get();
    bookDataManager = (BookDataStore) daggerAppComponent.bookDataStoreProvider.get();
    MuseumUserState museumUserState = (MuseumUserState) daggerAppComponent.museumUserStateProvider.get();
    viewHolderFactory = daggerAppComponent.createViewModelFactory();
    bookshelfDecoration = (UserPreferenceStore) daggerAppComponent.userPreferenceStoreProvider.get();
    // Resolved for their side effects; the instances are not kept.
    daggerAppComponent.bookArchiverProvider.get();
    daggerAppComponent.networkMonitorProvider.get();
    daggerAppComponent.syncControllerProvider.get();
    // The presenter gets the activity, this fragment as its view, and its own fresh
    // CompositeDisposable, which is separate from the fragment's disposables, plus the wake lock
    // from onCreate.
    BratatroBooksPresenter presenter1 =
        new BratatroBooksPresenter(
            getActivity(),
            this,
            (BookshelfDao) daggerAppComponent.bookshelfDaoProvider.get(),
            (DownloadManager) daggerAppComponent.downloadManagerProvider.get(),
            (BookFileManager) daggerAppComponent.bookFileManagerProvider.get(),
            (BookDataStore) daggerAppComponent.bookDataStoreProvider.get(),
            (ServiceRegistry) daggerAppComponent.serviceRegistryProvider.get(),
            (BookshelfSettingStore) daggerAppComponent.bookshelfSettingStoreProvider.get(),
            new CompositeDisposable(),
            (SessionManager) daggerAppComponent.sessionManagerProvider.get(),
            wakeLock);
    this.presenter = presenter1;
    // The presenter observes the view lifecycle, so it follows view creation and destruction
    // rather than the fragment's.
    getViewLifecycleOwner().getLifecycle().addObserver(this.presenter);
    binding = LibraryFilterBinding.inflate(layoutInflater, viewGroup);
    containerLayout = (RelativeLayout) binding.rootView;
    // The shelf type is copied after construction, so the presenter's constructor runs without it.
    this.presenter.bookshelfType = this.bookshelfType;
    bookshelfDecoration.isDocActivated();
    return containerLayout;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The presenter's reference to this fragment and the batch bar listener are cleared before the
    // binding is released.
    presenter.view = null;
    if (batchBar != null) {
      batchBar.listener = null;
      batchBar = null;
    }
    disposables.dispose();
    binding = null;
    // On shelves other than DEVICE_STORAGE the receiver was never registered; any exception from
    // unregistering is only printed.
    try {
      getContext().unregisterReceiver(localEpubReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The filter view is looked up by id in the inflated view and kept for onActivityCreated.
    MooCategoryFilter filterView = (MooCategoryFilter) view.findViewById(2131297797);
    categoryFilterView = filterView;

    // The stored value defaults to 1, so the first visit shows the host activity's footer hint and
    // then writes 0 so it is not shown again. This requires the host to be a LibraryActivity.
    if (((SharedPreferences) presenter.bookshelfSettingStore.value)
            .getInt("show-dropdown-hint", 1)
        == 1) {
      final LibraryActivity activity = (LibraryActivity) getActivity();
      ((LinearLayout) activity.binding.footerBinding).setVisibility(View.VISIBLE);
      presenter.bookshelfSettingStore.setShowDropdownHint(0);
    }

    // Device-storage shelves listen for the local EPUB refresh broadcast with a non-exported
    // receiver, so other apps' broadcasts are not delivered; the category filter is hidden there.
    if (bookshelfType == BookshelfType.DEVICE_STORAGE) {
      localEpubReceiver = new ActionReceiver(this, 0);
      final IntentFilter localEpubIntentFilter = new IntentFilter();
      localEpubIntentFilter.addAction("refresh_local_epub_bookshelf_broadcast");
      getContext()
          .registerReceiver(localEpubReceiver, localEpubIntentFilter, Context.RECEIVER_NOT_EXPORTED);
      ((MooCategoryFilter) binding.categoryFilter)
          .setVisibility(View.GONE);
    }

    ((BasicIconImage) binding.iconSecond).setOnClickListener(new BookshelfClickListener(this, 0));
    ((BasicIconImage) binding.iconThird).setOnClickListener(new BookshelfClickListener(this, 1));
    ((RelativeButtonBinding) binding.includedHeader)
        .button
        .setOnClickListener(new BookshelfClickListener(this, 2));
  }

  @Override
  public void setSelectedCount(int i) {
    String str;
    // With i = 0 the button reads "篩選" in the default face; with i = 3 it reads "篩選" followed by
    // the text FragmentTransactions.wrap builds from 3 with "(" and ")", in bold.
    if (i == 0) {
      str = "";
    } else {
      str = FragmentTransactions.wrap(i, "(", ")");
    }
    ((Button) binding.confirmButton).setText("篩選" + str);
    ((Button) binding.confirmButton).setTypeface(
        (i == 0) ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
  }

  @Override
  public void setBatchEnabled(boolean z) {
    ((RelativeLayout) binding.contentLayout).setVisibility((z) ? View.VISIBLE : View.GONE);
  }
}
