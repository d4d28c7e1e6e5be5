package app.content;

import com.bratatro.mooreader.appwidget.readingrecord.ReadingRecordDTO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The month grid behind the records date pickers: calendar holds the first day of the chosen month,
 * and the day lists start with one blank cell per weekday before day 1, then one cell per day
 * ("01" to "31"), none completed.
 */
public final class ContentBinding {
    public final int kind;
    public Object calendar;

    public ContentBinding(int kind) {
        this.kind = kind;
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.DAY_OF_MONTH, 1);
        this.calendar = instance;
    }

    /**
     * month runs from 1 to 12.
     */
    public final void update(int year, int month) {
        ((Calendar) this.calendar).set(year, month - 1, 1);
    }

    public final void selectMonth(int year, int month) {
        update(year, month);
    }

    public final ArrayList buildDays() {
        Calendar month = (Calendar) this.calendar;
        ArrayList days = new ArrayList();
        for (int i = 0; i < month.get(Calendar.DAY_OF_WEEK) - 1; i++) {
            days.add(new ReadingRecordDTO("", false));
        }
        DecimalFormat format = new DecimalFormat("00");
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            days.add(new ReadingRecordDTO(format.format(day), false));
        }
        return days;
    }

    public final ArrayList monthDays() {
        return buildDays();
    }
}
