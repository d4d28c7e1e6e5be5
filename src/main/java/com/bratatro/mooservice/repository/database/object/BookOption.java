/*
 * Bundles a book's reader settings: writing mode, font type and reader layout. All three are set
 * at construction and can be changed through setters, and the getters use bare names with no get
 * prefix. toString prints only the writing mode and the font type.
 */
package com.bratatro.mooservice.repository.database.object;

public class BookOption {

    /**
     * The two int settings are stored as given with no range check, so zero or negative values are
     * kept unchanged.
     */
    private int m_writingMode;
    private String m_fontType;
    private int m_readerLayout;

    /**
     * The parameters share the fields' m_ names, so the this. prefix is what directs each value to
     * its field.
     */
    public BookOption(int m_writingMode, String m_fontType, int m_readerLayout) {
        this.m_writingMode = m_writingMode;
        this.m_fontType = m_fontType;
        this.m_readerLayout = m_readerLayout;
    }

    public String fontType() {
        return m_fontType;
    }

    public int readerLayout() {
        return m_readerLayout;
    }

    public void setFontType(String m_fontType) {
        this.m_fontType = m_fontType;
    }

    public void setReaderLayout(int m_readerLayout) {
        this.m_readerLayout = m_readerLayout;
    }

    public void setWritingMode(int m_writingMode) {
        this.m_writingMode = m_writingMode;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("writingMode= ").append(m_writingMode).append(", fontType= ").append(m_fontType).append("\n");

        return sb.toString();
    }

    public int writingMode() {
        return m_writingMode;
    }
}
