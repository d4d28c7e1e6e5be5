/*
 * Shows items as rows of a label and a radio button, with only the row at selectedIndex checked.
 * Each row's position is stored as an Integer tag, so a click handler can read which row was
 * tapped. context must be set before the first getView, because it is used to inflate new rows.
 */
package app.reader.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import com.bratatro.mooreader.R;

public final class RadioListAdapter extends BaseAdapter {
	public Context context;
	
	public ArrayList items;
	/**
	 * Defaults to 0, so the first row is checked until another value is set; a value outside the
	 * list checks none.
	 */
	public int selectedIndex;
	
	public RadioListAdapter()
	{
		
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are rebound in full: text, check state and tag are all set on every call.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView =  vi.inflate(R.layout.item_radio_list, null);
		}
		
		TextView text = (TextView) convertView.findViewById(R.id.radio_list_text);
		RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radio_list_button);
		
		text.setText((CharSequence)items.get(position));
		radioButton.setChecked((position == selectedIndex));
		// The boxed position lets a handler on the row get its index back with getTag.
		convertView.setTag(Integer.valueOf(position));
		
		return convertView;
	}
	

}
