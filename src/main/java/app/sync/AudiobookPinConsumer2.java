package app.sync;

import app.reader.ui.AudiobookCallback;

import com.bratatro.mooservice.model.v3.BratatroAudiobookPin;

/** Forwards a loaded audiobook pin, or its failure, to the callback. */
public final class AudiobookPinConsumer2 implements io.reactivex.functions.Consumer {
    /**
     * 0 expects a BratatroAudiobookPin. Any other value expects a Throwable. A mismatched value
     * throws ClassCastException.
     */
    public final int operation;
    public final AudiobookCallback pinView;

    public AudiobookPinConsumer2(AudiobookCallback pinView, int flag) {
        this.pinView = pinView;
        this.operation = flag;
    }

    @Override
    public final void accept(Object value) {
        switch (operation) {
            case 0:
                BratatroAudiobookPin resp = (BratatroAudiobookPin) value;
                pinView.onNext(resp);
                return;
            default:
                Throwable e = (Throwable) value;
                // The throwable is not passed on; the callback only learns that loading failed.
                pinView.onFailed();
                return;
        }
    }
}
