/*
 * Handles the OK button of a tag dialog by creating or renaming a bookshelf tag from the EditText
 * text. It hides the keyboard and rejects an empty name. Mode 0 then posts a new tag; any other
 * mode patches the tag with tagId. Both requests run through the BookshelfViewModel's tag
 * repository and report start, result and error as ViewModelEventConsumer events. An offline
 * repository instead sets a network-error Resource on the view model's state.
 */
package com.bratatro.mooreader.library;

import android.content.DialogInterface;
import android.widget.EditText;

import app.bookshelf3.BookshelfViewModel;
import app.bookshelf3.ViewModelEventConsumer;
import app.library.ApiResultMapper;
import app.library.LibraryTagRepository;
import app.library.TagResponseMapper;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.v3.BratatroTag;
import app.library.ViewClickListener;
import logging.Logger2;
import resource.Resource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class TagSaveListener implements DialogInterface.OnClickListener {
    public final LibraryActivity activity;
    public final EditText input;
    public final int mode;
    /**
     * The id of the tag to rename; it is read only when mode is not 0.
     */
    public final String tagId;

    public TagSaveListener(LibraryActivity libraryActivity, EditText editText, int i, String str) {
        this.activity = libraryActivity;
        this.input = editText;
        this.mode = i;
        this.tagId = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = LibraryActivity.DEFAULT_INDEX;
        EditText editText = this.input;
        ViewClickListener.hideKeyboard(editText);
        String tagName = editText.getText().toString();
        // Only an exactly empty string is rejected; a name made only of spaces passes.
        boolean isEmpty = tagName.isEmpty();
        LibraryActivity libraryActivity = this.activity;
        if (isEmpty) {
            libraryActivity.showMessage(libraryActivity.getString(R.string.msg_tag_required));
            return;
        }
        if (this.mode == 0) {
            BookshelfViewModel bookshelfViewModel = libraryActivity.bookshelfViewModel;
            // An offline create returns early, so navigator.contextProvider is left unchanged.
            if (!bookshelfViewModel.repository.isOnline()) {
                bookshelfViewModel.state.setValue(Resource.networkError());
                return;
            }
            LibraryTagRepository libraryTagRepository = bookshelfViewModel.settings;
            libraryTagRepository.getClass();
            BratatroTag bratatroTag = new BratatroTag();
            bratatroTag.setName(tagName);
            // TagResponseMapper 1 maps the response on the IO thread. Event 3 fires when the
            // request is subscribed, event 4 receives the mapped result on the main thread, and
            // event 5 receives any error.
            libraryTagRepository.client2.getMooService().getApi().postTag(bratatroTag).map(new TagResponseMapper(libraryTagRepository, 1)).subscribeOn(Schedulers.io()).doOnSubscribe(new ViewModelEventConsumer(bookshelfViewModel, 3)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ViewModelEventConsumer(bookshelfViewModel, 4), new ViewModelEventConsumer(bookshelfViewModel, 5));
            return;
        }
        BookshelfViewModel bookshelfViewModel2 = libraryActivity.bookshelfViewModel;
        bookshelfViewModel2.getClass();
        Logger2.info();
        // Unlike create, an offline rename does not return early; it still stores the new name
        // below.
        if (!bookshelfViewModel2.repository.isOnline()) {
            bookshelfViewModel2.state.setValue(Resource.networkError());
        } else {
            BratatroTag bratatroTag2 = new BratatroTag(tagId);
            bratatroTag2.setName(tagName);
            LibraryTagRepository libraryTagRepository2 = bookshelfViewModel2.settings;
            // Same pipeline as create, with ApiResultMapper mapping the result and events 6, 7 and
            // 8 for start, result and error.
            libraryTagRepository2.client2.getMooService().getApi().patchTag(bratatroTag2.id(), bratatroTag2).map(new ApiResultMapper(0, libraryTagRepository2, bratatroTag2)).subscribeOn(Schedulers.io()).doOnSubscribe(new ViewModelEventConsumer(bookshelfViewModel2, 6)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ViewModelEventConsumer(bookshelfViewModel2, 7), new ViewModelEventConsumer(bookshelfViewModel2, 8));
        }
        // Only the rename path reaches this line. LibraryStateHandler.onChanged later reads this
        // name to retitle the tagged-books screen after a successful update.
        libraryActivity.navigator.contextProvider = tagName;
    }
}
