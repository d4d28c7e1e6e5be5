/*
 * Edit-profile screen: shows the current account details, lets the user change the alias and pick
 * a new avatar image, and saves both. onCreate gets the view model factory and the local user
 * store. onCreateView binds the views. onViewCreated creates the view model, registers
 * EditProfileObserver on both status LiveData, requests the account and wires the buttons. A
 * picked image comes back through onActivityResult, which stores its Base64 text in imageData for
 * the save button. The observer clears imageData whenever fresh account data arrives.
 */
package app.profile;

import androidx.lifecycle.ViewModelProvider;

import app.reader.ui.FocusLabelListener;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.di.AppComponent;
import app.binding.BookListBinding;
import app.borrow.MuseumBorrowViewModel;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.util.Base64;
import app.db.BookDataStore;
import files.FileUtils;
import logging.Logger2;
import app.support.ReaderUtils;
import app.viewmodel.ViewModelFactory;
import com.bumptech.glide.RequestBuilder;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.BaseLibraryFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class EditProfileFragment extends BaseLibraryFragment {
    public BookListBinding binding;
    /**
     * Holds the Base64 text of the last picked image, or null. onActivityResult sets it, the
     * account-load observer clears it, and EditProfileClickListener sends it on save.
     */
    public String imageData;
    public ViewModelFactory viewModelFactory;
    /**
     * The observer writes the saved alias and avatar path into this store's users table after a
     * successful save.
     */
    public BookDataStore userInfo;
    public MuseumBorrowViewModel viewModel;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        FileOutputStream fileOutputStream;
        Logger2.log();
        super.onActivityResult(requestCode, resultCode, intent);
        // resultCode is not checked here; any result with this request code and a non-null intent
        // is processed.
        if (requestCode != 59238 || intent == null) {
            return;
        }
        // Copies the picked image into app storage, shows it and keeps its encoded form for the next save.
        try {
            Uri data = intent.getData();
            // The display name is queried through the content resolver. When the cursor is null or
            // empty, the name falls back to an empty string.
            Cursor query = getContext().getContentResolver().query(data, (String[]) null, (String) null, (String[]) null, (String) null);
            String string = query != null && query.moveToFirst() ? query.getString(query.getColumnIndex(OpenableColumns.DISPLAY_NAME)) : "";
            if (query != null) {
                query.close();
            }
            // The cast expects the resolver to return a FileInputStream; any other stream type
            // throws, and the outer catch handles it.
            FileInputStream fileInputStream = (FileInputStream) getContext().getContentResolver().openInputStream(data);
            // only the last path part of the display name is used, so the copy stays in the files folder
            File file = new File(getContext().getFilesDir() + "/" + new File("/" + string).getName());
            // Example: a display name "cat.png" is copied to filesDir + "/cat.png". With an empty
            // name the target resolves to the files directory itself, so opening the output stream
            // fails and the catch below returns early.
            try {
                fileOutputStream = new FileOutputStream(file);
                try {
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.flush();
                    fileInputStream.close();
                } catch (Throwable error) {
                    try {
                        fileOutputStream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                fileInputStream.close();
                return;
            }
            try {
                fileInputStream.close();
                Drawable.createFromPath(file.getAbsolutePath());
                ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(this).load(file).circleCrop()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(this.binding.avatar);
                // The whole file is read into memory. Decoding as US_ASCII assumes
                // Base64 emits only ASCII bytes.
                byte[] encode = Base64.encode(FileUtils.readBytes(file), Base64.NO_WRAP);
                // imageData is replaced only after reading and encoding succeed, so a failure
                // keeps the previous value. NO_WRAP leaves out line breaks; for example, a 3-byte
                // file becomes 4 characters.
                this.imageData = new String(encode, StandardCharsets.US_ASCII);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Covers failures before the copy, such as an unreadable URI or an unexpected stream
            // type; the screen then keeps its previous avatar.
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The factory and store are taken from the app component before any view exists, so
        // onViewCreated and the observer can rely on them.
        AppComponent component = getComponent();
        this.viewModelFactory = component.createViewModelFactory();
        this.userInfo = (BookDataStore) component.dbProvider.get();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(2131493027, viewGroup, false);
        // Each of the 19 lookups sets missingId first, so a null result reports the resource name
        // of the first absent view. Eleven views go into the binding; the other eight are only
        // checked for presence.
        int missingId = 2131296838;
        EditText editText = (EditText) ReaderUtils.findViewByIdRecursive(view, 2131296838);
        if (editText != null) {
            missingId = 2131297063;
            ImageView imageView = (ImageView) ReaderUtils.findViewByIdRecursive(view, 2131297063);
            if (imageView != null) {
                missingId = 2131297131;
                BasicIconImage basicIconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, 2131297131);
                if (basicIconImage != null) {
                    missingId = 2131297145;
                    BasicIconImage basicIconImage2 = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, 2131297145);
                    if (basicIconImage2 != null) {
                        missingId = 2131297019;
                        if (((ImageView) ReaderUtils.findViewByIdRecursive(view, 2131297019)) != null) {
                            missingId = 2131297580;
                            LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(view, 2131297580);
                            if (linearLayout != null) {
                                missingId = 2131297632;
                                LinearLayout linearLayout2 = (LinearLayout) ReaderUtils.findViewByIdRecursive(view, 2131297632);
                                if (linearLayout2 != null) {
                                    missingId = 2131298428;
                                    TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(view, 2131298428);
                                    if (textView != null) {
                                        missingId = 2131298456;
                                        TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(view, 2131298456);
                                        if (textView2 != null) {
                                            missingId = 2131298500;
                                            TextView textView3 = (TextView) ReaderUtils.findViewByIdRecursive(view, 2131298500);
                                            if (textView3 != null) {
                                                missingId = 2131298509;
                                                TextView textView4 = (TextView) ReaderUtils.findViewByIdRecursive(view, 2131298509);
                                                if (textView4 != null) {
                                                    missingId = 2131298666;
                                                    TextView textView5 = (TextView) ReaderUtils.findViewByIdRecursive(view, 2131298666);
                                                    if (textView5 != null) {
                                                        missingId = 2131298318;
                                                        if (((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298318)) != null) {
                                                            missingId = 2131298353;
                                                            if (((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298353)) != null) {
                                                                missingId = 2131298369;
                                                                if (((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298369)) != null) {
                                                                    missingId = 2131298371;
                                                                    if (((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298371)) != null) {
                                                                        missingId = 2131298374;
                                                                        if (((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298374)) != null) {
                                                                            missingId = 2131298375;
                                                                            if (((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298375)) != null) {
                                                                                missingId = 2131298377;
                                                                                if (((TextView) ReaderUtils.findViewByIdRecursive(view, 2131298377)) != null) {
                                                                                    // The layout's root must be a RelativeLayout for
                                                                                    // this cast to succeed.
                                                                                    RelativeLayout relativeLayout = (RelativeLayout) view;
                                                                                    this.binding = new BookListBinding(relativeLayout, editText, imageView, basicIconImage, basicIconImage2, linearLayout, linearLayout2, textView, textView2, textView3, textView4, textView5);
                                                                                    return relativeLayout;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Observers registered with the view lifecycle owner stop receiving updates once the view
        // is destroyed, so they do not reach the nulled binding through LiveData.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ViewModelProvider provider = new ViewModelProvider(this, this.viewModelFactory);
        this.viewModel = provider.get(MuseumBorrowViewModel.class);
        // Code 0 follows listStatus, which the save button drives. Code 1 follows refreshStatus,
        // which refreshAccount drives.
        this.viewModel.listStatus.observe(getViewLifecycleOwner(), new EditProfileObserver(this, 0));
        this.viewModel.refreshStatus.observe(getViewLifecycleOwner(), new EditProfileObserver(this, 1));
        // The warning row starts out gone each time the view is created.
        this.binding.warningLayout.setVisibility(View.GONE);
        // Requesting the account here refills the form through the refreshStatus observer each
        // time the view is created.
        this.viewModel.refreshAccount();
        // These codes select EditProfileClickListener cases: 0 save, 1 cancel dialog, 2 image
        // picker, 3 login page, 4 clear alias.
        this.binding.saveButton.setOnClickListener(new EditProfileClickListener(this, 0));
        this.binding.cancelButton.setOnClickListener(new EditProfileClickListener(this, 1));
        this.binding.pickImageButton.setOnClickListener(new EditProfileClickListener(this, 2));
        this.binding.loginLayout.setOnClickListener(new EditProfileClickListener(this, 3));
        this.binding.clearButton.setOnClickListener(new EditProfileClickListener(this, 4));
        this.binding.aliasInput.setOnFocusChangeListener(new FocusLabelListener(this, 1));
    }

    @Override
    public final String getSimpleClassName() {
        return "EditProfileFragment";
    }
}
