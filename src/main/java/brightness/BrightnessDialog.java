package brightness;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.settings.ReaderSettings;

import io.reactivex.disposables.CompositeDisposable;

import turnover.TurnOverMode;

/**
 * The reader's brightness view model, built by ReaderProvider through the app component's view
 * model factory: it holds the reader settings and the disposables of its requests. The page-turn
 * screen keeps the mode it read from the settings in turnOverMode.
 */
public final class BrightnessDialog extends AndroidViewModel {
    public ReaderSettings readerSettings;
    public CompositeDisposable disposables;
    public TurnOverMode turnOverMode;

    public BrightnessDialog(Application application) {
        super(application);
    }

    /**
     * Keeps the page-turn mode and saves it under "pref_turn_over_mode" in the form TurnOverMode
     * reads back: "enabled,firstMode,secondMode,index".
     */
    public final void applySettings(TurnOverMode mode) {
        this.turnOverMode = mode;
        this.readerSettings.preferences.edit().putString("pref_turn_over_mode",
                mode.enabled + "," + mode.firstMode + "," + mode.secondMode + "," + mode.index).apply();
    }
}
