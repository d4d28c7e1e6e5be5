/*
 * Handles the edit-profile buttons by integer code: 0 saves, 1 asks before leaving, 2 opens the
 * system image picker, 3 opens a login page in a browser, and any other code clears the alias
 * field. Codes 0 to 3 first take focus off the alias input. A save sends the current alias and
 * imageData to a background call and reports progress through the view model's listStatus, which
 * the fragment observes.
 */
package app.profile;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import app.background.ActionClickListener;
import app.borrow.BookActionCallable;
import app.borrow.MuseumBorrowViewModel;
import app.borrow.ResultConsumer;
import resource.Resource;
import logging.Logger2;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class EditProfileClickListener implements View.OnClickListener {
    public final int action;
    public final EditProfileFragment fragment;

    public EditProfileClickListener(EditProfileFragment editProfileFragment, int action) {
        this.action = action;
        this.fragment = editProfileFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                EditProfileFragment editProfileFragment = this.fragment;
                editProfileFragment.binding.aliasInput.clearFocus();
                MuseumBorrowViewModel museumBorrowViewModel = editProfileFragment.viewModel;
                String aliasName = editProfileFragment.binding.aliasInput.getText().toString();
                // imageData stays null unless an image was picked since the account last loaded,
                // so a save without a new picture passes null.
                String imageData = editProfileFragment.imageData;
                // Publishing a loading Resource first lets the fragment's listStatus observer show
                // progress while the request runs.
                museumBorrowViewModel.listStatus.setValue(Resource.loading((Object) null));
                BookActionCallable bookActionCallable = new BookActionCallable(museumBorrowViewModel, aliasName, imageData, 1);
                // The callable runs on an io thread and its result is delivered on the main
                // thread. Success goes to ResultConsumer code 18 and errors to code 19.
                Observable.fromCallable(bookActionCallable).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResultConsumer(museumBorrowViewModel, 18), new ResultConsumer(museumBorrowViewModel, 19));
                return;
            case 1:
                EditProfileFragment editProfileFragment2 = this.fragment;
                editProfileFragment2.binding.aliasInput.clearFocus();
                LibraryBaseActivity libraryBaseActivity = (LibraryBaseActivity) editProfileFragment2.getActivity();
                // The dialog warns that leaving discards the edits. Its first button keeps the
                // user here through DialogClickListener code 8, which only dismisses; the second
                // button, ActionClickListener code 11, handles leaving.
                libraryBaseActivity.showDialogWithButtons(editProfileFragment2.getString(2131820598), "取消後將離開此頁，無法保存此次編輯內容", "停留此頁", new DialogClickListener(8), "確認離開", new ActionClickListener(editProfileFragment2, 11), true);
                return;
            case 2:
                EditProfileFragment editProfileFragment3 = this.fragment;
                editProfileFragment3.binding.aliasInput.clearFocus();
                Logger2.log();
                Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent2.setType("*/*");
                // The generic type is narrowed by the MIME types extra to PNG, JPEG and BMP
                // images.
                intent2.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/png", "image/jpeg", "image/bmp"});
                // This request code must match the check in EditProfileFragment.onActivityResult,
                // which ignores any other code.
                editProfileFragment3.startActivityForResult(intent2, 59238);
                return;
            case 3:
                EditProfileFragment editProfileFragment4 = this.fragment;
                editProfileFragment4.binding.aliasInput.clearFocus();
                editProfileFragment4.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://member.example/login")));
                return;
            default:
                // The fragment wires code 4 to its clear button, and code 4 lands here.
                this.fragment.binding.aliasInput.setText("");
                return;
        }
    }
}
