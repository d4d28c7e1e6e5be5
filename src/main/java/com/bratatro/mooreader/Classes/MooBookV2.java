/*
 * Holds the basic fields of a book and converts them into a MooBookItem by copying them one to
 * one, with title going into bookTitle.
 */
package com.bratatro.mooreader.Classes;

import java.io.Serializable;

/**
 * 書籍資料結構描述類別
 */
public class MooBookV2 implements Serializable {
    /**
     * 基本
     */
    public String bookId,
                  title,
                  coverUrl,
                  shortDescription,
                  author,
                  publisher,
                  publicationDate;

    public MooBookV2(){ }
    public MooBookV2(String bookId) {
        this.bookId = bookId;
    }

    /**
     * 將 MooBookV2 轉換為使用的模型
     * @return MooBookItem
     */
    public final MooBookItem toBookItem() {
        // Any field left null here replaces the item's empty-string default with null, and every
        // field not copied keeps MooBookItem's default.
        MooBookItem item = new MooBookItem();
        item.bookId = bookId;
        item.author = author;
        item.coverUrl = coverUrl;
        item.bookTitle = title;
        item.publicationDate = publicationDate;
        item.publisher = publisher;
        item.shortDescription = shortDescription;
        return item;
    }
}
