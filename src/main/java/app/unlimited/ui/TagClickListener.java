/*
 * Click handler tied to one adapter row: on a click it reads the row's current item from the
 * adapter's list by the saved index, stores it as the view's tag, then hands the view to the
 * fragment's onClick.
 */
package app.unlimited.ui;

import android.view.View;

/**
 * Tags the clicked view with the item at its position and forwards the click to the fragment.
 */
public final class TagClickListener implements View.OnClickListener
{
    public final int kind;
    public final UnlimitedAdapter adapter;
    public final int position;

    public TagClickListener(UnlimitedAdapter adapter, int position, int kind)
    {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        // Kinds 0, 1 and every other value run the same steps, so kind does not change what a
        // click does.
        switch (kind)
        {
            case 0:
                int position = this.position;
                UnlimitedAdapter adapter = this.adapter;

                // The tag is set before the forward, so it is already on the view when the
                // fragment's onClick runs.
                view.setTag(adapter.items.get(position));
                adapter.fragment.onClick(view);
                return;
            case 1:
                position = this.position;
                adapter = this.adapter;

                view.setTag(adapter.items.get(position));
                adapter.fragment.onClick(view);
                return;
            default:
                position = this.position;
                adapter = this.adapter;

                view.setTag(adapter.items.get(position));
                adapter.fragment.onClick(view);
                return;
        }
    }
}
