package app.library.popup;

import app.bookshelf3.TagFragment;
import app.book.model.TagItemViewModel;

/**
 * What the tag editor popup acts on: the tag shelf it was opened from and the tag's item.
 */
public final class TagEditorTarget {
    public final TagFragment fragment;
    public final TagItemViewModel item;

    public TagEditorTarget(TagFragment fragment, TagItemViewModel item) {
        this.fragment = fragment;
        this.item = item;
    }
}
