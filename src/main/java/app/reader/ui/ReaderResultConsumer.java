/*
 * Handles the outcomes of the reader's background work for a ReaderActivity, with kind choosing
 * the role. Kind 2 takes the Boolean from ReaderBookLoader: on success it points the local book
 * server at the content path, copies the saved reading settings onto readerValue, marks a new book
 * as being read and restores the saved position; on failure it finishes the activity or shows an
 * error. Kind 1 builds the chapter thumbnail list from a JSON array, and kind 0 and the default
 * handle errors.
 */
package app.reader.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.oblanex.BookshelfNavigator;
import dao.BaseDao;
import logging.Logger2;
import app.pagination.ReaderController;
import app.support.ReaderUtils;
import app.sync.EpubServer;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.epub.MooCFI;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Collections;

import org.json.JSONArray;

public final class ReaderResultConsumer implements Consumer {
    public final int kind;
    public final ReaderActivity activity;

    public ReaderResultConsumer(ReaderActivity readerActivity, int i) {
        super();
        this.kind = i;
        this.activity = readerActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ReaderActivity readerActivity = this.activity;
                Throwable th = (Throwable) obj;
                int i = ReaderActivity.UNSET_STATE;
                // Errors here only hide the progress view; the throwable itself is not inspected.
                readerActivity.showProgress(false);
                return;
            case 1:
                ReaderActivity readerActivity2 = this.activity;
                JSONArray jSONArray = (JSONArray) obj;
                readerActivity2.jsonArray = jSONArray;
                // The list is rebuilt only for a non-empty array, a known book and no list already
                // filled, so a later array keeps the existing entries.
                if (jSONArray != null && jSONArray.length() > 0 && readerActivity2.bookItem != null && (readerActivity2.annotationList == null || readerActivity2.annotationList.isEmpty())) {
                    // Thumbnails sit in a per-user folder named after the book id, for example
                    // <files>/USER/<userId>/thumbnail/<bookId>.
                    File file = new File(readerActivity2.getFilesDir().getAbsolutePath() + "/USER/" + readerActivity2.sessionManager.getUserId() + "/thumbnail", readerActivity2.bookItem.bookId);
                    if (file.exists()) {
                        readerActivity2.annotationList.clear();
                        try {
                            if (readerActivity2.jsonArray != null) {
                                int chapterNumber = 0;
                                for (int entryIndex = 0; entryIndex < readerActivity2.jsonArray.length(); entryIndex++) {
                                    String optString = readerActivity2.jsonArray.getJSONObject(entryIndex).optString("href");
                                    if (!optString.isEmpty()) {
                                        // An href such as Text/ch1.xhtml is looked up as the file
                                        // Text_ch1.xhtml.
                                        File file2 = new File(file, optString.replace("/", "_"));
                                        if (file2.exists()) {
                                            // Numbered from 1 and only for hrefs with a thumbnail
                                            // file, so missing files leave no gaps: three hrefs
                                            // with the middle file absent give chapters 1 and 2.
                                            chapterNumber++;
                                            readerActivity2.annotationList.add(new ChapterEntry(file.getAbsolutePath(), chapterNumber, optString, file2.getName()));
                                        }
                                    }
                                }
                            }
                            if (!readerActivity2.annotationList.isEmpty()) {
                                // Flip direction 1 shows the list in reverse order.
                                if (readerActivity2.readerSettings2.readerValue.flipDirection() == 1) {
                                    Collections.reverse(readerActivity2.annotationList);
                                }
                                // The list is handed to the UI through a runnable on the UI
                                // thread, and only when at least one thumbnail was found.
                                readerActivity2.runOnUiThread(new ReaderActionRunnable(readerActivity2, 8));
                            }
                        } catch (Exception unused) {
                            // A JSON failure stops the loop and keeps the entries added before it.
                            Logger2.logWarning();
                        }
                    }
                }
                JSONArray jSONArray2 = readerActivity2.jsonArray;
                if (jSONArray2 != null) {
                    jSONArray2.length();
                }
                Logger2.logError();
                return;
            case 2:
                ReaderActivity readerActivity3 = this.activity;
                Boolean bool = (Boolean) obj;
                PowerManager.WakeLock wakeLock = readerActivity3.wakeLock;
                // The wake lock is released on both success and failure before anything else.
                if (wakeLock != null && wakeLock.isHeld()) {
                    readerActivity3.wakeLock.release();
                }
                if (bool.booleanValue()) {
                    readerActivity3.webView.setVisibility(View.VISIBLE);
                    EpubServer epubServer = readerActivity3.bookSession;
                    String str = readerActivity3.readerSettings2.pageContent;
                    // The server's root directory is written under its lock; pageContent was built
                    // by ReaderBookLoader as the book directory plus the content base path.
                    synchronized (epubServer) {
                        epubServer.rootDir = str;
                    }
                    // Runs before the copies below, which read readerSettings2's values.
                    readerActivity3.readerSettings2.loadBookSettings();
                    // A fixed-layout book's image list (images_cfi.json), made first for an imported
                    // book; its end reloads the page through the fixed-layout scroll (reloadCurrentPage),
                    // which a reflowable book does not have.
                    if (readerActivity3.readingSettings.layout == Reading.Layout.Fixed) {
                        readerActivity3.prepareLocalBook();
                    }
                    // Reflowable books, and fixed books without auto column, keep the saved
                    // layout. A fixed book with auto column picks layout 1 in landscape
                    // (orientation 2) and 0 otherwise, and sets readerValue's layout to -1.
                    if (readerActivity3.readingSettings.layout != Reading.Layout.Fixed || !readerActivity3.readerSettings2.readerValue.isWithAutoColumn()) {
                        readerActivity3.readerValue.setReaderLayout(readerActivity3.readerSettings2.readerValue.readerLayout());
                    } else if (readerActivity3.getResources().getConfiguration().orientation == 2) {
                        readerActivity3.readerSettings2.setLayout(1);
                        readerActivity3.readerValue.setReaderLayout(-1);
                    } else {
                        readerActivity3.readerSettings2.setLayout(0);
                        readerActivity3.readerValue.setReaderLayout(-1);
                    }
                    readerActivity3.readerValue.setFontType(Reading.FontType.fromType(readerActivity3.readerSettings2.getFontTypeName()));
                    readerActivity3.readerValue.setFontSize(readerActivity3.readerSettings2.readerValue.fontSize());
                    readerActivity3.readerValue.setLineHeight(readerActivity3.readerSettings2.readerValue.lineHeight());
                    readerActivity3.readerValue.setWritingMode(Reading.WritingMode.fromValue(readerActivity3.readerSettings2.getWritingModeValue()));
                    // The orientation comes from the spine provider, not from the current
                    // configuration used for the layout choice above.
                    readerActivity3.readerValue.setOrientation(readerActivity3.bookSpineProvider.getOrientation() == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? Reading.Orientation.Landscape : Reading.Orientation.Portrait);
                    readerActivity3.readerValue.setLayout(readerActivity3.readingSettings.layout);
                    readerActivity3.readerValue.setTheme(Reading.Theme.fromString(readerActivity3.readerSettings2.getThemeName()));
                    readerActivity3.readerValue.setColumnGapLevel(readerActivity3.readerSettings2.readerValue.columnGapLevel());
                    readerActivity3.readerValue.setVerticalColumnGapLevel(readerActivity3.readerSettings2.readerValue.verticalColumnGapLevel());
                    readerActivity3.readerValue.setJustifyTextType(readerActivity3.readerSettings2.readerValue.justifyTextType());
                    if (readerActivity3.bookItem.readingState == ReadingState.New) {
                        // First open: mark the book as being read and store the start date
                        String nowGmtIso = ReaderUtils.getNowGmtIso();
                        String[] strArr = new String[1];
                        MooBookItem mooBookItem = readerActivity3.bookItem;
                        ReadingState readingState = mooBookItem.readingState = ReadingState.Reading;
                        mooBookItem.tags = nowGmtIso;
                        ReaderController readerController = readerActivity3.readerSettings2;
                        // The update matches READING_ID against the item's illustrator field, and
                        // writes the same state and start time that were just set on the item.
                        strArr[0] = mooBookItem.illustrator;
                        BaseDao baseDao = readerController.databaseManager.bookStore;
                        String stateName = readingState.toString();
                        ContentValues values = new ContentValues();
                        values.put("STATE", stateName);
                        values.put("STARTED_AT", nowGmtIso);
                        baseDao.getDatabase().update((String) baseDao.tableName, values, "READING_ID =? ", strArr);
                    }
                    // A saved location restores the spine index and position the reader opens at.
                    if (readerActivity3.readerSettings2.hasSavedLocation()) {
                        MooCFI mooCFI = readerActivity3.readerSettings2.currentCfi;
                        readerActivity3.currentSpineIndex2 = mooCFI.spineIndex;
                        readerActivity3.currentLocation2 = mooCFI.location;
                    }
                    if (readerActivity3.bookItem != null) {
                        // Selected books hide the action button and the map icon; the back text is
                        // hidden when isUnlimited is set and replaced otherwise.
                        if (readerActivity3.bookItem.selected) {
                            readerActivity3.actionButton.setVisibility(View.GONE);
                            ((BasicIconImage) ((BookshelfNavigator) readerActivity3.viewBinding.navigator).mapStorage).setVisibility(View.GONE);
                            if (readerActivity3.isUnlimited) {
                                ((TextView) ((BookshelfNavigator) readerActivity3.viewBinding.navigator).valueKey).setVisibility(View.INVISIBLE);
                            } else {
                                ((TextView) ((BookshelfNavigator) readerActivity3.viewBinding.navigator).valueKey).setText("返回");
                            }
                        }
                        // The indicator is hidden for reflowable books, an inactive activity or a
                        // selected book, so it stays only for an active fixed-layout book that is
                        // not selected.
                        if (readerActivity3.readingSettings.layout == Reading.Layout.Reflowable || !readerActivity3.isActive || readerActivity3.bookItem.selected) {
                            readerActivity3.findViewById(R.id.indicatorView).setVisibility(View.GONE);
                        }
                    }
                    // Posted to the web view, so the next step runs on the UI thread after the
                    // settings above are in place.
                    readerActivity3.webView.post(new ReaderActionRunnable(readerActivity3, 1));
                    return;
                } else if (readerActivity3.readerSettings2.hasLocation.booleanValue()) {
                    readerActivity3.readerSettings2.hasLocation = false;
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("message", 1);
                        readerActivity3.setResult(Activity.RESULT_OK, intent);
                        readerActivity3.finish();
                        return;
                    } catch (Exception e) {
                        e.getMessage();
                        Logger2.logSuccess();
                        readerActivity3.finish();
                        return;
                    }
                } else {
                    // Any other failure shows a confirmation dialog with the load error string.
                    readerActivity3.showConfirmDialog("無法解析書檔", readerActivity3.getString(R.string.reader_load_err), new ReaderDialogClickListener(readerActivity3, 0));
                    return;
                }
            default:
                ReaderActivity readerActivity4 = this.activity;
                Throwable th2 = (Throwable) obj;
                int i4 = ReaderActivity.UNSET_STATE;
                // Errors from the load are logged and the wake lock is released if still held,
                // with no message to the user.
                th2.printStackTrace();
                th2.getMessage();
                Logger2.logError();
                PowerManager.WakeLock wakeLock2 = readerActivity4.wakeLock;
                if (wakeLock2 != null && wakeLock2.isHeld()) {
                    readerActivity4.wakeLock.release();
                    return;
                }
                return;
        }
    }
}
