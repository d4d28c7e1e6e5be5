/*
 * Runs a dashboard screen that shows one featured book, two grids of books, a daily reading-goal
 * ring and an unread notification count. onCreateView pulls its stores from the app component,
 * checks that every required view exists and builds the binding. onViewCreated then gets
 * BookshelfViewModel, wires LiveData observers, adapters and click listeners, starts the loads and
 * registers a broadcast receiver. Results come back through numbered helper objects that receive
 * this fragment, and the public methods here draw the featured book, the goal ring and the badge
 * from that state. binding and contentView exist only between onCreateView and onDestroyView, so
 * any method that touches views must run in that window.
 */
package app.bookshelf4;

import androidx.lifecycle.ViewModelProvider;
import app.sync.ImageStore;

import app.borrow.MuseumUserState;
import app.account.SessionManager;
import app.support.ReaderUtils;
import app.views.ViewFinder;
import logging.Logger2;
import app.book.model.BookItemViewModel;
import app.di.AppComponent;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.notification.BlacklistStore;
import app.db.BookDataStore;
import app.bookshelf.db.BookshelfDao;
import app.viewmodel.ViewModelFactory;
import app.binding.PenPopupBinding;
import app.binding.RootRelativeBinding;
import app.bookshelf.BookshelfResultMapper;
import app.bookshelf.ActionReceiver;
import app.bookdetails.ErrorConsumer;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf2.BookshelfCallback;
import app.melvazo.ErrorLogConsumer;
import app.observer.TaggedObserver;
import app.library.DispatchClickListener;
import app.library.DispatchRunnable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.ui.views.Component.MooBookView;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooreader.utils.CircularSeekBar;
import com.bratatro.mooservice.data.ReadingState;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observer;

/**
 * Fragment that also implements java.util.Observer, so a featured book registered in bindBook can
 * push changes back into update.
 */
public class DashboardFragment extends BaseBookshelfFragment implements Observer {
    /**
     * Request code that onActivityResult matches; any result carrying it triggers a full
     * refreshData.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Assigned only in onViewCreated, so it is null before then; refreshData checks for that.
     */
    public BookshelfViewModel viewModel2;
    public PenPopupBinding binding;
    public View contentView;
    /**
     * The two grid adapters share one settings store and cap their shown items at spanCount, so
     * each grid holds one row of books.
     */
    public MarathonBookAdapter primaryAdapter;
    public MarathonBookAdapter secondaryAdapter;

    /**
     * Kept as fields so updateGridSpan can change the column count after the grids are built.
     */
    public GridLayoutManager primaryLayoutManager;
    public GridLayoutManager secondaryLayoutManager;
    /**
     * Stays registered across view re-creation; onViewCreated creates and registers it only while
     * it is null.
     */
    public ActionReceiver updateReceiver;

    /**
     * The book whose status update() redraws; update reads this field, not the observable it is
     * passed.
     */
    public BookItemViewModel selectedBook2;
    public MooBookView bookView;
    public TextView titleView;
    public ProgressBar progressBar;
    public ImageView statusImage;
    public ImageView flagImage;
    public UserPreferenceStore bookTracker;
    public BlacklistStore tracker;
    /**
     * Created and started once per onViewCreated call.
     */
    public ReadingTrialTimer refreshThread;
    /**
     * Column count from ImageStore, set first in onCreateView and read when the layout managers
     * and adapter caps are built.
     */
    public int spanCount;
    public BookshelfSettingStore readerState;
    public ViewModelFactory viewModelFactory;
    /**
     * Raw list that updateGridSpan casts element by element to MarathonBookAdapter, so anything
     * else stored here would throw ClassCastException there; it may stay null.
     */
    public ArrayList adapters;
    /**
     * Cleared by refreshData before each reload.
     */
    public final ArrayList pendingBooks = new ArrayList();


    @Override
    public final void onContentReady() {
        // Jumps the outer scroll view back to the top; the nested grids have nested scrolling
        // turned off, so this one view holds the whole scroll position.
        ScrollView scrollComponent = binding.scrollView;
        scrollComponent.scrollTo(0, 0);
    }

    @Override
    public final void observeViewModel() {
        // Each observer is a BookEventObserver told apart by its integer. Each gets the view
        // lifecycle owner, which exists only while the
        // view does, so this must run after onCreateView.
        viewModel2.coverResult.observe(this.getViewLifecycleOwner(), new BookEventObserver(this, 6));
        viewModel2.shelfResult.observe(this.getViewLifecycleOwner(), new BookEventObserver(this, 7));
        viewModel2.eventResult.observe(this.getViewLifecycleOwner(), new BookEventObserver(this, 8));
        viewModel2.downloadResult.observe(this.getViewLifecycleOwner(), new BookEventObserver(this, 0));
        viewModel2.goalResult.observe(this.getViewLifecycleOwner(), new BookEventObserver(this, 1));
        viewModel2.loadResult.observe(this.getViewLifecycleOwner(), new BookEventObserver(this, 2));
        viewModel2.bookshelfResult.observe(this.getViewLifecycleOwner(), new BookEventObserver(this, 3));
        viewModel2.categoryResult.observe(this.getViewLifecycleOwner(), new BookEventObserver(this, 4));
    }


    @Override
    public final void updateGridSpan() {
        // Reads the column count again from ImageStore, so a change in screen size or orientation
        // shows up here.
        spanCount = ImageStore.getSpanCount(this.getContext());

        // Every target is null-checked because this may run before onViewCreated has built the
        // managers and adapters.
        if (primaryLayoutManager != null) {
            primaryLayoutManager.setSpanCount(spanCount);
        }
        if (primaryAdapter != null) {
            primaryAdapter.maxItems = spanCount;
        }
        if (secondaryLayoutManager != null) {
            secondaryLayoutManager.setSpanCount(spanCount);
        }
        if (secondaryAdapter != null) {
            secondaryAdapter.maxItems = spanCount;
        }
        if (adapters != null) {
            // The assignment sits in the loop's update clause, so each adapter in the list gets
            // maxItems = spanCount and the body stays empty; for example, a span of 4 caps every
            // grid at 4 items.
            for (Iterator iterator = adapters.iterator(); iterator.hasNext(); ((MarathonBookAdapter) iterator.next()).maxItems = spanCount) {
            }
        }
    }

    public final boolean showLoanedWarning(BookItemViewModel book) {
        // The constant comes first in equals, so a null borrowStatus just gives false.
        if ("loaned".equals(book.borrowStatus)) {
            // Shows a message from a string resource and returns true so the caller can stop the
            // action; any other status returns false with no message.
            showMessage(getString(2131820875));
            return true;
        } else {
            return false;
        }
    }

    public final boolean confirmBookAction(final BookItemViewModel selectedShelf) {

        String bookTitle = selectedShelf.bookTitle;

        Logger2.trace();
        // Only hidden books ask for confirmation; both buttons get a ConfirmDialogListener for the
        // same book, told apart by 0 and 1.
        if (selectedShelf.isHidden) {
            Logger2.trace();
            ((LibraryBaseActivity) this.getActivity()).showTwoButtonDialog(this.getString(2131820598), this.getString(2131820840), new ConfirmDialogListener(this, selectedShelf, 0), new ConfirmDialogListener(this, selectedShelf, 1));
            // true means a dialog was shown and the outcome now rests with its listeners; false
            // means nothing was shown.
            return true;
        } else {
            return false;
        }
    }


    public final void openUrl(String source) {
        // Implicit ACTION_VIEW intent for the parsed URI; if no installed activity can handle it,
        // startActivity throws ActivityNotFoundException.
        Intent extra = new Intent();
        extra.setAction("android.intent.action.VIEW");
        extra.setData(Uri.parse(source));
        this.startActivity(extra);
    }

    public final void openEventDetail(final BookshelfData data) {
        // Passes the event to a new MarathonBookshelfFragment only through its argument bundle,
        // keyed by the KEY_ constants.
        MarathonBookshelfFragment marathonBookshelfFragment = new MarathonBookshelfFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_EVENT_TYPE", data.campaignType);
        args.putString("KEY_EVENT_ID", data.campaignId);
        args.putString("KEY_EVENT_NAME", data.title);
        args.putString("KEY_BOOK_IDS", data.libraryItemIds);
        // courseType is turned into a string with toString, so it must not be null here.
        args.putString("KEY_COURSE_TYPE", data.courseType.toString());
        marathonBookshelfFragment.setArguments(args);
        ((LibraryActivity) this.getActivity()).showFragment(marathonBookshelfFragment, "I");
    }

    public final void loadBookshelf() {
        DashboardRepository repository = viewModel2.repository;
        // ReadingStatsTask runs as a callable on the IO scheduler, so the repository's stats work
        // happens off the main thread.
        Observable obser1 = Observable.fromCallable(new ReadingStatsTask(repository, 1)).subscribeOn(Schedulers.io());
        // A default BookshelfSetting is passed, so this load ignores any shelf setting the user
        // saved.
        Observable obser2 = viewModel2.repository.loadBookshelfWithSetting(new BookshelfSetting());
        // zip waits until both sources have emitted, pairs their items through BookEventObserver
        // 5, and hands the combined value on the main thread to BookshelfCallback 2; an error from
        // either source goes to ErrorLogConsumer and ends the pair.
        Observable.zip(obser1, obser2, new BookEventObserver(this, 5))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BookshelfCallback(this, 2), new ErrorLogConsumer(16));

    }

    public final void showBadge(BookItemViewModel book) {
        // Only ever turns the badge on, with a fixed image; it never hides it, so callers must
        // reset visibility first, as updateBookStatus does.
        if (book.isHidden) {
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(2131623952);
        }
    }

    public final void bindBook(BookItemViewModel book) {
        // bookPublisher is used as the cover URL both here and for the book view below.
        String bookCoverUrl = book.bookPublisher;

        // Glide loads the cover as a bitmap into CoverBitmapTarget 0, tied to this fragment's
        // lifecycle; the load is asynchronous and the target gets the result later.
        com.bumptech.glide.Glide.with(this)
                .asBitmap()
                .load(bookCoverUrl)
                .into(new CoverBitmapTarget(this, 0));

        // Removes every observer on the book, not just this fragment, and then adds this one, so
        // the book notifies this fragment only once.
        book.deleteObservers();
        book.addObserver(this);

        bookView.setBook(book);
        bookView.setBookCoverFromURL(book.bookPublisher);
        bookView.setLayout(book.layout);
        // Label state comes from the shared settings store; the second argument is null.
        bookView.updateLabel(readerState, null);
        titleView.setText(book.bookTitle);
        titleView.setTextColor(Color.WHITE);
        // White title text by default; on the device type this check detects, the text is switched
        // to black.
        if (app.remote.ReaderUtils.isPb1041Device()) {
            titleView.setTextColor(Color.BLACK);
        }
        // Tapping the featured card dispatches action 3 with this book.
        contentView.setOnClickListener(new DispatchClickListener(3, this, book));
        // Draws the status overlays last, after the book view has its book and layout.
        updateBookStatus(book);
    }

    public final void updateBadgeCount(int count) {
        // The badge view is looked up by id inside the notification layout on each call, not
        // cached.
        TextView hotBook = (TextView) binding.notificationLayout.findViewById(2131298906);
        // Zero or negative counts hide the badge; positive counts show it.
        if (count > 0) {
            hotBook.setVisibility(View.VISIBLE);
            // Caps the shown number at 99: a count of 150 shows "99" and a count of 7 shows "7".
            if (count > 99) {
                hotBook.setText(String.valueOf(99));
            } else {
                hotBook.setText(String.valueOf(count));
            }
        } else {

            // GONE rather than INVISIBLE, so the badge takes no layout space.
            hotBook.setVisibility(View.GONE);


        }
    }

    public final void refreshData() {
        BookshelfViewModel localViewModel = viewModel2;

        // viewModel2 is set only in onViewCreated, so a refresh that comes earlier, such as from
        // onActivityResult, does nothing.
        if (localViewModel == null) {
            return;
        }

        // Same three loads as onViewCreated: dashboard and bookshelf on the view model, then this
        // fragment's zipped stats-and-shelf load.
        localViewModel.loadDashboard();
        viewModel2.loadBookshelf();


        // Emptied before the zipped load starts, so its result is built from a fresh list.
        pendingBooks.clear();
        loadBookshelf();
    }

    public final void updateBookStatus(final BookItemViewModel book) {

        // Hands the book to the view again so the overlay below matches the book's current state.
        bookView.setBook(book);
        progressBar.setProgress(book.getRatingPercent());
        progressBar.setVisibility(book.showReadingProgress ? View.VISIBLE : View.GONE);
        // Resets the status icon first; each later branch that applies sets a new image, so the
        // last one to run wins.
        statusImage.setVisibility(View.GONE);

        // Trial flag and finished icon are inside the try; an exception there is printed and the
        // lock and borrow checks below still run.
        try {
            if (book.isTrial) {
                flagImage.setVisibility(View.VISIBLE);
            } else {
                flagImage.setVisibility(View.GONE);
            }
            BookshelfSettingStore readerState = this.readerState;
            // The finished icon needs the setting turned on and a Finished state; audiobooks get a
            // separate icon.
            if (readerState != null && readerState.isShowCoverStatusFinished() && ReadingState.Finished == book.readingState) {
                statusImage.setVisibility(View.VISIBLE);
                if ("audiobook".equals(book.bookType)) {
                    statusImage.setImageResource(2131231026);
                } else {
                    statusImage.setImageResource(2131231025);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order sets priority: locked overrides finished, borrowed or loaned overrides locked, and
        // showBadge for a hidden book overrides all. Example: a finished, locked, borrowed, hidden
        // book ends with the hidden-book image.
        boolean locked = book.isLocked;
        String borrowStatus = book.borrowStatus;
        if (locked) {
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(2131623951);
        }

        // showBadge runs only for a null, "borrowed" or "loaned" status; any other status string
        // skips it, so a hidden book with such a status gets no hidden badge.
        if (borrowStatus == null) {
            showBadge(book);
        } else if (borrowStatus.equals("borrowed")) {
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(2131231237);
            showBadge(book);

        } else if (borrowStatus.equals("loaned")) {
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(2131231238);
            showBadge(book);
        }

        // Redraws the book view after all overlay changes.
        bookView.updateState();

    }

    public final void updateReadingGoal() {

        // pageIndex holds today's reading minutes and pendingSort the goal in minutes; each is
        // shown with a minutes suffix.
        binding.todayMinutesText.setText(MessageFormat.format("{0} 分鐘", viewModel2.pageIndex));
        binding.goalMinutesText.setText(MessageFormat.format(" {0} 分鐘", viewModel2.pendingSort));

        BookshelfViewModel viewModel = this.viewModel2;
        int duration = viewModel.pageIndex;
        int goal = viewModel.pendingSort;
        // The ring's maximum is the goal; progress is clamped to it, so going past the goal shows
        // a full ring rather than overflowing.
        binding.goalSeekBar.setMax(goal);
        binding.goalSeekBar.setProgress(Math.min(duration, goal));
        // The goal-reached panel shows once minutes are equal to or above the goal.
        binding.goalReachedBinding.rootLayout.setVisibility(duration >= goal ? View.VISIBLE : View.GONE);

        // Pattern "0" with RoundingMode.DOWN drops the fractional part: 20 of 30 minutes gives
        // 66.67, shown as "66".
        DecimalFormat fmt = new DecimalFormat("0");
        fmt.setRoundingMode(RoundingMode.DOWN);

        // Not clamped, unlike the ring: 45 of 30 minutes shows "150".
        double percent = ((double) duration / goal) * 100.0;
        binding.percentText.setText(fmt.format(percent));

        BookshelfViewModel viewModel1 = this.viewModel2;
        int g = viewModel1.pendingSort;
        int d = viewModel1.pageIndex;
        // Sends the same goal and duration to the reading-goal home-screen widget so it matches
        // the in-app ring.
        Intent intent = new Intent("com.bratatro.widget.UPDATE_READING_GOAL_BY_APP");
        intent.putExtra("reading_goal", g);
        intent.putExtra("reading_duration", d);
        // Names the widget class inside the running app's own package, making the broadcast
        // explicit.
        ComponentName componentName = new ComponentName(

                ((LibraryBaseActivity) this.getActivity()).getPackageName(),

                "com.bratatro.mooreader.appwidget.readinggoal.ReadingGoalWidget");
        intent.setComponent(componentName);
        // Also limits delivery to one package, so only a receiver that matches both component and
        // package can get it.
        intent.setPackage("com.bratatro.mooreader.v2");

        ((LibraryBaseActivity) this.getActivity()).sendBroadcast(intent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass call above.
        if (requestCode == REQUEST_CODE) {
            refreshData();
        }
    }

    @Override
    public final void onAttach(Context context) {
        // new Handler() is tied to the calling thread's looper, here the main thread, so
        // DispatchRunnable 2 runs on the UI thread about 500 ms after attach.
        super.onAttach(context);
        (new Handler()).postDelayed(new DispatchRunnable(this, 2), 500L);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pulls each dependency from the app component's providers; these fields must be set
        // before onViewCreated uses them.
        AppComponent component = this.getComponent();
        this.userInfoHolder = (SessionManager) component.sessionManagerProvider.get();
        this.sortHelper = (BookshelfDao) component.bookshelfDaoProvider.get();
        this.bookDataManager = (BookDataStore) component.bookDataStoreProvider.get();
        MuseumUserState hidePrereleaseBook = (MuseumUserState) component.museumUserStateProvider.get();
        // createViewModelFactory is called twice; only viewModelFactory is passed to
        // ViewModelProvider in onViewCreated.
        this.viewHolderFactory = component.createViewModelFactory();
        this.bookshelfDecoration = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        this.viewModelFactory = component.createViewModelFactory();
        this.tracker = (BlacklistStore) component.blacklistStoreProvider.get();
        this.bookTracker = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        this.readerState = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();

        // Inflated without attaching to the container, as a fragment's onCreateView must.
        View view1 = inflater.inflate(2131493023, container, false);
        // viewId holds the lookup in progress, so a missing view can be reported by its resource name
        int viewId = 2131296384;
        // Each required view is found in turn and the next lookup runs only if this one is
        // non-null; the first missing view leaves its id in viewId and drops to the throw at the
        // end.
        Button btnState = (Button) ViewFinder.findViewByIdRecursive(view1, 2131296384);
        if (btnState != null) {
            viewId = 2131296562;

            Button btnAction1 = (Button) ViewFinder.findViewByIdRecursive(view1, 2131296562);
            if (btnAction1 != null) {
                viewId = 2131296563;

                Button btnAction2 = (Button) ViewFinder.findViewByIdRecursive(view1, 2131296563);
                if (btnAction2 != null) {
                    viewId = 2131296723;

                    // Some lookups only check that a view exists and do not keep the result for
                    // the binding.
                    if ((ConstraintLayout) ViewFinder.findViewByIdRecursive(view1, 2131296723) != null) {
                        viewId = 2131296765;

                        CircularSeekBar fillRingView = (CircularSeekBar) ViewFinder.findViewByIdRecursive(view1, 2131296765);
                        if (fillRingView != null) {
                            viewId = 2131296982;

                            if ((BasicIconImage) ViewFinder.findViewByIdRecursive(view1, 2131296982) != null) {
                                viewId = 2131297181;

                                BasicIconImage iconImage = (BasicIconImage) ViewFinder.findViewByIdRecursive(view1, 2131297181);
                                if (iconImage != null) {
                                    viewId = 2131297312;

                                    if ((BasicIconImage) ViewFinder.findViewByIdRecursive(view1, 2131297312) != null) {
                                        viewId = 2131297314;

                                        ImageView ivNotification = (ImageView) ViewFinder.findViewByIdRecursive(view1, 2131297314);
                                        if (ivNotification != null) {
                                            viewId = 2131297315;

                                            if ((BasicIconImage) ViewFinder.findViewByIdRecursive(view1, 2131297315) != null) {
                                                viewId = 2131297316;

                                                if ((BasicIconImage) ViewFinder.findViewByIdRecursive(view1, 2131297316) != null) {
                                                    viewId = 2131297418;

                                                    LinearLayout linearLayout1 = (LinearLayout) ViewFinder.findViewByIdRecursive(view1, 2131297418);
                                                    if (linearLayout1 != null) {
                                                        viewId = 2131297441;

                                                        LinearLayout linearLayout2 = (LinearLayout) ViewFinder.findViewByIdRecursive(view1, 2131297441);
                                                        if (linearLayout2 != null) {
                                                            viewId = 2131297553;

                                                            LinearLayout linearLayout3 = (LinearLayout) ViewFinder.findViewByIdRecursive(view1, 2131297553);
                                                            if (linearLayout3 != null) {
                                                                viewId = 2131297753;

                                                                if ((LinearLayout) ViewFinder.findViewByIdRecursive(view1, 2131297753) != null) {
                                                                    viewId = 2131297762;

                                                                    LinearLayout linearLayout4 = (LinearLayout) ViewFinder.findViewByIdRecursive(view1, 2131297762);
                                                                    if (linearLayout4 != null) {
                                                                        viewId = 2131298080;

                                                                        RelativeLayout relativeLayout1 = (RelativeLayout) ViewFinder.findViewByIdRecursive(view1, 2131298080);
                                                                        if (relativeLayout1 != null) {
                                                                            viewId = 2131298116;

                                                                            if ((RelativeLayout) ViewFinder.findViewByIdRecursive(view1, 2131298116) != null) {
                                                                                viewId = 2131298121;

                                                                                RelativeLayout relativeLayout2 = (RelativeLayout) ViewFinder.findViewByIdRecursive(view1, 2131298121);
                                                                                if (relativeLayout2 != null) {
                                                                                    viewId = 2131298130;

                                                                                    RecyclerView recyclerView1 = (RecyclerView) ViewFinder.findViewByIdRecursive(view1, 2131298130);
                                                                                    if (recyclerView1 != null) {
                                                                                        viewId = 2131298133;

                                                                                        RecyclerView recyclerView2 = (RecyclerView) ViewFinder.findViewByIdRecursive(view1, 2131298133);
                                                                                        if (recyclerView2 != null) {
                                                                                            viewId = 2131298147;

                                                                                            ScrollView scrollView = (ScrollView) ViewFinder.findViewByIdRecursive(view1, 2131298147);
                                                                                            if (scrollView != null) {
                                                                                                viewId = 2131298592;

                                                                                                TextView textView1 = (TextView) ViewFinder.findViewByIdRecursive(view1, 2131298592);
                                                                                                if (textView1 != null) {
                                                                                                    viewId = 2131298719;

                                                                                                    TextView textView2 = (TextView) ViewFinder.findViewByIdRecursive(view1, 2131298719);
                                                                                                    if (textView2 != null) {
                                                                                                        viewId = 2131298303;

                                                                                                        if ((TextView) ViewFinder.findViewByIdRecursive(view1, 2131298303) != null) {
                                                                                                            viewId = 2131298779;

                                                                                                            MooToolbar toolbar = (MooToolbar) ViewFinder.findViewByIdRecursive(view1, 2131298779);
                                                                                                            if (toolbar != null) {
                                                                                                                viewId = 2131298841;

                                                                                                                TextView textView3 = (TextView) ViewFinder.findViewByIdRecursive(view1, 2131298841);
                                                                                                                if (textView3 != null) {
                                                                                                                    viewId = 2131298859;

                                                                                                                    if ((TextView) ViewFinder.findViewByIdRecursive(view1, 2131298859) != null) {
                                                                                                                        viewId = 2131298895;

                                                                                                                        if ((TextView) ViewFinder.findViewByIdRecursive(view1, 2131298895) != null) {
                                                                                                                            viewId = 2131298903;

                                                                                                                            TextView textView4 = (TextView) ViewFinder.findViewByIdRecursive(view1, 2131298903);
                                                                                                                            if (textView4 != null) {
                                                                                                                                viewId = 2131298904;

                                                                                                                                TextView textView5 = (TextView) ViewFinder.findViewByIdRecursive(view1, 2131298904);
                                                                                                                                if (textView5 != null) {
                                                                                                                                    viewId = 2131298906;

                                                                                                                                    if ((TextView) ViewFinder.findViewByIdRecursive(view1, 2131298906) != null) {
                                                                                                                                        viewId = 2131298929;

                                                                                                                                        View plainView = ViewFinder.findViewByIdRecursive(view1, 2131298929);
                                                                                                                                        if (plainView != null) {
                                                                                                                                            viewId = 2131298930;

                                                                                                                                            if (ViewFinder.findViewByIdRecursive(view1, 2131298930) != null) {
                                                                                                                                                viewId = 2131298936;

                                                                                                                                                View goalReachedView = ViewFinder.findViewByIdRecursive(view1, 2131298936);
                                                                                                                                                if (goalReachedView != null) {
                                                                                                                                                    // The goal-reached subview gets its own binding
                                                                                                                                                    // around its root RelativeLayout, so it must be a
                                                                                                                                                    // RelativeLayout in the layout.
                                                                                                                                                    RootRelativeBinding goalReachedBinding = new RootRelativeBinding((RelativeLayout) goalReachedView);
                                                                                                                                                    viewId = 2131298923;

                                                                                                                                                    ViewStub bookStub = (ViewStub) ViewFinder.findViewByIdRecursive(view1, 2131298923);
                                                                                                                                                    if (bookStub != null) {
                                                                                                                                                        viewId = 2131298961;

                                                                                                                                                        if (ViewFinder.findViewByIdRecursive(view1, 2131298961) != null) {
                                                                                                                                                            // Reached only when every lookup succeeded; the
                                                                                                                                                            // argument order must match the binding constructor.
                                                                                                                                                            this.binding = new PenPopupBinding((ConstraintLayout) view1, btnState, btnAction1, btnAction2, fillRingView, iconImage, ivNotification, linearLayout1, linearLayout2, linearLayout3, linearLayout4, relativeLayout1, relativeLayout2, recyclerView1, recyclerView2, scrollView, textView1, textView2, toolbar, textView3, textView4, textView5, plainView, goalReachedBinding, bookStub);
                                                                                                                                                            // spanCount is set here, before onViewCreated builds
                                                                                                                                                            // both layout managers from it.
                                                                                                                                                            this.spanCount = ImageStore.getSpanCount(this.getContext());
                                                                                                                                                            ViewStub viewStub = this.binding.bookStub;
                                                                                                                                                            // The stub's layout must be set before inflate;
                                                                                                                                                            // inflating swaps the stub for the featured-book
                                                                                                                                                            // layout.
                                                                                                                                                            viewStub.setLayoutResource(2131493073);
                                                                                                                                                            // contentView is the inflated card; onViewCreated
                                                                                                                                                            // finds the progress bar, book view, title and
                                                                                                                                                            // status images inside it.
                                                                                                                                                            this.contentView = viewStub.inflate();
                                                                                                                                                            return this.binding.root;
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

        // Reports the first missing view by resource name, then fails with a NullPointerException.
        String resourceName = view1.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view hierarchy is not held; methods that read binding
        // will throw a NullPointerException until onCreateView runs again.
        this.binding = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Removes the receiver that onViewCreated registered on the context.
        this.getContext().unregisterReceiver(this.updateReceiver);
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.debug();
        // Each time the fragment becomes visible again, the yearly badge is checked from the
        // session and preference store.
        if (!hidden) {
            this.showYearlyBadge(this.userInfoHolder, this.bookTracker);
        }

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewModelFactory factory = viewModelFactory;
        // The view model is scoped to this fragment and built by the injected factory; it must
        // exist before observeViewModel and the loads below.
        viewModel2 = (new ViewModelProvider(this, factory)).get(BookshelfViewModel.class);
        // Runs after onCreateView, as observeViewModel needs a view lifecycle owner.
        observeViewModel();
        this.binding.toolbar.setTitle(this.getString(2131820814));
        this.binding.toolbar.setNavigationIcon(null);
        this.binding.notificationLayout.setOnClickListener(new ShelfClickListener(this, 1));
        // Hides one child of the featured card; the lookups that follow keep references used by
        // bindBook and updateBookStatus.
        this.contentView.findViewById(2131297689).setVisibility(View.GONE);
        this.progressBar = (ProgressBar) this.contentView.findViewById(2131297916);
        this.bookView = (MooBookView) this.contentView.findViewById(2131296412);
        this.titleView = (TextView) this.contentView.findViewById(2131298389);
        this.statusImage = (ImageView) this.contentView.findViewById(2131297309);
        this.flagImage = (ImageView) this.contentView.findViewById(2131297328);
        TextView tvBookCount = (TextView) this.contentView.findViewById(2131296371);
        TextView tvBookPercent = (TextView) this.contentView.findViewById(2131298605);
        TextView tvTime = (TextView) this.contentView.findViewById(2131296849);
        TextView tvTimeMax = (TextView) this.contentView.findViewById(2131296850);
        if (app.remote.ReaderUtils.isPb1041Device()) {
            this.titleView.setTextColor(Color.BLACK);
        }
        this.binding.stateButton.setOnClickListener(new ShelfClickListener(this, 6));
        // Both grids use the same settings store; their click listeners differ only by the codes 0
        // and 9.
        this.primaryAdapter = new MarathonBookAdapter(this.readerState);
        this.primaryAdapter.clickListener = new ItemActionListener2(this, 0);
        this.secondaryAdapter = new MarathonBookAdapter(this.readerState);
        this.secondaryAdapter.clickListener = new ItemActionListener2(this, 9);
        LibraryBaseActivity activity = (LibraryBaseActivity) this.getActivity();
        // Both grids start with spanCount columns and a matching item cap; updateGridSpan keeps
        // the two in step later.
        this.primaryLayoutManager = new GridLayoutManager(getContext(), this.spanCount);
        this.primaryAdapter.maxItems = this.spanCount;
        this.binding.primaryRecycler.setLayoutManager(this.primaryLayoutManager);
        this.binding.primaryRecycler.setAdapter(this.primaryAdapter);
        // Nested scrolling is off so the outer ScrollView handles all scrolling.
        this.binding.primaryRecycler.setNestedScrollingEnabled(false);
        LibraryBaseActivity act = (LibraryBaseActivity) this.getActivity();
        GridLayoutManager secondaryManager = new GridLayoutManager(getContext(), this.spanCount);
        this.secondaryLayoutManager = secondaryManager;
        this.secondaryAdapter.maxItems = this.spanCount;
        this.binding.secondaryRecycler.setLayoutManager(secondaryManager);
        this.binding.secondaryRecycler.setAdapter(this.secondaryAdapter);
        this.binding.secondaryRecycler.setNestedScrollingEnabled(false);
        // The goal-reached panel starts hidden until updateReadingGoal shows it.
        this.binding.goalReachedBinding.rootLayout.setVisibility(View.GONE);
        this.binding.entryLayout.setOnClickListener(new ShelfClickListener(this, 0));
        SessionManager session = this.userInfoHolder;
        // Fetches the blacklist on the IO scheduler, maps it with BookshelfResultMapper 9 and
        // passes it to TaggedObserver 1.
        session.serviceRegistry.getMooService().getApi().getBlacklist().map(new BookshelfResultMapper(session, 9)).subscribeOn(Schedulers.io())
                .subscribe(new TaggedObserver(this, 1));
        BookshelfViewModel model = this.viewModel2;
        // The unread notification count is fetched only while the network is online; the dashboard and bookshelf
        // loads below run either way.
        if (model.session.isOnline()) {
            model.repository.fetchNotifications().doOnSubscribe(new ResultConsumer(model, 0)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(model, 10), new ErrorConsumer(7));
        }
        viewModel2.loadDashboard();
        viewModel2.loadBookshelf();
        this.loadBookshelf();
        // Registers the receiver only the first time, so a new view does not register a second
        // one; RECEIVER_NOT_EXPORTED lets it get only broadcasts sent from this app.
        if (this.updateReceiver == null) {
            this.updateReceiver = new ActionReceiver(this, 3);
            IntentFilter filter = new IntentFilter();
            filter.addAction("moobiz_notification_update_broadcast");
            this.getContext().registerReceiver(this.updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        this.showYearlyBadge(this.userInfoHolder, this.bookTracker);
        // A new ReadingTrialTimer is created and started on every onViewCreated.
        this.refreshThread = new ReadingTrialTimer(this);
        this.refreshThread.start();
        this.binding.iconImage.setOnClickListener(new ShelfClickListener(this, 2));
        this.binding.actionButton2.setOnClickListener(new ShelfClickListener(this, 3));
        this.binding.actionButton1.setOnClickListener(new ShelfClickListener(this, 4));
        this.binding.actionText.setOnClickListener(new ShelfClickListener(this, 5));
    }

    @Override
    public final void update(java.util.Observable observable, Object o) {
        // Called from the Observable thread that fires the notification; nothing happens until
        // selectedBook2 is set.
        BookItemViewModel book = this.selectedBook2;
        if (book != null) {
            this.updateBookStatus(book);
        }

    }

    /**
     * Opens the reader on the activity for the book's bookItem; no dialog is shown.
     */
    @Override
    public final void showRemoveDialog(BookItemViewModel book) {
        ((LibraryBaseActivity) this.getActivity()).openReaderForBook(book.bookItem);
    }

    /**
     * Returns a fixed string, so the value does not change if the runtime class name does.
     */
    @Override
    public final String getSimpleClassName() {
        return "DashboardFragment";
    }
}
