// Stand-in for net.gotev:uploadservice 4.x (not served by Maven Central; 3.3 has another API).
// Written from the app's calls only; the upload itself goes through the served OkHttp.
package net.gotev.uploadservice.protocols.binary;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.gotev.uploadservice.HttpUploadRequest;
import net.gotev.uploadservice.UploadService;
import net.gotev.uploadservice.network.ServerResponse;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

// Sends one file as the raw request body.
public class BinaryUploadRequest extends HttpUploadRequest {
    private File file;

    public BinaryUploadRequest(Context context, String serverUrl) {
        super(context, serverUrl);
    }

    public BinaryUploadRequest setFileToUpload(String path) {
        this.file = new File(path);
        return this;
    }

    @Override
    protected ServerResponse upload(ProgressListener listener) throws IOException {
        String type = headers.get("Content-Type");
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return type == null ? null : MediaType.parse(type);
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                long sent = 0;
                byte[] buffer = new byte[65536];
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        sink.write(buffer, 0, n);
                        sent += n;
                        listener.onProgress(sent, total);
                    }
                }
            }
        };
        call = new OkHttpClient().newCall(new Request.Builder().url(serverUrl).headers(headers.build())
                .method(method, body).build());
        UploadService.running.put(uploadId, call);
        try (Response response = call.execute()) {
            return new ServerResponse(response.code(), response.body() == null ? new byte[0] : response.body().bytes());
        }
    }

    /**
     * This stub always deletes the uploaded file when this hook runs. In the library, uploaded
     * files are deleted after a successful upload only when
     * setAutoDeleteFilesAfterSuccessfulUpload(true) was called; by default they are kept.
     */
    @Override
    protected void onSuccessfulUpload() {
        file.delete();
    }
}
