package com.google.android.gms.internal.measurement;

/**
 * Not a measurement class: an app holder that only shares the obfuscated package. Kind 14 is the tag
 * editor's listener (TagPresenter): c holds the TagFragment and b the TagItemViewModel the popup
 * acts on; TagEditorClickListener reads both back.
 */
public final class TagEditorHolder {
    public final Object c;
    public final Object b;
    public final int kind;
    public final boolean flag;

    public TagEditorHolder(Object c, Object b, int kind, boolean flag) {
        this.c = c;
        this.b = b;
        this.kind = kind;
        this.flag = flag;
    }
}
