package app.scan;

import app.camera.ReaderHost;
import app.chart.BarValueFormatterBase;
import app.dispatch.KindDispatcher;
import app.holder.ShapeCallback;
import app.shape.CornerSize;
import app.shape.EdgeShapeTreatment;
import app.shape.ModelState;
import app.shape.ShapePath;
import app.shape.ShapePathBuilderState;
import app.treatment.ItemModel;
import app.utils.AppHelper;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;

import com.google.android.gms.internal.measurement.S1_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Builds an outline from four corner treatments and four edges. Which constructor ran decides what
 * each Object field holds, and buildPath and overlapsCorner cast them to the layout set up for
 * argument 2.
 */
public final class ShapePathBuilder {
    public final Object cornerShapes;
    public final Object floatTemp;
    public final Object pointBuffer;
    public final Object pointTemp;
    public boolean clipOverlaps;
    public Object cornerMatrices;
    public Object edgeMatrices;
    public Object boundsPath;
    public Object cornerPath;
    public Object edgeShape;

    // 此建構子下各欄位另有用途：預覽來源、解碼工廠與結果 Handler
    public ShapePathBuilder(ReaderHost previewView,
                            ReaderFactory factory,
                            Handler postHandler) {
        this.clipOverlaps = false;
        this.edgeShape = new Object();
        this.floatTemp = new ShapeCallback(this, 4);
        this.pointBuffer = new BarValueFormatterBase(this, 20);

        // The check runs after the two helper objects are created and before the preview, factory
        // and handler are stored.
        AppHelper.checkMainThread();

        this.cornerShapes = previewView;
        this.cornerPath = factory;
        this.pointTemp = postHandler;
    }

    /**
     * Any value other than 2 fills the fields with maps, a flag, an empty array and an S1_2 rather
     * than geometry buffers, so buildPath must not be called on such an instance.
     */
    public ShapePathBuilder(final int initialWidth) {
        switch (initialWidth) {
            default:
                this.cornerShapes = new AtomicBoolean();
                this.cornerMatrices = null;
                this.edgeMatrices = new HashMap(16, 1.0f);
                this.pointTemp = new HashMap(16, 1.0f);
                this.cornerPath = new HashMap(16, 1.0f);
                this.boundsPath = new HashMap(16, 1.0f);
                this.edgeShape = null;
                this.clipOverlaps = false;
                this.floatTemp = new String[0];
                this.pointBuffer = new S1_2(2);
                break;
            case 2:
                this.cornerShapes = new ShapePath[4];
                this.cornerMatrices = new Matrix[4];
                this.edgeMatrices = new Matrix[4];
                this.pointTemp = new PointF();
                this.cornerPath = new Path();
                this.boundsPath = new Path();
                this.edgeShape = new ShapePath();
                this.floatTemp = new float[2];
                this.pointBuffer = new float[2];
                this.clipOverlaps = true;
                // Each slot gets its own ShapePath and Matrices, so the four corners never share
                // mutable state.
                for (int i = 0; i < 4; ++i) {
                    ((ShapePath[]) this.cornerShapes)[i] = new ShapePath();
                    ((Matrix[]) this.cornerMatrices)[i] = new Matrix();
                    ((Matrix[]) this.edgeMatrices)[i] = new Matrix();
                }
                break;
        }
    }

    /**
     * 依四個角與四條邊組出外框路徑；dispatcher 不為 null 時另記錄各段的繪製操作。
     */
    public void buildPath(final ModelState piecewiseLinear, final float outerRadius,
                          final RectF maxRelativeError, final KindDispatcher dispatcher, final Path path) {
        // Rewinding keeps allocated storage but drops earlier contours, so repeated calls do not
        // pile up geometry.
        path.rewind();
        ((Path) this.cornerPath).rewind();
        ((Path) this.boundsPath).rewind();
        ((Path) this.boundsPath).addRect(maxRelativeError, Path.Direction.CW);

        // 各角：依序為右上、右下、左下、左上
        for (int i = 0; i < 4; ++i) {
            final PointF point = (PointF) this.pointTemp;
            final CornerSize cornerSize;
            final ItemModel cornerTreatment;
            switch (i) {
                case 1:
                    cornerSize = piecewiseLinear.bottomRightSize;
                    cornerTreatment = piecewiseLinear.bottomRightCorner;
                    break;
                case 2:
                    cornerSize = piecewiseLinear.bottomLeftSize;
                    cornerTreatment = piecewiseLinear.bottomLeftCorner;
                    break;
                case 3:
                    cornerSize = piecewiseLinear.topLeftSize;
                    cornerTreatment = piecewiseLinear.topLeftCorner;
                    break;
                default:
                    cornerSize = piecewiseLinear.topRightSize;
                    cornerTreatment = piecewiseLinear.topRightCorner;
                    break;
            }
            cornerTreatment.getCornerPath(((ShapePath[]) this.cornerShapes)[i], outerRadius,
                    cornerSize.getCornerSize(maxRelativeError));
            // The angle is 90, 180, 270 and 360 degrees for i = 0..3. With setTranslate followed
            // by preRotate, local points are rotated about the origin first and then moved to the
            // rect corner.
            final float angle = (i + 1) * 90;
            ((Matrix[]) this.cornerMatrices)[i].reset();
            switch (i) {
                case 1:
                    point.set(maxRelativeError.right, maxRelativeError.bottom);
                    break;
                case 2:
                    point.set(maxRelativeError.left, maxRelativeError.bottom);
                    break;
                case 3:
                    point.set(maxRelativeError.left, maxRelativeError.top);
                    break;
                default:
                    point.set(maxRelativeError.right, maxRelativeError.top);
                    break;
            }
            ((Matrix[]) this.cornerMatrices)[i].setTranslate(point.x, point.y);
            ((Matrix[]) this.cornerMatrices)[i].preRotate(angle);
            // floatTemp is reused scratch space. The mapped corner end point becomes the origin of
            // the edge that follows this corner.
            final float[] view = (float[]) this.floatTemp;
            final ShapePath corner = ((ShapePath[]) this.cornerShapes)[i];
            view[0] = corner.x;
            view[1] = corner.y;
            ((Matrix[]) this.cornerMatrices)[i].mapPoints(view);
            ((Matrix[]) this.edgeMatrices)[i].reset();
            ((Matrix[]) this.edgeMatrices)[i].setTranslate(view[0], view[1]);
            ((Matrix[]) this.edgeMatrices)[i].preRotate(angle);
        }

        ShapePath corner;
        for (int j = 0; j < 4; ++j) {
            corner = ((ShapePath[]) this.cornerShapes)[j];
            final float[] lineView = (float[]) this.floatTemp;
            // (0, length) in corner space is where the corner's contour starts. The first corner
            // opens the path with moveTo and the others join it with lineTo.
            lineView[0] = 0.0f;
            lineView[1] = corner.length;
            ((Matrix[]) this.cornerMatrices)[j].mapPoints(lineView);
            final int n = j;
            if (n == 0) {
                path.moveTo(lineView[0], lineView[1]);
            } else {
                path.lineTo(lineView[0], lineView[1]);
            }
            ((ShapePath[]) this.cornerShapes)[j].applyTo(((Matrix[]) this.cornerMatrices)[j], path);
            if (dispatcher != null) {
                final ShapePath corner2 = ((ShapePath[]) this.cornerShapes)[j];
                final Matrix matrix = ((Matrix[]) this.cornerMatrices)[j];
                final ShapePathBuilderState currentState = (ShapePathBuilderState) dispatcher.target;
                // Corner n clears bit n. Edges clear bits 4..7 (n + 4), so one BitSet covers all
                // eight parts.
                currentState.bits.set(n, false);
                // The connecting operation is added before the list is copied, so the recorded
                // treatment includes it.
                corner2.addConnectingOperation(corner2.endAngle);
                final ArrayList list = new ArrayList<>(corner2.operations);
                currentState.cornerTreatments[n] = new EdgeShapeTreatment(list, matrix);
            }
            final ShapePath edge = (ShapePath) this.edgeShape;
            // Edge n runs from corner n to the next corner, with 3 wrapping back to 0.
            final int i2 = (n + 1) % 4;
            corner = ((ShapePath[]) this.cornerShapes)[n];
            final float[] lineView2 = (float[]) this.floatTemp;
            lineView2[0] = corner.x;
            lineView2[1] = corner.y;
            ((Matrix[]) this.cornerMatrices)[n].mapPoints(lineView2);
            final float[] p1View = (float[]) this.pointBuffer;
            final ShapePath corner3 = ((ShapePath[]) this.cornerShapes)[i2];
            p1View[0] = 0.0f;
            p1View[1] = corner3.length;
            ((Matrix[]) this.cornerMatrices)[i2].mapPoints(p1View);
            // The edge length is the gap between this corner's end and the next corner's start,
            // less 0.001 and clamped at 0. A gap of 10 gives 9.999, and touching corners give 0
            // rather than a negative length.
            final float max = Math.max((float) Math.hypot(lineView2[0] - p1View[0], lineView2[1] - p1View[1]) - 0.001f, 0.0f);
            final float[] lineView3 = (float[]) this.floatTemp;
            corner = ((ShapePath[]) this.cornerShapes)[n];
            lineView3[0] = corner.x;
            lineView3[1] = corner.y;
            ((Matrix[]) this.cornerMatrices)[n].mapPoints(lineView3);
            if (n != 1 && n != 3) {
                Math.abs(maxRelativeError.centerY() - lineView3[1]);
            } else {
                Math.abs(maxRelativeError.centerX() - lineView3[0]);
            }
            final float startAngle = 0.0f;
            edge.addArc(0.0f, 270.0f, 0.0f);
            edge.lineTo(max, startAngle);
            // Each edge gets a fresh Path because overlapsCorner changes the path it is given.
            final Path path2 = new Path();
            edge.applyTo(((Matrix[]) this.edgeMatrices)[n], path2);

            // Only when clipOverlaps is set, an edge that meets either neighbouring corner is
            // drawn into cornerPath instead of the main path, and cornerPath is merged in at the
            // end.
            if (this.clipOverlaps && (this.overlapsCorner(path2, n) || this.overlapsCorner(path2, i2))) {
                path2.op(path2, (Path) this.boundsPath, Path.Op.DIFFERENCE);
                final float[] p2View = (float[]) this.floatTemp;
                p2View[0] = 0.0f;
                p2View[1] = edge.length;
                ((Matrix[]) this.edgeMatrices)[n].mapPoints(p2View);
                ((Path) this.cornerPath).moveTo(p2View[0], p2View[1]);
                edge.applyTo(((Matrix[]) this.edgeMatrices)[n], (Path) this.cornerPath);
            } else {
                edge.applyTo(((Matrix[]) this.edgeMatrices)[n], path);
            }
            if (dispatcher != null) {
                final Matrix matrix2 = ((Matrix[]) this.edgeMatrices)[n];
                final ShapePathBuilderState currentState2 = (ShapePathBuilderState) dispatcher.target;
                currentState2.bits.set(n + 4, false);
                edge.addConnectingOperation(edge.endAngle);
                final ArrayList list2 = new ArrayList<>(edge.operations);
                currentState2.edgeTreatments[n] = new EdgeShapeTreatment(list2, matrix2);
            }
        }
        // cornerPath holds contours only if some edge was diverted, so the union runs only then.
        path.close();
        ((Path) this.cornerPath).close();
        if (!((Path) this.cornerPath).isEmpty()) {
            path.op((Path) this.cornerPath, Path.Op.UNION);
        }
    }

    /**
     * Places corner index into a new path and replaces edgePath with its intersection with that
     * corner. The caller's path is changed in place.
     */
    public boolean overlapsCorner(final Path edgePath, final int index) {
        final Path cornerPathCopy = new Path();
        ((ShapePath[]) this.cornerShapes)[index].applyTo(((Matrix[]) this.cornerMatrices)[index], cornerPathCopy);
        final RectF bounds = new RectF();
        edgePath.computeBounds(bounds, true);
        cornerPathCopy.computeBounds(bounds, true);
        edgePath.op(cornerPathCopy, Path.Op.INTERSECT);
        edgePath.computeBounds(bounds, true);
        return !bounds.isEmpty() || (bounds.width() > 1.0f && bounds.height() > 1.0f);
    }
}
