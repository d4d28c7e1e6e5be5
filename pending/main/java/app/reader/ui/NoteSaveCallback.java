package app.reader.ui;

import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.epub.MooCFI;

import logging.Logger;

/**
 * 真正保存笔记时的回调。
 */
public final class NoteSaveCallback implements DialogListener {

    public final ReaderActivity activity;
    public final NoteEditFragment dialog;
    public final MooCFI cfi;

    public NoteSaveCallback(ReaderActivity activity, NoteEditFragment dialog, MooCFI cfi) {
        this.activity = activity;
        this.dialog = dialog;
        this.cfi = cfi;
    }

     /**
      * Dismisses the dialog first, then saves the note. Fixed layouts key the note by the
      * annotation id found for cfi.path. Reflowable layouts use the first chapterList entry,
      * falling back to currentCfi.idref. Any exception is printed and swallowed, so submit never
      * throws.
      */
     @Override
     public void submit(String title, String content) {
         ReaderActivity ac = this.activity;
         try {
             dialog.dismiss();
             // When neither branch can supply a chapter reference, the note is sent through
             // readerController at the current position and chapterIndex.
             if ((ac.readingSettings.layout == Reading.Layout.Fixed
                     && ac.annotationManager.findByCfi(ac.bookItem.bookId, cfi.path) != null)
                     || (ac.readingSettings.layout == Reading.Layout.Reflowable
                     && (ac.chapterList.size() > 0 || ac.currentCfi != null))) {
                 String chapterHref = null;
                 if (ac.readingSettings.layout == Reading.Layout.Fixed) {
                     if (ac.annotationManager.findByCfi(ac.bookItem.bookId, cfi.path) != null) {
                         chapterHref = ac.annotationManager.findByCfi(ac.bookItem.bookId, cfi.path).id;
                     }
                 } else {
                     if (ac.chapterList.size() > 0) {
                         chapterHref = (String) ac.chapterList.get(0);
                     } else if (ac.currentCfi != null) {
                         String path = ac.currentCfi.path;
                         Logger.log();
                         String idref = ac.currentCfi.idref;
                         Logger.log();
                         chapterHref = ac.currentCfi.idref;
                     }
                 }
                 // With no chapter reference, no note is saved and no callback runs.
                 if (chapterHref == null) return;
                 ac.readerController.addNote(chapterHref, title, content, new AudiobookCallback(this, 0));
             } else {
                 ac.readerController.send(ac.readerController.createNote(ac.readerController.currentPosition(), title, content, ac.readerController.chapterIndex), new RequestCallback(2, this, content));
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
