/*
 * ViewHolder for one search history row. MultiTypeAdapter.onCreateViewHolder fills in title and
 * icon after construction, and onBindViewHolder sets their content.
 */
package app.reader.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

    public final class SearchHistoryHolder extends RecyclerView.ViewHolder {
        /** 歷史項目標題文字 */
        public TextView title;
        /** 歷史項目圖示 */
        public ImageView icon;
        public SearchHistoryHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
