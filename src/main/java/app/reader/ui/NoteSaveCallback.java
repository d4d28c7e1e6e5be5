/*
 * Handles the note dialog's result: submit closes the dialog and stores the title and content as a
 * bookmark through the activity's readerSettings2. It either updates an existing bookmark, keyed
 * by a chapter href chosen from the layout, or saves a new one built from the latest CFI.
 */
package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;

import logging.Logger;

/**
 * 真正保存笔记时的回调。
 */
public final class NoteSaveCallback implements DialogListener {

    /**
     * Set once at construction; cfi.location is the key for finding an existing bookmark in fixed
     * layout.
     */
    public final ReaderActivity activity;
    public final NoteEditFragment dialog;
    public final MooCFI cfi;

    public NoteSaveCallback(ReaderActivity activity, NoteEditFragment dialog, MooCFI cfi) {
        this.activity = activity;
        this.dialog = dialog;
        this.cfi = cfi;
    }

     @Override
     public void submit(String title, String content) {
         ReaderActivity ac = this.activity;
         try {
             // The dialog closes first, so it is gone even when saving returns early or throws.
             dialog.dismiss();
             // The update path needs a fixed layout with a bookmark already at cfi.location, or a
             // reflowable layout with a chapter list or current CFI; anything else saves a new
             // bookmark.
             if ((ac.readingSettings.layout == Reading.Layout.Fixed
                     && ac.annotationManager.findBookmarkByCfi(ac.bookItem.bookId, cfi.location) != null)
                     || (ac.readingSettings.layout == Reading.Layout.Reflowable
                     && (ac.chapterList.size() > 0 || ac.currentCfi != null))) {
                 String chapterHref = null;
                 if (ac.readingSettings.layout == Reading.Layout.Fixed) {
                     if (ac.annotationManager.findBookmarkByCfi(ac.bookItem.bookId, cfi.location) != null) {
                         chapterHref = ac.annotationManager.findBookmarkByCfi(ac.bookItem.bookId, cfi.location).id;
                     }
                 } else {
                     // The first chapter list entry wins; the current CFI's fullCfi is used only
                     // when the list is empty.
                     if (ac.chapterList.size() > 0) {
                         chapterHref = (String) ac.chapterList.get(0);
                     } else if (ac.currentCfi != null) {
                         String path = ac.currentCfi.location;
                         Logger.log();
                         String idref = ac.currentCfi.fullCfi;
                         Logger.log();
                         chapterHref = ac.currentCfi.fullCfi;
                     }
                 }
                 // With no href, nothing is saved and no callback runs.
                 if (chapterHref == null) return;
                 ac.readerSettings2.updateBookmark(chapterHref, title, content, new AudiobookCallback(this, 0));
             } else {
                 ac.readerSettings2.saveBookmark(ac.readerSettings2.buildBookmark(ac.readerSettings2.getLatestCfi(), title, content, ac.readerSettings2.chapterIndex), new ReaderCallback(2, this, content));
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

     @Override
     public void dismiss2() {
         // Errors while dismissing are ignored, so dismiss2 never throws.
         try {
             dialog.dismiss();
         } catch (Exception e) {
         }
     }
}
