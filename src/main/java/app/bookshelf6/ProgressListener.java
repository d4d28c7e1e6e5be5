/*
 * Callbacks for a tag item's progress: one when it is updated and one when it is saved.
 */
package app.bookshelf6;

import app.book.model.TagItemViewModel;

public interface ProgressListener {
    void onProgressUpdated(TagItemViewModel model);

    void onProgressSaved(TagItemViewModel model);
}
