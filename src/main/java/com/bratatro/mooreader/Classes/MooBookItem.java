package com.bratatro.mooreader.Classes;

import app.book.model.BookExtras;

import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.v3.BratatroBook;

import java.io.Serializable;

import app.account.SessionManager;

// Book 資料結構描述類別
// Book data structure description class
public class MooBookItem implements Serializable {
    // 基本 -
    // Basic Information -
    public String bookId = "",
                  bookTitle = "",
                  fileName,
                  author = "",
                  language,
                  categoryName,
                  publisher = "",
                  keywords = "",
                  coverUrl = "",
                  downloadUrl,
                  publicationDate = "";
    /**
     * fileSize has no initializer and is 0 until set.
     */
    public long fileSize,
                lastOpenedTime = 0;

    // 延伸屬性
    // Additional Properties
    public Boolean adultOnly = false;
    public String productType = "";
    public boolean sample = false;
    public String originalTitle = "";
    public String translator = "";
    public String illustrator = "";
    public String genre = "";
    public String tags = "";
    /**
     * edition, isbn, series, serialNumber and format have no initializer, so they start as null,
     * not as an empty string.
     */
    public String edition;
    public String ageRange = "";
    public String isbn;
    public String series;
    public String serialNumber;
    public Integer pageCount = 0;
    public String format;

    // 閱讀狀態
    // Reading Status
    public Float progress = 0.0f;
    public String lastPosition = "";
    public int rating = 0;
    public boolean favorite;
    public boolean archived;
    public ReadingState readingState = ReadingState.None;
    public String lastReadDate = "";
    public String note = "";

    // 顯示設定
    // Display Settings
    public boolean visible = true;

    // 本地路徑
    // Local Paths
    public String localCoverPath = "";
    public String localFilePath = "";

    public String license;

    public BookExtras bookStatus;

    public Boolean selected = false;
    public Boolean hidden = false;

    public String shortDescription,
                  subtitle;

    // 書櫃資料列 (BookshelfQueries.readBookItem)
    // Bookshelf row, as BookshelfQueries.readBookItem fills it
    public String readingId,
                  unlimitedId,
                  itemId,
                  publisherId,
                  category,
                  description,
                  remarkTitle,
                  closingRemark,
                  endedAt,
                  positionUpdatedAt,
                  createdAt,
                  startedAt,
                  latestVersion,
                  rentalStatus,
                  unitType,
                  fileStatus,
                  startDate,
                  dueDate;
    public int duration;
    public long unitCount;
    public boolean allowTts,
                   isFixedLayout,
                   isNew,
                   isPrivate;
    public BookExtras installment;

    /**
     * "audiobook" or "book"; set by the screens that build the item by hand.
     */
    public String type;


    // 空白 constructor
    // Blank Constructor
    public MooBookItem(){ }

    /**
     * 用 BratatroAPI 提供的 BratatroBook 建立
     * Create using BratatroBook provided by BratatroAPI
     * @param book BratatroBook
     */
    public MooBookItem(BratatroBook book){
        // Copies only part of BratatroBook; every field not assigned here keeps its default value.
        bookId = book.id();
        bookTitle = book.title();
        author = book.author();
        // getPublisher() and cover().large() are dereferenced directly, so a null publisher or
        // cover here throws NullPointerException.
        publisher = book.getPublisher().name();
        publicationDate = book.publicationDate();
        // This is a relative path, e.g. bookId "123" gives "temp/123.jpg". It differs from
        // getCoverPath, which is under SessionManager.coverDir.
        localCoverPath = "temp/"+bookId+".jpg";
        coverUrl = book.cover().large().href();
        shortDescription = book.shortDescription();

        // 延伸屬性
        // Additional Properties
        book.adultOnly();
        book.rating().value();
        productType = book.productType();
    }

    /**
     * Each book has its own folder named by bookId, e.g. booksDir + "/123".
     */
    public final String getBookDirectory(){
        return SessionManager.booksDir + "/" + bookId;
    }

    public final String getCoverPath() {
        return SessionManager.coverDir + "/" + bookId + ".jpg";
    }

    /**
     * Only id, title and rating are printed.
     */
    @Override
    public final String toString() {
        return "MooBookItem{" +
                "BookID='" + bookId + '\'' +
                ", BookTitle='" + bookTitle + '\'' +
                ", RATING=" + rating + '}';
    }

}
