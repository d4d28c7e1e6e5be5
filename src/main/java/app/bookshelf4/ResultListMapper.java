/*
 * Maps a book list into the shared BookshelfData given at construction. markUpdatableBooks flags
 * the books, then they are written into its books field and that same object is returned. Mode 0
 * takes the list directly, while any other mode takes a Resource and unwraps its data first.
 */
package app.bookshelf4;

import com.bratatro.mooreader.rest.Status;

import app.book.model.BookItemViewModel;
import resource.Resource;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.Objects;

public final class ResultListMapper implements Function {
    public final BookshelfData adapter;
    public final DashboardRepository repository;
    // Selects which mapping this instance performs
    public final int mode;

    public ResultListMapper(DashboardRepository dashboardRepository, BookshelfData campaign, int mode) {
        this.mode = mode;
        this.repository = dashboardRepository;
        this.adapter = campaign;
    }

    @Override
    public final Object apply(Object input) throws Exception {
        BookshelfData campaign;
        switch (this.mode) {
            case 0:
                List list = (List) input;
                this.repository.markUpdatableBooks(list);
                campaign = this.adapter;
                campaign.books = list;
                break;
            default:
                Resource<List<BookItemViewModel>> resource = (Resource) input;
                this.repository.getClass();
                // A resource that is not SUCCESS throws and becomes an RxJava error, so
                // adapter.books keeps its previous list; requireNonNull below likewise rejects a
                // success with null data.
                if (!resource.status.equals(Status.SUCCESS)) {
                    throw new Exception("Data is null");
                }
                List<BookItemViewModel> list2 = (List) resource.data;
                Objects.requireNonNull(list2);
                List<BookItemViewModel> list3 = list2;
                this.repository.markUpdatableBooks(list2);
                campaign = this.adapter;
                campaign.books = list3;
                break;
        }
        return campaign;
    }
}
