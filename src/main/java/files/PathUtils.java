package files;

import java.io.File;

/**
 * Paths inside an unpacked book: the path of a file relative to a base folder, with "/" between
 * its parts (as the manifest, the spine, the TOC and encryption.xml name them).
 */
public final class PathUtils {

    private PathUtils() {
    }

    /** "../" steps in the file's path are resolved first, so "OEBPS/Text/../Images/a.jpg" gives "OEBPS/Images/a.jpg". */
    public static String relativePath(File file, File base) {
        return base.toPath().toAbsolutePath().normalize()
                .relativize(file.toPath().toAbsolutePath().normalize())
                .toString().replace(File.separatorChar, '/');
    }
}
