/*
 * Handles touches on the reader's zoomable image. One finger drags, two fingers pinch-zoom around
 * their midpoint, and three fingers also rotate. A down that follows the previous tap within 300
 * ms hides the image container when the finger lifts. Gesture state lives on the ReaderActivity
 * and is shared across events: both matrices, start and mid points, touch mode, base span and
 * start angle. Only the tap timing is kept here.
 */
package app.reader.ui;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bratatro.mooreader.library.reader.ReaderActivity;

import java.util.Calendar;

import app.utils.AppHelper;

public final class ImageTouchListener implements View.OnTouchListener {

    public final ReaderActivity reader;
    public boolean tapPending;
    public long lastTapTime;


    public ImageTouchListener(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ImageView imageView = (ImageView) view;
        // Masking with 255 strips the pointer index, so a second finger going down or up arrives
        // as 5 or 6.
        switch (motionEvent.getAction() & 255) {

            case 0 -> {
                // 取得目前的時間
                long currentTime = Calendar.getInstance().getTimeInMillis();

                // 檢查兩次連續點擊之間的時間差是否小於 300 毫秒
                if (currentTime - lastTapTime < 300) {
                    // lastTapTime is not updated here and the drag setup is skipped. The matching
                    // up event then hides the container.
                    tapPending = true;
                    return true;  // 忽略這次事件
                }

                // 更新上次點擊的時間
                lastTapTime = currentTime;

                // Moves are applied to this saved baseline, so offsets do not pile up from one
                // event to the next.
                reader.savedMatrix.set(reader.zoomMatrix);
                PointF pointF = reader.startPoint;
                pointF.set(motionEvent.getX(), motionEvent.getY());
                reader.touchMode = 1;
                // Clearing matrixValues keeps rotation off until a second finger goes down.
                reader.matrixValues = null;
                imageView.setImageMatrix(reader.zoomMatrix);
            }
            case 1, 6 -> {
                // 在手指抬起時，檢查是否有待處理的 tap 事件
                if (tapPending) {
                    reader.imageContainer.setVisibility(View.INVISIBLE);
                    tapPending = false;
                }
                // Mode 0 makes later move events fall into the empty default branch.
                reader.touchMode = 0;
                reader.matrixValues = null;
                imageView.setImageMatrix(reader.zoomMatrix);
            }
            case 2 -> {
                switch (reader.touchMode) {
                    case 1 -> {
                        // The matrix is rebuilt from the baseline plus the total offset from the
                        // start point. A start of (100,200) and a current point of (130,190)
                        // translate by (30,-10).
                        reader.zoomMatrix.set(reader.savedMatrix);
                        float x = motionEvent.getX() - reader.startPoint.x;
                        float y = motionEvent.getY() - reader.startPoint.y;
                        reader.zoomMatrix.postTranslate(x, y);
                    }

                    case 2 -> {
                        float spanDistance = AppHelper.spanDistance(motionEvent);
                        // Spans of 10 px or less are ignored, which also avoids dividing by a tiny
                        // base span.
                        if (spanDistance > 10.0f) {
                            reader.zoomMatrix.set(reader.savedMatrix);
                            // The scale factor is the current span over the span saved at
                            // pointer-down. For example, 300/200 gives 1.5, applied around the
                            // stored midpoint.
                            float f = spanDistance / reader.currentScale;
                            Matrix matrix = reader.zoomMatrix;
                            PointF pointF2 = reader.lastPoint;
                            matrix.postScale(f, f, pointF2.x, pointF2.y);
                        }
                        // 三指時依兩指連線角度旋轉
                        if (reader.matrixValues != null && motionEvent.getPointerCount() == 3) {
                            // The angle of the line through the first two pointers, minus the
                            // angle stored at pointer-down, gives the turn since the gesture
                            // began.
                            float degrees = ((float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)))) - reader.dragDistance;
                            float[] values = new float[9];
                            reader.zoomMatrix.getValues(values);
                            float translateX = values[2];
                            float translateY = values[5];
                            float scaleX = values[0];
                            // The pivot is the translation plus half the view size, with the X
                            // scale applied to both width and height.
                            float halfWidth = imageView.getWidth() / 2 * scaleX;
                            float halfHeight = imageView.getHeight() / 2 * scaleX;
                            reader.zoomMatrix.postRotate(degrees, translateX + halfWidth, translateY + halfHeight);
                        }
                    }
                    default -> {
                    }
                }
                imageView.setImageMatrix(reader.zoomMatrix);
            }
            case 5 -> {
                float spanDistance2 = AppHelper.spanDistance(motionEvent);
                // The span at pointer-down becomes the base for later scale ratios, even when it
                // is too small to start zoom mode.
                reader.currentScale = spanDistance2;
                if (spanDistance2 > 10.0f) {
                    reader.savedMatrix.set(reader.zoomMatrix);
                    PointF pointF3 = reader.lastPoint;
                    pointF3.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
                    reader.touchMode = 2;
                }
                reader.matrixValues = new float[]{motionEvent.getX(0), motionEvent.getX(1), motionEvent.getY(0), motionEvent.getY(1)};
                // dragDistance holds the starting angle in degrees, not a distance.
                reader.dragDistance = (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
                imageView.setImageMatrix(reader.zoomMatrix);
            }
            default -> {
                imageView.setImageMatrix(reader.zoomMatrix);
            }
        }
        // Every event is consumed, so no other handler sees touches on the image.
        return true;
    }
}
