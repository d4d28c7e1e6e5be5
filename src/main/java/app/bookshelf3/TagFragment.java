/*
 * Shows a bookshelf of tags and links its views to a TagPresenter. onCreateView takes dependencies
 * from the app component, creates the presenter with this fragment as its view, and binds the
 * inflated layout into a LibrarySyncController holder. onActivityCreated then sets up the toolbar,
 * the grid and the adapter, and asks the presenter to load data. The presenter drives the screen
 * through the BookshelfScreen methods. showProgress opens a sort popup; closing it reloads the
 * list through DismissHandler, and onClick passes a sort key to the presenter. views exists only
 * between onCreateView and onDestroyView.
 */
package app.bookshelf3;

import app.account.SessionManager;
import app.bookshelf.GridSpanLookup;
import app.bookshelf.ItemClickListener;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf4.ActionClickListener;
import app.bookshelf6.BookshelfScreen;
import app.bookshelf7.BookshelfAdapter2;
import app.binding.IconThreeSorterBinding;
import app.binding.LibrarySyncController;
import app.borrow.MuseumUserState;
import app.book.model.BookItemViewModel;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.library.popup.ItemClickPopup;
import app.library2.ServiceRegistry;
import app.listener.SorterOptionListener;
import app.observer.ShelfAdapter;
import app.reader.BookArchiver;
import app.reader.BookFileManager;
import app.reader.NetworkMonitor;
import app.sync.DownloadManager;
import app.sync.ImageStore;
import app.sync3.SyncController;
import app.support.ReaderUtils;
import app.viewmodel.ViewModelFactory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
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

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.online.tag.TagPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;
import com.bratatro.mooreader.library.internal.utils.BookshelfTypesUtils;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.views.Component.DropDownToolbar;
import com.bratatro.mooreader.ui.views.SorterOptionView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class TagFragment extends BaseBookshelfFragment implements View.OnClickListener, BookshelfScreen {
	/**
	 * Holds the bound views in generically typed fields, so each use casts to the real type. For
	 * example, countView is the RecyclerView, emptyView the toolbar and rootView the Button.
	 */
	public LibrarySyncController views;
	public ViewModelFactory viewModelFactory;
	/**
	 * Set in onCreateView from the component's user-preference provider.
	 */
	public UserPreferenceStore presenterFactory;

	@Override
	public final void applySettings(BookshelfSetting setting) {}

	@Override
	public final void onContentReady() {
		((RecyclerView) views.countView).scrollToPosition(0);
	}

	@Override
	public final void observeViewModel() {
		throw null;
	}

	@Override
	public final void setEditable(boolean isEditable) {}

	/**
	 * Sets the message text on the Button. The icon is one of two drawables, picked by whether
	 * messageId is 0.
	 */
	@Override
	public final void showMessage(int messageId, String message) {
		((Button) views.rootView).setText(message);
		((BasicIconImage) views.service).setImageResource(messageId == 0 ? 2131231174 : 2131231175);
	}

	@Override
	public final void exitEditMode() {
		BookshelfTypesUtils.bindDropDownToolbar(((DropDownToolbar) views.emptyView), 4);
	}

	/**
	 * The two views switch in opposite ways: true shows the remoteSource layout and hides the
	 * title, and false does the reverse.
	 */
	@Override
	public final void setSelectAllState(boolean isSelectAll) {
		((LinearLayout) views.remoteSource).setVisibility(isSelectAll ? View.VISIBLE : View.GONE);
		((TextView) views.titleView).setVisibility(isSelectAll ? View.GONE : View.VISIBLE);

	}

	@Override
	public final void setFilter(BookshelfAdapter2 adapter) {

	}

	@Override
	public final void setSelectedCount(int count) {

	}

	@Override
	public final void setBatchEnabled(boolean isEnabled) {

		((RelativeLayout) views.subtitleView).setVisibility(isEnabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void showDocumentAction(BookFileManager documentStore, BookItemViewModel book) {

			// Requires the host activity to be a LibraryBaseActivity. The popup is centred over
			// containerLayout, which is set in onCreateView and cleared in onDestroyView.
			BookSettingPopupWindow popup = new BookSettingPopupWindow((LibraryBaseActivity) getActivity(), documentStore, book, this, null);
			popup.setDefaultTitle();
			popup.setAnimationStyle(2131886847);
			popup.showAtCenter(containerLayout);

	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		// The order matters here. The toolbar gets its listener and its initial binding, the grid
		// and adapter are attached, and only then does the presenter load and initialize.
		super.onActivityCreated(savedInstanceState);

		BookshelfViewModel viewModel = new ViewModelProvider(this, viewModelFactory)
				.get(BookshelfViewModel.class);

		((DropDownToolbar) views.emptyView).setOnTitleItemSelectedListener(new ItemClickListener(this, 2));

		exitEditMode();

		LibraryBaseActivity activity = (LibraryBaseActivity) getActivity();
		// The column count comes from ImageStore for the current context. The span lookup then
		// decides how many of those columns each item takes.
		gridLayoutManager = new GridLayoutManager(getContext(), ImageStore.getColumnCount(getContext()));
		gridLayoutManager.setSpanSizeLookup(new GridSpanLookup(this, 1));
		((RecyclerView) views.countView).setLayoutManager(gridLayoutManager);

		TagPresenter presenter = (TagPresenter) this.presenter;
		presenter.getClass();
		// Builds an empty grid-style adapter and points its handler back at the presenter. It is
		// assigned before loadData runs.
		ShelfAdapter shelfAdapter = new ShelfAdapter(3);
		shelfAdapter.listener = "";
		shelfAdapter.style = BookshelfStyle.GRID;
		shelfAdapter.items = new ArrayList();
		presenter.adapter = shelfAdapter;
		presenter.adapter.handler = presenter;
		((RecyclerView) ((TagFragment) presenter.view).views.countView).setAdapter(presenter.adapter);

		presenter.loadData();
		presenter.initialize();
	}

	@Override
	public final void showProgress(int delegate) {
		Context context = getContext();
		ItemClickPopup popup = new ItemClickPopup(context, 1);

		popup.active = false;
		View view = ((Activity) context).getLayoutInflater().inflate(2131493231, null, false);
		int i = 2131296503;
		BasicIconImage iconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, 2131296503);
        if (iconImage != null) {
			i = 2131297478;
			SorterOptionView date_uploaded = (SorterOptionView) ReaderUtils.findViewByIdRecursive(view, 2131297478);
            if (date_uploaded != null) {
				i = 2131297499;
				SorterOptionView title = (SorterOptionView) ReaderUtils.findViewByIdRecursive(view, 2131297499);
                if (title != null) {
					i = 2131297500;
					SorterOptionView others = (SorterOptionView) ReaderUtils.findViewByIdRecursive(view, 2131297500);
                    if (others != null) {
						i = 2131298306;
                        if ((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298306) != null) {
                        	RelativeLayout relativeLayout = (RelativeLayout) view;
							IconThreeSorterBinding binding = new IconThreeSorterBinding(relativeLayout, iconImage, date_uploaded, title, others);
							popup.tag = binding;
							popup.setContentView(relativeLayout);
							popup.setWidth(-1);
							popup.setHeight(-1);
							popup.setFocusable(true);
							popup.setTouchable(true);
							popup.setOutsideTouchable(true);
							popup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap)null));
							// One listener is shared by all three sort options.
							SorterOptionListener listener = new SorterOptionListener(popup, 12);
							((IconThreeSorterBinding) popup.tag).firstSorterOption.setExternalListener(listener);
							((IconThreeSorterBinding) popup.tag).secondSorterOption.setExternalListener(listener);
							((IconThreeSorterBinding) popup.tag).thirdSorterOption.setExternalListener(listener);
							// There are two layers here. The platform calls DismissHandler(popup,
							// 12), which clears popup.tag and then calls popup.dismissListener.
							// That listener is set below to DismissHandler(this, 0), which reloads
							// this fragment's list.
							popup.setOnDismissListener(new DismissHandler(popup, 12));
							((IconThreeSorterBinding) popup.tag).iconImage.setOnClickListener(new ActionClickListener(popup, 6));
							popup.clickHandler = this;
							// When this offset is non-zero, the highlighted option is shown in
							// reverse order.
							int sortOrder = presenter.bookshelfSettings.offset;
							// Mark the currently selected sort option and its direction
							switch (delegate) {
								case 0: {
									((IconThreeSorterBinding) popup.tag).thirdSorterOption.setActivated(true);
									((IconThreeSorterBinding) popup.tag).thirdSorterOption.setReverseOrder(sortOrder != 0);
									((IconThreeSorterBinding) popup.tag).thirdSorterOption.updateViews();
									break;
								}
								case 1: {
									((IconThreeSorterBinding) popup.tag).firstSorterOption.setActivated(true);
									((IconThreeSorterBinding) popup.tag).firstSorterOption.setReverseOrder(sortOrder != 0);
									((IconThreeSorterBinding) popup.tag).firstSorterOption.updateViews();
									break;
								}
								case 2: {
									((IconThreeSorterBinding) popup.tag).secondSorterOption.setActivated(true);
									((IconThreeSorterBinding) popup.tag).secondSorterOption.setReverseOrder(sortOrder != 0);
									((IconThreeSorterBinding) popup.tag).secondSorterOption.updateViews();
									break;
								}
							}
							popup.dismissListener = new DismissHandler(this, 0);
							popup.setAnimationStyle(2131886858);
							// Width and height of -1 (match parent) make the popup fill the
							// window, placed at 0,0 in the Button's window.
							popup.showAtLocation((Button)views.rootView, 0, 0, 0);
							return;
						}
					}
				}
   			}
		} 
		// Reached only when a lookup returned null. At that point i holds that view's id, and the
		// message shows its resource name.
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
	}

	@Override
	public final void onClick(View touchTarget) {
		// The flag is set for every click, even when the id matches no case below.
		presenter.loadingFlag = true;
		// These are the same three ids that showProgress binds, and each maps to the delegate
		// value that highlights it. For example, 2131297478, the first option, sends key 1, and
		// showProgress(1) marks the first option. The view's tag must be an Integer.
		switch (touchTarget.getId()) {
			case 2131297478: {
	
				presenter.setTagSorting(1, (Integer) touchTarget.getTag());
				break;
			}
			case 2131297499: {
				
				presenter.setTagSorting(2, (Integer) touchTarget.getTag());
				break;
			}
			case 2131297500: {
                
				presenter.setTagSorting(0, (Integer) touchTarget.getTag());
				break;
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		AppComponent component = getComponent();
		userInfoHolder = (SessionManager) component.sessionManagerProvider.get();
		sortHelper = (BookshelfDao) component.bookshelfDaoProvider.get();
		bookDataManager = (BookDataStore) component.dbProvider.get();
		MuseumUserState museumUserState = (MuseumUserState) component.museumUserStateProvider.get();
		viewHolderFactory = component.createViewModelFactory();
		bookshelfDecoration = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
		presenterFactory = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
		viewModelFactory = component.createViewModelFactory();
		BookshelfDao bookshelfDao = (BookshelfDao) component.bookshelfDaoProvider.get();
		BookArchiver bookArchiver = (BookArchiver) component.bookArchiverProvider.get();
		DownloadManager downloadManager = (DownloadManager) component.downloadManagerProvider.get();
		BookFileManager bookFileManager = (BookFileManager) component.bookFileManagerProvider.get();
		BookDataStore bookDataStore = (BookDataStore) component.dbProvider.get();
		NetworkMonitor networkMonitor = (NetworkMonitor) component.networkMonitorProvider.get();
		ServiceRegistry serviceRegistry = (ServiceRegistry) component.serviceRegistryProvider.get();
		SyncController syncController = (SyncController) component.syncControllerProvider.get();
		BookshelfSettingStore settingStore = (BookshelfSettingStore) component.settingStoreProvider.get();
		CompositeDisposable disposable = new CompositeDisposable();
		SessionManager sessionManager = (SessionManager) component.sessionManagerProvider.get();
		presenter = new TagPresenter(getActivity(), this, bookshelfDao, downloadManager, bookFileManager, bookDataStore, serviceRegistry, settingStore, disposable, sessionManager);
		// Ties the presenter to the view lifecycle, not the fragment lifecycle.
		getViewLifecycleOwner().getLifecycle().addObserver(this.presenter);

		View view = inflater.inflate(2131493064, parent, false);
		int i = 2131296456;
		LinearLayout remoteSourceLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(view, 2131296456);
		if (remoteSourceLayout != null) {
			i = 2131296460;
			// This view and the ProgressBar below are only checked for presence and are never
			// stored in the holder.
			if ((RelativeLayout) ReaderUtils.findViewByIdRecursive(view, 2131296460) != null) {
				i = 2131296661;
				Button rootButton = (Button) ReaderUtils.findViewByIdRecursive(view, 2131296661);
				if (rootButton != null) {
					i = 2131296991;
					BasicIconImage serviceImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, 2131296991);
					if (serviceImage != null) {
						i = 2131297059;
						BasicIconImage headerImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, 2131297059);
						if (headerImage != null) {
							i = 2131297162;
							BasicIconImage footerImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, 2131297162);
							if (footerImage != null) {
								i = 2131297184;
								BasicIconImage recyclerImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, 2131297184);
								if (recyclerImage != null) {
									i = 2131297718;
									LinearLayout localSourceLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(view, 2131297718);
									if (localSourceLayout != null) {
										i = 2131297920;
										if ((ProgressBar) ReaderUtils.findViewByIdRecursive(view, 2131297920) != null) {
											i = 2131298117;
											RelativeLayout subtitleLayout = (RelativeLayout) ReaderUtils.findViewByIdRecursive(view, 2131298117);
											if (subtitleLayout != null) {
												i = 2131298135;
												RecyclerView countRecyclerView = (RecyclerView) ReaderUtils.findViewByIdRecursive(view, 2131298135);
												if (countRecyclerView != null) {
													i = 2131298779;
													DropDownToolbar toolbar = (DropDownToolbar) ReaderUtils.findViewByIdRecursive(view, 2131298779);
													if (toolbar != null) {
														i = 2131298854;
														TextView titleText = (TextView) ReaderUtils.findViewByIdRecursive(view, 2131298854);
														if (titleText != null) {
															RelativeLayout rootLayout = (RelativeLayout) view;
															LibrarySyncController root = new LibrarySyncController(0);
															root.database = rootLayout;
															root.remoteSource = remoteSourceLayout;
															root.rootView = rootButton;
															root.service = serviceImage;
															root.headerBinding = headerImage;
															root.footerBinding = footerImage;
															root.recyclerView = recyclerImage;
															root.localSource = localSourceLayout;
															root.subtitleView = subtitleLayout;
															root.countView = countRecyclerView;
															root.emptyView = toolbar;
															root.titleView = titleText;
															views = root;
															containerLayout = rootLayout;
															// Both the fragment and the presenter are marked as
															// a TAG bookshelf.
															BookshelfType type = bookshelfType = BookshelfType.TAG;
															presenter.bookshelfType = type;
															presenterFactory.isDocActivated();
															// The returned root is the same RelativeLayout
															// stored in database and containerLayout.
															return (RelativeLayout) views.database;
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
		// Same rule as in showProgress: i names the first required view that is missing.
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Clears the presenter's link and the views. Any BookshelfScreen call after this would hit
		// a null views.
		presenter.view = null;
		containerLayout = null;
		views = null;

	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs after onCreateView, so views is already bound. Four views get DialogClickListener
		// kinds 0 to 3.
		super.onViewCreated(view, savedInstanceState);
		((BasicIconImage) views.footerBinding).setOnClickListener(new DialogClickListener(this, 0));
		((BasicIconImage) views.headerBinding).setOnClickListener(new DialogClickListener(this, 1));
		((BasicIconImage) views.recyclerView).setOnClickListener(new DialogClickListener(this, 2));
		((LinearLayout)views.localSource).setOnClickListener(new DialogClickListener(this, 3));
	}

	@Override
	public final String getSimpleClassName() {
		// A fixed string, not one read from the runtime class.
		return "TagFragment";
	}
}
