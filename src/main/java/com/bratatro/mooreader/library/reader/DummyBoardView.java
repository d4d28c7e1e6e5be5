/*
 * Custom view that draws its points list as black 10-pixel squares joined by straight lines in
 * list order. The constructor installs ViewTouchListener code 0 as the touch handler. points, the
 * down and touch coordinates, and the MarkerInterface set through setPathListener are public
 * fields. onDraw draws points exactly as it finds them on each pass.
 */
package com.bratatro.mooreader.library.reader;

import app.reader.ui.MarkerInterface;
import app.reader.ui.ViewTouchListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DummyBoardView extends View {
  public final Paint paint = new Paint();
  public int downX = -1;
  public int downY = -1;
  public final ArrayList points = new ArrayList();
  public MarkerInterface listener;
  public double touchX;
  public double touchY;

  public DummyBoardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.touchX = 0.0D;
    this.touchY = 0.0D;
    this.setOnTouchListener(new ViewTouchListener(this, 0));
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Paint.Style paintStyle = Paint.Style.FILL;
    this.paint.setStyle(paintStyle);
    // -16777216 is 0xFF000000, which is opaque black.
    this.paint.setColor(-16777216);
    Paint paint = this.paint;

    // Point p gives a square from (p.x-5, p.y-5) to (p.x+5, p.y+5); for example, (20,30) fills
    // 15,25 to 25,35. From the second point on, a line joins each point to the one before it, so a
    // single point draws only a square.
    for(int i = 0; i < this.points.size(); ++i) {
      float pointSize = (float)(((Point)this.points.get(i)).x - 5);
      float pointSize1 = (float)(((Point)this.points.get(i)).y - 5);
      float pointSize2 = (float)(((Point)this.points.get(i)).x + 5);
      float pointSize3 = (float)(((Point)this.points.get(i)).y + 5);
      canvas.drawRect(pointSize, pointSize1, pointSize2, pointSize3, paint);
      if (i != 0) {
        canvas.drawLine((float)((Point)this.points.get(i - 1)).x, (float)((Point)this.points.get(i - 1)).y, (float)((Point)this.points.get(i)).x, (float)((Point)this.points.get(i)).y, paint);
      }
    }

  }

  public void setPathListener(MarkerInterface listener) {
    this.listener = listener;
  }
}
