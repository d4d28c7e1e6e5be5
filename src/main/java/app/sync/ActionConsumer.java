/*
 * Acts as an RxJava consumer whose behaviour is chosen by the integer type fixed at construction.
 * The fields host, key, first, second and target carry what that behaviour needs and are cast back
 * to their real types inside accept. Type 0 patches a pin's note and color through the
 * repository's API and reports to a callback. Type 1 fills a container with a looked-up dictionary
 * word's pronunciation, meanings, sentences, phrases, derivatives and related meanings, then adds
 * a row of lookup buttons. Every other type, including the 2 set by the five-argument constructor,
 * starts a PUT upload of a file to the URL it receives, and values that do not match the type fail
 * only when accept casts them.
 */
package app.sync;

import app.reader.ui.ReaderLookupClickListener;
import app.reader.ui.MessageDialog;
import app.upload.BoardSlot;
import org.apache.commons.text.translate.CharSequenceTranslator;
import org.apache.commons.text.StringEscapeUtils;
import app.bookshelf.ErrorLogger;
import app.callback.CallbackEvent;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.UploadConfigFactory;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.model.v3.BratatroAudiobookPin;
import com.bratatro.mooservice.repository.database.object.DictionaryWord;
import com.bratatro.mooservice.repository.database.object.DictionaryWordDerivative;
import com.bratatro.mooservice.repository.database.object.DictionaryWordMeaningSet;
import com.bratatro.mooservice.repository.database.object.DictionaryWordPhrase;
import com.bratatro.mooservice.repository.database.object.DictionaryWordPhraseSample;
import com.bratatro.mooservice.repository.database.object.DictionaryWordRelatedMeaning;
import com.bratatro.mooservice.repository.database.object.DictionaryWordSentence;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URLEncoder;

import net.gotev.uploadservice.protocols.binary.BinaryUploadRequest;

public final class ActionConsumer implements Consumer {
    /**
     * Selects the branch in accept: 0 for the pin update, 1 for the dictionary view, any other
     * value for the upload.
     */
    public final int type;
    /**
     * host is the annotation repository for type 0, the reader activity for 1 and the library
     * activity otherwise; key is likewise the pin id, the selected text, or the file name used for
     * the dialog and the upload headers.
     */
    public final Object host;
    public final String key;
    /**
     * first and second are the note and color strings for type 0, the LayoutInflater and
     * LinearLayout container for type 1, and the Content-Type and Content-MD5 header values for
     * the upload.
     */
    public final Object first;
    public final Object second;
    /**
     * target is the callback for type 0, the root view searched with findViewById for type 1, and
     * the file to upload otherwise.
     */
    public final Object target;

    /**
     * Builds an upload consumer: type 2 falls to the default branch of accept, which reads each
     * argument back from the field it is stored in here.
     */
    public ActionConsumer(LibraryActivity host, String key, String first, String second, File target) {
        this.type = 2;
        this.host = host;
        this.key = key;
        this.first = first;
        this.second = second;
        this.target = target;
    }

    /**
     * target is the second argument and key the third, unlike the field order, so swapped
     * arguments still compile and only fail at the cast in accept.
     */
    public ActionConsumer(Object host, Object target, String key, Object first, Object second, int type) {
        this.type = type;
        this.host = host;
        this.target = target;
        this.key = key;
        this.first = first;
        this.second = second;
    }

    /**
     * The emitted value is ignored for type 0, must be the DictionaryWord for type 1 and the
     * upload URL string otherwise; the declared IOException covers the
     * UnsupportedEncodingException that URLEncoder.encode declares in the upload branch.
     */
    @Override
    public final void accept(Object obj) throws IOException, ClassNotFoundException {
        switch (this.type) {
            case 0:
                {
                    AnnotationRepository repository = (AnnotationRepository) this.host;
                    CallbackEvent callback = (CallbackEvent) this.target;
                    String note = (String) this.first;
                    String color = (String) this.second;
                    // The callback (the pin popup's PinUpdateCallback) is notified before the request is made.
                    callback.onEvent(null);
                    // Only id, note and color are set on the new pin, so the patch carries just
                    // these fields for the pin named by key.
                    BratatroAudiobookPin pin = new BratatroAudiobookPin();
                    pin.setId(this.key);
                    pin.setNote(note);
                    pin.setColor(Color.fromString(color));
                    // The request is subscribed on the IO scheduler and observed on the main
                    // thread, so both ErrorLogger subscribers, built around the same callback, run
                    // on the UI thread; the map step receives the repository and the pin id.
                    repository.service.getApi().patchPin(this.key, pin).onErrorReturn(new app.observer.ResponseMapper(14))
                            .map(new PlaybackLogMapper(repository, this.key, 2))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ErrorLogger(callback, 13), new ErrorLogger(callback, 16));
                    return;
                }
            case 1:
                {
                    ReaderActivity readerActivity = (ReaderActivity) this.host;
                    View view = (View) this.target;
                    LayoutInflater layoutInflater = (LayoutInflater) this.first;
                    ViewGroup container = (LinearLayout) this.second;
                    DictionaryWord word = (DictionaryWord) obj;
                    String selectedString = this.key;
                    // Hidden before either outcome is drawn, so this view disappears whether or
                    // not the word was found.
                    view.findViewById(2131297430).setVisibility(View.GONE);
                    // A null pronunciation counts as no result: only the message view appears,
                    // with the selected text in quotes and a fixed suffix, and no entries are
                    // added, though the lookup buttons below are still appended.
                    if (word.pronounce == null) {
                        TextView messageView = (TextView) view.findViewById(2131298511);
                        messageView.setText("\"" + selectedString + "\" \u67e5\u7121\u8cc7\u6599");
                        messageView.setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) view.findViewById(2131298741)).setText(word.word);
                        TextView pronounceView = (TextView) view.findViewById(2131298644);
                        String pronounce = word.pronounce;
                        // HTML 4 entities in the pronunciation are unescaped for display, e.g.
                        // "&aelig;" becomes "æ" and "&#601;" becomes "ə".
                        CharSequenceTranslator translator = StringEscapeUtils.UNESCAPE_HTML4;
                        String translated;
                        if (pronounce == null) {
                            translated = null;
                        } else {
                            try {
                                // Translate the text code point by code point, copying what the translator skips
                                StringWriter writer = new StringWriter(pronounce.length() * 2);
                                int length = pronounce.length();
                                int index = 0;
                                while (index < length) {
                                    int consumed = translator.translate(pronounce, index, writer);
                                    // When the translator consumes nothing here, the char is
                                    // copied as is, and a valid surrogate pair is copied together
                                    // so a character outside the Basic Multilingual Plane is never
                                    // split.
                                    if (consumed == 0) {
                                        char current = pronounce.charAt(index);
                                        writer.write(current);
                                        int next = index + 1;
                                        if (Character.isHighSurrogate(current) && next < length) {
                                            char low = pronounce.charAt(next);
                                            if (Character.isLowSurrogate(low)) {
                                                writer.write(low);
                                                index += 2;
                                                continue;
                                            }
                                        }
                                        index = next;
                                        continue;
                                    }
                                    // translate reports consumed code points, not chars, so index
                                    // advances one code point at a time; e.g. for "&amp;b" at
                                    // index 0 it consumes 5, index moves to 5, and "b" is then
                                    // copied.
                                    for (int n = 0; n < consumed; n++) {
                                        index = Character.charCount(Character.codePointAt(pronounce, index)) + index;
                                    }
                                }
                                translated = writer.toString();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        pronounceView.setText(translated);
                        // Each meaning set adds a part-of-speech row only when that value is
                        // non-null, then one numbered row per meaning, each followed by its
                        // sentence rows with content and translation.
                        for (int i = 0; i < word.meaningSets.size(); i++) {
                            DictionaryWordMeaningSet set = word.meaningSets.get(i);
                            View partView = layoutInflater.inflate(2131493160, null);
                            TextView partText = (TextView) partView.findViewById(2131298299);
                            String partOfSpeech = set.partOfSpeech;
                            if (partOfSpeech != null) {
                                partText.setText(partOfSpeech);
                                container.addView(partView);
                            }
                            int next;
                            for (int j = 0; j < set.meaningList.size(); j = next) {
                                View meaningView = layoutInflater.inflate(2131493160, null);
                                TextView meaningText = (TextView) meaningView.findViewById(2131298299);
                                // next is both the loop step and the 1-based label, so the first
                                // meaning reads "1. " followed by its content.
                                next = j + 1;
                                meaningText.setText(next + ". " + set.meaningList.get(j).meaningContent);
                                container.addView(meaningView);
                                for (DictionaryWordSentence sentence : set.meaningList.get(j).sentences) {
                                    View sentenceView = layoutInflater.inflate(2131493161, null);
                                    ((TextView) sentenceView.findViewById(2131298475)).setText(sentence.sentenceContent);
                                    ((TextView) sentenceView.findViewById(2131298726)).setText(sentence.translation);
                                    container.addView(sentenceView);
                                }
                            }
                        }
                        for (int i = 0; i < word.phrases.size(); i++) {
                            View phraseView = layoutInflater.inflate(2131493157, null);
                            DictionaryWordPhrase phrase = word.phrases.get(i);
                            // Later rows hide this view, so it appears only on the first phrase
                            // row.
                            if (i != 0) {
                                phraseView.findViewById(2131298637).setVisibility(View.GONE);
                            }
                            ((TextView) phraseView.findViewById(2131298636)).setText(phrase.content);
                            // Only the first meaning and that meaning's first sample are shown; a
                            // phrase with no meanings shows just its content, and a meaning with
                            // no samples leaves the sample fields unset.
                            if (phrase.meanings.size() != 0) {
                                ((TextView) phraseView.findViewById(2131298638)).setText(phrase.meanings.get(0).meaning);
                                if (phrase.meanings.get(0).samples.size() != 0) {
                                    DictionaryWordPhraseSample sample = phrase.meanings.get(0).samples.get(0);
                                    ((TextView) phraseView.findViewById(2131298664)).setText(sample.sample);
                                    ((TextView) phraseView.findViewById(2131298665)).setText(sample.sampleChinese);
                                }
                            }
                            container.addView(phraseView);
                        }
                        // Derivatives follow the same first-row rule; each shows its type and word
                        // joined by a space, e.g. type "n." and word "runner" give "n. runner".
                        for (int i = 0; i < word.derivatives.size(); i++) {
                            View derivativeView = layoutInflater.inflate(2131493154, null);
                            DictionaryWordDerivative derivative = word.derivatives.get(i);
                            if (i != 0) {
                                derivativeView.findViewById(2131298502).setVisibility(View.GONE);
                            }
                            ((TextView) derivativeView.findViewById(2131298501)).setText(derivative.type + " " + derivative.word);
                            container.addView(derivativeView);
                        }
                        for (DictionaryWordRelatedMeaning meaning : word.relatedMeanings) {
                            View meaningView = layoutInflater.inflate(2131493158, null);
                            ((TextView) meaningView.findViewById(2131298710)).setText(meaning.type);
                            TextView contentView = (TextView) meaningView.findViewById(2131298475);
                            contentView.setText(meaning.content);
                            // An empty content string hides its row while type and translation
                            // still show; content must not be null, since equals is called on it.
                            if (meaning.content.equals("")) {
                                contentView.setVisibility(View.GONE);
                            }
                            ((TextView) meaningView.findViewById(2131298726)).setText(meaning.translation);
                            container.addView(meaningView);
                        }
                    }
                    // The action row is appended last on both the found and not-found paths; its
                    // three buttons get listeners with the selected text and modes 0, 1 and 2.
                    View actionsView = layoutInflater.inflate(2131493156, null);
                    actionsView.findViewById(2131297468).setOnClickListener(new ReaderLookupClickListener(readerActivity, selectedString, 0));
                    actionsView.findViewById(2131297469).setOnClickListener(new ReaderLookupClickListener(readerActivity, selectedString, 1));
                    actionsView.findViewById(2131297467).setOnClickListener(new ReaderLookupClickListener(readerActivity, selectedString, 2));
                    container.addView(actionsView);
                    return;
                }
            default:
                {
                    LibraryActivity libraryActivity = (LibraryActivity) this.host;
                    String contentType = (String) this.first;
                    String contentMd5 = (String) this.second;
                    File file = (File) this.target;
                    String uploadUrl = (String) obj;
                    // Upload branch: the progress indicator is turned off and a message dialog
                    // built from key is shown, then handed to BoardSlot for the upload's
                    // subscription.
                    libraryActivity.showProgress(false);
                    Dialog messageDialog = new MessageDialog(libraryActivity, this.key);
                    messageDialog.show();
                    // The encoded name fills both filename and filename*. URLEncoder turns spaces
                    // into "+", which is then replaced with "%20", e.g. "my book.pdf" becomes "my%20book.pdf".
                    String fileNameEncode = URLEncoder.encode(this.key, "UTF-8").replace("+", "%20");
                    libraryActivity.unusedFlag = true;
                    ((BinaryUploadRequest) ((BinaryUploadRequest) new BinaryUploadRequest(libraryActivity, uploadUrl).setMethod("PUT")
                            .addHeader("Content-Type", contentType).addHeader("Content-MD5", contentMd5)
                            .addHeader("Content-Disposition",
                            "attachment; filename=\"" + fileNameEncode + "\"; filename*=UTF-8''" + fileNameEncode + ";")
                            .setAutoDeleteFilesAfterSuccessfulUpload(true)).setFileToUpload(file.getAbsolutePath())
                            .setNotificationConfig(new UploadConfigFactory(libraryActivity, this.key)))
                            .subscribe(libraryActivity, libraryActivity, new BoardSlot(libraryActivity, messageDialog, false));
                    return;
                }
        }
    }
}
