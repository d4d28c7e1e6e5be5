// Stand-in for net.gotev:uploadservice 4.x (not served by Maven Central; 3.3 has another API).
// Written from the app's calls only; the upload itself goes through the served OkHttp.
package net.gotev.uploadservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

// The running uploads by id, so that one can be stopped.
public final class UploadService {
    public static final Map<String, Call> running = new ConcurrentHashMap<>();

    public static void stopUpload(String uploadId) {
        Call call = running.remove(uploadId);
        if (call != null) {
            call.cancel();
        }
    }
}
