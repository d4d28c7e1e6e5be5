/*
 * Represents one library or favorites entry, wrapping a MooBook together with loan flags and
 * dates. Three factories fill it: convertFrom on a BratatroLibraryItem, convertFrom on a
 * BratatroFavorItem, and parse on a JSON object. The path helpers derive file names under a given
 * storage directory from the book id. toString prints book details and therefore needs book set by
 * a factory or by setBook. Each factory fills a different subset of fields, and the rest stay
 * unset.
 */
package com.bratatro.mooservice.model;

import com.bratatro.mooservice.data.Layout;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroEpub;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroPublisher;
import com.bratatro.mooservice.model.v3.json.BratatroCoverBox;
import com.bratatro.mooservice.model.v3.json.BratatroProhibition;
import com.bratatro.mooservice.model.v3.json.BratatroRendition;

import org.json.JSONException;
import org.json.JSONObject;

public class MooLibraryItem extends MooObject {

	/**
	 * Only parse sets this, from the JSON "action" key. Both convertFrom factories leave it null.
	 */
	private String action;
	protected MooBook book;
	/**
	 * Set only by the favorites factory, from the item's creation time.
	 */
	public String createAt;
	public String startDate;
	public String dueDate;
	public String endedAt;
	public boolean borrowed;
	public boolean loaned;

	public String action() { return this.action; }

	public MooBook book() { return this.book; }

	public boolean borrowed() { return this.borrowed; }

	public String dueDate() { return this.dueDate; }

	public String endedAt() { return this.endedAt; }

	/**
	 * Joins the directory and the book id with a slash: "/store" and id "b1" give "/store/b1".
	 * With no book, the result ends in a bare slash, "/store/".
	 */
	public String getBookPath(String bookStorePath) {
		return bookStorePath + "/" + (this.book != null ? this.book.id : "");
	}

	/**
	 * The same base as getBookPath plus ".jpg", e.g. "/store/b1.jpg". With no book it gives
	 * "/store/.jpg".
	 */
	public String getCoverPath(String bookStorePath) {
		return bookStorePath + "/" + (this.book != null ? this.book.id : "") + ".jpg";
	}

	/**
	 * The same base plus ".epub", e.g. "/store/b1.epub".
	 */
	public String getEpubPath(String bookStorePath) {
		return bookStorePath + "/" + (this.book != null ? this.book.id : "") + ".epub";
	}

	public boolean loaned() { return this.loaned; }

	public void setAction(String action) {
		this.action = action;
	}

	public void setBook(MooBook book) {
		this.book = book;
	}

	public void setBorrowed(boolean borrowed) {
		this.borrowed = borrowed;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public void setEndedAt(String endedAt) {
		this.endedAt = endedAt;
	}

	public void setLoaned(boolean loaned) {
		this.loaned = loaned;
	}
	public void setStartDate(String startedDate) {
		this.startDate = startedDate;
	}

	public String startDate() {
		return this.startDate;
	}

	/**
	 * Reads book fields directly, so it throws NullPointerException when book is null. Layout and
	 * flow are printed only when a rendition and that value are present.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("id= ").append(this.id)
				.append(", bookId= ").append(this.book.id)
				.append(", author= ").append(this.book.author).append("\n")
				.append("title").append(this.book.title).append("\n");
		builder.append("publisher= ").append(this.book.publisher).append(", ");
		if (this.book.rendition != null) {
			if (this.book.rendition.layout() != null)
				builder.append("layout= ").append(this.book.rendition.layout().toString()).append(", ");
			if (this.book.rendition.flow() != null)
				builder.append("flow= ").append(this.book.rendition.flow().toString()).append(", ");
		}
		builder.append("coverURL= ").append(this.book.coverUrl)
				.append("\npermalink= ").append(this.book.permalink)
				.append(", permalinkURL= ").append(this.book.permalinkUrl).append("\n");
		builder.append("action= ").append(this.action).append(", ")
				.append("fileSize= ").append(this.book.fileSize).append(", ")
				.append("18x= ").append(this.book.adultOnly)
				.append("isNew ").append(this.book.isNew)
				.append("\nlatestVersion ").append(this.book.latestVersion);

		return builder.toString();
	}

	/**
	 * Expects the item's reading, book, count and policy to be present, and topMainCategory too
	 * whenever the category branch below is not taken. A missing one ends in the declared
	 * NullPointerException.
	 */
	public static MooLibraryItem convertFrom(BratatroLibraryItem bratatroLibraryItem) throws NullPointerException {

		MooLibraryItem savedItem = new MooLibraryItem();
		savedItem.id = bratatroLibraryItem.id();
		savedItem.book = new MooBook();
		BratatroBook bookObject = bratatroLibraryItem.readging().book();
		// With both a subscription and a non-empty category list, the first category's name is used.
		// Otherwise topMainCategory is used.
		savedItem.book.category = bookObject.subscription() != null && bookObject.category() != null && !bookObject.category().isEmpty() ?
				bookObject.category().get(0).name() : bookObject.topMainCategory().name();

		savedItem.book.id = bookObject.id();
		savedItem.book.author = bookObject.author();
		savedItem.book.title = bookObject.title();
		savedItem.book.isNew = bratatroLibraryItem._new();
		savedItem.setLoaned(bratatroLibraryItem.loaned());
		savedItem.setBorrowed(bratatroLibraryItem.borrowed());

		// The publisher is optional. Without one, publisher and publisherId stay unset.
		BratatroPublisher publisherObject = bookObject.getPublisher();
		if (publisherObject != null) {
			savedItem.book.publisher = publisherObject.name();
			savedItem.book.publisherId = publisherObject.id();
		}

		savedItem.book.publishedAt = bookObject.publicationDate();

		// The cover URL prefers medium, then small, then large. With no cover box, or none of the
		// three sizes, coverUrl stays unset.
		BratatroCoverBox coverBox = bookObject.cover();
		if (coverBox != null) {
			if (coverBox.medium() != null) {
				savedItem.book.coverUrl = coverBox.medium().href();
			} else if (coverBox.small() != null) {
				savedItem.book.coverUrl = coverBox.small().href();
			} else if (coverBox.large() != null) {
				savedItem.book.coverUrl = coverBox.large().href();
			}
		}

		// File size, rendition and latest version come only from the epub block. Without it they
		// stay unset.
		BratatroEpub epub = bookObject.epub();
		if (epub != null) {
			savedItem.book.fileSize = epub.fiieSize();
			savedItem.book.rendition = epub.rendition();
			savedItem.book.latestVersion = epub.latestVersion();
		}

		savedItem.book.adultOnly = bookObject.adultOnly();

		savedItem.book.productType = bookObject.productType();
		// The subscription id and name are copied only when a subscription exists, the same
		// condition that steers the category choice above.
		if (bookObject.subscription() != null) {
			savedItem.book.subscriptionId = bookObject.subscription().id();
			savedItem.book.subscriptionName = bookObject.subscription().name();
		}


		// Any prohibition whose action is "textToSpeech" turns TTS off. When none matches,
		// allowTTS keeps whatever value MooBook gave it.
		for (BratatroProhibition prohibitionObject : bratatroLibraryItem.policy().prohibitions) {
			if (prohibitionObject.action.equals("textToSpeech")) {
				savedItem.book.allowTTS = false;
			}
		}

		savedItem.book().description = bookObject.description();
		savedItem.book().language = bookObject.language();
		// The unit is stored as its string form and the amount as count. Both go through count(),
		// which must not be null.
		savedItem.book().unit = bookObject.count().unit().toString();
		savedItem.book().count = bookObject.count().amount();
		savedItem.book().subTitle = bookObject.subtitle();
		savedItem.startDate = bratatroLibraryItem.startDate();
		savedItem.dueDate = bratatroLibraryItem.dueDate();

		return savedItem;
	}

	/**
	 * Reads action from the outer object first, then replaces in with its library_item object, so
	 * later lookups start from library_item. getString, getLong, getBoolean and getJSONObject
	 * throw JSONException when a key is missing. publisher and publication_date use optString and
	 * become empty strings instead.
	 */
	public static MooLibraryItem parse(JSONObject in) throws JSONException {
		MooLibraryItem current = new MooLibraryItem();
		current.setAction(in.getString("action"));

		in = in.getJSONObject("library_item");
		current.id = in.getString("id");
		current.setBook(new MooBook());
		current.book.fileSize = in.getLong("file_size");

		// The rendition is optional. When present, only its layout is set, and it falls back to
		// "reflowable" when the layout key is absent.
		JSONObject renditionObject = in.optJSONObject("rendition");
		if(renditionObject!= null) {
			String layoutStr = renditionObject.optString("layout", "reflowable");
			BratatroRendition rendition = new BratatroRendition();
			rendition.setLayout(Layout.fromString(layoutStr));
			current.book.rendition = rendition;
		}

		JSONObject book = in.getJSONObject("book");
		current.book.title = book.getString("title");
		current.book.author = book.getString("author");
		current.book.publisher = book.optString("publisher");
		current.book.publishedAt = book.optString("publication_date");
		current.book.permalink = book.getString("permalink");
		current.book.permalinkUrl = book.getString("permalink_url");
		current.book.coverUrl = book.getString("cover_url");
		current.book.adultOnly = book.getBoolean("18x");

		return current;
	}

	/**
	 * Reads unlimitedItem with no null check, along with its type and the book's count, so a
	 * favorites item lacking them throws NullPointerException. The loan flags, isNew, startDate
	 * and dueDate are not set, but createAt and endedAt are.
	 */
	public static MooLibraryItem convertFrom(BratatroFavorItem bratatroFavorItem) throws NullPointerException {

		MooLibraryItem savedItem = new MooLibraryItem();

		savedItem.id = bratatroFavorItem.id();
		savedItem.createAt = bratatroFavorItem.createdAt();
		savedItem.book = new MooBook();
		BratatroBook bookObject = bratatroFavorItem.book();

		savedItem.book.id = bookObject.id();
		savedItem.book.author = bookObject.author();
		savedItem.book.title = bookObject.title();
		// Category selection depends on unlimitedItem's category, not on a subscription. An empty
		// book category list falls back to topMainCategory.
		savedItem.book.category = bratatroFavorItem.unlimitedItem().category() != null && bookObject.category() != null && !bookObject.category().isEmpty() ?
				bookObject.category().get(0).name() : bookObject.topMainCategory().name();

		BratatroPublisher publisherObject = bookObject.getPublisher();
		if (publisherObject != null) {
			savedItem.book.publisher = publisherObject.name();
			savedItem.book.publisherId = publisherObject.id();
		}

		savedItem.book.publishedAt = bookObject.publicationDate();

		BratatroCoverBox coverBox = bookObject.cover();
		if (coverBox != null) {
			if (coverBox.medium() != null) {
				savedItem.book.coverUrl = coverBox.medium().href();
			} else if (coverBox.small() != null) {
				savedItem.book.coverUrl = coverBox.small().href();
			} else if (coverBox.large() != null) {
				savedItem.book.coverUrl = coverBox.large().href();
			}
		}

		BratatroEpub epub = bookObject.epub();
		if (epub != null) {
			savedItem.book.fileSize = epub.fiieSize();
			savedItem.book.rendition = epub.rendition();
			savedItem.book.latestVersion = epub.latestVersion();
		}

		savedItem.book.adultOnly = bookObject.adultOnly();

		// The unlimited type id and item id come from unlimitedItem, a source the library-item
		// overload does not use.
		savedItem.book.unlimitedTypeId = bratatroFavorItem.unlimitedItem().type().id();
		savedItem.book.unlimitedItemId = bratatroFavorItem.unlimitedItem().id();

		savedItem.book.productType = bratatroFavorItem.book().productType();
		// Here subscriptionId and subscriptionName come from the unlimited item's category id and
		// label, not from a subscription.
		if (bratatroFavorItem.unlimitedItem().category() != null) {
			savedItem.book.subscriptionId = bratatroFavorItem.unlimitedItem().category().id();
			savedItem.book.subscriptionName = bratatroFavorItem.unlimitedItem().category().label();
		}

		savedItem.book.description = bratatroFavorItem.book().description();
		savedItem.book.language = bratatroFavorItem.book().language();
		savedItem.book.unit = bratatroFavorItem.book().count().unit().toString();
		savedItem.book.count = bratatroFavorItem.book().count().amount();
		savedItem.book.subTitle = bratatroFavorItem.book().subtitle();
		// endedAt comes from the unlimited item, not from the book.
		savedItem.endedAt = bratatroFavorItem.unlimitedItem().endedAt();

		return savedItem;
	}
}
