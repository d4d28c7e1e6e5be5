/*
 * Shows museum items in a RecyclerView, either as a grid or as one item per row, and turns taps
 * into detail, confirm, reservation, favourite and borrow actions. onCreate pulls the services
 * from the AppComponent and onCreateView builds the binding. onViewCreated then wires the layout
 * manager, adapter, broadcast receiver, LiveData observers and click listeners before asking the
 * view model for books. The adapter reads its rows from presenter.museumItems and calls back into
 * this fragment, and the three filter fields feed every loadUserBooks call. onDestroyView
 * unregisters the receiver and drops the binding, so view work belongs between these two
 * callbacks.
 */
package app.borrow;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import androidx.lifecycle.ViewModelProvider;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import app.book.model.BookItemViewModel;
import app.bookshelf.ActionReceiver;
import app.bookshelf.DialogDismissListener;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf5.ReadingStatusLabel;
import app.db.BookDataStore;
import app.di.AppComponent;
import logging.Logger2;
import app.sync.DownloadManager;
import app.sync.ImageStore;
import errors.ErrorReporter;
import app.viewmodel.ViewModelFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import highlights.BookActionDialog;

import java.util.ArrayList;

public class MuseumFragment extends BaseLibraryFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView; every method that touches a view goes
     * through it, so none of them may run while the view is gone.
     */
    public MuseumFragmentBinding binding;
    public ViewModelFactory viewModelFactory;
    /**
     * Obtained in onViewCreated from a ViewModelProvider scoped to this fragment, so a rebuilt
     * view gets the same instance back.
     */
    public MuseumBorrowViewModel viewModel;
    public MuseumAdapter adapter;
    /**
     * Its museumItems list is the same instance the adapter holds as items, so changes to it show
     * on screen after notifyDataSetChanged.
     */
    public MuseumUserState presenter;
    public MuseumPopupWindow selectedTagFilter;
    public MuseumPopupWindow selectedCategoryFilter;
    /**
     * borrowOrRead asks it whether a book id is downloading, and it is passed to each
     * BookActionDialog built here.
     */
    public DownloadManager bookshelfRepository;
    /**
     * Supplies the status label that borrowOrRead checks: an empty label lets the action dialog
     * open, and any other text is shown as a message instead.
     */
    public ReadingStatusLabel borrowValidator;
    public BookDataStore database;
    public GridLayoutManager layoutManager;
    public UserPreferenceStore preferences;
    public UserPreferenceStore preferencesCopy;
    public ActionReceiver statusReceiver;
    /**
     * -1 for both ids and null for selectedFilter mean no filter; clearFilters tests exactly this
     * trio to decide whether there is anything to reset.
     */
    public int selectedCategoryId = -1;
    public int selectedTagId = -1;
    public String selectedFilter = null;
    /**
     * Read from the moobiz_museum_layout preference in onViewCreated; 0 gives a multi-column grid,
     * and any other value gives one item per row.
     */
    public int layoutMode = 0;
    /**
     * Number of columns each item after the header takes: 1 in layout mode 0 and columnCount
     * otherwise.
     */
    public int spanCount = 3;
    /**
     * Column count last taken from ImageStore.getSpanCount; with 3, mode 0 shows three items per
     * row and any other mode shows one.
     */
    public int columnCount = 3;

    public final void scrollToTop() {
        binding.recyclerView.scrollToPosition(0);
    }

    /**
     * Only the view returned by ErrorReporter.formatAndFind gets the MuseumItemClickListener of
     * kind 2. That call is given the title string formatted with the book title, the title view,
     * the root and a view id. The two other views get DialogDismissListeners holding the dialog.
     */
    public final void showConfirmDialog(MooBizMuseumItem item) {
        item.id();
        Logger2.print();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(2131493173, null);
        builder.setView(view);
        // builder.show creates and shows the dialog in one step, and the returned instance is the
        // one the listeners below hold.
        AlertDialog dialog = builder.show();
        TextView titleView = (TextView) view.findViewById(2131298470);
        ErrorReporter.formatAndFind(getString(2131820785), new Object[]{item.bookTitle()}, titleView, view, 2131296536)
                .setOnClickListener(new MuseumItemClickListener(this, item, dialog, 2));
        view.findViewById(2131296520).setOnClickListener(new DialogDismissListener(dialog, 29));
        view.findViewById(2131297135).setOnClickListener(new DialogDismissListener(dialog, 13));
    }

    /**
     * Toggles through the cached collectedBookIds: if item id 7 is already in it, the tap removes
     * the item, otherwise it adds it.
     */
    public final void toggleFavorite(MooBizMuseumItem item) {
        if (viewModel.cache.collectedBookIds.contains(item.id())) {
            viewModel.removeMuseumItem(item);
            return;
        }
        viewModel.addMuseumItem(item);
    }

    /**
     * Builds a minimal MooBookItem and hands it to BookDetailsActivity under book-tag, with the
     * museum id under mooBizId. The request is started on the host activity, so the result for
     * code 50010 reaches that activity's onActivityResult, not this fragment's.
     */
    public final void openBookDetails(MooBizMuseumItem item) {
        String bratatroId = item.bratatroId();
        int mooBizId = item.id();
        Logger2.print();
        Intent intent = new Intent(getContext(), BookDetailsActivity.class);
        MooBookItem bookItem = new MooBookItem();
        bookItem.bookId = bratatroId;
        bookItem.bookTitle = item.bookTitle();
        bookItem.coverUrl = item.cover();
        // Only the exact layout string audiobook gives type audiobook; any other value, null
        // included, gives book.
        bookItem.type = !"audiobook".equals(item.detail().layout()) ? "book" : "audiobook";
        Bundle bundle = new Bundle();
        bundle.putSerializable("book-tag", bookItem);
        bundle.putInt("mooBizId", mooBizId);
        intent.putExtras(bundle);
        ((Activity) getContext()).startActivityForResult(intent, 50010);
    }

    /**
     * Builds a MooBookItem from the museum item, then either opens it straight away or goes
     * through the status label and the action dialog.
     */
    public final void borrowOrRead(MooBizMuseumItem item) {
        MooBookItem bookItem = new MooBookItem();
        bookItem.bookId = item.bratatroId();
        bookItem.bookTitle = item.bookTitle();
        bookItem.coverUrl = item.cover();
        // The type here comes from item.layout(), not item.detail().layout() as in
        // openBookDetails; anything other than audiobook, null included, is treated as a book.
        if ("audiobook".equals(item.layout())) {
            bookItem.type = "audiobook";
            // The local record is looked up in the DAO that matches the type, keyed by bratatroId.
            bookItem.illustrator = database.mediaPlaybacks.getReadingId(item.bratatroId());
        } else {
            bookItem.type = "book";
            bookItem.illustrator = database.bookStore.getReadingId(item.bratatroId());
        }
        // A true result skips the status check and the dialog, and opens the player or reader with
        // the locally built item.
        if (bookshelfRepository.isDownloading(bookItem.bookId)) {
            Logger2.print();
            if ("audiobook".equals(bookItem.type)) {
                ((LibraryBaseActivity) getActivity()).openAudiobook(bookItem);
                return;
            }
            ((LibraryBaseActivity) getActivity()).openBook(bookItem);
            return;
        }
        Logger2.print();
        BookItemViewModel model = new BookItemViewModel(bookItem);
        String message = borrowValidator.getStatusLabel(model);
        // With an empty label the dialog gets a DialogActionRunnable with actionType 0, whose
        // branch casts the target back to MuseumFragment and opens the item when the dialog
        // finishes.
        if (message.isEmpty()) {
            BookActionDialog dialog = new BookActionDialog((LibraryBaseActivity) getActivity(), model.bookItem, bookshelfRepository);
            dialog.listener = new DialogActionRunnable(this, dialog, model, 0);
            dialog.show();
            return;
        }
        ((LibraryBaseActivity) getActivity()).showMessage(message);
    }

    /**
     * Branches on the cached copy of the item in itemsByBookId rather than on the item passed in.
     * It shows one layout with listener kind 0 when isUserReserving is true, and another layout
     * with kind 1 otherwise.
     */
    public final void showReserveDialog(MooBizMuseumItem item) {
        item.id();
        Logger2.print();
        // The cached entry for item.id() must exist here, because the lookup result is
        // dereferenced directly.
        if (((MooBizMuseumItem) viewModel.cache.itemsByBookId.get(item.id())).isUserReserving()) {
            Logger2.print();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view = getLayoutInflater().inflate(2131493174, null);
            builder.setView(view);
            AlertDialog dialog = builder.show();
            ((TextView) view.findViewById(2131298470))
                    .setText("\u60a8\u78ba\u5b9a\u8981\u53d6\u6d88\u9810\u7d04\u300a" + item.bookTitle()
                    + "\u300b\u55ce\uff1f");
            // Kind 0 is used when the user is already reserving; the other branch below uses kind
            // 1.
            view.findViewById(2131296536).setOnClickListener(new MuseumItemClickListener(this, item, dialog, 0));
            view.findViewById(2131296520).setOnClickListener(new DialogDismissListener(dialog, 14));
            view.findViewById(2131297135).setOnClickListener(new DialogDismissListener(dialog, 15));
            return;
        }
        Logger2.print();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(2131493176, null);
        builder.setView(view);
        AlertDialog dialog = builder.show();
        // The text set on the view found through formatAndFind ends with item.reservationCount()
        // from the passed item, not from the cached copy.
        TextView titleView = (TextView) view.findViewById(2131298470);
        ((TextView) ErrorReporter.formatAndFind(getString(2131820795), new Object[]{item.bookTitle()}, titleView, view, 2131298737))
                .setText("\u76ee\u524d\u7121\u53ef\u501f\u9928\u85cf\uff0c\u9810\u7d04\u5f8c\u7cfb\u7d71\u5c07\u81ea\u52d5\u65bc\u53ef\u501f\u95b1\u6642\u6d3e\u5165\u60a8\u7684\u66f8\u6ac3\u3002\n\u76ee\u524d\u5df2\u9810\u7d04\u4eba\u6578\uff1a"
                + item.reservationCount());
        view.findViewById(2131296536).setOnClickListener(new MuseumItemClickListener(this, item, dialog, 1));
        view.findViewById(2131296520).setOnClickListener(new DialogDismissListener(dialog, 16));
        view.findViewById(2131297135).setOnClickListener(new DialogDismissListener(dialog, 17));
    }

    /**
     * Rounds the logo corners to 16 by rebuilding its ShapeAppearanceModel. It then loads the URL
     * stored under moobiz_organization_logo with Glide, center-cropped, keeping the fetched source
     * data in the disk cache.
     */
    public final void loadOrganizationLogo() {
        ShapeableImageView logoView = binding.organizationLogo;
        ShapeAppearanceModel.Builder shapeBuilder = logoView.getShapeAppearanceModel().toBuilder();
        shapeBuilder.setAllCornerSizes(16.0F);
        logoView.setShapeAppearanceModel(shapeBuilder.build());
        try {
            // Without a stored URL the image stays as the layout has it and no click listener is
            // attached; any exception in this block is caught and ignored.
            if (((SharedPreferences) preferencesCopy.value).getString("moobiz_organization_logo", null) != null) {
                ((RequestBuilder) ((RequestBuilder) Glide.with(getContext())
                        .load(((SharedPreferences) preferencesCopy.value).getString("moobiz_organization_logo", null)).centerCrop()).diskCacheStrategy(DiskCacheStrategy.DATA))
                        .into(binding.organizationLogo);
                binding.organizationLogo.setOnClickListener(new MooBizClickListener(this, 0));
            }
        } catch (Exception e) {}
    }

    /**
     * Returns early when no category, tag or filter is set, so repeat calls do not reload.
     * Otherwise it resets highlights and labels, clears the three fields before loadUserBooks so
     * the reload runs unfiltered, and makes each filter control visible.
     */
    public final void clearFilters() {
        if (this.selectedCategoryId == -1 && this.selectedTagId == -1 && selectedFilter == null) {
            return;
        }
        resetFilterColors();
        // resetFilterColors deactivates optionsGroup, so it is activated again right after,
        // leaving it as the one highlighted option.
        binding.optionsGroup.setActivated(true);
        this.selectedCategoryId = -1;
        this.selectedTagId = -1;
        selectedFilter = null;
        binding.categoryLabel.setText("\u66f8\u7c4d\u5206\u985e");
        binding.tagLabel.setText("\u7ba1\u7406\u54e1\u6a19\u7c64");
        binding.categoryArrowIcon.setImageResource(2131231126);
        binding.tagArrowIcon.setImageResource(2131231126);
        viewModel.loadUserBooks(selectedFilter, selectedCategoryId, selectedTagId, false);
        binding.categoryFilterLayout.setVisibility(View.VISIBLE);
        binding.tagFilterLayout.setVisibility(View.VISIBLE);
        binding.optionsGroup.setVisibility(View.VISIBLE);
        binding.primaryOptionText.setVisibility(View.VISIBLE);
        binding.secondaryOptionText.setVisibility(View.VISIBLE);
        binding.tertiaryOptionText.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the activated state of every option and filter control and tints the four filter
     * icons with one color resource; callers highlight their choice afterwards.
     */
    public final void resetFilterColors() {
        binding.optionsGroup.setActivated(false);
        binding.secondaryOptionText.setActivated(false);
        binding.primaryOptionText.setActivated(false);
        binding.tertiaryOptionText.setActivated(false);
        binding.categoryFilterLayout.setActivated(false);
        binding.tagFilterLayout.setActivated(false);
        binding.categoryArrowIcon.setColorFilter(getResources().getColor(2131099908));
        binding.categoryFilterIcon.setColorFilter(getResources().getColor(2131099908));
        binding.tagArrowIcon.setColorFilter(getResources().getColor(2131099908));
        binding.tagFilterIcon.setColorFilter(getResources().getColor(2131099908));
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // On configuration changes such as rotation, layoutMode 0 recomputes the column count from
        // ImageStore. Any other mode recomputes it too and makes each item span all columns.
        if (layoutMode == 0) {
            layoutManager.setSpanCount(ImageStore.getSpanCount(getContext()));
            return;
        }
        // Both fields change before setSpanCount, so MuseumSpanSizeLookup reads the new spanCount
        // on the next layout; with a new count of 4, each item gets 4 spans.
        spanCount = columnCount = ImageStore.getSpanCount(getContext());
        layoutManager.setSpanCount(columnCount);
    }

    /**
     * Dependencies come from the AppComponent here, before any view exists; onViewCreated relies
     * on viewModelFactory, presenter and preferences already being set.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppComponent component = getComponent();
        viewModelFactory = component.createViewModelFactory();
        presenter = (MuseumUserState) component.museumUserStateProvider.get();
        bookshelfRepository = (DownloadManager) component.downloadManagerProvider.get();
        borrowValidator = component.createLocalDataSource();
        database = (BookDataStore) component.bookDataStoreProvider.get();
        preferences = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        // Taken from the same provider as preferences; within this class only loadOrganizationLogo
        // reads it.
        preferencesCopy = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
    }

    /**
     * Binds the inflated layout by hand. Each required child is looked up by id in a nested chain,
     * and missingId is set to that id just before its lookup, so the first null drops out of the
     * chain holding that id. If the RecyclerView lookup fails, for example, the exception names
     * the RecyclerView's resource.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(2131493041, group, false);
        int missingId = 2131296610;
        Button button = (Button) ViewBindings.findChildViewById(view, 2131296610);
        if (button != null) {
            missingId = 2131297073;
            BasicIconImage firstIcon = (BasicIconImage) ViewBindings.findChildViewById(view, 2131297073);
            if (firstIcon != null) {
                missingId = 2131297074;
                BasicIconImage secondIcon = (BasicIconImage) ViewBindings.findChildViewById(view, 2131297074);
                if (secondIcon != null) {
                    missingId = 2131297172;
                    ShapeableImageView logoView = (ShapeableImageView) ViewBindings.findChildViewById(view, 2131297172);
                    if (logoView != null) {
                        missingId = 2131297185;
                        BasicIconImage thirdIcon = (BasicIconImage) ViewBindings.findChildViewById(view, 2131297185);
                        if (thirdIcon != null) {
                            missingId = 2131297200;
                            BasicIconImage fourthIcon = (BasicIconImage) ViewBindings.findChildViewById(view, 2131297200);
                            if (fourthIcon != null) {
                                missingId = 2131297202;
                                BasicIconImage fifthIcon = (BasicIconImage) ViewBindings.findChildViewById(view, 2131297202);
                                if (fifthIcon != null) {
                                    missingId = 2131297240;
                                    BasicIconImage sixthIcon = (BasicIconImage) ViewBindings.findChildViewById(view, 2131297240);
                                    if (sixthIcon != null) {
                                        missingId = 2131297431;
                                        LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131297431);
                                        if (firstLayout != null) {
                                            missingId = 2131297510;
                                            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, 2131297510);
                                            if (refreshLayout != null) {
                                                missingId = 2131297511;
                                                SwipeRefreshLayout secondRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view,
                                                        2131297511);
                                                if (secondRefreshLayout != null) {
                                                    missingId = 2131297575;
                                                    // This child, and the two TextViews checked at the
                                                    // end, must exist but are not passed to
                                                    // MuseumFragmentBinding.
                                                    if ((LinearLayout) ViewBindings.findChildViewById(view, 2131297575) != null) {
                                                        missingId = 2131297603;
                                                        LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(view, 2131297603);
                                                        if (secondLayout != null) {
                                                            missingId = 2131297608;
                                                            LinearLayout thirdLayout = (LinearLayout) ViewBindings.findChildViewById(view,
                                                                    2131297608);
                                                            if (thirdLayout != null) {
                                                                missingId = 2131298034;
                                                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view,
                                                                        2131298034);
                                                                if (recyclerView != null) {
                                                                    missingId = 2131298480;
                                                                    TextView firstText = (TextView) ViewBindings.findChildViewById(view, 2131298480);
                                                                    if (firstText != null) {
                                                                        missingId = 2131298482;
                                                                        TextView secondText = (TextView) ViewBindings.findChildViewById(view,
                                                                                2131298482);
                                                                        if (secondText != null) {
                                                                            missingId = 2131298527;
                                                                            TextView thirdText = (TextView) ViewBindings.findChildViewById(view,
                                                                                    2131298527);
                                                                            if (thirdText != null) {
                                                                                missingId = 2131298528;
                                                                                TextView fourthText = (TextView) ViewBindings.findChildViewById(view,
                                                                                        2131298528);
                                                                                if (fourthText != null) {
                                                                                    missingId = 2131298529;
                                                                                    TextView fifthText = (TextView) ViewBindings.findChildViewById(view,
                                                                                            2131298529);
                                                                                    if (fifthText != null) {
                                                                                        missingId = 2131298530;
                                                                                        TextView sixthText = (TextView) ViewBindings.findChildViewById(view,
                                                                                                2131298530);
                                                                                        if (sixthText != null) {
                                                                                            missingId = 2131298710;
                                                                                            TextView seventhText = (TextView) ViewBindings.findChildViewById(view,
                                                                                                    2131298710);
                                                                                            if (seventhText != null) {
                                                                                                missingId = 2131298373;
                                                                                                if ((TextView) ViewBindings.findChildViewById(view, 2131298373) != null) {
                                                                                                missingId = 2131298378;
                                                                                                if ((TextView) ViewBindings.findChildViewById(view, 2131298378) != null) {
                                                                                                RelativeLayout rootLayout;
                                                                                                // binding is set only when every lookup succeeded,
                                                                                                // and the RelativeLayout root returned here becomes
                                                                                                // the fragment's view.
                                                                                                binding = new MuseumFragmentBinding(rootLayout = (RelativeLayout) view,
                                                                                                        button, firstIcon, secondIcon, logoView, thirdIcon,
                                                                                                        fourthIcon, fifthIcon, sixthIcon, firstLayout, refreshLayout,
                                                                                                        secondRefreshLayout, secondLayout, thirdLayout, recyclerView, firstText,
                                                                                                        secondText, thirdText, fourthText, fifthText, sixthText,
                                                                                                        seventhText);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the id held in
        // missingId into the resource name used in the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Unregisters the receiver and nulls the field so the next onViewCreated registers a new one,
     * and drops the binding because its views go away while the fragment itself may be reused.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (statusReceiver != null) {
            getContext().unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ViewModelFactory factory = viewModelFactory;
        // Scoped to the fragment rather than to its view, so data held by the view model survives
        // a rebuilt view.
        viewModel = new ViewModelProvider(this, factory).get(MuseumBorrowViewModel.class);
        binding.optionsGroup.setActivated(true);
        // The stored layout mode, 0 by default, is kept in layoutMode and picks the toggle icon.
        if ((this.layoutMode = ((SharedPreferences) preferences.value).getInt("moobiz_museum_layout", 0)) == 0) {
            binding.layoutToggleIcon.setImageResource(2131231168);
        } else {
            binding.layoutToggleIcon.setImageResource(2131231167);
        }
        int columns = this.columnCount = ImageStore.getSpanCount(getContext());
        // With ImageStore giving 3 columns, mode 0 gives spanCount 1, three items per row, and any
        // other mode gives 3, one item per row; the header at position 0 spans all columns in
        // both.
        spanCount = this.layoutMode == 0 ? 1 : columns;
        getContext();
        int count = this.columnCount;
        (layoutManager = new GridLayoutManager(getContext(), count)).setSpanSizeLookup(new MuseumSpanSizeLookup(this, 0));
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        Context context = getContext();
        ArrayList items = presenter.museumItems;
        int mode = this.layoutMode;
        // The adapter holds the presenter's list itself and this fragment as its presenter, which
        // MuseumItemClickListener2 casts back to MuseumFragment.
        MuseumAdapter museumAdapter = new MuseumAdapter(0);
        museumAdapter.context = context;
        museumAdapter.items = items;
        museumAdapter.presenter = this;
        museumAdapter.layoutMode = mode;
        adapter = museumAdapter;
        binding.recyclerView.setAdapter(museumAdapter);
        adapter.notifyDataSetChanged();
        // The receiver is unregistered and cleared in onDestroyView, so the null check registers it
        // once for each created view.
        if (statusReceiver == null) {
            statusReceiver = new ActionReceiver(this, 4);
            IntentFilter filter = new IntentFilter();
            filter.addAction("moobiz_status_update_broadcast");
            filter.addAction("moobiz_bookshelf_update_broadcast");
            getContext().registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        // Observers are tied to the view lifecycle owner, so they stop with the view and each
        // onViewCreated adds a fresh set; StatusObserver kinds 6 and 7 also serve as the two
        // swipe-refresh listeners below.
        viewModel.borrowStatus.observe(getViewLifecycleOwner(), new StatusObserver(this, 0));
        viewModel.returnStatus.observe(getViewLifecycleOwner(), new StatusObserver(this, 1));
        viewModel.renewStatus.observe(getViewLifecycleOwner(), new StatusObserver(this, 2));
        viewModel.museumStatus.observe(getViewLifecycleOwner(), new StatusObserver(this, 3));
        viewModel.reservationStatus.observe(getViewLifecycleOwner(), new StatusObserver(this, 4));
        viewModel.refreshStatus.observe(getViewLifecycleOwner(), new StatusObserver(this, 5));
        binding.refreshLayout.setOnRefreshListener(new StatusObserver(this, 6));
        binding.emptyRefreshLayout.setOnRefreshListener(new StatusObserver(this, 7));
        // The presenter outlives the view, so its list is emptied and the adapter notified before
        // loading; otherwise rows kept from an earlier view would stay on screen.
        presenter.museumItems.clear();
        adapter.notifyDataSetChanged();
        // The filter fields live on the fragment, so a rebuilt view reloads with the filters last
        // chosen.
        viewModel.loadUserBooks(selectedFilter, selectedCategoryId, selectedTagId, false);
        loadOrganizationLogo();
        // MooBizClickListener kinds 1 to 8 each serve one control, and kind 0 is the logo listener
        // set in loadOrganizationLogo.
        binding.categoryFilterLayout.setOnClickListener(new MooBizClickListener(this, 1));
        binding.tagFilterLayout.setOnClickListener(new MooBizClickListener(this, 2));
        binding.optionsGroup.setOnClickListener(new MooBizClickListener(this, 3));
        binding.primaryOptionText.setOnClickListener(new MooBizClickListener(this, 4));
        binding.secondaryOptionText.setOnClickListener(new MooBizClickListener(this, 5));
        binding.tertiaryOptionText.setOnClickListener(new MooBizClickListener(this, 6));
        binding.layoutToggleIcon.setOnClickListener(new MooBizClickListener(this, 7));
        binding.searchIcon.setOnClickListener(new MooBizClickListener(this, 8));
    }

    /**
     * Returns a fixed name rather than one taken from the class.
     */
    @Override
    public final String getSimpleClassName() {
        return "MooBizMuseumFragment";
    }
}
