/*
 * Feeds a GridView of calendar days, each a ReadingRecordDTO with a day text and a completed flag.
 * Days whose number is at most maxDay get the normal color and the click listener; later days are
 * greyed out and can't be clicked. Each cell is tagged with text made of the year, the two-digit
 * month and the day.
 */
package app.records;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.appwidget.readingrecord.ReadingRecordDTO;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class ReadingRecordAdapter extends BaseAdapter {
    public ArrayList items;
    public String yearText;
    public String monthText;
    /**
     * 31 leaves every day of any month enabled until something lowers it.
     */
    public int maxDay = 31;
    public final Context context;
    public final View.OnClickListener itemClickListener;


    public ReadingRecordAdapter(ArrayList items, Context context, View.OnClickListener listener) {
        this.items = items;
        this.context = context;
        itemClickListener = listener;
    }

    public final void setYearMonth(int year, int month) {
        this.yearText = String.valueOf(year);
        DecimalFormat df = new DecimalFormat("00");
        // The 00 pattern pads the month, so 3 becomes 03.
        this.monthText = df.format(month);

    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Context context = this.context;
        // A view passed in for reuse is kept; a new one is inflated only when none is given.
        if (view == null) {
            LayoutInflater lInflater = LayoutInflater.from(context);
            view = lInflater.inflate(R.layout.layout_reading_record_item, viewGroup, false);
        }
        TextView date = (TextView) view.findViewById(R.id.date);


        try {
            if (this.maxDay >= Integer.parseInt(((ReadingRecordDTO) this.items.get(position)).date)) {
                date.setTextColor(context.getResources().getColor(R.color.colorRecordDay));
            } else {
                date.setTextColor(context.getResources().getColor(R.color.colorRecordDayDisable));
            }
        } catch (Exception unused) {
        }


        date.setText(((ReadingRecordDTO) this.items.get(position)).date);
        ((ImageView) view.findViewById(R.id.imagecompleted)).setVisibility(((ReadingRecordDTO) this.items.get(position)).completed ? View.VISIBLE : View.GONE);
        // Until setYearMonth has been called, the year and month parts of the tag are null.
        view.setTag(this.yearText + "/" + this.monthText + "/" + ((ReadingRecordDTO) this.items.get(position)).date);

        // With no listener, click handling is left alone; with one, any day beyond maxDay or
        // without a numeric date has its listener cleared, so a reused cell doesn't keep an old
        // one.
        if (this.itemClickListener != null) {
            try {
                if (this.maxDay >= Integer.parseInt(((ReadingRecordDTO) this.items.get(position)).date)) {
                    view.setOnClickListener(this.itemClickListener);
                } else {
                    view.setOnClickListener(null);
                }
            } catch (Exception unused2) {
                view.setOnClickListener(null);
            }
        }

        return view;
    }
}
