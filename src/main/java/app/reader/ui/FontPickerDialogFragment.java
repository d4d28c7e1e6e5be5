/*
 * Shows a font list in a dialog window that closes when the outer container or the close button is
 * tapped. onCreateView inflates the layout and wires the clicks. onStart then fills the list from
 * the fragment arguments, hands row taps to FontItemClickListener, which needs presenter to be
 * set, and styles the window. The arguments selected, fonts, hideNotification and hideNavigation
 * must be supplied before the fragment starts.
 */
package app.reader.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.reader.notes.RadioListAdapter;
import app.remote.ReaderUtils;
import com.bratatro.mooreader.Classes.EInkReader.FontTypePair;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.ActivityAwareFragment;

import java.util.ArrayList;

/** 字体选择对话框 */
public class FontPickerDialogFragment extends ActivityAwareFragment implements View.OnClickListener {

    public ImageView closeButton;
    public ListView fontList;
    public ThemeSelectionListener presenter;

    public boolean hideNotification;

    @Override
    public final void onClick(View v) {
        // Both the outer container and the close button remove this fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // commit() runs the removal asynchronously, so the fragment stays attached until the
        // manager executes the transaction.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View layout = inflater.inflate(R.layout.layout_font_picker, container, false);
        fontList = (ListView) layout.findViewById(R.id.fontList);
        View fontContainer = layout.findViewById(R.id.fontContainer);
        closeButton = (ImageView) layout.findViewById(R.id.fontCloseButton);

        fontContainer.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return layout;
    }

    @Override
    public final void onStart() {
        Bundle args = getArguments();
        int selected = args.getInt("selected");
        // fonts must be present and must hold FontTypePair items. If the key is missing, the
        // result is null and fonts.size() then throws.
        ArrayList fonts = args.getParcelableArrayList("fonts");
        ArrayList names = new ArrayList();
        for (int i = 0; i < fonts.size(); i++) {
            names.add(((FontTypePair) fonts.get(i)).name);
        }
        Context context = getContext();
        RadioListAdapter adapter = new RadioListAdapter();
        adapter.items = names;
        adapter.context = context;
        adapter.selectedIndex = selected;
        fontList.setAdapter(adapter);
        fontList.setOnItemClickListener(new FontItemClickListener(this, adapter, fonts));
        // Scrolls the list so that the currently selected font is in view when the list opens.
        fontList.setSelection(selected);
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A zero dimAmount with FLAG_DIM_BEHIND set leaves the content behind undimmed. The
        // transparent ColorDrawable lets the layout draw its own background.
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0));

        hideNotification = args.getBoolean("hideNotification");
        boolean hideNavigation = args.getBoolean("hideNavigation");
        // The notification and navigation bar choices for the dialog window come from the
        // arguments passed in by the caller.
        ReaderUtils.setupWindowFlags(window, hideNotification, hideNavigation, false);
    }

}
