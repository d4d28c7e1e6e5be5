/*
 * Shows the books of one reading campaign in a grid and hosts the popups that filter, sort and act
 * on them. onCreateView pulls dependencies from the app component, builds a MarathonPresenter with
 * this fragment as its view, and binds required child views into a LibrarySyncController holder,
 * failing at once if one is absent. onViewCreated must follow: it reads the campaign arguments,
 * wires up the grid, category filter and click handlers, then starts the presenter. The overridden
 * callbacks update the header, footer and icons or open popups and dialogs. onDestroyView detaches
 * the presenter and drops the view references.
 */
package app.bookshelf4;

import androidx.viewbinding.ViewBindings;
import logging.Logger2;

import androidx.lifecycle.ViewModelProvider;
import app.sync.DownloadManager;
import app.sync.ImageStore;

import app.borrow.MuseumUserState;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.ui.BaseBookshelfFragment;
import app.background.LoadingListener;
import app.bookshelf6.Refreshable;
import app.bookshelf6.BatchMenuListener;
import app.bookshelf.db.BookshelfDao;
import app.viewmodel.ViewModelFactory;
import app.bookshelf.ShelfViewModel;
import app.bookshelf.GridSpanLookup;
import app.di.AppComponent;
import app.binding.LibrarySyncController;
import app.bookshelf7.BookshelfAdapter2;
import app.account.SessionManager;
import app.db.BookDataStore;
import app.reader.NetworkMonitor;
import app.reader.BookFileManager;
import app.reader.BookArchiver;
import app.library2.ServiceRegistry;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.sync3.SyncController;
import app.book.model.BookItemViewModel;
import app.bookshelf3.DismissHandler;
import app.library.popup.BookshelfFilterPopup;
import app.library.popup.SorterPopupWindow;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.dashboard.CampaignType;
import com.bratatro.mooreader.library.dashboard.MarathonPresenter;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.Component.moocategoryfilter.MooCategoryFilter;
import com.bratatro.mooreader.widget.BatchBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

public class MarathonBookshelfFragment extends BaseBookshelfFragment implements LoadingListener, View.OnClickListener, Refreshable, BatchMenuListener {

    /**
     * Factory for the ShelfViewModel obtained in onViewCreated.
     */
    public ViewModelFactory viewModelFactory;
    /**
     * Created in onViewCreated, handed to the category filter view and subscribed to with the
     * CategoryConsumer callbacks.
     */
    public PublishSubject filterSubject;
    /**
     * Created in onViewCreated and disposed in onDestroyView; it is separate from the
     * CompositeDisposable given to the presenter.
     */
    public CompositeDisposable disposables;
    /**
     * Passed to the category filter view as its data source.
     */
    public BookshelfDao dataSource;
    /**
     * Campaign values read from the arguments in onViewCreated: the type goes to the filter view,
     * the name to the title, and the book ids to the presenter's currentTag.
     */
    public CampaignType campaignType;
    public String bookIds;
    public String eventName;

    /**
     * A single listener shared by every adapter passed to setFilter.
     */
    public final FilterListener selectionListener = new FilterListener(this, 2);
    /**
     * Holds the child views bound in onCreateView, and is null after onDestroyView. Its field
     * names do not match their contents: countView is the shelf RecyclerView, recyclerView is an
     * icon, and headerBinding and footerBinding are buttons. The casts at each use are what
     * identify the view.
     */
    public LibrarySyncController views;

    @Override
    public String getSimpleClassName() {
        return "MarathonBookshelfFragment";
    }

    /**
     * Installs the adapter on the shelf list and points its listener at the shared
     * selectionListener, so a replacement adapter keeps reporting to the same place.
     */
    @Override
    public void setFilter(BookshelfAdapter2 filter) {
        ((RecyclerView) views.countView).setAdapter(filter);
        filter.listener = selectionListener;
    }

    /**
     * True only when the stored marathon setting's archive filter is ARCHIVED.
     */
    @Override
    public boolean isArchivedFilter() {
        return presenter.bookshelfSettingStore.getMarathonSetting().archiveFilter.equals(BookshelfArchiveFilter.ARCHIVED);
    }

    /**
     * Despite the name, this shows the host activity's two-button dialog. Both buttons get a
     * ConfirmClickListener for the same item, told apart by the codes 0 and 1. The host must be a
     * LibraryBaseActivity for the cast to hold.
     */
    @Override
    public void showBookDetail(final BookItemViewModel item) {
        final String bookTitle = item.bookTitle;
        Logger2.a();
        {
            (((LibraryBaseActivity) getActivity())).showTwoButtonDialog(
                    getString(R.string.confirm_btn),
                    getString(R.string.send),
                    new ConfirmClickListener(this, item, 0),
                    new ConfirmClickListener(this, item, 1));
        }
    }

    /**
     * Opens the sort popup for this shelf type, with the given value and the presenter's current
     * offset preselected; the fragment is set as its anchor.
     */
    @Override
    public void showProgress(final int max) {
        SorterPopupWindow w = new SorterPopupWindow(getContext(), bookshelfType);
        w.anchor = this;

        w.selectOption(max, presenter.bookshelfSettings.offset);
        w.setAnimationStyle(R.style.menu_animstyle);
        // The footer button only supplies the window that hosts the popup; gravity 0 with offsets
        // 0, 0 sets the position.
        w.showAtLocation((Button) views.footerBinding, 0, 0, 0);
    }

    /**
     * Joins each item's shareUrl with commas and no trailing separator. Three items a, b, c give
     * "a,b,c", one item gives just its URL, and an empty list gives an empty string. Items are
     * cast, so the list must hold only BookItemViewModel objects.
     */
    @Override
    public String joinBookIds(final ArrayList books) {

        final StringBuilder s = new StringBuilder();
        for(int i =0;i<books.size();i++){
            s.append(((BookItemViewModel) books.get(i)).shareUrl);
            if(i!=books.size()-1){
                s.append(",");
            }
        }
        return s.toString();
    }

    /**
     * Builds the filter popup for the TAG shelf type with the session user. The fragment is wired
     * in as both its click listener and its presenter, the given settings are loaded into it, and
     * it is shown in the header button's window. DismissHandler code 2 handles its closing.
     */
    @Override
    public void applySettings(final BookshelfSetting bookshelfSettings) {

        final BookshelfFilterPopup userPopup = new BookshelfFilterPopup(getContext(), BookshelfType.TAG, userInfoHolder.user);
        userPopup.clickListener = this;
        userPopup.presenter = this;
        userPopup.setting = bookshelfSettings;
        userPopup.dismissListener = new DismissHandler(this, 2);
        userPopup.applySetting(bookshelfSettings);
        userPopup.setAnimationStyle(R.style.menu_animstyle);
        userPopup.showAtLocation((Button) views.headerBinding, 0, 0, 0);
    }

    @Override
    public void exitEditMode() {
    }

    /**
     * true hides the remote source row; false shows it again.
     */
    @Override
    public void setSelectAllState(boolean b) {
        ((LinearLayout)views.remoteSource).setVisibility(b ? View.GONE : View.VISIBLE);

    }

    public static final int MODE_NORMAL = 0;


    /**
     * Enters batch mode in the base class, closes the menu that triggered it, then configures the
     * batch bar.
     */
    @Override
    public void onMenuShown(final SystemMenuPopupWindow menu, final BatchBar bar) {
        startBatchMode(bar);
        menu.dismiss();
        setupBatchBar(bar);
    }

    @Override
    public void onRefresh() {
        // Re-applies the presenter's current settings rather than new ones.
        resetFilters(presenter.bookshelfSettings, true, true);
    }

    @Override
    public void setEnabled(final boolean b) {
    }

    /**
     * Shows or hides the layout held as emptyView.
     */
    @Override
    public void setBatchEnabled(final boolean enabled) {
        ((RelativeLayout)views.emptyView).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The base-class fields set here (userInfoHolder, sortHelper, bookDataManager,
        // viewHolderFactory, bookshelfDecoration) must be ready before later callbacks run;
        // applySettings and showDocumentAction read userInfoHolder.
        final AppComponent component = getComponent();
        userInfoHolder = (SessionManager) component.sessionManagerProvider.get();
        sortHelper = (BookshelfDao) component.bookshelfDaoProvider.get();
        bookDataManager = (BookDataStore) component.bookDataStoreProvider.get();
        final MuseumUserState museumUserState = (MuseumUserState) component.museumUserStateProvider.get();
        viewHolderFactory = component.createViewModelFactory();
        bookshelfDecoration = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        dataSource = (BookshelfDao) component.bookshelfDaoProvider.get();
        viewModelFactory = component.createViewModelFactory();
        final BookshelfDao bookshelfDao = (BookshelfDao) component.bookshelfDaoProvider.get();
        final NetworkMonitor networkMonitor = (NetworkMonitor) component.networkMonitorProvider.get();
        final DownloadManager downloadManager = (DownloadManager) component.downloadManagerProvider.get();
        final BookFileManager bookFileManager = (BookFileManager) component.bookFileManagerProvider.get();
        final BookDataStore bookDataManager = (BookDataStore) component.bookDataStoreProvider.get();
        final BookArchiver bookArchiver = (BookArchiver) component.bookArchiverProvider.get();
        final ServiceRegistry serviceClients = (ServiceRegistry) component.serviceRegistryProvider.get();
        final SyncController syncController = (SyncController) component.syncControllerProvider.get();
        final BookshelfSettingStore bookshelfSettingStore = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();
        // A new CompositeDisposable owned by the presenter, separate from the fragment's
        // disposables field.
        final CompositeDisposable disposable = new CompositeDisposable();
        final SessionManager sessionManager = (SessionManager) component.sessionManagerProvider.get();

        // The presenter gets this fragment as its view, and onDestroyView clears that reference.
        presenter = new MarathonPresenter(getActivity(), this, bookshelfDao, downloadManager, bookFileManager, bookDataManager,
                serviceClients, bookshelfSettingStore, disposable, sessionManager);

        // The presenter observes the view lifecycle rather than the fragment's, so it follows each
        // creation and destruction of the view.
        getViewLifecycleOwner().getLifecycle().addObserver(presenter);
        // attachToRoot is false because the fragment returns this view and the framework adds it
        // to the container.
        final View rootView = inflater.inflate(R.layout.fragment_marathon_bookshelf_layout, container, false);

        // Bind the required child views; a missing one aborts with its resource name.
        int missingId = 2131296395;
        // missingId is set just before each lookup, so when a lookup returns null the nesting
        // unwinds with missingId still naming that view. If the first two views are found and the
        // third is absent, the exception reports the third id.
        final Button rootButton = (Button) ViewBindings.findChildViewById(rootView, 2131296395);
        if (rootButton != null) {
            missingId = 2131296456;
            // Some views are only checked for presence and are not kept in the binding, but they
            // are still required.
            if ((LinearLayout) ViewBindings.findChildViewById(rootView, 2131296456) != null) {
                missingId = 2131296457;
                final LinearLayout remoteSourceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131296457);
                if (remoteSourceLayout != null) {
                    missingId = 2131296460;
                    if ((RelativeLayout) ViewBindings.findChildViewById(rootView, 2131296460) != null) {
                        missingId = 2131296504;
                        final BasicIconImage serviceIcon = (BasicIconImage) ViewBindings.findChildViewById(rootView, 2131296504);
                        if (serviceIcon != null) {
                            missingId = 2131296518;
                            final Button headerButton = (Button) ViewBindings.findChildViewById(rootView, 2131296518);
                            if (headerButton != null) {
                                missingId = 2131296519;
                                final Button footerButton = (Button) ViewBindings.findChildViewById(rootView, 2131296519);
                                if (footerButton != null) {
                                    missingId = 2131296984;
                                    final BasicIconImage navIcon = (BasicIconImage) ViewBindings.findChildViewById(rootView, 2131296984);
                                    if (navIcon != null) {
                                        missingId = 2131297162;
                                        final BasicIconImage subtitleIcon = (BasicIconImage) ViewBindings.findChildViewById(rootView, 2131297162);
                                        if (subtitleIcon != null) {
                                            missingId = 2131297666;
                                            final LinearLayout localSourceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131297666);
                                            if (localSourceLayout != null) {
                                                missingId = 2131297718;
                                                final LinearLayout databaseLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131297718);
                                                if (databaseLayout != null) {
                                                    missingId = 2131297797;
                                                    if ((MooCategoryFilter) ViewBindings.findChildViewById(rootView, 2131297797) != null) {
                                                        missingId = 2131297920;
                                                        if ((ProgressBar) ViewBindings.findChildViewById(rootView, 2131297920) != null) {
                                                            missingId = 2131298040;
                                                            final RecyclerView shelfList = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131298040);
                                                            if (shelfList != null) {
                                                                missingId = 2131298117;
                                                                final RelativeLayout emptyLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView,
                                                                        2131298117);
                                                                if (emptyLayout != null) {
                                                                    missingId = 2131298593;
                                                                    final TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131298593);
                                                                    if (titleText != null) {
                                                                        missingId = 2131298847;
                                                                        if ((TextView) ViewBindings.findChildViewById(rootView, 2131298847) != null) {
                                                                            // The layout's root must be a RelativeLayout for
                                                                            // this cast. It becomes containerLayout, which the
                                                                            // book settings popup centres on.
                                                                            final RelativeLayout rootLayout = (RelativeLayout) rootView;
                                                                            final LibrarySyncController binding = new LibrarySyncController(0);
                                                                            binding.rootView = rootButton;
                                                                            binding.remoteSource = remoteSourceLayout;
                                                                            binding.service = serviceIcon;
                                                                            binding.headerBinding = headerButton;
                                                                            binding.footerBinding = footerButton;
                                                                            // The icon stored as recyclerView is the one
                                                                            // showMessage switches between the grid, bookcase
                                                                            // and topic images.
                                                                            binding.recyclerView = navIcon;
                                                                            binding.subtitleView = subtitleIcon;
                                                                            binding.localSource = localSourceLayout;
                                                                            binding.database = databaseLayout;
                                                                            binding.countView = shelfList;
                                                                            binding.emptyView = emptyLayout;
                                                                            binding.titleView = titleText;
                                                                            views = binding;
                                                                            containerLayout = rootLayout;

                                                                            // The shelf type is fixed to MARATHON here and
                                                                            // copied to the presenter, so the base class and the
                                                                            // presenter agree on it.
                                                                            bookshelfType = BookshelfType.MARATHON;
                                                                            presenter.bookshelfType = bookshelfType;

                                                                            return rootLayout;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns missingId into a
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the presenter's view keeps it from calling back into a destroyed view.
        presenter.view = null;
        containerLayout = null;
        // Disposes only what was added to this fragment's disposables, not the presenter's own
        // CompositeDisposable.
        disposables.dispose();
        // Callbacks that cast fields of views must not run after this point.
        views = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the shelf every time the fragment resumes, including the first time.
        presenter.refreshBookshelf();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigns the base-class categoryFilterView from the inflated layout.
        categoryFilterView = view.findViewById(R.id.category_filter);

        viewModel = new ViewModelProvider(this, viewModelFactory).get(ShelfViewModel.class);
        filterSubject = PublishSubject.create();

        disposables = new CompositeDisposable();

        // Arguments are mandatory: the campaign id, type, name and book ids all come from them, so
        // a missing bundle throws at once. A missing key only yields null.
        if (getArguments() == null) {
            throw new RuntimeException("data is null");
        } else {
            campaignType = (CampaignType) getArguments().getSerializable("KEY_EVENT_TYPE");
            ((MarathonPresenter) presenter).marathonId = getArguments().getString("KEY_EVENT_ID");
            eventName = getArguments().getString("KEY_EVENT_NAME");
            bookIds = getArguments().getString("KEY_BOOK_IDS");
        }

        // observeViewModel runs once the view model exists. The click listeners that follow all
        // use MenuClickListener, told apart by the codes 0 to 4.
        observeViewModel();
        ((BasicIconImage) views.subtitleView).setOnClickListener(new MenuClickListener(this, 0));
        ((BasicIconImage) views.service).setOnClickListener(new MenuClickListener(this, 4));
        getContext();
        // The column count comes from ImageStore for this context, and GridSpanLookup decides how
        // many columns each position spans.
        gridLayoutManager = new GridLayoutManager(getContext(), ImageStore.getSpanCount(getContext()));
        gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this, 4));
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        ((RecyclerView) views.countView).setLayoutManager(gridLayoutManager);

        ((Button) views.rootView).setOnClickListener(new MenuClickListener(this, 1));
        ((TextView) views.titleView).setText(eventName);
        // The presenter's category is reset first, so the filter read back for setCurrentFilter
        // below is this starting one.
        presenter.onCategoryChanged(new CategoryFilter(0, "", ""));
        categoryFilterView.setDataSource(dataSource);

        categoryFilterView.setVisibility(View.VISIBLE);

        categoryFilterView.setSubject(filterSubject);
        categoryFilterView.setCurrentFilter(presenter.getCategoryFilter());
        categoryFilterView.setBookshelfType(bookshelfType);
        categoryFilterView.setCampaignType(campaignType);
        categoryFilterView.setListId(((MarathonPresenter) presenter).marathonId);

        // loadData runs before currentTag holds the book ids; initialize runs after, with
        // currentTag already set.
        presenter.loadData();
        ((MarathonPresenter) presenter).currentTag = bookIds;
        presenter.initialize();
        // doOnSubscribe runs CategoryConsumer 0 once, when this subscription is made;
        // CategoryConsumer 1 then receives each filter change. A PublishSubject does not replay,
        // so values sent before this line are not delivered to it.
        filterSubject.doOnSubscribe(new CategoryConsumer(this, 0)).subscribe(new CategoryConsumer(this, 1));
        ((LinearLayout) views.localSource).setOnClickListener(new MenuClickListener(this, 2));
        ((LinearLayout) views.database).setOnClickListener(new MenuClickListener(this, 3));
    }

    @Override
    public void setSelectedCount(final int i) {
        // The fixed label gets the count in parentheses when it is nonzero, and the button turns
        // bold. For example, 0 gives the label alone in the default face, and 3 gives the label
        // plus "(3)" in bold.
        String text = "篩選";
        final String count = i == 0 ? "" : "(" + i + ")";
        text = text + count;
        ((Button) views.headerBinding).setText(text);
        ((Button) views.headerBinding).setTypeface(i == 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
    }

    /**
     * Despite the name, this opens the reader for the book's bookItem through the host activity;
     * no dialog appears.
     */
    @Override
    public void showRemoveDialog(final BookItemViewModel book) {
        (((LibraryBaseActivity) getActivity())).openReaderForBook(book.bookItem);
    }

    /**
     * The footer button shows the given text, and the icon depends first on the sort code. Code 0
     * always shows the grid icon; otherwise max 0 shows the bookcase icon and any other max the
     * topic icon. For example, sort code 2 with max 5 shows the topic icon.
     */
    @Override
    public void showMessage(final int max, final String str) {
        ((Button) views.footerBinding).setText(str);
        if(presenter.bookshelfSettings.sorting.code==0){
            ((BasicIconImage) views.recyclerView).setImageResource(R.drawable.icon_nav_grid);
        }else {
            ((BasicIconImage) views.recyclerView).setImageResource(max == 0 ? R.drawable.icon_nav_bookcase : R.drawable.icon_nav_topic);
        }
    }

    /**
     * Opens the per-book settings popup with its delete entry shown and family items for the
     * session user; the installment entry is updated only when the book has extras. selectedBook
     * is set to this book before the popup appears. The popup centres on containerLayout, so
     * onCreateView must have set it.
     */
    @Override
    public void showDocumentAction(final BookFileManager downloadManager, final BookItemViewModel book) {


        final BookSettingPopupWindow popup = new BookSettingPopupWindow(
                (LibraryBaseActivity) getActivity(),
                downloadManager,
                book, this, null);
        popup.setDeleteItemVisible(true);
        popup.setDefaultTitle();
        popup.presenter = this;
        popup.updateFamilyItems(userInfoHolder.user, book);
        if (book.extras != null)
            popup.updateInstallmentVisibility();
        selectedBook = book;
        popup.setAnimationStyle(2131886847);
        popup.showAtCenter(containerLayout);
    }
}
