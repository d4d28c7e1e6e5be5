// Stand-in for net.gotev:uploadservice 4.x (not served by Maven Central; 3.3 has another API).
// Written from the app's calls only; the upload itself goes through the served OkHttp.
package net.gotev.uploadservice;

import android.content.Context;

import okhttp3.Headers;

public abstract class HttpUploadRequest extends UploadRequest {
    protected String method = "POST";
    protected final Headers.Builder headers = new Headers.Builder();

    protected HttpUploadRequest(Context context, String serverUrl) {
        super(context, serverUrl);
    }

    public HttpUploadRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpUploadRequest addHeader(String name, String value) {
        headers.add(name, value);
        return this;
    }
}
