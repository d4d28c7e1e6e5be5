/*
 * Holds the HTTP and file helpers for downloads. One method runs a blocking OkHttp request and
 * returns the raw Response. The other copies an input stream into a file, reports a running byte
 * count, and closes both streams whether it finishes or fails.
 */
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import progress.ProgressCallback;

public abstract class DownloadUtils {

    /**
     * Builds a new client on every call, with 30-second connect, write and read timeouts.
     * execute() blocks the calling thread. The Response is returned without checking its status,
     * so the caller must check the code and close the body.
     */
    public static Response fetchUrl(String url) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // No method is set, so OkHttp sends a GET.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();

        return client.newCall(request).execute();
    }

    public static void copyStreamToFile(InputStream inputStream, long rawContentLength, File outputFile, ProgressCallback progressCallback) throws IOException {
        // make sure the parent directory of the output file exists
        File directory = outputFile.getParentFile();

        // Creates any missing parent folders. If creation fails, it stops before the output file
        // is opened.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("無法建立資料夾");
        }

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int read;
            long position = 0;
            while ((read = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                // The position is cumulative. For example, a 2500-byte stream read as 1024, 1024
                // and 452 bytes reports 1024, 2048 and 2500, each time with the same
                // rawContentLength.
                position += read;
                if (progressCallback != null) {
                    progressCallback.onProgress(position, rawContentLength);
                }
            }
        } catch (Exception e) {
            // failures while copying are rethrown after closing both streams
            if (output != null) {
                output.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            // Non-IO exceptions are wrapped, so callers only need to handle IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } catch (Throwable e) {
            if (output != null) {
                output.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            throw e;
        }
        // On success both streams are closed here too, so the caller must not reuse inputStream
        // after this method returns.
        output.close();
        inputStream.close();
    }
}
