package app.pagination;

import app.db.BookDataStore;
import app.reader.ui.PageScaleLayout;
import app.sync.EpubServer;
import app.support.ReaderUtils;
import epub.EncryptionInfo;
import epub.KeyHelper;
import epub.MetaEntry;
import files.FileUtils;
import logging.Logger2;
import files.PathUtils;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooservice.epub.MooEpubSpineSource;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Builds HTML for fixed-layout chapters shown in iframes of a parent page. Each builder returns
 * only script tags for spine index -1, and an empty string on any failure.
 */
public final class FixedLayoutRenderer {

	public final ReaderController helper;
	public final EpubServer baseUrlProvider;
	public final EpubBookLoader book;
	public final KeyHelper settings;
	public final MooBookItem bookItem;

	public PageViewports session;

	static {
		Pattern.compile("width=(\\d+)");
		Pattern.compile("height=(\\d+)");
	}

	/**
	 * On load, hooks play, pause, seeking, seeked and volumechange on every audio element. Each
	 * event navigates the page to "audio-<event type>://" followed by the src of a source element.
	 */
	public final String audioScript = "window.onload=function(){for(var e=document.getElementsByTagName(\"audio\"),n=function(e){var n=e.currentTarget.getElementsByTagName(\"source\");window.location.href=\"audio-\"+e.type+\"://\"+n[0].getAttribute(\"src\")},t=0;t<=e.length-1;t++){var a=e[t];a.addEventListener(\"play\",n,!1),a.addEventListener(\"pause\",n,!1),a.addEventListener(\"seeking\",n,!1),a.addEventListener(\"seeked\",n,!1),a.addEventListener(\"volumechange\",n,!1)}};";

	/**
	 * Clears the inline body width and height. injectIntoHead appends it after the whole document
	 * text, not inside the head.
	 */
	public final String resetSizeScript =
			"<script type='text/javascript'>document.body.style.height='';document.body.style.width='';</script>";

	/**
	 * Stretches only the first svg element to fill the page, once the DOM has loaded.
	 */
	public final String svgSizeScript =
			"document.addEventListener(\"DOMContentLoaded\", " +
					"function(event) {document.getElementsByTagName(\"svg\")[0].style.width = " +
					"\"100%\";document.getElementsByTagName(\"svg\")[0].style.height = \"100%\";});";

	public FixedLayoutRenderer(
			MooBookItem bookItem,
			ReaderController helper,
			EpubServer baseUrlProvider,
			EpubBookLoader book,
			KeyHelper settings,
			BookDataStore dataStore) {
		this.helper = helper;
		this.baseUrlProvider = baseUrlProvider;
		this.book = book;
		this.settings = settings;
		this.bookItem = bookItem;
	}

	/**
	 * Parses an XML string and returns a Document object, or null if parsing fails.
	 * Used by the renderer to inspect chapter XHTML
	 * (e.g., detecting SVG elements within a chapter).
	 */
	public static Document parseXml(String xml) {
		Document doc;
		try {
			javax.xml.parsers.DocumentBuilderFactory factory =
					javax.xml.parsers.DocumentBuilderFactory.newInstance();

			// Refuse external entities where the parser supports these switches
			try {
				// Either switch may be unsupported. The exception is swallowed and parsing
				// continues with the factory defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (javax.xml.parsers.ParserConfigurationException ignored) {
			}

			org.xml.sax.InputSource is = new org.xml.sax.InputSource(new StringReader(xml));
			is.setEncoding("utf-8");

			// Any parse error lands in the catch below and yields null. The builders then throw on
			// doc.getElementsByTagName and return "".
			doc = factory.newDocumentBuilder().parse(is);
			doc.getDocumentElement().normalize();
		} catch (Exception ex) {
			doc = null;
		}
		return doc;
	}

	/**
	 * Injects CSS and JavaScript into the <head> of an XHTML document:
	 * - Sets the <base> path
	 * - Injects inline CSS
	 * - Injects inline JavaScript
	 * Then appends the shared fixed-layout scripts and the size reset script.
	 * Used by all page builders to prepare documents for rendering.
	 */
	public String injectIntoHead(String html, String css, String js) {
		// String.replace hits every "</head>", and each insert lands just before it, so the head
		// ends with base, then style, then script. A document without "</head>" gets none of them,
		// only the appended tags.
		try {
			// Add base tag
			html = html.replace(
					"</head>",
					"<base target=\"_top\" href=\"" + baseUrlProvider.getBaseUrl() + "\"></base></head>");

			// Add custom styles
			html = html.replace(
					"</head>",
					"<style type=\"text/css\">" + css + "</style></head>");

			// Add custom scripts
			html = html.replace(
					"</head>",
					"<script type=\"text/javascript\">" + js + "</script></head>");

			// Add shared fixed-layout scripts
			html +=
					"<script type=\"text/javascript\" src=\"file:///android_asset/pagination/moo_fixedlayout.js\"></script>" +
							"<script type=\"text/javascript\" src=\"file:///android_asset/pagination/jquery-1.11.1.min.js\"></script>";

			// Add reset size script
			html += resetSizeScript;

			return ReaderController.expandSelfClosingTags(html);

		} catch (Exception e) {
			e.printStackTrace();
			// On failure, returns the text with whatever replacements already ran.
			return html;
		}
	}

	/**
	 * Reads the raw text content of the chapter at the given spine index,
	 * decrypting it when the book has encryption info for that entry.
	 * Returns an empty string when the file is missing or cannot be read.
	 * Used internally by all page builders to load chapter source
	 * before transformation and injection.
	 */
	public String readChapter(int spineIndex) {
		String bookPath = bookItem.localFilePath;
		String href = book.contentBasePath +
				((MooEpubSpineSource) book.spineSources.get(spineIndex)).href;

		File file = new File(bookPath + "/" + href);

		try {
			if (file.exists()) {
				String fullPath = bookPath + "/" + href;
				String contentBasePath = bookPath + "/";
				// Look up encryption info for this entry
				String entryName = PathUtils.relativePath(new File(fullPath), new File(contentBasePath));
				// The lookup key is the chapter path relative to the book folder, not the absolute
				// path.
				EncryptionInfo info = book.findEncryptedData(entryName);

				// If encrypted, decrypt
				if (info != null) {
					// XOR with true passes the negation of useCache.
					try (InputStream inputStream = ReaderUtils.openEncryptedStream(
							file,
							settings.cachedKey,
							settings.useCache ^ true,
							info.isDeflated())) {

					var outputStream = new java.io.ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;

					while ((len = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}

					byte[] decryptedBytes = outputStream.toByteArray();
					// Decodes with the platform default charset.
					return new String(decryptedBytes);
					}
				} else {
					// Normal text read
					return FileUtils.readText(file, null);
				}

			} else {
				// File does not exist
				Logger2.logFileMissing();
				// The "" makes parseXml return null, so the calling builder ends in its catch and
				// returns "".
				return "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Renders a center-page (or single-page) chapter into HTML by:
	 * 1. Reading the chapter content from the book's storage/decryption layer
	 * 2. Removing BOM characters and parsing the XML for SVG detection
	 * 3. Determining spread behavior from the rendition properties
	 * (page-spread-center or spread-none)
	 * 4. Computing scaling, offsets and dimensions through PageScaleLayout
	 * 5. Injecting CSS (scaled html, transform:scale, overflow rules)
	 * 6. Injecting JavaScript that sizes and positions the parent iframe
	 * 7. Appending the SVG auto-resize script if <svg> elements exist
	 * Returns an empty string on failure.
	 */
	public String buildCenterPage(int spineIndex, int frameId, boolean isPortrait) {
		// Base HTML scripts returned when there is no chapter
		final String defaultCenterPage =
				"<script type=\"text/javascript\" src=\"file:///android_asset/pagination/moo_fixedlayout.js\"></script>" +
						"<script type=\"text/javascript\" src=\"file:///android_asset/pagination/jquery-1.11.1.min.js\"></script>";

		// -1 marks an empty slot. Only the shared scripts are returned, with no document and no
		// injection.
		if (spineIndex == -1)
			return defaultCenterPage;

		try {
			String sourceHtml = readChapter(spineIndex);

			// Removes every U+FEFF, not only a leading one, before XML parsing.
			sourceHtml = sourceHtml.replace("\uFEFF", "");

			Document doc = parseXml(sourceHtml);
			NodeList svgNodes = doc.getElementsByTagName("svg");

			MetaEntry meta = (MetaEntry) book.spineRefs.get(spineIndex);
			// True only when meta.value mentions "rendition:" and also page-spread-center or
			// spread-none.
			boolean logicalSpreadHint = meta.value.contains("rendition:")
					&& (meta.value.contains("page-spread-center") || meta.value.contains("spread-none"));
			// Center pages pass 1 here where side pages pass 2. buildSinglePage also passes 1, but
			// with isPortrait false and the last flag true.
			PageScaleLayout layout = new PageScaleLayout(
					spineIndex, 1, isPortrait, helper, logicalSpreadHint, false);

			// Wrap html in a scaled container using resolved margins/dimensions
			String css =
					"html{margin-left:-" + layout.scaledMarginWidth +
							"px;margin-top:-" + layout.scaledMarginHeight +
							"px;width:" + layout.width +
							"px;height:" + layout.height +
							"px;transform:scale(" + layout.scale + ");" +
							"transform-origin:top left;" +
							"-webkit-transform:scale(" + layout.scale + ");" +
							"-webkit-transform-origin:top left;" +
							"-webkit-touch-callout: none;-webkit-user-select: none;}" +
							// Images scaled to fit and no scrollbars on body
							"img{object-fit: contain;}" +
							"body{overflow:hidden;}";

			// JavaScript notifying the parent iframe with scaled dimensions
			String js =
					"window.parent.document.getElementById(\"iframe-center-" + frameId + "\").style.width = " +
							"\"" + layout.scaledWidth + "\";";

			// Ids must match the parent's "iframe-center-<frameId>" element. If it is missing,
			// getElementById returns null and this script throws inside the page.
			js += "window.parent.document.getElementById(\"iframe-center-" + frameId + "\").style.height = " +
					"\"" + layout.scaledHeight + "\";";

			js += "window.parent.document.getElementById(\"iframe-center-" + frameId + "\").style.top =  " +
					"\"" + layout.offsetY + "\";";

			js += "window.parent.document.getElementById(\"iframe-center-" + frameId + "\").style.left = " +
					"\"" + layout.offsetX + "\";";

			if (svgNodes.getLength() != 0)
				js += svgSizeScript;

			// The sizing code runs as soon as the head script executes. The audio hooks wait for
			// window load.
			sourceHtml = injectIntoHead(sourceHtml, css, audioScript + js);
			return sourceHtml;
		} catch (Exception ex) {
			ex.printStackTrace();
			ex.getMessage();
			Logger2.logRenderError();
			return "";
		}
	}

	/**
	 * Renders a side chapter (left/right) by:
	 * 1. Reading the chapter source and removing BOM characters
	 * 2. Parsing the XML to determine whether SVG elements exist
	 * 3. Using PageScaleLayout to compute scale, margins, offsets and dimensions
	 * 4. Injecting CSS transforms, overflow rules and img scaling
	 * 5. Injecting JavaScript that sizes and positions the iframe
	 * for the given side (0 = left, otherwise right)
	 * 6. Appending the SVG auto-fit script if <svg> elements exist
	 * Returns an empty string on failure.
	 */
	public String buildSidePage(int spineIndex, int side, int frameId, boolean isPortrait) {
		// Core scripts returned when there is no chapter
		final String sideMissingFallback =
				"<script type=\"text/javascript\" src=\"file:///android_asset/pagination/moo_fixedlayout.js\"></script>" +
						"<script type=\"text/javascript\" src=\"file:///android_asset/pagination/jquery-1.11.1.min.js\"></script>";

		if (spineIndex == -1)
			return sideMissingFallback;

		try {
			// Read chapter source with BOM cleanup for consistent parsing
			String sourceHtml = readChapter(spineIndex);
			sourceHtml = sourceHtml.replace("\uFEFF", "");   // Remove invisible BOM characters

			Document doc = parseXml(sourceHtml);
			NodeList svgNodes = doc.getElementsByTagName("svg");

			PageScaleLayout layout = new PageScaleLayout(
					spineIndex, 2, isPortrait, helper);

			// width and height stay unscaled while scale() shrinks the box from its top-left
			// corner. A 1000px width at scale 0.5 draws 500px wide. The negative margins shift the
			// page up and left by the scaled margins.
			String css =
					"html{margin-left:-" + layout.scaledMarginWidth +
							"px;margin-top:-" + layout.scaledMarginHeight +
							"px;width:" + layout.width +
							"px;height:" + layout.height +
							"px;transform:scale(" + layout.scale + ");" +
							"transform-origin:top left;" +
							"-webkit-transform:scale(" + layout.scale + ");" +
							"-webkit-transform-origin:top left;" +
							"-webkit-touch-callout: none;" +
							"-webkit-user-select: none;}" +
							"img{object-fit: contain;}" +
							"body{overflow:hidden;}";

			// Notify the correct iframe about the scaled page size
			String js;
			// The left frame gets width, height, left and top. The right frame gets no left value
			// here.
			if (side == 0) {
				js = "window.parent.document.getElementById(\"iframe-left-" + frameId + "\").style.width = " +
						"\"" + layout.scaledWidth + "\";";

				js += "window.parent.document.getElementById(\"iframe-left-" + frameId + "\").style.height = " +
						"\"" + layout.scaledHeight + "\";";

				// The cast drops any fractional part of offsetX.
				js += "window.parent.document.getElementById(\"iframe-left-" + frameId + "\").style.left = " +
						"\"" + (int) (layout.offsetX) + "\";";


				js += "window.parent.document.getElementById(\"iframe-left-" + frameId + "\").style.top = " +
						"\"" + layout.offsetY + "\";";
			} else {
				js = "window.parent.document.getElementById(\"iframe-right-" + frameId + "\").style.width = " +
						"\"" + layout.scaledWidth + "\";";

				js += "window.parent.document.getElementById(\"iframe-right-" + frameId + "\").style.height = " +
						"\"" + layout.scaledHeight + "\";";

				js += "window.parent.document.getElementById(\"iframe-right-" + frameId + "\").style.top = " +
						"\"" + layout.offsetY + "\";";
			}

			if (svgNodes.getLength() != 0)
				js += svgSizeScript;

			sourceHtml = injectIntoHead(sourceHtml, css, audioScript + js);
			return sourceHtml;

		} catch (Exception ex) {
			ex.getStackTrace();
			Logger2.logRenderError();
			return "";
		}
	}

	/**
	 * Builds a single-page HTML document for fixed-layout EPUBs by cleaning and
	 * parsing the chapter HTML, applying scaled margins, dimensions and transforms,
	 * and appending the SVG auto-fit script when the chapter contains SVG.
	 * Returns an empty string on failure.
	 */
	public String buildSinglePage(int spineIndex) {
		// Fallback scripts returned when there is no chapter
		final String sideMissingFallback =
				"<script type=\"text/javascript\" src=\"file:///android_asset/pagination/moo_fixedlayout.js\"></script>" +
						"<script type=\"text/javascript\" src=\"file:///android_asset/pagination/jquery-1.11.1.min.js\"></script>";

		// If this slot is a placeholder (-1), return default
		if (spineIndex == -1)
			return sideMissingFallback;

		try {
			// Load the chapter contents (zip/encrypted handled internally)
			String sourceHtml = readChapter(spineIndex);

			sourceHtml = sourceHtml.replace("\uFEFF", "");   // Remove invisible BOM chars
			Document doc = parseXml(sourceHtml);
			NodeList svgNodes = doc.getElementsByTagName("svg");

			PageScaleLayout layout = new PageScaleLayout(
					spineIndex, 1, false, helper, false, true);

			// Apply scaled dimensions with a zero translate
			String css =
					"html{margin-left:-" + layout.scaledMarginWidth +
							"px;margin-top:-" + layout.scaledMarginHeight +
							"px;width:" + layout.width +
							"px;height:" + layout.height +
							"px;transform:scale(" + layout.scale + ") " +
							"translate(" + 0 + "px," + 0 + "px);" +
							"transform-origin:top left;" +
							"-webkit-transform:scale(" + layout.scale + ") " +
							"translate(" + 0 + "px," + 0 + "px);" +
							"-webkit-transform-origin:top left;" +
							"-webkit-touch-callout: none;" +
							"-webkit-user-select: none;" +
							"width:" + layout.width + "px;" +
							"height:" + layout.height + "px;}" +
							"img{object-fit: contain;}";

			// JS is empty aside from SVG auto-fit if needed
			String js = "";
			// No iframe sizing script is built here, and body overflow is left as is. The width
			// and height repeated at the end of the html rule match the earlier ones.
			if (svgNodes.getLength() != 0)
				js += svgSizeScript;
			sourceHtml = injectIntoHead(sourceHtml, css, audioScript + js);
			return sourceHtml;
		} catch (Exception e) {
			e.getStackTrace();
			Logger2.logRenderError();
			return "";
		}
	}
}
