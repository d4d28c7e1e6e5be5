/*
 * Builds the reader's page HTML with PaginationTask and PageHtmlTask against a Robolectric
 * ReaderActivity, then opens every asset path the HTML names. The reader helper wires a
 * ReaderController with a book loader, settings, a ReaderValue whose layout and font the test
 * picks, and fixed page widths. assertAssetsExist scans the HTML and opens each match, so a
 * missing file ends the test with an exception rather than a failed assertion.
 */
package app.pagination;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;

import app.reader.ReadingProgress;

import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.ReaderValue;
import com.bratatro.mooservice.epub.SpineItemMap;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reader's pages (PaginationTask, PageHtmlTask) name scripts, styles, templates and fonts that the assets hold. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageHtmlAssetsTest {
    /**
     * The captured path runs up to the first double quote, single quote or closing parenthesis, so
     * it matches quoted src or href attributes and unquoted url() references in CSS alike.
     */
    private static final Pattern ASSET = Pattern.compile("file:///android_asset/([^\"')]+)");

    @Test
    public void reflowablePageNamesScriptsAndFontCssThatExist() throws Exception {
        ReaderController reader = reader(0, "kai");
        String html = new PaginationTask(reader, 0, new ReadingProgress(new SpineItemMap(), new ArrayList(), 0, 0))
                .buildPageHtml(0, "<html><head><title>t</title></head><body><p>One</p></body></html>");
        assertNotNull(html);
        AssetManager assets = reader.readerActivity.getAssets();
        // At least ten asset references, so a page that loses most of its script and style
        // includes fails here.
        int named = assertAssetsExist(assets, html, "");
        assertTrue(named >= 10);
        // The font stylesheet's own url() names a font in fonts/.
        String css = new String(assets.open("fonts/fonts_css/kai.css").readAllBytes(), "UTF-8");
        // The first url("../x") in kai.css is taken; the ../ climbs out of fonts_css, so the file
        // is opened as fonts/x.
        Matcher m = Pattern.compile("url\\(\"\\.\\./([^\"]+)\"\\)").matcher(css);
        assertTrue(m.find());
        assets.open("fonts/" + m.group(1)).close();
    }

    @Test
    public void fixedLayoutTemplatesParseForEveryLayoutAndPainter() throws Exception {
        // Layouts 0, 1 and 2 each build a fixed-layout page; only layouts 0 and 1 also build a
        // painter page and must hold the centred iframe.
        for (int layout = 0; layout <= 2; layout++) {
            ReaderController reader = reader(layout, "ming");
            // doInBackground is called directly on the test thread, here with spine index 0; the
            // painter call, built with true, is given no arguments.
            String page = (String) new PageHtmlTask(reader, null, false).doInBackground(new Object[]{0});
            assertNotNull("layout " + layout, page);
            assertTrue(page.contains("fixed-book-frame"));
            // Written as HTML: scripts stay raw (the scroll layout's loop reads "index<=").
            assertTrue(layout < 2 || page.contains(";index<="));
            assertAssetsExist(reader.readerActivity.getAssets(), page, "layout " + layout);
            if (layout < 2) {
                assertTrue(page.contains("iframe-center-0"));
                String painter = (String) new PageHtmlTask(reader, null, true).doInBackground(new Object[0]);
                assertNotNull("painter " + layout, painter);
                assertTrue(painter.contains("mooGraffito.js"));
            }
        }
    }

    private static ReaderController reader(int layout, String font) {
        ReaderController reader = new ReaderController();
        // get() returns the activity without driving its lifecycle; only its assets and context
        // are used.
        reader.readerActivity = Robolectric.buildActivity(ReaderActivity.class).get();
        reader.bookData = new EpubBookLoader(null, null, null);
        reader.readerValue = new ReaderValue("0", "horizontal", "page", font, "reflowable", "auto", 0, 100, false);
        reader.readerValue.setReaderLayout(layout);
        reader.settings = new app.settings.ReaderSettings(reader.readerActivity);
        reader.pageWidths = new int[]{40, 60, 80};
        return reader;
    }

    /**
     * Each match is opened and closed at once; AssetManager.open throws for a path the assets
     * lack. The count returned lets the caller require a minimum.
     */
    private static int assertAssetsExist(AssetManager assets, String html, String what) throws Exception {
        Matcher m = ASSET.matcher(html);
        int n = 0;
        while (m.find()) {
            assets.open(m.group(1)).close();
            n++;
        }
        return n;
    }
}
