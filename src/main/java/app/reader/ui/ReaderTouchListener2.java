/*
 * Turns touches on the reader WebView into taps and bar drags. A tap is any gesture that moves
 * under 30 px on both axes. Its point is mapped to one of the paginated iframes and sent to that
 * frame's script to find the touched element. In reader layout 2, vertical drags move the top or
 * bottom bar, and release snaps it. The isFirstLoad flag is set by a second pointer and cleared by
 * ACTION_DOWN, so move and up events of a multi-touch gesture are ignored.
 */
package app.reader.ui;

import android.graphics.Point;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.pagination.ReaderBarController;
import app.pagination.ReaderController;

import com.bratatro.mooreader.library.reader.ReaderActivity;

import java.util.ArrayList;

import logging.Logger2;

public final class ReaderTouchListener2 implements View.OnTouchListener {
    public final ReaderActivity activity;
    /**
     * startX and startY hold the ACTION_DOWN point in pixels.
     */
    public float startX;
    public float startY;
    /**
     * Holds the ACTION_DOWN y in density-independent units. It is compared with highlightPositionY
     * to detect an upward drag.
     */
    public int startLine;

    public ReaderTouchListener2(ReaderActivity activity) {
        this.activity = activity;
        this.startLine = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.activity.setMenuVisible(false);
                this.activity.isFirstLoad = false;
                this.startX = event.getX();
                this.startY = event.getY();
                // Dividing by displayDensity puts startLine in the same units as
                // highlightPositionY.
                this.startLine = (int) (event.getY() / this.activity.displayDensity);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                Logger2.trace();
                // After a second finger went down, moves are passed on unhandled.
                if (this.activity.isFirstLoad) {
                    return false;
                }

                this.activity.currentChapterIndex = (int) (event.getX() / this.activity.displayDensity);
                this.activity.highlightPositionY = (int) (event.getY() / this.activity.displayDensity);

                // Bar dragging follows the raw screen y, which is not affected by the WebView's
                // own scrolling.
                if (this.activity.readerSettings2.readerValue.readerLayout() == 2) {
                    if (ReaderBarController.topBarHidden) {
                        ReaderBarController.topBarAnimating = true;
                        this.activity.cfiBuilder.moveBottomBar(event.getRawY());
                    } else if (ReaderBarController.bottomBarHidden) {
                        ReaderBarController.bottomBarAnimating = true;
                        this.activity.cfiBuilder.moveTopBar(event.getRawY());
                    }

                    // When the finger is above its start point, the bottom bar is shown.
                    if (ReaderBarController.enabled &&
                            this.activity.highlightPositionY - this.startLine < 0) {
                        this.activity.bottomBarView.setVisibility(View.VISIBLE);
                        ReaderBarController.bottomBarHidden = true;
                    }
                }

                // A vertical drag of more than 200 px hides the menu.
                if (Math.abs(this.startY - event.getY()) > 200) {
                    this.activity.setMenuVisible(false);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (this.activity.isFirstLoad) {
                    return false;
                }

                float dx = event.getX() - this.startX;
                float dy = event.getY() - this.startY;

                // Under 30 px of movement on both axes counts as a tap. Anything larger counts as
                // a drag release.
                if (Math.abs(dx) < 30 && Math.abs(dy) < 30) {
                    this.activity.currentChapterIndex = (int) (event.getX() / this.activity.displayDensity);
                    this.activity.highlightPositionY = (int) (event.getY() / this.activity.displayDensity);

                    int zoomOffset = (int) (this.activity.currentPage2 / this.activity.brightness2);
                    // Converts the tap y to the content's scaled pixel space, then adds the page
                    // offset scaled by the same factor.
                    int posY = (int) (this.activity.highlightPositionY / this.activity.brightness2 * this.activity.displayDensity + zoomOffset);

                    double textHeight = 0;
                    int frameIndex = 0;

                    // Heights are accumulated frame by frame until the running total reaches posY,
                    // and the last frame is then subtracted so textHeight is that frame's top. For
                    // example, with two 1000 px frames and posY 1500, frame 1 is chosen at top
                    // 1000 and textPos is 500.
                    for (; frameIndex < ((ArrayList) this.activity.paginationHelper.session.viewportSizes).size(); frameIndex++) {
                        double scaledHeight;

                        if (this.activity.paginationHelper.helper.twoPageMode) {
                            // Two-page mode scales the clipped sizes. The loop still runs over the
                            // count of viewportSizes.
                            scaledHeight = Math.floor((double) ReaderController.contentWidth /
                                    ((Point) ((ArrayList) this.activity.paginationHelper.session.clippedSizes).get(frameIndex)).x *
                                    ((Point) ((ArrayList) this.activity.paginationHelper.session.clippedSizes).get(frameIndex)).y);
                        } else {
                            scaledHeight = Math.floor((double) ReaderController.contentWidth /
                                    ((Point) ((ArrayList) this.activity.paginationHelper.session.viewportSizes).get(frameIndex)).x *
                                    ((Point) ((ArrayList) this.activity.paginationHelper.session.viewportSizes).get(frameIndex)).y);
                        }

                        scaledHeight *= this.activity.displayDensity;
                        textHeight += scaledHeight;

                        if (textHeight >= posY) {
                            textHeight -= scaledHeight;
                            break;
                        }
                    }

                    // No frame reaches the touched position: fall back to the first frame
                    if (frameIndex >= ((ArrayList) this.activity.paginationHelper.session.viewportSizes).size()) {
                        frameIndex = 0;
                        textHeight = 0;
                    }

                    // Offset inside the chosen frame. After the fallback, textHeight is the top of
                    // the first frame.
                    int textPos = (int) (posY - textHeight);
                    // first is the frame index, and second is the y offset in pixels inside that
                    // frame.
                    Pair<Integer, Integer> frameModel = new Pair<>(frameIndex, textPos);

                    int contentPos = (int) (frameModel.second / this.activity.displayDensity);
                    // The horizontal scroll is scaled back by brightness2 and density and passed
                    // negated to the script.
                    int centerPos = (int) (v.getScrollX() / this.activity.brightness2 / this.activity.displayDensity);

                    ((WebView) v).loadUrl("javascript:var centerFrame=document.getElementById(\"iframe-page-" +
                            frameModel.first + "\");centerFrame.contentWindow.moo.checkTouchedElement(" +
                            (this.activity.currentChapterIndex / this.activity.brightness2) + "," +
                            contentPos + "," + (-centerPos) + ",0);");
                    // Returning true consumes the tap, so the WebView does not handle it.
                    return true;
                } else {
                    // On a drag release, whichever bar was being moved is snapped and the drag
                    // state is reset.
                    if (ReaderBarController.topBarAnimating) {
                        this.activity.cfiBuilder.snapBottomBar();
                        this.activity.cfiBuilder.resetState();
                    } else if (ReaderBarController.bottomBarAnimating) {
                        this.activity.cfiBuilder.snapTopBar();

                        // Only a fully revealed top bar leads on. A sample book ends trial
                        // reading, and any other book shows the info fragment.
                        if (ReaderBarController.fullyRevealed) {
                            if (this.activity.bookItem.sample) {
                                this.activity.finishTrialReading();
                            } else {
                                this.activity.showBookInfoFragment();
                            }
                        }

                        this.activity.cfiBuilder.resetState();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                this.activity.isFirstLoad = true;
                break;
            }
        }

        // Compares the unmasked action, so only single-pointer ACTION_MOVE can be consumed. This
        // happens when the layout is not 2 or a bar is being dragged, and it keeps the WebView
        // from scrolling during those moves.
        return (this.activity.readerSettings2.readerValue.readerLayout() != 2 ||
                ReaderBarController.topBarAnimating ||
                ReaderBarController.bottomBarAnimating) &&
                (event.getAction() == MotionEvent.ACTION_MOVE);
    }
}
