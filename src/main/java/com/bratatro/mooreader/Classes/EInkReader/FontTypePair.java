package com.bratatro.mooreader.Classes.EInkReader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the reader's font list: the name shown to the reader and the font type value
 * (Reading.FontType) that the settings store. The list goes to the font picker as a Parcelable
 * ArrayList argument.
 */
public class FontTypePair implements Parcelable {
    public String name;
    public String type;

    public static final Creator<FontTypePair> CREATOR = new Creator<FontTypePair>() {
        @Override
        public FontTypePair createFromParcel(Parcel in) {
            FontTypePair pair = new FontTypePair();
            pair.name = in.readString();
            pair.type = in.readString();
            return pair;
        }

        @Override
        public FontTypePair[] newArray(int size) {
            return new FontTypePair[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
    }
}
