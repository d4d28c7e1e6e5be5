/*
 * Parcelable value pairing a date string with a completed flag; writeToParcel flattens it and the
 * shared CREATOR rebuilds it, so both must agree on field order.
 */
package com.bratatro.mooreader.appwidget.readingrecord;

import widget3.ReadingRecordDTOCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadingRecordDTO implements Parcelable {

    public static final Creator<ReadingRecordDTO> CREATOR = new ReadingRecordDTOCreator(0);

    public String date;
    public boolean completed;

    public ReadingRecordDTO() {

    }

    public ReadingRecordDTO(String aDate, boolean isCompleted) {
        date = aDate;
        completed = isCompleted;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ReadingRecordDTO{"
                + "date='" + date + '\''
                + ", isCompleted=" + completed
                + '}';
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        // Written as one byte after the date, 1 for true and 0 for false, so a reader must take
        // the string first and then this byte.
        dest.writeByte((byte) (completed ? 1 : 0));
    }

}
