package audiobook.actions;

import android.os.Binder;

import com.bratatro.mooreader.library.audiobookplayer.AudiobookLogService;

/**
 * Binder that AudiobookLogService returns from onBind; the bound player reads the service from it.
 */
public final class PlayerBinder extends Binder {
    public final AudiobookLogService service;

    public PlayerBinder(AudiobookLogService service) {
        this.service = service;
    }
}
