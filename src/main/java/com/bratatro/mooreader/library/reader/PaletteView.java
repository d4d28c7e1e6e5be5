/*
 * Color picker that draws the charts_palette_colors array as a grid of square cells, 12 per row
 * and 25dp each. The selection is stored as the pixel top-left corner of a cell in selectedX/Y.
 * setSelected turns a color index into that corner, and onDraw maps it back to a cell to outline
 * it. Touches go to ViewTouchListener code 3, and setListener stores the PaletteListener.
 */
package com.bratatro.mooreader.library.reader;

import app.reader.ui.PaletteListener;
import app.reader.ui.ViewTouchListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bratatro.mooreader.R;

public class PaletteView extends View {
  public static final int NONE = 0;
  public final Paint paint = new Paint();
  public final int[] colors;
  public final int cellSize;
  public final int columns;
  public int selectedX;
  public int selectedY;
  public PaletteListener listener;

  public PaletteView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.columns = 12;
    // -1 means nothing is selected; onDraw skips the outline while either coordinate is negative.
    this.selectedX = -1;
    this.selectedY = -1;
    // 25dp is rounded to whole pixels: 50 at density 2.0, and 38 at density 1.5 (37.5 rounds up).
    this.cellSize = Math.round(25.0F * context.getResources().getDisplayMetrics().density);
    this.colors = context.getResources().getIntArray(R.array.charts_palette_colors);
    this.setOnTouchListener(new ViewTouchListener(this, 3));
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Paint.Style paintStyle = Paint.Style.FILL;
    // The style is reset to FILL on every pass because the outline step below leaves the shared
    // paint in STROKE, with a changed color and width.
    this.paint.setStyle(paintStyle);
    int i = 0;

    // Cell i sits at column i % 12 and row i / 12; with 50px cells, index 14 fills (100,50) to
    // (150,100).
    while (i < this.colors.length) {
      Paint paint = this.paint;
      int left = this.cellSize * (i % this.columns);
      int top = this.cellSize * (i / this.columns);
      int right = left + this.cellSize;
      int bottom = top + this.cellSize;
      this.paint.setColor(this.colors[i]);
      canvas.drawRect((float)left, (float)top, (float)right, (float)bottom, paint);
      ++i;
    }

    // Outline the selected cell: a black border with a white one inside it
    if (this.selectedX >= 0 && this.selectedY >= 0) {
      Paint paint = this.paint;
      paintStyle = Paint.Style.STROKE;
      this.paint.setStyle(paintStyle);
      this.paint.setColor(-16777216);
      this.paint.setStrokeWidth(5.0F);
      // Dividing and then multiplying by cellSize snaps any pixel inside a cell to that cell's
      // corner; corners set by setSelected come through unchanged.
      int left = this.selectedX / this.cellSize;
      int size = this.cellSize;
      left *= size;
      int top = this.selectedY / this.cellSize;
      top *= size;
      canvas.drawRect((float)left, (float)top, (float)(left + size), (float)(top + size), paint);
      // Both strokes are centered on the same edge, so the 3px white stroke leaves 1px of the 5px
      // black showing on each side.
      paint.setColor(-1);
      paint.setStrokeWidth(3.0F);
      left = this.selectedX / this.cellSize;
      size = this.cellSize;
      left *= size;
      top = this.selectedY / this.cellSize;
      top *= size;
      canvas.drawRect((float)left, (float)top, (float)(left + size), (float)(top + size), paint);
    }
  }

  public void setListener(PaletteListener listener) {
    this.listener = listener;
  }

  public void setSelected(int i) {
    // The index becomes the corner of its cell; for example, index 14 with 50px cells gives (100,
    // 50). invalidate then redraws the outline.
    this.selectedX = this.cellSize * (i % this.columns);
    this.selectedY = this.cellSize * (i / this.columns);
    this.invalidate();
  }
}
