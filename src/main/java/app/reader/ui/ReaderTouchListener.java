/*
 * Turns touches on a spine WebView into element checks and spine navigation. Each event is first
 * mapped into page coordinates using the navigator's scroll offsets and scale. A press records its
 * start point and whether the WebView can scroll sideways. While the WebView can scroll, or once a
 * second finger has touched, moves and releases are left to the WebView. Otherwise moves are
 * consumed and track the finger; a short release asks the visible frame's script which element was
 * touched, and a longer one steps to the previous or next spine index.
 */
package app.reader.ui;

import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import helpers.FragmentTransactions;
import errors.ErrorReporter;
import com.bratatro.mooreader.library.reader.SpineNavigator;
import com.bratatro.mooservice.data.BookDirection;

/** 阅读区域触摸事件处理器 */
public final class ReaderTouchListener implements View.OnTouchListener {

    public final SpineNavigator reader;

    public final WebView webView;

    /**
     * Raw view coordinates of the last ACTION_DOWN, compared with the release point to tell a tap
     * from a swipe.
     */
    public float touchDownX, touchDownY;
    /**
     * Set by a second pointer and cleared on the next press, so a pinch never triggers a tap check
     * or navigation.
     */
    public boolean multiTouch;
    /**
     * Captured at press time and used for the rest of that gesture.
     */
    public boolean canScroll;
    public boolean canScrollLeft;

    public ReaderTouchListener(SpineNavigator reader, WebView webView) {
        this.reader = reader;
        this.webView = webView;
        multiTouch = false;
        canScroll = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float deltaX, deltaY;
        float xPos = event.getX();
        float yPos = event.getY();
        // zr is scrollRatio / progress, so the division below reduces to (touch + scroll offset) /
        // scrollRatio. For example, scrollRatio 2, x 100 and scrollX 300 give a layoutX of 200.
        double zr = (reader.scrollRatio / reader.progress);
        int layoutX = (int) (((xPos + reader.webView.getScrollX()) / reader.progress) / zr);
        int layoutY = (int) (((yPos + reader.webView.getScrollY()) / reader.progress) / zr);
        Point layoutPos = new Point(layoutX, layoutY);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                touchDownX = event.getX();
                touchDownY = event.getY();
                canScrollLeft = webView.canScrollHorizontally(-1);
                boolean canScrollRight = webView.canScrollHorizontally(1);
                // if webView can scroll in any direction don't intercept touch
                canScroll = canScrollLeft || canScrollRight;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!multiTouch && !canScroll) {
                    // currentPage and totalPages receive the page x and y of the finger, which the
                    // tap scripts below read back.
                    reader.currentPage = layoutPos.x;
                    reader.totalPages = layoutPos.y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                return false;
            case MotionEvent.ACTION_UP:
                if (multiTouch) return false;
                deltaX = event.getX() - touchDownX;
                deltaY = event.getY() - touchDownY;

                // Any single-finger release hides the menu before the gesture is classified.
                reader.activity.setMenuVisible(false);
                // 30 px in each axis: a release within that box of the press point counts as a
                // tap.
                int unit = 0x1e;
                // a tap rather than a swipe
                if (Math.abs(deltaX) < unit && Math.abs(deltaY) < unit) {
                    reader.currentPage = layoutPos.x;
                    reader.totalPages = layoutPos.y;
                    if (reader.loader.readerValue.readerLayout() == 0 || reader.loader.readerValue.readerLayout() == 2) {
                        // Layouts 0 and 2 check only the center frame, whose id suffix is
                        // lastSpineIndex modulo 3.
                        webView.loadUrl("javascript:var centerFrame=document.getElementById(\"iframe-center-"
                                + (reader.lastSpineIndex % 0x3)
                                + "\");centerFrame.contentWindow.moo.checkTouchedElement("
                                + reader.currentPage
                                + ", "
                                + reader.totalPages
                                + ", parseInt(centerFrame.style.left), parseInt(centerFrame.style.top))");
                        break;
                    } else if (reader.loader.readerValue.readerLayout() == 0x1) {
                        // Layout 1 picks a side frame by screen half. A release right of the
                        // midpoint targets the right frame, otherwise the left frame. The
                        // assembled try/catch falls back to the center frame's check if that
                        // script throws. The right frame's left offset is half the display width
                        // divided by progress, rather than a value read from its style.
                        Display display = reader.activity.getWindowManager().getDefaultDisplay();
                        Point displayPoint = new Point();
                        display.getSize(displayPoint);

                        StringBuilder sb = new StringBuilder();
                        String center = ErrorReporter.buildScript(sb.append(
                                        "var centerFrame=document.getElementById(\"iframe-center-")
                                        .append(reader.lastSpineIndex % 3).append("\");"
                                        + "centerFrame.contentWindow.moo.checkTouchedElement(")
                                        .append(reader.currentPage).append(", "), reader.totalPages,
                                ", parseInt(centerFrame.style.left), parseInt(centerFrame.style.top));");

                        sb = new StringBuilder();
                        String left = ErrorReporter.buildScript(sb.append(
                                        "var leftFrame=document.getElementById(\"iframe-left-")
                                        .append(reader.lastSpineIndex % 0x3).append("\");"
                                        + "leftFrame.contentWindow.moo.checkTouchedElement(")
                                        .append(reader.currentPage).append(", "), reader.totalPages,
                                ", parseInt(leftFrame.style.left), parseInt(leftFrame.style.top));");

                        String js = "var rightFrame=document.getElementById(\"iframe-right-"
                                + (reader.lastSpineIndex % 0x3)
                                + "\");rightFrame.contentWindow.moo.checkTouchedElement("
                                + reader.currentPage
                                + ", "
                                + reader.totalPages
                                + ", "
                                + ((displayPoint.x / 2) / reader.progress)
                                + ", parseInt(rightFrame.style.top));";

                        String spine;
                        if (event.getX() > (displayPoint.x / 2)) {
                            spine = FragmentTransactions.concat(
                                    "javascript:try{", js, "}catch(e){", center, "}");
                        } else {
                            spine = FragmentTransactions.concat(
                                    "javascript:try{", left, "}catch(e){", center, "}");
                        }
                        webView.loadUrl(spine);
                        return false;
                    }
                    break;
                }
                // Swipes navigate only when the WebView could not scroll at press time. The
                // release is then consumed and the menu hidden again.
                if (!canScroll) {
                    int THRESHOLD = 30;
                    // A rightward horizontal swipe moves back one spine index and a leftward one
                    // moves forward. Vertical swipes map down to back and up to forward, reversed
                    // for RTL books. For example, deltaX -50 with deltaY 10 goes to lastSpineIndex
                    // + 1. deltaX exactly 30 with deltaY 0 is neither a tap nor past the
                    // threshold, so nothing navigates.
                    if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                        if (deltaX > THRESHOLD) {
                            reader.navigateToSpine(reader.lastSpineIndex - 1);
                        } else if (deltaX < -THRESHOLD) {
                            reader.navigateToSpine(reader.lastSpineIndex + 1);
                        }
                    } else {
                        if (deltaY > THRESHOLD) {
                            if (reader.activity.readingSettings.pageDirection == BookDirection.RTL) {
                                reader.navigateToSpine(reader.lastSpineIndex + 1);
                            } else {
                                reader.navigateToSpine(reader.lastSpineIndex - 1);
                            }
                        } else if (deltaY < -THRESHOLD) {
                            if (reader.activity.readingSettings.pageDirection == BookDirection.RTL) {
                                reader.navigateToSpine(reader.lastSpineIndex - 1);
                            } else {
                                reader.navigateToSpine(reader.lastSpineIndex + 1);
                            }
                        }
                    }
                    reader.activity.setMenuVisible(false);
                    return true;
                }
                break;

        }
        return false;
    }

}
