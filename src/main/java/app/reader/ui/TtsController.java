package app.reader.ui;

import android.os.CountDownTimer;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.util.Range;
import android.widget.Button;

import com.bratatro.mooreader.library.reader.ReaderActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import app.binding.LibrarySyncController;
import app.sync.TtsHighlightRunnable;
import app.bookshelf4.ReadingTrialTimer;
import app.pagination.EpubBookLoader;
import logging.Logger2;

/**
 * Reads chapter texts aloud one clause at a time. texts holds one string per chapter, sentences
 * holds the clauses of chapter chapterIndex, and sentenceIndex points into sentences.
 */
public final class TtsController {

    public TextToSpeech tts;
    public ReaderActivity reader;
    public EpubBookLoader book;
    public HashMap ttsParams;
    public String[] texts;
    public int chapterIndex;
    public String[] sentences;
    public int sentenceIndex;
    public Range<Integer>[] sentenceRanges;  // 目前文字中各句的起訖位置
    public float speechRate;
    public float volume;
    public boolean ttsReady;
    public int offset;
    public int highlightPosition;
    public String lastText;
    public ReadingTrialTimer countDownTimer;
    public long remainingMillis;
    public String currentSpokenText;
    public PowerManager powerManager;
    public boolean ttsActive;
    /** Whether the page follows the speech (the panel's auto/manual page-turn button); on when reading starts. */
    public boolean autoPlay;

    /**
     * Replaces any running countdown with a new one and shows the time as mm:ss. For example,
     * 125000 ms shows as "02:05". The new timer starts only while speech is playing.
     */
    public final void setupTimer(Long timeLeft) {
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
        }

        remainingMillis = timeLeft;

        NumberFormat format = new DecimalFormat("00");
        ((Button) ((LibrarySyncController) reader.viewBinding.syncBinding).headerBinding)
                .setText(format.format(remainingMillis / 60000L) + ":" + format.format(remainingMillis % 60000L / 1000L));
        countDownTimer = new ReadingTrialTimer(this, remainingMillis);

        // 檢查 TTS 狀態
        if (tts.isSpeaking()) {
            countDownTimer.start();
        }
    }

    public final void speakSentence(int index) {
        sentenceIndex = index;

        String text = sentences[index]
            .replace(" ", "")
            .replace("\u00a0", "")
            .replace("\u3000", "");

        // A clause made only of spaces, no-break spaces or ideographic spaces still gets an
        // utterance, 500 ms of silence, so every index yields one queued item.
        if (text.equals("")) {
            tts.playSilentUtterance(500, TextToSpeech.QUEUE_FLUSH, "silence");
        } else {
            String spokenText = sentences[sentenceIndex];
            Logger2.debug();
            tts.speak(sentences[sentenceIndex], TextToSpeech.QUEUE_FLUSH, ttsParams);
        }
    }

    public final void loadChapter(int chapterIndex, int charPosInPage, boolean readToEnd) {
        this.chapterIndex = chapterIndex;
        // chapterIndex is set before the range check, so an out-of-range chapter leaves the
        // old sentences in place under the new index.
        if (chapterIndex < 0 || chapterIndex >= texts.length) return;

        try {
            // The delimiters are dropped, which is why each range end is followed by +1. Text made
            // only of delimiters splits to nothing, so the whole text becomes the only clause.
            sentences = texts[chapterIndex].split("，|。|？|！|；");

            if (sentences.length == 0) {
                sentences = new String[1];
                sentences[0] = texts[chapterIndex];
            }

            sentenceRanges = new Range[sentences.length];
            sentenceIndex = 0;
            int position = 0;
            boolean foundStart = false;

            // Offsets are positions in the chapter text. "你好，世界" gives [0,2] and [3,5]. The start
            // clause is the first one whose following position reaches charPosInPage, and it is
            // then overridden when readToEnd is set.
            for (int i = 0; i < sentences.length; i++) {
                int endPos = position + sentences[i].length();
                sentenceRanges[i] = new Range<>(position, endPos);
                position = sentenceRanges[i].getUpper() + 1;

                // 找起始句
                if (position >= charPosInPage && !foundStart) {
                    sentenceIndex = i;
                    foundStart = true;
                }
            }

            if (readToEnd) {
                // 從最後一句開始
                sentenceIndex = sentences.length - 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moving past the last clause loads the next chapter from offset 0. Past the last chapter,
     * loadChapter returns early and sentenceIndex stays beyond the end.
     */
    public final void advance() {
        sentenceIndex++;
        if (sentences == null || sentenceIndex >= sentences.length) {
            loadChapter(chapterIndex + 1, 0, false);
        }
    }

    public final void stop() {
        tts.stop();
    }

    /** Progress of the spoken position, reported in reading pings while speech runs. */
    public float speakProgress;

    /** Removes the mark of the spoken sentence from the page. */
    public final void clearHighlight() {
        reader.webView.post(new TtsHighlightRunnable(1, reader.webView, "-1"));
    }
}
