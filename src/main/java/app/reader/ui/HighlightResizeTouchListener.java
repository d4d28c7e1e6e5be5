/*
 * Moves, resizes and turns two boxes on the share screen by finger drag: the content box and the
 * title box. Mode 0 drags the content box and mode 1 drags the title box. Mode 2 resizes and turns
 * the content box, and any other mode does the same for the title box. All state lives in fields
 * on the activity, so several listener instances share it. Each ACTION_DOWN stores a start point
 * in those fields, and the following ACTION_MOVE events measure their delta from it.
 */
package app.reader.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity;

import logging.Logger2;

/**
 * One instance is attached per handle, and the mode picks which box is affected and how. Every
 * branch returns true, so the view keeps receiving the move and up events of a gesture after
 * ACTION_DOWN.
 */
public final class HighlightResizeTouchListener implements View.OnTouchListener {
    /**
     * Selects the branch in onTouch: 0, 1 or 2, with any other value taking the default branch.
     */
    public final int mode;
    /**
     * Holds the margins, sizes, rotations, start points and layout params that every branch reads
     * and writes.
     */
    public final HighlightPictureShareV2Activity activity;

    /**
     * The activity is stored as given and is dereferenced on every touch event.
     */
    public HighlightResizeTouchListener(HighlightPictureShareV2Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In each branch the masked action picks the step, so pointer index bits in getAction do
        // not affect the choice.
        switch (this.mode) {
            case 0:
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        Logger2.trace();

                        // This is the reference point for every later ACTION_MOVE in this gesture,
                        // because the move step does not overwrite it.
                        this.activity.touchStartX = event.getX();
                        this.activity.touchStartY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Logger2.trace();

                        // The delta is taken from the ACTION_DOWN point, not from the previous
                        // move event.
                        float dx = event.getX() - this.activity.touchStartX;
                        float dy = event.getY() - this.activity.touchStartY;
                        // Adds the box's own rotation to the drag direction, which turns the drag
                        // vector by that many degrees. With dx=30, dy=40 and rotation 90, the
                        // angle is 53.13+90=143.13 degrees.
                        double rotation = Math.toDegrees(Math.atan2(dy, dx)) + this.activity.contentRotation;

                        // This projects the turned vector back onto x and y. With length 50 at
                        // 143.13 degrees, width is 50*-0.8=-40 and height is 50*0.6=30, so (30,40)
                        // becomes (-40,30). With rotation 0 it stays (30,40).
                        double finalWidth = Math.hypot(dx, dy) * Math.cos(Math.toRadians(rotation));
                        double finalHeight = Math.hypot(dx, dy) * Math.sin(Math.toRadians(rotation));

                        // Left/top grow and right/bottom shrink by the same amount, so the box
                        // shifts without changing its size. The casts to int truncate toward zero.
                        this.activity.contentLeftMargin = this.activity.contentLeftMargin + (int) finalWidth;
                        this.activity.contentTopMargin = this.activity.contentTopMargin + (int) finalHeight;
                        this.activity.contentRightMargin = this.activity.contentRightMargin - (int) finalWidth;
                        this.activity.contentBottomMargin = this.activity.contentBottomMargin - (int) finalHeight;

                        // The margins are written to the shared layout params and then set again
                        // on the view so the new position is laid out.
                        this.activity.contentLayoutParams.setMargins(
                                this.activity.contentLeftMargin,
                                this.activity.contentTopMargin,
                                this.activity.contentRightMargin,
                                this.activity.contentBottomMargin
                        );
                        this.activity.binding.contentBox.setLayoutParams(this.activity.contentLayoutParams);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Logger2.trace();
                        break;
                    }
                }
                return true;
            case 1:
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        Logger2.trace();

                        // Same pattern as mode 0, but for the title box, using the touchLast
                        // fields as its reference point.
                        this.activity.touchLastX = event.getX();
                        this.activity.touchLastY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Logger2.trace();

                        float dx = event.getX() - this.activity.touchLastX;
                        float dy = event.getY() - this.activity.touchLastY;
                        // Uses titleRotation, so the drag is turned by the title box's angle
                        // rather than the content box's.
                        double rotation = Math.toDegrees(Math.atan2(dy, dx)) + this.activity.titleRotation;

                        double finalWidth = Math.hypot(dx, dy) * Math.cos(Math.toRadians(rotation));
                        double finalHeight = Math.hypot(dx, dy) * Math.sin(Math.toRadians(rotation));

                        this.activity.titleLeftMargin = this.activity.titleLeftMargin + (int) finalWidth;
                        this.activity.titleTopMargin = this.activity.titleTopMargin + (int) finalHeight;
                        this.activity.titleRightMargin = this.activity.titleRightMargin - (int) finalWidth;
                        this.activity.titleBottomMargin = this.activity.titleBottomMargin - (int) finalHeight;

                        this.activity.titleLayoutParams.setMargins(
                                this.activity.titleLeftMargin,
                                this.activity.titleTopMargin,
                                this.activity.titleRightMargin,
                                this.activity.titleBottomMargin
                        );
                        this.activity.binding.titleBox.setLayoutParams(this.activity.titleLayoutParams);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Logger2.trace();
                        break;
                    }
                }
                return true;
            case 2:
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        Logger2.trace();

                        // This is the start point of a resize gesture on the content box, and it
                        // is kept for the whole gesture.
                        this.activity.boxStartX = event.getX();
                        this.activity.boxStartY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Logger2.trace();

                        float dx = event.getX() - this.activity.boxStartX;
                        float dy = event.getY() - this.activity.boxStartY;

                        Logger2.trace();
                        Logger2.trace();

                        // The zoom factor is the ratio of the box diagonal after adding the drag
                        // to its size, over the diagonal before. For a 300x400 box (diagonal 500)
                        // dragged by (30,40), the new diagonal is that of 330x440, which is 550,
                        // so the zoom is 1.1.
                        double oldHypotenuse = Math.sqrt(
                                this.activity.contentBoxWidth * this.activity.contentBoxWidth +
                                        this.activity.contentBoxHeight * this.activity.contentBoxHeight
                        );
                        double newHypotenuse = Math.sqrt(
                                (this.activity.contentBoxWidth + dx) * (this.activity.contentBoxWidth + dx) +
                                        (this.activity.contentBoxHeight + dy) * (this.activity.contentBoxHeight + dy)
                        );

                        // The int casts truncate the angles. For the example above both are 53
                        // degrees (53.13 truncated), so the rotation does not change.
                        int angle = (int) Math.toDegrees(Math.atan2(this.activity.contentBoxHeight, this.activity.contentBoxWidth));
                        int angle2 = (int) Math.toDegrees(Math.atan2(this.activity.contentBoxHeight + dy, this.activity.contentBoxWidth + dx));

                        double zoom = newHypotenuse / oldHypotenuse;

                        // The growth is doubled because the box grows by the same amount on both
                        // sides. With zoom 1.1 and width 300, maxDiffX is (330-300)*2=60 and
                        // maxDiffY is 80.
                        double maxDiffX = (this.activity.contentBoxWidth * zoom - this.activity.contentBoxWidth) * 2;
                        double maxDiffY = (this.activity.contentBoxHeight * zoom - this.activity.contentBoxHeight) * 2;

                        double diffX, diffY;

                        // Do not shrink a box that is already at its minimum size
                        if (Math.min(this.activity.contentBoxWidth, this.activity.contentBoxHeight) <=
                                this.activity.screenWidth / 5 && (maxDiffX < 0 || maxDiffY < 0)) {
                            // This applies when the smaller side is at most screenWidth/5 (integer
                            // division) and either axis would shrink. Growth is still allowed.
                            diffX = 0;
                            diffY = 0;
                        } else {
                            diffX = maxDiffX;
                            diffY = maxDiffY;
                        }

                        // The size changes by the full diff, and each side's margin moves out by
                        // half of it. The cast happens before the division, so 61.9 becomes 61 and
                        // then 30. In the example the box becomes 360x480 with each side margin
                        // reduced by 30 or 40.
                        this.activity.contentBoxWidth += (int) diffX;
                        this.activity.contentBoxHeight += (int) diffY;
                        this.activity.contentLeftMargin -= (int) diffX / 2;
                        this.activity.contentTopMargin -= (int) diffY / 2;
                        this.activity.contentRightMargin -= (int) diffX / 2;
                        this.activity.contentBottomMargin -= (int) diffY / 2;

                        // The laid-out size never goes below screenWidth/5, even if the stored box
                        // size does.
                        this.activity.contentLayoutParams.width = Math.max((int) this.activity.contentBoxWidth, this.activity.screenWidth / 5);
                        this.activity.contentLayoutParams.height = Math.max((int) this.activity.contentBoxHeight, this.activity.screenWidth / 5);
                        this.activity.contentLayoutParams.setMargins(
                                this.activity.contentLeftMargin,
                                this.activity.contentTopMargin,
                                this.activity.contentRightMargin,
                                this.activity.contentBottomMargin
                        );
                        // The box turns by the change in its diagonal's angle, so dragging a
                        // corner around the box also rotates it. Rotation is accumulated, never
                        // reset here.
                        this.activity.contentRotation += angle2 - angle;
                        this.activity.binding.contentBox.setRotation(this.activity.contentRotation);
                        this.activity.binding.contentBox.setLayoutParams(this.activity.contentLayoutParams);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Logger2.trace();
                        break;
                    }
                }
                return true;
            default: {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        Logger2.trace();

                        // These fields hold the start point of the title box resize, despite their
                        // names.
                        this.activity.boxStartWidth = event.getX();
                        this.activity.boxStartHeight = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Logger2.trace();

                        // Same zoom and rotation math as mode 2, applied to the title box.
                        float dx = event.getX() - this.activity.boxStartWidth;
                        float dy = event.getY() - this.activity.boxStartHeight;

                        double oldHypotenuse = Math.sqrt(
                                this.activity.titleBoxWidth * this.activity.titleBoxWidth +
                                        this.activity.titleBoxHeight * this.activity.titleBoxHeight
                        );
                        double newHypotenuse = Math.sqrt(
                                (this.activity.titleBoxWidth + dx) * (this.activity.titleBoxWidth + dx) +
                                        (this.activity.titleBoxHeight + dy) * (this.activity.titleBoxHeight + dy)
                        );

                        int angle = (int) Math.toDegrees(Math.atan2(this.activity.titleBoxHeight, this.activity.titleBoxWidth));
                        int angle2 = (int) Math.toDegrees(Math.atan2(this.activity.titleBoxHeight + dy, this.activity.titleBoxWidth + dx));

                        double zoom = newHypotenuse / oldHypotenuse;

                        double maxDiffX = (this.activity.titleBoxWidth * zoom - this.activity.titleBoxWidth) * 2;
                        double maxDiffY = (this.activity.titleBoxHeight * zoom - this.activity.titleBoxHeight) * 2;

                        double diffX, diffY;

                        // Do not shrink a box that is already at its minimum size
                        if (Math.min(this.activity.titleBoxWidth, this.activity.titleBoxHeight) <= this.activity.dpPadding
                                && (maxDiffX < 0 || maxDiffY < 0)) {
                            diffX = 0;
                            diffY = 0;
                        } else {
                            diffX = maxDiffX;
                            diffY = maxDiffY;
                        }

                        this.activity.titleBoxWidth += (int) diffX;
                        this.activity.titleBoxHeight += (int) diffY;
                        this.activity.titleLeftMargin -= (int) diffX / 2;
                        this.activity.titleTopMargin -= (int) diffY / 2;
                        this.activity.titleRightMargin -= (int) diffX / 2;
                        this.activity.titleBottomMargin -= (int) diffY / 2;

                        // The laid-out size is clamped to at least dpPadding.
                        this.activity.titleLayoutParams.width = Math.max((int) this.activity.titleBoxWidth, this.activity.dpPadding);
                        this.activity.titleLayoutParams.height = Math.max((int) this.activity.titleBoxHeight, this.activity.dpPadding);
                        this.activity.titleLayoutParams.setMargins(
                                this.activity.titleLeftMargin,
                                this.activity.titleTopMargin,
                                this.activity.titleRightMargin,
                                this.activity.titleBottomMargin
                        );

                        this.activity.titleRotation += angle2 - angle;
                        // The title rotation is cast to float for setRotation.
                        this.activity.binding.titleBox.setRotation((float) this.activity.titleRotation);
                        this.activity.binding.titleBox.setLayoutParams(this.activity.titleLayoutParams);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Logger2.trace();
                        break;
                    }
                }
                return true;
            }
        }
    }
}
