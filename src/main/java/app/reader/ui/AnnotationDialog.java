/*
 * Shows a dialog with no title bar in which the user edits a highlight's note and picks one of
 * five highlight colors. newInstance puts the highlight text, note and color into the argument
 * bundle. onCreateView inflates the layout, checks that every required child view exists and wraps
 * them in a BookListBinding. onViewCreated then wires the five color options and styles the
 * window. Each onResume copies the arguments into the views and calls applyColor, which marks the
 * chosen option and tints the color icon. All clicks go through DialogClickListener with a mode
 * number; binding exists only between onCreateView and onDestroyView.
 */
package app.reader.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.binding.BookListBinding;
import app.bookshelf3.ListenerAdapter;
import compat.ColorResolver;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import app.views.ViewFinder;
import app.callback.CallbackEvent;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

public class AnnotationDialog extends DialogFragment {

  /**
   * Every method below uses binding without a null check, so each must run while the view exists:
   * after onCreateView has assigned binding and before onDestroyView clears it.
   */
  public BookListBinding binding;
  /**
   * Set from the "isCreate" argument in onResume and used only to pick the title text.
   * Bundle.getBoolean returns false when that key is absent.
   */
  public boolean create = false;
  /**
   * Expected to be "red", "green", "purple", "blue" or "yellow". applyColor turns null into
   * "yellow" and also shows yellow for any other string.
   */
  public String color = "yellow";

  public ReaderBridge callback;

  /**
   * Stores the three values under "highlight", "annotation" and "color". onResume reads them back
   * with getString; any of them may be null.
   */
  public static AnnotationDialog newInstance(String highlight, String annotation, String color) {
    AnnotationDialog dialog = new AnnotationDialog();
    // Each step reuses the bundle already set, or creates one if none is set yet. This way all
    // three puts land in one bundle and none overwrites another.
    Bundle bundle = dialog.getArguments() == null ? new Bundle() : dialog.getArguments();
    bundle.putSerializable("highlight", highlight);
    dialog.setArguments(bundle);
    bundle = dialog.getArguments() == null ? new Bundle() : dialog.getArguments();
    bundle.putSerializable("annotation", annotation);
    dialog.setArguments(bundle);
    // setStyle has to run before DialogFragment creates its Dialog, so it is called here while the
    // fragment is being built.
    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ReaderuiNoteDialog);
    bundle = dialog.getArguments() == null ? new Bundle() : dialog.getArguments();
    bundle.putSerializable("color", color);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // Inflated without attaching to container. The root must be a RelativeLayout, because it is
    // cast to one when the binding is built.
    View view = inflater.inflate(R.layout.readerui_annotation_dialog_0b6, container, false);
    // id always holds the view currently being looked up. When a lookup returns null, control
    // skips every nested block and reaches the throw with that id. For example, if image_view3 is
    // absent, id was last set to it, so the message names image_view3.
    int id = R.id.readerui_annotation_dialog_0b6_note_edit;
    EditText noteEdit = (EditText) ViewFinder.findChildViewById(view, R.id.readerui_annotation_dialog_0b6_note_edit);
    if (noteEdit != null) {
      id = R.id.readerui_note_edit_fragment_099_image_view;
      // Image views 1 to 5 and 7 to 11, and review_input_layout, are only checked for presence and
      // not kept. applyColor later finds image views 7 to 11 again inside the color option
      // layouts.
      if ((ImageView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_image_view) != null) {
        id = R.id.readerui_note_edit_fragment_099_image_view2;
        if ((ImageView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_image_view2) != null) {
          id = R.id.readerui_note_edit_fragment_099_image_view3;
          if ((ImageView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_image_view3) != null) {
            id = R.id.readerui_note_edit_fragment_099_image_view4;
            if ((ImageView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_image_view4) != null) {
              id = R.id.readerui_note_edit_fragment_099_image_view5;
              if ((ImageView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_image_view5) != null) {
                id = R.id.readerui_note_edit_fragment_099_text_view;
                TextView titleText = (TextView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_text_view);
                if (titleText != null) {
                  id = R.id.readerui_annotation_dialog_0b6_highlight_text;
                  TextView highlightText = (TextView) ViewFinder.findChildViewById(view, R.id.readerui_annotation_dialog_0b6_highlight_text);
                  if (highlightText != null) {
                    id = R.id.readerui_note_edit_fragment_099_image_view6;
                    ImageView colorIcon = (ImageView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_image_view6);
                    if (colorIcon != null) {
                      id = R.id.readerui_note_edit_fragment_099_image_view7;
                      if ((ImageView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_image_view7) != null) {
                        id = R.id.readerui_note_edit_fragment_099_image_view8;
                        if ((ImageView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_image_view8) != null) {
                          id = R.id.readerui_note_edit_fragment_099_image_view9;
                          if ((ImageView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_image_view9) != null) {
                            id = R.id.readerui_note_edit_fragment_099_image_view10;
                            if ((ImageView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_image_view10) != null) {
                              id = R.id.readerui_note_edit_fragment_099_image_view11;
                              if ((ImageView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_image_view11) != null) {
                                id = R.id.readerui_note_edit_fragment_099_relative_layout;
                                RelativeLayout blueOption =
                                    (RelativeLayout) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_relative_layout);
                                if (blueOption != null) {
                                  id = R.id.readerui_note_edit_fragment_099_relative_layout2;
                                  RelativeLayout greenOption =
                                      (RelativeLayout) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_relative_layout2);
                                  if (greenOption != null) {
                                    id = R.id.readerui_note_edit_fragment_099_relative_layout3;
                                    RelativeLayout purpleOption =
                                        (RelativeLayout) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_relative_layout3);
                                    if (purpleOption != null) {
                                      id = R.id.readerui_note_edit_fragment_099_relative_layout4;
                                      RelativeLayout redOption =
                                          (RelativeLayout) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_relative_layout4);
                                      if (redOption != null) {
                                        id = R.id.readerui_note_edit_fragment_099_relative_layout5;
                                        RelativeLayout yellowOption =
                                            (RelativeLayout) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_relative_layout5);
                                        if (yellowOption != null) {
                                          id = R.id.review_input_layout;
                                          if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.review_input_layout)
                                              != null) {
                                            id = R.id.readerui_note_edit_fragment_099_text_view3;
                                            TextView cancelButton =
                                                (TextView) ViewFinder.findChildViewById(view, R.id.readerui_note_edit_fragment_099_text_view3);
                                            if (cancelButton != null) {
                                              id = R.id.review_header;
                                              TextView saveButton =
                                                  (TextView) ViewFinder.findChildViewById(view, R.id.review_header);
                                              if (saveButton != null) {
                                                // The binding keeps the root and eleven child views.
                                                // cancelButton and saveButton are the two views
                                                // given click modes 0 and 1 below.
                                                binding =
                                                    new BookListBinding(
                                                        (RelativeLayout) view,
                                                        noteEdit,
                                                        titleText,
                                                        highlightText,
                                                        colorIcon,
                                                        blueOption,
                                                        greenOption,
                                                        purpleOption,
                                                        redOption,
                                                        yellowOption,
                                                        cancelButton,
                                                        saveButton);
                                                // Only modes 0 and 1 are set here. The five color
                                                // modes are set in onViewCreated, which runs after
                                                // this method returns the root.
                                                cancelButton.setOnClickListener(
                                                    new DialogClickListener(this, 0));
                                                binding.saveButton.setOnClickListener(
                                                    new DialogClickListener(this, 1));
                                                return binding.root;
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when one lookup returned null. getResourceName turns the numeric id into its
    // full resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // After this, binding stays null until the next onCreateView.
    binding = null;
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Runs on every resume, so the highlight, note and color shown are reset from the arguments
    // each time, replacing what the views held before.
    binding.highlightText.setText(getArguments().getString("highlight"));

    String annotation = getArguments().getString("annotation");
    // Both a null note and the literal text "null" give an empty edit box.
    binding.noteEdit.setText((annotation == null || annotation.equals("null")) ? "" : annotation);

    // Replaces any color value set on the field since the last resume with the argument value,
    // then redraws the selection to match.
    color = getArguments().getString("color");
    applyColor();

    create = getArguments().getBoolean("isCreate");
    if (create) binding.titleText.setText("新增劃線");
    else binding.titleText.setText("修改劃線");

    // A View's key listener receives key events only while that view has focus. The root is made
    // focusable in touch mode and given focus so BackKeyListener gets them.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new BackKeyListener(this));
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Mode numbers by option: 2 red, 3 green, 4 purple, 5 yellow, 6 blue. This order differs from
    // the order of the binding fields.
    binding.redOption.setOnClickListener(new DialogClickListener(this, 2));
    binding.greenOption.setOnClickListener(new DialogClickListener(this, 3));
    binding.purpleOption.setOnClickListener(new DialogClickListener(this, 4));
    binding.yellowOption.setOnClickListener(new DialogClickListener(this, 5));
    binding.blueOption.setOnClickListener(new DialogClickListener(this, 6));

    // Any exception from window styling is swallowed. The window then keeps its default look, and
    // the insets listener below is still installed.
    try {
      Dialog dialog = getDialog();
      if (dialog != null) {
        Window window = dialog.getWindow();
        if (window != null) {
          CallbackEvent.setupWindow(window);
          window.getDecorView();
          // Light-status-bar appearance, which means dark icons, is requested exactly when
          // LibraryBaseActivity reports dark mode as off.
          WindowCompat.getInsetsController(window, window.getDecorView())
              .setAppearanceLightStatusBars(!LibraryBaseActivity.isDarkMode(getContext()));
          window.getDecorView().setBackgroundColor(getResources().getColor(R.color.window_background));
        }
      }
    } catch (Exception e) {}

    ViewCompat.setOnApplyWindowInsetsListener(view, new ListenerAdapter(19));
  }

  /**
   * First hides the mark image in all five options, then shows one and tints colorIcon, so exactly
   * one mark is visible afterwards. The mark ids are red 10, green 8, purple 9, yellow 11 and blue
   * 7. For example, "green" hides all five, shows image_view8 inside greenOption and tints the
   * icon with highlight_green.
   */
  public final void applyColor() {
    binding.redOption.findViewById(R.id.readerui_note_edit_fragment_099_image_view10).setVisibility(View.GONE);
    binding.greenOption.findViewById(R.id.readerui_note_edit_fragment_099_image_view8).setVisibility(View.GONE);
    binding.purpleOption.findViewById(R.id.readerui_note_edit_fragment_099_image_view9).setVisibility(View.GONE);
    binding.yellowOption.findViewById(R.id.readerui_note_edit_fragment_099_image_view11).setVisibility(View.GONE);
    binding.blueOption.findViewById(R.id.readerui_note_edit_fragment_099_image_view7).setVisibility(View.GONE);
    // A switch on a null String throws NullPointerException, so null is replaced with "yellow" and
    // stored back in the field before the switch.
    if (color == null) color = "yellow";
    switch (color) {
      case "red":
        binding.redOption.findViewById(R.id.readerui_note_edit_fragment_099_image_view10).setVisibility(View.VISIBLE);
        binding.colorIcon.setColorFilter(ColorResolver.getColor(getContext(), R.color.highlight_red));
        break;
      case "green":
        binding.greenOption.findViewById(R.id.readerui_note_edit_fragment_099_image_view8).setVisibility(View.VISIBLE);
        binding.colorIcon.setColorFilter(ColorResolver.getColor(getContext(), R.color.highlight_green));
        break;
      case "purple":
        binding.purpleOption.findViewById(R.id.readerui_note_edit_fragment_099_image_view9).setVisibility(View.VISIBLE);
        binding.colorIcon.setColorFilter(ColorResolver.getColor(getContext(), R.color.highlight_purple));
        break;
      case "blue":
        binding.blueOption.findViewById(R.id.readerui_note_edit_fragment_099_image_view7).setVisibility(View.VISIBLE);
        binding.colorIcon.setColorFilter(ColorResolver.getColor(getContext(), R.color.highlight_blue));
        break;
      case "yellow":
      // Any unmatched value, such as "orange", is shown as yellow, but the field keeps "orange".
      default:
        binding.yellowOption.findViewById(R.id.readerui_note_edit_fragment_099_image_view11).setVisibility(View.VISIBLE);
        binding.colorIcon.setColorFilter(ColorResolver.getColor(getContext(), R.color.highlight_yellow));
        break;
    }
  }
}
