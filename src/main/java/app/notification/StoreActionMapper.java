/*
 * Builds a store page description from an action cell. The cell's title and image are copied,
 * highlighted starts false, and the target picks the page. A "book" target gives a books page
 * titled with the book id. "books" gives a campaign using the cell title as category and the
 * related link. "webpage" gives the related link with tracking parameters added. Any other target
 * leaves the page's fields unset.
 */
package app.notification;

import com.bratatro.mooreader.Classes.Store.StorePage;
import com.bratatro.mooservice.model.v3.BratatroActionCell;

import errors.ErrorReporter;

public final class StoreActionMapper {
    public StorePage page;
    public Boolean highlighted;
    public String title;
    public String imageUrl;

    public static StoreActionMapper fromActionCell(BratatroActionCell cell)
    {
        StoreActionMapper mapper = new StoreActionMapper();
        mapper.highlighted = Boolean.FALSE;
        mapper.title = cell.title();
        mapper.imageUrl = cell.image();
        mapper.page = new StorePage();
        String target = cell.target();
        switch (target)
        {
            case "book":
                mapper.page.pageType = "books";
                mapper.page.pageTitle = cell.book().id();
                break;
            case "books":
                mapper.page.categoryId = cell.title();
                mapper.page.pageType = "campaign";
                mapper.page.pageTitle = cell.bookLinks().getRelated().getHref();
                break;
            case "webpage":
                mapper.page.pageType = "webpage";
                String href = cell.webpageLinks().getRelated().getHref();
                // The separator passed is "&" when href already contains "?" and "?" otherwise;
                // for example, a link ending in p?a=1 gets "&".
                String suffix = ErrorReporter.appendAndBuild(ErrorReporter.newBuilder(href), href.contains("?") ? "&" : "?", "utm_source=APP&utm_medium=Android");
                mapper.page.pageTitle = suffix;
                break;
            default:
        }
        return mapper;
    }
}
