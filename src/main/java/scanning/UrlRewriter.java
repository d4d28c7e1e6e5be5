/*
 * Contract for mapping a resource URL to another URL.
 */
package scanning;

import java.net.URL;

public interface UrlRewriter {
	URL rewriteUrl(URL resourceUrl);
}
