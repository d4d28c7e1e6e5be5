package unzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks an EPUB (a zip archive) into a folder. As with the importer's file names, an entry whose
 * name leads outside the folder throws. Clearing running (a cancelled download) stops it between
 * entries.
 */
public final class BookUnzipper {
    public volatile boolean running = true;

    public void unzip(File zipFile, File destinationDir) throws IOException {
        String root = destinationDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buf = new byte[8192];
            for (ZipEntry entry; running && (entry = zip.getNextEntry()) != null; ) {
                File file = new File(destinationDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int len; (len = zip.read(buf)) != -1; ) {
                        out.write(buf, 0, len);
                    }
                }
            }
        }
    }
}
