/*
 * Builds a local media item, each holding one MooBook, from three sources: a borrowed
 * BratatroMediaItem, a favorited BratatroFavorMediaItem, or a JSON object with an action and a
 * library_item. Each factory creates a fresh MooBook and copies fields into it. It picks one cover
 * URL by size preference and leaves the publisher, epub and subscription fields unset when their
 * source block is null. The loan fields startDate, dueDate, loaned and borrowed are filled only by
 * the BratatroMediaItem factory, and createAt only by the favorite one. The path helpers derive
 * storage paths under a caller-supplied root from the book id.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.data.Layout;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroCategory;
import com.bratatro.mooservice.model.v3.BratatroEpub;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;
import com.bratatro.mooservice.model.v3.BratatroMediaItem;
import com.bratatro.mooservice.model.v3.BratatroPublisher;
import com.bratatro.mooservice.model.v3.json.BratatroCoverBox;
import com.bratatro.mooservice.model.v3.json.BratatroRendition;

import org.json.JSONException;
import org.json.JSONObject;

public class MooMediaItem extends MooObject {

    /**
     * Requires playback(), its book(), the book's topMainCategory() and count() with its unit() to
     * be non-null. Otherwise the NullPointerException named in the throws clause escapes to the
     * caller.
     */
    public static MooMediaItem convertFrom(BratatroMediaItem bratatroMediaItem) throws NullPointerException {
        MooMediaItem item = new MooMediaItem();

        item.id = bratatroMediaItem.id();
        item.book = new MooBook();

        // Here the book is reached through the playback, whereas the favorite overload reads it
        // straight from the item.
        BratatroBook rBook = bratatroMediaItem.playback().book();

        // Category always comes from topMainCategory in this overload. The next line writes the id
        // through a BaseResource cast, which is the same id that getBookPath, getCoverPath,
        // getEpubPath and toString read back.
        item.book.category = rBook.topMainCategory().name();
        ((BaseResource) item.book).id = rBook.id();
        item.book.author = rBook.author();
        item.book.title = rBook.title();
        item.book.isNew = bratatroMediaItem._new();

        item.setLoaned(bratatroMediaItem.loaned());
        item.setBorrowed(bratatroMediaItem.borrowed());

        BratatroPublisher pub = rBook.getPublisher();
        if (pub != null) {
            item.book.publisher = pub.name();
            item.book.publisherId = pub.id();
        }
        item.book.publishedAt = rBook.publicationDate();

        // Cover preference is medium, then small, then large. For example, a box with only small
        // and large set yields the small href, and an empty box leaves coverUrl null.
        BratatroCoverBox cover = rBook.cover();
        if (cover != null) {
            if (cover.medium() != null) {
                item.book.coverUrl = cover.medium().href();
            } else if (cover.small() != null) {
                item.book.coverUrl = cover.small().href();
            } else if (cover.large() != null) {
                item.book.coverUrl = cover.large().href();
            }
        }
        // Without an epub block, fileSize, rendition and latestVersion keep their MooBook
        // defaults.
        BratatroEpub epub = rBook.epub();
        if (epub != null) {
            item.book.fileSize = epub.fiieSize();
            item.book.rendition = epub.rendition();
            item.book.latestVersion = epub.latestVersion();
        }

        item.book.adultOnly = rBook.adultOnly();
        item.book.productType = rBook.productType();
        // The subscription id and name come from the book here, but from the unlimited item's
        // category in the favorite overload.
        if (rBook.subscription() != null) {
            item.book.subscriptionId = rBook.subscription().id();
            item.book.subscriptionName = rBook.subscription().name();
        }

        item.book().description = rBook.description();//書籍簡介
        item.book().language = rBook.language();
        // The unit is stored as its toString text, so the string form becomes part of the stored
        // data.
        item.book().unit = rBook.count().unit().toString();
        item.book().count = rBook.count().amount();
        item.book().subTitle = rBook.subtitle();//副標題
        item.startDate = bratatroMediaItem.startDate();
        item.dueDate = bratatroMediaItem.dueDate();

        return item;
    }

    /**
     * Requires book(), unlimitedItem(), unlimitedItem().type() and the book's count() to be
     * non-null. Otherwise a NullPointerException is thrown.
     */
    public static MooMediaItem convertFrom(BratatroFavorMediaItem bratatroMediaItem) throws NullPointerException {
        MooMediaItem item = new MooMediaItem();

        item.id = bratatroMediaItem.id();
        item.createAt = bratatroMediaItem.createdAt();
        item.book = new MooBook();

        BratatroBook rBook = bratatroMediaItem.book();
        ((BaseResource) item.book).id = rBook.id();
        item.book.author = rBook.author();
        item.book.title = rBook.title();

        BratatroCategory category;
        // The book's first listed category is used only when the unlimited item has a category and
        // the book's list is non-empty. For example, an unlimited item with no category falls back
        // to topMainCategory even when the book lists several categories.
        if (bratatroMediaItem.unlimitedItem().category() != null && rBook.category() != null && !rBook.category().isEmpty()) {
            category = rBook.category().get(0);
        } else {
            category = rBook.topMainCategory();
        }
        // If the fallback topMainCategory() returns null, name() throws a NullPointerException.
        item.book.category = category.name();

        BratatroPublisher pub = rBook.getPublisher();

        if (pub != null) {
            item.book.publisher = pub.name();
            item.book.publisherId = pub.id();
        }
        item.book.publishedAt = rBook.publicationDate();

        BratatroCoverBox cover = rBook.cover();
        if (cover != null) {
            if (cover.medium() != null) {
                item.book.coverUrl = cover.medium().href();
            } else if (cover.small() != null) {
                item.book.coverUrl = cover.small().href();
            } else if (cover.large() != null) {
                item.book.coverUrl = cover.large().href();
            }
        }
        BratatroEpub epub = rBook.epub();
        if (epub != null) {
            item.book.fileSize = epub.fiieSize();
            item.book.rendition = epub.rendition();
            item.book.latestVersion = epub.latestVersion();
        }

        item.book.adultOnly = rBook.adultOnly();

        // The unlimited type id and unlimited item id are set only by this overload.
        item.book.unlimitedTypeId = bratatroMediaItem.unlimitedItem().type().id();
        item.book.unlimitedItemId = bratatroMediaItem.unlimitedItem().id();

        item.book.productType = bratatroMediaItem.book().productType();
        // The subscription fields take the category's id and label rather than a name.
        if (bratatroMediaItem.unlimitedItem().category() != null) {
            item.book.subscriptionId = bratatroMediaItem.unlimitedItem().category().id();
            item.book.subscriptionName = bratatroMediaItem.unlimitedItem().category().label();
        }
        item.book.description = bratatroMediaItem.book().description();//書籍簡介
        item.book.language = bratatroMediaItem.book().language();
        item.book.unit = bratatroMediaItem.book().count().unit().toString();
        item.book.count = bratatroMediaItem.book().count().amount();
        item.book.subTitle = bratatroMediaItem.book().subtitle();//副標題

        return item;
    }

    /**
     * Requires "action", and a "library_item" holding "id", "file_size" and a "book" with title,
     * author, permalink, permalink_url, cover_url and boolean "18x". Any missing required key
     * throws JSONException. The book id, category and loan fields are not set by this parser.
     */
    public static MooMediaItem parse(final JSONObject json) throws JSONException {
        MooMediaItem item = new MooMediaItem();

        item.setAction(json.getString("action"));
        JSONObject libraryItemJson = json.getJSONObject("library_item");
        item.id = libraryItemJson.getString("id");
        item.setBook(new MooBook());
        item.book.fileSize = libraryItemJson.getLong("file_size");

        // Rendition is optional. When it is present without "layout", the layout defaults to
        // "reflowable" before Layout.fromString converts it, and flow is never set.
        JSONObject renditionJson = libraryItemJson.optJSONObject("rendition");
        if (renditionJson != null) {
            String layoutString = renditionJson.optString("layout", "reflowable");
            BratatroRendition rendition = new BratatroRendition();
            rendition.setLayout(Layout.fromString(layoutString));
            item.book.rendition = rendition;
        }

        JSONObject bookJson = libraryItemJson.getJSONObject("book");
        item.book.title = bookJson.getString("title");
        item.book.author = bookJson.getString("author");
        // With org.json, publisher and publication_date become empty strings when absent, not
        // null.
        item.book.publisher = bookJson.optString("publisher");
        item.book.publishedAt = bookJson.optString("publication_date");
        item.book.permalink = bookJson.getString("permalink");
        item.book.permalinkUrl = bookJson.getString("permalink_url");
        item.book.coverUrl = bookJson.getString("cover_url");
        item.book.adultOnly = bookJson.getBoolean("18x");
        return item;
    }

    public MooBook book() {
        return this.book;
    }

    /**
     * toString dereferences book without a check, so it requires a book to be set first.
     */
    protected MooBook book;
    private String action;
    public String startDate;//借閱開始時間
    public String dueDate;//借閱歸回時間
    /**
     * None of the factories fill endedAt; only setEndedAt writes it.
     */
    public String endedAt;//最後編輯閱讀日誌時間
    public String createAt;//建立收藏時間
    public boolean loaned;//是否曾被借閱
    public boolean borrowed;//是否可借閱 true > 可借閱

    public MooMediaItem() {

    }

    /**
     * The result is root, then "/", then the book id. For example, root "/data/books" and id "42"
     * give "/data/books/42", and with no book the id part is empty, giving "/data/books/".
     */
    public String getBookPath(String root) {
        BaseResource bookResource = book;
        return root + "/" + (bookResource != null ? bookResource.id : "");
    }

    /**
     * Same pattern with ".jpg" appended. For example, "/data/books/42.jpg", or "/data/books/.jpg"
     * when there is no book.
     */
    public String getCoverPath(String root) {
        BaseResource bookResource = book;
        return root + "/" + (bookResource != null ? bookResource.id : "") + ".jpg";
    }

    /**
     * Same pattern with ".epub" appended. For example, "/data/books/42.epub".
     */
    public String getEpubPath(String root) {
        BaseResource bookResource = book;
        return root + "/" + (bookResource != null ? bookResource.id : "") + ".epub";
    }

    public String action() {
        return action;
    }

    public String dueDate() {
        return dueDate;
    }

    public String endedAt() {
        return endedAt;
    }

    public boolean loaned() {
        return loaned;
    }

    public boolean borrowed() {
        return borrowed;
    }

    public String startDate() {
        return startDate;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    public void setBook(final MooBook book) {
        this.book = book;
    }

    public void setStartDate(final String startDate) {
        this.startDate = startDate;
    }

    public void setDueDate(final String dueDate) {
        this.dueDate = dueDate;
    }

    public void setEndedAt(String endedAt) {
        this.endedAt = endedAt;
    }

    public void setLoaned(boolean loaned) {
        this.loaned = loaned;
    }

    public void setBorrowed(boolean borrowed) {
        this.borrowed = borrowed;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id= ").append(id);
        sb.append(", ").append("bookId= ").append(((BaseResource) book).id);
        sb.append(", ").append("author= ").append(book.author);
        sb.append("\n").append("title").append(book.title);
        sb.append("\n").append("publisher= ").append(book.publisher);
        sb.append(", ");
        // Layout and flow appear only when the rendition and that value are both non-null. Items
        // from parse carry a layout but never a flow.
        if (book.rendition != null) {
            if (book.rendition.layout() != null) {
                sb.append("layout= ").append(book.rendition.layout().toString());
                sb.append(", ");
            }
            if (book.rendition.flow() != null) {
                sb.append("flow= ").append(book.rendition.flow().toString());
                sb.append(", ");
            }
        }
        sb.append("coverURL= ").append(book.coverUrl);
        sb.append("\n").append("permalink= ").append(book.permalink);
        sb.append(", ").append("permalinkURL= ").append(book.permalinkUrl);
        sb.append("\n").append("action= ").append(action);
        sb.append(", ").append("fileSize= ").append(book.fileSize);
        sb.append(", ").append("18x= ").append(book.adultOnly);
        return sb.toString();
    }
}
