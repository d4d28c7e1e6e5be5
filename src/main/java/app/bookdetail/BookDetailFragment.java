/*
 * Shows the details of one book. onCreate reads the arguments that newInstance packs. onCreateView
 * fetches the store objects and binds every required view into a BookDetailViews holder.
 * onViewCreated then fills that holder. When only a book id was given, the row is first loaded
 * from the local database, joined with the user's reading row; if no row comes back, the screen
 * stays unfilled. For books that are neither on the document shelf nor selected, the publisher and
 * contributor names become clickable spans. Two buttons lead to the store page or back, and the
 * views holder they share is cleared in onDestroy.
 */
package app.bookdetail;

import app.bookdetails.ActionLinkSpan;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.BookDetailViews;
import app.di.AppComponent;
import app.db.BookDataStore;
import app.bookshelf.db.BookshelfDao;
import app.account.SessionManager;
import app.bookshelf.query.BookshelfQueries;
import app.support.ReaderUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import compat.ContextDrawableCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import logging.Logger2;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooservice.data.Language;

import java.util.ArrayList;

public class BookDetailFragment extends BaseLibraryFragment {
    /**
     * The book on screen: either taken whole from the "bookItem" argument or loaded in
     * onViewCreated from bookId, which then overwrites it.
     */
    public MooBookItem book;
    public String bookId;
    public BookDataStore readingRepository;
    public SessionManager settings;
    public BookshelfDao bookshelfRepository;
    public BookDetailViews views;
    /**
     * When true, the product section is hidden and publisher and contributor names get no click
     * spans.
     */
    public boolean inReader = false;
    /**
     * Picks the table queried in onViewCreated and whether the document rules (plain text, empty
     * rows hidden) apply.
     */
    public BookshelfType bookshelfType;

    /**
     * Stores the id, shelf type and reader flag under the keys onCreate reads; a null id sends
     * onCreate down its "bookItem" branch instead.
     */
    public static BookDetailFragment newInstance(String str, BookshelfType bookshelfType, boolean z) {
        BookDetailFragment bookDetailFragment = new BookDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", str);
        bundle.putSerializable("bookshelfType", bookshelfType);
        bundle.putBoolean("inReader", z);
        bookDetailFragment.setArguments(bundle);
        return bookDetailFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, book, bookId and bookshelfType keep their defaults and inReader stays
        // false.
        if (getArguments() != null) {
            if (getArguments().getString("bookId") != null) {
                this.bookId = getArguments().getString("bookId");
                this.inReader = getArguments().getBoolean("inReader");
            } else {
                // With no id, the whole item comes from the arguments and the screen is treated as
                // opened from the reader, so later the product section and link spans are left
                // out.
                this.book = (MooBookItem) getArguments().getSerializable("bookItem");
                this.inReader = true;
            }
            // Read in both branches; onViewCreated needs it non-null whenever bookId is set.
            this.bookshelfType = (BookshelfType) getArguments().getSerializable("bookshelfType");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The stores are fetched here, before any view lookup, because onViewCreated uses all
        // three right away.
        AppComponent component = getComponent();
        this.readingRepository = (BookDataStore) component.dbProvider.get();
        this.bookshelfRepository = (BookshelfDao) component.bookshelfDaoProvider.get();
        this.settings = (SessionManager) component.sessionManagerProvider.get();
        View inflate = layoutInflater.inflate(2131493039, viewGroup, false);
        // i always holds the id currently being looked up, so the exception at the end names the
        // first view that could not be found.
        int i = 2131297133;
        BasicIconImage basicIconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(inflate, 2131297133);
        if (basicIconImage != null) {
            i = R.id.content_image;
            ImageView imageView = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.content_image);
            if (imageView != null) {
                i = R.id.ds_profile_and_share_box;
                LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.ds_profile_and_share_box);
                if (linearLayout != null) {
                    i = 2131297387;
                    LinearLayout linearLayout2 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297387);
                    if (linearLayout2 != null) {
                        i = 2131297416;
                        LinearLayout linearLayout3 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297416);
                        if (linearLayout3 != null) {
                            i = 2131297427;
                            LinearLayout linearLayout4 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297427);
                            if (linearLayout4 != null) {
                                i = 2131297451;
                                LinearLayout linearLayout5 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297451);
                                if (linearLayout5 != null) {
                                    i = 2131297452;
                                    LinearLayout linearLayout6 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297452);
                                    if (linearLayout6 != null) {
                                        i = 2131297454;
                                        LinearLayout linearLayout7 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297454);
                                        if (linearLayout7 != null) {
                                            i = 2131297520;
                                            LinearLayout linearLayout8 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, 2131297520);
                                            if (linearLayout8 != null) {
                                                i = 2131298440;
                                                TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298440);
                                                if (textView != null) {
                                                    i = 2131298449;
                                                    TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298449);
                                                    if (textView2 != null) {
                                                        i = 2131298460;
                                                        TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298460);
                                                        if (textView3 != null) {
                                                            i = 2131298503;
                                                            TextView textView4 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298503);
                                                            if (textView4 != null) {
                                                                i = 2131298542;
                                                                TextView textView5 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298542);
                                                                if (textView5 != null) {
                                                                    i = 2131298574;
                                                                    TextView textView6 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298574);
                                                                    if (textView6 != null) {
                                                                        i = 2131298645;
                                                                        TextView textView7 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298645);
                                                                        if (textView7 != null) {
                                                                            i = 2131298646;
                                                                            TextView textView8 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298646);
                                                                            if (textView8 != null) {
                                                                                i = 2131298698;
                                                                                TextView textView9 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298698);
                                                                                if (textView9 != null) {
                                                                                    i = 2131298727;
                                                                                    TextView textView10 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298727);
                                                                                    if (textView10 != null) {
                                                                                        // This view must exist, but it is not kept in the
                                                                                        // holder.
                                                                                        i = 2131298372;
                                                                                        if (((TextView) ReaderUtils.findViewByIdRecursive(inflate, 2131298372)) != null) {
                                                                                            i = R.id.textView_language;
                                                                                            TextView textView11 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.textView_language);
                                                                                            if (textView11 != null) {
                                                                                                // The root is cast to RelativeLayout, and the
                                                                                                // argument order must match the BookDetailViews
                                                                                                // constructor exactly, since most arguments share a
                                                                                                // type.
                                                                                                this.views = new BookDetailViews((RelativeLayout) inflate, basicIconImage, imageView, linearLayout, linearLayout2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11);
                                                                                                return inflate;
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
        // Reached only when a lookup above returned null; getResourceName turns the id held in i
        // into a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        // Drops the view references; any callback that runs after this and touches views would hit
        // a null.
        this.views = null;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Only an id needs a database lookup; a book passed whole skips straight to filling the
        // views.
        if (this.bookId != null) {
            BookshelfDao bookshelfDao = this.bookshelfRepository;
            String str = this.bookId;
            BookshelfType bookshelfType = this.bookshelfType;
            bookshelfDao.getClass();
            String[] projection;
            // ordinal() needs bookshelfType to be non-null. Ordinal 1 reads the documents table
            // with the extended column list, ordinal 6 the unlimited table, and every other
            // ordinal the books table.
            int ordinal = bookshelfType.ordinal();
            String tableName;
            if (ordinal == 1) {
                projection = BookshelfQueries.EXTENDED_PROJECTION;
                tableName = "USER_DOCUMENTS";
            } else if (ordinal != 6) {
                projection = BookshelfQueries.BOOK_PROJECTION;
                tableName = "USER_BOOKS";
            } else {
                projection = BookshelfQueries.UNLIMITED_PROJECTION;
                tableName = "USER_UNLIMITED_BOOKS";
            }
            MooBookItem q = null;
            // The LEFT JOIN keeps the shelf row even when the user has no reading row for the
            // book, leaving those reading columns null. DESCRIPTION is added after the chosen
            // projection columns.
            StringBuilder sb = new StringBuilder("SELECT ");
            sb.append(TextUtils.join(", ", projection));
            sb.append(" , DESCRIPTION  FROM ");
            sb.append(tableName);
            sb.append(" BookshelfTable ");
            sb.append(" LEFT JOIN USER_READING ReadingTable ON BookshelfTable.USER_ID = ReadingTable.USER_ID ");
            sb.append("AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID ");
            sb.append(" WHERE BookshelfTable.USER_ID = ? AND BookshelfTable.BOOK_ID=?");
            String sql = sb.toString();
            // The user id and the book id are bound to the two ? placeholders in that order,
            // matching the WHERE clause.
            String[] selectionArgs = {String.valueOf(bookshelfDao.session.getUserId()), str};
            Logger2.info();
            try {
                Cursor cursor = bookshelfDao.db.dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
                MooBookItem found = null;
                try {
                    // Only the first row is read; an empty result leaves found null.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        found = BookshelfQueries.readBookItem(cursor);
                        cursor.close();
                    }
                } catch (Throwable th) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                cursor.close();
                q = found;
            } catch (Exception e) {
                Logger2.error();
            }
            this.book = q;
            // A missing row or a failed query ends here, with the views left as inflated.
            if (this.book == null) {
                return;
            }
        }
        this.views.titleText.setText(this.book.bookTitle);
        this.views.viewProductLabel.setText("查看商品");
        // Inside the reader the product link is hidden; the document/selected branch below may
        // hide it too.
        if (this.inReader) {
            this.views.productSection.setVisibility(View.GONE);
        }
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(this.book.coverUrl).centerCrop()).placeholder(ContextDrawableCompat.getDrawable(getContext(), 2131231209))).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(this.views.coverImage);
        try {
            String isbn = this.book.isbn;
            // A null or empty ISBN hides the field rather than showing blank text.
            if (isbn == null || isbn.equals("")) {
                this.views.isbnText.setVisibility(View.GONE);
            } else {
                this.views.isbnText.setText(this.book.isbn);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Document-shelf or selected books get plain author and publisher text and no product
        // section; each setText is guarded, so a failure leaves that field unchanged.
        if (this.bookshelfType == BookshelfType.DOCUMENT || this.book.selected) {
            this.views.productSection.setVisibility(View.GONE);
            try {
                this.views.authorText.setText(this.book.author);
            } catch (Exception unused) {
            }
            try {
                this.views.publisherText.setText(this.book.publisher);
            } catch (Exception unused2) {
            }
        } else {
            // Otherwise the publisher becomes one span over the whole name, made clickable only
            // outside the reader.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(this.book.publisher);
            this.settings.getClass();
            if (!this.inReader) {
                spannableStringBuilder.setSpan(new ActionLinkSpan(this, 4), 0, this.book.publisher.length(), 0);
            }
            // LinkMovementMethod is what routes taps on a ClickableSpan to its onClick; without it
            // the spans would only be drawn.
            this.views.publisherText.setMovementMethod(LinkMovementMethod.getInstance());
            this.views.publisherText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
            BookDataStore bookDataStore = this.readingRepository;
            String currentBookId = this.book.bookId;
            bookDataStore.getClass();
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
            ArrayList arrayList = new ArrayList();
            String[] strArr = new String[1];
            strArr[0] = currentBookId;
            // Fetches the contributors linked to this book with type A01 or E07. Column 1 becomes
            // the pair's first value and column 2 its second; the second is what gets shown.
            Cursor rawQuery = bookDataStore.favorites.getDatabase().rawQuery("select * from CONTRIBUTORS where CONTRIBUTOR_ID In(select CONTRIBUTOR_ID from BOOK_TO_CONTRIBUTORS where CONTRIBUTOR_TYPE in ('A01','E07') and BOOK_ID =?)", strArr);
            while (rawQuery.moveToNext()) {
                arrayList.add(new Pair(rawQuery.getString(1), rawQuery.getString(2)));
            }
            rawQuery.close();
            // Names are joined with "、", with none after the last. Each span covers only the name
            // just appended: with "Ann、" present (4 chars) and "Bo" appended, the length is 6 and
            // the span runs from 4 to 6.
            for (int i = 0; i < arrayList.size(); i++) {
                Pair pair = (Pair) arrayList.get(i);
                spannableStringBuilder2.append((CharSequence) pair.second);
                this.settings.getClass();
                if (!this.inReader) {
                    spannableStringBuilder2.setSpan(new ContributorSpan(this, pair), spannableStringBuilder2.length() - ((String) pair.second).length(), spannableStringBuilder2.length(), 0);
                }
                if (i != arrayList.size() - 1) {
                    spannableStringBuilder2.append("、");
                }
            }
            this.views.authorText.setMovementMethod(LinkMovementMethod.getInstance());
            this.views.authorText.setText(spannableStringBuilder2, TextView.BufferType.SPANNABLE);
        }
        try {
            // Formats the date as yyyy/MM/dd; any exception leaves the field unchanged.
            this.views.publishDateText.setText(ReaderUtils.formatDateWithPattern(this.book.publicationDate, "yyyy/MM/dd"));
        } catch (Exception unused3) {
        }
        try {
            // Maps the stored language string to its display string; any exception leaves the
            // field unchanged.
            this.views.languageText.setText(Language.toDisplayString(Language.fromString(this.book.language)));
        } catch (Exception unused4) {
        }
        try {
            // The unit name is read from fileName and the amount from fileSize.
            String lengthUnit = this.book.fileName;
            char c = 65535;
            // The hash narrows the candidate and equals confirms it. c stays 65535 for any other
            // unit, so neither the label nor the length text is set.
            int hashCode = lengthUnit.hashCode();
            if (hashCode != 106426308) {
                if (hashCode != 113318569) {
                    if (hashCode == 1970096767 && lengthUnit.equals("seconds")) {
                        c = 2;
                    }
                } else if (lengthUnit.equals("words")) {
                    c = 0;
                }
            } else if (lengthUnit.equals("pages")) {
                c = 1;
            }
            // For example, "pages" with fileSize 320 shows "頁數：" and "320頁", while "seconds"
            // passes fileSize to formatDurationHms.
            if (c == 0) {
                this.views.lengthLabel.setText("字數：");
                this.views.lengthText.setText(this.book.fileSize + "字");
            } else if (c != 1) {
                if (c == 2) {
                    this.views.lengthLabel.setText("長度：");
                    this.views.lengthText.setText(ReaderUtils.formatDurationHms(this.book.fileSize));
                }
            } else {
                this.views.lengthLabel.setText("頁數：");
                this.views.lengthText.setText(this.book.fileSize + "頁");
            }
        } catch (Exception unused5) {
        }
        try {
            this.views.originalTitleText.setText(this.book.originalTitle);
        } catch (Exception unused6) {
        }
        try {
            // The description is taken from downloadUrl and rendered as HTML.
            this.views.descriptionText.setText(Html.fromHtml(this.book.downloadUrl));
        } catch (Exception unused7) {
        }
        // For documents, every row whose text ended up empty is hidden. The length row tests
        // fileSize 0 instead, because its text may never have been set.
        if (this.bookshelfType == BookshelfType.DOCUMENT) {
            TextView textView = this.views.isbnText;
            // Recomputed from the text itself, so it also shows the field again if text is
            // present.
            textView.setVisibility(textView.getText().toString().equals("") ? View.GONE : View.VISIBLE);
            this.views.authorRow.setVisibility(this.views.authorText.getText().toString().equals("") ? View.GONE : View.VISIBLE);
            this.views.publisherRow.setVisibility(this.views.publisherText.getText().toString().equals("") ? View.GONE : View.VISIBLE);
            this.views.publishDateRow.setVisibility(this.views.publishDateText.getText().toString().equals("") ? View.GONE : View.VISIBLE);
            this.views.languageRow.setVisibility(this.views.languageText.getText().toString().equals("") ? View.GONE : View.VISIBLE);
            this.views.lengthRow.setVisibility(this.book.fileSize == 0 ? View.GONE : View.VISIBLE);
            this.views.originalTitleRow.setVisibility(!this.views.originalTitleText.getText().toString().equals("") ? View.VISIBLE : View.GONE);
        }
        // Listener case 0 opens the store page for this book, and case 1 goes back.
        this.views.viewProductButton.setOnClickListener(new NavigationClickListener(this, 0));
        this.views.backButton.setOnClickListener(new NavigationClickListener(this, 1));
    }

    @Override
    public final String getSimpleClassName() {
        return "LocalBookDetailFragment";
    }
}
