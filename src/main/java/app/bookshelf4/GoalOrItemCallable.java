/*
 * Runs one of two small tasks as a Callable, and mode picks which. Mode 0 stores value as the
 * daily reading goal through the repository's goals DAO. Any other mode refreshes the owned flag
 * of the page item at index value in a BookshelfViewModel. What target and value mean depends on
 * mode.
 */
package app.bookshelf4;

import com.bratatro.mooservice.model.MooDailyReadingGoal;

import app.bookshelf5.BookshelfViewModel;
import app.book.model.BookDetails;
import app.data.UserDataDao;
import app.support.ReaderUtils;

import java.util.concurrent.Callable;

public final class GoalOrItemCallable implements Callable {
    public final int value;
    public final Object target;
    // Selects which task this instance performs
    public final int mode;

    public GoalOrItemCallable(int value, Object target, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                UserDataDao userDataDao = ((DashboardRepository) this.target).dataManager.goals;
                MooDailyReadingGoal dailyGoal = userDataDao.getDailyGoal();
                // An existing goal is updated in place; if there is none, a new one is created
                // with value as the goal, 0 as its second field and the current GMT ISO time.
                if (dailyGoal != null) {
                    dailyGoal.setGoal(this.value);
                    userDataDao.replaceDailyGoal(dailyGoal);
                } else {
                    userDataDao.replaceDailyGoal(new MooDailyReadingGoal(Integer.valueOf(this.value), 0, ReaderUtils.getNowGmtIso()));
                }
                return Boolean.TRUE;
            default:
                BookshelfViewModel bookshelfViewModel = (BookshelfViewModel) this.target;
                BookDetails bookDetails = (BookDetails) bookshelfViewModel.pageItems.get(this.value);
                bookDetails.isOwned = bookshelfViewModel.repository.hasLocalBook(bookDetails.bookId);
                return Integer.valueOf(this.value);
        }
    }
}
