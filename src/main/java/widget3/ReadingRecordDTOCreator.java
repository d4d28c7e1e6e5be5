package widget3;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratatro.mooreader.appwidget.readingrecord.ReadingRecordDTO;

/**
 * Parcel creator of ReadingRecordDTO (kind 0, the only one built): reads the date, then the
 * completed byte, in the order writeToParcel wrote them.
 */
public final class ReadingRecordDTOCreator implements Parcelable.Creator<ReadingRecordDTO> {
    public final int kind;

    public ReadingRecordDTOCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public ReadingRecordDTO createFromParcel(Parcel in) {
        ReadingRecordDTO dto = new ReadingRecordDTO();
        dto.date = in.readString();
        dto.completed = in.readByte() != 0;
        return dto;
    }

    @Override
    public ReadingRecordDTO[] newArray(int size) {
        return new ReadingRecordDTO[size];
    }
}
