package com.bratatro.mooreader.Classes.EInkReader;

/**
 * One entry of the reader's font list: the name shown to the reader and the font type value
 * (Reading.FontType) that the settings store.
 */
public class FontTypePair {
    public String name;
    public String type;
}
