/*
 * Maps one sync step's input according to a fixed mode. Mode 0 posts a playback log and zips the
 * call with the log's identifier. Modes 1 to 3 turn a patch response into a local state reset, and
 * every other mode turns a deletion response into a local row deletion. In modes 1 and above a
 * failure is raised as an Exception that carries the HTTP code, so it surfaces as a stream error.
 * Success in the deletion modes yields the key.
 */
package app.sync;

import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroPlaybackLog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import logging.Logger2;

import retrofit2.Response;

/**
 * 依 mode 分流的 Function:
 *  - mode 0     : 上傳 playback log,並與其 identifier zip
 *  - mode 1 - 3 : 檢查 patch 結果,成功後重設本地同步狀態,失敗則丟出例外
 *  - 其餘 mode  : 檢查 delete 結果,成功刪除本地資料後回傳 key,否則丟出例外
 */
public final class PlaybackLogMapper implements Function {

    public final int mode;
    public final AnnotationRepository owner;
    public final String key;

    public PlaybackLogMapper(AnnotationRepository owner, String key, int mode) {
        this.owner = owner;
        this.key = key;
        this.mode = mode;
    }

    @Override
    public Object apply(Object response) throws Exception {
        // The mode decides what the input must be. Mode 0 expects a BratatroPlaybackLog, and every
        // other mode expects a retrofit Response. A mismatch throws ClassCastException.
        switch (mode) {
            case 0: {
                BratatroPlaybackLog playbackLog = (BratatroPlaybackLog) response;
                // A non-null key wins, and only a null key makes the id come from the log's
                // playback resource. For example, key "p1" posts under "p1" whatever the log
                // holds.
                String playbackId = (key != null)
                        ? key
                        : ((BaseResource)playbackLog.getPlayback()).id;
                Observable call = owner.service.getApi().postPlaybackLog(playbackId, playbackLog);
                playbackLog.toString();
                Logger2.debug();
                // Returns an Observable rather than a plain value. zip emits once both the single
                // identifier and the post result have arrived, and RemoteFetchTask mode 1 combines
                // them.
                return Observable.zip(Observable.just(playbackLog.identifier()), call, new RemoteFetchTask(owner, key, 1));
            }
            case 1: {
                Response httpResponse = (Response) response;
                // Any non-2xx status throws before local state is touched, so the reset below only
                // follows a successful patch.
                if (!httpResponse.isSuccessful()) {
                    throw new Exception("update remote sync highlight error, response=" + httpResponse.code());
                }
                owner.setBookmarkState(0, key);
                return null;
            }
            case 2: {
                Response httpResponse = (Response) response;
                if (!httpResponse.isSuccessful()) {
                    throw new Exception("update remote sync highlight error, response=" + httpResponse.code());
                }
                // Mode 2 resets pin state instead of bookmark state, but shares its error text
                // with modes 1 and 3.
                owner.setPinState(0, key);
                return null;
            }
            case 3: {
                Response httpResponse = (Response) response;
                if (!httpResponse.isSuccessful()) {
                    throw new Exception("update remote sync highlight error, response=" + httpResponse.code());
                }
                owner.setBookmarkState(0, key);
                return null;
            }
            case 4: {
                Response httpResponse = (Response) response;
                // Mode 4 counts any 2xx or a 404 as removed remotely. Even then it throws if
                // deleteHighlight reports zero rows, so the local row must exist for the step to
                // succeed.
                if ((httpResponse.isSuccessful()) || (httpResponse.code() == 404)) {
                    int row = owner.deleteHighlight(key);
                    if (row > 0) {
                        return key;
                    }
                }
                throw new Exception("delete remote sync highlight error, response=" + httpResponse.code());
            }
            case 5: {
                Response httpResponse = (Response) response;
                // Modes 5 to 7 and the fallback accept only 200, 201 or 404, which is narrower
                // than mode 4. A 204 deletes locally in mode 4 but throws here.
                if ((httpResponse.code() == 200) || (httpResponse.code() == 201) || (httpResponse.code() == 404)) {
                    int row = owner.deleteBookmark(key);
                    if (row > 0) {
                        return key;
                    }
                }
                throw new Exception("delete remote sync bookmark error, response=" + httpResponse.code());
            }
            case 6: {
                Response httpResponse = (Response) response;
                if ((httpResponse.code() == 200) || (httpResponse.code() == 201) || (httpResponse.code() == 404)) {
                    int row = owner.deleteBookmark(key);
                    if (row > 0) {
                        return key;
                    }
                }
                throw new Exception("delete remote sync bookmark error, response=" + httpResponse.code());
            }
            case 7: {
                Response httpResponse = (Response) response;
                if ((httpResponse.code() == 200) || (httpResponse.code() == 201) || (httpResponse.code() == 404)) {
                    int row = owner.deleteHighlight(key);
                    if (row > 0) {
                        return key;
                    }
                }
                throw new Exception("delete remote sync highlight error, response=" + httpResponse.code());
            }
        }
        // Any mode other than 0 to 7, including negative ones, lands here and deletes a local pin
        // under the same status rule.
        Response httpResponse = (Response) response;
        if ((httpResponse.code() == 200) || (httpResponse.code() == 201) || (httpResponse.code() == 404)) {
            int row = owner.deletePin(key);
            if (row > 0) {
                return key;
            }
        }
        throw new Exception("delete remote sync bookmark error, response=" + httpResponse.code());
    }
}
