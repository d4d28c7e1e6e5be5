/*
 * Interprets touches on the reader page. Presses and drags near the selection handles move a text
 * selection through WebView script calls. Releases become taps, swipes, or page and chapter
 * changes. In layout 2, vertical drags also pull the top or bottom bar. Most state lives on the
 * shared ReaderActivity and on static ReaderBarController flags, so ACTION_DOWN sets up flags that
 * ACTION_MOVE and ACTION_UP later read and clear. All touches are swallowed while the localSource
 * panel is shown, or while the close button is visible and TTS is active.
 */
package app.reader.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.background.ActionClickListener;
import app.background.DismissClickListener;
import app.binding.LibrarySyncController;
import logging.Logger2;
import app.pagination.ReaderBarController;
import app.remote.ReaderUtils;
import app.settings.ReaderSettings;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.reader.view.PageInfoView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReaderTouchHandler implements View.OnTouchListener {

    public final ReaderActivity activity;
    /**
     * Raw pixel position of the latest press, used for swipe deltas and drag directions.
     */
    public float downX;
    public float downY;
    /**
     * Time in milliseconds of the latest ACTION_DOWN. The next press compares against it to detect
     * a double tap, and the matching release measures press duration from it.
     */
    public long lastTapTime;

    public ReaderTouchHandler(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ReaderActivity activity = this.activity;
        float deltaX, deltaY;
        // While the localSource panel is visible, every event is consumed. A release closes the
        // panel, unless speech is running, in which case a confirmation dialog asks first.
        if (((RelativeLayout) ((LibrarySyncController) activity.viewBinding.syncBinding).localSource).getVisibility() == View.VISIBLE) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!activity.isSpeaking()) {
                    ((RelativeLayout) ((LibrarySyncController) activity.viewBinding.syncBinding).localSource).setVisibility(View.GONE);
                    return true;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.app_name));
                    builder.setMessage("是否停止朗讀？"); // Ask whether to stop reading aloud.
                    builder.setCancelable(true);
                    builder.setPositiveButton("確定", new ActionClickListener(this, 6));
                    builder.setNegativeButton("取消", new DismissClickListener(8));
                    Dialog alert = builder.create();
                    Window window = alert.getWindow();
                    ReaderSettings settings = activity.readerSettings;
                    // The dialog window hides the notification or navigation bar when the matching
                    // reader setting is 0.
                    ReaderUtils.setupWindowFlags(window, settings.showNotification == 0, settings.showNavigation == 0, false);
                    alert.show();
                    return true;
                }
            }
            return true;
        } else if (((ImageButton) activity.viewBinding.closeButton).getVisibility() == View.VISIBLE && activity.ttsController.ttsActive) {
            return true;

        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In layout 2, the menu is hidden as soon as the finger lands.
                if (activity.readerSettings2.readerValue.readerLayout() == 2) {
                    activity.setMenuVisible(false);
                }
                // clear previous line selection
                activity.clearSelectionState();

                downX = event.getX();
                downY = event.getY();

                // move cursor to the press location
                activity.currentChapterIndex = (int) (downX / activity.displayDensity);
                activity.highlightPositionY = (int) (downY / activity.displayDensity);
                event.getY();

                // Handle hit margin. With highlightJson left 100 and right 140, an x from 85
                // through 155 counts as on the start handle, provided y is also within 16 of its
                // top and bottom.
                int sliderSize = 16;

                Logger2.log();

                // The start handle is checked first, so a press inside both boxes counts as the
                // start. After a selection reset the JSON objects are empty, getInt throws on the
                // missing key, and both flags simply stay false.
                try {
                    activity.isAtBookStart = false;
                    activity.isAtBookEnd = false;

                    // check if pressed on the start highlighting indicator
                    if (activity.currentChapterIndex > activity.highlightJson.getInt("left") - sliderSize && activity.currentChapterIndex < activity.highlightJson.getInt("right") + sliderSize
                            && activity.highlightPositionY > activity.highlightJson.getInt("top") - sliderSize && activity.highlightPositionY < activity.highlightJson.getInt("bottom") + sliderSize) {
                        activity.isAtBookStart = true;
                    } else if (activity.currentChapterIndex > activity.bookmarkJson.getInt("left") - sliderSize && activity.currentChapterIndex < activity.bookmarkJson.getInt("right") + sliderSize
                            && activity.highlightPositionY > activity.bookmarkJson.getInt("top") - sliderSize && activity.highlightPositionY < activity.bookmarkJson.getInt("bottom") + sliderSize) {
                        activity.isAtBookEnd = true;
                    }
                } catch (JSONException e) {
                    e.getMessage();
                    Logger2.log();
                    Logger2.log();
                }

                // Pressing a handle leaves the selection alone so that a drag can move it. A press
                // anywhere else while action mode is active clears the selection, both in the page
                // and on the activity, and consumes the event.
                if (activity.isAtBookStart) {
                    Logger2.log();
                } else if (activity.isAtBookEnd) {
                    Logger2.log();
                } else if (activity.isActionModeActive) {
                    // remove live indicators
                    activity.webView.loadUrl("javascript:moo.clearSelect()");

                    // if action mode active reset everything
                    activity.isFirstLaunch = false;
                    activity.hasSelection = false;
                    activity.isActionModeActive = false;
                    activity.clearSelectionState();
                    activity.highlightJson = new JSONObject();
                    activity.bookmarkJson = new JSONObject();

                    Logger2.log();
                    Logger2.log();

                    return true;
                }

                // double tap
                Calendar calendar = Calendar.getInstance();
                long nowTime = calendar.getTimeInMillis();
                activity.isAudioActive = nowTime - lastTapTime < 300;
                lastTapTime = nowTime;

                break;

            case MotionEvent.ACTION_UP:
                // Clears the drag direction flags that ACTION_MOVE sets in layout 2.
                activity.isLoadingPage = false;
                activity.isRestored = false;

                // The handle flags are captured here before being reset below, because they still
                // decide which indicator position script runs for a selection.
                boolean wasAtBookStart = activity.isAtBookStart;
                boolean wasAtBookEnd = activity.isAtBookEnd;

                // Lifting the finger stops any chapter load that was started by dragging a handle
                // into a corner.
                if (activity.chapterLoadThread != null) {
                    activity.chapterLoadThread.cancel();
                    activity.chapterLoadThread = null;
                }

                // reset indicator position
                activity.isAtBookStart = false;
                activity.isAtBookEnd = false;
                activity.webView.loadUrl("javascript:moo.selectionStatus()");
                activity.webView.loadUrl("javascript:moo.hasSelection()");

                float x = event.getX();
                float y = event.getY();

                // A release during a bar drag settles the bar. When topBarAnimating is set, it
                // snaps the bottom bar and goes to the previous chapter, but only if fullyRevealed
                // is set. bottomBarAnimating mirrors this with the top bar and the next chapter.
                // Either way the controller is reset afterwards.
                if (ReaderBarController.topBarAnimating) {
                    activity.cfiBuilder.snapBottomBar();

                    if (ReaderBarController.fullyRevealed) {
                        activity.goToPreviousChapter();
                    }

                    activity.cfiBuilder.resetState();
                } else if (ReaderBarController.bottomBarAnimating) {
                    activity.cfiBuilder.snapTopBar();

                    if (ReaderBarController.fullyRevealed) {
                        activity.goToNextChapter();
                    }

                    activity.cfiBuilder.resetState();
                } else if (activity.hasSelection) {
                    // calc indicator position
                    if (wasAtBookStart) {
                        activity.webView.loadUrl("javascript:moo.calcStartIndicatorPosition()");
                    } else if (wasAtBookEnd) {
                        activity.webView.loadUrl("javascript:moo.calcEndIndicatorPosition()");
                    } else {
                        activity.webView.loadUrl("javascript:moo.calcIndicatorPosition()");
                    }

                    activity.isActionModeActive = true;
                    return true;
                } else if (activity.pendingAnchor != null) {
                    activity.pendingAnchor = null;
                    return false;
                }

                // Releases are left unhandled in four cases: above the height of itemView3, within
                // the page info view at the bottom, while isBookmarked2 is set, or while action
                // mode is set.
                if (y < activity.itemView3.getHeight()) {
                    return false;
                }

                if (activity.isBookmarked2) {
                    return false;
                }

                if (activity.isActionModeActive) {
                    return false;
                }

                if (y > activity.screenHeight - ((PageInfoView) activity.viewBinding.pageInfoView).getHeight()) {
                    return false;
                }

                deltaX = x - downX;
                deltaY = y - downY;

                // a tap checks the touched element
                int thresholdController = 0x28;
                if (Math.abs(deltaX) < thresholdController && Math.abs(deltaY) < thresholdController) {
                    calendar = Calendar.getInstance();
                    nowTime = calendar.getTimeInMillis();
                    // limit delay to 1 second
                    if (nowTime - lastTapTime > 1000) {
                        return false;
                    }

                    // The touched element is checked using the density-scaled position recorded by
                    // the latest press or move.
                    activity.webView.loadUrl("javascript:moo.checkTouchedElement(" + activity.currentChapterIndex + "," + activity.highlightPositionY + ")");
                    return false;
                } else {
                    // browse book with swipe
                    if (Math.abs(deltaY) > Math.abs(deltaX)) {
                        // Vertical swipes turn pages only in layout 0. Dragging down goes back;
                        // dragging up goes forward.
                        if (activity.readerSettings2.readerValue.readerLayout() == 0x0) {
                            if (deltaY > 0) {
                                activity.goToPreviousPage();
                            } else {
                                activity.goToNextPage();
                            }
                        }
                        return false;
                    }

                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        // skip horizontal swipe if infinite mode is active
                        if (activity.readerSettings2.readerValue.readerLayout() == 2) {
                            return false;
                        }

                        // With flipDirection 0, a leftward swipe (deltaX below 0) goes to the next
                        // page. With any other value it goes to the previous page. The opposite
                        // swipe does the reverse.
                        if (activity.readerSettings2.readerValue.flipDirection() == 0) {
                            if (deltaX < 0) {
                                activity.goToNextPage();
                            } else {
                                activity.goToPreviousPage();
                            }
                        } else {
                            if (deltaX < 0) {
                                activity.goToPreviousPage();
                            } else {
                                activity.goToNextPage();
                            }
                        }
                        activity.showFlipView(false);
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Keeps the density-scaled position current, so the selection scripts and the
                // corner checks below use the finger's latest point.
                activity.currentChapterIndex = (int) (event.getX() / activity.displayDensity);
                activity.highlightPositionY = (int) (event.getY() / activity.displayDensity);

                // In layout 2, a vertical drag over 200 px hides the menu. An upward drag sets
                // isRestored and a downward one sets isLoadingPage.
                if (activity.readerSettings2.readerValue.readerLayout() == 2) {
                    if (Math.abs(downY - event.getY()) > 200) {
                        activity.setMenuVisible(false);
                    }
                    if (downY > event.getY()) {
                        activity.isRestored = true;
                        activity.isLoadingPage = false;
                    } else if (event.getY() > downY) {
                        activity.isLoadingPage = true;
                        activity.isRestored = false;
                    } else {
                        activity.isLoadingPage = false;
                        activity.isRestored = false;
                    }

                    // If topBarHidden is set, the drag sets topBarAnimating and calls
                    // moveBottomBar with the raw screen y. Otherwise, if bottomBarHidden is set,
                    // it sets bottomBarAnimating and calls moveTopBar. ACTION_UP reads these
                    // animating flags to settle the bar.
                    if (ReaderBarController.topBarHidden) {
                        ReaderBarController barController = activity.cfiBuilder;
                        ReaderBarController.topBarAnimating = true;
                        barController.moveBottomBar(event.getRawY());
                    } else if (ReaderBarController.bottomBarHidden) {
                        ReaderBarController barController = activity.cfiBuilder;
                        ReaderBarController.bottomBarAnimating = true;
                        barController.moveTopBar(event.getRawY());
                    }
                }

                // While a handle is held, each move sends the new point to setEnd or setStart.
                // With no handle held and isFirstLaunch set, the point goes to selectHere instead.
                if (activity.isAtBookEnd) {
                    activity.webView.loadUrl("javascript:moo.setEnd(" + activity.currentChapterIndex + "," + activity.highlightPositionY + ")");
                } else if (activity.isAtBookStart) {
                    activity.webView.loadUrl("javascript:moo.setStart(" + activity.currentChapterIndex + "," + activity.highlightPositionY + ")");
                } else if (activity.isFirstLaunch) {
                    activity.webView.loadUrl("javascript:moo.selectHere(" + activity.currentChapterIndex + "," + activity.highlightPositionY + ")");
                }

                // Dragging a handle into a page corner starts a chapter load, forward (1) or
                // backward (-1), and leaving the corner cancels it. With flipDirection 1, the
                // forward corner is bottom-left and the backward corner is top-right. With
                // flipDirection 0 outside layout 2, they are bottom-right and top-left. The corner
                // box is primaryDimen wide and secondaryDimen tall in density-scaled units, with
                // the bottom edge reduced by fontSizeLevel. Only one load runs at a time.
                if (activity.readerSettings2.readerValue.flipDirection() == 0x1) {
                    if ((activity.isAtBookEnd || activity.isAtBookStart) &&
                            activity.currentChapterIndex < activity.primaryDimen &&
                            activity.highlightPositionY > (activity.screenHeight - activity.fontSizeLevel) / activity.displayDensity - activity.secondaryDimen) {
                        if (activity.chapterLoadThread == null) {
                            activity.startChapterLoad(1);
                        }
                    } else if ((activity.isAtBookEnd || activity.isAtBookStart) && activity.currentChapterIndex > activity.screenWidth / activity.displayDensity - activity.primaryDimen && activity.highlightPositionY < activity.secondaryDimen) {
                        if (activity.chapterLoadThread == null) {
                            activity.startChapterLoad(-1);
                        }
                    } else {
                        if (activity.chapterLoadThread != null) {
                            activity.chapterLoadThread.cancel();
                            activity.chapterLoadThread = null;
                        }
                    }
                } else if (activity.readerSettings2.readerValue.flipDirection() == 0x0 && activity.readerSettings2.readerValue.readerLayout() != 2) {
                    if ((activity.isAtBookEnd || activity.isAtBookStart) && activity.currentChapterIndex > (activity.screenWidth / activity.displayDensity) - activity.primaryDimen && activity.highlightPositionY > (activity.screenHeight - activity.fontSizeLevel) / activity.displayDensity - activity.secondaryDimen) {
                        if (activity.chapterLoadThread == null) {
                            activity.startChapterLoad(1);
                        }
                    } else if ((activity.isAtBookEnd || activity.isAtBookStart) && activity.currentChapterIndex < activity.primaryDimen && activity.highlightPositionY < activity.secondaryDimen) {
                        if (activity.chapterLoadThread == null) {
                            activity.startChapterLoad(-1);
                        }
                    } else {
                        if (activity.chapterLoadThread != null) {
                            activity.chapterLoadThread.cancel();
                            activity.chapterLoadThread = null;
                        }
                    }
                }
                break;
        }
        // Only ACTION_MOVE is ever consumed here, and in layout 2 only while a selection exists or
        // a bar is being dragged. Other moves, and every press and release that reaches this
        // point, still go on to the view.
        return (activity.hasSelection || activity.readerSettings2.readerValue.readerLayout() != 2 || ReaderBarController.topBarAnimating || ReaderBarController.bottomBarAnimating) && event.getAction() == MotionEvent.ACTION_MOVE;
    }

}
