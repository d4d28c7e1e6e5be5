/*
 * The popup is reached through host.source, which must be a MultiTypeHolder whose target is an
 * AnnotationPopup. Before either editor opens, the popup stores a new MooHighlight built from the
 * row's highlight, together with the row position. The popup is then set as the editor's callback
 * or listener, so the edit result can be tied back to that row.
 */
package app.reader.notes;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.bratatro.mooservice.model.MooHighlight;

import app.holder.MultiTypeHolder;
import annotation.AnnotationPopup;
import app.reader.ui.AnnotationDialog;
import app.reader.ui.HighlightSheet;

/**
 * Opens an editor for a highlight row. Action 0 shows AnnotationDialog and any other value shows
 * HighlightSheet. Nothing happens while host.source is null.
 */
public final class HighlightClickListener implements View.OnClickListener {
	public final NoteListAdapter host;
	public final MooHighlight highlight;
	public final int position;
	public final int action;
	
	public HighlightClickListener(final NoteListAdapter host, final MooHighlight highlight, final int position, final int action) {
		this.action = action;
		this.host = host;
		this.highlight = highlight;
		this.position = position;
	}
	
	@Override
	public final void onClick(final View v) {
		// Fields are copied to locals once; both branches then read only these.
		final NoteListAdapter host = this.host;
		final MooHighlight highlight = this.highlight;
		final int position = this.position;
		
		switch (action) {
		case 0:
			{
				final MultiTypeHolder holder = (MultiTypeHolder) host.source;
				if (holder != null) {
					// The editor works on a new object built from the row's highlight rather than
					// on the list item.
					final MooHighlight copy = new MooHighlight(highlight);
					final AnnotationPopup popup = (AnnotationPopup) holder.target;
					popup.selectedHighlight = copy;
					popup.selectedIndex = position;
					final String tag = AnnotationDialog.class.getSimpleName();
					final FragmentManager fragmentManager = popup.hostActivity.getSupportFragmentManager();
					// Reads back the object just stored on the popup, so the dialog opens with the
					// content, annotation and color of the copy.
					final MooHighlight selected = popup.selectedHighlight;
					final AnnotationDialog dialog = AnnotationDialog.newInstance(selected.content, selected.annotation, selected.color);
					// Results from the dialog go to the popup, which holds the row index set
					// above.
					dialog.callback = popup;
					dialog.show(fragmentManager, tag);
				}
			}
			break;
		default:
			{
				final MultiTypeHolder holder = (MultiTypeHolder) host.source;
				if (holder != null) {
					// As in the dialog branch, the popup keeps a new object and the row position
					// before the sheet opens.
					final MooHighlight copy = new MooHighlight(highlight);
					final AnnotationPopup popup = (AnnotationPopup) holder.target;
					popup.selectedHighlight = copy;
					popup.selectedIndex = position;
					final HighlightSheet sheet = new HighlightSheet(copy, false, false);
					sheet.listener = popup;
					// The sheet is shown under the fixed tag "Dialog", unlike the dialog branch,
					// which uses the class's simple name.
					sheet.show(popup.hostActivity.getSupportFragmentManager(), "Dialog");
				}
			}
			break;
		}
	}
}
