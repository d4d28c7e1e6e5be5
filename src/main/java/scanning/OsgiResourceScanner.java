/*
 * Lists every entry below a URL's path inside an OSGi bundle. findBundle takes the leading digits
 * of the URL host as a bundle id and looks it up through the calling bundle's context. It returns
 * the calling bundle when the host has no digits, the id is unknown, or the lookup throws.
 * listResources starts from the bundle that loaded this class, searches recursively with
 * findEntries and strips the leading slash from each path.
 */
package scanning;

import java.net.URL;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public final class OsgiResourceScanner implements ResourceScanner {

    /**
     * This matches only the digits at the start of the host.
     */
    public static final Pattern bundleIdPattern = Pattern.compile("^\\d+");

    public static Bundle findBundle(final Bundle callingContextBundle, final URL resourceUrl) {
        try {
            final String bundleId = resourceUrl.getHost();
            final BundleContext bc = callingContextBundle.getBundleContext();
            final Matcher m = bundleIdPattern.matcher(bundleId);

            if (m.find()) {


                // For a host "17.0", the group is "17" and bundle 17 is requested. A null result
                // falls through to the calling bundle.
                Bundle bundle = bc.getBundle(java.lang.Double.valueOf(m.group()).longValue());
                if (bundle != null) {
                    return bundle;
                }
            } else {
                // This exception is caught just below, so a host without leading digits also ends
                // with the calling bundle.
                throw new IllegalArgumentException("There's no bundleId in passed URL");
            }
        } catch (Exception ignore) {
            // Fall back to the calling bundle.
        }

        return callingContextBundle;
    }

    @Override
    public TreeSet listResources(final String packageName, final URL resourceUrl) {
        final TreeSet resources = new TreeSet();
        final Bundle bundle = OsgiResourceScanner.findBundle(FrameworkUtil.getBundle(OsgiResourceScanner.class), resourceUrl);
        // Searches recursively with the "*" pattern. OSGi returns null rather than an empty
        // enumeration when nothing matches, hence the check below.
        final Enumeration entryPaths = bundle.findEntries(resourceUrl.getPath(), "*", true);

        if (entryPaths != null) {
            while (entryPaths.hasMoreElements()) {
                final URL entryUrl = (URL) entryPaths.nextElement();
                String path = entryUrl.getPath();

                if (path.startsWith("/")) {
                    // Dropping the slash makes names relative, like those the jar scanner returns.
                    path = path.substring(1);
                }
                resources.add(path);
            }
        }

        return resources;
    }


}
