package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.appwidget.readingrecord.ReadingRecordDTO;

import java.util.ArrayList;
import java.util.Calendar;

// Shared holder of view references; each constructor fills it from a different layout. Kind 22
// is the month model of the date pickers' day grids.
public final class ContentBinding {
    public final ViewGroup root;
    /**
     * Kind 5 (subscription menu popup): item is the menu row and toggle the downloads switch.
     * Kind 2 (password security screen): image is the back icon and container the row.
     */
    public Object item;
    public Object toggle;
    public Object image;
    public Object container;
    /**
     * Review edit dialog: input is the content field and titleInput the title field.
     */
    public Object input;
    public Object titleInput;
    public Object confirmText;
    public Object cancelText;
    public Object titleText;
    /**
     * Tab item (kind 7): first is the active dot and second the label.
     */
    public Object first;
    public Object second;
    /**
     * Navigation bar item (kind 9): the icon and its label.
     */
    public Object imageView;
    public Object textView;
    /**
     * Reader feedback dialog: the quoted locator text above the input.
     */
    public Object locatorText;
    /**
     * Kind 22: the month shown, on its first day.
     */
    public Object calendar;

    public ContentBinding(ViewGroup root, View first, View second, int kind) {
        this.root = root;
        switch (kind) {
            case 2:
                this.image = first;
                this.container = second;
                return;
            default:
                this.item = first;
                this.toggle = second;
        }
    }

    public ContentBinding(int kind, Object first, Object second) {
        this.root = null;
        switch (kind) {
            case 9:
                this.imageView = first;
                this.textView = second;
                return;
            default:
                this.first = first;
                this.second = second;
        }
    }

    public ContentBinding(int kind) {
        this.root = null;
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        this.calendar = month;
    }

    public ContentBinding(RelativeLayout root, TextView locatorText, EditText input, TextView cancelText, TextView confirmText) {
        this.root = root;
        this.locatorText = locatorText;
        this.input = input;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    public static ContentBinding bind(View view) {
        return new ContentBinding((ViewGroup) view, null, null, 0);
    }

    // Kind 22: shows the given month (1-12) of the given year.
    public final void update(int year, int month) {
        Calendar calendar = (Calendar) this.calendar;
        calendar.clear();
        calendar.set(year, month - 1, 1);
    }

    public final void selectMonth(int year, int month) {
        update(year, month);
    }

    // Kind 22: the grid cells of the month, a blank cell for each weekday before the 1st, then
    // one cell per day, two digits as a goal record's day ("07"), so the "year/month/day" tags the
    // grid gives compare in order as text (DateRangeDialog.isRangeValid).
    public final ArrayList buildDays() {
        Calendar calendar = (Calendar) this.calendar;
        ArrayList days = new ArrayList();
        int blanks = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blanks; i++) {
            days.add(new ReadingRecordDTO("", false));
        }
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= count; day++) {
            days.add(new ReadingRecordDTO(String.format("%02d", day), false));
        }
        return days;
    }

    public final ArrayList monthDays() {
        return buildDays();
    }

    public ContentBinding(RelativeLayout root, EditText input, EditText titleInput, TextView confirmText, TextView cancelText, TextView titleText) {
        this.root = root;
        this.input = input;
        this.titleInput = titleInput;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.titleText = titleText;
    }
}
