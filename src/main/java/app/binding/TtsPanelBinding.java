package app.binding;

import android.widget.Button;

/**
 * The text-to-speech panel's three buttons: page-turn mode, voice language and sleep timer.
 */
public final class TtsPanelBinding {
    public final Button modeButton;
    public final Button languageButton;
    public final Button timerButton;

    public TtsPanelBinding(Button modeButton, Button languageButton, Button timerButton) {
        this.modeButton = modeButton;
        this.languageButton = languageButton;
        this.timerButton = timerButton;
    }
}
