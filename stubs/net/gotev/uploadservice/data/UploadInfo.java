// Stand-in for net.gotev:uploadservice 4.x (not served by Maven Central; 3.3 has another API).
// Written from the app's calls only; the upload itself goes through the served OkHttp.
package net.gotev.uploadservice.data;

public final class UploadInfo {
    public final String uploadId;
    public final long uploadedBytes;
    public final long totalBytes;

    public UploadInfo(String uploadId, long uploadedBytes, long totalBytes) {
        this.uploadId = uploadId;
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }

    public int getProgressPercent() {
        return totalBytes == 0 ? 0 : (int) (uploadedBytes * 100 / totalBytes);
    }
}
