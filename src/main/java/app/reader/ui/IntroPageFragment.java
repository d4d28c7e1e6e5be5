/*
 * Shows one page of the intro pager. onCreate copies the image id, text, title, intro type and
 * last-page flag from the arguments Bundle. onCreateView inflates the page and binds its button,
 * image and two text views, and onViewCreated fills them from the copied values. The start button
 * is made visible and given a click listener only when the page is flagged as the last one. The
 * dialog field is set directly by the adapter.
 */
package app.reader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.oblanex.ViewTransformer;
import app.bookshelf4.ActionClickListener;
import app.support.ReaderUtils;
import com.bratatro.mooreader.R;

public class IntroPageFragment extends Fragment {
    public ViewTransformer binding;
    public IntroDialog dialog;
    public int imageResId;
    public int introType;
    public String text;
    public String title;
    /**
     * Defaults to false, and stays false when no arguments were supplied.
     */
    public boolean showStartButton = false;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments every field keeps its default: image id 0, null text and title, intro
        // type 0, and no start button.
        if (getArguments() != null) {
            this.imageResId = getArguments().getInt("imageResourceId");
            this.text = getArguments().getString("text");
            this.title = getArguments().getString("title");
            this.showStartButton = getArguments().getBoolean("showStartButton");
            this.introType = getArguments().getInt("introType");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.readerui_intro_page_fragment_11b, viewGroup, false);
        // i follows the id being looked up, so the exception can name the first missing view.
        int i = R.id.readerui_intro_page_fragment_11b_button;
        Button button = (Button) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_intro_page_fragment_11b_button);
        if (button != null) {
            i = R.id.readerui_intro_page_fragment_11b_image_view;
            ImageView imageView = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_intro_page_fragment_11b_image_view);
            if (imageView != null) {
                i = R.id.readerui_intro_page_fragment_11b_text_view;
                TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_intro_page_fragment_11b_text_view);
                if (textView != null) {
                    i = R.id.readerui_intro_page_fragment_11b_text_view2;
                    TextView textView2 = (TextView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_intro_page_fragment_11b_text_view2);
                    if (textView2 != null) {
                        this.binding = new ViewTransformer((RelativeLayout) inflate, button, imageView, textView, textView2, 15);
                        int i2 = this.introType;
                        // For intro types 1 and 2 the button label is replaced by a fixed string;
                        // type 0 keeps the layout's own label.
                        if (i2 == 1 || i2 == 2) {
                            button.setText("開始使用");
                        }
                        return (RelativeLayout) this.binding.origin;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped together with the views it points to; the next onCreateView
        // builds a fresh one.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        ((ImageView) this.binding.screenMatrixHolder).setImageResource(this.imageResId);
        ((TextView) this.binding.forwardMatrix).setText(this.text);
        ((TextView) this.binding.scratchBuffer).setText(this.title);
        // Only the page created with showStartButton true, which is the last adapter position,
        // shows the button. Its click listener receives this fragment with code 16.
        if (this.showStartButton) {
            ((Button) this.binding.inverseMatrix).setVisibility(View.VISIBLE);
            ((Button) this.binding.inverseMatrix).setOnClickListener(new ActionClickListener(this, 16));
        }
    }
}
