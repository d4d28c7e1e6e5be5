package drawing;

/**
 * The type of AnnotationPopup.drawingController; nothing sets or reads it yet.
 */
public final class DrawingController {
}
