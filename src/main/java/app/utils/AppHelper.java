package app.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import app.book.model.BookDetails;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.Classes.MooBookV2;
import com.bratatro.mooreader.library.achievement.badge.annual.AnnualBadgeGroup;
import com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity;
import com.bratatro.mooservice.model.v3.BratatroBookCell;
import com.bratatro.mooservice.model.v3.BratatroBadge;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quantumgraph.sdk.QG;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide helpers: the analytics clients the application sets up (Firebase Analytics and the
 * marketing SDK's QG), the reader's usage events, sharing, and small touch and thread checks.
 */
public final class AppHelper {
    public static FirebaseAnalytics firebaseAnalytics;
    public static QG quantumGraphClient;

    private AppHelper() {
    }

    /** Logs the event with the bundle when analytics is set up. */
    private static void log(String event, Bundle params) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, params);
        }
    }

    private static Bundle action(String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        return params;
    }

    public static void logScreenView(String screenName, String screenClass) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        log(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public static void logTabClick(int index, String label) {
        Bundle params = new Bundle();
        params.putInt("index", index);
        params.putString("label", label);
        log("tab_click", params);
    }

    public static void logEvent(String event) {
        log(event, null);
    }

    public static void trackEvent(String action) {
        log("reader_action", action(action));
    }

    public static void logReflowableReaderAction(String action) {
        log("reader_action", action(action));
    }

    public static void trackFixedLayoutEvent(String action) {
        log("fixed_layout_reader_action", action(action));
    }

    public static void logFixedLayoutAction(String action) {
        log("fixed_layout_reader_action", action(action));
    }

    public static void logReaderSettingAction(String setting) {
        log("reader_setting", action(setting));
    }

    public static void logTagClicked(String tagName) {
        Bundle params = new Bundle();
        params.putString("tag_name", tagName);
        log("tag_click", params);
    }

    public static void logTagImpression(String tagIds) {
        Bundle params = new Bundle();
        params.putString("tag_ids", tagIds);
        log("tag_impression", params);
    }

    private static Bundle itemBundle(String bookId, String title) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, bookId);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
        return params;
    }

    /** The analytics item of one book: its id and title. */
    public static Bundle toItemBundle(MooBookItem item) {
        return itemBundle(item.bookId, item.bookTitle);
    }

    /** The analytics item list of a search result list: each book's id and title under "items". */
    public static Bundle buildItemListBundle(List list) {
        ArrayList<Bundle> items = new ArrayList<>();
        for (Object entry : list) {
            MooBookV2 book = (MooBookV2) entry;
            items.add(itemBundle(book.bookId, book.title));
        }
        Bundle params = new Bundle();
        params.putParcelableArrayList("items", items);
        return params;
    }

    /** Like the wishlist screen's event: the book as the one entry of the items list. */
    public static void logAddToWishlist(BookDetails book) {
        ArrayList<Bundle> items = new ArrayList<>();
        items.add(itemBundle(book.bookId, book.title));
        Bundle params = new Bundle();
        params.putParcelableArrayList("items", items);
        log("add_to_wishlist", params);
    }

    /** Like the wishlist screen's event: the one item bundle, without an items list. */
    public static void logRemoveFromWishlist(BookDetails book) {
        log("remove_from_wishlist", itemBundle(book.bookId, book.title));
    }

    /** The badges of every group, group after group, in their order. */
    public static ArrayList flattenBadges(ArrayList groups) {
        ArrayList badges = new ArrayList();
        for (Object group : groups) {
            badges.addAll(((AnnualBadgeGroup) group).badges);
        }
        return badges;
    }

    /**
     * The suffix shown after a badge goal's number: days, hours and books have their word; any
     * other unit shows none.
     */
    public static String getUnitSuffix(String unit) {
        if (unit == null) {
            return "";
        }
        switch (unit) {
            case "day":
            case "days":
                return "天";
            case "hour":
            case "hours":
                return "小時";
            case "book":
            case "books":
                return "本";
            default:
                return "";
        }
    }

    /**
     * A badge's goal as a sentence, the same templates as the badge detail page's, without the
     * level label: e.g. reading_hours with goal 100 gives "總閱讀時數超過 100小時".
     */
    public static String getBadgeGoalText(BratatroBadge badge) {
        String format;
        switch (badge.criteria().name) {
            case "reading_days":
            case "annual_reading_days":
                format = "最長持續閱讀紀錄超過 %d%s";
                break;
            case "goal_days":
            case "annual_goal_days":
                format = "持續達成閱讀目標超過 %d%s";
                break;
            case "reading_hours":
            case "annual_reading_hours":
                format = "總閱讀時數超過 %d%s";
                break;
            case "own_books":
            case "annual_own_books":
                format = "書櫃藏書數量超過 %d%s";
                break;
            case "finished_books":
            case "annual_finished_books":
                format = "讀完超過 %d%s書籍";
                break;
            case "highlights":
            case "annual_highlights":
                format = "新增超過 %d%s劃線";
                break;
            case "ratings":
            case "annual_ratings":
                format = "對書籍評分超過 %d%s";
                break;
            case "affiliate_programs":
            case "annual_affiliate_programs":
                format = "AP 推書分潤超過 %d%s";
                break;
            case "playback_hours":
            case "annual_playback_hours":
                format = "聆聽有聲書超過 %d%s";
                break;
            default:
                format = "超過 %d%s";
        }
        return String.format(format, badge.criteria().goal.value, getUnitSuffix(badge.criteria().goal.unit));
    }

    /** Shares a highlight's text, with the book title as subject, through the system chooser. */
    public static void shareHighlight(Activity activity, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareHighlightText(Activity activity, String title, String content) {
        shareHighlight(activity, title, content);
    }

    /** Shares the link of a review through the system chooser. */
    public static void shareBookReview(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Opens the picture editor for a highlight: the book, its local cover, its title, the
     * highlight text and the share templates the server offers.
     */
    public static void shareHighlightPicture(Activity activity, String bookId, String coverPath, String bookTitle,
            String shareMessage, ArrayList highlightShares) {
        Intent intent = new Intent(activity, HighlightPictureShareV2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putString("coverPath", coverPath);
        bundle.putString("bookTitle", bookTitle);
        bundle.putString("shareMessage", shareMessage);
        bundle.putSerializable("highlightShares", highlightShares);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /** The distance between the first two pointers of a pinch. */
    public static float spanDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }
    /** The marketing SDK's properties of one book: its id and title. */
    private static JSONObject itemJson(String bookId, String title) throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("id", bookId);
        properties.put("name", title);
        return properties;
    }

    public static JSONObject toBookItemJson(MooBookItem item) throws JSONException {
        return itemJson(item.bookId, item.bookTitle);
    }

    public static JSONObject bookDetailsJson(BookDetails book) throws JSONException {
        return itemJson(book.bookId, book.title);
    }

    /** The analytics item of one store book: its id and title. */
    public static Bundle buildProductItemBundle(BookDetails book) {
        return itemBundle(book.bookId, book.title);
    }

    /** The books of the list, each as an item bundle, under "items". */
    public static Bundle itemsBundle(List books) {
        ArrayList<Bundle> items = new ArrayList<>();
        for (Object entry : books) {
            items.add(buildProductItemBundle((BookDetails) entry));
        }
        Bundle params = new Bundle();
        params.putParcelableArrayList("items", items);
        return params;
    }

    private static Bundle listBundle(Bundle params, String listId, String listName) {
        params.putString(FirebaseAnalytics.Param.ITEM_LIST_ID, listId);
        params.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, listName);
        return params;
    }

    /** The store row's books as the items of one list. */
    public static Bundle buildBookCellListBundle(List<BratatroBookCell> cells, String listId, String listName) {
        ArrayList<Bundle> items = new ArrayList<>();
        for (BratatroBookCell cell : cells) {
            items.add(itemBundle(cell.book().id(), cell.book().title()));
        }
        Bundle params = new Bundle();
        params.putParcelableArrayList("items", items);
        return listBundle(params, listId, listName);
    }

    /** A store row's book picked at the index of its list. */
    public static void logSelectBookItem(BratatroBookCell cell, String listId, String listName, int index) {
        Bundle item = itemBundle(cell.book().id(), cell.book().title());
        item.putInt(FirebaseAnalytics.Param.INDEX, index);
        ArrayList<Bundle> items = new ArrayList<>();
        items.add(item);
        Bundle params = new Bundle();
        params.putParcelableArrayList("items", items);
        log(FirebaseAnalytics.Event.SELECT_ITEM, listBundle(params, listId, listName));
    }

    /** A list of books shown, under its list id and name. */
    public static void logViewItemList(List books, String listId, String listName) {
        log(FirebaseAnalytics.Event.VIEW_ITEM_LIST, listBundle(itemsBundle(books), listId, listName));
    }

    /** A book of a list picked at the index of its list. */
    public static void logSelectItem(BookDetails book, String listId, String listName, int index) {
        Bundle item = buildProductItemBundle(book);
        item.putInt(FirebaseAnalytics.Param.INDEX, index);
        ArrayList<Bundle> items = new ArrayList<>();
        items.add(item);
        Bundle params = new Bundle();
        params.putParcelableArrayList("items", items);
        log(FirebaseAnalytics.Event.SELECT_ITEM, listBundle(params, listId, listName));
    }

    /** The marketing SDK's event of a trial reading opened from the store. */
    public static void logTrialReadingQG(BookDetails book) {
        if (quantumGraphClient != null) {
            try {
                quantumGraphClient.logEvent("trial_reading", bookDetailsJson(book));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void logTrialReadingFirebase(BookDetails book) {
        log("trial_reading", buildProductItemBundle(book));
    }

    /** The marketing SDK's event of a free book received, as the free redeem logs it. */
    public static void logProductReceivedQG(BookDetails book) {
        if (quantumGraphClient != null) {
            try {
                quantumGraphClient.logEvent("product_received", bookDetailsJson(book));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void logFreeProductReceived(BookDetails book) {
        Bundle params = buildProductItemBundle(book);
        params.putString("redeem_type", "free");
        log("product_received", params);
    }
    /** The marketing SDK's event of a book added to the wishlist. */
    public static void logWishlistAddedQG(BookDetails book) {
        if (quantumGraphClient != null) {
            try {
                quantumGraphClient.logEvent("add_to_wishlist", bookDetailsJson(book));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /** A book read to its end, as the reading state "finished" marks it. */
    public static void logBookFinished(MooBookItem item) {
        log("book_reading_finish", toItemBundle(item));
    }

    /**
     * The book's downloaded licence (.lcpl), which holds its content key: the download keeps it
     * under the user's epubs folder in the app's files, USER/<userId>/epubs/<bookId>.lcpl.
     */
    public static java.io.File resolveBookFile(android.content.Context context, String userId, java.io.File bookDir, String bookId) {
        return new java.io.File(context.getFilesDir(), "USER/" + userId + "/epubs/" + bookId + ".lcpl");
    }
}
