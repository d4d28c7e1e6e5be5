/*
 * Shows a user's current borrows and reservations in two tabs, each a RecyclerView list whose
 * adapter is handed one of this activity's display lists. onCreate looks up every required view,
 * throwing with the missing view's resource name if one is absent, then wires adapters, LiveData
 * observers, a broadcast receiver and click listeners. Sort picks arrive in onClick, which records
 * a mode number, refills the display list from its source list, sorts it and refreshes the label
 * and adapter. The borrow tab's activated state, set by selectTab, decides which of the two lists
 * a sort pick applies to.
 */
package com.bratatro.mooreader.library.user.moobiz;

import android.content.Context;
import app.bookshelf.ActionReceiver;

import sort.BookComparator;

import app.views.ViewFinder;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.borrow.MuseumBorrowViewModel;
import app.borrow.MuseumUserState;
import app.sync.DownloadManager;

import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import androidx.lifecycle.ViewModelProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooTabItemView;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

import app.di.AppComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import logging.Logger2;

import app.borrow2.BorrowAdapter;
import app.borrow2.BorrowClickListener;
import app.borrow2.BorrowSortComparator;
import app.borrow2.BorrowDataObserver;

import app.viewmodel.ViewModelFactory;

/**
 * Serves as the click listener for sort option views itself, so any view that passes this activity
 * to setOnClickListener is routed through onClick, which tells options apart by view id and tag.
 */
public class MooBizUserCurrentBorrowActivity extends LibraryBaseActivity implements View.OnClickListener {
    /**
     * Holds 0, the value selectTab treats as the borrow tab.
     */
    public static final int DEFAULT_TAB;
    /**
     * Filled only after every required view is found in onCreate and cleared in onDestroy, so the
     * label, tab and click methods that read it assume onCreate finished.
     */
    public CurrentBorrowBinding viewHolder;
    public ViewModelFactory viewModelFactory;
    public MuseumBorrowViewModel viewModel;
    public MuseumUserState userRepository;
    public BorrowAdapter borrowAdapter;
    public BorrowAdapter reservationAdapter;
    /**
     * Read from the launching intent's "limit" extra; stays 0 when the intent has no extras or no
     * such key, since Bundle.getInt defaults to 0.
     */
    public int limit;
    /**
     * Non-null exactly while registered; onCreate registers only when it is null and onDestroy
     * unregisters and clears it.
     */
    public ActionReceiver statusReceiver;
    /**
     * Encodes two things: mode / 2 is the index into borrowSortLabels and the parity picks the
     * direction icon, so the valid range is 0..11 for the six labels.
     */
    public int borrowSortMode = 0;
    /**
     * Six labels, one per pair of borrow sort modes, in the order given by mode / 2.
     */
    public final String[] borrowSortLabels = {"\u5230\u671f\u6642\u9593", "\u52a0\u5165\u6642\u9593", "\u51fa\u7248\u6642\u9593",
            "\u4f5c\u8005\u59d3\u540d", "\u66f8\u540d", "\u6a94\u6848\u5927\u5c0f"};
    /**
     * The loaded borrow entries in their original order; onClick copies them into displayedBorrows
     * before each sort so this order is never disturbed.
     */
    public ArrayList borrowItems = new ArrayList<>();
    /**
     * The very list object assigned to the borrow adapter's items in onCreate, so clearing,
     * refilling and sorting it in place changes what the adapter shows once notified.
     */
    public final ArrayList displayedBorrows = new ArrayList<>();
    /**
     * Ranges over 0..3; mode / 2 indexes the two reservation labels and the parity picks the icon.
     */
    public int reservationSortMode = 0;
    /**
     * Two labels: index 0 for modes 0 and 1, index 1 for modes 2 and 3.
     */
    public final String[] reservationSortLabels = {"\u9810\u7d04\u65e5\u671f", "\u7b49\u5019\u4eba\u6578"};
    /**
     * The loaded reservations in original order, copied into displayedReservations before each
     * reservation sort.
     */
    public ArrayList reservationItems = new ArrayList<>();
    /**
     * Shared by reference with the reservation adapter, in the same way displayedBorrows is shared
     * with the borrow adapter.
     */
    public final ArrayList displayedReservations = new ArrayList<>();

    static {
        DEFAULT_TAB = 0;
    }

    /**
     * Shows the label for the current borrow sort mode; two modes share one label,
     * the parity picks the direction icon.
     */
    public final void updateBorrowSortLabel() {
        TextView sortText = (TextView) viewHolder.borrowSortText;
        // For example mode 7 gives label index 3, the fourth label, and being odd shows
        // ic_sort_asc; mode 6 shows the same label with ic_sort_desc.
        int labelIndex = borrowSortMode / 2;
        sortText.setText(borrowSortLabels[labelIndex]);
        ((BasicIconImage) viewHolder.borrowSortIcon).setImageResource(borrowSortMode % 2 == 0 ? R.drawable.ic_sort_desc : R.drawable.ic_sort_asc);
    }

    public final void updateReservationSortLabel() {
        TextView sortText = (TextView) viewHolder.reservationSortText;
        // reservationSortMode must stay within 0..3 so this index stays inside the two-element
        // label array; mode 3 gives index 1 and, being odd, the ascending icon.
        int labelIndex = reservationSortMode / 2;
        sortText.setText(reservationSortLabels[labelIndex]);
        ((BasicIconImage) viewHolder.reservationSortIcon).setImageResource(reservationSortMode % 2 == 0 ? R.drawable.ic_sort_desc : R.drawable.ic_sort_asc);
    }

    /**
     * Tab 0 shows the borrow list, tab 1 the reservation list.
     */
    public final void selectTab(int tab) {
        // Both setActive and setActivated are switched because onClick reads isActivated on the
        // borrow tab to decide whether a sort applies to borrows or reservations.
        if (tab != 0) {
            if (tab != 1) {
                // Any tab value other than 0 or 1 leaves both tabs and both layouts as they were.
                return;
            }
            ((MooTabItemView) viewHolder.borrowTab).setActive(false);
            ((MooTabItemView) viewHolder.borrowTab).setActivated(false);
            ((MooTabItemView) viewHolder.reservationTab).setActive(true);
            ((MooTabItemView) viewHolder.reservationTab).setActivated(true);
            ((LinearLayout) viewHolder.borrowLayout).setVisibility(View.GONE);
            ((LinearLayout) viewHolder.reservationLayout).setVisibility(View.VISIBLE);
            return;
        }
        ((MooTabItemView) viewHolder.borrowTab).setActive(true);
        ((MooTabItemView) viewHolder.borrowTab).setActivated(true);
        ((MooTabItemView) viewHolder.reservationTab).setActive(false);
        ((MooTabItemView) viewHolder.reservationTab).setActivated(false);
        ((LinearLayout) viewHolder.borrowLayout).setVisibility(View.VISIBLE);
        ((LinearLayout) viewHolder.reservationLayout).setVisibility(View.GONE);
    }

    /**
     * Sorts displayedBorrows in place, one comparator per mode 0..11; each mode pair matches a
     * label pair. Collections.sort is stable, so ties keep the order copied from borrowItems, and
     * any other mode leaves that order unchanged.
     */
    public final void sortBorrows() {
        Logger2.debug();
        // The mode is read once into a local; onClick sets it just before calling, so this sorts
        // by the option most recently picked.
        int sortMode = borrowSortMode;
        ArrayList borrows = this.displayedBorrows;
        switch (sortMode) {
            // For example a tag of 0 on the time option routed to mode 4 sorts with
            // BorrowSortComparator(7), while mode 9 uses BookComparator(29); modes 0, 8 and 9 use
            // BookComparator, the rest BorrowSortComparator.
            case 0:
                Collections.sort(borrows, new BookComparator(27));
                return;
            case 1:
                Collections.sort(borrows, new BorrowSortComparator(4));
                return;
            case 2:
                Collections.sort(borrows, new BorrowSortComparator(5));
                return;
            case 3:
                Collections.sort(borrows, new BorrowSortComparator(6));
                return;
            case 4:
                Collections.sort(borrows, new BorrowSortComparator(7));
                return;
            case 5:
                Collections.sort(borrows, new BorrowSortComparator(8));
                return;
            case 6:
                Collections.sort(borrows, new BorrowSortComparator(9));
                return;
            case 7:
                Collections.sort(borrows, new BorrowSortComparator(10));
                return;
            case 8:
                Collections.sort(borrows, new BookComparator(28));
                return;
            case 9:
                Collections.sort(borrows, new BookComparator(29));
                return;
            case 10:
                Collections.sort(borrows, new BorrowSortComparator(2));
                return;
            case 11:
                Collections.sort(borrows, new BorrowSortComparator(3));
                return;
            // Reached only when borrowSortMode holds a value outside 0..11, which onClick never
            // assigns.
            default:
                return;
        }
    }

    /**
     * Mode 0 keeps the loaded order, mode 1 reverses it.
     */
    public final void sortReservations() {
        Logger2.debug();
        int sortMode = reservationSortMode;
        ArrayList reservations = this.displayedReservations;
        // Beyond modes 0 and 1, mode 2 sorts with BorrowSortComparator(0) and mode 3 with
        // BorrowSortComparator(1); mode 0 and any other value return without touching the list.
        if (sortMode != 1) {
            if (sortMode != 2) {
                if (sortMode != 3) {
                    return;
                }
                Collections.sort(reservations, new BorrowSortComparator(1));
                return;
            }
            Collections.sort(reservations, new BorrowSortComparator(0));
            return;
        }
        // Reversing in place is only correct because onClick refills this list from
        // reservationItems first; reversing the list already on screen would undo an earlier
        // reversal.
        Collections.reverse(reservations);
    }

    /**
     * Handles a sort option pick; the view's tag selects the direction of the chosen sort.
     */
    @Override
    public void onClick(View view) {
        // Local aliases of the adapter-backed display lists, so the clear and addAll below act on
        // what the adapters display.
        ArrayList reservations = this.displayedReservations;
        ArrayList borrows = this.displayedBorrows;
        Logger2.debug();
        Objects.toString(view.getTag());
        Logger2.debug();
        // The tag is cast to Integer below, so a view without an Integer tag raises an exception
        // that the catch turns into a logged stack trace, leaving the list and label unchanged for
        // that tap.
        try {
            ((MooTabItemView) viewHolder.borrowTab).isActivated();
            Logger2.debug();
            ((MooTabItemView) viewHolder.reservationTab).isActivated();
            Logger2.debug();
            // Tab state, not the view id, picks the list: the same click while the reservation tab
            // is active falls through to the reservation branch.
            boolean borrowTabActive = ((MooTabItemView) viewHolder.borrowTab).isActivated();
            int sortModeOne = 1;
            int sortModeThree = 3;
            if (borrowTabActive) {
                // Each option id maps to a pair of modes; a tag of 0 gives the even mode and any
                // other tag the odd one, and even modes show the descending icon.
                switch (view.getId()) {
                    case R.id.sortAuthorDesc:
                        // For example tag 0 sets mode 6, so the label shows index 3 and
                        // sortBorrows applies BorrowSortComparator(9); tag 1 sets mode 7, which
                        // uses BorrowSortComparator(10).
                        borrowSortMode = ((Integer) view.getTag()).intValue() == 0 ? 6 : 7;
                        break;
                    case R.id.sortAuthorAsc:
                        borrowSortMode = ((Integer) view.getTag()).intValue() == 0 ? 0 : sortModeOne;
                        break;
                    case R.id.sortTitleDesc:
                        borrowSortMode = ((Integer) view.getTag()).intValue() == 0 ? 10 : 11;
                        break;
                    case R.id.sortTitleAsc:
                        borrowSortMode = ((Integer) view.getTag()).intValue() == 0 ? 2 : sortModeThree;
                        break;
                    case R.id.sortTimeDesc:
                        borrowSortMode = ((Integer) view.getTag()).intValue() == 0 ? 4 : 5;
                        break;
                    case R.id.sortTimeAsc:
                        borrowSortMode = ((Integer) view.getTag()).intValue() == 0 ? 8 : 9;
                        break;
                    // An unknown id keeps the previous mode, yet the list below is still refilled
                    // and resorted, so the display is rebuilt with the unchanged mode.
                    default:
                        break;
                }
                // Starting each sort from a fresh copy of borrowItems makes the result depend only
                // on the mode, not on whichever sort ran before.
                borrows.clear();
                borrows.addAll(borrowItems);
                sortBorrows();
                updateBorrowSortLabel();
                borrowAdapter.notifyDataSetChanged();
                return;
            }
            // Reservation branch: only two option ids change the mode, each picking a pair whose
            // direction comes from the tag, like the borrow options.
            int id = view.getId();
            if (id != R.id.sortOptionFirst) {
                if (id == R.id.sortOptionSecond) {
                    // For example tag 1 here sets mode 3, which sortReservations sorts with
                    // BorrowSortComparator(1) and labels with the second label and the ascending
                    // icon.
                    reservationSortMode = ((Integer) view.getTag()).intValue() == 0 ? 2 : sortModeThree;
                }
            } else {
                // Tag 0 gives mode 0, which leaves the freshly copied order untouched; any other
                // tag gives mode 1, which reverses it.
                reservationSortMode = ((Integer) view.getTag()).intValue() == 0 ? 0 : sortModeOne;
            }
            // Any other id leaves reservationSortMode unchanged, but the list is still rebuilt and
            // resorted under that mode.
            reservations.clear();
            reservations.addAll(reservationItems);
            sortReservations();
            updateReservationSortLabel();
            reservationAdapter.notifyDataSetChanged();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Builds the screen in a fixed order: dependencies from the app component, view lookup and
     * binding, content view, intent extras, toolbar, ViewModel, adapters and observers, receiver,
     * initial labels and tab, then click listeners. Listeners are attached last so no tap can
     * reach the handlers before the binding and adapters exist.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Each dependency comes from a provider on the app component; the ViewModel factory is
        // created here and used once the views are bound.
        AppComponent component = getAppComponent();
        bookStore = (DownloadManager) component.downloadManagerProvider.get();
        loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
        SessionManager serviceClient = (SessionManager) component.sessionManagerProvider.get();
        // The factory lets ViewModelProvider build MuseumBorrowViewModel with the component's
        // dependencies further down.
        viewModelFactory = component.createViewModelFactory();
        userRepository = (MuseumUserState) component.museumUserStateProvider.get();
        // Inflated without a parent and not attached, so the view is only placed on screen by
        // setContentView after every lookup succeeds.
        View view = getLayoutInflater().inflate(R.layout.activity_moobiz_current_borrow, null, false);
        // Tracks the view being looked up so a missing one can be reported
        int missingId = R.id.user_toolbar;
        // Each nested check looks up one view and goes deeper only when it is found; a null at any
        // level falls out of the nesting to the throw at the end with missingId naming that view.
        MooToolbar toolbar = (MooToolbar) ViewFinder.findChildById(view, R.id.user_toolbar);
        if (toolbar != null) {
            missingId = R.id.btnPlaza;
            // Several views are only checked for presence and never stored in the binding, so
            // removing one from the layout still makes onCreate throw.
            if ((Button) ViewFinder.findChildById(view, R.id.btnPlaza) != null) {
                missingId = R.id.btnPlazaReservation;
                if ((Button) ViewFinder.findChildById(view, R.id.btnPlazaReservation) != null) {
                    missingId = R.id.btn_museum_retry;
                    if ((Button) ViewFinder.findChildById(view, R.id.btn_museum_retry) != null) {
                        missingId = R.id.iv_moobiz_borrow_action;
                        BasicIconImage actionIcon = (BasicIconImage) ViewFinder.findChildById(view, R.id.iv_moobiz_borrow_action);
                        if (actionIcon != null) {
                            missingId = R.id.iv_moobiz_borrow_sort;
                            BasicIconImage borrowSortIcon = (BasicIconImage) ViewFinder.findChildById(view, R.id.iv_moobiz_borrow_sort);
                            if (borrowSortIcon != null) {
                                missingId = R.id.iv_moobiz_reservation_sort;
                                BasicIconImage reservationSortIcon = (BasicIconImage) ViewFinder.findChildById(view, R.id.iv_moobiz_reservation_sort);
                                if (reservationSortIcon != null) {
                                    missingId = R.id.ll_error;
                                    LinearLayout topLayout = (LinearLayout) ViewFinder.findChildById(view, R.id.ll_error);
                                    if (topLayout != null) {
                                        missingId = R.id.ll_moobiz_borrow;
                                        LinearLayout borrowLayout = (LinearLayout) ViewFinder.findChildById(view, R.id.ll_moobiz_borrow);
                                        if (borrowLayout != null) {
                                            missingId = R.id.ll_empty_borrow;
                                            LinearLayout middleLayout = (LinearLayout) ViewFinder.findChildById(view, R.id.ll_empty_borrow);
                                            if (middleLayout != null) {
                                                missingId = R.id.ll_empty_reservation;
                                                LinearLayout lowerLayout = (LinearLayout) ViewFinder.findChildById(view, R.id.ll_empty_reservation);
                                                if (lowerLayout != null) {
                                                    missingId = R.id.ll_moobiz_reservation;
                                                    LinearLayout reservationLayout = (LinearLayout) ViewFinder.findChildById(view, R.id.ll_moobiz_reservation);
                                                    if (reservationLayout != null) {
                                                        missingId = R.id.ll_moobiz_borrow_sort;
                                                        LinearLayout borrowSortLayout = (LinearLayout) ViewFinder.findChildById(view, R.id.ll_moobiz_borrow_sort);
                                                        if (borrowSortLayout != null) {
                                                            missingId = R.id.ll_moobiz_reservation_sort;
                                                            LinearLayout reservationSortLayout = (LinearLayout) ViewFinder.findChildById(view, R.id.ll_moobiz_reservation_sort);
                                                            if (reservationSortLayout != null) {
                                                                missingId = R.id.ll_moobiz_borrow_list;
                                                                if ((LinearLayout) ViewFinder.findChildById(view, R.id.ll_moobiz_borrow_list) != null) {
                                                                    missingId = R.id.rv_moobiz_borrow;
                                                                    RecyclerView borrowRecycler = (RecyclerView) ViewFinder.findChildById(view,
                                                                            R.id.rv_moobiz_borrow);
                                                                    if (borrowRecycler != null) {
                                                                        // The inflated root must be a RelativeLayout,
                                                                        // otherwise this cast throws before the remaining
                                                                        // views are checked.
                                                                        RelativeLayout rootLayout = (RelativeLayout) view;
                                                                        // From here missingId is not set before each lookup;
                                                                        // instead the matching else branch sets it, so a
                                                                        // failure still reports the right view.
                                                                        RecyclerView reservationRecycler = (RecyclerView) ViewFinder.findChildById(view,
                                                                                R.id.rv_moobiz_reservation);
                                                                        if (reservationRecycler != null) {
                                                                            MooTabItemView borrowTab = (MooTabItemView) ViewFinder.findChildById(view,
                                                                                    R.id.tab_moobiz_borrow);
                                                                            if (borrowTab != null) {
                                                                                MooTabItemView reservationTab = (MooTabItemView) ViewFinder.findChildById(view,
                                                                                        R.id.tab_moobiz_reservation);
                                                                                if (reservationTab != null) {
                                                                                    TextView borrowSortText = (TextView) ViewFinder.findChildById(view,
                                                                                            R.id.tv_moobiz_borrow_sort);
                                                                                    if (borrowSortText != null) {
                                                                                        TextView reservationSortText = (TextView) ViewFinder.findChildById(view,
                                                                                                R.id.tv_moobiz_reservation_sort);
                                                                                        if (reservationSortText != null) {
                                                                                            // The last two checks go back to setting missingId
                                                                                            // first, since their failures fall out of the
                                                                                            // nesting with no else branch.
                                                                                            missingId = R.id.tv_museum_empty;
                                                                                            if ((TextView) ViewFinder.findChildById(view, R.id.tv_museum_empty) != null) {
                                                                                                missingId = R.id.tv_museum_error;
                                                                                                if ((TextView) ViewFinder.findChildById(view, R.id.tv_museum_error) != null) {
                                                                                                // The binding collects the views found above so
                                                                                                // later methods reach them through viewHolder
                                                                                                // instead of repeating the lookups.
                                                                                                CurrentBorrowBinding newBinding = new CurrentBorrowBinding();
                                                                                                newBinding.toolbar = toolbar;
                                                                                                newBinding.actionIcon = actionIcon;
                                                                                                newBinding.borrowSortIcon = borrowSortIcon;
                                                                                                newBinding.reservationSortIcon = reservationSortIcon;
                                                                                                newBinding.errorLayout = topLayout;
                                                                                                newBinding.borrowLayout = borrowLayout;
                                                                                                newBinding.emptyBorrowLayout = middleLayout;
                                                                                                newBinding.emptyReservationLayout = lowerLayout;
                                                                                                newBinding.reservationLayout = reservationLayout;
                                                                                                newBinding.borrowSortLayout = borrowSortLayout;
                                                                                                newBinding.reservationSortLayout = reservationSortLayout;
                                                                                                newBinding.borrowRecycler = borrowRecycler;
                                                                                                newBinding.reservationRecycler = reservationRecycler;
                                                                                                newBinding.borrowTab = borrowTab;
                                                                                                newBinding.reservationTab = reservationTab;
                                                                                                newBinding.borrowSortText = borrowSortText;
                                                                                                newBinding.reservationSortText = reservationSortText;
                                                                                                viewHolder = newBinding;
                                                                                                // The checked root is shown only now, once every
                                                                                                // required view is known to exist.
                                                                                                setContentView(rootLayout);
                                                                                                // With no extras, limit keeps its default of 0.
                                                                                                BaseBundle extras = getIntent().getExtras();
                                                                                                if (extras != null) {
                                                                                                limit = extras.getInt("limit");
                                                                                                }
                                                                                                ((MooToolbar) viewHolder.toolbar)
                                                                                                        .setTitle(getString(R.string.user_borrow_current_title));
                                                                                                ((MooToolbar) viewHolder.toolbar)
                                                                                                        .setNavigationOnClickListener(new BorrowClickListener(this,
                                                                                                        0));
                                                                                                // ViewModelProvider scopes the ViewModel to this
                                                                                                // activity, so the same instance, and the LiveData
                                                                                                // observed below, is reused across configuration
                                                                                                // changes.
                                                                                                viewModel = new ViewModelProvider(this, viewModelFactory).get(MuseumBorrowViewModel.class);
                                                                                                // The adapter's items is the displayedBorrows list
                                                                                                // itself, so sorts in onClick show up after
                                                                                                // notifyDataSetChanged without handing the adapter a
                                                                                                // new list.
                                                                                                BorrowAdapter borrows = new BorrowAdapter(0);
                                                                                                borrows.activity = this;
                                                                                                borrows.items = displayedBorrows;
                                                                                                borrows.hostActivity = this;
                                                                                                borrowAdapter = borrows;
                                                                                                ((RecyclerView) viewHolder.borrowRecycler)
                                                                                                        .setLayoutManager(new GridLayoutManager(this, 1));
                                                                                                ((RecyclerView) viewHolder.borrowRecycler).setAdapter(borrowAdapter);
                                                                                                // Observed with this activity as lifecycle owner, so
                                                                                                // callbacks run only while it is started and the
                                                                                                // observers are removed when it is destroyed; the
                                                                                                // index passed to each observer tells them apart.
                                                                                                viewModel.summaryStatus.observe(this, new BorrowDataObserver(this, 0));
                                                                                                viewModel.renewStatus.observe(this, new BorrowDataObserver(this, 1));
                                                                                                viewModel.detailStatus.observe(this, new BorrowDataObserver(this, 2));
                                                                                                // Set up like the borrow adapter but with
                                                                                                // displayedReservations as its shared list.
                                                                                                BorrowAdapter reservations = new BorrowAdapter(1);
                                                                                                reservations.activity = this;
                                                                                                reservations.items = displayedReservations;
                                                                                                reservations.hostActivity = this;
                                                                                                reservationAdapter = reservations;
                                                                                                ((RecyclerView) viewHolder.reservationRecycler)
                                                                                                        .setLayoutManager(new GridLayoutManager(this, 1));
                                                                                                ((RecyclerView) viewHolder.reservationRecycler).setAdapter(reservationAdapter);
                                                                                                viewModel.reservationStatus.observe(this, new BorrowDataObserver(this, 3));
                                                                                                viewModel.museumStatus.observe(this, new BorrowDataObserver(this, 4));
                                                                                                // Registering only when no receiver is held avoids a
                                                                                                // second registration on the same activity instance.
                                                                                                if (statusReceiver == null) {
                                                                                                statusReceiver = new ActionReceiver(this, 16);
                                                                                                IntentFilter filter = new IntentFilter();
                                                                                                filter.addAction("moobiz_status_update_broadcast");
                                                                                                filter.addAction("moobiz_bookshelf_update_broadcast");
                                                                                                // RECEIVER_NOT_EXPORTED limits delivery to
                                                                                                // broadcasts sent from within the app itself.
                                                                                                registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                                                                                                }
                                                                                                // Labels and icons are set before any data loads so
                                                                                                // both sort bars show the mode-0 label and
                                                                                                // descending icon from the start.
                                                                                                updateBorrowSortLabel();
                                                                                                updateReservationSortLabel();
                                                                                                // Starts the summary load whose result arrives
                                                                                                // through the summaryStatus observer registered
                                                                                                // above.
                                                                                                viewModel.loadBorrowSummary();
                                                                                                // Activating the borrow tab here matters for
                                                                                                // onClick, which sends sort picks to the borrow list
                                                                                                // only while that tab is activated.
                                                                                                selectTab(0);
                                                                                                ((LinearLayout) viewHolder.borrowSortLayout)
                                                                                                        .setOnClickListener(new BorrowClickListener(this, 1));
                                                                                                ((LinearLayout) viewHolder.reservationSortLayout)
                                                                                                        .setOnClickListener(new BorrowClickListener(this, 2));
                                                                                                ((MooTabItemView) viewHolder.borrowTab)
                                                                                                        .setOnClickListener(new BorrowClickListener(this, 3));
                                                                                                ((MooTabItemView) viewHolder.reservationTab)
                                                                                                        .setOnClickListener(new BorrowClickListener(this, 4));
                                                                                                ((BasicIconImage) viewHolder.actionIcon)
                                                                                                        .setOnClickListener(new BorrowClickListener(this, 5));
                                                                                                // Normal exit; reaching the code after the nesting
                                                                                                // means some required view was missing.
                                                                                                return;
                                                                                                }
                                                                                            }
                                                                                        } else {
                                                                                            missingId = R.id.tv_moobiz_reservation_sort;
                                                                                        }
                                                                                    } else {
                                                                                        missingId = R.id.tv_moobiz_borrow_sort;
                                                                                    }
                                                                                } else {
                                                                                    missingId = R.id.tab_moobiz_reservation;
                                                                                }
                                                                            } else {
                                                                                missingId = R.id.tab_moobiz_borrow;
                                                                            }
                                                                        } else {
                                                                            missingId = R.id.rv_moobiz_reservation;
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
        // getResourceName turns the failing id into its resource name so the exception message
        // names the view the layout lacks.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Releases what onCreate acquired: the receiver registration and the binding's view
     * references.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that threw before registering, since unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        // Dropping the binding releases its references to the destroyed views; any method that
        // reads viewHolder after this would fail with a NullPointerException.
        viewHolder = null;
    }
}
