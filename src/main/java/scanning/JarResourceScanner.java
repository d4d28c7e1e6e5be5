/*
 * Lists the entry names of a jar or war under a package directory as a sorted TreeSet.
 * listResources opens the JarFile either through a JarURLConnection or by cutting the URL's file
 * part at the configured separator. It then passes the file to listJarEntries and closes it in a
 * finally block. For names ending in .war, entries are looked up under WEB-INF/classes/, and that
 * prefix is removed from the returned names.
 */
package scanning;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class JarResourceScanner implements ResourceScanner {

    /**
     * This is the marker that splits the jar path from the entry path in the URL's file part. It
     * is used only when the connection is not a JarURLConnection.
     */
    public final String separator;

    public JarResourceScanner(String separator) {
        this.separator = separator;
    }

    public static TreeSet listJarEntries(JarFile jarFile, String pathPrefix, String packageName) {
        // With pathPrefix "WEB-INF/classes/" and packageName "com/x", this gives
        // "WEB-INF/classes/com/x/". The slash is added only when missing, so entries under
        // "com/xy/" do not match.
        final String prefixStripped = pathPrefix + packageName + (packageName.endsWith("/") ? "" : "/");
        final TreeSet resources = new TreeSet();
        final Enumeration entries = jarFile.entries();


        while (entries.hasMoreElements()){
            JarEntry jar = ((JarEntry) entries.nextElement());
            String name = jar.getName();
            if (name.startsWith(prefixStripped)) {
                // Only pathPrefix is cut, so names keep the package path, for example
                // "com/x/A.class". The package directory entry itself, if present, is added as
                // "com/x/".
                resources.add(name.substring(pathPrefix.length()));
            }
        }
        return resources;
    }

    @Override
    public TreeSet listResources(final String packageName, final URL resourceUrl) throws IOException {
        final URLConnection connection = resourceUrl.openConnection();

        JarFile jarFile;

        if (connection instanceof JarURLConnection) {
            final JarURLConnection jarConnection = (JarURLConnection) connection;

            // With caching off, getJarFile returns a JarFile of its own, so closing it in the
            // finally block does not close one shared through the URL cache.
            jarConnection.setUseCaches(false);
            jarFile = jarConnection.getJarFile();
        } else {

            final String file = resourceUrl.getFile();

            // If the separator is absent, the whole file part is opened as the jar path.
            final int separatorIndex = file.indexOf(this.separator);

            if (separatorIndex != -1) {

                final String jarFileName = file.substring(0, separatorIndex);

                if (jarFileName.startsWith("file:")) {
                    // Fall back to the raw path after "file:" if the URL cannot be parsed as a URI.
                    try {
                        // getSchemeSpecificPart decodes percent-escapes such as %20, so paths with
                        // spaces resolve to the real file.
                        jarFile = new JarFile(new URL(jarFileName).toURI().getSchemeSpecificPart());
                    }
                    catch(URISyntaxException ex) {
                        jarFile = new JarFile(jarFileName.substring(5));
                    }

                } else {
                    jarFile = new JarFile(jarFileName);
                }
            } else {
                jarFile = new JarFile(file);
            }
        }

        try {
            // The .war check ignores case.
            return listJarEntries(jarFile, jarFile.getName().toLowerCase().endsWith(".war") ? "WEB-INF/classes/" : "", packageName);
        } finally {
            jarFile.close();
        }
    }
}
