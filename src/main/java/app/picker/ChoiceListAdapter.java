/*
 * List adapter whose row layout and item type depend on kind. Kind 0 shows text items with a
 * selection icon driven by a popup, kind 1 shows text rows with radio buttons, and other kinds
 * show device rows with name, type and last connection. For kinds 1 and up, layoutId holds the
 * checked position rather than a layout. In those kinds, row clicks go to ItemClickListener, which
 * receives this adapter, the position and the row.
 */
package app.picker;

import app.bookshelf3.MultiDispatch;
import app.book.model.ValueHolder;
import app.library.popup.ListPopup;

import shelf.ItemClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratatro.mooservice.model.v3.BratatroDevice;

import java.util.ArrayList;

public final class ChoiceListAdapter extends BaseAdapter {
    public Object inflater;
    public ArrayList items;
    public final int kind;
    public int layoutId;
    public Object source;

    /**
     * Leaves items, inflater, source and layoutId unset; they must be assigned before the adapter
     * is used, and inflater must hold a Context for kinds 1 and up.
     */
    public ChoiceListAdapter(int i) {
        this.kind = i;
    }

    @Override
    public final int getCount() {
        switch (this.kind) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final Object getItem(int i) {
        switch (this.kind) {
            case 0:
                return this.items.get(i);
            case 1:
                return this.items.get(i);
            default:
                return this.items.get(i);
        }
    }

    @Override
    public final long getItemId(int i) {
        switch (this.kind) {
            case 0:
                // Kind 0 reports id 0 for every row, so its ids do not tell rows apart.
                return 0;
            case 1:
                return (long) i;
            default:
                return (long) i;
        }
    }

    public ChoiceListAdapter(Context context) {
        this.kind = 0;
        this.items = new ArrayList();
        this.inflater = LayoutInflater.from(context);
        // Here layoutId is the row layout resource inflated in getView.
        this.layoutId = 2131493003;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        final View view2;
        switch (this.kind) {
            case 0:
                // Kind 0 reuses a recycled row and inflates only when none is given.
                if (view == null) {
                    view = ((LayoutInflater) this.inflater).inflate(this.layoutId, parent, false);
                }
                MultiDispatch multiDispatch = (MultiDispatch) this.source;
                // Without a source, the row keeps whatever content it already had.
                if (multiDispatch != null) {
                    ValueHolder holder = (ValueHolder) this.items.get(position);
                    final ListPopup listPopup = (ListPopup) multiDispatch.target;
                    CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(2131298293);
                    ImageView imageView2 = (ImageView) view.findViewById(2131296989);
                    checkedTextView.setText(holder.value);
                    // Only the row at the popup's selectedPosition shows the icon; INVISIBLE keeps
                    // the icon's space, so row text stays aligned.
                    imageView2.setVisibility(listPopup.selectedPosition != position ? View.INVISIBLE : View.VISIBLE);
                }
                return view;
            case 1:
                // Kinds 1 and up inflate a new row on every call with a null parent, ignoring any
                // recycled view.
                view2 = LayoutInflater.from((Context) this.inflater).inflate(2131493102, null);
                TextView textView = (TextView) view2.findViewById(2131298568);
                RadioButton radioButton = (RadioButton) view2.findViewById(2131297997);
                textView.setText((CharSequence) this.items.get(position));
                radioButton.setChecked(position == this.layoutId);
                view2.setOnClickListener(new ItemClickListener(this, position, view2, 2));
                return view2;
            default:
                Context context = (Context) this.inflater;
                View inflate = LayoutInflater.from(context).inflate(2131493121, null);
                TextView textView2 = (TextView) inflate.findViewById(2131298504);
                TextView textView3 = (TextView) inflate.findViewById(2131298577);
                RadioButton radioButton2 = (RadioButton) inflate.findViewById(2131297994);
                StringBuilder sb = new StringBuilder();
                sb.append(((BratatroDevice) this.items.get(position)).name());
                // A device named Reader whose type shows as Tablet reads "Reader (Tablet)"; a null
                // type gives "Reader (unknown)".
                sb.append(((BratatroDevice) this.items.get(position)).deviceType() == null ? " (unknown)" : " (" + ((BratatroDevice) this.items.get(position)).deviceType().toShowText() + ")");
                textView2.setText(sb.toString());
                // The label is joined with a full-width colon, and every dash in lastConnectedAt
                // becomes a slash.
                textView3.setText(context.getString(2131821112) + "：" + ((BratatroDevice) this.items.get(position)).lastConnectedAt().replace("-", "/"));
                radioButton2.setChecked(position == this.layoutId);
                inflate.setOnClickListener(new ItemClickListener(this, position, inflate, 3));
                return inflate;
        }
    }
}
