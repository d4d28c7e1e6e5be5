/*
 * Holds a user's reader display preferences: layout, font size, line height and theme. The fields
 * are public and are also reachable through getters named after them and conventional setters.
 * toString prints all four settings on one line.
 */
package com.bratatro.mooservice.repository.database.object;

public class UserOption {

    /**
     * Because the fields are public, the setters are not the only way to change them. No range is
     * checked, so any int, including zero or a negative, is kept as given.
     */
    public int m_readerLayout;
    public int m_readerFontSize;
    public int m_readerLineHeight;
    public String m_theme;

    /**
     * The parameters follow field order: layout, font size, line height, then theme. The first
     * three are all ints, so the compiler cannot catch two of them being swapped.
     */
    public UserOption(int m_readerLayout, int m_readerFontSize, int m_readerLineHeight, String m_theme) {
        this.m_readerLayout = m_readerLayout;
        this.m_readerFontSize = m_readerFontSize;
        this.m_readerLineHeight = m_readerLineHeight;
        this.m_theme = m_theme;
    }

    public int readerFontSize() {
        return m_readerFontSize;
    }

    public int readerLayout() {
        return m_readerLayout;
    }

    public int readerLineHeight() {
        return m_readerLineHeight;
    }

    public void setReaderFontSize(int m_readerFontSize) {
        this.m_readerFontSize = m_readerFontSize;
    }

    public void setReaderLayout(int m_readerLayout) {
        this.m_readerLayout = m_readerLayout;
    }

    public void setReaderLineHeight(int m_readerLineHeight) {
        this.m_readerLineHeight = m_readerLineHeight;
    }

    public void setTheme(String m_theme) {
        this.m_theme = m_theme;
    }

    public String theme() {
        return m_theme;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        // Trace: new UserOption(1, 16, 24, "dark") prints "layout= 1, fontSize= 16, lineHeight=
        // 24,theme= dark" followed by a newline.
        sb.append("layout= ").append(m_readerLayout).append(", fontSize= ").append(m_readerFontSize).append(", lineHeight= ").append(m_readerLineHeight).append(",theme= ").append(m_theme).append("\n");

        return sb.toString();
    }
}
