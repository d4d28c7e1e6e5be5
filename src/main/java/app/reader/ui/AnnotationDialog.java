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
import com.bratatro.mooreader.library.LibraryBaseActivity;

/**
 * Dialog for creating or editing a highlight's note and color. The binding exists only between
 * onCreateView and onDestroyView, so onResume, onViewCreated and applyColor must run inside that
 * span.
 */
public class AnnotationDialog extends DialogFragment {

  public BookListBinding binding;
  public boolean create = false;
  public String color = "yellow";

  public ReaderBridge callback;

  /**
   * All three values end up in one arguments Bundle because each step reuses the Bundle already
   * set, so a later put never replaces an earlier one. Strings go in with putSerializable and come
   * back with getString in onResume, which works because the stored objects are Strings.
   */
  public static AnnotationDialog newInstance(String highlight, String annotation, String color) {
    AnnotationDialog dialog = new AnnotationDialog();
    Bundle bundle = dialog.getArguments() == null ? new Bundle() : dialog.getArguments();
    bundle.putSerializable("highlight", highlight);
    dialog.setArguments(bundle);
    bundle = dialog.getArguments() == null ? new Bundle() : dialog.getArguments();
    bundle.putSerializable("annotation", annotation);
    dialog.setArguments(bundle);
    // Setting the style does not touch the arguments, so the color put below still lands in the
    // same Bundle.
    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 2131886846);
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
    View view = inflater.inflate(2131493046, container, false);
    // id always holds the view being looked up, so the exception at the end names the first
    // missing one. Every lookup is required, including the ImageViews that are checked but not
    // kept.
    int id = 2131296359;
    EditText noteEdit = (EditText) ViewFinder.findChildViewById(view, 2131296359);
    if (noteEdit != null) {
      id = 2131296516;
      if ((ImageView) ViewFinder.findChildViewById(view, 2131296516) != null) {
        id = 2131296570;
        if ((ImageView) ViewFinder.findChildViewById(view, 2131296570) != null) {
          id = 2131296605;
          if ((ImageView) ViewFinder.findChildViewById(view, 2131296605) != null) {
            id = 2131296607;
            if ((ImageView) ViewFinder.findChildViewById(view, 2131296607) != null) {
              id = 2131296690;
              if ((ImageView) ViewFinder.findChildViewById(view, 2131296690) != null) {
                id = 2131296696;
                TextView titleText = (TextView) ViewFinder.findChildViewById(view, 2131296696);
                if (titleText != null) {
                  id = 2131296971;
                  TextView highlightText = (TextView) ViewFinder.findChildViewById(view, 2131296971);
                  if (highlightText != null) {
                    id = 2131296982;
                    ImageView colorIcon = (ImageView) ViewFinder.findChildViewById(view, 2131296982);
                    if (colorIcon != null) {
                      id = 2131297187;
                      if ((ImageView) ViewFinder.findChildViewById(view, 2131297187) != null) {
                        id = 2131297188;
                        if ((ImageView) ViewFinder.findChildViewById(view, 2131297188) != null) {
                          id = 2131297189;
                          if ((ImageView) ViewFinder.findChildViewById(view, 2131297189) != null) {
                            id = 2131297190;
                            if ((ImageView) ViewFinder.findChildViewById(view, 2131297190) != null) {
                              id = 2131297191;
                              if ((ImageView) ViewFinder.findChildViewById(view, 2131297191) != null) {
                                id = 2131297374;
                                RelativeLayout blueOption =
                                    (RelativeLayout) ViewFinder.findChildViewById(view, 2131297374);
                                if (blueOption != null) {
                                  id = 2131297419;
                                  RelativeLayout greenOption =
                                      (RelativeLayout) ViewFinder.findChildViewById(view, 2131297419);
                                  if (greenOption != null) {
                                    id = 2131297455;
                                    RelativeLayout purpleOption =
                                        (RelativeLayout) ViewFinder.findChildViewById(view, 2131297455);
                                    if (purpleOption != null) {
                                      id = 2131297459;
                                      RelativeLayout redOption =
                                          (RelativeLayout) ViewFinder.findChildViewById(view, 2131297459);
                                      if (redOption != null) {
                                        id = 2131297529;
                                        RelativeLayout yellowOption =
                                            (RelativeLayout) ViewFinder.findChildViewById(view, 2131297529);
                                        if (yellowOption != null) {
                                          id = 2131298113;
                                          if ((RelativeLayout) ViewFinder.findChildViewById(view, 2131298113)
                                              != null) {
                                            id = 2131298230;
                                            TextView cancelButton =
                                                (TextView) ViewFinder.findChildViewById(view, 2131298230);
                                            if (cancelButton != null) {
                                              id = 2131298902;
                                              TextView saveButton =
                                                  (TextView) ViewFinder.findChildViewById(view, 2131298902);
                                              if (saveButton != null) {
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
                                                // Cancel and save share one listener class, told
                                                // apart by modes 0 and 1.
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
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // After this, any binding access before the next onCreateView throws a NullPointerException.
    binding = null;
  }

  @Override
  public final void onResume() {
    super.onResume();
    binding.highlightText.setText(getArguments().getString("highlight"));

    // A literal "null" string shows as an empty note, the same as a missing value.
    String annotation = getArguments().getString("annotation");
    binding.noteEdit.setText((annotation == null || annotation.equals("null")) ? "" : annotation);

    // The color field is overwritten from the arguments on every resume, and applyColor then
    // redraws the markers and icon to match.
    color = getArguments().getString("color");
    applyColor();

    // A missing "isCreate" key reads as false, which selects the edit title.
    create = getArguments().getBoolean("isCreate");
    if (create) binding.titleText.setText("新增劃線");
    else binding.titleText.setText("修改劃線");

    // The root view must be focusable and focused, or the back-key listener never receives key
    // events.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new BackKeyListener(this));
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    // Color options use listener modes 2 to 6: red 2, green 3, purple 4, yellow 5, blue 6. Keep
    // these in step with the listener's mode handling.
    super.onViewCreated(view, savedInstanceState);
    binding.redOption.setOnClickListener(new DialogClickListener(this, 2));
    binding.greenOption.setOnClickListener(new DialogClickListener(this, 3));
    binding.purpleOption.setOnClickListener(new DialogClickListener(this, 4));
    binding.yellowOption.setOnClickListener(new DialogClickListener(this, 5));
    binding.blueOption.setOnClickListener(new DialogClickListener(this, 6));

    // Window styling is best effort. Any exception is swallowed, so the dialog still shows with
    // the default window look.
    try {
      Dialog dialog = getDialog();
      if (dialog != null) {
        Window window = dialog.getWindow();
        if (window != null) {
          CallbackEvent.setupWindow(window);
          // getDecorView creates the decor view if needed, so it exists before the insets
          // controller uses the window. Status bar icons are dark unless the app is in dark mode.
          window.getDecorView();
          WindowCompat.getInsetsController(window, window.getDecorView())
              .setAppearanceLightStatusBars(!LibraryBaseActivity.isDarkMode(getContext()));
          window.getDecorView().setBackgroundColor(getResources().getColor(2131099736));
        }
      }
    } catch (Exception e) {}

    ViewCompat.setOnApplyWindowInsetsListener(view, new ListenerAdapter(19));
  }

  /**
   * Hides the marker in all five options, then shows the current color's marker and tints the
   * icon. Each option pairs with its own marker ID, so change the hide list and the switch
   * together.
   */
  public final void applyColor() {
    binding.redOption.findViewById(2131297190).setVisibility(View.GONE);
    binding.greenOption.findViewById(2131297188).setVisibility(View.GONE);
    binding.purpleOption.findViewById(2131297189).setVisibility(View.GONE);
    binding.yellowOption.findViewById(2131297191).setVisibility(View.GONE);
    binding.blueOption.findViewById(2131297187).setVisibility(View.GONE);
    // A null color becomes yellow and is stored back in the field.
    if (color == null) color = "yellow";
    switch (color) {
      case "red":
        binding.redOption.findViewById(2131297190).setVisibility(View.VISIBLE);
        binding.colorIcon.setColorFilter(ColorResolver.getColor(getContext(), 2131099841));
        break;
      case "green":
        binding.greenOption.findViewById(2131297188).setVisibility(View.VISIBLE);
        binding.colorIcon.setColorFilter(ColorResolver.getColor(getContext(), 2131099838));
        break;
      case "purple":
        binding.purpleOption.findViewById(2131297189).setVisibility(View.VISIBLE);
        binding.colorIcon.setColorFilter(ColorResolver.getColor(getContext(), 2131099840));
        break;
      case "blue":
        binding.blueOption.findViewById(2131297187).setVisibility(View.VISIBLE);
        binding.colorIcon.setColorFilter(ColorResolver.getColor(getContext(), 2131099837));
        break;
      // An unknown color such as "orange" shows as yellow but leaves the field unchanged.
      case "yellow":
      default:
        binding.yellowOption.findViewById(2131297191).setVisibility(View.VISIBLE);
        binding.colorIcon.setColorFilter(ColorResolver.getColor(getContext(), 2131099842));
        break;
    }
  }
}
