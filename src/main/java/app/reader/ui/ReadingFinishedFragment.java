/*
 * Detail screen for a book passed in the fragment arguments. onCreateView binds the required views
 * and fills cover, dates, duration and rating from the book. It then queries the local database
 * for the book's installment series, showing the next volume's reading when it is stored and
 * otherwise requesting the series books from the server. onViewCreated attaches the view model and
 * the click listeners, whose FinishedClickListener kinds drive navigation and callback events.
 * onPause writes back a changed star rating, but only when callback is non-null, and this class
 * never assigns that field itself.
 */
package app.reader.ui;

import androidx.lifecycle.ViewModelProvider;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.PageViewsBinding;
import app.borrow.MuseumBorrowViewModel;
import app.bookshelf3.MultiDispatch;
import dao.BaseDao;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.library2.ServiceRegistry;
import app.observer.CaseObserver;
import app.support.ReaderUtils;
import app.viewmodel.ViewModelFactory;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.ui.views.Component.MooRatingStar;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooreader.ui.views.MooImageView;
import com.bratatro.mooservice.model.MooLibraryItem;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.v3.BaseResource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class ReadingFinishedFragment extends BaseLibraryFragment {
    /**
     * Holds the views found in onCreateView and is nulled in onDestroy, so code that uses it must
     * run between those two calls.
     */
    public PageViewsBinding binding;
    /**
     * Deserialized from the "currentBook" argument; onPause keeps its rating in step with the star
     * view.
     */
    public MooBookItem book;
    /**
     * Receiver for reading, dismissal and link events; while it is null, onPause saves nothing and
     * those clicks do nothing.
     */
    public ReaderEventListener callback;
    /**
     * From the "fullCoverPath" argument; when present, it replaces book.localCoverPath as the
     * cover file.
     */
    public String coverPath;
    public BookDataStore dataStore;
    /**
     * Series id read from USER_INSTALLMENT_BOOKS for libraryItemId, or null when the book has no
     * row there.
     */
    public String installmentId;
    /**
     * Copied from book.license and used as the LIBRARYITEM_ID key in every installment query.
     */
    public String libraryItemId;
    public ServiceRegistry apiProvider;
    /**
     * From the "isAudiobook" argument; it picks the duration label text and the store that onPause
     * writes the rating to.
     */
    public boolean isAudiobook = false;
    /**
     * Reading of the next volume when it is already stored locally, otherwise null; the infoPanel
     * click passes it to the callback.
     */
    public MooReading reading;
    public ViewModelFactory viewModelFactory;
    /**
     * Created in onViewCreated, and its favoriteStatus is observed for the view's lifetime.
     */
    public MuseumBorrowViewModel viewModel;

    @Override // com.bratatro.mooreader.library.BaseLibraryFragment
    public final String getSimpleClassName() {
        return "ReadingFinishedDetailedFragment";
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dependencies come from the app component; viewModelFactory is used only in
        // onViewCreated, which the fragment lifecycle calls after this method.
        AppComponent component = getComponent();
        this.dataStore = (BookDataStore) component.dbProvider.get();
        this.apiProvider = (ServiceRegistry) component.serviceRegistryProvider.get();
        this.viewModelFactory = component.createViewModelFactory();
        component.museumUserStateProvider.get();
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View fragment = inflater.inflate(R.layout.readerui_reading_finished_fragment_0bc, container, false);
        // Each required view is looked up in turn; i keeps the id of the one that may be missing
        int i = R.id.readerui_reading_finished_fragment2_0bb_book_cover;
        MooImageView cover = (MooImageView) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment2_0bb_book_cover);
        if (cover != null) {
            i = R.id.readerui_reading_finished_fragment_0bc_bt_download;
            TextView btDownload = (TextView) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_bt_download);
            if (btDownload != null) {
                i = R.id.finished_fragment_container;
                if (((FrameLayout) ReaderUtils.findViewByIdRecursive(fragment, R.id.finished_fragment_container)) != null) {
                    i = R.id.readerui_reading_finished_fragment_0bc_content_layout;
                    LinearLayout contentLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_content_layout);
                    if (contentLayout != null) {
                        i = R.id.readerui_reading_finished_fragment_0bc_image_fav;
                        LinearLayout imageFav = (LinearLayout) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_image_fav);
                        if (imageFav != null) {
                            i = R.id.readerui_reading_finished_fragment_0bc_image_love;
                            LinearLayout imageLove = (LinearLayout) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_image_love);
                            if (imageLove != null) {
                                i = R.id.readerui_reading_finished_fragment_0bc_image_recommend;
                                LinearLayout imageRecommend = (LinearLayout) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_image_recommend);
                                if (imageRecommend != null) {
                                    i = R.id.readerui_reading_finished_fragment_0bc_installment_details;
                                    LinearLayout installmentDetails = (LinearLayout) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_installment_details);
                                    if (installmentDetails != null) {
                                        i = R.id.readerui_reading_finished_fragment_0bc_layout_reading;
                                        LinearLayout layoutReading = (LinearLayout) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_layout_reading);
                                        if (layoutReading != null) {
                                            i = R.id.readerui_reading_finished_fragment2_0bb_rating_star;
                                            MooRatingStar ratingStar = (MooRatingStar) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment2_0bb_rating_star);
                                            if (ratingStar != null) {
                                                i = R.id.readerui_reading_finished_fragment_0bc_mark;
                                                TextView mark = (TextView) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_mark);
                                                if (mark != null) {
                                                    i = R.id.readerui_reading_finished_fragment_0bc_rate;
                                                    TextView rate = (TextView) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_rate);
                                                    if (rate != null) {
                                                        i = R.id.readerui_reading_finished_fragment_0bc_detail_text;
                                                        TextView detailText = (TextView) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_detail_text);
                                                        if (detailText != null) {
                                                            i = R.id.readerui_reading_finished_fragment2_0bb_status_text;
                                                            if (((TextView) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment2_0bb_status_text)) != null) {
                                                                i = R.id.readerui_reading_finished_fragment_0bc_v15;
                                                                if (((TextView) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_v15)) != null) {
                                                                    i = R.id.readerui_reading_finished_fragment_0bc_total_time;
                                                                    TextView totalTime = (TextView) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_total_time);
                                                                    if (totalTime != null) {
                                                                        i = R.id.readerui_reading_finished_fragment_0bc_v17;
                                                                        if (((TextView) ReaderUtils.findViewByIdRecursive(fragment, R.id.readerui_reading_finished_fragment_0bc_v17)) != null) {
                                                                            i = R.id.toolbar;
                                                                            MooToolbar toolbar = (MooToolbar) ReaderUtils.findViewByIdRecursive(fragment, R.id.toolbar);
                                                                            if (toolbar != null) {
                                                                                // The binding is built only after every lookup has
                                                                                // succeeded, and the root must be a RelativeLayout
                                                                                // or the cast fails.
                                                                                PageViewsBinding binding = new PageViewsBinding((RelativeLayout) fragment, cover, btDownload, contentLayout, imageFav, imageLove, imageRecommend, installmentDetails, layoutReading, ratingStar, mark, rate, detailText, totalTime, toolbar);
                                                                                this.binding = binding;
                                                                                // The arguments bundle must exist and carry a
                                                                                // serializable "currentBook", because every field
                                                                                // filled below depends on it.
                                                                                Bundle bundle = getArguments();
                                                                                this.book = (MooBookItem) bundle.getSerializable("currentBook");
                                                                                try {
                                                                                    // A note of null, "0", "null" or empty counts as
                                                                                    // none and leaves extraState's layout text. Any
                                                                                    // other value, such as "great read", switches it to
                                                                                    // the edit-remark string, and an exception here is
                                                                                    // only printed.
                                                                                    if (this.book.note != null && !this.book.note.equals("0") && !this.book.note.equals("null") && !this.book.note.equals("")) {
                                                                                        ((TextView) binding.extraState).setText(getString(R.string.readerui_edit_remark));
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                                // getString returns null and getBoolean false for an
                                                                                // absent key, so a missing path falls back to
                                                                                // localCoverPath and a missing flag means not an
                                                                                // audiobook.
                                                                                this.coverPath = bundle.getString("fullCoverPath");
                                                                                this.isAudiobook = bundle.getBoolean("isAudiobook");
                                                                                this.libraryItemId = this.book.license;
                                                                                try {
                                                                                    BaseDao baseDao = this.dataStore.installmentItems;
                                                                                    String itemId = this.libraryItemId;
                                                                                    // String.valueOf puts the id into the bound
                                                                                    // argument; the result is a cursor over every
                                                                                    // matching row.
                                                                                    Cursor cursor = baseDao.getDatabase().rawQuery("select * from USER_INSTALLMENT_BOOKS where LIBRARYITEM_ID=?", new String[]{String.valueOf(itemId)});
                                                                                    String str = null;
                                                                                    // Only the first row is read; with no rows, str
                                                                                    // stays null and the installment views are removed
                                                                                    // further down.
                                                                                    if (cursor.getCount() != 0) {
                                                                                        cursor.moveToFirst();
                                                                                        str = ReaderUtils.getStringColumn(cursor, "INSTALLMENT_ID");
                                                                                    }
                                                                                    cursor.close();
                                                                                    // If the query throws, this assignment is skipped
                                                                                    // and installmentId keeps its previous value, which
                                                                                    // is null for a new instance.
                                                                                    this.installmentId = str;
                                                                                } catch (Exception e2) {
                                                                                    e2.printStackTrace();
                                                                                }
                                                                                // The toolbar shows the book title, and its
                                                                                // navigation button pops the back stack through a
                                                                                // kind-0 FinishedClickListener.
                                                                                ViewGroup contentView = this.binding.contentLayout;
                                                                                ((MooToolbar) this.binding.toolbar).setTitle(this.book.bookTitle);
                                                                                ((MooToolbar) this.binding.toolbar).setNavigationOnClickListener(new FinishedClickListener(this, 0));
                                                                                // A remote cover is requested only for a selected
                                                                                // book with a URL; if a local file exists below, its
                                                                                // bitmap is set on the same view afterwards.
                                                                                if (this.book.selected && this.book.coverUrl != null) {
                                                                                    ((MooImageView) this.binding.coverView).loadImage(this.book.coverUrl);
                                                                                }
                                                                                // The File is built from localCoverPath before the
                                                                                // override, so that field must be non-null even when
                                                                                // coverPath is given.
                                                                                File file = new File(this.book.localCoverPath);
                                                                                if (this.coverPath != null) {
                                                                                    file = new File(this.coverPath);
                                                                                }
                                                                                // Nothing is decoded when neither path names an
                                                                                // existing file, and the view keeps whatever the
                                                                                // remote load or layout gave it.
                                                                                if (file.exists()) {
                                                                                    ((MooImageView) this.binding.coverView).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                                                                                }
                                                                                ((TextView) this.binding.recyclerList).setText(ReaderUtils.formatDateWithPattern(this.book.tags, "yyyy/MM/dd"));
                                                                                // Both date fields use the same yyyy/MM/dd pattern;
                                                                                // pageCount must be non-null, since it is unboxed
                                                                                // for formatDurationHms.
                                                                                this.binding.titleText.setText(ReaderUtils.formatDateWithPattern(this.book.ageRange, "yyyy/MM/dd"));
                                                                                ((TextView) this.binding.chartState).setText(ReaderUtils.formatDurationHms(this.book.pageCount.intValue()));
                                                                                ((MooRatingStar) this.binding.scrollContainer).setRating(this.book.rating);
                                                                                // For audiobooks, footerView's label is replaced
                                                                                // with a fixed string.
                                                                                if (this.isAudiobook) {
                                                                                    ((TextView) this.binding.footerView).setText("總聆聽時間：");
                                                                                }
                                                                                // With an installment, tabState is shown and the
                                                                                // series is checked for a next volume; without one,
                                                                                // tabState is removed from its parent outright, so
                                                                                // it takes no space in the layout.
                                                                                if (this.installmentId != null) {
                                                                                    ((LinearLayout) this.binding.tabState).setVisibility(View.VISIBLE);
                                                                                    BaseDao baseDao2 = this.dataStore.installmentItems;
                                                                                    String itemId2 = this.installmentId;
                                                                                    String itemId3 = this.libraryItemId;
                                                                                    // Does the installment series have a volume after this one?
                                                                                    Cursor cursor2 = baseDao2.getDatabase().rawQuery("select * from user_installments where installment_id=? and total > ((select volume from user_installment_books where libraryitem_id=?)+1)", new String[]{String.valueOf(itemId2), String.valueOf(itemId3)});
                                                                                    // The subquery adds 1 to this book's volume, so a
                                                                                    // series with total 5 matches for volume 3 (5 > 4)
                                                                                    // but not for volume 4 (5 > 5 is false).
                                                                                    boolean hasNextVolume = cursor2.getCount() != 0;
                                                                                    cursor2.close();
                                                                                    // reading stays null unless a next volume exists and
                                                                                    // is found locally.
                                                                                    MooReading reading = null;
                                                                                    if (hasNextVolume) {
                                                                                        BaseDao baseDao3 = this.dataStore.installmentItems;
                                                                                        String itemId4 = this.installmentId;
                                                                                        String itemId5 = this.libraryItemId;
                                                                                        // Reading of the next volume, if it is already in the user's library
                                                                                        Cursor cursor3 = baseDao3.getDatabase().rawQuery(" select C.* from USER_INSTALLMENT_BOOKS A, USER_BOOKS B , USER_READING C  where A.INSTALLMENT_ID =?  and B.ITEM_ID=A.LIBRARYITEM_ID  and C.BOOK_ID=B.BOOK_ID  and VOLUME=((select VOLUME from USER_INSTALLMENT_BOOKS where LIBRARYITEM_ID=?)+1) ", new String[]{String.valueOf(itemId4), String.valueOf(itemId5)});
                                                                                        if (cursor3.getCount() != 0) {
                                                                                            cursor3.moveToFirst();
                                                                                            // Only the first joined row is used; the reading is
                                                                                            // built from its READING_ID, with BOOK_ID copied
                                                                                            // onto its book.
                                                                                            reading = new MooReading(ReaderUtils.getStringColumn(cursor3, "READING_ID"));
                                                                                            reading.book.setId(ReaderUtils.getStringColumn(cursor3, "BOOK_ID"));
                                                                                        }
                                                                                        cursor3.close();
                                                                                        // this.reading is assigned only on this path, so
                                                                                        // without a next volume it keeps its default null.
                                                                                        this.reading = reading;
                                                                                        // infoPanel is made visible only when the next
                                                                                        // volume's reading is local; its click listener, set
                                                                                        // just before returning, passes this reading to the
                                                                                        // callback.
                                                                                        if (reading != null) {
                                                                                            ((LinearLayout) this.binding.infoPanel).setVisibility(View.VISIBLE);
                                                                                        } else {
                                                                                            // Otherwise the series books are requested from the
                                                                                            // server, together with this book's id taken from
                                                                                            // the local library.
                                                                                            ArrayList<String> idList = new ArrayList<>();
                                                                                            idList.add(this.libraryItemId);
                                                                                            // queryLibraryItems must return at least one item
                                                                                            // for this license, because get(0) is taken
                                                                                            // directly.
                                                                                            String bookId = ((BaseResource) ((MooLibraryItem) this.dataStore.libraryItems.queryLibraryItems(idList).get(0)).book()).id;
                                                                                            String installmentId = this.installmentId;
                                                                                            ServiceRegistry serviceRegistry = this.apiProvider;
                                                                                            // The request runs on the io scheduler and delivers
                                                                                            // to a CaseObserver on the main thread, which is
                                                                                            // given this fragment and the book id.
                                                                                            serviceRegistry.getMooService().getApi().getInstallmentBooks(installmentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CaseObserver(6, this, bookId));
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    ((ViewGroup) ((LinearLayout) this.binding.tabState).getParent()).removeView((LinearLayout) this.binding.tabState);
                                                                                }
                                                                                ((LinearLayout) this.binding.infoPanel).setOnClickListener(new FinishedClickListener(this, 1));
                                                                                return (RelativeLayout) this.binding.contentLayout;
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
        // Reached only when a lookup returned null; the message ends with the resource name of the
        // id left in i, so a missing toolbar reports the name of R.id.toolbar.
        throw new NullPointerException("Missing required view with ID: ".concat(fragment.getResources().getResourceName(i)));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        // Dropping the binding releases the view references once the fragment is destroyed.
        this.binding = null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        super.onPause();
        // Saves only when a callback is set and the star value differs from book.rating. A stored
        // 3.0 with 4.0 on the stars writes 4.0 once; the next pause then finds them equal and
        // skips.
        if (this.callback == null || this.book.rating == ((MooRatingStar) this.binding.scrollContainer).getRating()) {
            return;
        }
        this.book.rating = ((MooRatingStar) this.binding.scrollContainer).getRating();
        // Audiobooks store the rating in mediaPlaybacks and other books in bookStore, both keyed
        // by book.illustrator.
        if (this.isAudiobook) {
            this.dataStore.mediaPlaybacks.updateRating(this.book.rating, this.book.illustrator);
        } else {
            this.dataStore.bookStore.updateRating(this.book.rating, this.book.illustrator);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment through the factory from onCreateView;
        // favoriteStatus reaches MultiDispatch only while the view lifecycle is active, and the
        // observer goes away with the view.
        this.viewModel = new ViewModelProvider(this, this.viewModelFactory).get(MuseumBorrowViewModel.class);
        // Next, four clicks are wired through FinishedClickListener kinds 2 to 5: secondImage
        // stacks a SearchFragment, iconImage reports dismissal, tabState reports the installment
        // id and firstImage opens the return dialog.
        this.viewModel.favoriteStatus.observe(getViewLifecycleOwner(), new MultiDispatch(this, 10));
        ((LinearLayout) this.binding.secondImage).setOnClickListener(new FinishedClickListener(this, 2));
        ((LinearLayout) this.binding.iconImage).setOnClickListener(new FinishedClickListener(this, 3));
        ((LinearLayout) this.binding.tabState).setOnClickListener(new FinishedClickListener(this, 4));
        ((LinearLayout) this.binding.firstImage).setOnClickListener(new FinishedClickListener(this, 5));
    }
}
