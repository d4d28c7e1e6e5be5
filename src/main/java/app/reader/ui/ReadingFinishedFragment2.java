/*
 * Shows the finished-reading screen, with cover, title, star rating and buttons, and saves the
 * rating when it changes. onCreate reads the book, an optional cover file path and the audiobook
 * flag from the arguments, and gets a BookDataStore. onCreateView checks every required view,
 * builds an AuthManager around them, fills them from the book and wires clicks through
 * ReadingFinishedClickListener modes 0 to 3. onPause compares the stars to book.rating and writes
 * a change to the media or the book table, chosen by the audiobook flag.
 */
package app.reader.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.oblanex.AuthManager;
import app.data.UserDataDao;
import app.db.BookDataStore;
import app.views.ViewFinder;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooRatingStar;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooreader.ui.views.MooImageView;
import com.bratatro.mooservice.model.MooDocument;

import java.io.File;

public class ReadingFinishedFragment2 extends BaseLibraryFragment {

    public MooBookItem book;
    public AuthManager binding;

    /**
     * Decides both the status text shown and which table in repository receives the rating.
     */
    public boolean audiobook;
    /**
     * When null, dismiss and action clicks do nothing and onPause saves no rating.
     */
    public LibraryBaseActivity host;
    public String coverPath;
    public BookDataStore repository;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set. If "currentBook" holds no book, onCreateView throws when it reads
        // book.bookTitle.
        Bundle args = getArguments();
        book = (MooBookItem) args.getSerializable("currentBook");
        coverPath = args.getString("fullCoverPath");
        audiobook = args.getBoolean("isAudiobook");
        repository = (BookDataStore) getComponent().dbProvider.get();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.readerui_reading_finished_fragment2_0bb, container, false);
        // id tracks the view being looked up, as in AnnotationDialog, so the throw at the end
        // names the first missing view. For example, a layout without rating_star leaves id at
        // rating_star when its lookup fails.
        int id = R.id.readerui_reading_finished_fragment2_0bb_book_cover;
        MooImageView book_cover = (MooImageView) ViewFinder.findChildViewById(view, R.id.readerui_reading_finished_fragment2_0bb_book_cover);
        if (book_cover != null) {
            id = R.id.btn_confirm;
            Button dismiss_button = (Button) ViewFinder.findChildViewById(view, R.id.btn_confirm);
            if (dismiss_button != null) {
                id = R.id.readerui_reading_finished_fragment2_0bb_back_button;
                Button back_button = (Button) ViewFinder.findChildViewById(view, R.id.readerui_reading_finished_fragment2_0bb_back_button);
                if (back_button != null) {
                    id = R.id.readerui_reading_finished_fragment2_0bb_action_button;
                    Button action_button = (Button) ViewFinder.findChildViewById(view, R.id.readerui_reading_finished_fragment2_0bb_action_button);
                    if (action_button != null) {
                        id = R.id.readerui_reading_finished_fragment2_0bb_info_layout;
                        LinearLayout info_layout = (LinearLayout) ViewFinder.findChildViewById(view, R.id.readerui_reading_finished_fragment2_0bb_info_layout);
                        if (info_layout != null) {
                            id = R.id.readerui_reading_finished_fragment2_0bb_rating_star;
                            MooRatingStar rating_star = (MooRatingStar) ViewFinder.findChildViewById(view, R.id.readerui_reading_finished_fragment2_0bb_rating_star);
                            if (rating_star != null) {
                                id = R.id.readerui_reading_finished_fragment2_0bb_status_text;
                                TextView status_text = (TextView) ViewFinder.findChildViewById(view, R.id.readerui_reading_finished_fragment2_0bb_status_text);
                                if (status_text != null) {
                                    id = R.id.readerui_reading_finished_fragment2_0bb_v8;
                                    // v8 and v9 are only checked for presence and are not kept in
                                    // the binding.
                                    if ((TextView) ViewFinder.findChildViewById(view, R.id.readerui_reading_finished_fragment2_0bb_v8) != null) {
                                        id = R.id.readerui_reading_finished_fragment2_0bb_v9;
                                        if ((TextView) ViewFinder.findChildViewById(view, R.id.readerui_reading_finished_fragment2_0bb_v9) != null) {
                                            id = R.id.toolbar;
                                            MooToolbar toolbar = (MooToolbar) ViewFinder.findChildViewById(view, R.id.toolbar);
                                            if (toolbar != null) {
                                               binding = new AuthManager(
                                                        (RelativeLayout) view,
                                                        book_cover,
                                                        dismiss_button,
                                                        back_button,
                                                        action_button,
                                                        info_layout,
                                                        rating_star,
                                                        status_text,
                                                        toolbar,
                                                        9
                                                );

                                                // The navigation icon pops the back stack through
                                                // mode 0.
                                                toolbar.setTitle(book.bookTitle);
                                                ((MooToolbar) binding.toolbar).setNavigationOnClickListener(
                                                        new ReadingFinishedClickListener(this, 0)
                                                );

                                                // For a selected or hidden book with a cover URL,
                                                // loadImage is called first. If the local cover file
                                                // exists, setImageBitmap is called right after on
                                                // the same view.
                                                if (book.selected || book.hidden) {
                                                    String path = book.coverUrl;
                                                    if (path != null) {
                                                        ((MooImageView)binding.coverView).loadImage(path);
                                                    }
                                                }

                                                // book.localCoverPath is used only when coverPath
                                                // is not given. The coverPath argument takes priority over
                                                // the book's own path.
                                                File coverImage = new File(coverPath != null ? coverPath : book.localCoverPath);
                                                if (coverPath != null) {
                                                    coverImage = new File(coverPath);
                                                }

                                                // BitmapFactory.decodeFile returns null when the
                                                // file cannot be decoded, so an existing but
                                                // unreadable file passes null to setImageBitmap.
                                                if (coverImage.exists()) {
                                                    Bitmap bm = BitmapFactory.decodeFile(coverImage.getAbsolutePath());
                                                    ((MooImageView)binding.coverView).setImageBitmap(bm);
                                                }

                                                ((Button)binding.dismissButton).setOnClickListener(
                                                        new ReadingFinishedClickListener(this, 1)
                                                );

                                                ((MooRatingStar)binding.ratingStar).setRating(book.rating);
                                                ((Button)binding.actionButton).setOnClickListener(
                                                        new ReadingFinishedClickListener(this, 2)
                                                );

                                                // For books that are not audiobooks, the status text
                                                // keeps whatever the layout sets.
                                                if (audiobook) {
                                                    ((TextView) binding.statusText).setText(getString(R.string.readerui_audiobook_finished_status));
                                                }
                                                // Regular books that are not hidden show
                                                // info_layout. Hidden books, and ids that
                                                // MooDocument.isDocument accepts, show the back and
                                                // action buttons instead. Views not set to VISIBLE
                                                // here keep the visibility from the layout.
                                                if (!MooDocument.isDocument(book.bookId) && !book.hidden) {
                                                    ((LinearLayout) binding.infoLayout).setVisibility(View.VISIBLE);
                                                } else {
                                                    ((Button) binding.backButton).setVisibility(View.VISIBLE);
                                                    ((Button) binding.actionButton).setVisibility(View.VISIBLE);
                                                }
                                                ((Button) binding.backButton).setOnClickListener(
                                                        new ReadingFinishedClickListener(this, 3)
                                                );
                                                // The root was checked as a RelativeLayout when the
                                                // binding was built, so this cast matches it.
                                                return (RelativeLayout) binding.root;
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
        // Reached only when a lookup returned null; getResourceName turns id into the resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // binding is cleared here rather than in onDestroyView, so between those two calls it
        // still refers to the old views.
        binding = null;
    }

    /**
     * Writes only when the star value differs from book.rating, with book.illustrator as the key.
     * For example, rating 3 with stars now at 4 sets book.rating to 4, then calls updateRating(4,
     * illustrator) on bookStore, or on mediaPlaybacks for an audiobook.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (host != null) {
            if (book.rating != ((MooRatingStar)binding.ratingStar).getRating()) {
                book.rating = ((MooRatingStar)binding.ratingStar).getRating();
                if (audiobook) {
                    UserDataDao mediaDb = repository.mediaPlaybacks;
                    mediaDb.updateRating(book.rating, book.illustrator);
                } else {
                    UserDataDao bookDb = repository.bookStore;
                    bookDb.updateRating(book.rating, book.illustrator);
                }
            }
        }
    }

    @Override
    public final String getSimpleClassName() {
        return "ReadingFinishedFragment";
    }

}
