/*
 * Runs the document shelf screen. onCreateView pulls its dependencies from the AppComponent,
 * builds a DocumentPresenter with this fragment as its view, and registers the presenter on the
 * view lifecycle. It then binds the inflated layout into a LibraryFilterBinding and throws if any
 * required view is absent. onViewCreated gets a ShelfViewModel, observes its results, and sets up
 * the grid list before asking the presenter to loadData and then initialize. From then on the
 * presenter calls back through the DocumentListener methods here to relabel the header, attach
 * adapters and open popups. onDestroyView clears presenter.view and binding, so both are only
 * usable between onCreateView and onDestroyView.
 */
package com.bratatro.mooreader.library.bookshelf.online.document;

import android.view.WindowManager;
import androidx.lifecycle.ViewModelProvider;
import app.library.popup.BookshelfFilterPopup;
import popup.CookieClearCallback;
import app.library.popup.DocumentClickListener;
import app.library.popup.SorterPopupWindow;

import app.sync.DownloadManager;
import app.sync.ImageStore;

import app.reader.BookFileManager;
import app.reader.NetworkMonitor;

import app.support.ReaderUtils;

import app.borrow.MuseumUserState;

import app.reader.ui.ItemPickerSheet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.internal.utils.BookshelfTypesUtils;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.BookSettingItemView;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;
import com.bratatro.mooreader.widget.BatchBar;
import com.bratatro.mooservice.model.MooFamilyMember;

import app.bookshelf.ui.BaseBookshelfFragment;

import app.binding.FilterBarBinding;
import app.binding.LibraryFilterBinding;

import app.bookshelf.GridSpanLookup;
import app.bookshelf.ShelfViewModel;

import app.bookshelf3.DismissHandler;

import app.borrow2.DismissFragmentListener;

import androidx.appcompat.app.AlertDialog;

import app.di.AppComponent;

import helpers.FragmentTransactions;

import compat.ContextDrawableCompat;

import app.book.model.BookItemViewModel;

import app.account.SessionManager;

import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;

import app.bookshelf.db.BookshelfDao;

import app.db.BookDataStore;

import app.library2.ServiceRegistry;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import app.viewmodel.ViewModelFactory;

import app.bookshelf6.BatchMenuListener;
import app.bookshelf6.Refreshable;

import app.bookshelf7.BookshelfAdapter2;

import document.DocumentResultCallback;
import document.DocumentListener;
import document.DocumentMenuClickListener;

import logging.Logger2;

public class DocumentFragment extends BaseBookshelfFragment implements DocumentListener, AdapterView.OnItemClickListener, View.OnClickListener, BatchMenuListener, Refreshable, CookieClearCallback {

    /**
     * Assigned at the end of onCreateView and nulled in onDestroyView, so every method that
     * touches it must run while the view exists.
     */
    public LibraryFilterBinding binding;

    /**
     * Factory that onViewCreated hands to ViewModelProvider to obtain the ShelfViewModel; it has
     * to be set in onCreateView first.
     */
    public ViewModelFactory settings;
    /**
     * Its isDocActivated() answer decides whether setSelectAllState shows the filter bar or
     * sortListOne.
     */
    public UserPreferenceStore presenter2;
    /**
     * One shared callback (mode 0) that setFilter installs as the listener on every adapter it
     * attaches.
     */
    public final DocumentResultCallback clickListener = new DocumentResultCallback(this, 0);

    /**
     * Jumps the result list back to its first item each time fresh content is ready.
     */
    @Override
    public final void onContentReady() {
        ((RecyclerView) binding.resultList).scrollToPosition(0);
    }

    /**
     * Both observers are tied to the view lifecycle owner, so they stop with the view; new
     * observer objects are made per call, and onViewCreated calls this once per view.
     */
    @Override
    public final void observeViewModel() {
        viewModel.removeResult.observe(getViewLifecycleOwner(), new DocumentResultCallback(this, 3));
        viewModel.documentResult.observe(getViewLifecycleOwner(), new DocumentResultCallback(this, 4));
    }

    /**
     * Sets the sort button's label and icon. A sorting code of 0 always gets the neutral sort icon
     * whatever position is; any other code shows descending for position 0 and ascending
     * otherwise, e.g. code 2 with position 0 gives ic_sort_desc.
     */
    @Override
    public final void showMessage(int position, String message) {
        ((Button) binding.contentLayout).setText(message);
        if (presenter.bookshelfSettings.sorting.code == 0) {
            ((BasicIconImage) binding.iconFirst).setImageResource(R.drawable.ic_sort);
        } else {
            ((BasicIconImage) binding.iconFirst).setImageResource(
                    (position == 0)
                            ? R.drawable.ic_sort_desc : R.drawable.ic_sort_asc);
        }

    }

    /**
     * Nests the select_books string inside the selection_cancelled_format string and shows it
     * through the one-argument showMessage.
     */
    @Override
    public final void resetSelection() {
        showMessage(getString(R.string.selection_cancelled_format, getString(R.string.select_books)));
    }

    /**
     * Puts the drop-down toolbar back in its normal state by rebinding it with mode 1.
     */
    @Override
    public final void exitEditMode() {
        DropDownToolbar toolbar = dropDownToolbar;
        // getClass() throws NullPointerException here if userInfoHolder is unset, before the
        // toolbar is touched.
        userInfoHolder.getClass();
        BookshelfTypesUtils.bindDropDownToolbar(toolbar, 1);
    }

    @Override
    public final void showConfirmDialog() {
        // The null last argument means the dialog carries no action beyond its OK button.
        showConfirm(
            getString(R.string.bookshelf_confirm_title),
            getString(R.string.bookshelf_confirm_message),
            getString(R.string.dialog_ok),
            null
        );
    }

    /**
     * The presenter enters select mode before the bar becomes visible, so the bar never shows
     * while taps still open documents.
     */
    @Override
    public final void startBatchMode(BatchBar batchBar) {
        presenter.setSelectMode(true);
        batchBar.setVisibility(View.VISIBLE);
    }

    /**
     * The document shelf ignores this call.
     */
    @Override
    public final void showFamilyMembers(ArrayList list, MooFamilyMember member) {
    }

    @Override
    public final void setFilter(BookshelfAdapter2 booksAdapter) {
        ((RecyclerView) binding.resultList).setAdapter(booksAdapter);
        // Each newly attached adapter reports item events through the shared clickListener.
        booksAdapter.listener = this.clickListener;
    }

    /**
     * Opens the filter popup for this shelf type and user, anchored at resetButton. The fragment
     * serves as both its click listener and its presenter, and dismissal goes to DismissHandler
     * mode 28.
     */
    @Override
    public final void applySettings(BookshelfSetting setting) {
        BookshelfFilterPopup sorter = new BookshelfFilterPopup(
                getContext(),
                this.bookshelfType,
                this.userInfoHolder.user
        );
        sorter.clickListener = this;
        sorter.presenter = this;
        sorter.setting = setting;
        sorter.dismissListener = new DismissHandler(this, 28);
        // The setting is stored on the popup and also applied, so the popup opens showing the
        // current filter state.
        sorter.applySetting(setting);
        sorter.setAnimationStyle(R.style.SorterPopupAnimation);
        sorter.showAtLocation((Button) this.binding.resetButton, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Shows a picker listing the document_add_options string array; the chosen entry comes back
     * through DocumentResultCallback mode 2.
     */
    public final void showSortDialog() {
        new ItemPickerSheet(
            null,
            getContext().getResources().getStringArray(R.array.document_add_options),
            new DocumentResultCallback(this, 2),
            false,
            false
        ).show(((LibraryBaseActivity) getActivity()).getSupportFragmentManager(), "");
    }

    /**
     * Builds a full-screen dialog from dialog_document_about whose two text views follow links
     * when tapped.
     */
    public final void showAboutDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_document_about, null);
            ((TextView)view.findViewById(R.id.tv_about_text_a)).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView)view.findViewById(R.id.tv_about_text_b)).setMovementMethod(LinkMovementMethod.getInstance());
            // The content view must be on the builder before create(), or the dialog is built
            // without it.
            builder.setView(view);
            AlertDialog dialog = builder.create();
            dialog.show();
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // shows; the window is then stretched to fill the screen in both directions.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // The icon's click goes to DismissFragmentListener holding the dialog, which is how
            // this dialog offers a way out.
            view.findViewById(R.id.unlimited_category_icon).setOnClickListener(
                    new DismissFragmentListener(dialog, 1));
        } catch (Exception e) {
            // Any exception while building or showing the dialog ends here; only a log call
            // follows and nothing reaches the caller.
            e.toString();
            Logger2.logInfo();
        }
    }

    /**
     * Opens the centred remove/cloud popup for one document. It checks whether the document is in
     * the cloud and whether a local copy exists, relabels the cloud entry to match, and shows the
     * local-removal entry only when both hold. Example: a downloaded file that is not in the cloud
     * gets the add-to-cloud label and no local entry.
     */
    @Override
    public final void showDocumentAction(BookItemViewModel bookItem) {
        // The cast assumes presenter is the DocumentPresenter built in onCreateView; any other
        // presenter type throws ClassCastException.
        BaseBookshelfPresenter documentPresenter = (DocumentPresenter) this.presenter;
        boolean isInShelf = documentPresenter.libraryRepository.downloads.isBookInCloud(bookItem.bookId);
        int bookCount = documentPresenter.itemRepository.findBookLocation(bookItem.bookItem.getBookDirectory());
        // A non-zero findBookLocation result counts as a local file being present.
        boolean hasLocalFile = bookCount != 0;

        Logger2.logDebug();
        Logger2.logDebug();

        // The popup is built against presenter.view, which onDestroyView nulls; getClass() makes a
        // cleared view fail at once rather than later inside the popup.
        DocumentFragment fragment = (DocumentFragment) (DocumentListener) documentPresenter.view;
        fragment.getClass();
        Activity activity = fragment.getActivity();
        SorterPopupWindow sorter = new SorterPopupWindow();
        FilterBarBinding popupBinding = FilterBarBinding.inflate(activity.getLayoutInflater());
        sorter.binding = popupBinding;
        sorter.anchor = fragment;
        sorter.setContentView((RelativeLayout) popupBinding.root);
        // -2 is WRAP_CONTENT, so the popup sizes itself to the inflated bar.
        sorter.setWidth(-2);
        sorter.setHeight(-2);
        sorter.setAnimationStyle(android.R.style.Animation);
        // Focusable and outside-touchable with a transparent background set, so a tap outside the
        // popup dismisses it.
        sorter.setFocusable(true);
        sorter.setTouchable(true);
        sorter.setOutsideTouchable(true);
        sorter.setBackgroundDrawable(ContextDrawableCompat.getDrawable(activity, android.R.color.transparent));

        ((BookSettingItemView) ((FilterBarBinding) sorter.binding).removeLocalItem).setOnClickListener(new DocumentClickListener(sorter, bookItem, 0));
        ((BookSettingItemView) ((FilterBarBinding) sorter.binding).removeCloudItem).setOnClickListener(new DocumentClickListener(sorter, bookItem, 1));
        // Each entry receives the popup and the document item, with mode 0 for the local entry and
        // 1 for the cloud entry.
        sorter.setOnDismissListener(new DismissHandler(sorter, 9));
        // Stores the cloud check result on the popup, alongside the label chosen below.
        sorter.bound = isInShelf;

        if(isInShelf) {
            ((BookSettingItemView)((FilterBarBinding) sorter.binding).removeCloudItem).setText(R.string.remove_cloud_doc);
        } else {
            ((BookSettingItemView)((FilterBarBinding) sorter.binding).removeCloudItem).setText(R.string.add_cloud_doc);
        }
        // The local-removal option only applies to a downloaded document that is still in the shelf
        ((BookSettingItemView)((FilterBarBinding) sorter.binding).removeLocalItem).setVisibility(
                (hasLocalFile && isInShelf) ? View.VISIBLE : View.GONE
        );

        // Centred over the fragment's root layout.
        sorter.showAtLocation(fragment.containerLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Enters batch mode first, then closes the menu, and only then sets up the batch bar's
     * contents.
     */
    @Override
    public final void onMenuShown(SystemMenuPopupWindow menu, BatchBar batchBar) {
        startBatchMode(batchBar);
        menu.dismiss();
        setupBatchBar(batchBar);
    }

    @Override
    public final void onRefresh() {
        // Re-applies the presenter's current settings unchanged, with both flags set to true.
        resetFilters(this.presenter.bookshelfSettings, true, true);
    }

    @Override
    public final void onBatchCancelled() {
        // Select mode is turned off even when no batch bar exists.
        presenter.setSelectMode(false);
        // batchBar is null if batch mode never started or after onDestroyView.
        if (batchBar != null) {
            batchBar.setSelectMode(0);
            batchBar.setVisibility(View.GONE);
        }
    }

    /**
     * With select true, it only hides sortListTwo and leaves everything else as it was. With
     * false, it shows sortListTwo, wires the header and confirm button, and shows exactly one of
     * the filter bar or sortListOne. Example: false with documents activated gives filter bar
     * visible and sortListOne gone.
     */
    @Override
    public final void setSelectAllState(boolean select) {
        this.binding.sortListTwo.setVisibility(select ? View.GONE : View.VISIBLE);
        if (select) {
            return;
        }
        ((LinearLayout) this.binding.includedHeader).setOnClickListener(new DocumentMenuClickListener(this, 4));
        ((Button) this.binding.confirmButton).setOnClickListener(new DocumentMenuClickListener(this, 5));
        if (this.presenter2.isDocActivated()) {
            ((LinearLayout) this.binding.includedFilterBar).setVisibility(View.VISIBLE);
            this.binding.sortListOne.setVisibility(View.GONE);
            return;
        }
        ((LinearLayout) this.binding.includedFilterBar).setVisibility(View.GONE);
        this.binding.sortListOne.setVisibility(View.VISIBLE);
    }

    /**
     * Editing is not toggled on this shelf; the call does nothing.
     */
    @Override
    public final void setEditable(boolean editable) {
    }

    /**
     * This two-argument form does nothing; the one-argument showDocumentAction builds the popup.
     */
    @Override
    public final void showDocumentAction(BookFileManager fileManager, BookItemViewModel bookItem) {
    }

    /**
     * A document's popup (DocumentPresenter.onItemLongPress): its delete entry offers the removal
     * choices, this device or the cloud.
     */
    @Override
    public final void onRemoveFromShelf(BookItemViewModel bookItem) {
        showDocumentAction(bookItem);
    }

    /**
     * Resolves services from the AppComponent, creates the presenter, and inflates and binds the
     * layout. The presenter is created with getActivity(), so the fragment must already be
     * attached.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AppComponent component = getComponent();
        userInfoHolder = (SessionManager) component.sessionManagerProvider.get();
        sortHelper = (BookshelfDao) component.bookshelfDaoProvider.get();
        bookDataManager = (BookDataStore) component.bookDataStoreProvider.get();
        final MuseumUserState museumUserState = (MuseumUserState) component.museumUserStateProvider.get();
        viewHolderFactory = component.createViewModelFactory();
        bookshelfDecoration = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        this.settings = component.createViewModelFactory();
        this.presenter2 = (UserPreferenceStore) component.userPreferenceStoreProvider.get();

        BookshelfDao itemRepository = (BookshelfDao) component.bookshelfDaoProvider.get();
        NetworkMonitor networkMonitor = (NetworkMonitor) component.networkMonitorProvider.get();
        DownloadManager libraryRepository = (DownloadManager) component.downloadManagerProvider.get();
        BookFileManager fileManager = (BookFileManager) component.bookFileManagerProvider.get();
        BookDataStore libraryRepository2 = (BookDataStore) component.bookDataStoreProvider.get();

        ServiceRegistry cAccess = (ServiceRegistry) component.serviceRegistryProvider.get();
        BookshelfSettingStore settingStore = (BookshelfSettingStore) component.settingStoreProvider.get();

        // A fresh CompositeDisposable per view; the presenter owns it and disposes it on
        // ON_DESTROY.
        CompositeDisposable disposable = new CompositeDisposable();
        SessionManager user = (SessionManager) component.sessionManagerProvider.get();
        presenter = new DocumentPresenter(getActivity(), this, itemRepository, libraryRepository, fileManager, libraryRepository2, cAccess, settingStore, disposable, user);
        // Because the presenter observes the view lifecycle rather than the fragment's, its
        // ON_DESTROY handler runs each time the view is destroyed.
        getViewLifecycleOwner().getLifecycle().addObserver(this.presenter);
        View inflate = inflater.inflate(R.layout.fragment_document, container, false);
        // Each lookup below first stores the id it is about to check in i, so if any required view
        // is absent the exception names that id. Example: with btn_trail_sort missing, i holds
        // R.id.btn_trail_sort when the loop falls through.
        int i = R.id.shelf_header_layout;
        if (((RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.shelf_header_layout)) != null) {
            i = R.id.btn_shelf_select;
            Button button = (Button) ReaderUtils.findViewByIdRecursive(inflate, R.id.btn_shelf_select);
            if (button != null) {
                i = R.id.btn_shelf_filter;
                Button button2 = (Button) ReaderUtils.findViewByIdRecursive(inflate, R.id.btn_shelf_filter);
                if (button2 != null) {
                    i = R.id.btn_trail_sort;
                    Button button3 = (Button) ReaderUtils.findViewByIdRecursive(inflate, R.id.btn_trail_sort);
                    if (button3 != null) {
                        i = R.id.iv_trail_sort;
                        BasicIconImage basicIconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.iv_trail_sort);
                        if (basicIconImage != null) {
                            i = R.id.iv_shelf_menu;
                            BasicIconImage basicIconImage2 = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.iv_shelf_menu);
                            if (basicIconImage2 != null) {
                                i = R.id.iv_shelf_search;
                                BasicIconImage basicIconImage3 = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, R.id.iv_shelf_search);
                                if (basicIconImage3 != null) {
                                    i = R.id.list_item_icon;
                                    LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.list_item_icon);
                                    if (linearLayout != null) {
                                        i = R.id.ll_doc_row_b;
                                        LinearLayout linearLayout2 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.ll_doc_row_b);
                                        if (linearLayout2 != null) {
                                            i = R.id.ll_doc_row_c;
                                            LinearLayout linearLayout3 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.ll_doc_row_c);
                                            if (linearLayout3 != null) {
                                                i = R.id.ll_doc_row_d;
                                                LinearLayout linearLayout4 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.ll_doc_row_d);
                                                if (linearLayout4 != null) {
                                                    i = R.id.ll_shelf_filter;
                                                    LinearLayout linearLayout5 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.ll_shelf_filter);
                                                    if (linearLayout5 != null) {
                                                        i = R.id.ll_trail_sort;
                                                        LinearLayout linearLayout6 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.ll_trail_sort);
                                                        if (linearLayout6 != null) {
                                                            i = R.id.recyclerView;
                                                            RecyclerView recyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(inflate, R.id.recyclerView);
                                                            if (recyclerView != null) {
                                                                i = R.id.tv_doc_text_a;
                                                                // tv_doc_text_a, tv_doc_text_b, toolbar and
                                                                // tv_shelf_title only need to exist; they are not
                                                                // passed into the binding.
                                                                if (((TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.tv_doc_text_a)) != null) {
                                                                    i = R.id.tv_doc_text_b;
                                                                    if (((TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.tv_doc_text_b)) != null) {
                                                                        i = R.id.toolbar;
                                                                        if (((DropDownToolbar) ReaderUtils.findViewByIdRecursive(inflate, R.id.toolbar)) != null) {
                                                                            if (((TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.tv_shelf_title)) != null) {
                                                                                // The inflated root must be a RelativeLayout; it
                                                                                // becomes both binding.rootView and containerLayout.
                                                                                RelativeLayout relativeLayout2 = (RelativeLayout) inflate;
                                                                                this.binding = new LibraryFilterBinding(
                                                                                    relativeLayout2,
                                                                                    button,
                                                                                    button2,
                                                                                    button3,
                                                                                    basicIconImage,
                                                                                    basicIconImage2,
                                                                                    basicIconImage3,
                                                                                    linearLayout,
                                                                                    linearLayout2,
                                                                                    linearLayout3,
                                                                                    linearLayout4,
                                                                                    linearLayout5,
                                                                                    linearLayout6,
                                                                                    recyclerView
                                                                                );
                                                                                this.containerLayout = relativeLayout2;
                                                                                this.dropDownToolbar = (DropDownToolbar) relativeLayout2.findViewById(R.id.toolbar);
                                                                                // The DOCUMENT type goes to both the fragment and
                                                                                // the presenter before onViewCreated starts any
                                                                                // presenter work.
                                                                                BookshelfType document = this.bookshelfType = BookshelfType.DOCUMENT;
                                                                                this.presenter.bookshelfType = document;
                                                                                this.presenter2.isDocActivated();
                                                                                return (RelativeLayout) this.binding.rootView;
                                                                            }
                                                                            i = R.id.tv_shelf_title;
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
        // Reached only when a lookup returned null; i then holds that view's id, and its resource
        // name goes into the message.
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // References to the destroyed view are released here. The presenter keeps no path back
        // into the old layout, and the batch bar stops calling its listener.
        super.onDestroyView();
        presenter.view = null;
        containerLayout = null;
        if (batchBar != null) {
            batchBar.listener = null;
            batchBar = null;
        }
        binding = null;
    }

    /**
     * Routes the tap through presenter.view, which is this fragment while its view exists.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        ((BaseBookshelfFragment) presenter.view).onItemClicked(pos);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewModelFactory factory = this.settings;
        // The view model has to exist before observeViewModel reads its LiveData fields.
        this.viewModel = new ViewModelProvider(
                this,
                factory
        ).get(ShelfViewModel.class);
        observeViewModel();
        dropDownToolbar.setOnTitleItemSelectedListener(this);
        exitEditMode();
        getContext();
        // The column count comes from the current context, and the span lookup (mode 7) decides
        // how many columns each item takes.
        int columnCount = ImageStore.getColumnCount(getContext());
        (this.gridLayoutManager = new GridLayoutManager(getContext(), columnCount)).setSpanSizeLookup(new GridSpanLookup(this, 7));
        this.gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        ((RecyclerView) this.binding.resultList).setLayoutManager(this.gridLayoutManager);
        // loadData fills presenter.bookshelfSettings from saved preferences before initialize()
        // runs.
        presenter.loadData();
        presenter.initialize();
        ((BasicIconImage) this.binding.iconSecond).setOnClickListener(new DocumentMenuClickListener(this, 0));
        ((BasicIconImage) this.binding.iconThird).setOnClickListener(new DocumentMenuClickListener(this, 1));
        ((LinearLayout) this.binding.categoryFilter).setOnClickListener(new DocumentMenuClickListener(this, 2));
        ((LinearLayout) this.binding.dropDownToolbar).setOnClickListener(new DocumentMenuClickListener(this, 3));
    }

    /**
     * Labels the filter button with a fixed prefix plus a count. With 0 the label is just the
     * prefix in the default typeface; with 3 the prefix is followed by formatCount(3, "(", ")")
     * and the text turns bold.
     */
    @Override
    public final void setSelectedCount(int count) {
        StringBuilder sb = new StringBuilder();
        sb.append("篩選");
        sb.append(count == 0 ? "" : FragmentTransactions.formatCount(count, "(", ")"));
        ((Button) this.binding.resetButton).setText(sb.toString());
        ((Button) this.binding.resetButton).setTypeface(count == 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
    }

    /**
     * Opens the tapped document in the reader through the hosting LibraryBaseActivity;
     * DocumentPresenter.onItemClick ends here when a tap neither starts nor cancels a download.
     */
    @Override
    public final void showRemoveDialog(BookItemViewModel remItem) {
        ((LibraryBaseActivity) getActivity()).openReaderForBook(remItem.bookItem);
    }

    /**
     * Shows the text as an error confirm dialog, not a toast; the presenter sends
     * OutOfStorageException messages through it.
     */
    @Override
    public final void showToast(String toast) {
        showConfirm(
                getString(R.string.bookshelf_error_title),
                toast,
                getString(R.string.dialog_ok),
                null
        );
    }

    @Override
    public final String getSimpleClassName() {
        return "DocumentFragment";
    }

    /**
     * Opens the sort popup at the sort button, preselecting position together with the stored sort
     * order (offset) that loadData reads.
     */
    @Override
    public final void showProgress(int position) {
        Context ctx = getContext();
        BookshelfType bookshelfType = this.bookshelfType;
        userInfoHolder.getClass();
        SorterPopupWindow sorter = new SorterPopupWindow(ctx, bookshelfType);
        sorter.anchor = this;
        sorter.selectOption(position, presenter.bookshelfSettings.offset);
        sorter.setAnimationStyle(R.style.SorterPopupAnimation);
        sorter.showAtLocation((Button) this.binding.contentLayout, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Four removal kinds, declared in ordinal order LOCAL, CLOUD, BOTH, LOCAL_COMPLETE.
     */
    public enum RemoveDocumentType {
        LOCAL,
        CLOUD,
        BOTH,
        LOCAL_COMPLETE
    }
}
