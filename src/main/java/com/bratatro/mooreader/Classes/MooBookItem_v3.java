package com.bratatro.mooreader.Classes;

import com.bratatro.mooservice.data.ProductCategory;

import java.io.Serializable;

// 開書用的書籍資料 (BookDetails.toMooBookItem)
// Book data handed to the reader or the audiobook player when a book is opened
public class MooBookItem_v3 implements Serializable {
    public String id = "",
                  title = "",
                  author = "",
                  publisher = "",
                  coverUrl = "",
                  publishedAt = "",
                  description = "",
                  mainCategory = "",
                  fullCategories = "",
                  unitType,
                  language;
    public long unitCount;
    public boolean allowTts = true;
    public ProductCategory productType = ProductCategory.None;

    public final boolean isAudiobook() {
        return productType == ProductCategory.AudioBook;
    }
}
