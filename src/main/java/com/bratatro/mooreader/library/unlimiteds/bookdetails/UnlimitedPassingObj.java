/*
 * Carries the unlimited-item settings for one book from the activity's intent extras to
 * UnlimitedBookDetailsFragment as a Parcelable argument. writeToParcel writes a fixed order: five
 * strings, four booleans stored as single bytes, then two more strings. CREATOR comes from
 * PassingObjCreator, so the reading side has to consume values in that same order.
 */
package com.bratatro.mooreader.library.unlimiteds.bookdetails;

import widget3.PassingObjCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class UnlimitedPassingObj implements Parcelable {
    public String unlimitedItemId;
    public String unlimitedTitle;
    public String unlimitedTypeId;
    public String favorId;
    public String category;
    public String categoryLabel;
    public String productType;
    public String experienceType;
    public boolean isFavor;
    public boolean allowFavor;
    public boolean isActive;
    public boolean fromLibrary;

    public UnlimitedPassingObj() {
    }

    /**
     * Fields keep their defaults: null strings and false booleans.
     */
    public UnlimitedPassingObj(int ignored) {
    }

    @Override
    public String toString() {
        // unlimitedTitle is not part of this text.
        return "unlimitedItemId: " + unlimitedItemId + "\n" +
                "unlimitedTypeId: " + unlimitedTypeId + "\n" +
                "favorId: " + favorId + "\n" +
                "category: " + category + "\n" +
                "categoryLabel: " + categoryLabel + "\n" +
                "isFavor: " + isFavor + "\n" +
                "allowFavor: " + allowFavor + "\n" +
                "isActive: " + isActive + "\n" +
                "fromLibrary: " + fromLibrary + "\n" +
                "productType: " + productType + "\n" +
                "experienceType: " + experienceType + "\n";
    }

    public static final Creator<UnlimitedPassingObj> CREATOR = new PassingObjCreator(11);

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the creator's read order exactly; a swapped pair would put
        // values into the wrong fields. unlimitedTitle is not among the written values.
        parcel.writeString(this.unlimitedItemId);
        parcel.writeString(this.unlimitedTypeId);
        parcel.writeString(this.favorId);
        parcel.writeString(this.category);
        parcel.writeString(this.categoryLabel);
        // Each flag is stored as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (this.isFavor ? 1 : 0));
        parcel.writeByte((byte) (this.allowFavor ? 1 : 0));
        parcel.writeByte((byte) (this.isActive ? 1 : 0));
        parcel.writeByte((byte) (this.fromLibrary ? 1 : 0));
        parcel.writeString(this.productType);
        parcel.writeString(this.experienceType);
    }

}
