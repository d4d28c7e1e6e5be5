/*
 * Dispatches clicks on the museum borrowing screen by kind: an organization profile dialog, two
 * filter popups, three sort options, a layout toggle, opening search and composing an email. Every
 * branch works through the MuseumFragment it holds, reading its preference holders, selection
 * fields, view binding, view model, adapter and layout manager, and writing selection and layout
 * state back to it. The profile dialog creates a kind 9 instance for its email link, so one class
 * serves both the screen and that dialog. Sort options reset the category and tag selection to -1
 * before asking the view model to reload.
 */
package app.borrow;

import com.google.android.material.shape.ShapeAppearanceModel;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.binding.ImageListBinding;
import app.bookshelf3.DismissHandler;
import app.bookshelf4.ActionClickListener;
import app.bookshelf.DialogDismissListener;
import app.core.BaseHolder;
import app.support.ReaderUtils;
import app.sync.ImageStore;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.imageview.ShapeableImageView;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;
import logging.Logger;
import helpers.FragmentTransactions;
import errors.ErrorReporter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class MooBizClickListener implements View.OnClickListener {
    // Selects which museum screen action this listener performs
    public final int kind;
    /**
     * Must be attached when a click arrives, since the branches use its context, activity, layout
     * inflater and binding.
     */
    public final MuseumFragment fragment;

    public MooBizClickListener(MuseumFragment museumFragment, int kind) {
        this.kind = kind;
        this.fragment = museumFragment;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 8 have their own branch; kind 9, set by the profile dialog's email link, and
        // every other value fall through to default.
        switch (this.kind) {
            case 0:
                Context context = this.fragment.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The dialog is shown before its views are filled, so text and logo appear on a
                // dialog that is already visible; show() returns the AlertDialog that the close
                // button dismisses.
                View inflate = this.fragment.getLayoutInflater().inflate(R.layout.dialog_moobiz_profile, null);
                builder.setView(inflate);
                AlertDialog create = builder.show();
                ShapeableImageView shapeableImageView = (ShapeableImageView) inflate.findViewById(R.id.moobiz_profile_logo);
                // The logo view gets a copy of its shape model with every corner set to 32 pixels,
                // which rounds the image.
                ShapeAppearanceModel.Builder shapeBuilder = shapeableImageView.getShapeAppearanceModel().toBuilder();
                shapeBuilder.setAllCornerSizes(32.0f);
                shapeableImageView.setShapeAppearanceModel(shapeBuilder.build());
                ((RequestBuilder) ((RequestBuilder) Glide.with(this.fragment.getContext()).load(((SharedPreferences) this.fragment.preferencesCopy.value).getString("moobiz_organization_logo", null)).centerCrop()).diskCacheStrategy(DiskCacheStrategy.DATA)).into(shapeableImageView);
                TextView textView = (TextView) inflate.findViewById(R.id.moobiz_profile_organization_name);
                String string = this.fragment.getString(R.string.dialog_my_book_organization);
                Object[] objArr = new Object[1];
                objArr[0] = ((SharedPreferences) this.fragment.preferencesCopy.value).getString("moobiz_organization_name", null);
                // Each formatAndFind call gets a format string, its one argument read from
                // preferences, the text view to fill and the ID of the next field; the view it
                // returns is the one the following call fills, so the calls must stay in this
                // order: organization name, ID, contact name, phone, then email.
                TextView textView2 = (TextView) ErrorReporter.formatAndFind(string, objArr, textView, inflate, R.id.moobiz_profile_organization_id);
                String string2 = this.fragment.getString(R.string.dialog_my_book_organization_id);
                Object[] objArr2 = new Object[1];
                objArr2[0] = ((SharedPreferences) this.fragment.preferencesCopy.value).getString("moobiz_organization_id", null);
                TextView textView3 = (TextView) ErrorReporter.formatAndFind(string2, objArr2, textView2, inflate, R.id.moobiz_profile_contact_name);
                String string3 = this.fragment.getString(R.string.dialog_my_book_contact_name);
                Object[] objArr3 = new Object[1];
                objArr3[0] = ((SharedPreferences) this.fragment.preferencesCopy.value).getString("moobiz_user_contact_name", null);
                TextView textView4 = (TextView) ErrorReporter.formatAndFind(string3, objArr3, textView3, inflate, R.id.moobiz_profile_contact_phone);
                String string4 = this.fragment.getString(R.string.dialog_my_book_contact_phone);
                Object[] objArr4 = new Object[1];
                objArr4[0] = ((SharedPreferences) this.fragment.preferencesCopy.value).getString("moobiz_user_contact_phone", null);
                TextView textView5 = (TextView) ErrorReporter.formatAndFind(string4, objArr4, textView4, inflate, R.id.moobiz_profile_contact_email);
                // The email field is not formatted like the others but wrapped in underline HTML,
                // and clicking it (kind 9) opens a mailto intent.
                textView5.setText(Html.fromHtml("<u>" + ((SharedPreferences) this.fragment.preferencesCopy.value).getString("moobiz_user_contact_email", null) + "</u>"));
                inflate.findViewById(R.id.moobiz_profile_contact_email).setOnClickListener(new MooBizClickListener(this.fragment, 9));
                inflate.findViewById(R.id.btn_close).setOnClickListener(new DialogDismissListener(create, 28));
                return;
            case 1:
                // Opens the first filter popup only while no category is selected (-1); with a
                // selection, the same click clears all filters instead, so the button switches
                // between choosing and resetting.
                if (this.fragment.selectedCategoryId == -1) {
                    Context context2 = this.fragment.getContext();
                    // The popup lists the view model's cached museumSearchResults and marks the
                    // current selection, which here is always -1 because of the check above.
                    ArrayList arrayList = this.fragment.viewModel.cache.museumSearchResults;
                    int selectedId = this.fragment.selectedCategoryId;
                    MuseumPopupWindow museumPopupWindow = new MuseumPopupWindow();
                    // Inflated with a null parent and attach false, so the root gets no layout
                    // params; the popup window supplies its size through setWidth and setHeight.
                    View inflate2 = LayoutInflater.from(context2).inflate(R.layout.popup_moobiz_museum_book, null, false);
                    // Tracks which required view was missing, for the error message below
                    int missingId = R.id.categories_back;
                    // Each lookup first records its ID in missingId, so whichever view is absent
                    // is the one named; for example a missing list view leaves missingId at
                    // categories_list and the message ends with that resource name.
                    ImageView imageView = (ImageView) ReaderUtils.findViewByIdRecursive(inflate2, R.id.categories_back);
                    if (imageView != null) {
                        missingId = R.id.categories_list;
                        ListView listView = (ListView) ReaderUtils.findViewByIdRecursive(inflate2, R.id.categories_list);
                        if (listView != null) {
                            missingId = R.id.categories_root_container;
                            RelativeLayout relativeLayout = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate2, R.id.categories_root_container);
                            if (relativeLayout != null) {
                                missingId = R.id.popup_moobiz_museum_book;
                                TextView textView6 = (TextView) ReaderUtils.findViewByIdRecursive(inflate2, R.id.popup_moobiz_museum_book);
                                if (textView6 != null) {
                                    // The layout root must be a RelativeLayout, since it is cast
                                    // for both the binding and the content view; the binding keeps
                                    // the back image and the list for the wiring below.
                                    museumPopupWindow.payload = new ImageListBinding((RelativeLayout) inflate2, imageView, listView);
                                    museumPopupWindow.setContentView((RelativeLayout) inflate2);
                                    // -1 is MATCH_PARENT for both dimensions, so the popup fills
                                    // the window it is shown in.
                                    museumPopupWindow.setWidth(-1);
                                    museumPopupWindow.setHeight(-1);
                                    museumPopupWindow.setFocusable(true);
                                    museumPopupWindow.setTouchable(true);
                                    museumPopupWindow.setOutsideTouchable(true);
                                    ListView listView2 = ((ImageListBinding) museumPopupWindow.payload).listView;
                                    // Adapter kind 0 serves this popup and kind 1 the second
                                    // popup; its fields are assigned directly after construction
                                    // and before setAdapter.
                                    CategoryTagAdapter categoryTagAdapter = new CategoryTagAdapter(0);
                                    categoryTagAdapter.context = context2;
                                    categoryTagAdapter.items = arrayList;
                                    categoryTagAdapter.selectedId = selectedId;
                                    categoryTagAdapter.itemDisplayHelper = this.fragment;
                                    listView2.setAdapter(categoryTagAdapter);
                                    // The dismiss handler and the click handler on the popup's
                                    // back image both hold this same popup instance.
                                    museumPopupWindow.setOnDismissListener(new DismissHandler(museumPopupWindow, 16));
                                    ((ImageListBinding) museumPopupWindow.payload).imageView.setOnClickListener(new ActionClickListener(museumPopupWindow, 13));
                                    // The popup is stored on the fragment before it is shown, and
                                    // the show call below goes through that stored field.
                                    this.fragment.selectedTagFilter = museumPopupWindow;
                                    museumPopupWindow.setAnimationStyle(R.style.PopupWindow);
                                    // Gravity 0 with zero offsets places the full-size popup at
                                    // the window origin relative to the binding's popupAnchor
                                    // window.
                                    this.fragment.selectedTagFilter.showAtLocation(this.fragment.binding.popupAnchor, 0, 0, 0);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached only when a lookup above returned null; getResourceName turns the
                    // recorded ID into its full resource name for the message.
                    throw new NullPointerException("Missing required view with ID: ".concat(inflate2.getResources().getResourceName(missingId)));
                }
                this.fragment.clearFilters();
                return;
            case 2:
                // Mirrors kind 1 for the second popup: it opens only while selectedTagId is -1,
                // lists museumFilters from the category layout whose list is tags_list, and stores
                // the popup in selectedCategoryFilter; otherwise the click clears the filters.
                if (this.fragment.selectedTagId == -1) {
                    Context context4 = this.fragment.getContext();
                    ArrayList arrayList2 = this.fragment.viewModel.cache.museumFilters;
                    int selectedId2 = this.fragment.selectedTagId;
                    MuseumPopupWindow museumPopupWindow2 = new MuseumPopupWindow();
                    View inflate3 = LayoutInflater.from(context4).inflate(R.layout.popup_moobiz_museum_category, null, false);
                    // Tracks which required view was missing, for the error message below
                    int missingId2 = R.id.categories_back;
                    ImageView imageView2 = (ImageView) ReaderUtils.findViewByIdRecursive(inflate3, R.id.categories_back);
                    if (imageView2 != null) {
                        // The list is looked up as tags_list here, so a missing list reports that
                        // name rather than categories_list.
                        missingId2 = R.id.tags_list;
                        ListView listView3 = (ListView) ReaderUtils.findViewByIdRecursive(inflate3, R.id.tags_list);
                        if (listView3 != null) {
                            missingId2 = R.id.categories_root_container;
                            RelativeLayout relativeLayout2 = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate3, R.id.categories_root_container);
                            if (relativeLayout2 != null) {
                                missingId2 = R.id.popup_moobiz_museum_book;
                                TextView textView7 = (TextView) ReaderUtils.findViewByIdRecursive(inflate3, R.id.popup_moobiz_museum_book);
                                if (textView7 != null) {
                                    museumPopupWindow2.payload = new ImageListBinding((RelativeLayout) inflate3, imageView2, listView3);
                                    museumPopupWindow2.setContentView((RelativeLayout) inflate3);
                                    museumPopupWindow2.setWidth(-1);
                                    museumPopupWindow2.setHeight(-1);
                                    museumPopupWindow2.setFocusable(true);
                                    museumPopupWindow2.setTouchable(true);
                                    museumPopupWindow2.setOutsideTouchable(true);
                                    ListView listView4 = ((ImageListBinding) museumPopupWindow2.payload).listView;
                                    CategoryTagAdapter categoryTagAdapter2 = new CategoryTagAdapter(1);
                                    categoryTagAdapter2.context = context4;
                                    categoryTagAdapter2.items = arrayList2;
                                    categoryTagAdapter2.selectedId = selectedId2;
                                    categoryTagAdapter2.itemDisplayHelper = this.fragment;
                                    listView4.setAdapter(categoryTagAdapter2);
                                    museumPopupWindow2.setOnDismissListener(new DismissHandler(museumPopupWindow2, 17));
                                    ((ImageListBinding) museumPopupWindow2.payload).imageView.setOnClickListener(new ActionClickListener(museumPopupWindow2, 14));
                                    this.fragment.selectedCategoryFilter = museumPopupWindow2;
                                    museumPopupWindow2.setAnimationStyle(R.style.PopupWindow);
                                    this.fragment.selectedCategoryFilter.showAtLocation(this.fragment.binding.popupAnchor, 0, 0, 0);
                                    return;
                                }
                            }
                        }
                    }
                    throw new NullPointerException("Missing required view with ID: ".concat(inflate3.getResources().getResourceName(missingId2)));
                }
                this.fragment.clearFilters();
                return;
            case 3:
                // resetFilterColors runs first so that only the control activated next stays
                // highlighted; sort kinds 4 to 6 use the same order.
                this.fragment.resetFilterColors();
                this.fragment.binding.optionsGroup.setActivated(true);
                this.fragment.clearFilters();
                return;
            case 4:
                this.fragment.resetFilterColors();
                TextView textView8 = this.fragment.binding.primaryOptionText;
                textView8.setActivated(true);
                // Choosing a sort option drops any category and tag selection (-1), restores the
                // category label text and arrow icon, and reloads with the new sort key.
                this.fragment.selectedCategoryId = -1;
                this.fragment.selectedTagId = -1;
                this.fragment.selectedFilter = "in_stock_borrow_copy_count";
                this.fragment.binding.categoryLabel.setText("書籍分類");
                this.fragment.binding.categoryArrowIcon.setImageResource(R.drawable.ico_18_underline);
                MuseumBorrowViewModel museumBorrowViewModel = this.fragment.viewModel;
                int categoryId = this.fragment.selectedCategoryId;
                int tagId = this.fragment.selectedTagId;
                // The fourth argument is true only for this sort option; kinds 5 and 6 pass false.
                museumBorrowViewModel.loadUserBooks(this.fragment.selectedFilter, categoryId, tagId, true);
                return;
            case 5:
                this.fragment.resetFilterColors();
                TextView textView9 = this.fragment.binding.secondaryOptionText;
                textView9.setActivated(true);
                this.fragment.selectedCategoryId = -1;
                this.fragment.selectedTagId = -1;
                // Same steps as kind 4 with sort key created_at and the secondary option
                // highlighted.
                this.fragment.selectedFilter = "created_at";
                this.fragment.binding.categoryLabel.setText("書籍分類");
                this.fragment.binding.categoryArrowIcon.setImageResource(R.drawable.ico_18_underline);
                MuseumBorrowViewModel museumBorrowViewModel2 = this.fragment.viewModel;
                int categoryId2 = this.fragment.selectedCategoryId;
                int tagId2 = this.fragment.selectedTagId;
                museumBorrowViewModel2.loadUserBooks(this.fragment.selectedFilter, categoryId2, tagId2, false);
                return;
            case 6:
                this.fragment.resetFilterColors();
                TextView textView10 = this.fragment.binding.tertiaryOptionText;
                textView10.setActivated(true);
                this.fragment.selectedCategoryId = -1;
                this.fragment.selectedTagId = -1;
                // Same steps with sort key borrowed_count and the tertiary option highlighted.
                this.fragment.selectedFilter = "borrowed_count";
                this.fragment.binding.categoryLabel.setText("書籍分類");
                this.fragment.binding.categoryArrowIcon.setImageResource(R.drawable.ico_18_underline);
                MuseumBorrowViewModel museumBorrowViewModel3 = this.fragment.viewModel;
                int categoryId3 = this.fragment.selectedCategoryId;
                int tagId3 = this.fragment.selectedTagId;
                museumBorrowViewModel3.loadUserBooks(this.fragment.selectedFilter, categoryId3, tagId3, false);
                return;
            case 7:
                Logger.log();
                // Flips layoutMode: 0 becomes 1, and any other stored value becomes 0.
                if (this.fragment.layoutMode == 0) {
                    this.fragment.layoutMode = 1;
                } else {
                    this.fragment.layoutMode = 0;
                }
                // Mode 0 takes its span count from ImageStore.getSpanCount for this context and
                // mode 1 uses one column; for example switching from 1 to 0 applies that computed
                // count and the waterfall icon.
                if (this.fragment.layoutMode == 0) {
                    this.fragment.layoutManager.setSpanCount(ImageStore.getSpanCount(this.fragment.getContext()));
                } else {
                    this.fragment.layoutManager.setSpanCount(1);
                }
                BaseHolder baseHolder = this.fragment.preferences;
                // Persists the new mode under moobiz_museum_layout through the preferences holder,
                // not preferencesCopy.
                FragmentTransactions.putInt((SharedPreferences) baseHolder.value, "moobiz_museum_layout", this.fragment.layoutMode);
                // The adapter gets the mode and a new span-size lookup is installed before
                // notifyDataSetChanged, so every item is rebound and sized under the new layout.
                this.fragment.adapter.layoutMode = this.fragment.layoutMode;
                this.fragment.layoutManager.setSpanSizeLookup(new MuseumSpanSizeLookup(this.fragment, 1));
                this.fragment.adapter.notifyDataSetChanged();
                if (this.fragment.layoutMode == 0) {
                    this.fragment.binding.layoutToggleIcon.setImageResource(R.drawable.ico_18_waterfall);
                    return;
                } else {
                    this.fragment.binding.layoutToggleIcon.setImageResource(R.drawable.ico_18_staggered);
                    return;
                }
            case 8:
                Logger.log();
                Context context6 = this.fragment.getContext();
                Intent intent = new Intent(context6, MooBizSearchMuseumActivity.class);
                ((LibraryBaseActivity) this.fragment.getActivity()).startActivityForResult(intent, 59236);
                return;
            default:
                // Kind 9 and any unlisted kind open the saved contact email through a mailto URI
                // with ACTION_VIEW.
                Uri parse = Uri.parse("mailto:" + ((SharedPreferences) this.fragment.preferencesCopy.value).getString("moobiz_user_contact_email", null));
                this.fragment.startActivity(new Intent("android.intent.action.VIEW", parse));
                return;
        }
    }
}
