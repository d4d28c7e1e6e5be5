/*
 * Maps contributor role codes to display labels. BY_CODE looks up a constant by its code:
 * BY_CODE.get("B06") gives Translator, and a code not listed gives null.
 */
package com.bratatro.mooreader.ui.viewModels;

import java.util.HashMap;

public enum CommonContributors {
    Author ("A01", "作者"),
    Cooperation ("A02", "合作"),
    Producer ("A09", "製作者"),
    Painter ("A07", "繪畫者"),
    Designer ("A11", "設計者"),
    Illustration ("A12", "插畫"),
    Photography ("A13", "攝影"),
    TextWriting ("A14", "文字撰寫"),
    ForewordWriting ("A23", "前言撰寫"),
    BookIntroduction ("A24", "書介"),
    Comment ("A25", "注釋"),
    OriginalAuthor ("A38", "原文作者"),
    Coloring ("A40", "著色"),
    Editor ("B01", "編輯"),
    Review ("B02", "審訂"),
    Rewriter ("B05", "改寫者"),
    Translator ("B06", "譯者"),
    ChiefEditor ("B11", "主編"),
    LeadEditor ("B21", "總編輯"),
    CopyEditor ("B24", "文學編輯"),
    Compiler ("C01", "編譯者"),
    Others("Z99", "其他"),
    /**
     * Shares its label with Others but has the code none, so both codes resolve.
     */
    _Others("none", "其他");

    public final static HashMap<String, CommonContributors> BY_CODE = new HashMap<>();

    static {
        // An enum constructor cannot use this static map, so it is filled here once all constants
        // exist; since every code is unique, no entry overwrites another.
        for (CommonContributors v : values()) {
            BY_CODE.put(v.code, v);
        }
    }

    CommonContributors(String code, String value){
        this.code = code;
        this.label = value;
    }

    public final String code;
    public final String label;
}
