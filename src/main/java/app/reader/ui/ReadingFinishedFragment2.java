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
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooRatingStar;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooreader.ui.views.MooImageView;
import com.bratatro.mooservice.model.MooDocument;

import java.io.File;

/**
 * Screen shown after finishing a book, with cover, rating and follow-up actions. host is not
 * assigned in this class, and while it is null the dismiss, action and rating-save paths do
 * nothing.
 */
public class ReadingFinishedFragment2 extends BaseLibraryFragment {

    public MooBookItem book;
    public AuthManager binding;

    public boolean audiobook;
    public LibraryBaseActivity host;
    public String coverPath;
    public BookDataStore repository;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null arguments Bundle throws here. A missing "currentBook" leaves book null and fails
        // in onCreateView.
        Bundle args = getArguments();
        book = (MooBookItem) args.getSerializable("currentBook");
        coverPath = args.getString("fullCoverPath");
        audiobook = args.getBoolean("isAudiobook");
        repository = (BookDataStore) getComponent().dbProvider.get();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493051, container, false);
        // id tracks the view being looked up, so the exception names the first missing one. All
        // lookups are required, including the two TextViews that are not kept.
        int id = 2131296413;
        MooImageView book_cover = (MooImageView) ViewFinder.findChildViewById(view, 2131296413);
        if (book_cover != null) {
            id = 2131296536;
            Button dismiss_button = (Button) ViewFinder.findChildViewById(view, 2131296536);
            if (dismiss_button != null) {
                id = 2131296928;
                Button back_button = (Button) ViewFinder.findChildViewById(view, 2131296928);
                if (back_button != null) {
                    id = 2131296951;
                    Button action_button = (Button) ViewFinder.findChildViewById(view, 2131296951);
                    if (action_button != null) {
                        id = 2131297458;
                        LinearLayout info_layout = (LinearLayout) ViewFinder.findChildViewById(view, 2131297458);
                        if (info_layout != null) {
                            id = 2131298000;
                            MooRatingStar rating_star = (MooRatingStar) ViewFinder.findChildViewById(view, 2131298000);
                            if (rating_star != null) {
                                id = 2131298761;
                                TextView status_text = (TextView) ViewFinder.findChildViewById(view, 2131298761);
                                if (status_text != null) {
                                    id = 2131298762;
                                    if ((TextView) ViewFinder.findChildViewById(view, 2131298762) != null) {
                                        id = 2131298763;
                                        if ((TextView) ViewFinder.findChildViewById(view, 2131298763) != null) {
                                            id = 2131298779;
                                            MooToolbar toolbar = (MooToolbar) ViewFinder.findChildViewById(view, 2131298779);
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

                                                toolbar.setTitle(book.bookTitle);
                                                ((MooToolbar) binding.toolbar).setNavigationOnClickListener(
                                                        new ReadingFinishedClickListener(this, 0)
                                                );

                                                // The remote cover loads only for selected or hidden
                                                // books; a local file found below replaces it.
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

                                                // If the file is absent, whatever cover was loaded
                                                // above stays.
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

                                                // Only audiobooks get this status text; other books
                                                // keep the layout's default.
                                                if (audiobook) {
                                                    ((TextView) binding.statusText).setText(getString(2131820638));
                                                }
                                                // Regular, non-hidden books show the info layout.
                                                // Documents and hidden books show the back and
                                                // action buttons instead.
                                                if (!MooDocument.isDocument(book.bookId) && !book.hidden) {
                                                    ((LinearLayout) binding.infoLayout).setVisibility(View.VISIBLE);
                                                } else {
                                                    ((Button) binding.backButton).setVisibility(View.VISIBLE);
                                                    ((Button) binding.actionButton).setVisibility(View.VISIBLE);
                                                }
                                                ((Button) binding.backButton).setOnClickListener(
                                                        new ReadingFinishedClickListener(this, 3)
                                                );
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
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared in onDestroy rather than onDestroyView, so onPause, which runs first, can still
        // read the rating star.
        binding = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The rating is saved only when a host is attached and the star value has changed.
        if (host != null) {
            if (book.rating != ((MooRatingStar)binding.ratingStar).getRating()) {
                book.rating = ((MooRatingStar)binding.ratingStar).getRating();
                // Audiobooks save to mediaPlaybacks and other books to bookStore, both keyed by
                // book.illustrator.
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

    /**
     * Returns a name without the trailing 2; anything comparing against it must use
     * "ReadingFinishedFragment".
     */
    @Override
    public final String getSimpleClassName() {
        return "ReadingFinishedFragment";
    }

}
