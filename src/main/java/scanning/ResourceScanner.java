/*
 * Contract for listing resource names under a package from a URL, sorted.
 */
package scanning;

import java.io.IOException;
import java.net.URL;
import java.util.TreeSet;

public interface ResourceScanner {
    TreeSet listResources(String packageName, URL resourceUrl) throws IOException;
}
