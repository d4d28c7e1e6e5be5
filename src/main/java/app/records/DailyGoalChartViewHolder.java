/*
 * Holds the grid and title views of one month's goal chart row, along with the adapter that
 * created it.
 */
package app.records;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bratatro.mooreader.R;

import app.bookshelf.MultiTypeAdapter;

public final class DailyGoalChartViewHolder extends BaseViewHolder {
    public final MultiTypeAdapter adapter;
    public final GridView grid;
    public final TextView title;

    public DailyGoalChartViewHolder(MultiTypeAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.grid = view.findViewById(R.id.grid);
        // Seven columns, one per weekday.
        this.grid.setNumColumns(7);
        this.title = view.findViewById(R.id.textViewTitle);
    }
}
