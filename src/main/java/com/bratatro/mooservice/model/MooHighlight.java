/*
 * Holds one highlight as the service models it, and converts it to and from the v3 API types. The
 * two convertFrom overloads fill a new instance from a BratatroHighlight or a
 * BratatroDocHighlight, taking the book and reading ids from the caller. toBratatroHighlight and
 * toBratatroDocHighlight go the other way, and toRequestBody encodes the highlight as form fields.
 * Each instance creates its nested book, user, locators and reading objects, so the converters
 * write into them without null checks. The text is kept in both content and locators.mid, and each
 * outbound converter reads a different one of the two.
 */
package com.bratatro.mooservice.model;

import com.google.gson.JsonObject;
import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroDoc;
import com.bratatro.mooservice.model.v3.BratatroDocHighlight;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.model.v3.BratatroRange;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroUser;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MooHighlight extends MooState {

	public String id;
	public float position;
	public String title;
	public String emoji;
	public String style;
	public String color;
	public String content;
	public String highlightedAt;
	public int permalink;
	public String permalinkUrl;
	public String type;
	public String annotation;

	public MooBook book = new MooBook();
	public MooUser user = new MooUser();
	public MooLocator locators = new MooLocator();
	public long commentsCount;
	public long likesCount;

	public MooLiteReading reading;

	public String oldId;

	public int dataState;

	public MooHighlight() {
		this.reading = new MooLiteReading();
		this.dataState = 0;
	}

	/**
	 * Copies the ids, text, counts, locator location, mid and spine index, permalink data,
	 * position, dataState and color from highlight. title, type, emoji, style, user,
	 * locators.title and locators.position keep their defaults. highlight and its book, reading
	 * and locators must be non-null.
	 */
	public MooHighlight(MooHighlight highlight) {
		this.reading = new MooLiteReading();
		this.dataState = 0;

		this.book.id = highlight.book.id;
		this.reading.id = highlight.reading.id;
		this.id = highlight.id;
		this.annotation = highlight.annotation;
		this.commentsCount = highlight.commentsCount;
		this.content = highlight.content;
		this.highlightedAt = highlight.highlightedAt;
		this.likesCount = highlight.likesCount;
		this.locators.location = highlight.locators.location;
		this.locators.mid = highlight.locators.mid;
		this.locators.spineItemIndex = highlight.locators.spineItemIndex;
		this.permalink = highlight.permalink;
		this.permalinkUrl = highlight.permalinkUrl;
		this.position = highlight.position;
		this.dataState = highlight.dataState;
		this.color = highlight.color;
	}

  /**
   * Reads text, position, CFI and chapter from the input's range, and the title and medium cover
   * URL from its book. input must therefore carry a range, a book and a cover with a medium image,
   * or a NullPointerException follows. The style goes into type, not style.
   */
  public static MooHighlight convertFrom(String bookId, String readingId, BratatroHighlight input) {
    MooHighlight curr = new MooHighlight();

    curr.id = input.id();
    curr.book.id = bookId;
    curr.reading.id = readingId;
    BratatroRange range = input.getRange();
    curr.position = range.position();
    curr.content = range.content();
    curr.highlightedAt = input.highlightedAt();
    curr.type = input.style();
    curr.annotation = input.annotation();
    curr.commentsCount = input.commentCount();
    curr.likesCount = input.likeCount();
    // mid holds the highlighted text, the same value as content. toBratatroDocHighlight later reads
    // the text back from locators.mid, not from content.
    curr.locators.mid = range.content();
    curr.locators.location = range.cfi();
    // Chapters are 1-based, spine indexes 0-based: toBratatroHighlight adds the 1 back.
    curr.locators.spineItemIndex = range.chapter() - 1;
    curr.title = input.getBook().title();
    curr.book.coverUrl = input.getBook().cover().medium().href();
    // The color's string form is stored here, and toBratatroHighlight parses it back with
    // Color.fromString.
    curr.color = input.color().toString();
    curr.locators.title = input.getRange().title();

    return curr;
  }

	/**
	 * Leaves position, the comment and like counts, title and cover unset, and stores the style in
	 * type by its string form.
	 */
	public static MooHighlight convertFrom(String bookId, String readingId, BratatroDocHighlight input) {
		MooHighlight curr = new MooHighlight();

		curr.id = input.id();
		curr.book.id = bookId;
		curr.reading.id = readingId;
		curr.content = input.content();
		curr.highlightedAt = input.highlightedAt();
		curr.type = input.style().toString();
		curr.annotation = input.annotation();
		curr.locators.mid = input.content();
		curr.locators.location = input.cfi();
		curr.locators.spineItemIndex = input.chapter();
		curr.color = input.color();

		return curr;
	}

	/**
	 * Turns the reading id into a v3 document id with MooDocument.covertToV3Id and sends
	 * locators.mid as the content. The book id, position and chapter are not carried over.
	 */
	public static final BratatroDocHighlight toBratatroDocHighlight(MooHighlight sDocument){
		BratatroDocHighlight doc = new BratatroDocHighlight();
		doc.setDocument(new BratatroDoc(MooDocument.covertToV3Id(sDocument.reading.id)));
		doc.setHighlightedAt(sDocument.highlightedAt);
		doc.setAnnotation(sDocument.annotation);
		doc.setUser( new BratatroUser());
		doc.getUser().setId(sDocument.user.id);
		doc.setCfi(sDocument.locators.location);
		doc.setTitle(sDocument.title);
		doc.setContent(sDocument.locators.mid);
		doc.setColor(sDocument.color);

		return doc;

	}

	/**
	 * Builds the v3 highlight with this highlight's own id as the range's localId, and sends
	 * content (not locators.mid) as the range text.
	 */
	public static BratatroHighlight toBratatroHighlight(MooHighlight sHighlight){
		BratatroHighlight highlight = new BratatroHighlight();
		highlight.setReading(new BratatroReading(sHighlight.reading.id));
		highlight.setHighlightedAt(sHighlight.highlightedAt);
		highlight.setBook(new BratatroBook());
		highlight.getBook().setId(sHighlight.book.id);
		highlight.setUser(new BratatroUser());
		highlight.getUser().setId(sHighlight.user.id);
		highlight.setRange(new BratatroRange());
		highlight.getRange().setLocalId(sHighlight.id);
		highlight.getRange().setPosition(sHighlight.position);
		highlight.getRange().setCfi(sHighlight.locators.location);
		// spineItemIndex is a long and is cast to int before the +1, so index 0 gives chapter 1
		// and index 4 gives chapter 5.
		highlight.getRange().setChapter((int)sHighlight.locators.spineItemIndex+1);
		highlight.getRange().setTitle(sHighlight.locators.title);
		highlight.getRange().setContent(sHighlight.content);

		highlight.setColor(Color.fromString(sHighlight.color));

		// The literal string "null" counts as no annotation, the same as Java null, so it is never
		// sent. An empty string still is.
		if (sHighlight.annotation != null && !sHighlight.annotation.equals("null")){
			highlight.setAnnotation(sHighlight.annotation);
		}

		return highlight;
	}


	/**
	 * True only when annotation is non-null, is not the text "null" and is not empty. For example,
	 * "" and "null" both give false, and "x" gives true.
	 */
	public boolean isAnotationExist(){
		if (annotation == null)
			return false;
		
		if (annotation.equals("null"))
			return false;
		
		if (annotation.length()==0)
			return false;
		
		return true;
	}

	/**
	 * Builds the form body. The locator goes out as one JSON string field. highlighted_at and
	 * color are always added; content and comment only when present. Any exception is printed and
	 * rethrown, so no body is built from a partial set of fields.
	 */
	public RequestBody toRequestBody() {
		FormBody.Builder formBodyBuilder = new FormBody.Builder();
		try {
			JsonObject locatorJson = new JsonObject();
			// Sends locators.position, not the highlight's own position field.
			locatorJson.addProperty("position", this.locators.position);
			locatorJson.addProperty("mid", this.locators.mid);
			locatorJson.addProperty("cfi", this.locators.location);

			// add percent-encodes names and values before they are sent.
			formBodyBuilder.add("highlight[locators]", locatorJson.toString());
			formBodyBuilder.add("highlight[highlighted_at]", this.highlightedAt);
			formBodyBuilder.add("highlight[color]", this.color);

			if(this.content != null) {
				formBodyBuilder.add("highlight[content]", this.content);
			}

			if (this.annotation != null && !this.annotation.equals("null")) {
				formBodyBuilder.add("comment[content]", this.annotation);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		return formBodyBuilder.build();
	}

	/**
	 * Calls toString on book, user, locators and reading, so each must be non-null. The
	 * constructors create all four.
	 */
	public String toString() {
		return String.format("id= %s, title= %s, emoji= %s, color= %s, style= %s, position= %s\n" +
						"content= %s, highlightedAt= %s, permalink= %s, permalinkUrl= %s, type= %s, annotation= %s\n" +
						"book=\n%s\nuser=\n%s\nlocators=\n%s\nlikesCount= %s, reading= %s, ",
				id, title, emoji, color, style, position, content, highlightedAt, permalink, permalinkUrl, type, annotation,
				book.toString(), user.toString(), locators.toString(), likesCount, reading.toString());
	}
}
