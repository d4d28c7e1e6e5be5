package binding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;

/**
 * The reader's tool panel as ReaderActivity binds it: the panel, its three buttons, six icons, the
 * icon row and the title. kind names the layout the binding was made for (0 for the reader's).
 */
public final class ToolPanelBinding {
    public final int kind;
    public RelativeLayout root;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public BasicIconImage firstIcon;
    public BasicIconImage secondIcon;
    public BasicIconImage thirdIcon;
    public BasicIconImage fourthIcon;
    public BasicIconImage fifthIcon;
    public BasicIconImage sixthIcon;
    public LinearLayout iconRow;
    public TextView titleText;

    public ToolPanelBinding(int kind) {
        this.kind = kind;
    }
}
