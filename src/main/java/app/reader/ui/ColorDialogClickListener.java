/*
 * Handles every button of the note editing screen for a NoteEditFragment, with kind fixed at
 * construction picking the action. Kind 0 hides the soft keyboard and hands the edit text and the
 * chosen colour to dialogHelper.submit. Kind 1 hides the keyboard and calls dismiss2. Kinds 2 to 5
 * store blue, red, green or purple in owner.color and redraw the colour marks. Any other kind,
 * including 6, selects yellow.
 */
package app.reader.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 筆記編輯畫面按鈕監聽器
 * <p>kind 0：送出；1：取消；2～6：選擇顏色</p>
 */
public final class ColorDialogClickListener implements View.OnClickListener {
    /** 按鈕類型 */
    public final int kind;

    public final NoteEditFragment owner;

    public ColorDialogClickListener(NoteEditFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * 處理送出、取消及各顏色按鈕點擊事件
     *
     * @param v 被點擊的 View
     */
    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                View view1 = owner.getView();
                ((InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view1.getWindowToken(), 0);
                // The note text is read from binding.recyclerView, which must be an EditText.
                // submit receives whichever colour string a colour button last stored in
                // owner.color.
                String note = ((EditText) owner.binding.recyclerView).getText().toString();
                // With a null dialogHelper, Send only hides the keyboard.
                if (owner.dialogHelper != null) {
                    owner.dialogHelper.submit(note, owner.color);
                }
                break;
            case 1:
                View view = owner.getView();
                ((InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (owner.dialogHelper != null) {
                    owner.dialogHelper.dismiss2();
                }
                break;
            case 2:
                owner.color = "blue";
                owner.updateColorMarks();
                break;
            case 3:
                owner.color = "red";
                owner.updateColorMarks();
                break;
            case 4:
                owner.color = "green";
                owner.updateColorMarks();
                break;
            case 5:
                owner.color = "purple";
                owner.updateColorMarks();
                break;
            default:
                owner.color = "yellow";
                owner.updateColorMarks();
                break;
        }

    }
}
