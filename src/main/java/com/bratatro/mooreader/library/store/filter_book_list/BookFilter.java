package com.bratatro.mooreader.library.store.filter_book_list;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The filter a book list opens with: the id it lists by, the name shown as the list's title and the
 * type of the filter ("contributors", "publishers", "subscriptions", "installments", "bundles",
 * "recommendation").
 */
public final class BookFilter implements Parcelable {
    public static final Creator<BookFilter> CREATOR = new Creator<BookFilter>() {
        @Override
        public BookFilter createFromParcel(Parcel in) {
            return new BookFilter(in.readString(), in.readString(), in.readString());
        }

        @Override
        public BookFilter[] newArray(int size) {
            return new BookFilter[size];
        }
    };

    public final String id;
    public final String name;
    public final String type;

    public BookFilter(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
    }
}
