/*
 * Exercises the badge and review screens end to end against the API the session is signed in to.
 * Badge tests open MyBadgesActivity, read its recycler views by text and follow the started
 * intents into the share, details and event details screens, and one test decodes the shared
 * picture to check the card was drawn. Review tests open MyReviewsActivity for books, switch
 * between its two lists, open a review, then edit or delete it and confirm the result through
 * api(). Tests that change server data restore it in a finally block, so later tests see the same
 * reviews again.
 */
package achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ContentBinding;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.achievement.badge.BadgeDetailsActivity;
import com.bratatro.mooreader.library.achievement.badge.EventBadgeDetailsActivity;
import com.bratatro.mooreader.library.achievement.badge.ShareBadgeActivity;
import com.bratatro.mooreader.library.achievement.badge.MyBadgesActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewsActivity;
import com.bratatro.mooservice.model.v3.BratatroReview;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import start.AppTestRunner;

/** Badges (owned, details) and reviews (own and collected, one opened) against the stand-in. */
@RunWith(AppTestRunner.class)
public class BadgesAndReviewsTest extends AchievementTestBase {

    @Test
    public void topBadgeOpensItsShareCard() {
        MyBadgesActivity badges = open(MyBadgesActivity.class, new Intent());
        List<String> shown = texts(badges);
        assertTrue(shown.contains("已獲得 1 枚徽章"));
        assertTrue(shown.contains("初次閱讀"));
        // This recycler holds the top badges; child 0 is the first row laid out.
        RecyclerView owned = (RecyclerView) byId(badges, "activity_my_badges_horizontal_recycler");
        owned.getChildAt(0).performClick();
        // The click's only effect checked is the started intent, which carries the chosen badge
        // into the share screen.
        Intent share = shadowOf(badges).getNextStartedActivity();
        assertEquals(ShareBadgeActivity.class.getName(), share.getComponent().getClassName());
        // The share screen is opened with that same intent, so it shows the card the click chose.
        List<String> card = texts(open(ShareBadgeActivity.class, share));
        assertTrue(card.toString(), card.contains("初次閱讀（Lv.1）"));
        assertTrue(card.contains("最長持續閱讀紀錄超過 1天"));
    }

    /**
     * NATIVE graphics mode makes Robolectric really draw the views, so the decoded picture has
     * actual pixels to compare.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharedBadgePictureShowsItsCard() throws Exception {
        new File(app.getFilesDir(), "temp").mkdir(); // as LibraryActivity makes it at launch
        MyBadgesActivity badges = open(MyBadgesActivity.class, new Intent());
        ((RecyclerView) byId(badges, "activity_my_badges_horizontal_recycler")).getChildAt(0).performClick();
        ShareBadgeActivity share = open(ShareBadgeActivity.class, shadowOf(badges).getNextStartedActivity());
        tap(share.getWindow().getDecorView(), "分享");
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The share is sent as a chooser wrapping the real send intent, so the picture's content
        // Uri is the EXTRA_STREAM of the wrapped intent.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap picture;
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            picture = BitmapFactory.decodeStream(in);
        }
        // The card's colour, and each word drawn on it where the card shows it.
        View card = byId(share, "activity_share_badge_first_capture_layout");
        int colour = share.getColor(R.color.share_badge_background);
        // Pixel (1, 1) stands for the background, so the picture must start with the card's
        // background colour at its top-left corner.
        assertEquals(colour, picture.getPixel(1, 1));
        for (String text : List.of("初次閱讀（Lv.1）", "2026/01/03", "最長持續閱讀紀錄超過 1天")) {
            View word = find(card, text);
            assertNotNull(text, word);
            // The word's bounds are moved from its own coordinates into the card's; the check
            // takes the picture to have the card's origin and scale.
            Rect at = new Rect(0, 0, word.getWidth(), word.getHeight());
            ((ViewGroup) card).offsetDescendantRectToMyCoords(word, at);
            int drawn = 0;
            // Counts the pixels inside the word's box that differ from the background. A single
            // differing pixel is enough, so this shows something was drawn there, not which
            // letters.
            for (int x = at.left; x < at.right; x++) {
                for (int y = at.top; y < at.bottom; y++) {
                    drawn += picture.getPixel(x, y) != colour ? 1 : 0;
                }
            }
            assertTrue(text + " is not in the picture", drawn > 0);
        }
    }

    @Test
    public void ownedBadgeOpensItsDetailsAndEventBadgeItsOwn() {
        MyBadgesActivity badges = open(MyBadgesActivity.class, new Intent());
        RecyclerView owned = (RecyclerView) byId(badges, "activity_my_badges_grid_recycler2");
        // Equality of whole lists checks both the order of the owned badges and that no other text
        // is shown in the grid.
        assertEquals(List.of("初次閱讀", "達標三天"), texts(owned));
        tap(owned, "達標三天");
        BadgeDetailsActivity details = open(BadgeDetailsActivity.class, shadowOf(badges).getNextStartedActivity());
        List<String> page = texts(details);
        assertTrue(page.toString(), page.contains("達成每日閱讀目標三天"));
        assertTrue(page.contains("2026/02/01"));
        // The details page of an owned badge must not show the 尚未獲得 text.
        assertFalse(page.contains("尚未獲得"));

        RecyclerView events = (RecyclerView) byId(badges, "activity_my_badges_owned_recycler");
        // The event list shows the "2026" text before the event's caption, so its texts are two
        // entries long.
        assertEquals(List.of("2026", "春日讀書會"), texts(events));
        tap(events, "春日讀書會");
        // Opened with the intent the tap started, so the page shows that event badge.
        List<String> event = texts(open(EventBadgeDetailsActivity.class, shadowOf(badges).getNextStartedActivity()));
        assertTrue(event.toString(), event.contains("參加春日讀書會"));
    }

    @Test
    public void anEventBadgesDetailsShowItsDateAndShare() {
        MyBadgesActivity badges = open(MyBadgesActivity.class, new Intent());
        tap(byId(badges, "activity_my_badges_owned_recycler"), "春日讀書會");
        EventBadgeDetailsActivity details = open(EventBadgeDetailsActivity.class, shadowOf(badges).getNextStartedActivity());
        List<String> page = texts(details);
        assertTrue(page.toString(), page.containsAll(List.of("2026/03/01", "分享")));
        assertFalse(page.contains("尚未獲得"));
        tap(details.getWindow().getDecorView(), "分享");
        // The share button on the event page starts ShareBadgeActivity directly.
        assertEquals(ShareBadgeActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBadgesSidePanelsNameTheBadgesTheyGoTo() {
        MyBadgesActivity badges = open(MyBadgesActivity.class, new Intent());
        tap(byId(badges, "activity_my_badges_grid_recycler2"), "達標三天");
        BadgeDetailsActivity details = open(BadgeDetailsActivity.class, shadowOf(badges).getNextStartedActivity());
        // the last badge: the one shown panel names the one before and goes to it, and there the other names the last
        tap(byId(details, "labels"), "初次閱讀");
        assertEquals(0, details.binding.pager.getCurrentItem());
        // The left panel then names the last badge and brings the pager back to index 1.
        tap(details.binding.leftPanel, "達標三天");
        assertEquals(1, details.binding.pager.getCurrentItem());
    }

    @Test
    public void seeAllOpensTheFullListOfTopBadges() {
        MyBadgesActivity badges = open(MyBadgesActivity.class, new Intent());
        tap(badges.getWindow().getDecorView(), "查看全部"); // the top badges' (activity_my_badges_fourth_text)
        // The full list is shown only after the posted work runs, hence the settle.
        settle();
        List<String> list = texts(byId(badges, "contents"));
        // The count caption, the badge name and its description must all show in the full list.
        assertTrue(list.toString(), list.containsAll(List.of("共 1 枚徽章", "初次閱讀", "最長持續閱讀紀錄超過 1天")));
        byId(badges, "btn_nav_left").performClick(); // 返回
        settle();
        // An empty list means the full list's views are hidden again once back.
        assertEquals(List.of(), texts(byId(badges, "contents")));
    }

    @Test
    public void sortingTheFullListKeepsTheTopRow() {
        MyBadgesActivity badges = open(MyBadgesActivity.class, new Intent());
        tap(badges.getWindow().getDecorView(), "查看全部");
        settle();
        // Each pass taps the sort control once: after the first tap the list must show the first
        // caption and after the second the other, with the badge still listed both times.
        for (String order : List.of("由遠到近", "由近到遠")) {
            byId(badges, "sort_container").performClick(); // the full list's 排序
            settle();
            assertTrue(texts(byId(badges, "contents")).containsAll(List.of(order, "初次閱讀")));
        }
        byId(badges, "btn_nav_left").performClick();
        settle();
        // Back on the badges page, the top row still shows the badge after the sorting.
        assertTrue(texts(byId(badges, "activity_my_badges_horizontal_recycler")).contains("初次閱讀"));
    }

    @Test
    public void myReviewsListsOwnAndCollectedAndOpensOne() {
        MyReviewsActivity reviews = open(MyReviewsActivity.class, new Intent().putExtra("productType", "book"));
        List<String> shown = texts(reviews);
        assertTrue(shown.contains("共有 2 則書評"));
        assertTrue(shown.contains("下雨天的好書"));
        // Switching to the collected reviews replaces the count and the texts shown.
        tap(reviews.getWindow().getDecorView(), "收藏的書評");
        settle();
        shown = texts(reviews);
        assertTrue(shown.contains("共有 1 則書評"));
        assertTrue(shown.contains("阿花 於2026/11/01發表"));
        RecyclerView mine = (RecyclerView) byId(reviews, "activity_my_reviews_my_list");
        // Position 1, not 0, is what this test treats as the first review;
        // findViewHolderForAdapterPosition returns null if that row has not been laid out.
        View first = mine.findViewHolderForAdapterPosition(1).itemView;
        first.performClick();
        Intent detail = shadowOf(reviews).getNextStartedActivity();
        assertEquals(MyReviewDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The readingId extra ties the started detail screen to that review.
        assertEquals("rb1", detail.getStringExtra("readingId"));
        List<String> opened = texts(open(MyReviewDetailActivity.class, detail));
        assertTrue(opened.toString(), opened.contains("讀來像春天的雨，安靜又溫柔。"));
    }

    @Test
    public void eachReviewsTabShowsOnlyItsOwnList() {
        MyReviewsActivity reviews = open(MyReviewsActivity.class, new Intent().putExtra("productType", "book"));
        assertTrue(byId(reviews, "activity_my_reviews_my_list").isShown());
        assertTrue(!byId(reviews, "activity_my_reviews_collected_list").isShown());
        // Called directly rather than through a tap; position 0 is the own list and 1 the
        // collected list, and each must hide the other.
        reviews.onPositionSelected(1);
        assertTrue(byId(reviews, "activity_my_reviews_collected_list").isShown());
        assertTrue(!byId(reviews, "activity_my_reviews_my_list").isShown());
        reviews.onPositionSelected(0);
        assertTrue(byId(reviews, "activity_my_reviews_my_list").isShown());
        assertTrue(!byId(reviews, "activity_my_reviews_collected_list").isShown());
    }

    @Test
    public void anUncollectedReviewsHeartIsTintedInTheThemesSecondaryTextColour() {
        MyReviewsActivity reviews = open(MyReviewsActivity.class, new Intent().putExtra("productType", "book"));
        tap(byId(reviews, "activity_my_reviews_my_list"), "貓的故事");
        MyReviewDetailActivity detail = open(MyReviewDetailActivity.class, shadowOf(reviews).getNextStartedActivity());
        // Reads textColorSecondary from the detail screen's own theme, so the expected tint
        // follows the theme rather than a fixed colour.
        android.content.res.TypedArray theme = detail.getTheme().obtainStyledAttributes(new int[] {android.R.attr.textColorSecondary});
        int secondary = theme.getColor(0, 0);
        theme.recycle();
        // PorterDuffColorFilter equality compares colour and mode, so both must match the SRC_ATOP
        // filter the test builds.
        assertEquals(new android.graphics.PorterDuffColorFilter(secondary, android.graphics.PorterDuff.Mode.SRC_ATOP),
                ((android.widget.ImageView) detail.binding.header.includedHeader).getColorFilter());
    }

    @Test
    public void ownReviewIsEditedAndAnEmptyOneIsOfferedForDeletion() {
        MyReviewsActivity reviews = open(MyReviewsActivity.class, new Intent().putExtra("productType", "book"));
        tap(byId(reviews, "activity_my_reviews_my_list"), "貓的故事");
        MyReviewDetailActivity detail = open(MyReviewDetailActivity.class, shadowOf(reviews).getNextStartedActivity());
        tap(detail.getWindow().getDecorView(), "編輯");
        // The edit form is held by the screen's progressDialog2, whose binding is cast to
        // ContentBinding to reach its inputs.
        ContentBinding form = (ContentBinding) detail.progressDialog2.binding;
        assertTrue(texts(form.root).contains("編輯書評"));
        ((EditText) form.titleInput).setText("屋頂上的午後");
        ((EditText) form.input).setText("貓在屋頂上睡了一整個下午。");
        tap(form.root, "完成");
        // Settling lets the save request reach the server before the server copy is read.
        settle();
        try {
            // Read back from the server, not from the screen, so the check proves the edit was
            // saved.
            BratatroReview saved = api().getReview("rv2").blockingFirst().body();
            assertEquals("屋頂上的午後", saved.title());
            assertEquals("貓在屋頂上睡了一整個下午。", saved.content());
            assertTrue(texts(detail).contains("屋頂上的午後"));

            tap(detail.getWindow().getDecorView(), "編輯");
            ((EditText) ((ContentBinding) detail.progressDialog2.binding).input).setText(" ");
            tap(((ContentBinding) detail.progressDialog2.binding).root, "完成");
            View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(texts(confirm).contains("確定刪除書評？"));
            tap(confirm, "取消");
            settle();
            // Cancelling the confirmation must leave the server's review as it was after the edit.
            assertEquals("屋頂上的午後", api().getReview("rv2").blockingFirst().body().title());
        } finally {
            // Restores the review's original title and content even if an assertion failed, so
            // other tests see it unchanged.
            BratatroReview seeded = new BratatroReview();
            seeded.setId("rv2");
            seeded.setTitle("貓的故事");
            seeded.setContent("紅屋頂上的貓很可愛。");
            api().patchReview("rv2", seeded).blockingFirst();
        }
    }

    @Test
    public void ownReviewIsDeleted() throws Exception {
        // The test's own review, as the server holds one written in a reading.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL("https://api.bratatro.com/store/v3/me/reviews").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // Uses the access token signIn() obtained, so the review belongs to the signed-in user.
        post.setRequestProperty("Authorization", "Bearer " + session.user.accessToken);
        post.setRequestProperty("Content-Type", "application/vnd.api+json");
        // A JSON:API document encoded as UTF-8, since the title and content are not ASCII.
        post.getOutputStream().write(("{\"data\":{\"type\":\"reviews\",\"id\":\"rvdel\",\"attributes\":{\"title\":\"讀完再說\",\"content\":\"還沒讀完。\","
                + "\"privacy\":\"everyone\",\"created_at\":\"2026-12-14T02:00:00Z\",\"latest_modified_at\":\"2026-12-14T02:00:00Z\",\"likes_count\":0,"
                + "\"comments_count\":0,\"collects_count\":0,\"urls\":{\"webpage\":\"https://api.bratatro.com/reviews/rvdel\"}},\"relationships\":{\"book\":{\"data\":{\"type\":\"books\",\"id\":\"b4\"}},"
                + "\"reading\":{\"data\":{\"type\":\"readings\",\"id\":\"rb4\"}},\"user\":{\"data\":{\"type\":\"users\",\"id\":\"u1\"}}}}}").getBytes("UTF-8"));
        // 201 confirms the review exists before the screens are opened.
        assertEquals(201, post.getResponseCode());
        try {
            MyReviewsActivity reviews = open(MyReviewsActivity.class, new Intent().putExtra("productType", "book"));
            RecyclerView mine = (RecyclerView) byId(reviews, "activity_my_reviews_my_list");
            // Scrolling to the last item lays it out, since tap() only finds views that are shown.
            mine.scrollToPosition(mine.getAdapter().getItemCount() - 1);
            settle();
            tap(mine, "讀完再說");
            MyReviewDetailActivity detail = open(MyReviewDetailActivity.class, shadowOf(reviews).getNextStartedActivity());
            tap(detail.getWindow().getDecorView(), "刪除");
            View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(texts(confirm).contains("是否刪除該筆書評?"));
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            // After a deletion the detail screen closes itself.
            assertTrue(detail.isFinishing());
            List<String> left = new java.util.ArrayList<>();
            // The server's list of reviews must no longer contain the deleted id.
            api().getReviews().blockingFirst().body().get().forEach(r -> left.add(r.id()));
            assertFalse(left.toString(), left.contains("rvdel"));
        } finally {
            // Runs even when an assertion failed, so the review created here does not outlive the
            // test.
            api().deleteReview("rvdel").blockingFirst();
        }
    }
}
