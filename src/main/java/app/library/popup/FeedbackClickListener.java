/*
 * Handles the cancel and submit buttons of the reader's feedback dialog. Cancel closes the dialog
 * and marks action mode active. It also clears the drawn highlight unless an anchor is pending.
 * Submit reads the typed note and appends the current reader settings and device info. It then
 * builds misprint feedback tied to the highlighted passage and posts it in the background. Last,
 * it clears the selection, closes the dialog and shows a toast. Both paths read the dialog's
 * activity as a ReaderActivity, and submit also needs the binding to be a ContentBinding.
 */
package app.library.popup;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.FeedbackType;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.v3.BratatroFeedback;
import com.bratatro.mooservice.repository.database.object.BookOption;
import com.bratatro.mooservice.repository.database.object.UserOption;

import app.account.SessionManager;
import app.bookdetails.ErrorConsumer;
import app.library.TaskResultConsumer;
import logging.Logger2;
import app.memory.OptionPair;
import app.pagination.ReaderController;
import app.remote.ReaderUtils;
import app.sync.HighlightDrawer;
import app.binding.ContentBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

public final class FeedbackClickListener implements View.OnClickListener {
    /**
     * 0 runs the cancel path, and any other value submits.
     */
    public final int action;
    public final ReaderPopupDialog dialog;

    public FeedbackClickListener(ReaderPopupDialog readerPopupDialog, int action) {
        this.action = action;
        dialog = readerPopupDialog;
    }

    @Override
    public final void onClick(View v) {

        switch (action) {
            case 0: {
                ReaderPopupDialog command0 = dialog;
                // dialog.activity must be a LocatorListener that is also a ReaderActivity, or
                // these casts throw ClassCastException.
                LocatorListener command0_0 = (LocatorListener)command0.activity;

                ReaderActivity reader0 = (ReaderActivity)command0_0;
                ReaderPopupDialog reader0POPUP = dialog;
                reader0POPUP.dismiss();
                reader0.isActionModeActive = Boolean.valueOf(true);
                // With a pending anchor, the highlight is left in place.
                if (reader0.pendingAnchor == null) {
                    HighlightDrawer.removeHighlight(reader0.webView, reader0.currentHighlight);
                }
                return;
            }
            default: {
                ReaderPopupDialog dialog = this.dialog;
                ContentBinding contentBinding = (ContentBinding)dialog.binding;
                // The typed note, which gets the settings labels appended to it below.
                String content0 = ((EditText)contentBinding.input).getText().toString();

                ReaderActivity reader = (ReaderActivity)(LocatorListener)dialog.activity;

                reader.getString(2131821006);

                SessionManager sessionManager = reader.sessionManager;

                MooBookItem bookItem = reader.bookItem;
                // Returns the user options as first and the book options as second, and both are
                // read inside the try block.
                OptionPair optionPairObject = sessionManager.loadReaderOptions(bookItem.bookId, bookItem.adultOnly, reader.bookItem.selected);

                BookOption option = (BookOption)optionPairObject.second;
                bookItem = reader.bookItem;
                final MooHighlight highlight = reader.currentHighlight;

                ReaderController readerController = reader.readerSettings2;
                final BratatroFeedback feedback = new BratatroFeedback();
                String subjectString = "\u932f\u5b57\u56de\u5831";
                feedback.setSubject(subjectString);
                // The highlight's mid locator becomes the feedback's original value.
                feedback.setOriginal(highlight.locators.mid);

                String userEmailString = SessionManager.userEmail;
                feedback.setEmail(userEmailString);

                String[] array0 = reader.getResources().getStringArray(2130903055);
                String[] array1POPUP = reader.getResources().getStringArray(2130903068);
                String[] array2 = reader.getResources().getStringArray(2130903103);
                // Each append reassigns content0. If a lookup throws, for example an index past an
                // array's end, the labels already added stay and the rest are skipped. The
                // exception is only printed.
                try {
                    UserOption userOption = (UserOption)optionPairObject.first;
                    // The index is the writing mode plus one, so a writingMode of -1 reads
                    // array0[0] and 0 reads array0[1].
                    content0 = content0 + " [\u76f4\u6a6b\u66f8\uff1a" + array0[option.writingMode() + 1] + "]";

                    int fontTypeOrdinal = Reading.FontType.fromType(option.fontType()).ordinal();
                    content0 = content0 + " [\u5b57\u9ad4\u8a2d\u5b9a\uff1a" + array1POPUP[fontTypeOrdinal] + "]";

                    content0 = content0 + " [\u5b57\u9ad4\u5927\u5c0f\uff1a" + userOption.readerFontSize() + "]";

                    content0 = content0 + " [\u5b57\u9ad4\u884c\u9ad8\uff1a" + userOption.readerLineHeight() + "]";

                    int readerValueJustifyTextType = readerController.readerValue.justifyTextType();
                    // The justify type is used directly as the index into array2.
                    String justifyString = array2[readerValueJustifyTextType];
                    content0 = content0 + " [\u5c0d\u9f4a\u8a2d\u5b9a\uff1a" + justifyString + "]";

                    content0 = content0 + " [App \u540d\u7a31\uff1aPagewise \u770b\u66f8]";

                    String deviceInfo = ReaderUtils.buildDeviceInfo(reader);
                    content0 = content0 + deviceInfo;
                }
                catch(Exception localIdException) {
                    localIdException.printStackTrace();
                }
                Logger2.debug();

                feedback.setContent(content0);

                String locationsStringValue = highlight.locators.location;
                String baseUrlString = ".epub#epubcfi(";
                // Builds a book-relative EPUB CFI link: bookId 42 with location /6/4 gives
                // 42.epub#epubcfi(/6/4).
                String uuidString = bookItem.bookId + baseUrlString + locationsStringValue + ")";
                feedback.setUrl(uuidString);
                feedback.setType(FeedbackType.MISPRINT);

                // The content was already handed over as a String, so reusing content0 for the
                // random local id leaves the content unchanged.
                content0 = UUID.randomUUID().toString();
                feedback.setLocalId(content0);

                // The request runs on the IO scheduler and delivers on the main thread. The first
                // consumer receives the result, and the second, built with the reader and this
                // feedback, receives any error. The UI steps below run at once, without waiting
                // for the reply.
                reader.serviceRegistry.getMooService().getApi().postFeedback(feedback)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ErrorConsumer(22), new TaskResultConsumer(2, reader, feedback));
                // Clears the text selection inside the web page through its JavaScript moo object.
                String jsClearSelectString = "javascript:moo.clearSelect()";
                reader.webView.loadUrl(jsClearSelectString);
                reader.hideSelectionMenu();
                dialog.dismiss();
                String userFeedbackMessageString = "\u611f\u8b1d\u60a8\u7684\u5354\u52a9\uff0c\u8a0a\u606f\u5c07\u65bc\u540c\u6b65\u5f8c\u9001\u51fa\u3002";
                // The toast appears right after posting, before the request has finished.
                Toast.makeText(reader, userFeedbackMessageString, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
