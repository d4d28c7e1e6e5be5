/*
 * Builds a popup of per-book actions and decides which actions apply to the given book. The
 * constructor finds every required view, throwing a NullPointerException that names the first
 * absent one, and packs them into a BottomBarViews binding. It sets visibilities from the
 * BookItemViewModel, or from the BookViewState when there is none, and attaches a numbered
 * PopupActionListener to each action item. Afterwards callers refine the menu through bind,
 * updateFamilyItems, updateInstallmentVisibility and setDeleteItemVisible, all of which work on
 * that binding, and show it with showAtCenter.
 */
package com.bratatro.mooreader.ui.popup;

import app.library.popup.BookActionListener;
import app.library.popup.BookSettingListener;
import app.library.popup.PopupActionListener;

import app.book.model.BookViewState;
import app.book.model.BookItemViewModel;

import app.support.ReaderUtils;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reader.BookFileManager;
import app.bookshelf3.DismissHandler;
import app.binding.BottomBarViews;
import compat.ContextDrawableCompat;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.BookSettingItemView;
import com.bratatro.mooservice.model.MooDocument;
import com.bratatro.mooservice.model.MooUser;

public class BookSettingPopupWindow extends LifeCyclePopupWindow {
    /**
     * Holds the views found in the constructor; it is assigned only on the success path, because
     * every failed lookup throws first.
     */
    public BottomBarViews binding;
    public final BookSettingListener listener;
    /**
     * bookItem and defaultItem keep the constructor arguments; the display is taken from bookItem
     * first, and from defaultItem only when bookItem is null.
     */
    public final BookItemViewModel bookItem;
    public final BookViewState defaultItem;
    public BookActionListener presenter;

    public static final int DEFAULT_ACTION = 0;

    /**
     * fileManager is consulted only when bookViewModel is non-null. If both bookViewModel and
     * defaultItem are null, the title and item visibilities stay as the layout defines them, but
     * the click listeners are still attached.
     */
    public BookSettingPopupWindow(LibraryBaseActivity activity, BookFileManager fileManager, BookItemViewModel bookViewModel, BookSettingListener listener, BookViewState defaultItem) {
        super(activity);
        bookItem = bookViewModel;
        this.defaultItem = defaultItem;
        this.listener = listener;

        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.view_book_setting_layout, null, false);
        // Before each lookup, missingId is set to the id about to be checked, so the final
        // exception names the first absent view. For example, a layout with addBookshelf and
        // detail but no documentSetting fails naming documentSetting. All twelve item views, the
        // item container and the title view must be present.
        int missingId = R.id.addBookshelf;
        BookSettingItemView firstItem = (BookSettingItemView) ReaderUtils.findChildViewById(contentView, R.id.addBookshelf);
        if (firstItem != null) {
            missingId = R.id.detail;
            BookSettingItemView secondItem = (BookSettingItemView) ReaderUtils.findChildViewById(contentView, R.id.detail);
            if (secondItem != null) {
                missingId = R.id.documentSetting;
                BookSettingItemView thirdItem = (BookSettingItemView) ReaderUtils.findChildViewById(contentView, R.id.documentSetting);
                if (thirdItem != null) {
                    missingId = R.id.delete;
                    BookSettingItemView fourthItem = (BookSettingItemView) ReaderUtils.findChildViewById(contentView, R.id.delete);
                    if (fourthItem != null) {
                        missingId = R.id.ll_book_setting_items;
                        LinearLayout itemLayout = (LinearLayout) ReaderUtils.findChildViewById(contentView, R.id.ll_book_setting_items);
                        if (itemLayout != null) {
                            missingId = R.id.illustrator;
                            BookSettingItemView fifthItem = (BookSettingItemView) ReaderUtils.findChildViewById(contentView, R.id.illustrator);
                            if (fifthItem != null) {
                                missingId = R.id.loan;
                                BookSettingItemView sixthItem = (BookSettingItemView) ReaderUtils.findChildViewById(contentView, R.id.loan);
                                if (sixthItem != null) {
                                    missingId = R.id.loanSetting;
                                    BookSettingItemView seventhItem = (BookSettingItemView) ReaderUtils.findChildViewById(contentView, R.id.loanSetting);
                                    if (seventhItem != null) {
                                        missingId = R.id.renew;
                                        BookSettingItemView eighthItem = (BookSettingItemView) ReaderUtils.findChildViewById(contentView, R.id.renew);
                                        if (eighthItem != null) {
                                            missingId = R.id.reserve;
                                            BookSettingItemView ninthItem = (BookSettingItemView) ReaderUtils.findChildViewById(contentView, R.id.reserve);
                                            if (ninthItem != null) {
                                                missingId = R.id.returnBook;
                                                BookSettingItemView tenthItem = (BookSettingItemView) ReaderUtils.findChildViewById(contentView, R.id.returnBook);
                                                if (tenthItem != null) {
                                                    missingId = R.id.storage;
                                                    BookSettingItemView eleventhItem = (BookSettingItemView) ReaderUtils.findChildViewById(contentView, R.id.storage);
                                                    if (eleventhItem != null) {
                                                        missingId = R.id.tv_book_menu_title;
                                                        TextView titleView = (TextView) ReaderUtils.findChildViewById(contentView, R.id.tv_book_menu_title);
                                                        if (titleView != null) {
                                                            missingId = R.id.unlimited;
                                                            BookSettingItemView twelfthItem = (BookSettingItemView) ReaderUtils.findChildViewById(contentView, R.id.unlimited);
                                                            if (twelfthItem != null) {
                                                                // The inflated root is cast to RelativeLayout, so a
                                                                // layout with another root type fails here with a
                                                                // ClassCastException.
                                                                RelativeLayout contentLayout = (RelativeLayout) contentView;
                                                                binding = new BottomBarViews(contentLayout, firstItem, secondItem,
                                                                        thirdItem, fourthItem, itemLayout, fifthItem, sixthItem,
                                                                        seventhItem, eighthItem, ninthItem, tenthItem, eleventhItem,
                                                                        titleView, twelfthItem);
                                                                setContentView(contentLayout);
                                                                setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                setAnimationStyle(android.R.style.Animation);
                                                                setFocusable(true);
                                                                setTouchable(true);
                                                                setOutsideTouchable(true);

                                                                // A transparent drawable gives the window a
                                                                // background without covering the layout's own.
                                                                setBackgroundDrawable(ContextDrawableCompat.getDrawable(activity, android.R.color.transparent));

                                                                if (bookViewModel != null) {
                                                                    // This local bookItem is the MooBookItem inside the
                                                                    // view model; it hides the field of the same name,
                                                                    // which holds the view model itself.
                                                                    MooBookItem bookItem = bookViewModel.bookItem;
                                                                    binding.txtBookTitle.setText(bookItem.bookTitle);

                                                                    // Comparing from the constant keeps a null
                                                                    // productType from throwing; only an exact
                                                                    // "audiobook" value swaps the storage label.
                                                                    if("audiobook".equals(bookItem.productType)){
                                                                        binding.storage.setText(R.string.text_book_location_audio);
                                                                    }

                                                                    // findBookLocation returns an int, and any nonzero
                                                                    // result counts as a local copy. A result of 0 hides
                                                                    // storage, and also hides documentSetting unless the
                                                                    // bookId is a document id.
                                                                    boolean isLocalBook = fileManager.findBookLocation(bookItem.getBookDirectory()) != 0;
                                                                    binding.storage.setVisibility(isLocalBook ? View.VISIBLE : View.GONE);

                                                                    binding.documentSetting.setVisibility(isLocalBook || MooDocument.isDocument(bookViewModel.bookItem.bookId) ? View.VISIBLE : View.GONE);

                                                                    // The exact simple-name test excludes subclasses of
                                                                    // MooBookItem, whose simple names differ. So a
                                                                    // subclass instance with a non-document bookId still
                                                                    // hides detail and illustrator.
                                                                    boolean isOnline42Book = bookItem.getClass().getSimpleName().equals("MooBookItem") && !MooDocument.isDocument(bookItem.bookId);
                                                                    binding.detail.setVisibility(isOnline42Book ? View.VISIBLE : View.GONE);
                                                                    // Illustrator needs both conditions: a plain,
                                                                    // non-document MooBookItem and a non-null
                                                                    // illustrator value.
                                                                    binding.illustrator.setVisibility(isOnline42Book && bookItem.illustrator != null ? View.VISIBLE : View.GONE);
                                                                } else if (defaultItem != null) {
                                                                    // Without a view model, the group title fills the title
                                                                    // and every book-specific item is hidden.
                                                                    binding.txtBookTitle.setText(defaultItem.title);
                                                                    binding.storage.setVisibility(View.GONE);
                                                                    binding.documentSetting.setVisibility(View.GONE);
                                                                    binding.detail.setVisibility(View.GONE);
                                                                    binding.illustrator.setVisibility(View.GONE);
                                                                }

                                                                // Each action item gets its own PopupActionListener
                                                                // code, from 0 for addBookshelf to 9 for delete;
                                                                // loanSetting and unlimited get no click listener
                                                                // here.
                                                                setOnDismissListener(new DismissHandler(this, 4));
                                                                binding.documentSetting.setOnClickListener(new PopupActionListener(this, 1));
                                                                binding.storage.setOnClickListener(new PopupActionListener(this, 2));
                                                                binding.detail.setOnClickListener(new PopupActionListener(this, 3));
                                                                binding.illustrator.setOnClickListener(new PopupActionListener(this, 4));
                                                                binding.loan.setOnClickListener(new PopupActionListener(this, 5));
                                                                binding.returnBook.setOnClickListener(new PopupActionListener(this, 6));
                                                                binding.reserve.setOnClickListener(new PopupActionListener(this, 7));
                                                                binding.renew.setOnClickListener(new PopupActionListener(this, 8));
                                                                binding.delete.setOnClickListener(new PopupActionListener(this, 9));
                                                                binding.addBookshelf.setOnClickListener(new PopupActionListener(this, 0));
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
        // Reached only when one of the nested lookups returned null; missingId then holds that
        // view's id.
        String resourceName = contentView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    /**
     * Shows delete and hides loanSetting; viewModel must be non-null because its borrowStatus is
     * read first.
     */
    public final void bind(BookItemViewModel viewModel, boolean isChild) {
        String borrowStatus = viewModel.borrowStatus;

        binding.delete.setVisibility(View.VISIBLE);
        binding.loanSetting.setVisibility(View.GONE);
    }

    /**
     * Acts only when user.inFamily is nonzero. Apart from hiding loan, it only turns items on and
     * never hides one an earlier call showed, so results accumulate across calls. user must be
     * non-null, and viewModel is read only when user.isChild is false.
     */
    public final void updateFamilyItems(MooUser user, BookItemViewModel viewModel) {

        if (user.inFamily != 0) {
            String borrowStatus;
            boolean isChild = user.isChild;

            // A child user is always treated as having the book borrowed, whatever the view model
            // holds.
            if (isChild) {
                borrowStatus = "borrowed";
            } else {
                borrowStatus = viewModel.borrowStatus;
            }

            // 可以還書
            if (borrowStatus == null) {
                // Statuses other than null, "loaned" and "borrowed" change nothing. For example, a
                // non-child user with "loaned" gets reserve shown and loan left as it was, while a
                // child gets renew shown and loan hidden.
                binding.returnBook.setVisibility(View.VISIBLE);
            } else if (borrowStatus.equals("loaned")) {
                binding.reserve.setVisibility(View.VISIBLE);
            } else if (borrowStatus.equals("borrowed")) {
                // 可以續借
                binding.renew.setVisibility(View.VISIBLE);
                // 借閱按鈕不顯示
                binding.loan.setVisibility(View.GONE);
            }
        }
    }

    public final void updateInstallmentVisibility() {
        ViewGroup linearLayout = (LinearLayout) binding.rootLayout;


        // Only direct children of the root are visited, and among them only BookSettingItemView
        // instances; items nested inside another container keep their visibility.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof BookSettingItemView) {
                Object tag = child.getTag();

                // A child is shown only when its tag equals "installment_store"; a null or
                // different tag hides it.
                if ("installment_store".equals(tag)) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses showAtLocation, which LifeCyclePopupWindow does not override, so this path does not
     * register the window for dismissal on pause.
     */
    public final void showAtCenter(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    /**
     * true shows the delete item; false sets it to GONE, so it takes no space in the layout.
     */
    public final void setDeleteItemVisible(boolean checked) {
        int deleteVisible = checked ? View.VISIBLE : View.GONE;
        binding.delete.setVisibility(deleteVisible);

    }

    /**
     * Replaces documentSetting's label with the text_create_document_folder string.
     */
    public final void setDefaultTitle() {
        binding.documentSetting.setText(R.string.text_create_document_folder);
    }
}
