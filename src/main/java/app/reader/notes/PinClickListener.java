/*
 * Handles the edit and delete buttons of an audiobook pin row, with the mode fixed by the
 * constructor used. Both paths reach the AudiobookPinPopup through the adapter's source, which
 * must be a SearchTextCallback whose target is that popup. Deleting asks for confirmation and
 * passes the popup and pin to ActionClickListener2. Editing records the pin on the popup and opens
 * a NoteEditFragment with the pin's title, time, note and colour.
 */
package app.reader.notes;

import app.background.DismissClickListener;
import app.bookshelf4.ActionClickListener2;
import app.reader.ui.NoteEditFragment;
import annotation.AudiobookPinPopup;
import app.search.SearchTextCallback;
import app.support.ReaderUtils;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;

import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.MooAudiobookPin;

public final class PinClickListener implements View.OnClickListener {
    public final MooAudiobookPin pin;
    public final NoteListAdapter owner;
    public final int mode;

    /**
     * The two-argument form gives mode 1, the delete confirmation.
     */
    public PinClickListener(NoteListAdapter owner, MooAudiobookPin pin) {
        this.mode = 1;
        this.owner = owner;
        this.pin = pin;
    }

    /**
     * The three-argument form gives mode 0, the note editor.
     */
    public PinClickListener(NoteListAdapter owner, MooAudiobookPin pin, int position) {
        this.mode = 0;
        this.owner = owner;
        this.pin = pin;
    }

    /**
     * 語音書籤的編輯（mode 0）與刪除確認（其他）
     */
    @Override
    public void onClick(View v) {
        switch (this.mode) {
            default: {
                PopupWindow pre = (AudiobookPinPopup) ((SearchTextCallback)
                        this.owner.source).target;
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        pre.getContentView().getContext());
                builder.setMessage("您確定要刪除此書籤嗎？");
                builder.setCancelable(true);
                // Confirming passes the popup and pin to ActionClickListener2 with code 4. This
                // dialog is shown straight from the builder, without the window flags the bookmark
                // dialog sets.
                builder.setPositiveButton("確定", new ActionClickListener2(4, pre, this.pin));
                builder.setNegativeButton("取消", new DismissClickListener(11));
                builder.show();
                break;
            }
            case 0: {
                AudiobookPinPopup pinPopup = (AudiobookPinPopup)
                        ((SearchTextCallback) this.owner.source).target;
                pinPopup.selectedPin = this.pin;

                String s = NoteEditFragment.class.getSimpleName();
                FragmentManager supportFragmentManager =
                        pinPopup.host.getSupportFragmentManager();
                MooAudiobookPin selectedPin = pinPopup.selectedPin;
                // The editor's content argument is the pin's locator title, not a content string.
                String string = selectedPin.locators.title;
                String string2 = selectedPin.note;

                String string3 = selectedPin.color;
                if (string3 == null) {
                    string3 = "blue";
                }

                // position is read as "<href>#t=<number>": the part after the first '#' loses "t="
                // and is parsed, so "ch1.mp3#t=90" formats 90. Without a '#', or with a
                // non-number, this throws, and nothing here catches it.
                String message = selectedPin.position;
                String[] split = message.split("#");
                String timeline = ReaderUtils.formatDuration(Integer.parseInt(split[1].replace("t=", "")));
                NoteEditFragment newEditNotebookModel = new NoteEditFragment();
                // Arguments build up in one bundle that is reused once the first step creates it:
                // content, timestamp, note, then color, where a missing colour is already "blue".
                Bundle bundle2;
                if (newEditNotebookModel.getArguments() == null)
                    bundle2 = new Bundle();
                else
                    bundle2 = newEditNotebookModel.getArguments();
                bundle2.putSerializable("content", string);
                newEditNotebookModel.setArguments(bundle2);

                Bundle bundle3;
                if (newEditNotebookModel.getArguments() == null)
                    bundle3 = new Bundle();
                else
                    bundle3 = newEditNotebookModel.getArguments();
                bundle3.putSerializable("timestamp", timeline);
                newEditNotebookModel.setArguments(bundle3);

                Bundle bundle4;
                if (newEditNotebookModel.getArguments() == null)
                    bundle4 = new Bundle();
                else
                    bundle4 = newEditNotebookModel.getArguments();
                bundle4.putSerializable("note", string2);
                newEditNotebookModel.setArguments(bundle4);

                newEditNotebookModel.setStyle(1, R.style.ReaderuiNoteDialog);

                Bundle bundle5;
                if (newEditNotebookModel.getArguments() == null)
                    bundle5 = new Bundle();
                else
                    bundle5 = newEditNotebookModel.getArguments();
                bundle5.putSerializable("color", string3);
                newEditNotebookModel.setArguments(bundle5);
                // The popup is given to the fragment before it is shown under its class's simple
                // name.
                newEditNotebookModel.dialogHelper = pinPopup;
                newEditNotebookModel.show(supportFragmentManager, s);
                break;
            }
        }
    }
}
