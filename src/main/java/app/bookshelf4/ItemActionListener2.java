/*
 * SelectionFilter for dashboard book items in which both types behave identically: isChecked runs
 * the host's checks and may call toggleDownload with false, and isSelectable rejects every item.
 */
package app.bookshelf4;

import app.book.model.BookItemViewModel;
import app.bookshelf6.SelectionFilter;

public final class ItemActionListener2 implements SelectionFilter {
    public final int type;
    public final DashboardFragment host;

    public ItemActionListener2(DashboardFragment host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final boolean isChecked(BookItemViewModel item) {
        switch (this.type) {
            case 0: {
                DashboardFragment dashboard = this.host;
                // toggleDownload(item, false) runs only when both confirmBookAction and
                // showLoanedWarning return false; the method returns false regardless, so no item
                // ever reports checked.
                if (!dashboard.confirmBookAction(item) && !dashboard.showLoanedWarning(item)) {
                    dashboard.viewModel2.toggleDownload(item, false);
                }
                return false;
            }
            default: {
                DashboardFragment dashboard = this.host;
                if (!dashboard.confirmBookAction(item) && !dashboard.showLoanedWarning(item)) {
                    dashboard.viewModel2.toggleDownload(item, false);
                }
                return false;
            }
        }
    }

    @Override
    public final boolean isSelectable(BookItemViewModel item) {
        switch (this.type) {
            case 0:
                return false;
            default:
                return false;
        }
    }
}
