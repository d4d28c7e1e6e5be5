/*
 * Renders one book's detail page and routes the user's actions on it. newInstance packs a book, a
 * trail flag and a numeric id into arguments. onAttach reads them, pulls services from the app
 * component and, only when a book is present, builds and wires the presenter that onViewCreated
 * and onPageSelected later dereference. onCreateView binds the layout into the shared binding
 * field; onViewCreated scopes two view models to the fragment and registers a broadcast receiver
 * and LiveData observers; onResume installs click listeners that onPause partly clears. The
 * section-drawing methods (table of contents, reviews, borrow controls, tabs, action buttons)
 * write to binding, so they must only run between onCreateView and onDestroyView, which sets it to
 * null.
 */
package app.bookdetails;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import androidx.viewbinding.ViewBindings;

import androidx.lifecycle.ViewModelProvider;
import app.borrow.MuseumUserState;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookCoverView;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsPresenter;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.library.store.customview.AppChipGroup;
import com.bratatro.mooreader.library.store.filter_book_list.BookFilter;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumTag;
import com.bratatro.mooservice.model.v3.json.BratatroToc;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.profile.StringSet;

import java.util.ArrayList;
import java.util.List;

import app.account.SessionManager;
import app.background.DispatchRunnable;
import app.background.TaskCallable;
import app.binding.MelvaZoBinding;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.book.model.BookDetails;
import app.book.model.BookItemViewModel;
import app.bookshelf.ActionReceiver;
import app.bookshelf.BookshelfQueryTask;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf5.ReadingStatusLabel;
import app.borrow.DialogActionRunnable;
import app.borrow.MuseumBorrowViewModel;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.library.DispatchClickListener;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.notification.BlacklistStore;
import app.reader.BookFileManager;
import app.sync.DownloadManager;
import app.sync3.SyncController;
import app.tab.TabEntity;
import app.sync.ImageStore;
import app.viewmodel.ViewModelFactory;
import highlights.BookActionDialog;
import model.ReadingHistory;
import ui.booklist.BookListFragment;
import ui.listener.OnPageSelectedListener;

/**
 * Implements OnPageSelectedListener only to forward the selected tab index to the presenter.
 * Section visibility per tab is applied through updateTabVisibility and remembered in tabMode.
 */
public class BookDetailsFragment extends BaseLibraryFragment implements OnPageSelectedListener {

    public static final int DEFAULT_MODE = 0;

    /**
     * Disposed in onDestroyView. In RxJava a disposed CompositeDisposable stays disposed, and
     * anything added to it afterwards is disposed at once.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The Context received in onAttach, used to inflate the rows built here and for toasts. It is
     * null until the end of onAttach.
     */
    public Context attachedContext;
    /**
     * View references built in onCreateView; onDestroyView sets this back to null, so every method
     * that touches binding needs a live view.
     */
    public MelvaZoBinding binding;
    /**
     * Scoped to this fragment through ViewModelProvider in onViewCreated; holds the book id and
     * the LiveData streams that the observers registered there react to.
     */
    public BookDetailsViewModel detailsViewModel;
    /**
     * Second fragment-scoped view model, created in onViewCreated; its return, museum, favorite
     * and reservation streams feed observer modes 4 to 7.
     */
    public MuseumBorrowViewModel detailViewModel;
    /**
     * Read from the "book-tag" argument in onAttach. Its bookId and productType are read
     * throughout without null checks, so the argument must be supplied.
     */
    public MooBookItem book;
    public ViewModelFactory viewModelFactory;

    /**
     * Created and registered in onViewCreated for the "review_visibility_changed" action. A
     * previous instance is unregistered before a new one replaces it, and onDestroy unregisters
     * the last one.
     */
    public ActionReceiver reviewVisibilityReceiver;
    /**
     * Label of the reviews tab, copied from the review page title in showReviews before setupTabs
     * rebuilds the tabs.
     */
    public String reviewTitle;
    /**
     * Label of the optional fourth tab, which setupTabs adds only when the presenter's current
     * book is not an audiobook.
     */
    public String tagTitle;

    /**
     * From the "mooBizId" argument, or 0 when the argument is absent because Bundle.getInt
     * defaults to 0. bindMuseumItem looks it up in the borrowed, reserved and collected sets of
     * borrowStatus.
     */
    public int bizId;
    /**
     * Shared user state whose borrowedBookIds, reservedBookIds and collectedBookIds decide which
     * borrow buttons and which collect icon bindMuseumItem shows.
     */
    public MuseumUserState borrowStatus;
    public MooBizMuseumItem museumItem;

    /**
     * All injected in onAttach. libraryChecker tells openBook whether the book file is present,
     * and navigationHelper produces the status text that can block opening. sessionManager
     * supplies the per-review rule ids that reveal the alert icon, and shelfStore's items set the
     * favorite icon on first resume.
     */
    public DownloadManager libraryChecker;
    public ReadingStatusLabel navigationHelper;
    public SessionManager tracker;
    public StringSet shelfStore;
    public ReadingHistory reviews;
    public BlacklistStore sessionManager;
    /**
     * Created in onAttach only when the book argument is non-null, and registered as a lifecycle
     * observer there; onViewCreated, setupTabs, updateFavoriteIcon, updateActionButtons and
     * onPageSelected read it.
     */
    public BookDetailsPresenter presenter;

    public ServiceRegistry reviewStore;

    public UserPreferenceStore cartStore;

    public int itemCount;
    /**
     * Total from the last non-empty review page shown by showReviews; an empty or missing page
     * leaves the previous value.
     */
    public int reviewCount;

    /**
     * Container view id into which showFilter adds the book list; the same id is handed to that
     * list as its own root container.
     */
    public int containerId = 2131296874;

    /**
     * Packs the three values under the keys onAttach reads back. The trail flag goes in through
     * putSerializable as an autoboxed Boolean, which getBoolean still returns because a Bundle
     * keeps both in one map.
     */
    public static BookDetailsFragment newInstance(MooBookItem book, boolean trail, int mooBizId) {
        BookDetailsFragment fragment = new BookDetailsFragment();

        Bundle args = new Bundle();
        args.putSerializable("book-tag", book);
        args.putSerializable("auto_start_trail", trail);
        args.putInt("mooBizId", mooBizId);
        fragment.setArguments(args);

        return fragment;
    }

    //加入目錄條目
    public final void addTocEntries(BratatroToc item) {

        if (item != null) {
            // Without braces this if governs the whole loop, so a childless entry adds nothing.
            if (item.hasChildren())
                for (int i = 0; i < item.getNavPoint().size(); i++) {
                    BratatroToc child = item.getNavPoint().get(i);

                    // Inflated with no parent, so the row keeps no layout params from its XML.
                    // Levels below 2 get whatever default params addView supplies, and deeper
                    // levels get the margin params set below.
                    TextView tvNavPoint = (TextView) View.inflate(attachedContext, 2131493414, null);
                    StringBuilder labelBuilder = new StringBuilder();

                    // Built for every child but attached to the row only for level 2 and deeper.
                    ViewGroup.MarginLayoutParams tvNavPointParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    if (child.getLevel() < 2){
                        // A top-level entry with children gets no trailing newline, so its first
                        // child follows directly below it; a leaf gets one, which leaves a gap
                        // before the next entry.
                        if (child.hasChildren())
                            labelBuilder.append(child.getLabel());
                        else {
                            labelBuilder.append(child.getLabel())
                                    .append("\n");
                        }
                    }
                    else if (child.getLevel() ==2 ) {
                        int marginInPx = ImageStore.dpToPx(attachedContext, 24);
                        tvNavPointParams.setMargins(marginInPx,0,0,0);
                        tvNavPoint.setLayoutParams(tvNavPointParams);
                        labelBuilder.append(child.getLabel());
                        // Only the last child in the parent's list ends with a newline. The index
                        // counts positions in item's navPoint list, not in the whole tree.
                        if (i == item.getNavPoint().size() - 1)
                            labelBuilder.append("\n");

                    }
                    else {
                        int marginInPx = ImageStore.dpToPx(attachedContext, 48);
                        tvNavPointParams.setMargins(marginInPx,0,0,0);
                        tvNavPoint.setLayoutParams(tvNavPointParams);
                        labelBuilder.append(child.getLabel());
                    }

                    tvNavPoint.setText(labelBuilder.toString());
                    binding.tocLayout.addView(tvNavPoint);

                    // Recursing right after adding the row places the child's descendants before
                    // its next sibling.
                    if (child.hasChildren())
                        addTocEntries(child);
                }

        }
    }

    /**
     * Dims the read button to half opacity when the book is unavailable; setEnabled is also needed
     * because alpha alone would leave the button clickable.
     */
    public final void updateButtonState(boolean available) {
        if (available) {
            binding.readButton.setAlpha(1);
        } else {
            binding.readButton.setAlpha(.5f);
        }

        binding.readButton.setEnabled(available);
    }

    /**
     * Runs BookshelfQueryTask (mode 6) on the io scheduler and delivers its result to
     * ResultConsumer on the main thread; errors go to ErrorConsumer. subscribeOn moves the
     * callable to io wherever it sits in the chain.
     */
    public final void fetchData() {
        Observable.fromCallable(new BookshelfQueryTask(this, 6))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultConsumer(this, 0), new ErrorConsumer(15));
    }

    /**
     * Opens a filtered BookListFragment over this page. It returns silently without a fragment
     * manager and shows a toast instead when the user is not logged in. The list is added, not
     * replaced, into containerId and put on the back stack, so Back pops it and this page
     * reappears unchanged underneath.
     */
    public final void showFilter(BookFilter filter) {
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager == null)
            return;

        if (!isLoggedIn()) {
            showToast();
            return;
        }

        BookListFragment fragment = BookListFragment.newInstance(filter);
        fragment.rootContainerId = containerId;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(containerId, fragment, "c");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Rebuilds the review section from one page of reviews and then refreshes the tab labels. The
     * page is stored first, even when null, so onActivityResult can redraw the same page later.
     * Rows are drawn for every entry, but the "more" row depends on the page total: 5 entries with
     * total 12 give 5 rows plus a row reading "12則", while total 3 gives rows only.
     */
    public final void showReviews(ReadingHistory reviewPage) {
        this.reviews = reviewPage;
        if (reviewPage == null) {
            showNoReviews();
            return;
        }

        List<ReviewVO> reviewList = reviewPage.entries;
        if (reviewList.isEmpty()) {
            showNoReviews();
            return;
        }

        int totalSize = reviewPage.total;
        reviewCount = totalSize;

        // Clears the previous rows so a redraw does not duplicate them.
        binding.reviewsLayout.removeAllViews();

        for (ReviewVO vo : reviewList) {
            View reviewView = View.inflate(attachedContext, 2131493429, null);
            ((TextView) reviewView.findViewById(2131298873)).setText(vo.nameAndDate);
            String reviewId = vo.reviewId;

            // The title line keeps its layout-default visibility unless the review has a non-empty
            // title. title must not be null, because isEmpty is called on it.
            if (!vo.title.isEmpty()) {
                reviewView.findViewById(2131298892).setVisibility(View.VISIBLE);
                ((TextView) reviewView.findViewById(2131298892)).setText(vo.title);
            }
            ((TextView) reviewView.findViewById(2131298890)).setText(vo.content);
            ((TextView) reviewView.findViewById(2131298891)).setText(String.valueOf(vo.commentCount));
            ((RatingBar) reviewView.findViewById(2131298003)).setRating(vo.rating);
            // ReviewActionListener receives the review and a mode number: 1 for the whole row, 2
            // for the like icon, 3 for the collect icon and 0 for a view set further down.
            reviewView.setOnClickListener(new ReviewActionListener(this, vo, 1));
            ((TextView) reviewView.findViewById(2131298901)).setText(String.valueOf(vo.likeCount));
            ((TextView) reviewView.findViewById(2131298833)).setText(String.valueOf(vo.collectCount));

            // A non-null likeId shows the filled icon tinted with a fixed color resource.
            // Otherwise the outline icon is tinted with the color that the theme attribute
            // resolves to, read from value.data.
            if( vo.likeId!=null ) {
                ((ImageView)reviewView.findViewById(2131297340)).setImageResource(2131231459);
                ((ImageView)reviewView.findViewById(2131297340)).setColorFilter(ContextCompat.getColor(getContext(), 2131099921));
            } else {
                ((ImageView)reviewView.findViewById(2131297340)).setImageResource(2131231458);
                TypedValue value = new TypedValue();
                getContext().getTheme().resolveAttribute(2130772205, value, true);
                ((ImageView)reviewView.findViewById(2131297340)).setColorFilter(value.data);
            }

            // Same filled-or-outline choice for collecting, keyed on collectId.
            if( vo.collectId!=null ) {
                ((ImageView)reviewView.findViewById(2131297313)).setImageResource(2131231371);
                ((ImageView)reviewView.findViewById(2131297313)).setColorFilter(ContextCompat.getColor(getContext(), 2131099921));
            } else {
                ((ImageView)reviewView.findViewById(2131297313)).setImageResource(2131231370);
                TypedValue value = new TypedValue();
                getContext().getTheme().resolveAttribute(2130772205, value, true);
                ((ImageView)reviewView.findViewById(2131297313)).setColorFilter(value.data);
            }

            reviewView.findViewById(2131297340).setOnClickListener(new ReviewActionListener(this, vo, 2));

            reviewView.findViewById(2131297313).setOnClickListener(new ReviewActionListener(this, vo, 3));
            // The alert icon is hidden by default and revealed only when the store returns a rule
            // id for this review. That id is kept as the view's tag.
            View alert = reviewView.findViewById(2131297413);

            alert.setVisibility(View.GONE);

            String highlightedKeyword;
            // Audiobook reviews are looked up under "playback_reviews" and all others under
            // "reviews". book.productType must be non-null here, because equals is called on it
            // directly.
            if( book.productType.equals("audiobook")) {
                highlightedKeyword = sessionManager.findRuleId("playback_reviews", reviewId);
            } else {
                highlightedKeyword = sessionManager.findRuleId("reviews", reviewId);
            }

            if (highlightedKeyword != null) {
                alert.setVisibility(View.VISIBLE);
                alert.setTag(highlightedKeyword);
            }

            // The menu listener (mode 1) and the DispatchClickListener (mode 15) both receive the
            // alert view; the menu listener also receives the review.
            reviewView.findViewById(2131297462).setOnClickListener(new ReviewMenuListener(this, vo, alert, 1));
            reviewView.findViewById(2131297519).setOnClickListener(new DispatchClickListener(15, this, alert));
            reviewView.findViewById(2131297463).setOnClickListener(new ReviewActionListener(this, vo, 0));
            // Glide loads the avatar URL asynchronously into this image, showing the placeholder
            // drawable until it arrives and cropping the result to a circle.
            ImageView reviewRalImage = reviewView.findViewById(2131297306);

            ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(reviewView.getContext())
                    .load(vo.userAvatarUrl)
                    .placeholder(ContextCompat.getDrawable(getContext(), 2131231209)))
                    .circleCrop())
                    .into(reviewRalImage);

            binding.reviewsLayout.addView(reviewView);
        }

        // The tabs are rebuilt after the rows so the reviews tab carries this page's title.
        reviewTitle = reviewPage.title;
        setupTabs();

        // Pages whose total exceeds 5 get an extra row showing the total. Its listener receives
        // this page's entries.
        int maxReviewsDisplayed = 5;
        if (totalSize > maxReviewsDisplayed) {
            View moreReviews = View.inflate(attachedContext, 2131493420, null);
            ((TextView)moreReviews.findViewById(2131298865)).setText(totalSize + "則");
            ((TextView)moreReviews.findViewById(2131298871)).setText(getString(2131821513));
            moreReviews.setOnClickListener(new ReviewListClickListener(this, reviewList, 0));
            binding.reviewsLayout.addView(moreReviews);
        }
    }

    /**
     * When the file is present, opens the audiobook player or the reader according to productType;
     * the host must be a LibraryBaseActivity for these casts. Otherwise a non-empty status label
     * from navigationHelper is shown as a message instead. An empty label opens BookActionDialog,
     * whose DialogActionRunnable (mode 2) handles the choice.
     */
    public final void openBook() {
        if (libraryChecker.isDownloaded(book.bookId)) {
            Logger2.log();
            if( "audiobook".equals(book.productType) ) {
                ((LibraryBaseActivity) getActivity()).openAudiobook(book);
            } else {
                ((LibraryBaseActivity) getActivity()).openReaderForBook(book);
            }
        } else {
            Logger2.log();

            BookItemViewModel bookItemViewModel = new BookItemViewModel(book);
            String readingStatusInfo = navigationHelper.getStatusLabel(bookItemViewModel);

            if (readingStatusInfo.isEmpty()) {
                BookActionDialog dialog = new BookActionDialog((LibraryBaseActivity) getActivity(), bookItemViewModel.bookItem, libraryChecker);
                dialog.listener = new DialogActionRunnable(this, dialog, bookItemViewModel, 2);
                dialog.show();
            } else {
                ((LibraryBaseActivity) getActivity()).showMessage(readingStatusInfo);

            }
        }
    }

    /**
     * Replaces the highlight section with one placeholder row. An empty message falls back to a
     * string resource, while a null message throws on isEmpty.
     */
    public final void showEmptyMessage(String message) {
        binding.highlightLayout.removeAllViews();
        View m = View.inflate(attachedContext, 2131493423, null);
        ((TextView) m.findViewById(2131298846)).setText(message.isEmpty() ? getString(2131821504) : message);
        binding.highlightLayout.addView(m);
    }

    /**
     * Same placeholder row as showEmptyMessage, placed in the review section with a fixed string.
     * showReviews uses it for a null or empty page.
     */
    public final void showNoReviews() {
        binding.reviewsLayout.removeAllViews();
        View m = View.inflate(attachedContext, 2131493423, null);
        ((TextView) m.findViewById(2131298846)).setText(getString(2131821505));

        binding.reviewsLayout.addView(m);
    }

    /**
     * Takes a string resource id, not text.
     */
    public final void showToast(int message) {
        Toast toast = Toast.makeText(attachedContext, getString(message), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * True shows the loading section and hides the continue, read and favorite buttons, the tabs
     * and the content; false does the reverse. The subscribe button is left as it is in both
     * cases.
     */
    public final void setContentVisible(boolean spinnerVisible) {
        binding.loadingSection.rootLayout.setVisibility(spinnerVisible ? View.VISIBLE : View.GONE);
        binding.continueButton.setVisibility(spinnerVisible ? View.GONE : View.VISIBLE);
        binding.readButton.setVisibility(spinnerVisible ? View.GONE : View.VISIBLE);
        binding.favoriteButton.setVisibility(spinnerVisible ? View.GONE : View.VISIBLE);
        binding.tabLayout.setVisibility(spinnerVisible ? View.GONE : View.VISIBLE);

        binding.contentLayout.setVisibility(spinnerVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Tints the subscribe button through ViewCompat, which also covers API levels without
     * View.setBackgroundTintList. It then swaps the continue button for the read button.
     */
    public final void styleSubscribeButton() {
        Button subscribeButton = binding.subscribeButton;
        int accent = ContextCompat.getColor(attachedContext, 2131099891);
        ViewCompat.setBackgroundTintList(subscribeButton, ColorStateList.valueOf(accent));
        binding.continueButton.setVisibility(View.GONE);
        binding.readButton.setVisibility(View.VISIBLE);
    }

    /**
     * When the book is available, only the continue button is hidden. Otherwise the subscribe
     * button is hidden and the continue button is shown with an audiobook or book label. Either
     * way, the favorite and read buttons end up hidden, and a blank cover URL is filled in
     * afterwards.
     */
    public final void updateActionButtons(boolean bookAvailable) {
        if (bookAvailable) {
            binding.continueButton.setVisibility(View.GONE);
        } else {
            binding.subscribeButton.setVisibility(View.GONE);
            if( "audiobook".equals(book.productType) ) {
                binding.continueButton.setText(2131821507);
            } else {
                binding.continueButton.setText(2131821508);
            }
            binding.continueButton.setVisibility(View.VISIBLE);
        }
        binding.favoriteButton.setVisibility(View.GONE);

        binding.readButton.setVisibility(View.GONE);

        // The cover URL, unset ("", MooBookItem's default) until then, falls back to the
        // presenter's current book. Any exception, such as no current book yet, is ignored.
        if( book.coverUrl == null || book.coverUrl.isEmpty() ) {
            try {
                book.coverUrl = presenter.currentBook.coverUrl;
            } catch (Exception e) {}
        }
    }

    /**
     * Stores the mode for onResume and shows sections by mode: 0 shows the tag section only, 1 the
     * details scroll only, 2 the QA section only, and 3 both details and QA. Any other value hides
     * all three.
     */
    public final void updateTabVisibility(int i) {
        tabMode = i;

        binding.detailsScrollView.setVisibility(i == 1 || i == 3 ? View.VISIBLE : View.GONE);
        binding.tagSection.rootLayout.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        binding.qaSection.rootLayout.setVisibility(i == 2 || i == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the borrow area from a library item. Three separate try blocks keep a failure in the
     * tags or in the field copy from stopping the stock and button setup. An exception in the last
     * block is dropped and leaves borrowLayout at its previous visibility. The buttons follow a
     * priority order: borrowed, then reserved, then borrowable, and anything else offers a
     * reservation.
     */
    public final void bindMuseumItem(MooBizMuseumItem item) {
        try {
            Logger2.log();
            for (MooBizMuseumTag tag : item.tags()) {
                tag.name();
                Logger2.log();
            }

            List<MooBizMuseumTag> tags = item.tags();
            Logger2.log();
            // The tags are drawn by DispatchRunnable (mode 16), posted to the UI thread;
            // getContext() must be an Activity for this cast.
            if( tags.size() > 0 ) {
                binding.tagsLayout.setVisibility(View.VISIBLE);
                Activity activity = (Activity)getContext();
                activity.runOnUiThread( new DispatchRunnable( 16, this, tags ) );
            }
        } catch (Exception e) {
            e.toString();
            Logger2.log();
        }

        try {
            // Copies this book's id and title onto the item before the item is handed to the
            // borrow listeners below; a failure here is ignored.
            item.setBratatroId(book.bookId);
            item.setTitle(book.bookTitle);

        } catch (Exception e) {}

        try {
            // Shows copies in stock over total copies (2 in stock of 5 reads "2 / 5") and the
            // reservation count as plain text.
            binding.stockCountText.setText(item.inStockBorrowCopyCount() + " / " + item.copyCount());
            binding.reservationCountText.setText(item.reservationCount() + "");

            binding.stockLayout.setVisibility(View.VISIBLE);

            // Already borrowed: only the open button shows, labeled "聆聽" (listen) for audiobooks
            // and "閱讀" (read) otherwise.
            if( borrowStatus.borrowedBookIds.contains(bizId) ) {
                Logger2.log();
                binding.previewButton.setVisibility(View.GONE);
                binding.borrowButton.setVisibility(View.GONE);
                binding.reserveButton.setVisibility(View.GONE);

                try {
                    if( "audiobook".equals(book.productType) ) {
                        binding.openBorrowedButton.setText("聆聽");
                    } else {
                        binding.openBorrowedButton.setText("閱讀");
                    }
                } catch (Exception e) {
                    e.toString();
                    Logger2.log();
                }

                binding.openBorrowedButton.setVisibility(View.VISIBLE);


            } else if( borrowStatus.reservedBookIds.contains(bizId) ) {
                // Reserved: preview stays available, and the reserve button becomes "取消預約" (cancel
                // reservation) with BorrowDialogClickListener mode 0.
                Logger2.log();
                binding.previewButton.setVisibility(View.VISIBLE);
                binding.borrowButton.setVisibility(View.GONE);
                binding.reserveButton.setVisibility(View.VISIBLE);

                binding.openBorrowedButton.setVisibility(View.GONE);

                binding.reserveButton.setText("取消預約");
                binding.reserveButton.setOnClickListener( new BorrowDialogClickListener(BookDetailsFragment.this, item, 0) );
            } else if( item.canBorrow() ) {
                // Borrowable now: the preview and borrow buttons show, and the borrow button uses
                // BorrowDialogClickListener mode 1.
                Logger2.log();
                binding.previewButton.setVisibility(View.VISIBLE);
                binding.borrowButton.setVisibility(View.VISIBLE);
                binding.reserveButton.setVisibility(View.GONE);
                binding.openBorrowedButton.setVisibility(View.GONE);

                binding.borrowButton.setOnClickListener( new BorrowDialogClickListener(BookDetailsFragment.this, item, 1) );
            } else {
                // Otherwise a "預約" (reserve) button with mode 2 is offered. The label is set here
                // because the reserved branch may have changed it on an earlier call.
                Logger2.log();
                binding.reserveButton.setText("預約");
                binding.previewButton.setVisibility(View.VISIBLE);
                binding.borrowButton.setVisibility(View.GONE);
                binding.reserveButton.setVisibility(View.VISIBLE);
                binding.openBorrowedButton.setVisibility(View.GONE);

                binding.reserveButton.setOnClickListener( new BorrowDialogClickListener(BookDetailsFragment.this, item, 2) );
            }

            // The collect icon shows one of two drawables depending on whether bizId is in
            // collectedBookIds; a click goes to BookDetailActionListener mode 12.
            if( borrowStatus.collectedBookIds.contains(bizId) ) {
                binding.collectIcon.setImageResource( 2131231369 );
            } else {
                binding.collectIcon.setImageResource( 2131231367 );
            }

            binding.previewButton.setOnClickListener(new BookDetailActionListener(this, 11));
            binding.collectIcon.setOnClickListener(new BookDetailActionListener(this, 12));

            // Shown last, so the area appears only when every step above ran without an exception.
            binding.borrowLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {}

    }

    /**
     * Starts at 1, the details-only mode of updateTabVisibility; onResume reloads highlights only
     * while it is 1.
     */
    public int tabMode = 1;
    /**
     * Rebuilds the tab bar from scratch: two string-resource tabs, then a reviews tab titled
     * reviewTitle, then a tagTitle tab unless the current book is an audiobook. If the presenter
     * or its current book is not available yet, the exception is swallowed and showQA stays true,
     * giving four tabs; an audiobook gives three.
     */
    public final void setupTabs() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

        tabEntities.add(new TabEntity(getString(2131821518)));
        tabEntities.add(new TabEntity(getString(2131821516)));
        tabEntities.add(new TabEntity(reviewTitle));

        boolean showQA = true;
        try {
            showQA = !presenter.currentBook.isAudioBook();
        } catch ( Exception e ) {}

        if( showQA ) {
            tabEntities.add(new TabEntity(tagTitle));
        }

        binding.tabLayout.setTabData(tabEntities);
    }

    /**
     * A book in the bookshelf gets the filled icon at full opacity with no tint. Any other book is
     * tinted with the theme attribute's color. A suspended or free book also gets a separate
     * drawable at 0.4 alpha, and the rest get the outline drawable at full opacity. isSuspended
     * must be non-null, because booleanValue is called on it.
     */
    public final void updateFavoriteIcon(boolean inBookshelf) {
        if (inBookshelf) {
            binding.favoriteButton.setImageResource(2131231408);
            binding.favoriteButton.setAlpha(1.0f);
            binding.favoriteButton.setColorFilter(null);
            return;
        }

        BookDetails currentBook = presenter.currentBook;
        binding.favoriteButton.setImageResource(currentBook != null
                && (currentBook.isSuspended.booleanValue() || currentBook.isFree()) ? 2131231103 : 2131231407);

        binding.favoriteButton.setAlpha(currentBook != null && (currentBook.isSuspended.booleanValue() || currentBook.isFree()) ? .4f : 1.0f);

        TypedValue t = new TypedValue();
        binding.favoriteButton.getContext().getTheme().resolveAttribute(2130772205, t, true);
        binding.favoriteButton.setColorFilter(t.data);
    }

    /**
     * True until the end of the first onResume; it decides whether onResume sets the favorite icon
     * or reloads highlights.
     */
    public boolean isFirstResume = true;
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        showReviews(reviews);

        if (resultCode == Activity.RESULT_OK && requestCode == 59211) {
            Logger2.log();
            return;
        }

        if ((requestCode == 59212 || requestCode == 5929 || requestCode == 59231)
                && (resultCode == 69210 || resultCode == 69211)) {
            ((LibraryBaseActivity) getActivity()).setResult(resultCode);
            ((LibraryBaseActivity) getActivity()).finish();
        }

        if (requestCode == 50010 && resultCode == 69211) {
            ((LibraryBaseActivity) getActivity()).setResult(69211);
            ((LibraryBaseActivity) getActivity()).finish();
        }

        if (requestCode == 59220 && resultCode == Activity.RESULT_OK) {
            // Defaults to false, so an intent without the extra leaves the reviews as drawn.
            boolean reviewListNeedUpdate = data.getBooleanExtra("REVIEW_LIST_NEED_UPDATE", false);
            if (reviewListNeedUpdate) this.detailsViewModel.loadReviews();
        }

    }

    @Override
    public final void onAttach(Context context) {
        // Dependencies and the presenter are set up before super.onAttach. attachedContext is
        // assigned only after it, so nothing reached from super.onAttach can use attachedContext.
        AppComponent component = getComponent();
        // Each dependency comes from a provider on the app component; the casts narrow the
        // provider's return type.
        reviewStore = (ServiceRegistry) component.serviceRegistryProvider.get();
        tracker = (SessionManager) component.sessionManagerProvider.get();
        shelfStore = (StringSet) component.stringSetProvider.get();
        BookshelfSettingStore shelfSetting = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();
        sessionManager = (BlacklistStore) component.blacklistStoreProvider.get();
        cartStore = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        libraryChecker = (DownloadManager) component.downloadManagerProvider.get();
        navigationHelper = component.createLocalDataSource();
        borrowStatus = (MuseumUserState) component.museumUserStateProvider.get();

        viewModelFactory = component.createViewModelFactory();

        // Locals for the presenter. tracker, shelfStore and libraryChecker shadow the fields of
        // the same names, and the presenter receives these locals, not the fields.
        BookFileManager bookFileManager = (BookFileManager) component.bookFileManagerProvider.get();
        BookDataStore bookDataStore = (BookDataStore) component.bookDataStoreProvider.get();
        ServiceRegistry pageService = (ServiceRegistry) component.serviceRegistryProvider.get();
        SyncController syncController = (SyncController) component.syncControllerProvider.get();
        SessionManager tracker = (SessionManager) component.sessionManagerProvider.get();
        StringSet shelfStore = (StringSet) component.stringSetProvider.get();
        DownloadManager libraryChecker = (DownloadManager) component.downloadManagerProvider.get();

        // Without arguments, book, presenter and bizId keep their defaults.
        if (getArguments() != null) {
            book = ((MooBookItem) getArguments().getSerializable("book-tag"));
            if (book != null) {
                boolean trail = getArguments().getBoolean("auto_start_trail");

                // Built by hand and filled field by field. wishlistRequested starts true here and
                // is overwritten in onViewCreated according to the saved state.
                BookDetailsPresenter presenter = new BookDetailsPresenter();
                presenter.disposables = new CompositeDisposable();
                presenter.wishlistRequested = true;

                presenter.view = this;
                presenter.bookItem = book;
                presenter.fileManager = bookFileManager;
                presenter.serviceRegistry = pageService;
                presenter.dataManager = bookDataStore;
                presenter.syncController = syncController;
                presenter.userState = tracker;
                presenter.settings = shelfStore;
                presenter.flagN = trail;
                this.presenter = presenter;

                // As a lifecycle observer, the presenter receives this fragment's lifecycle events
                // from here on.
                getLifecycle().addObserver(presenter);
            }

            // Read even when the book is null.
            bizId = getArguments().getInt("mooBizId");
        }

        super.onAttach(context);

        attachedContext = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // root itself.
        View root = inflater.inflate(2131493015, container, false);

        // Bind every required view; a missing one aborts with its resource name
        int missingId = 2131296415;
        // missingId holds each id just before its lookup, so a failure reports the first absent
        // view. Views checked only with a bare null test are required by the layout but not kept
        // in the binding.
        BasicIconImage bookIcon = (BasicIconImage) ViewBindings.findChildViewById(root, 2131296415);
        if (bookIcon != null) {
        missingId = 2131296416;
        TextView bookLabel = (TextView) ViewBindings.findChildViewById(root, 2131296416);
        if (bookLabel != null) {
        missingId = 2131296417;
        if ((Barrier) ViewBindings.findChildViewById(root, 2131296417) != null) {
        missingId = 2131296418;
        if ((Barrier) ViewBindings.findChildViewById(root, 2131296418) != null) {
        missingId = 2131296419;
        if (ViewBindings.findChildViewById(root, 2131296419) != null) {
        missingId = 2131296420;
        FrameLayout contentLayout = (FrameLayout) ViewBindings.findChildViewById(root, 2131296420);
        if (contentLayout != null) {
        missingId = 2131296421;
        BookCoverView bookCover = (BookCoverView) ViewBindings.findChildViewById(root, 2131296421);
        if (bookCover != null) {
        missingId = 2131296422;
        if ((Barrier) ViewBindings.findChildViewById(root, 2131296422) != null) {
        missingId = 2131296423;
        TextView titleText = (TextView) ViewBindings.findChildViewById(root, 2131296423);
        if (titleText != null) {
        missingId = 2131296424;
        Group headerGroup = (Group) ViewBindings.findChildViewById(root, 2131296424);
        if (headerGroup != null) {
        missingId = 2131296425;
        if ((BasicIconImage) ViewBindings.findChildViewById(root, 2131296425) != null) {
        missingId = 2131296426;
        if ((TextView) ViewBindings.findChildViewById(root, 2131296426) != null) {
        missingId = 2131296428;
        Button continueButton = (Button) ViewBindings.findChildViewById(root, 2131296428);
        if (continueButton != null) {
        missingId = 2131296431;
        TextView summaryText = (TextView) ViewBindings.findChildViewById(root, 2131296431);
        if (summaryText != null) {
        missingId = 2131296432;
        ScrollView detailsScrollView = (ScrollView) ViewBindings.findChildViewById(root, 2131296432);
        if (detailsScrollView != null) {
        missingId = 2131296434;
        Button readButton = (Button) ViewBindings.findChildViewById(root, 2131296434);
        if (readButton != null) {
        missingId = 2131296435;
        Button subscribeButton = (Button) ViewBindings.findChildViewById(root, 2131296435);
        if (subscribeButton != null) {
        missingId = 2131296436;
        RatingBar ratingBar = (RatingBar) ViewBindings.findChildViewById(root, 2131296436);
        if (ratingBar != null) {
        missingId = 2131296437;
        View loadingView = ViewBindings.findChildViewById(root, 2131296437);
        if (loadingView != null) {
        // The loading view is an included layout wrapped in its own ProgressBarBinding; the tag
        // and QA sections below are wrapped the same way.
        ProgressBarBinding loadingSection = ProgressBarBinding.bind(loadingView);
        missingId = 2131296438;
        FrameLayout coverLayout = (FrameLayout) ViewBindings.findChildViewById(root, 2131296438);
        if (coverLayout != null) {
        missingId = 2131296440;
        CommonTabLayout tabLayout = (CommonTabLayout) ViewBindings.findChildViewById(root, 2131296440);
        if (tabLayout != null) {
        missingId = 2131296441;
        TextView ratingText = (TextView) ViewBindings.findChildViewById(root, 2131296441);
        if (ratingText != null) {
        missingId = 2131296442;
        MooToolbar toolbar = (MooToolbar) ViewBindings.findChildViewById(root, 2131296442);
        if (toolbar != null) {
        missingId = 2131296443;
        if ((TextView) ViewBindings.findChildViewById(root, 2131296443) != null) {
        missingId = 2131296444;
        Group actionGroup = (Group) ViewBindings.findChildViewById(root, 2131296444);
        if (actionGroup != null) {
        missingId = 2131296445;
        ImageButton favoriteButton = (ImageButton) ViewBindings.findChildViewById(root, 2131296445);
        if (favoriteButton != null) {
        missingId = 2131296586;
        Button borrowButton = (Button) ViewBindings.findChildViewById(root, 2131296586);
        if (borrowButton != null) {
        missingId = 2131296587;
        BasicIconImage collectIcon = (BasicIconImage) ViewBindings.findChildViewById(root, 2131296587);
        if (collectIcon != null) {
        missingId = 2131296588;
        Button openBorrowedButton = (Button) ViewBindings.findChildViewById(root, 2131296588);
        if (openBorrowedButton != null) {
        missingId = 2131296589;
        Button previewButton = (Button) ViewBindings.findChildViewById(root, 2131296589);
        if (previewButton != null) {
        missingId = 2131296590;
        Button reserveButton = (Button) ViewBindings.findChildViewById(root, 2131296590);
        if (reserveButton != null) {
        missingId = 2131296717;
        AppChipGroup categoryChips = (AppChipGroup) ViewBindings.findChildViewById(root, 2131296717);
        if (categoryChips != null) {
        missingId = 2131296718;
        AppChipGroup tagChips = (AppChipGroup) ViewBindings.findChildViewById(root, 2131296718);
        if (tagChips != null) {
        missingId = 2131296866;
        View tagView = ViewBindings.findChildViewById(root, 2131296866);
        if (tagView != null) {
        ProgressBarBinding tagSection = ProgressBarBinding.bind(tagView);
        missingId = 2131296956;
        Group infoGroup = (Group) ViewBindings.findChildViewById(root, 2131296956);
        if (infoGroup != null) {
        missingId = 2131296961;
        Group priceGroup = (Group) ViewBindings.findChildViewById(root, 2131296961);
        if (priceGroup != null) {
        missingId = 2131296962;
        Group seriesGroup = (Group) ViewBindings.findChildViewById(root, 2131296962);
        if (seriesGroup != null) {
        missingId = 2131296964;
        Group extraGroup = (Group) ViewBindings.findChildViewById(root, 2131296964);
        if (extraGroup != null) {
        missingId = 2131297060;
        ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(root, 2131297060);
        if (backgroundImage != null) {
        missingId = 2131297152;
        BasicIconImage firstActionIcon = (BasicIconImage) ViewBindings.findChildViewById(root, 2131297152);
        if (firstActionIcon != null) {
        missingId = 2131297193;
        BasicIconImage secondActionIcon = (BasicIconImage) ViewBindings.findChildViewById(root, 2131297193);
        if (secondActionIcon != null) {
        missingId = 2131297225;
        ImageView actionImage = (ImageView) ViewBindings.findChildViewById(root, 2131297225);
        if (actionImage != null) {
        missingId = 2131297249;
        ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(root, 2131297249);
        if (badgeImage != null) {
        missingId = 2131297327;
        if ((ImageView) ViewBindings.findChildViewById(root, 2131297327) != null) {
        missingId = 2131297333;
        if ((BasicIconImage) ViewBindings.findChildViewById(root, 2131297333) != null) {
        missingId = 2131297345;
        if ((BasicIconImage) ViewBindings.findChildViewById(root, 2131297345) != null) {
        missingId = 2131297438;
        LinearLayout tagsLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297438);
        if (tagsLayout != null) {
        missingId = 2131297450;
        LinearLayout reviewHeaderLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297450);
        if (reviewHeaderLayout != null) {
        // The root view must be a RelativeLayout; none of the lookups checks this cast.
        RelativeLayout rootLayout = (RelativeLayout) root;
        missingId = 2131297509;
        LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297509);
        if (infoLayout != null) {
        missingId = 2131297513;
        LinearLayout publisherLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297513);
        if (publisherLayout != null) {
        missingId = 2131297561;
        LinearLayout stockLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297561);
        if (stockLayout != null) {
        missingId = 2131297586;
        LinearLayout priceLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297586);
        if (priceLayout != null) {
        missingId = 2131297599;
        LinearLayout borrowLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297599);
        if (borrowLayout != null) {
        missingId = 2131297612;
        LinearLayout seriesLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297612);
        if (seriesLayout != null) {
        missingId = 2131297615;
        LinearLayout sectionLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297615);
        if (sectionLayout != null) {
        missingId = 2131297749;
        LinearLayout reviewButtonLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297749);
        if (reviewButtonLayout != null) {
        missingId = 2131297750;
        LinearLayout tocLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297750);
        if (tocLayout != null) {
        missingId = 2131297751;
        LinearLayout highlightLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297751);
        if (highlightLayout != null) {
        missingId = 2131297752;
        LinearLayout reviewsLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297752);
        if (reviewsLayout != null) {
        missingId = 2131297756;
        LinearLayout relatedLayout = (LinearLayout) ViewBindings.findChildViewById(root, 2131297756);
        if (relatedLayout != null) {
        missingId = 2131297773;
        View qaView = ViewBindings.findChildViewById(root, 2131297773);
        if (qaView != null) {
        RelativeButtonBinding qaSection = RelativeButtonBinding.bind(qaView);
        missingId = 2131298189;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(root, 2131298189);
        if (coordinatorLayout != null) {
        missingId = 2131298561;
        if ((TextView) ViewBindings.findChildViewById(root, 2131298561) != null) {
        missingId = 2131298660;
        TextView reservationCountText = (TextView) ViewBindings.findChildViewById(root, 2131298660);
        if (reservationCountText != null) {
        missingId = 2131298696;
        TextView stockCountText = (TextView) ViewBindings.findChildViewById(root, 2131298696);
        if (stockCountText != null) {
        missingId = 2131298327;
        if ((TextView) ViewBindings.findChildViewById(root, 2131298327) != null) {
        missingId = 2131298367;
        if ((TextView) ViewBindings.findChildViewById(root, 2131298367) != null) {
        missingId = 2131298827;
        if ((TextView) ViewBindings.findChildViewById(root, 2131298827) != null) {
        missingId = 2131298832;
        TextView authorText = (TextView) ViewBindings.findChildViewById(root, 2131298832);
        if (authorText != null) {
        missingId = 2131298818;
        TextView categoryText = (TextView) ViewBindings.findChildViewById(root, 2131298818);
        if (categoryText != null) {
        missingId = 2131298819;
        TextView publisherText = (TextView) ViewBindings.findChildViewById(root, 2131298819);
        if (publisherText != null) {
        missingId = 2131298879;
        TextView dateText = (TextView) ViewBindings.findChildViewById(root, 2131298879);
        if (dateText != null) {
        missingId = 2131298820;
        TextView tocTitleText = (TextView) ViewBindings.findChildViewById(root, 2131298820);
        if (tocTitleText != null) {
        missingId = 2131298881;
        if ((TextView) ViewBindings.findChildViewById(root, 2131298881) != null) {
        missingId = 2131298885;
        TextView noteText = (TextView) ViewBindings.findChildViewById(root, 2131298885);
        if (noteText != null) {
        missingId = 2131298888;
        TextView footerText = (TextView) ViewBindings.findChildViewById(root, 2131298888);
        if (footerText != null) {
        missingId = 2131298896;
        TextView captionText = (TextView) ViewBindings.findChildViewById(root, 2131298896);
        if (captionText != null) {
        missingId = 2131298909;
        if ((TextView) ViewBindings.findChildViewById(root, 2131298909) != null) {
        missingId = 2131298934;
        View divider = ViewBindings.findChildViewById(root, 2131298934);
        if (divider != null) {
            // Reached only when every lookup found its view, so no binding argument is null.
            binding = new MelvaZoBinding(rootLayout, bookIcon, bookLabel, contentLayout,
                    bookCover, titleText, headerGroup, continueButton, summaryText,
                    detailsScrollView, readButton, subscribeButton, ratingBar, loadingSection,
                    coverLayout, tabLayout, ratingText, toolbar,
                    actionGroup, favoriteButton, borrowButton, collectIcon,
                    openBorrowedButton, previewButton, reserveButton, categoryChips,
                    tagChips, tagSection, infoGroup, priceGroup, seriesGroup,
                    extraGroup, backgroundImage, firstActionIcon, secondActionIcon, actionImage,
                    badgeImage, tagsLayout, reviewHeaderLayout, infoLayout,
                    publisherLayout, stockLayout, priceLayout, borrowLayout,
                    seriesLayout, sectionLayout, reviewButtonLayout, tocLayout,
                    highlightLayout, reviewsLayout, relatedLayout, qaSection,
                    coordinatorLayout, reservationCountText, stockCountText, authorText,
                    categoryText, publisherText, dateText, tocTitleText, noteText,
                    footerText, captionText, divider);
            // Initial state before any data: the header, action and extra groups are gone, and the
            // continue, favorite and read buttons are INVISIBLE, keeping their space while hidden.
            binding.headerGroup.setVisibility( View.GONE );
            binding.actionGroup.setVisibility( View.GONE );
            binding.extraGroup.setVisibility( View.GONE );

            binding.continueButton.setVisibility( View.INVISIBLE );
            binding.favoriteButton.setVisibility( View.INVISIBLE );
            binding.readButton.setVisibility( View.INVISIBLE );


            binding.tocTitleText.setText( getString(2131821076) );

            // A child inside the tag section gets BookDetailActionListener mode 1.
            binding.tagSection.rootLayout.findViewById( 2131296649 ).setOnClickListener(new BookDetailActionListener(this, 1));

            binding.sectionLayout.setVisibility(View.VISIBLE);
            binding.reviewHeaderLayout.setVisibility(View.VISIBLE);
            binding.reviewButtonLayout.setVisibility(View.VISIBLE);

            // Only this path returns; leaving any nested if falls through to the throw below.
            return binding.root;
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
        }
        }
        }
        }
        }
        // getResourceName gives the package:type/name form that the message reports. It throws
        // Resources.NotFoundException itself for an unknown id.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onViewCreated.
        getContext().unregisterReceiver(reviewVisibilityReceiver);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Cancels whatever the composite still holds once the view goes away.
        disposables.dispose();

        // Releases the old view hierarchy; binding-based methods must not run until onCreateView
        // builds a new one.
        binding = null;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Clears listeners that onResume sets, so taps while paused do nothing; onResume
        // reinstalls them.
        binding.readButton.setOnClickListener(null);
        binding.loadingSection.rootLayout.findViewById(com.bratatro.mooreader.R.id.button).setOnClickListener(null);
        binding.subscribeButton.setOnClickListener(null);

        binding.bookCover.setCancelListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The read and continue buttons share BookDetailActionListener mode 0, so both trigger the
        // same action.
        binding.readButton.setOnClickListener(new BookDetailActionListener(this, 0));
        binding.continueButton.setOnClickListener(new BookDetailActionListener(this, 0));

        binding.openBorrowedButton.setOnClickListener( new BookDetailActionListener(this, 3) );

        // The button inside the loading section uses mode 8 and the subscribe button mode 9. The
        // cover's cancel callback is BookDetailsObserver mode 17.
        binding.loadingSection.rootLayout.findViewById(com.bratatro.mooreader.R.id.button).setOnClickListener(new BookDetailActionListener(this, 8));
        binding.subscribeButton.setOnClickListener(new BookDetailActionListener(this, 9));

        binding.bookCover.setCancelListener(new BookDetailsObserver(this, 17));

        // On the first resume only, the favorite icon reflects whether shelfStore's items contain
        // this book id.
        if(isFirstResume) {
            String bookId = book.bookId;

            boolean containsBook = shelfStore.items.contains(bookId);
            updateFavoriteIcon(containsBook);
        }

        // On later resumes, and only in tab mode 1, highlights are reloaded. TaskCallable mode 9
        // runs on io, HighlightsConsumer mode 14 runs at subscription, and modes 19 and 20 receive
        // the result or the error on the main thread.
        if (!isFirstResume && tabMode == 1) {
            BookDetailsViewModel viewModel = this.detailsViewModel;
            String bookId = book.bookId;
            Observable.fromCallable(new TaskCallable(9, viewModel, bookId))
                    .doOnSubscribe(new HighlightsConsumer(viewModel, 14))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HighlightsConsumer(viewModel, 19), new HighlightsConsumer(viewModel, 20));
        }

        // Cleared last, so on the first resume the check above sees true and skips the reload.
        isFirstResume = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        dismissDialog();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A provider scoped to the fragment returns the same instance across view recreation and
        // configuration changes; the injected factory builds it on the first request.
        detailsViewModel = new ViewModelProvider(this, viewModelFactory).get(BookDetailsViewModel.class);
        // True only for a fresh creation; after a restore with saved state it is false.
        presenter.wishlistRequested = savedInstanceState == null;
        detailsViewModel.bookId = book.bookId;

        // Unregisters a receiver left by an earlier view of this same fragment, so at most one
        // stays registered.
        if (reviewVisibilityReceiver != null) {
            getContext().unregisterReceiver(reviewVisibilityReceiver);
        }
        reviewVisibilityReceiver = new ActionReceiver(this, 6);
        IntentFilter reviewVisibilityFilter = new IntentFilter();
        reviewVisibilityFilter.addAction("review_visibility_changed");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app. A
        // receiver from an earlier view is unregistered above; the last one is unregistered in
        // onDestroy.
        getContext().registerReceiver(reviewVisibilityReceiver, reviewVisibilityFilter, Context.RECEIVER_NOT_EXPORTED);

        detailViewModel = new ViewModelProvider(this, viewModelFactory).get(MuseumBorrowViewModel.class);

        binding.toolbar.setNavigationOnClickListener(new BookDetailActionListener(this, 2));

        if( "audiobook".equals(book.productType) ) {
            binding.previewButton.setText(getString(2131821498));
        }

        // The observers use the view lifecycle owner, so they stop with the view, and a recreated
        // view registers fresh ones without duplicates. Each BookDetailsObserver picks its handler
        // by mode number. purchaseStatus and museumItem both use mode 2, and accountStatus and
        // loadingState both use mode 3.
        detailsViewModel.bookLiveData.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 0));
        detailsViewModel.collectStatus.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 8));

        detailsViewModel.likeStatus.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 9));

        detailsViewModel.commentsLiveData.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 10));
        detailsViewModel.tocLiveData.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 11));

        detailsViewModel.reviewsLiveData.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 12));

        detailsViewModel.highlightsLiveData.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 13));
        detailsViewModel.wishlistStatus.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 14));
        detailsViewModel.errorState.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 15));
        detailsViewModel.shareState.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 16));

        detailsViewModel.audiobookLiveData.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 1));
        detailsViewModel.purchaseStatus.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 2));
        detailsViewModel.museumItem.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 2));
        detailsViewModel.accountStatus.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 3));
        detailsViewModel.loadingState.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 3));

        // The borrow view model's streams use modes 4 to 7.
        detailViewModel.returnStatus.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 4));
        detailViewModel.museumStatus.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 5));

        detailViewModel.favoriteStatus.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 6));
        detailViewModel.reservationStatus.observe(getViewLifecycleOwner(), new BookDetailsObserver(this, 7));



        presenter.updateTabs();

        // The two action icons, the favorite button and the action image get
        // BookDetailActionListener modes 4 to 7.
        binding.firstActionIcon.setOnClickListener(new BookDetailActionListener(this, 4));
        binding.secondActionIcon.setOnClickListener(new BookDetailActionListener(this, 5));
        binding.favoriteButton.setOnClickListener(new BookDetailActionListener(this, 6));
        binding.actionImage.setOnClickListener(new BookDetailActionListener(this, 7));

    }

    @Override
    public final void onPageSelected(int index) {
        // Forwards the index unchanged. The presenter must already exist, which holds only if the
        // book argument was present in onAttach.
        presenter.onTabSelected(index);
    }

    @Override
    public final String getSimpleClassName() {
        // A fixed literal, so it stays the same if the class is renamed.
        return "BookDetailsFragment";
    }

}
