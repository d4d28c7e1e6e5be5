/*
 * Edits a book's date and note text in the dialog_book_review layout. onCreateView checks each
 * required child view by id and builds the ViewTransformer binding. onViewCreated attaches insets
 * handling and two ReviewSaveClickListener buttons, and onResume refills both fields from book.
 * book must be assigned before the view is created, and binding is cleared in onDestroyView.
 * hideKeyboardAndPop closes the keyboard and pops the fragment back stack.
 */
package app.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import app.oblanex.ViewTransformer;
import app.bookshelf3.ListenerAdapter;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;

public class SearchFragment extends Fragment {
    public ViewTransformer binding;
    /**
     * True when onCreateView or onResume found a usable note on book and put it in the editor.
     */
    public boolean hasText;

    public ReaderEventListener listener;
    public MooBookItem book;

    /**
     * 初始化之後創造畫面
     **/
    @NonNull
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_book_review, container, false);
        // 缺少必要子 View 時用於錯誤訊息的 ID
        int missingId = R.id.review_content_input;
        EditText dateInput = (EditText) ViewBindings.findChildViewById(view, R.id.review_content_input);
        if (dateInput != null) {
            missingId = R.id.review_title_input;
            EditText noteInput = (EditText) ViewBindings.findChildViewById(view, R.id.review_title_input);
            if (noteInput != null) {
                missingId = R.id.review_input_layout;
                // The input layout and header views are only checked for presence; the binding
                // does not take them.
                if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.review_input_layout) != null) {
                    missingId = R.id.tag_back;
                    TextView firstAction = (TextView) ViewBindings.findChildViewById(view, R.id.tag_back);
                    if (firstAction != null) {
                        missingId = R.id.tag_done;
                        TextView secondAction = (TextView) ViewBindings.findChildViewById(view, R.id.tag_done);
                        if (secondAction != null) {
                            missingId = R.id.review_header;
                            if ((TextView) ViewBindings.findChildViewById(view, R.id.review_header) != null) {
                                binding =
                                        new ViewTransformer(
                                                (RelativeLayout) view,
                                                dateInput,
                                                noteInput,
                                                firstAction,
                                                secondAction,
                                                8);
                                // A lastReadDate that is null, "0" or the text "null" leaves the
                                // field empty. The note check also rejects the empty string.
                                if (book.lastReadDate != null && !book.lastReadDate.equals("0") && !book.lastReadDate.equals("null"))
                                    ((EditText) binding.screenMatrixHolder).setText(book.lastReadDate);
                                if (book.note != null && !book.note.equals("0") && !book.note.equals("null") && !book.note.equals("")) {
                                    ((EditText) binding.inverseMatrix).setText(book.note);
                                    hasText = true;
                                } else
                                    hasText = false;

                                return (RelativeLayout) binding.origin;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // Reached only when a required child is missing. The message carries the full resource
        // name in package:id/entry form, such as the one for tag_done.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // 釋放 binding
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the destroyed views are not held; binding is usable only between
        // onCreateView and onDestroyView.
        binding = null;


    }

    /**
     * 重新填入書籍資料
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refills the fields each time the fragment resumes, repeating the checks from
        // onCreateView so that hasText follows book's current note.
        if (book.lastReadDate != null && !book.lastReadDate.equals("0") && !book.lastReadDate.equals("null"))
            ((EditText) binding.screenMatrixHolder).setText(book.lastReadDate);
        if (book.note != null && !book.note.equals("0") && !book.note.equals("null") && !book.note.equals("")) {
            ((EditText) binding.inverseMatrix).setText(book.note);
            hasText = true;

        } else hasText = false;
    }


    // 按鈕點擊事件
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 套用視窗 insets
        ViewCompat.setOnApplyWindowInsetsListener(view, new ListenerAdapter(20));

        ((TextView) binding.scratchBuffer).setOnClickListener(
                new ReviewSaveClickListener(this, 0));
        ((TextView) binding.forwardMatrix).setOnClickListener(
                new ReviewSaveClickListener(this, 1));
    }

    // 隱藏鍵盤後交給 FragmentManager 處理
    public final void hideKeyboardAndPop() {
        View view = getActivity().getCurrentFocus();
        // A new View is used when nothing has focus, so the call below always has a view to take a
        // window token from.
        if (view == null) {
            view = new View(getActivity());
        }
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // popBackStack is asynchronous and removes the top back stack entry.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
