/*
 * Handles the buttons of the annotation dialog; the int passed to the constructor picks what each
 * click does. Actions 0 and 1 hide the soft keyboard and then report to the dialog's callback.
 * Action 0 passes the typed note and the chosen color, and action 1 passes nothing. Both pick one
 * of two callback methods by the dialog's create flag. Every other action sets the dialog's color
 * string and calls applyColor to restyle it.
 */
package app.reader.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class DialogClickListener implements View.OnClickListener {
  public final int action;
  public final AnnotationDialog fragment;

  public DialogClickListener(AnnotationDialog fragment, int i) {
    this.action = i;
    this.fragment = fragment;
  }

  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    switch (this.action) {
      case 0:
        AnnotationDialog annotationDialog = this.fragment;
        Context context = annotationDialog.getContext();
        // The keyboard is hidden through the dialog view's window token, so getView must return a
        // view here or the call throws.
        View view2 = annotationDialog.getView();
        ((InputMethodManager) context.getSystemService("input_method"))
            .hideSoftInputFromWindow(view2.getWindowToken(), 0);
        String note = annotationDialog.binding.noteEdit.getText().toString();
        // With no callback set, the note text is read but nothing is reported.
        if (annotationDialog.callback != null) {
          // When create is true the note and color go to onEvent, otherwise the same pair goes to
          // onResult.
          if (annotationDialog.create) {
            annotationDialog.callback.onEvent(note, annotationDialog.color);
          } else {
            annotationDialog.callback.onResult(note, annotationDialog.color);
          }
        }
        return;
      case 1:
        AnnotationDialog annotationDialog2 = this.fragment;
        Context context2 = annotationDialog2.getContext();
        View view3 = annotationDialog2.getView();
        ((InputMethodManager) context2.getSystemService("input_method"))
            .hideSoftInputFromWindow(view3.getWindowToken(), 0);
        ReaderBridge readerBridge = annotationDialog2.callback;
        if (readerBridge != null) {
          // When create is true this calls goBack, otherwise onLoad. The note field is not read on
          // this path.
          if (annotationDialog2.create) {
            readerBridge.goBack();
            return;
          } else {
            readerBridge.onLoad();
            return;
          }
        }
        return;
      case 2:
        AnnotationDialog annotationDialog3 = this.fragment;
        annotationDialog3.color = "red";
        annotationDialog3.applyColor();
        return;
      case 3:
        AnnotationDialog annotationDialog4 = this.fragment;
        annotationDialog4.color = "green";
        annotationDialog4.applyColor();
        return;
      case 4:
        AnnotationDialog annotationDialog5 = this.fragment;
        annotationDialog5.color = "purple";
        annotationDialog5.applyColor();
        return;
      case 5:
        AnnotationDialog annotationDialog6 = this.fragment;
        annotationDialog6.color = "yellow";
        annotationDialog6.applyColor();
        return;
      // Any action outside 0 to 5, negatives included, lands here and selects blue.
      default:
        AnnotationDialog annotationDialog7 = this.fragment;
        annotationDialog7.color = "blue";
        annotationDialog7.applyColor();
        return;
    }
  }
}
