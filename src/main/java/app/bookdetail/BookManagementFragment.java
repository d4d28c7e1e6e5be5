/*
 * Shows and edits one user's record for a book or audiobook: reading state, rating, review text,
 * two switches, and borrow or assignment dates. onCreate reads the arguments written by
 * newInstance and builds a TrailRecordBinding helper that holds the data store, the service
 * registry, the book, this fragment, a ReviewClient and the annotation repository. The
 * state-change and review paths reach each of these through that helper. onCreateView binds the
 * layout, onViewCreated fills it from the book and starts a server fetch, and updateReadingState
 * reloads the book from the local store after each edit. Nearly every step branches on whether
 * productType equals "audiobook", which picks playback tables and labels over reading ones.
 */
package app.bookdetail;

import androidx.lifecycle.ViewModelProvider;
import app.sync.AnnotationRepository;

import app.borrow.MuseumBorrowViewModel;
import app.borrow.MuseumUserState;

import app.reader.ui.ReaderEventListener;

import android.content.ContentValues;
import android.os.Bundle;
import app.reader.ReviewClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.ui.views.Component.MooRatingStar;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroReview;

import app.binding.BookManagementBinding;
import app.binding.ProgressBarBinding;

import app.oblanex.TrailRecordBinding;

import app.data.UserDataDao;

import app.db.BookDataStore;

import app.di.AppComponent;

import app.utils.AppHelper;

import app.library2.ServiceRegistry;

import app.support.ReaderUtils;

import app.viewmodel.ViewModelFactory;

import compat.ContextDrawableCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import logging.Logger2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BookManagementFragment extends BaseLibraryFragment implements ReaderEventListener {
    /**
     * Assigned in onCreateView and set to null in onDestroyView, so any method that touches views
     * must run only while the fragment's view exists.
     */
    public BookManagementBinding binding;
    /**
     * Nothing in this class assigns it. onDetach reads it, casts it to ActionCallback and cancels
     * it when it is non-null.
     */
    public Object presenter;
    /**
     * Loaded in onCreate together with resourceInts from fixed resource arrays; the code of this
     * class does not read either array afterwards.
     */
    public String[] optionLabels;
    public int[] resourceInts;
    public BookDataStore repository;
    public ServiceRegistry services;
    public AnnotationRepository playbackService;
    public MooBookItem book;
    public boolean fromReader;
    public boolean isMooBizUser;
    public boolean isBorrowed;
    public MooBizUserItem bizUser;
    /**
     * Built in onCreate. setReadingState, onHighlightCreated and onViewCreated reach the store,
     * services, book and this fragment through its fields instead of through the fragment's own
     * fields.
     */
    public TrailRecordBinding actionHelper;
    /**
     * Parallel to stateValues: stateValues[i] is the stored state string and stateLabels[i] is its
     * display text. Both are chosen by product type in onCreate, so an index into one must be
     * valid for the other.
     */
    public String[] stateLabels;
    public String[] stateValues;
    public ViewModelFactory viewModelFactory;
    public MuseumBorrowViewModel viewModel;

    public BookManagementFragment() {
    }

    /**
     * Packs the book and flags into the arguments Bundle that onCreate reads back. isMooBizUser is
     * always written as false, so the business-user branches in onViewCreated only run if the
     * arguments are changed elsewhere.
     */
    public static BookManagementFragment newInstance(MooBookItem item, boolean fromReader, boolean isBorrowed) {
        BookManagementFragment fragment = new BookManagementFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("book-tag", item);
        bundle.putBoolean("fromReader", fromReader);
        bundle.putBoolean("isMooBizUser", false);
        bundle.putBoolean("isBorrowed", isBorrowed);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies rating, state, lastReadDate and note onto the book from the local playback or reading
     * record, keyed by book.illustrator, and then recomputes row visibility and the state label.
     * The record must already exist, because the result is dereferenced without a check.
     */
    public final void updateReadingState() {
        if("audiobook".equals(this.book.productType)) {
            MooPlayback playback = this.repository.mediaPlaybacks.getPlayback(this.book.illustrator);
            this.book.rating = playback.rating;
            this.book.readingState = playback.state;
            this.book.lastReadDate = playback.remarkTitle;
            this.book.note = playback.closingRemark;
        } else {
            MooReading reading = this.repository.bookStore.getReading(this.book.illustrator);
            this.book.rating = reading.rating;
            this.book.readingState = reading.state;
            this.book.lastReadDate = reading.remarkTitle;
            this.book.note = reading.closingRemark;
        }
        // This method and onViewCreated only ever hide tagsRow, so once it has been hidden it
        // stays hidden for the life of the view.
        if(this.book.tags == null) {
            this.binding.tagsRow.setVisibility(View.GONE);
        }
        // Shown only when tags is non-null and lastPosition is non-empty. setReadingState("new")
        // sets tags to null, so starting over hides this container on the refresh that follows.
        if(this.book.tags != null && this.book.lastPosition != null && !this.book.lastPosition.isEmpty()) {
            this.binding.lastPositionContainer.setVisibility(View.VISIBLE);
        } else {
            this.binding.lastPositionContainer.setVisibility(View.GONE);
        }
        LinearLayout ageRangeRow = this.binding.ageRangeRow;
        int ageRangeVisibility = this.book.ageRange == null || this.book.ageRange.isEmpty() ? View.GONE : View.VISIBLE;
        ageRangeRow.setVisibility(ageRangeVisibility);
        LinearLayout genreRow = this.binding.genreRow;
        // Business users never see the genre row, whatever its value.
        int genreVisibility = this.book.genre == null || this.book.genre.isEmpty() || this.isMooBizUser ? View.GONE : View.VISIBLE;
        genreRow.setVisibility(genreVisibility);
        this.binding.ratingStar.setRating(this.book.rating);
        // Linear search over stateValues for the book's readingState.toString(). For example, if
        // that string is "finished" and sits at index 2, stateLabels[2] is shown. If no entry
        // matches, the loop ends and the label keeps its previous text.
        int index = 0;
        while(index < this.stateValues.length) {
            if(this.stateValues[index].equals(this.book.readingState.toString())) {
                this.binding.readingStateText.setText(this.stateLabels[index]);
                break;
            } else {
                index = index + 1;
            }
        }
    }

    /**
     * Writes stateValues[index] as the new state for the book's local record, refreshes the
     * screen, then asks the annotation repository to fetch records for this key. The audiobook
     * branch works on the playback table and returns early. The other branch works on the reading
     * table and also logs finished books.
     */
    public final void setReadingState(int index) {
        if("audiobook".equals(this.book.productType)) {
            TrailRecordBinding helper = this.actionHelper;
            String state = this.stateValues[index];
            // The helper holds the same BookDataStore as this.repository and the same book object
            // as this.book, both set in onCreate.
            UserDataDao playbacks = ((BookDataStore)helper.accentStates).mediaPlaybacks;
            MooBookItem item = (MooBookItem)helper.footerBinding;
            playbacks.updateState(item.illustrator, state);
            if(state.equals("new")) {
                // Starting over clears the saved position as well as the start and end dates
                String[] progressArgs = {item.illustrator};
                // Progress and location are reset in one UPDATE and the two dates in a second one.
                // Both match rows on READING_ID equal to the book's illustrator value.
                ContentValues progressValues = new ContentValues();
                progressValues.put("PROGRESS", Integer.valueOf(0));
                progressValues.put("LOCATION_CFI", "");
                playbacks.getDatabase().update((String)playbacks.tableName, progressValues, "READING_ID =? ", progressArgs);
                String[] dateArgs = {item.illustrator};
                ContentValues dateValues = new ContentValues();
                dateValues.putNull("STARTED_AT");
                dateValues.putNull("ENDED_AT");
                playbacks.getDatabase().update((String)playbacks.tableName, dateValues, "READING_ID =? ", dateArgs);
                // item is the same object as this.book, so setting tags to null here makes
                // updateReadingState hide the tags row and the last-position container.
                item.tags = null;
            }
            ((BookManagementFragment)helper.recordsBinding).updateReadingState();
            ((AnnotationRepository)helper.pressedStates).fetchPlaybacks(0, item.illustrator).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
            // Stops here so the reading-table path below does not also run for an audiobook.
            return;
        }
        TrailRecordBinding helper = this.actionHelper;
        String state = this.stateValues[index];
        Logger2.log();
        UserDataDao readings = ((BookDataStore)helper.accentStates).bookStore;
        MooBookItem item = (MooBookItem)helper.footerBinding;
        readings.updateState(item.illustrator, state);
        if(state.equals("new")) {
            // The reading table resets progress through resetProgress, while the playback branch
            // does the same with a direct ContentValues update; only the date clearing is written
            // inline here.
            readings.resetProgress(item.illustrator);
            String[] dateArgs = {item.illustrator};
            ContentValues dateValues = new ContentValues();
            dateValues.putNull("STARTED_AT");
            dateValues.putNull("ENDED_AT");
            readings.getDatabase().update((String)readings.tableName, dateValues, "READING_ID =? ", dateArgs);
            item.tags = null;
        }
        // Only books reach this point, so finishing an audiobook is never logged through
        // AppHelper.
        if(state.equals("finished")) {
            AppHelper.logBookFinished(item);
        }
        ((BookManagementFragment)helper.recordsBinding).updateReadingState();
        ((AnnotationRepository)helper.pressedStates).fetchDocuments(0, item.illustrator).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Dependencies and arguments are loaded before the helper is built, because the helper and its
     * ReviewClient capture the repository, services and book. The fragment must be created with
     * arguments holding a book, since productType is read from this.book at the end of this
     * method.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent component = this.getComponent();
        this.repository = (BookDataStore)component.dbProvider.get();
        this.services = (ServiceRegistry)component.serviceRegistryProvider.get();
        this.playbackService = (AnnotationRepository)component.annotationRepositoryProvider.get();
        MuseumUserState museumUserState = (MuseumUserState)component.museumUserStateProvider.get();
        this.viewModelFactory = component.createViewModelFactory();
        if(this.getArguments() != null) {
            this.book = (MooBookItem)this.getArguments().getSerializable("book-tag");
            this.fromReader = this.getArguments().getBoolean("fromReader");
            this.isMooBizUser = this.getArguments().getBoolean("isMooBizUser");
            this.isBorrowed = this.getArguments().getBoolean("isBorrowed");
        }
        // Field roles as used in this class: accentStates is the store, contentBinding is the
        // service registry, footerBinding is the book, recordsBinding is this fragment,
        // disabledStates is the review client and pressedStates is the annotation repository.
        TrailRecordBinding helper = new TrailRecordBinding();
        helper.accentStates = this.repository;
        helper.contentBinding = this.services;
        helper.footerBinding = this.book;
        helper.recordsBinding = this;
        helper.disabledStates = new ReviewClient(this.services, this.repository, this.book, 8);
        helper.pressedStates = this.playbackService;
        this.actionHelper = helper;
        this.optionLabels = this.getResources().getStringArray(2130903088);
        this.resourceInts = this.getResources().getIntArray(2130903089);
        // The label and value arrays are picked by the same product-type test, so stateLabels and
        // stateValues always come from a matching pair.
        this.stateLabels = "audiobook".equals(this.book.productType) ? this.getResources().getStringArray(2130903041) : this.getResources().getStringArray(2130903043);
        this.stateValues = "audiobook".equals(this.book.productType) ? this.getResources().getStringArray(2130903042) : this.getResources().getStringArray(2130903044);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is later cast to RelativeLayout, so the layout's top element must be a
        // RelativeLayout.
        View view = inflater.inflate(2131493016, container, false);
        // i always holds the ID of the view being looked up. When a lookup returns null, the break
        // leaves the labelled block and i names the missing view in the exception message.
        int i = 2131296609;
        Button primaryButton = (Button)ReaderUtils.findViewByIdRecursive(view, 2131296609);
        label74: {
            if(primaryButton == null) {
                break label74;
            }
            i = 2131296613;
            Button secondaryButton = (Button)ReaderUtils.findViewByIdRecursive(view, 2131296613);
            if(secondaryButton == null) {
                break label74;
            }
            i = 2131297133;
            RelativeLayout rootLayout = (RelativeLayout)view;
            BasicIconImage iconImage = (BasicIconImage)ReaderUtils.findViewByIdRecursive(view, 2131297133);
            if(iconImage == null) {
                break label74;
            }
            i = 2131297140;
            ImageView coverImage = (ImageView)ReaderUtils.findViewByIdRecursive(view, 2131297140);
            if(coverImage == null) {
                break label74;
            }
            i = 2131297366;
            LinearLayout genreRow = (LinearLayout)ReaderUtils.findViewByIdRecursive(view, 2131297366);
            if(genreRow == null) {
                break label74;
            }
            i = 2131297375;
            // This view, and the ones checked at the other bare null tests, must exist but are not
            // passed to the binding.
            if((LinearLayout)ReaderUtils.findViewByIdRecursive(view, 2131297375) == null) {
                break label74;
            }
            i = 2131297411;
            LinearLayout ageRangeRow = (LinearLayout)ReaderUtils.findViewByIdRecursive(view, 2131297411);
            if(ageRangeRow == null) {
                break label74;
            }
            i = 2131297428;
            LinearLayout lastPositionContainer = (LinearLayout)ReaderUtils.findViewByIdRecursive(view, 2131297428);
            if(lastPositionContainer == null) {
                break label74;
            }
            i = 2131297430;
            View progressBarView = ReaderUtils.findViewByIdRecursive(view, 2131297430);
            if(progressBarView == null) {
                break label74;
            }
            // The progress bar is an included layout, so its root view is wrapped in its own
            // ProgressBarBinding.
            ProgressBarBinding progressBar = ProgressBarBinding.bind(progressBarView);
            i = 2131297471;
            RelativeLayout borrowActionRow = (RelativeLayout)ReaderUtils.findViewByIdRecursive(view, 2131297471);
            if(borrowActionRow == null) {
                break label74;
            }
            i = 2131297472;
            if((RelativeLayout)ReaderUtils.findViewByIdRecursive(view, 2131297472) == null) {
                break label74;
            }
            i = 2131297473;
            LinearLayout thirdActionRow = (LinearLayout)ReaderUtils.findViewByIdRecursive(view, 2131297473);
            if(thirdActionRow == null) {
                break label74;
            }
            i = 2131297474;
            LinearLayout firstActionRow = (LinearLayout)ReaderUtils.findViewByIdRecursive(view, 2131297474);
            if(firstActionRow == null) {
                break label74;
            }
            i = 2131297475;
            LinearLayout fourthActionRow = (LinearLayout)ReaderUtils.findViewByIdRecursive(view, 2131297475);
            if(fourthActionRow == null) {
                break label74;
            }
            i = 2131297507;
            LinearLayout tagsRow = (LinearLayout)ReaderUtils.findViewByIdRecursive(view, 2131297507);
            if(tagsRow == null) {
                break label74;
            }
            i = 2131297602;
            LinearLayout infoRow = (LinearLayout)ReaderUtils.findViewByIdRecursive(view, 2131297602);
            if(infoRow == null) {
                break label74;
            }
            i = 2131297604;
            LinearLayout returnRow = (LinearLayout)ReaderUtils.findViewByIdRecursive(view, 2131297604);
            if(returnRow == null) {
                break label74;
            }
            i = 2131297616;
            if((LinearLayout)ReaderUtils.findViewByIdRecursive(view, 2131297616) == null) {
                break label74;
            }
            i = 2131297624;
            LinearLayout renewRow = (LinearLayout)ReaderUtils.findViewByIdRecursive(view, 2131297624);
            if(renewRow == null) {
                break label74;
            }
            i = 2131298001;
            MooRatingStar ratingStar = (MooRatingStar)ReaderUtils.findViewByIdRecursive(view, 2131298001);
            if(ratingStar == null) {
                break label74;
            }
            i = 2131298254;
            Switch favoriteSwitch = (Switch)ReaderUtils.findViewByIdRecursive(view, 2131298254);
            if(favoriteSwitch == null) {
                break label74;
            }
            i = 2131298255;
            Switch downloadSwitch = (Switch)ReaderUtils.findViewByIdRecursive(view, 2131298255);
            if(downloadSwitch == null) {
                break label74;
            }
            i = 2131298431;
            TextView genreText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298431);
            if(genreText == null) {
                break label74;
            }
            i = 2131298432;
            if((TextView)ReaderUtils.findViewByIdRecursive(view, 2131298432) == null) {
                break label74;
            }
            i = 2131298448;
            TextView readingStateText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298448);
            if(readingStateText == null) {
                break label74;
            }
            i = 2131298449;
            TextView titleText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298449);
            if(titleText == null) {
                break label74;
            }
            i = 2131298495;
            TextView dueHintText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298495);
            if(dueHintText == null) {
                break label74;
            }
            i = 2131298497;
            TextView remainingDaysText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298497);
            if(remainingDaysText == null) {
                break label74;
            }
            i = 2131298508;
            TextView noteText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298508);
            if(noteText == null) {
                break label74;
            }
            i = 2131298512;
            TextView dueText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298512);
            if(dueText == null) {
                break label74;
            }
            i = 2131298531;
            TextView ageRangeText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298531);
            if(ageRangeText == null) {
                break label74;
            }
            i = 2131298532;
            TextView finishListenLabel = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298532);
            if(finishListenLabel == null) {
                break label74;
            }
            i = 2131298578;
            TextView lastPositionText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298578);
            if(lastPositionText == null) {
                break label74;
            }
            i = 2131298579;
            TextView lastListenLabel = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298579);
            if(lastListenLabel == null) {
                break label74;
            }
            i = 2131298690;
            TextView borrowDateText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298690);
            if(borrowDateText == null) {
                break label74;
            }
            i = 2131298691;
            TextView tagsDateText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298691);
            if(tagsDateText == null) {
                break label74;
            }
            i = 2131298692;
            TextView startListenLabel = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298692);
            if(startListenLabel == null) {
                break label74;
            }
            i = 2131298698;
            TextView isbnText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298698);
            if(isbnText == null) {
                break label74;
            }
            i = 2131298723;
            TextView pageCountText = (TextView)ReaderUtils.findViewByIdRecursive(view, 2131298723);
            if(pageCountText == null) {
                break label74;
            }
            i = 2131298372;
            if((TextView)ReaderUtils.findViewByIdRecursive(view, 2131298372) == null) {
                break label74;
            }
            // The arguments are positional, so their order must match the BookManagementBinding
            // constructor exactly.
            this.binding = new BookManagementBinding(rootLayout, primaryButton, secondaryButton, iconImage, coverImage, genreRow, ageRangeRow, lastPositionContainer, progressBar, borrowActionRow, thirdActionRow, firstActionRow, fourthActionRow, tagsRow, infoRow, returnRow, renewRow, ratingStar, favoriteSwitch, downloadSwitch, genreText, readingStateText, titleText, dueHintText, remainingDaysText, noteText, dueText, ageRangeText, finishListenLabel, lastPositionText, lastListenLabel, borrowDateText, tagsDateText, startListenLabel, isbnText, pageCountText);
            return rootLayout;
        }
        // Only reached through a break. It turns the ID saved in i into its resource name for the
        // error text.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Dropping the binding lets the destroyed views be freed. After this, updateProgress and
     * updateReadingState would throw until onCreateView runs again.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        Object presenter = this.presenter;
        if(presenter != null) {
            ((ActionCallback)presenter).onCancel();
        }
    }

    /**
     * These listener callbacks do nothing here; only onHighlightCreated and updateProgress of the
     * listener interface carry behaviour in this fragment.
     */
    @Override
    public final void onDismissed() {
    }

    /**
     * Saves a review title and text to the local record, refreshes the screen, then syncs with the
     * server through ReviewClient. reviewAction is 1 when no server review id exists (create), 2
     * when one exists (update), and 0 after a delete. With no id the review is created even when
     * the text is empty.
     */
    @Override
    public final void onHighlightCreated(String remarkTitle, String closingRemark) {
        if("audiobook".equals(this.book.productType)) {
            TrailRecordBinding helper = this.actionHelper;
            ReviewClient reviewApi = (ReviewClient)helper.disabledStates;
            UserDataDao playbacks = ((BookDataStore)helper.accentStates).mediaPlaybacks;
            MooBookItem item = (MooBookItem)helper.footerBinding;
            String reviewId = playbacks.getPlayback(item.illustrator).reviewId;
            MooPlayback playback = new MooPlayback(item.illustrator);
            playback.remarkTitle = remarkTitle;
            playback.closingRemark = closingRemark;
            // The review id is read from the stored record before the new record is written, so
            // the choice between create and update reflects the state before this edit.
            playback.reviewAction = reviewId == null ? 1 : 2;
            playbacks.updatePlayback(playback);
            ((BookManagementFragment)helper.recordsBinding).updateReadingState();
            BratatroAudiobookReview review = new BratatroAudiobookReview();
            review.setTitle(remarkTitle);
            review.setContent(closingRemark);
            if(reviewId == null) {
                reviewApi.createAudiobookReview(item, item.illustrator, review);
            } else {
                review.setId(reviewId);
                // For audiobooks only an exactly empty string deletes the review. The book branch
                // trims first, so text made only of spaces also deletes there.
                if(closingRemark.equals("")) {
                    reviewApi.deleteAudiobookReview(reviewId);
                    // Reuses the same record object and writes it a second time, blank and with
                    // action 0, so the local row matches the deleted server review.
                    playback.remarkTitle = "";
                    playback.closingRemark = "";
                    playback.reviewAction = 0;
                    playbacks.updatePlayback(playback);
                } else {
                    reviewApi.updateAudiobookReview(item, reviewId, review);
                }
            }
        } else {
            TrailRecordBinding helper = this.actionHelper;
            ReviewClient reviewApi = (ReviewClient)helper.disabledStates;
            UserDataDao readings = ((BookDataStore)helper.accentStates).bookStore;
            MooBookItem item = (MooBookItem)helper.footerBinding;
            String reviewId = readings.getReading(item.illustrator).reviewId;
            MooReading reading = new MooReading(item.illustrator);
            reading.remarkTitle = remarkTitle;
            reading.closingRemark = closingRemark;
            reading.reviewAction = reviewId == null ? 1 : 2;
            readings.updateReading(reading);
            ((BookManagementFragment)helper.recordsBinding).updateReadingState();
            BratatroReview review = new BratatroReview();
            review.setTitle(remarkTitle);
            review.setContent(closingRemark);
            if(reviewId == null) {
                reviewApi.createReview(item.illustrator, review);
            } else {
                review.setId(reviewId);
                if(closingRemark.trim().equals("")) {
                    reviewApi.deleteReview(reviewId);
                    reading.remarkTitle = "";
                    reading.closingRemark = "";
                    reading.reviewAction = 0;
                    readings.updateReading(reading);
                } else {
                    reviewApi.updateReview(reviewId, review);
                }
            }
        }
        // The book object is updated after the refresh above. For example, ("Title", "") gives
        // lastReadDate "" and note "", while ("Title", "Great") gives "Title" and "Great".
        this.book.lastReadDate = closingRemark.equals("") ? "" : remarkTitle;
        this.book.note = closingRemark;
    }

    @Override
    public final void onLinkClicked(String s) {
    }

    @Override
    public final void onPageTurned() {
    }

    @Override
    public final void onReadingChanged(MooReading reading) {
    }

    @Override
    public final void onTextSelected(String s) {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // "0", "null" and the empty string all count as no note. Any exception while setting
            // the text is printed and the setup continues.
            if(this.book.note != null && !this.book.note.equals("0") && !this.book.note.equals("null") && !this.book.note.equals("")) {
                this.binding.noteText.setText(this.getString(2131820925));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // The ViewModel is scoped to this fragment and observed with the view's lifecycle owner,
        // so the three observers stop with the view. The integers 0, 1 and 2 tell the single
        // observer class which LiveData it is handling.
        this.viewModel = new ViewModelProvider(this, this.viewModelFactory).get(MuseumBorrowViewModel.class);
        this.viewModel.favoriteStatus.observe(this.getViewLifecycleOwner(), new UserItemObserver(this, 0));
        this.viewModel.historyStatus.observe(this.getViewLifecycleOwner(), new UserItemObserver(this, 1));
        this.viewModel.errorStatus.observe(this.getViewLifecycleOwner(), new UserItemObserver(this, 2));
        this.binding.titleText.setText(this.book.bookTitle);
        ((com.bumptech.glide.RequestBuilder)((com.bumptech.glide.RequestBuilder)((com.bumptech.glide.RequestBuilder)com.bumptech.glide.Glide.with(this).load(this.book.coverUrl).centerCrop()).placeholder(ContextDrawableCompat.getDrawable(this.getContext(), 2131231209))).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(this.binding.coverImage);
        this.binding.isbnText.setText(this.book.isbn);
        this.binding.ratingStar.setRating(this.book.rating);
        // The first label comes from the ReadingState helpers. Later refreshes in
        // updateReadingState use the stateLabels array instead.
        this.binding.readingStateText.setText("audiobook".equals(this.book.productType) ? ReadingState.toAudiobookDisplayString(this.book.readingState) : ReadingState.toDisplayString(this.book.readingState));
        if(this.book.tags == null) {
            this.binding.tagsRow.setVisibility(View.GONE);
        }
        if(this.book.tags != null && this.book.lastPosition != null && !this.book.lastPosition.isEmpty()) {
            this.binding.lastPositionContainer.setVisibility(View.VISIBLE);
            this.binding.lastPositionText.setText(ReaderUtils.getRelativeTimeOrDefault(this.book.lastPosition));
        } else {
            this.binding.lastPositionContainer.setVisibility(View.GONE);
        }
        // pageCount is unboxed, so it must be non-null, and it is formatted as hours, minutes and
        // seconds.
        this.binding.pageCountText.setText(ReaderUtils.formatDurationHms(this.book.pageCount.intValue()));
        if(this.book.genre == null || this.book.genre.isEmpty() || this.isMooBizUser) {
            this.binding.genreRow.setVisibility(View.GONE);
        } else {
            this.binding.genreRow.setVisibility(View.VISIBLE);
            // genre, tags and ageRange each hold date strings and are shown in yyyy/MM/dd form.
            this.binding.genreText.setText(ReaderUtils.formatDateWithPattern(this.book.genre, "yyyy/MM/dd"));
        }
        this.binding.tagsDateText.setText(ReaderUtils.formatDateWithPattern(this.book.tags, "yyyy/MM/dd"));
        if(this.book.ageRange == null || this.book.ageRange.isEmpty()) {
            this.binding.ageRangeRow.setVisibility(View.GONE);
        } else {
            this.binding.ageRangeRow.setVisibility(View.VISIBLE);
            this.binding.ageRangeText.setText(ReaderUtils.formatDateWithPattern(this.book.ageRange, "yyyy/MM/dd"));
        }
        // Each switch gets its checked state before its listener is attached, so setting the
        // initial value does not trigger the listener.
        this.binding.downloadSwitch.setChecked(this.book.isPrivate);
        this.binding.downloadSwitch.setOnCheckedChangeListener(new PrivacyToggleListener(this, 0));
        this.binding.favoriteSwitch.setChecked(this.book.archived);
        this.binding.favoriteSwitch.setOnCheckedChangeListener(new PrivacyToggleListener(this, 1));
        // The borrow action row is hidden when any of three conditions holds: categoryName is
        // non-empty, series is "borrowed", or the screen was opened from the reader.
        if(this.book.categoryName != null && !this.book.categoryName.equals("")) {
            this.binding.borrowActionRow.setVisibility(View.GONE);
        }
        if("borrowed".equals(this.book.series)) {
            this.binding.borrowActionRow.setVisibility(View.GONE);
        }
        if(this.fromReader) {
            this.binding.borrowActionRow.setVisibility(View.GONE);
        }
        if(this.isMooBizUser) {
            try {
                StringBuilder borrowDate = new StringBuilder();
                // The label prefix depends on whether series is "borrowed". The date itself comes
                // from edition.
                borrowDate.append(("borrowed".equals(this.book.series) ? "借閱日期：" : "指派日期：")).append(ReaderUtils.formatDateWithPattern(this.book.edition, "yyyy/MM/dd"));
                this.binding.borrowDateText.setText(borrowDate.toString());
                if(this.book.format != null && !this.book.format.equals("")) {
                    // Milliseconds until the date in format. Integer division by 86,400,000
                    // truncates toward zero. For example, 36 hours left gives 1 day, while 10
                    // hours left, or 10 hours past, gives 0, which the next test turns into 1.
                    long remainingMillis = ReaderUtils.parseToMillis(this.book.format) - System.currentTimeMillis();
                    long remainingDays;
                    // Less than a full day left still counts as one day
                    if(remainingMillis / 86400000L == 0L) {
                        remainingDays = 1L;
                    } else {
                        remainingDays = remainingMillis / 86400000L;
                    }
                    // 400 days or more is shown as no due date: dueText is hidden and only the
                    // fixed hint text is set.
                    if(remainingDays >= 400L) {
                        this.binding.dueText.setVisibility(View.GONE);
                        this.binding.dueHintText.setText("此書沒有到期日");
                    } else {
                        StringBuilder dueDate = new StringBuilder();
                        dueDate.append(("borrowed".equals(this.book.series) ? "歸還期限：" : "收回日期：")).append(ReaderUtils.formatDateWithPattern(this.book.format, "yyyy/MM/dd"));
                        this.binding.dueText.setText(dueDate.toString());
                        StringBuilder remainingText = new StringBuilder();
                        remainingText.append(" (剩餘 ").append(remainingDays).append(" 天)");
                        this.binding.remainingDaysText.setText(remainingText.toString());
                        this.binding.dueHintText.setText(("borrowed".equals(this.book.series) ? this.getString(2131820640) : this.getString(2131820623)));
                    }
                } else {
                    this.binding.dueText.setVisibility(View.GONE);
                    this.binding.dueHintText.setText("此書沒有到期日");
                }
            } catch(Exception e) {
                e.getMessage();
                Logger2.log();
            }
            // Business users get button handlers 4 and 5 and never see the renew or borrow rows.
            // The return row appears only when categoryName is empty.
            this.binding.primaryButton.setOnClickListener(new BookDetailClickListener(this, 4));
            this.binding.secondaryButton.setOnClickListener(new BookDetailClickListener(this, 5));
            this.binding.renewRow.setVisibility(View.GONE);
            this.binding.borrowActionRow.setVisibility(View.GONE);
            if(this.book.categoryName == null || this.book.categoryName.equals("")) {
                this.binding.returnRow.setVisibility(View.VISIBLE);
            }
        }
        if("audiobook".equals(this.book.productType)) {
            // Audiobooks replace the three date labels with fixed listening-specific text.
            this.binding.startListenLabel.setText("開始聆聽：");
            this.binding.finishListenLabel.setText("聆聽完畢：");
            this.binding.lastListenLabel.setText("上次聆聽：");
        }
        if("audiobook".equals(this.book.productType)) {
            TrailRecordBinding helper = this.actionHelper;
            ((BookManagementFragment)helper.recordsBinding).updateProgress(true);
            ((ServiceRegistry)helper.contentBinding).getMooService().getApi().getPlayback(((MooBookItem)helper.footerBinding).illustrator).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver(helper, 1));
            if(this.isMooBizUser) {
                // The cover request passes 2 for audiobooks and 1 for books, together with the
                // book's license.
                this.viewModel.loadBookCover(2, this.book.license);
            }
        } else {
            TrailRecordBinding helper = this.actionHelper;
            ((BookManagementFragment)helper.recordsBinding).updateProgress(true);
            ((ServiceRegistry)helper.contentBinding).getMooService().getApi().getReading(((MooBookItem)helper.footerBinding).illustrator).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver(helper, 0));
            if(this.isMooBizUser) {
                this.viewModel.loadBookCover(1, this.book.license);
            }
        }
        // One click-listener class serves every row, told apart by the integers 0 to 3, while 4
        // and 5 are used by the business-user buttons above.
        this.binding.firstActionRow.setOnClickListener(new BookDetailClickListener(this, 0));
        this.binding.iconImage.setOnClickListener(new BookDetailClickListener(this, 1));
        this.binding.thirdActionRow.setOnClickListener(new BookDetailClickListener(this, 2));
        this.binding.fourthActionRow.setOnClickListener(new BookDetailClickListener(this, 3));
    }

    /**
     * Shows or hides the included progress bar's root. It needs a live binding, so it must not be
     * called after onDestroyView.
     */
    @Override
    public final void updateProgress(boolean visible) {
        ProgressBarBinding progressBar = this.binding.progressBar;
        int visibility = visible ? View.VISIBLE : View.GONE;
        progressBar.rootLayout.setVisibility(visibility);
    }

    /**
     * Returns a fixed literal, so the value does not change if the class is renamed.
     */
    @Override
    public final String getSimpleClassName() {
        return "BookManagementFragment";
    }

}
