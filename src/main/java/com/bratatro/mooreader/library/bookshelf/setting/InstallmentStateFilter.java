/*
 * Enumerates installment-state filter choices, codes 0 to 2, with ALL as the BookshelfSetting
 * default.
 */
package com.bratatro.mooreader.library.bookshelf.setting;

public enum InstallmentStateFilter {
    ALL(0),
    ONGOING(1),
    FINISHED(2);

    public final int code;

    InstallmentStateFilter(int code) {
        this.code = code;
    }
}
