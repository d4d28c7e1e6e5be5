/*
 * Turns campaign shelf items into Rx streams that load each item's books on the io scheduler,
 * choosing the book source by course type. The list mode reuses a mode-0 mapper for each element
 * and gathers the results back into one list.
 */
package app.bookshelf4;

import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooservice.data.CourseType;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.background.MultiTaskCallable;
import logging.Logger2;

/**
 * Mode 0 maps one BookshelfData to an Observable that fills in its books. Any other mode maps
 * a List of them to one Observable of the filled list.
 */
public final class ShelfItemMapper implements Function {
    public final DashboardRepository repository;
    public final BookshelfSetting setting;
    public final int mode;

    public ShelfItemMapper(DashboardRepository repo, BookshelfSetting setting, int mode) {
        this.mode = mode;
        this.repository = repo;
        this.setting = setting;
    }

    @Override
    public final java.lang.Object apply(Object item) {
        Observable o;
        switch (this.mode) {
            case 0:
                BookshelfData adapter = (BookshelfData) item;
                DashboardRepository repository = this.repository;
                BookshelfSetting currentSetting = this.setting;
                // SET courses load books for their own libraryItemIds; every other course type
                // takes its books from loadBooks with a count of 20 and ignores libraryItemIds.
                if (adapter.courseType.equals(CourseType.SET)) {
                    String libraryItemIds = adapter.libraryItemIds;
                    Observable books = Observable.fromCallable(new MultiTaskCallable(repository, currentSetting, libraryItemIds, 1));
                    Scheduler ioScheduler = Schedulers.io();
                    // subscribeOn moves the callable's work to the io scheduler, and the
                    // ResultListMapper modes differ between branches, 0 for SET and 1 otherwise.
                    books = books.subscribeOn(ioScheduler);
                    ResultListMapper mapper = new ResultListMapper(repository, adapter, 0);
                    o = books.map(mapper);
                } else {
                    Logger2.debug();
                    Observable books = repository.loadBooks(20, false, true);
                    ApiResponseMapper loader = new ApiResponseMapper(repository, 1);
                    books = books.map(loader);
                    Scheduler ioScheduler = Schedulers.io();
                    books = books.subscribeOn(ioScheduler);
                    ResultListMapper mapper = new ResultListMapper(repository, adapter, 1);
                    o = books.map(mapper);
                }
                break;
            default:
                List list = (List) item;
                DashboardRepository r = this.repository;
                // concatMapEager subscribes to all inner streams at once, so loads may overlap,
                // but it emits their results in input order, so the collected list keeps the order
                // of the input list.
                o = Observable.fromIterable(list).concatMapEager(new ShelfItemMapper(r, this.setting, 0)).toList().toObservable();
                break;
        }

        return o;
    }
}
