package turnover;

import com.bratatro.mooreader.library.user.customturnover.CustomTurnOverActivity;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/**
 * Holds the page-turn screen for its option list's listener and, subscribed once the window has
 * focus (its views laid out), completes so the slide can be applied to the switch's state.
 */
public final class TurnOverHandler implements CompletableOnSubscribe {
    public final CustomTurnOverActivity activity;

    public TurnOverHandler(CustomTurnOverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        emitter.onComplete();
    }
}
