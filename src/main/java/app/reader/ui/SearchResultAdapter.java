/*
 * Lists in-book search results and opens the one the user taps. onBindViewHolder shows each
 * TextInfo entry with the query shaded in its subtitle and tags the row with that entry. The
 * adapter is itself the click listener, so onClick reads the tag back and asks the ReaderActivity
 * to go there. query, results and activity must all be set before binding.
 */
package app.reader.ui;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import errors.ErrorReporter;
import recycler.BaseAdapter2;
import recycler.BaseViewHolder;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.data.Reading;

import java.util.ArrayList;

public final class SearchResultAdapter extends BaseAdapter2
  implements View.OnClickListener {
    public String query;
    public ArrayList results;
    public ReaderActivity activity;

    public final void onClick(View v) {
        ReaderActivity acvivity = this.activity;
        String str = this.query;
        acvivity.getClass();
        model.info.TextInfo textInfo = (model.info.TextInfo)v.getTag();
        // Fixed layouts jump by setting the spine index to the entry's count. Other layouts store
        // the query and the entry's value in the activity fields highlightColorHex and fontFamily,
        // then load that spine with the value. Layout mode 2 picks the other loader in both
        // branches.
        if (acvivity.readingSettings.layout == Reading.Layout.Fixed) {
            acvivity.currentSpineIndex2 = textInfo.count;
            if (acvivity.readerSettings2.readerValue.readerLayout() == 2) {
                acvivity.reloadCurrentPage();
            } else {
                acvivity.syncPageIndex();
            }
        } else {
            acvivity.setSearching(true);
            acvivity.highlightColorHex = str;
            acvivity.fontFamily = textInfo.value;
            if (acvivity.readerSettings2.readerValue.readerLayout() == 2) {
                acvivity.loadPageWithData(textInfo.count, textInfo.value, 700);
            } else {
                acvivity.loadWebPage(textInfo.count, textInfo.value, 600);
            }
        }
        acvivity.removeFragment();
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder vh, int position) {
        SearchResultViewHolder holder = (SearchResultViewHolder) vh;
        model.info.TextInfo info = (model.info.TextInfo) this.results.get(position);
        holder.titleView.setText(info.label);
        SearchResultAdapter adapter = holder.adapter;
        // The query must occur in the subtitle, ignoring case, or start is -1 and substring
        // throws. The text shown is the lowercased subtitle with every occurrence of the
        // lowercased query replaced by the first match in its original case: query cat on "The Cat
        // and the cat" shows "the Cat and the Cat", with both words shaded.
        int start = info.subtitle.toLowerCase().indexOf(adapter.query.toLowerCase());
        String match = info.subtitle.substring(start, adapter.query.length() + start);
        holder.contentView.setText(
                Html.fromHtml(info.subtitle.toLowerCase().replace(adapter.query.toLowerCase(), "<span style='background-color:#ccccff'>" + match + "</span>")));
        holder.dateView.setText(info.value);
        holder.itemView.setTag(info);
        holder.itemView.setOnClickListener(adapter);
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ErrorReporter.inflate(parent, R.layout.readerui_search_result_adapter_1a2, null);
        return new SearchResultViewHolder(this, view);
    }

    @Override
    public final int getItemCount() {
        return this.results.size();
    }
}
