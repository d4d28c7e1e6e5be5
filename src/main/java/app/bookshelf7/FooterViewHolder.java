/*
 * Fills a footer row with a title and an action button. The button's visibility comes from a
 * status pair and a message, and it is enabled only when flag is false.
 */
package app.bookshelf7;

import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.galvilix.BadgeClickListener;
import app.bookshelf6.Refreshable;
import recycler.BaseViewHolder;

public final class FooterViewHolder extends BaseViewHolder {
    public final void bind(String title, Pair pair, boolean flag, String message) {
        TextView textview;
        int i;
        View view = itemView;
        textview = (TextView)view.findViewById(2131298831);
        textview.setText(title);
        Button button;
        BadgeClickListener badgeclicklistener;
        // The && binds before the ||, so for example (2, null) shows the button, and (0, x) shows
        // it only when message is null. The status pair's first value must be an Integer.
        if(((Integer)pair.first).intValue() > 0 || pair.second != null && message == null)
            i = View.VISIBLE;
        else
            i = View.GONE;
        button = (Button)view.findViewById(2131296611);
        button.setVisibility(i);
        // A new click listener is built on every bind and replaces the one from the previous bind.
        badgeclicklistener = new BadgeClickListener(this, 24);
        button.setOnClickListener(badgeclicklistener);
        flag = !flag;
        button.setEnabled(flag);
    }

    public Refreshable listener;

    public FooterViewHolder(View view) {
        super(view);
    }
}
