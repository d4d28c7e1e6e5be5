/*
 * Feeds a list view with one of two row kinds, chosen by viewType at construction. Type 0 shows
 * MooAudiobookPin items as PinItemView rows; any other type shows MooHighlight items as
 * AnnotationItemView rows. items holds the row objects, and extra holds context for the type: a
 * String passed to highlightMatches for highlights, or a JSONObject whose readingOrder array gives
 * pin rows their title. Rows are recycled through convertView and rebound on every getView call.
 * Each row's buttons get listeners that carry this adapter and the row's item back to the popup.
 */
package app.reader.notes;

import app.binding.ItemAnnotationBinding;
import compat.ColorResolver;
import app.library.DispatchClickListener;
import logging.Logger2;
import annotation.AnnotationItemView;
import annotation.PinItemView;
import app.support.ReaderUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooHighlight;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 語音書籤列表（viewType 0）與劃線筆記列表（其他）的轉接器。
 */

public final class NoteListAdapter extends BaseAdapter {
    /**
     * Chosen once per adapter: 0 shows audiobook pins, and any other value shows highlights.
     */
    public final int viewType;
    /**
     * Row objects, read by position. Only type 1 gets an empty list from the constructor; for
     * other types it stays null until a caller assigns it, and getCount dereferences it.
     */
    public ArrayList items;
    /**
     * Read in getView: highlight rows cast it to String, pin rows to a JSONObject holding
     * readingOrder. A value of the wrong type throws ClassCastException, which only the pin path
     * catches.
     */
    public Object extra;
    /**
     * Not read here; PinClickListener casts it to SearchTextCallback to reach the
     * AudiobookPinPopup.
     */
    public Object source;

    public NoteListAdapter(int iType) {
        this.viewType = iType;
        switch (viewType) {
            case 1:
                this.items = new ArrayList();
                this.extra = "";
                break;
            case 0:
            default:
                break;
        }
    }

    @Override
    public final int getCount() {
        switch (viewType) {
            case 0:
                return this.items.size();
            default:
                return items.size();
        }
    }

    @Override
    public final Object getItem(int i) {
        switch (viewType) {
            case 0:
                return items.get(i);
            default:
                return items.get(i);
        }
    }

    @Override
    public final long getItemId(int i) {
        switch (viewType) {
            case 0:
            default:
                return i;
        }
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        switch (viewType) {
            default: {
                AnnotationItemView itemView;
                int visibility;
                // Runs only when there is no view to recycle. It inflates the layout with attach
                // set to false, adds it to a new AnnotationItemView by hand, then looks up the
                // nine child views. Only when every lookup succeeds does break inflate skip the
                // exception below.
                inflate: {
                    if (convertView == null) {
                        final Context context = parent.getContext();
                        itemView = new AnnotationItemView(context);
                        convertView = itemView;
                        LayoutInflater layoutInflater = LayoutInflater.from(context);
                        View view = layoutInflater.inflate(R.layout.readerui_note_list_adapter_19c, itemView, false);
                        itemView.addView(view);
                        // id is moved to each ID just before its lookup, so when a lookup returns
                        // null it still holds that ID. For example, a layout without the time view
                        // makes the exception name the time view's resource.
                        int id = R.id.readerui_note_list_adapter_19c_basic_icon_image;
                        BasicIconImage basicIconImage = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, R.id.readerui_note_list_adapter_19c_basic_icon_image);
                        if (basicIconImage != null) {
                            id = R.id.readerui_note_list_adapter_19c_linear_layout;
                            LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(view, R.id.readerui_note_list_adapter_19c_linear_layout);
                            if (linearLayout != null) {
                                id = R.id.readerui_note_list_adapter_19c_text_view;
                                TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.readerui_note_list_adapter_19c_text_view);
                                if (textView != null) {
                                    id = R.id.readerui_note_list_adapter_19c_title_view;
                                    TextView titleView = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.readerui_note_list_adapter_19c_title_view);
                                    if (titleView != null) {
                                        id = R.id.readerui_note_list_adapter_19c_time_view;
                                        TextView timeView = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.readerui_note_list_adapter_19c_time_view);
                                        if (timeView != null) {
                                            id = R.id.delete;
                                            BasicIconImage imageView = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, R.id.delete);
                                            if (imageView != null) {
                                                id = R.id.readerui_note_list_adapter_19c_edit_button;
                                                TextView editButton = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.readerui_note_list_adapter_19c_edit_button);
                                                if (editButton != null) {
                                                    id = R.id.readerui_note_list_adapter_19c_color_view;
                                                    ImageView colorView = (ImageView) ReaderUtils.findViewByIdRecursive(view, R.id.readerui_note_list_adapter_19c_color_view);
                                                    if (colorView != null) {
                                                        id = R.id.readerui_note_list_adapter_19c_icon_view1;
                                                        BasicIconImage iconView1 = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, R.id.readerui_note_list_adapter_19c_icon_view1);
                                                        if (iconView1 != null) {
                                                            itemView.binding = new ItemAnnotationBinding(basicIconImage, linearLayout, textView, titleView, timeView, imageView, editButton, colorView, iconView1, 12);
                                                            break inflate;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                    }
                }
                // A recycled view of another class is logged and returned unbound. A view created
                // above is an AnnotationItemView and always passes.
                if (!(convertView instanceof AnnotationItemView)) {
                    Logger2.log();
                } else {
                    itemView = (AnnotationItemView) convertView;
                    final MooHighlight highlightItem = (MooHighlight) this.items.get(position);
                    final String str = (String) this.extra;

                    // A null item skips all content binding, so a recycled row keeps the previous
                    // row's text. The listeners below are still attached, carrying the null item.
                    if (highlightItem != null) {
                        String title = highlightItem.locators.title;
                        // Text and visibility are set on every bind. A null title hides the view,
                        // so a recycled row's old title is not shown.
                        if (title != null) {
                            itemView.binding.titleView.setText(title);
                            visibility = View.VISIBLE;
                        } else {
                            visibility = View.GONE;
                        }
                        itemView.binding.titleView.setVisibility(visibility);

                        TextView timeView = itemView.binding.timeView;
                        String relativeTimeOrDefault = ReaderUtils.getRelativeTimeOrDefault(highlightItem.highlightedAt);
                        timeView.setText(relativeTimeOrDefault);
                        final TextView contentView = itemView.binding.contentView;
                        CharSequence spannableString = itemView.highlightMatches(highlightItem.locators.mid, str);
                        contentView.setText(spannableString);

                        String color = highlightItem.color;
                        // Only the five listed names change the colour filter. Any other name
                        // leaves the filter unchanged, which on a recycled row is the previous
                        // item's colour. A null color throws NullPointerException, as any switch
                        // on a null String does.
                        switch (color) {
                            case "purple":
                                itemView.binding.colorView.setColorFilter(ColorResolver.resolveColor(convertView.getContext(), R.color.highlight_purple));
                                break;
                            case "yellow":
                                itemView.binding.colorView.setColorFilter(ColorResolver.resolveColor(convertView.getContext(), R.color.highlight_yellow));
                                break;
                            case "red":
                                itemView.binding.colorView.setColorFilter(ColorResolver.resolveColor(convertView.getContext(), R.color.highlight_red));
                                break;
                            case "blue":
                                itemView.binding.colorView.setColorFilter(ColorResolver.resolveColor(convertView.getContext(), R.color.highlight_blue));
                                break;
                            case "green":
                                itemView.binding.colorView.setColorFilter(ColorResolver.resolveColor(convertView.getContext(), R.color.highlight_green));
                                break;
                            default:
                                break;
                        }

                        // The note text goes into editButton, but visibility is applied to the
                        // whole noteLayout, so a row without an annotation hides the note area
                        // entirely.
                        if (highlightItem.isAnotationExist()) {
                            final TextView editButton = itemView.binding.editButton;
                            final CharSequence spannableString2 = itemView.highlightMatches(highlightItem.annotation, str);
                            editButton.setText(spannableString2);
                            visibility = View.VISIBLE;
                        } else {
                            visibility = View.GONE;
                        }
                        itemView.binding.noteLayout.setVisibility(visibility);
                    }
                    // Listeners are rebuilt on every bind so they carry this row's item and
                    // position. Delete goes to DispatchClickListener with code 10; edit and share
                    // go to HighlightClickListener with modes 0 and 1.
                    itemView.setOnDeleteButtonClickListener(new DispatchClickListener(10, NoteListAdapter.this, highlightItem));
                    itemView.setOnEditAnnotationButtonClickListener(new HighlightClickListener(NoteListAdapter.this, highlightItem, position, 0));
                    itemView.setOnShareAnnotationButtonClickListener(new HighlightClickListener(NoteListAdapter.this, highlightItem, position, 1));
                }
                return convertView;
            }
            case 0: {
                // Pin rows need no inflated layout; a new PinItemView is made only when none is
                // recycled.
                if (convertView == null) {
                    final Context context = parent.getContext();
                    convertView = new PinItemView(context);
                }

                if (convertView instanceof PinItemView) {
                    PinItemView pinItemView = (PinItemView) convertView;
                    MooAudiobookPin bookPin = (MooAudiobookPin) this.items.get(position);

                    // Everything below runs inside one try. A missing readingOrder, a content
                    // without '#', or a non-numeric time ends the lookup, prints the stack trace,
                    // and leaves the row as bound before the failure.
                    try {
                        // The number, the listeners and a first bind with empty title and time are
                        // set before the lookup, so the row is usable even if the loop throws.
                        pinItemView.setNumberText(position);
                        pinItemView.setOnEditNoteButtonClickListener(new PinClickListener(NoteListAdapter.this, bookPin, position));
                        pinItemView.setOnDeleteButtonClickListener(new PinClickListener(NoteListAdapter.this, bookPin));
                        pinItemView.bind(bookPin, "", "");
                        JSONArray jsonArray = ((JSONObject) this.extra).getJSONArray("readingOrder");
                        for (int j = 0; j < jsonArray.length(); ++j) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String string2 = jsonObject.getString("href");
                            String mp3 = "mp3";
                            String empty = "";
                            // Hrefs are compared with every "mp3" and "m3u8" removed, so one track
                            // matches across both formats. For example, "ch1.mp3" and pin content
                            // "ch1.m3u8#t=42" both reduce to "ch1.".
                            String replace4 = string2.replace(mp3, empty);
                            String m3u8 = "m3u8";
                            String replace5 = replace4.replace(m3u8, empty);
                            // Pin content is read as "<href>#t=<number>"; the part before the
                            // first '#' is the track, and it is recomputed on every pass.
                            String[] strArr2 = bookPin.content.split("#");
                            String pinHref = strArr2[0];
                            String replace6 = pinHref.replace(mp3, empty);
                            String replace7 = replace6.replace(m3u8, empty);
                            // Every matching entry rebinds the row, so with duplicate hrefs the
                            // last match wins.
                            if (replace5.equals(replace7)) {
                                String duration2 = jsonObject.getString("title");
                                String content = bookPin.content;
                                String[] split_timeline = content.split("#");
                                // The part after '#' loses "t=" and is parsed as an int.
                                // "ch1.mp3#t=42" gives 42, which formatDuration turns into the
                                // displayed time.
                                String pin_timeline = split_timeline[1];
                                String timeline = pin_timeline.replace("t=", empty);
                                int timeline2 = Integer.parseInt(timeline);
                                String formatDuration = ReaderUtils.formatDuration(timeline2);
                                pinItemView.bind(bookPin, duration2, formatDuration);
                                // Only a matching entry fills in title and time. With no match, the
                                // row stays bound to this pin with an empty title and time.
                                pinItemView.setNumberText(position);
                                View.OnClickListener listener1 = new PinClickListener(NoteListAdapter.this, bookPin, position);
                                pinItemView.setOnEditNoteButtonClickListener(listener1);
                                View.OnClickListener listener2 = new PinClickListener(NoteListAdapter.this, bookPin);
                                pinItemView.setOnDeleteButtonClickListener(listener2);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return convertView;
            }
        }
    }
}
