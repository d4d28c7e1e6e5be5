package fileio;

/** File name helpers for request paths. */
public final class FileNames {

    /**
     * The text after the last dot of the last path segment, "" when that segment has no dot:
     * "OEBPS/font.otf" gives "otf", "images/cover" gives "".
     */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        int separator = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return dot > separator ? path.substring(dot + 1) : "";
    }
}
