/*
 * Builds a feedback form that collects a message, contact fields, a feedback type and up to five
 * picked attachments. onCreate inflates the layout and looks up every required view into a
 * FeedbackBinding, throwing if any is absent. It then prefills the email and message fields from
 * the intent extras and wires the toolbar, type dropdown and add button to listener objects.
 * onActivityResult takes the picker result for request code 59242: it reads the chosen content
 * into memory, transforms and Base64-encodes it, keys it by display name in the attachments map
 * and prepends a thumbnail row. updateStepVisibility switches between the form and the progress
 * view, and onDestroy drops the binding.
 */
package com.bratatro.mooreader.library.user;

import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;

import app.bookshelf.ItemClickListener;
import app.bookshelf.db.BookshelfDao;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.di.AppComponent;
import app.firebase.MultiTypeDispatcher;
import files.FileUtils;
import app.library.DispatchClickListener;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.profile.FeedbackClickListener;
import app.support.ReaderUtils;
import app.sync.DownloadManager;
import androidx.core.view.ViewCompat;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooservice.model.bratatro.domain.FeedbackInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.WeakHashMap;

public class FeedbackActivity extends LibraryBaseActivity {
    public static final int DEFAULT_MODE = 0;
    public FeedbackBinding binding;
    /**
     * Keys are the display names read from the content resolver and values the Base64 text of the
     * transformed bytes. The same name is set as the tag of each thumbnail row. The map's size
     * drives the five-attachment limit at the end of onActivityResult.
     */
    public final HashMap attachments = new HashMap();
    public FeedbackInfo feedbackInfo;
    public ServiceRegistry dataService;
    public int attachmentCount = 0;

    /**
     * Step 1 shows only the form container, step 2 only the progress view and step 3 both; any
     * other value hides both. The relative button binding's root is hidden for every step. For
     * example, updateStepVisibility(3) leaves localSource and the progress root both VISIBLE.
     */
    public final void updateStepVisibility(int step) {
        ((LinearLayout) this.binding.localSource).setVisibility((step == 1 || step == 3) ? View.VISIBLE : View.GONE);
        ((RelativeButtonBinding) this.binding.recyclerView).rootLayout.setVisibility(View.GONE);
        ((ProgressBarBinding) this.binding.countView).rootLayout.setVisibility((step == 2 || step == 3) ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code, or with no intent, are ignored, including the
        // attachment-limit update below.
        if (requestCode == 59242 && data != null) {
            try {
                Uri uri = data.getData();
                Cursor returnCursor2 = getContentResolver().query(uri, null, null, null, null);
                String uriName = "";
                if (returnCursor2 != null) {
                    if (returnCursor2.moveToFirst()) {
                        // "_display_name" is the standard OpenableColumns display-name column, the
                        // file name the provider shows to users; only the first row is read.
                        int nameIndex = returnCursor2.getColumnIndex("_display_name");
                        uriName = returnCursor2.getString(nameIndex);
                    }
                }
                returnCursor2.close();
                // A second pick with a display name already in the map is rejected with a toast
                // and returns early. The existing entry and thumbnail are kept, and the limit
                // check after the try block is not reached for this pick.
                if (this.attachments.get(uriName) != null) {
                    Toast.makeText(this, "已有相同檔名的檔案", Toast.LENGTH_SHORT).show();
                    return;
                }
                FileInputStream inputStream = (FileInputStream) getContentResolver().openInputStream(uri);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The whole stream is copied into memory in 1024-byte chunks. Only the count
                // returned by each read is written, so a short final chunk adds no stale buffer
                // bytes. For example, a 2500-byte file is read as 1024, 1024 and 452 bytes, then
                // -1 ends the loop.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    bos.write(buffer, 0, read);
                }

                byte[] data1 = bos.toByteArray();
                // Both the stored value and the thumbnail come from the transformed bytes, not the
                // bytes read from the file.
                byte[] images = FileUtils.transformBytes(data1);
                byte[] bytes2 = images;
                // NO_WRAP puts no line breaks into the output, so each map value is one continuous
                // string.
                String metadata = Base64.encodeToString(images, Base64.NO_WRAP);
                // Inflated without a parent; the row is attached to remoteSource at index 0, so
                // the newest attachment appears first.
                View contentView = LayoutInflater.from(this).inflate(R.layout.item_feedback_attachment, null);
                RelativeLayout relativeLayout = contentView.findViewById(R.id.item_feedback_attachment_view);
                relativeLayout.setTag(uriName);
                // Glide loads the transformed bytes into this thumbnail with fitCenter scaling and
                // disk caching for all variants.
                View itemView = (ImageView) contentView.findViewById(R.id.iv_chapter_thumb);
                inputStream.close();
                ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this).load(bytes2)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).fitCenter()).into((ImageView) itemView);
                ((LinearLayout) this.binding.remoteSource).addView(contentView, 0);
                // The map entry is written only after the row has been inflated, loaded and
                // attached. An exception in that view work leaves the map without the entry.
                this.attachments.put(uriName, metadata);
                Logger2.trace();
                this.attachments.size();
                Logger2.trace();
                ((ImageView) contentView.findViewById(R.id.item_feedback_attachment_image_view))
                        .setOnClickListener(new DispatchClickListener(23, this, relativeLayout));
            } catch (Exception e) {
                // Any failure during lookup, reading, encoding or inflation is printed and
                // swallowed, so the user gets no error message from this method.
                e.printStackTrace();
            }
            // Runs whether or not the try block succeeded. At exactly five entries the add button
            // (subtitleView, which onCreate wires to an attachment listener) is hidden; at any
            // other count it is shown. For example, four stored attachments plus one new one hides
            // it.
            if (this.attachments.size() == 5) {
                ((ImageView) this.binding.subtitleView).setVisibility(View.GONE);
            } else {
                ((ImageView) this.binding.subtitleView).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependencies are taken from the app component before any view work, so bookStore,
        // loanManager and dataService are set even if the layout lookup later throws.
        AppComponent defaultComponent = getAppComponent();
        this.bookStore = (DownloadManager) defaultComponent.downloadManagerProvider.get();
        this.loanManager = (BookshelfDao) defaultComponent.bookshelfDaoProvider.get();
        this.dataService = (ServiceRegistry) defaultComponent.serviceRegistryProvider.get();

        View inflate = getLayoutInflater().inflate(R.layout.activity_feedback, null, false);
        // i always holds the ID being looked up at that moment. When a lookup returns null, the
        // exception at the end names that view. For example, if title_view is missing, i was just
        // set to R.id.title_view and the message ends with its resource name.
        int i = R.id.activity_feedback_material_auto_complete_text_view;

        // The type dropdown is only required to exist here and is not kept; it is fetched again
        // with findViewById after setContentView.
        MaterialAutoCompleteTextView findViewById = (MaterialAutoCompleteTextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.activity_feedback_material_auto_complete_text_view);
        if (findViewById != null) {
            i = R.id.recycler_adapter;
            View findViewByIdRecursive = ReaderUtils.findViewByIdRecursive(inflate, R.id.recycler_adapter);
            TextInputEditText recyclerAdapter = (TextInputEditText) findViewByIdRecursive;
            if (recyclerAdapter != null) {
                i = R.id.database;
                View findViewByIdRecursive2 = ReaderUtils.findViewByIdRecursive(inflate, R.id.database);
                TextInputEditText database = (TextInputEditText) findViewByIdRecursive2;
                if (database != null) {
                    i = R.id.service;
                    View findViewByIdRecursive3 = ReaderUtils.findViewByIdRecursive(inflate, R.id.service);
                    TextInputEditText service = (TextInputEditText) findViewByIdRecursive3;
                    if (service != null) {
                        i = R.id.root_view2;
                        View findViewByIdRecursive4 = ReaderUtils.findViewByIdRecursive(inflate, R.id.root_view2);
                        TextInputEditText rootView2 = (TextInputEditText) findViewByIdRecursive4;
                        if (rootView2 != null) {
                            i = R.id.load_fail_layout;
                            View findViewByIdRecursive5 = ReaderUtils.findViewByIdRecursive(inflate, R.id.load_fail_layout);
                            if (findViewByIdRecursive5 != null) {
                                // load_fail_layout and sync_progress are wrapped in their own
                                // binding classes, whose rootLayout fields updateStepVisibility
                                // toggles.
                                RelativeButtonBinding recyclerView = RelativeButtonBinding.bind(findViewByIdRecursive5);
                                i = R.id.title_view;
                                View findViewByIdRecursive6 = ReaderUtils.findViewByIdRecursive(inflate, R.id.title_view);
                                MooToolbar titleView = (MooToolbar) findViewByIdRecursive6;
                                if (titleView != null) {
                                    i = R.id.subtitle_view;
                                    View findViewByIdRecursive7 = ReaderUtils.findViewByIdRecursive(inflate, R.id.subtitle_view);
                                    ImageView subtitleView = (ImageView) findViewByIdRecursive7;
                                    if (subtitleView != null) {
                                        i = R.id.remote_source;
                                        View findViewByIdRecursive8 = ReaderUtils.findViewByIdRecursive(inflate, R.id.remote_source);
                                        LinearLayout remoteSource = (LinearLayout) findViewByIdRecursive8;
                                        if (remoteSource != null) {
                                            i = R.id.local_source;
                                            View findViewByIdRecursive9 = ReaderUtils.findViewByIdRecursive(inflate, R.id.local_source);
                                            LinearLayout localSource = (LinearLayout) findViewByIdRecursive9;
                                            if (localSource != null) {
                                                i = R.id.sync_progress;
                                                View findViewByIdRecursive10 = ReaderUtils.findViewByIdRecursive(inflate, R.id.sync_progress);
                                                if (findViewByIdRecursive10 != null) {
                                                    ProgressBarBinding countView = ProgressBarBinding.bind(findViewByIdRecursive10);
                                                    i = R.id.activity_feedback_text_input_layout;
                                                    View findViewByIdRecursive11 = ReaderUtils.findViewByIdRecursive(inflate, R.id.activity_feedback_text_input_layout);
                                                    // This input layout and the text views checked at
                                                    // the next two levels must exist, but none of them
                                                    // is stored in the binding.
                                                    if ((TextInputLayout) findViewByIdRecursive11 != null) {
                                                        i = R.id.empty_view_3;
                                                        View findViewByIdRecursive12 = ReaderUtils.findViewByIdRecursive(inflate, R.id.empty_view_3);
                                                        TextInputLayout emptyView = (TextInputLayout) findViewByIdRecursive12;
                                                        if (emptyView != null) {
                                                            i = R.id.activity_feedback_text_view;
                                                            View findViewByIdRecursive13 = ReaderUtils.findViewByIdRecursive(inflate, R.id.activity_feedback_text_view);
                                                            if ((TextView) findViewByIdRecursive13 != null) {
                                                                i = R.id.activity_feedback_text_view_2;
                                                                View findViewByIdRecursive14 = ReaderUtils.findViewByIdRecursive(inflate, R.id.activity_feedback_text_view_2);
                                                                if ((TextView) findViewByIdRecursive14 != null) {
                                                                    // The cast relies on the root of activity_feedback
                                                                    // being a RelativeLayout.
                                                                    RelativeLayout rootView3 = (RelativeLayout) inflate;

                                                                    // The binding's field names differ from the layout
                                                                    // IDs: recycler_adapter becomes contentInput,
                                                                    // database becomes emailInput, service becomes
                                                                    // textField, root_view2 becomes phoneInput,
                                                                    // load_fail_layout becomes recyclerView,
                                                                    // sync_progress becomes countView and empty_view_3
                                                                    // becomes emailLayout.
                                                                    FeedbackBinding binding2 = new FeedbackBinding();
                                                                    binding2.root = rootView3;
                                                                    binding2.contentInput = recyclerAdapter;
                                                                    binding2.emailInput = database;
                                                                    binding2.textField = service;
                                                                    binding2.phoneInput = rootView2;
                                                                    binding2.recyclerView = recyclerView;
                                                                    binding2.titleView = titleView;
                                                                    binding2.subtitleView = subtitleView;
                                                                    binding2.remoteSource = remoteSource;
                                                                    binding2.localSource = localSource;
                                                                    binding2.countView = countView;
                                                                    binding2.emailLayout = emptyView;
                                                                    // The binding is stored before setContentView and
                                                                    // before any listener is attached, so the handlers
                                                                    // created below and onActivityResult can read it.
                                                                    this.binding = binding2;
                                                                    setContentView((RelativeLayout) this.binding.root);
                                                                    RelativeLayout rootView4 = (RelativeLayout) this.binding.root;
                                                                    MultiTypeDispatcher multiTypeDispatcher = new MultiTypeDispatcher(14);
                                                                    // Window insets on the root are passed to a
                                                                    // MultiTypeDispatcher built with the argument 14.
                                                                    ViewCompat.setOnApplyWindowInsetsListener(rootView4, multiTypeDispatcher);
                                                                    ((MooToolbar) this.binding.titleView).inflateMenu(R.menu.menu_feedback);
                                                                    ((MooToolbar) this.binding.titleView).setTitle(getString(R.string.feedback_title));

                                                                    // The "email" and "initMessage" extras prefill the
                                                                    // email field and the message field respectively.
                                                                    Bundle extras = getIntent().getExtras();
                                                                    ((TextInputEditText) this.binding.emailInput).setText(extras.getString("email"));
                                                                    ((TextInputEditText) this.binding.contentInput).setText(extras.getString("initMessage"));
                                                                    // Each creation starts with a new FeedbackInfo.
                                                                    this.feedbackInfo = new FeedbackInfo();

                                                                    // The same string array backs both the adapter and
                                                                    // the default text set below, so the preselected
                                                                    // text always matches the first dropdown entry.
                                                                    ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.feedback_type_names, R.layout.item_feedback_type);
                                                                    adapter.setDropDownViewResource(R.layout.item_feedback_type);

                                                                    MaterialAutoCompleteTextView autoCompleteTextView = (MaterialAutoCompleteTextView) findViewById(R.id.activity_feedback_material_auto_complete_text_view);
                                                                    autoCompleteTextView.setAdapter(adapter);

                                                                    // The false argument turns off filtering, so setting
                                                                    // the default text does not narrow or pop up the
                                                                    // dropdown list.
                                                                    autoCompleteTextView.setText(getResources().getStringArray(R.array.feedback_type_names)[0], false);
                                                                    autoCompleteTextView.setOnItemClickListener(new ItemClickListener(this, 7));

                                                                    Menu menu = ((MooToolbar) this.binding.titleView).getMenu();
                                                                    // The send button is handled through the click
                                                                    // listener on its menu item's action view, not
                                                                    // through a menu-item click listener. This relies on
                                                                    // action_send having an action view.
                                                                    for (int j = 0; j < menu.size(); j++) {
                                                                        MenuItem item = menu.getItem(j);
                                                                        if (item.getItemId() == R.id.action_send) {
                                                                            View actionView = item.getActionView();
                                                                            actionView.setOnClickListener(new FeedbackClickListener(this, 0));
                                                                        }
                                                                    }
                                                                    ((MooToolbar) this.binding.titleView).setNavigationOnClickListener(new FeedbackClickListener(this, 1));
                                                                    // The screen starts on step 1, with only the form
                                                                    // visible.
                                                                    updateStepVisibility(1);
                                                                    ((ImageView) this.binding.subtitleView).setOnClickListener(new FeedbackClickListener(this, 2));

                                                                    return;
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
        // Reached only when one of the nested lookups returns null; the layout is never set in
        // that case.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the binding lets the destroyed activity's views be released; any code that
        // reads binding after this point gets null.
        this.binding = null;
    }
}
