/*
 * Draws a ring or arc centered in the view, a second arc over it for progress, and a round pointer
 * at the end of the progress. The constructor reads sizes, colors and angles from XML attributes.
 * initPaints turns the colors and widths into Paint objects, and onMeasure works out the radii.
 * updatePaths turns start angle, end angle, progress and max into the circle path, the progress
 * path and the pointer position that onDraw paints. A change to progress, max or size must go
 * through updatePaths before the next draw; setProgress, setMax, onMeasure and
 * onRestoreInstanceState do this themselves.
 */
package com.bratatro.mooreader.utils;


import com.bratatro.mooreader.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import logging.Logger2;

import listeners.OnCircularSeekBarChangeListener;

/**
 * CircularSeekBar is a view that draws a circle, or an arc, on screen and shows a progress
 * value along it.
 */
public class CircularSeekBar extends View {

  public static final int DEFAULT_POINTER_COLOR = Color.argb(235, 121, 255, 77);
  public static final int DEFAULT_POINTER_HALO_COLOR = Color.argb(135, 121, 255, 77);
  public static final int DEFAULT_POINTER_HALO_COLOR_ON_TOUCH = Color.argb(135, 255, 77, 103);
  public static final int DEFAULT_PROGRESS_COLOR = Color.argb(235, 255, 77, 216);
  private static final int DEFAULT_MAX = 100;
  /**
   * Screen density, used to scale the dp defaults read in the constructor and the shadow blur.
   */
  public final float density;
  public final PaintFlagsDrawFilter drawFilter;
  /**
   * Bounds for the arcs, centered on the origin because onDraw moves the canvas origin to the
   * view's center.
   */
  public final RectF arcRect;
  public final boolean clampRadius;
  /**
   * Start and end angles are in degrees, normalized into the range 0 up to 360. endAngle is nudged
   * when the two are equal.
   */
  public float endAngle;
  public final float padding;
  public final boolean keepSquare;
  public final float pointerHaloWidth;
  public final float pointerRadius;
  public final float pointerStrokeWidth;
  /**
   * x and y of the pointer center, relative to the view's center.
   */
  public final float[] pointerPosition;
  /**
   * Upper bounds for the radii, applied only when clampRadius is set.
   */
  public final float radiusLimitX;
  public final float radiusLimitY;
  public final float startAngle;
  public Paint circlePaint;
  public Paint circleFillPaint;
  public Path circlePath;
  public int circleColor;
  public int circleFillColor;
  public int pointerAlpha;
  public int max;
  public int pointerHaloColor;
  public int pointerHaloColorOnTouch;
  public int pointerAlphaOnTouch;
  public int pointerColor;
  public int progress;
  public int circleProgressColor;
  public Paint progressPaint;
  public Paint pointerHaloPaint;
  public Paint pointerPaint;
  public Paint pointerHaloStrokePaint;
  public Path progressPath;
  /**
   * Degrees of the progress arc, measured from startAngle.
   */
  public float progressAngle;
  /**
   * Radii of the arc, set in onMeasure and zero until the first measure.
   */
  public float radiusX, radiusY;
  public Paint shadowPaint;
  /**
   * Degrees covered by the full ring from startAngle to endAngle, in the range above 0 up to 360.
   */
  public float sweepAngle;
  public boolean lockEnabled;
  public boolean isTouchEnabled;

  public CircularSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The attribute values below overwrite these defaults and fall back to the same colors.
    this.pointerColor = DEFAULT_POINTER_COLOR;
    this.pointerHaloColor = DEFAULT_POINTER_HALO_COLOR;
    this.pointerHaloColorOnTouch = DEFAULT_POINTER_HALO_COLOR_ON_TOUCH;
    this.circleColor = Color.DKGRAY;
    this.circleFillColor = Color.TRANSPARENT;
    this.circleProgressColor = DEFAULT_PROGRESS_COLOR;
    this.pointerAlpha = 135;
    this.pointerAlphaOnTouch = 100;
    this.lockEnabled = true;
    this.arcRect = new RectF();
    this.density = getResources().getDisplayMetrics().density;
    this.pointerPosition = new float[2];
    this.isTouchEnabled = true;
    this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    TypedArray a = getContext().obtainStyledAttributes(
        attrs,
        R.styleable.CircularSeekBar,
        0, 0);

    // Indices are positions in R.styleable.CircularSeekBar. Each default is a dp size scaled to
    // pixels; for example, 30 dp is 60 px at density 2.
    radiusLimitX = a.getDimension(4, 30 * density);
    radiusLimitY = a.getDimension(5, 30 * density);
    pointerRadius = a.getDimension(17, 7 * density);
    pointerHaloWidth = a.getDimension(16, 6 * density);
    pointerStrokeWidth = a.getDimension(13, 2 * density);
    padding = a.getDimension(3, 5 * density);

    pointerColor = a.getColor(12, DEFAULT_POINTER_COLOR);
    pointerHaloColor = a.getColor(14, DEFAULT_POINTER_HALO_COLOR);
    pointerHaloColorOnTouch = a.getColor(15, DEFAULT_POINTER_HALO_COLOR_ON_TOUCH);
    circleColor = a.getColor(0, Color.DKGRAY);
    circleProgressColor = a.getColor(2, DEFAULT_PROGRESS_COLOR);
    circleFillColor = a.getColor(1, Color.TRANSPARENT);

    // The halo's resting alpha comes from the alpha byte of its color, not from a separate
    // attribute.
    pointerAlpha = Color.alpha(pointerHaloColor);
    pointerAlphaOnTouch = a.getInt(11, 100);
    // A value outside 0 to 255 falls back to 100.
    if (pointerAlphaOnTouch > 255 || pointerAlphaOnTouch < 0) {
      pointerAlphaOnTouch = 100;
    }

    max = a.getInt(9, DEFAULT_MAX);
    progress = a.getInt(18, 0);

    clampRadius = a.getBoolean(20, false);
    keepSquare = a.getBoolean(8, true);

    a.getBoolean(10, false);
    lockEnabled = a.getBoolean(7, true);

    float tmpStartAngle = a.getFloat(19, 270);
    // Adding 360 before the second modulo also maps negative angles into range: -90 gives (-90 +
    // 360) % 360 = 270, and 450 gives 90.
    startAngle = ((tmpStartAngle % 360.0f) + 360.0f) % 360.0f;
    float tmpEndAngle = a.getFloat(6, 270);
    endAngle = ((tmpEndAngle % 360.0f) + 360.0f) % 360.0f;
    Logger2.log();
    Logger2.log();
    // Equal angles would give a sweep of zero. With start and end both at 270, end becomes 269.9,
    // and updatePaths then computes a sweep of 359.9.
    if (startAngle == endAngle) {
      endAngle -= 0.1f;
    }
    a.recycle();

    // Paints must exist before any setter that changes a color runs.
    initPaints();
  }

  public final void initPaints() {

    // circle paint
    circlePaint = new Paint();
    circlePaint.setAntiAlias(true);
    circlePaint.setDither(true);
    circlePaint.setColor(circleColor);
    // The ring and progress strokes are as wide as padding. onMeasure subtracts the full padding
    // from the radius, so the half of the stroke that lies outside the path stays inside the view.
    circlePaint.setStrokeWidth(padding);
    circlePaint.setStyle(Paint.Style.STROKE);
    circlePaint.setStrokeJoin(Paint.Join.ROUND);
    circlePaint.setStrokeCap(Paint.Cap.ROUND);
    circlePaint.setFilterBitmap(true);

    // circle fill paint
    circleFillPaint = new Paint();
    circleFillPaint.setAntiAlias(true);
    circleFillPaint.setDither(true);
    circleFillPaint.setColor(circleFillColor);
    circleFillPaint.setStyle(Paint.Style.FILL);
    circleFillPaint.setFilterBitmap(true);

    // circle progress paint
    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setDither(true);
    progressPaint.setColor(circleProgressColor);
    progressPaint.setStrokeWidth(padding);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeJoin(Paint.Join.ROUND);
    progressPaint.setStrokeCap(Paint.Cap.ROUND);
    progressPaint.setFilterBitmap(true);

    // shadow progress paint
    shadowPaint = new Paint();
    // Copies every setting of progressPaint, then adds a blur of 5 dp.
    shadowPaint.set(progressPaint);
    shadowPaint.setMaskFilter(new BlurMaskFilter(5 * density, BlurMaskFilter.Blur.NORMAL));
    shadowPaint.setAntiAlias(true);
    shadowPaint.setFilterBitmap(true);

    pointerPaint = new Paint();
    pointerPaint.setAntiAlias(true);
    pointerPaint.setDither(true);
    pointerPaint.setStyle(Paint.Style.FILL);
    pointerPaint.setColor(pointerColor);
    pointerPaint.setStrokeWidth(pointerRadius);
    pointerPaint.setFilterBitmap(true);

    // pointer halo paint
    pointerHaloPaint = new Paint();
    pointerHaloPaint.set(pointerPaint);
    pointerHaloPaint.setColor(pointerHaloColor);
    // setColor also replaces the alpha, so the halo alpha is applied after it, both here and in
    // setPointerHaloColor.
    pointerHaloPaint.setAlpha(pointerAlpha);
    pointerHaloPaint.setStrokeWidth(pointerRadius + pointerHaloWidth);
    pointerHaloPaint.setAntiAlias(true);
    pointerHaloPaint.setFilterBitmap(true);

    // pointer stroke paint
    pointerHaloStrokePaint = new Paint();
    pointerHaloStrokePaint.set(pointerPaint);
    pointerHaloStrokePaint.setStrokeWidth(pointerStrokeWidth);
    pointerHaloStrokePaint.setStyle(Paint.Style.STROKE);
    pointerHaloStrokePaint.setAntiAlias(true);
    pointerHaloStrokePaint.setFilterBitmap(true);
  }

  /**
   * update paths and positions from a new progress value
   */
  public final void updatePaths() {

    // setup sweep angle and current angle
    sweepAngle = (360 - (startAngle - endAngle)) % 360f;
    // The sweep runs from startAngle to endAngle: start 270 and end 90 give (360 - 180) % 360 =
    // 180, and start 0 and end 90 give 450 % 360 = 90. A result of 0 means a full ring of 360.
    if (sweepAngle <= 0) sweepAngle = 360;

    // Progress as a share of the sweep, then wrapped. With start 270, sweep 360, progress 50 and
    // max 100, the share is 180; (270 + 180) % 360 - 270 = -180, and adding 360 gives 180 again.
    progressAngle = (progress / (float) this.max) * sweepAngle;
    progressAngle = (startAngle + progressAngle) % 360f - startAngle;
    progressAngle = progressAngle < 0 ? progressAngle + 360 : progressAngle;

    // setup drawing area
    float radiusX = this.radiusX;
    float radiusY = this.radiusY;

    arcRect.set(-radiusX, -radiusY, radiusX, radiusY);

    // initialize the paths
    circlePath = new Path();
    // Both paths are rebuilt on every call rather than edited in place.
    circlePath.addArc(arcRect, startAngle, sweepAngle);

    progressPath = new Path();
    progressPath.addArc(arcRect, startAngle, progressAngle);

    // forceClosed is false, so the measured length covers only the open arc and ends at the end of
    // the progress.
    PathMeasure measure = new PathMeasure(progressPath, false);

    // initialize the pointer position
    if (!measure.getPosTan(measure.getLength(), pointerPosition, null)) {
      // If the position cannot be read from the progress path, the pointer goes to the start of
      // the ring instead.
      PathMeasure measure2 = new PathMeasure(circlePath, false);
      measure2.getPosTan(0, pointerPosition, null);
    }
  }

  public int getCircleColor() {
    return circleColor;
  }

  /**
   * Sets the color number for drawing the circle.
   */
  public void setCircleColor(int color) {
    circleColor = color;

    // Only the paint changes and the paths stay valid, so invalidate alone is enough to redraw.
    circlePaint.setColor(circleColor);

    this.invalidate();
  }

  public int getCircleFillColor() {
    return circleFillColor;
  }

  /**
   * Sets the color number for fill the circle.
   */
  public void setCircleFillColor(int color) {
    circleFillColor = color;

    circleFillPaint.setColor(circleFillColor);

    this.invalidate();
  }

  public int getCircleProgressColor() {
    return circleProgressColor;
  }

  /**
   * Sets the color number for drawing the progress.
   */
  public void setCircleProgressColor(int color) {
    circleProgressColor = color;

    progressPaint.setColor(circleProgressColor);

    this.invalidate();
  }

  public boolean getIsTouchEnabled() {
    return isTouchEnabled;
  }

  /**
   * Sets if the touch interaction is enabled.
   * <p/>
   * The default value is true.
   */
  public void setIsTouchEnabled(boolean isTouchEnabled) {
    this.isTouchEnabled = isTouchEnabled;
  }

  public synchronized int getMax() {
    return max;
  }

  /**
   * Sets the max of the progress went.
   * <p/>
   * The default value is 100.
   */
  public void setMax(int max) {
    // Non-positive values are ignored. A progress at or above the new max is reset to 0; for
    // example, progress 80 with setMax(50) leaves progress at 0.
    if (max > 0) {
      if (max <= progress) {
        progress = 0;
      }

      this.max = max;

      updatePaths();
      this.invalidate();
    }
  }

  public int getPointerAlpha() {
    return pointerAlpha;
  }

  /**
   * Sets the alpha value of the pointer halo.
   */
  public void setPointerAlpha(int alpha) {
    // Out-of-range values are ignored without any change.
    if (alpha >= 0 && alpha <= 255) {
      pointerAlpha = alpha;

      pointerHaloPaint.setAlpha(pointerAlpha);

      this.invalidate();
    }
  }

  public int getPointerAlphaOnTouch() {
    return pointerAlphaOnTouch;
  }

  /**
   * Sets the alpha value of the pointer when touched.
   * <p/>
   * The default value is 100.
   */
  public void setPointerAlphaOnTouch(int pointerAlphaOnTouch) {
    // Out-of-range values are ignored. A valid value is stored without a redraw.
    if (pointerAlphaOnTouch >= 0 && pointerAlphaOnTouch <= 255) {
      this.pointerAlphaOnTouch = pointerAlphaOnTouch;
    }
  }

  public int getPointerColor() {
    return pointerColor;
  }

  /**
   * Sets the pointer color.
   * <p/>
   * This is the smaller circle when drawing the arc.
   */
  public void setPointerColor(int color) {
    pointerColor = color;

    pointerPaint.setColor(pointerColor);

    this.invalidate();
  }

  public int getPointerHaloColor() {
    return pointerHaloColor;
  }

  /**
   * Sets the pointer halo color.
   * <p/>
   * This is the bigger circle drawn around the pointer.
   */
  public void setPointerHaloColor(int color) {
    pointerHaloColor = color;

    pointerHaloPaint.setColor(pointerHaloColor);
    pointerHaloPaint.setAlpha(pointerAlpha);

    this.invalidate();
  }

  public int getProgress() {
    // Derived from the drawn angle, not from the stored field: with max 100, progressAngle 180 and
    // sweep 360, this returns 50.
    return Math.round(this.max * progressAngle / sweepAngle);
  }

  /**
   * Sets the progression.
   *
   * @param progress Progress in between 0 and the max.
   */
  public void setProgress(int progress) {
    // An unchanged value skips the path rebuild and the redraw.
    if (this.progress != progress) {

      this.progress = progress;

      updatePaths();
      this.invalidate();
    }
  }

  @Override
  public final void onDraw(Canvas canvas) {
    // The paths use coordinates around the origin, so the canvas is moved to the view's center
    // first, and updatePaths must already have run. Each layer is painted over the one before:
    // ring, progress arc, fill, then halo and pointer, so the pointer ends up on top.
    super.onDraw(canvas);

    // translate the whole canvas to draw at center
    canvas.translate(getWidth() / 2, getHeight() / 2);

    // draw the circle
    canvas.drawPath(circlePath, circlePaint);

    // draw the arc
    canvas.drawPath(progressPath, progressPaint);

    // draw the circle
    canvas.drawPath(circlePath, circleFillPaint);

    // draw the bigger circle
    canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerRadius + pointerHaloWidth, pointerHaloPaint);

    // draw the smaller inside circle
    canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerRadius, pointerPaint);

    canvas.setDrawFilter(drawFilter);
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int minH = getSuggestedMinimumHeight();
    int minW = getSuggestedMinimumWidth();

    // The radii below use these sizes, not the squared size set next.
    int height = getDefaultSize(minH, heightMeasureSpec);
    int width = getDefaultSize(minW, widthMeasureSpec);

    if (keepSquare) {
      int size = Math.min(width, height);
      setMeasuredDimension(size, size);
    } else {
      setMeasuredDimension(width, height);
    }

    // Each radius leaves room for the stroke and the pointer. At width 200 px with padding 10,
    // pointerRadius 14 and stroke 4, radiusX = 100 - 10 - 14 - 6 = 70.
    radiusY = (float) height / 2.0f - padding - pointerRadius - pointerStrokeWidth * 1.5f;
    radiusX = (float) width / 2.0f - padding - pointerRadius - pointerStrokeWidth * 1.5f;

    // A radius larger than the limit minus padding, pointer radius and one stroke width is
    // replaced by the limit minus padding, pointer radius and 1.5 stroke widths.
    if (clampRadius) {
      float r = radiusLimitY - padding - pointerRadius - pointerStrokeWidth;
      radiusY = radiusY <= r ? radiusY : radiusLimitY - padding - pointerRadius - pointerStrokeWidth * 1.5f;

      r = radiusLimitX - padding - pointerRadius - pointerStrokeWidth;
      radiusX = radiusX <= r ? radiusX : radiusLimitX - padding - pointerRadius - pointerStrokeWidth * 1.5f;
    }

    if (keepSquare) {
      // Square mode uses the smaller radius for both axes, which gives a circle instead of an
      // ellipse.
      radiusX = radiusY = Math.min(radiusY, radiusX);
    }

    // update paths accordingly
    updatePaths();
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    // touch input is not handled
    return false;
  }

  @Override
  public final void onRestoreInstanceState(Parcelable state) {
    // The cast needs the Bundle made by onSaveInstanceState, and the keys here must match the ones
    // written there.
    Bundle bundle = (Bundle) state;
    Parcelable superState = bundle.getParcelable("PARENT");
    super.onRestoreInstanceState(superState);

    this.max = bundle.getInt("MAX");
    this.progress = bundle.getInt("PROGRESS");

    this.circleColor = bundle.getInt("mCircleColor");
    this.circleProgressColor = bundle.getInt("mCircleProgressColor");
    this.pointerColor = bundle.getInt("mPointerColor");
    this.pointerHaloColor = bundle.getInt("mPointerHaloColor");
    this.pointerHaloColorOnTouch = bundle.getInt("mPointerHaloColorOnTouch");

    this.pointerAlpha = bundle.getInt("mPointerAlpha");
    this.pointerAlphaOnTouch = bundle.getInt("mPointerAlphaOnTouch");
    this.lockEnabled = bundle.getBoolean("lockEnabled");
    this.isTouchEnabled = bundle.getBoolean("isTouchEnabled");

    // initialize all the missing fields (paints and such)
    initPaints();

    // updating paths and such
    updatePaths();
  }

  @Override
  public final Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    Bundle state = new Bundle();
    // The parent state travels inside the same Bundle under PARENT, which onRestoreInstanceState
    // unwraps first.
    state.putParcelable("PARENT", superState);

    // Only progress, max, colors, alphas and the two flags are saved. The paints and paths are
    // rebuilt from them on restore.
    state.putInt("MAX", max);
    state.putInt("PROGRESS", progress);

    state.putInt("mCircleColor", circleColor);
    state.putInt("mCircleProgressColor", circleProgressColor);
    state.putInt("mPointerColor", pointerColor);
    state.putInt("mPointerHaloColor", pointerHaloColor);
    state.putInt("mPointerHaloColorOnTouch", pointerHaloColorOnTouch);

    state.putInt("mPointerAlpha", pointerAlpha);
    state.putInt("mPointerAlphaOnTouch", pointerAlphaOnTouch);
    state.putBoolean("lockEnabled", lockEnabled);
    state.putBoolean("isTouchEnabled", isTouchEnabled);

    return state;
  }

  public void setLockEnabled(boolean enabled) {
    lockEnabled = enabled;
  }

  public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener l) {
  }

  /**
   * set the progress based on an angle in degrees
   *
   * @param angle from 0 to 360 degrees
   */
  public void setProgressBasedOnAngle(float angle) {

    // Only progressAngle and progress change; the paths and the pointer stay as they were until
    // updatePaths runs. With start 270, angle 90, sweep 360 and max 100: 90 - 270 = -180, plus 360
    // gives 180, and progress becomes 50.
    progressAngle = angle - startAngle;

    progressAngle = this.progressAngle < 0 ? this.progressAngle + 360 : this.progressAngle;
    progress = Math.round(this.max * this.progressAngle / sweepAngle);
  }

}
