/*
 * Two static lookup tables between short language codes and their Chinese display names, filled
 * once when the class loads. Each pair is entered in both maps, so a code can be turned into a
 * name and back.
 */
package com.bratatro.internal.libs.onix;

import java.util.HashMap;

public abstract class LanguageType {

    public static final HashMap namesByCode;
    public static final HashMap codesByName;

    static {
        namesByCode = new HashMap<String, String>() {
            {
                this.put("chi", "繁體中文");
                this.put("chn", "簡體中文");
                this.put("eng", "英文");
                this.put("jpn", "日文");
                this.put("fre", "法語");
            }
        };
        // Must stay the exact inverse of namesByCode: a language added to only one map breaks the
        // round trip, for example codesByName.get(namesByCode.get("eng")) returning "eng".
        codesByName = new HashMap<String, String>() {
            {
                this.put("繁體中文", "chi");
                this.put("簡體中文", "chn");
                this.put("英文", "eng");
                this.put("日文", "jpn");
                this.put("法語", "fre");
            }
        };
    }
}
