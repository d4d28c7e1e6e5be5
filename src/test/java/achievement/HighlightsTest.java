package achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ui.AnnotationDialog;

import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;
import com.bratatro.mooreader.library.achievement.highlight.MyHighlightsActivity;
import com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

import highlights.HighlightViewHolder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppTestRunner;

/** My highlights by book, and one book's highlights: a note edited and a highlight deleted on the server. */
@RunWith(AppTestRunner.class)
public class HighlightsTest extends AchievementTestBase {

    @Test
    public void myHighlightsListsTheBooksWithHighlights() {
        List<String> shown = texts(open(MyHighlightsActivity.class, new Intent()));
        assertTrue(shown.contains("春日的雨"));
        assertTrue(shown.contains("2"));
        assertFalse(shown.contains("紅屋頂上的貓"));
    }

    @Test
    public void bookHighlightsEditANoteAndDeleteAHighlight() throws Exception {
        Intent intent = new Intent().putExtra("bookTitle", "春日的雨").putExtra("bookId", "b1").putExtra("readingId", "rb1");
        BookHighlightsActivity book = open(BookHighlightsActivity.class, intent);
        List<String> shown = texts(book);
        assertTrue(shown.contains("春天的第一場雨落在屋頂上"));
        assertTrue(shown.contains("好句子"));
        RecyclerView list = (RecyclerView) byId(book, "activity_book_highlights_recycler_view");
        HighlightViewHolder first = (HighlightViewHolder) list.findViewHolderForAdapterPosition(0);

        first.annotation.performClick();
        settle();
        AnnotationDialog dialog = (AnnotationDialog) book.getSupportFragmentManager().findFragmentByTag("AnnotationDialog");
        ((EditText) dialog.binding.noteEdit).setText("雨聲很好聽");
        tap(dialog.getView(), "儲存");
        settle();
        assertEquals("雨聲很好聽", server("hl1").annotation());

        HighlightViewHolder second = (HighlightViewHolder) list.findViewHolderForAdapterPosition(1);
        second.delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        List<BratatroHighlight> left = api().getHighlightsByReadingId("rb1").blockingFirst().body().get();
        assertEquals(1, left.size());
        assertEquals("hl1", left.get(0).id());
    }

    @Test
    public void aHighlightIsSharedAsAPictureOrAsText() {
        Intent intent = new Intent().putExtra("bookTitle", "春日的雨").putExtra("bookId", "b1").putExtra("readingId", "rb1");
        BookHighlightsActivity book = open(BookHighlightsActivity.class, intent);
        RecyclerView list = (RecyclerView) byId(book, "activity_book_highlights_recycler_view");
        HighlightViewHolder first = (HighlightViewHolder) list.findViewHolderForAdapterPosition(0);
        first.share.performClick();
        settle();
        DialogFragment sheet = (DialogFragment) book.getSupportFragmentManager().findFragmentByTag("Dialog");
        tap(sheet.getDialog().getWindow().getDecorView(), "分享劃線");
        settle();
        Intent picture = shadowOf(book).getNextStartedActivity();
        assertEquals(HighlightPictureShareV2Activity.class.getName(), picture.getComponent().getClassName());

        first.share.performClick();
        settle();
        sheet = (DialogFragment) book.getSupportFragmentManager().findFragmentByTag("Dialog");
        tap(sheet.getDialog().getWindow().getDecorView(), "分享文字");
        Intent chooser = shadowOf(book).getNextStartedActivity();
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(text.getExtras()), String.valueOf(text.getStringExtra(Intent.EXTRA_TEXT)).contains("春天的第一場雨落在屋頂上"));
    }

    private BratatroHighlight server(String id) {
        for (BratatroHighlight h : api().getHighlightsByReadingId("rb1").blockingFirst().body().get()) {
            if (h.id().equals(id)) {
                return h;
            }
        }
        return null;
    }
}
