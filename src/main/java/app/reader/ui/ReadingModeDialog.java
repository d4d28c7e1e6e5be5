/*
 * Shows a full-screen dialog for choosing between scroll and page reading. It preselects the
 * controller's current mode and, unless isPb1041Device() is true, places a blurred snapshot of the
 * current reader view behind the choices. Both option rows share one DispatchClickListener, and
 * the close button gets an ActionClickListener that holds this dialog.
 */
package app.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bratatro.mooreader.R;

import jp.wasabeef.blurry.Blurry;

import app.background.DispatchClickListener;
import app.bookshelf4.ActionClickListener;
import app.pagination.ReaderController;
import app.support.ReaderUtils;

public final class ReadingModeDialog extends AlertDialog {

    public ReadingModeDialog(Context context, ReaderController controller, View currentView) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reading_mode2, null);
        setView(view);

        ImageView blackBg = view.findViewById(R.id.blackBg);

        View scrollLayout = view.findViewById(R.id.scrollLayout);
        View pageLayout = view.findViewById(R.id.pageLayout);
        RadioButton scrollRadio = view.findViewById(R.id.scrollRadio);
        RadioButton pageRadio = view.findViewById(R.id.pageRadio);

        Button close = view.findViewById(R.id.close);

        // One listener serves both rows and holds both radio buttons and the background image, so
        // a tap on either row is handled in one place.
        DispatchClickListener dispatch = new DispatchClickListener(
                scrollRadio, pageRadio, blackBg, 1);
        scrollLayout.setOnClickListener(dispatch);
        pageLayout.setOnClickListener(dispatch);

        // Preselection works by simulating a row tap. Writing mode 1 picks scroll, and mode 0
        // picks page unless readerLayout() is 2. Any other combination leaves both radios as the
        // layout inflates them.
        if (controller.getWritingModeValue() == 1)
            scrollLayout.callOnClick();
        else if (controller.getWritingModeValue() == 0
                && (controller.readerValue.readerLayout() != 2))
            pageLayout.callOnClick();

        // When isPb1041Device() is true, the whole blurred backdrop is skipped and blackBg stays
        // as the layout defines it.
        if (!app.remote.ReaderUtils.isPb1041Device()) {
            // currentView must already be laid out, because a zero width or height makes
            // createBitmap throw IllegalArgumentException.
            Bitmap origin = Bitmap.createBitmap(currentView.getWidth(), currentView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(origin);
            currentView.draw(canvas);
            View blurLayout = new View(context);
            blurLayout.setTag("e");

            ImageView blackBg2 = view.findViewById(R.id.blackBg);
            // The blur output keeps the full size of the snapshot: radius 30, sampling 1, under a
            // translucent white.
            Blurry.with(context).radius(30).sampling(1).color(Color.argb(100, 255, 255, 255)).from(origin).into(blackBg2);
        }

        close.setOnClickListener(new ActionClickListener(this, 18));
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background and a MATCH_PARENT size let the blurred backdrop fill
        // the screen, not just a standard dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

}
