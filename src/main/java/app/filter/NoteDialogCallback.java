package app.filter;

import com.bratatro.mooreader.library.reader.view.NavigatorDialogFragment$NavigatorListType;

/**
 * Told by a FilterSelector which colour was picked ("all" for every colour) for its list.
 * AnnotationPopup filters its bookmark or highlight list, AudiobookPinPopup its pins.
 */
public interface NoteDialogCallback {
    void setColorFilter(String color, NavigatorDialogFragment$NavigatorListType listType);
}
