/*
 * Forwards a book picked in a records list to the records activity so that the activity can open
 * it. The listener keeps the activity and an int kind. onBookSelected hands the book to openBook
 * whatever the kind is, so both branches end in the same call on the same activity.
 */
package app.records;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity;

public final class BookSelectListener implements RecordBookListener {
    public final int kind;

    public final MyRecordsActivity recordsActivity;

    public BookSelectListener(MyRecordsActivity myRecordsActivity, int i) {
        this.kind = i;
        this.recordsActivity = myRecordsActivity;
    }

    @Override
    public final void onBookSelected(MooBookItem book) {
        LibraryBaseActivity activity;
        switch (this.kind) {
            case 0:
                MyRecordsActivity myRecordsActivity = this.recordsActivity;
                int i = MyRecordsActivity.defaultPage;
                activity = myRecordsActivity;
                break;
            default:
                MyRecordsActivity myRecordsActivity2 = this.recordsActivity;
                int i2 = MyRecordsActivity.defaultPage;
                activity = myRecordsActivity2;
                break;
        }
        activity.openBook(book);
    }
}
