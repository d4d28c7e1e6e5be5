/*
 * Keeps reading aloud going: after each utterance finishes, it advances the activity's
 * TtsController, then speaks the next sentence, or moves to the next chapter when the sentences
 * are missing or used up. Errors are only logged, and starts are ignored.
 */
package app.reader.ui;

import android.speech.tts.UtteranceProgressListener;

import logging.Logger2;
import com.bratatro.mooreader.library.reader.ReaderActivity;

public final class TtsProgressListener
	extends UtteranceProgressListener {
	public final ReaderActivity activity;

	public TtsProgressListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDone(String utteranceId) {
		ReaderActivity activity = this.activity;
		activity.ttsController.advance();
		TtsController controller = activity.ttsController;
		if (controller.sentences == null ||
				controller.sentenceIndex >= controller.sentences.length) {
			activity.speakNextChapter();
		}
		else {
			activity.advanceSpeech();
		}
	}

	@Override
	public final void onError(String record) {
		Logger2.debug();
	}

	@Override
	public final void onStart(String s) {}
}
