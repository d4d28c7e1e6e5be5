/*
 * Sets up the password and security screen. It inflates the layout, confirms three required views
 * exist, and binds the icon image and the password-change row. A tap on the row goes to
 * PasswordSecurityClickListener with 0, and a tap on the icon with 1. When any view is missing, a
 * NullPointerException naming that view is thrown and no content is set.
 */
package com.bratatro.mooreader.library.user;

import app.binding.ContentBinding;
import app.profile.PasswordSecurityClickListener;
import app.support.ReaderUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

public class PasswordSecurityActivity extends LibraryBaseActivity {

    public static final int DEFAULT_VALUE = 0;

    public ContentBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_password_security, null, false);
        // Holds the id under check, so the error after the block names the first missing view.
        int missingId;
        // Locate the layout's required child views
        views:
        {
            missingId = R.id.activity_my_badges_close_button;
            BasicIconImage image = (BasicIconImage) ReaderUtils.findChildViewById(view, missingId);
            if (image == null) {
                break views;
            }
            missingId = R.id.ll_password_change;
            LinearLayout container = (LinearLayout) ReaderUtils.findChildViewById(view, missingId);
            if (container == null) {
                break views;
            }
            RelativeLayout root = (RelativeLayout) view;
            // The title is checked for presence only and is not part of the binding.
            missingId = R.id.tv_password_title;
            if ((TextView) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            binding = new ContentBinding(root, image, container, 2);
            setContentView(root);

            ((LinearLayout) binding.container).setOnClickListener(new PasswordSecurityClickListener(this, 0));
            ((BasicIconImage) binding.image).setOnClickListener(new PasswordSecurityClickListener(this, 1));
            return;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
