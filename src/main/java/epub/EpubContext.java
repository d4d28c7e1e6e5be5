/*
 * Holds the state of one EPUB being opened. The source file and the destination directory are
 * fixed at construction. The parsing steps fill in the other fields later.
 */
package epub;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class EpubContext {
    public final File epubFile;
    public String title;
    public LinkedHashMap manifest;
    public ArrayList spine;
    public ManifestItem tocItem;
    public String version;
    public int layout;
    public String identifier;
    public String language;
    public int position = 0;
    public final File destinationDir;

    public EpubContext(File epubFile, File destinationDir) {
        this.epubFile = epubFile;
        this.destinationDir = destinationDir;
    }
}
