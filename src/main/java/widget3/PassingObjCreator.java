package widget3;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedPassingObj;

/**
 * UnlimitedPassingObj's Parcelable.Creator: reads five strings, four booleans and two strings, the
 * order UnlimitedPassingObj.writeToParcel writes them in. The kind is the one the CREATOR passes
 * (11); it selects nothing else.
 */
public final class PassingObjCreator implements Parcelable.Creator<UnlimitedPassingObj> {

    public final int kind;

    public PassingObjCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public UnlimitedPassingObj createFromParcel(Parcel in) {
        UnlimitedPassingObj obj = new UnlimitedPassingObj();
        obj.unlimitedItemId = in.readString();
        obj.unlimitedTypeId = in.readString();
        obj.favorId = in.readString();
        obj.category = in.readString();
        obj.categoryLabel = in.readString();
        obj.isFavor = in.readByte() != 0;
        obj.allowFavor = in.readByte() != 0;
        obj.isActive = in.readByte() != 0;
        obj.fromLibrary = in.readByte() != 0;
        obj.productType = in.readString();
        obj.experienceType = in.readString();
        return obj;
    }

    @Override
    public UnlimitedPassingObj[] newArray(int size) {
        return new UnlimitedPassingObj[size];
    }
}
