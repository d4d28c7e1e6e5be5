/*
 * Dispatches touch events by the kind code given at construction, casting target to the type that
 * kind expects. Kind 0 gathers a stroke on a DummyBoardView and on release sends it to the
 * painter's WebView as a script call; kind 1 turns scrolling in that WebView on when a second
 * pointer goes down and off on other down and up events. Kind 2 drags the painter's header by
 * shifting its margins, kind 3 turns a touch on a PaletteView into a colour index, and any other
 * kind forwards the event to a banner view holder's pager. A target that does not match its kind
 * throws ClassCastException on the first touch.
 */
package app.reader.ui;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bratatro.mooreader.library.reader.DummyBoardView;
import com.bratatro.mooreader.library.reader.PaletteView;
import com.bratatro.mooreader.library.store.viewholder.v3.BannerViewHolderV3;

import logging.Logger2;

import java.util.ArrayList;

/**
 * Touch handling shared by several views; {@code kind} selects the behaviour for {@code target}.
 */
public final class ViewTouchListener implements View.OnTouchListener {

    /**
     * Fixed for the listener's lifetime; it selects the branch in onTouch and the type target is
     * cast to.
     */
    public final int kind;
    public final Object target;
    /**
     * Used only by kind 2: the Y of the last down event, while the matching X is kept in the
     * painter's lastScale.
     */
    private float lastTouchY;

    public ViewTouchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (kind) {
            case 0:
                final DummyBoardView finalDummyBoardView = (DummyBoardView) target;
                final ArrayList<Point> pointList = finalDummyBoardView.points;

                // The current touch position is stored for every action, and invalidate redraws
                // the board at that point.
                finalDummyBoardView.downX = (int) event.getX();
                finalDummyBoardView.downY = (int) event.getY();
                finalDummyBoardView.invalidate();

                // On release the last point is added and the whole stroke is sent as a script
                // array of x/y objects.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pointList.add(new Point(finalDummyBoardView.downX, finalDummyBoardView.downY));

                    pointList.size();

                    Logger2.debug();
                    final PainterDialog painter = (PainterDialog) finalDummyBoardView.listener;
                    Logger2.debug();

                    String javascript = "[";
                    Logger2.debug();

                    // Coordinates are divided by display density to convert pixels to
                    // density-independent units; for example density 2 turns point (100, 40) into
                    // {x:50.0,y:20.0}.
                    float mDensity = painter.getContext().getResources().getDisplayMetrics().density;
                    Logger2.debug();

                    for (int i = 0; i < pointList.size(); ++i) {
                        int x = pointList.get(i).x;
                        int y = pointList.get(i).y;
                        Logger2.debug();
                        float pointX = pointList.get(i).x;
                        float pointY = pointList.get(i).y;
                        javascript = javascript + "{x:" + (pointX / mDensity) + ",y:" + (pointY / mDensity) + "}";
                        // A comma goes between entries only, so the last object is followed
                        // directly by the closing bracket.
                        if (i != pointList.size() - 1) {
                            javascript = javascript + ",";
                        }
                    }

                    javascript = javascript + "]";

                    Logger2.debug();
                    painter.webView.loadUrl("javascript:MooGraffitoTool.addNewPathByPointList(" + javascript + ");");

                    // Clearing the points and the anchor leaves the next stroke to start from its
                    // own down event.
                    pointList.clear();

                    finalDummyBoardView.touchX = 0.0F;
                    finalDummyBoardView.touchY = 0.0F;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A down event starts a new stroke whose first point is also the anchor for
                    // the distance check.
                    pointList.clear();
                    finalDummyBoardView.touchX = 0F;
                    finalDummyBoardView.touchY = 0F;

                    pointList.add(new Point(finalDummyBoardView.downX, finalDummyBoardView.downY));
                    finalDummyBoardView.touchX = finalDummyBoardView.downX;
                    finalDummyBoardView.touchY = finalDummyBoardView.downY;
                } else if (Math.abs(finalDummyBoardView.downX - finalDummyBoardView.touchX) > 50F || Math.abs(finalDummyBoardView.downY - finalDummyBoardView.touchY) > 50F) {
                    // Other actions add a point only when it lies more than 50 pixels from the
                    // anchor on either axis; for example anchor (100, 100) and touch (140, 160)
                    // gives dy 60, so the point is added and becomes the new anchor.
                    pointList.add(new Point(finalDummyBoardView.downX, finalDummyBoardView.downY));

                    System.currentTimeMillis();
                    Logger2.debug();

                    finalDummyBoardView.touchX = finalDummyBoardView.downX;
                    finalDummyBoardView.touchY = finalDummyBoardView.downY;
                }
                // Consuming the event makes the view keep receiving the rest of the gesture.
                return true;
            case 1:
                final PainterDialog painterDialog = (PainterDialog) target;
                WebView webview = painterDialog.webView;
                // Masking drops the pointer index bits, so second-pointer events match the POINTER
                // cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                        webview.loadUrl("javascript:disableScroll();");
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Falls into an empty default, so only this action enables scrolling.
                        webview.loadUrl("javascript:enableScroll();");
                    default:
                }
                // Returning false lets the WebView handle the touch as well.
                return false;
            case 2:
                // Here the target is a LayoutListener, and the painter dialog is reached through
                // its target.
                final PainterDialog finalPainter = (PainterDialog) ((LayoutListener) target).target;

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        Logger2.debug();
                        finalPainter.lastScale = event.getX();
                        lastTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Logger2.debug();
                        // Offsets are measured from the down position, which moves do not update,
                        // and are added to the stored margins; left and top grow while right and
                        // bottom shrink by the same amount, so the header moves without resizing,
                        // e.g. down at x 30 and move at x 42 gives dx 12, marginLeft +12 and
                        // marginRight -12.
                        int dx = (int) (event.getX() - finalPainter.lastScale);
                        int dy = (int) (event.getY() - lastTouchY);

                        finalPainter.layoutParams.setMargins(finalPainter.marginLeft = finalPainter.marginLeft + dx, finalPainter.marginTop = finalPainter.marginTop + dy,
                                finalPainter.marginRight = finalPainter.marginRight - dx, finalPainter.marginBottom = finalPainter.marginBottom - dy);

                        finalPainter.binding.headerLayout.setLayoutParams(finalPainter.layoutParams);

                        int addY = ((RelativeLayout.LayoutParams) finalPainter.binding.headerLayout.getLayoutParams()).bottomMargin;
                        Logger2.debug();

                        int addX = ((RelativeLayout.LayoutParams) finalPainter.binding.headerLayout.getLayoutParams()).leftMargin;
                        Logger2.debug();
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger2.debug();
                        break;
                    default:
                        break;
                }
                // The drag consumes every event so the header keeps getting the gesture.
                return true;
            case 3:
                final PaletteView pPaletteView = (PaletteView) target;
                int mColumns = PaletteView.NONE;

                pPaletteView.selectedX = (int) event.getX();
                pPaletteView.selectedY = (int) event.getY();
                pPaletteView.invalidate();

                // Integer division maps the touch to a cell, and the index counts row by row:
                // cellSize 40, columns 5 and touch (130, 90) give column 3, row 2, index 13; a
                // cellSize of 0 throws ArithmeticException.
                int mX = pPaletteView.selectedX / pPaletteView.cellSize;
                int mY = pPaletteView.selectedY / pPaletteView.cellSize;

                int index = mX + mY * pPaletteView.columns;
                // The colour is reported only when a listener is set, and that listener must be a
                // PenPopupWindow.
                if (pPaletteView.listener != null) {
                    ((PenPopupWindow) pPaletteView.listener).selectPaletteColor(index);
                }
                return false;
            default:
                final BannerViewHolderV3 viewHolderV3 = (BannerViewHolderV3) target;
                // Returns whatever the pager's dispatch returns, so the pager decides whether the
                // event is consumed.
                return viewHolderV3.viewPager.dispatchTouchEvent(event);
        }
    }
}
