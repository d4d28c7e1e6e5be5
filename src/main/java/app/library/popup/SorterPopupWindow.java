/*
 * Full-screen sort popup that shows a column of sort options, each with an activated state and a
 * normal or reverse order. The bookshelf-type constructor inflates a filter layout with thirteen
 * options. It then hides, shows or relabels them by shelf type and shelf mode. The sort-kind
 * constructor inflates a two-option layout whose title text depends on the kind. The binding field
 * holds whichever binding the constructor built, so selectOption must only follow the
 * bookshelf-type constructor and applyOrder only the sort-kind one. In both layouts the option
 * views share one listener instance, and the header icon gets its own click listener.
 */
package app.library.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.ui.views.SorterOptionView;

import app.bookshelf4.ActionClickListener;
import app.binding.LibraryFilterBinding;
import app.chart.BarValueFormatterBase;
import app.bookshelf3.DismissHandler;
import app.reader4.ReaderHelper;
import app.search.SearchTextCallback;
import app.support.ReaderUtils;

public final class SorterPopupWindow extends PopupWindow {
   public Object anchor;
   /**
    * Holds a LibraryFilterBinding or a ReaderHelper, depending on the constructor, or null after
    * the two constructors that inflate nothing. Every use casts it to the type its method expects,
    * so calling the wrong select method throws ClassCastException.
    */
   public Object binding;
   public boolean bound;

   /**
    * Builds a popup with no content and a null binding; any select call that reaches a view then
    * throws NullPointerException.
    */
   public SorterPopupWindow() {
      this.bound = false;
   }

   /**
    * Like the no-argument form but tied to a context; still no layout is inflated and binding
    * stays null.
    */
   public SorterPopupWindow(Context context) {
      super(context);
      this.bound = false;
   }

   /**
    * Defaults the shelf mode to "reading", which never equals "playback", so an UNLIMITEDS shelf
    * built this way gets the standard reset-option labels.
    */
   public SorterPopupWindow(Context context, BookshelfType type) {
      this(context, type, "reading");
   }

   /**
    * Inflates the filter layout and requires an icon, thirteen option views and a title view. It
    * then sets up the window and adjusts options for the given type. type and shelfMode are only
    * compared, so a null type matches none of the special cases and a null mode never counts as
    * "playback".
    */
   public SorterPopupWindow(Context context, BookshelfType type, String shelfMode) {
      super(context);
      this.bound = false;
      // Inflated with no parent, so the tree is attached nowhere until setContentView below makes
      // it the popup's content.
      View view = LayoutInflater.from(context).inflate(2131493096, null, false);
      // id always holds the resource currently being looked up, so whichever throw is reached
      // reports the view that was actually missing.
      int id = 2131296503;
      BasicIconImage icon = (BasicIconImage)ReaderUtils.findViewByIdRecursive(view, id);
      // Each lookup is nested inside the previous one's null check. The first missing view ends
      // construction with a NullPointerException, before any binding or window setup happens.
      if (icon != null) {
         id = 2131297477;
         // The option views are fetched one by one in this order and passed to the binding
         // constructor in the same order.
         SorterOptionView option1 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
         if (option1 != null) {
            id = 2131297480;
            SorterOptionView option2 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
            if (option2 != null) {
               id = 2131297481;
               SorterOptionView option3 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
               if (option3 != null) {
                  id = 2131297482;
                  SorterOptionView option4 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
                  if (option4 != null) {
                     id = 2131297492;
                     SorterOptionView option5 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
                     if (option5 != null) {
                        id = 2131297493;
                        SorterOptionView option6 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
                        if (option6 != null) {
                           id = 2131297494;
                           SorterOptionView option7 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
                           if (option7 != null) {
                              id = 2131297495;
                              SorterOptionView option8 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
                              if (option8 != null) {
                                 id = 2131297498;
                                 SorterOptionView option9 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
                                 if (option9 != null) {
                                    id = 2131297502;
                                    SorterOptionView option10 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
                                    if (option10 != null) {
                                       id = 2131297503;
                                       SorterOptionView option11 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
                                       if (option11 != null) {
                                          id = 2131297504;
                                          SorterOptionView option12 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
                                          if (option12 != null) {
                                             id = 2131297505;
                                             SorterOptionView option13 = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
                                             if (option13 != null) {
                                                id = 2131298306;
                                                // the title view is only required to exist, it is not kept in the binding
                                                if (ReaderUtils.findViewByIdRecursive(view, id) != null) {
                                                   // The inflated root is cast to RelativeLayout, so
                                                   // the layout's root element must be one or a
                                                   // ClassCastException is thrown.
                                                   RelativeLayout layout = (RelativeLayout)view;
                                                   this.binding = new LibraryFilterBinding(layout, icon, option1, option2, option3, option4, option5, option6, option7, option8, option9, option10, option11, option12, option13);
                                                   this.setContentView(layout);
                                                   // -1 is MATCH_PARENT for both width and height,
                                                   // which makes the popup cover its whole parent.
                                                   this.setWidth(-1);
                                                   this.setHeight(-1);
                                                   // Focusable lets the window take input focus,
                                                   // touchable lets it receive touches, and
                                                   // outside-touchable delivers touches outside its
                                                   // content to it as well.
                                                   this.setFocusable(true);
                                                   this.setTouchable(true);
                                                   this.setOutsideTouchable(true);
                                                   // A BitmapDrawable with no bitmap gives the window a
                                                   // background drawable that draws nothing.
                                                   this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap)null));
                                                   // INSTALLMENT is the only type that makes resultList
                                                   // visible here; for every other type it keeps the
                                                   // visibility set in the layout.
                                                   if (type == BookshelfType.INSTALLMENT) {
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).resultList).setVisibility(View.VISIBLE);
                                                   }

                                                   // Device storage hides sortListOne, iconSecond,
                                                   // dropDownToolbar and iconThird, the same four
                                                   // options hidden for documents further down.
                                                   if (type == BookshelfType.DEVICE_STORAGE) {
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).sortListOne).setVisibility(View.GONE);
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).iconSecond).setVisibility(View.GONE);
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).dropDownToolbar).setVisibility(View.GONE);
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).iconThird).setVisibility(View.GONE);
                                                   }

                                                   // One listener instance, built with this popup, is
                                                   // set on all thirteen option views, so every option
                                                   // reports its clicks to the same object.
                                                   BarValueFormatterBase textToSearchListener = new BarValueFormatterBase(this, 14);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).contentLayout).setExternalListener(textToSearchListener);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).resultList).setExternalListener(textToSearchListener);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).resetButton).setExternalListener(textToSearchListener);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).confirmButton).setExternalListener(textToSearchListener);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).includedHeader).setExternalListener(textToSearchListener);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).includedFilterBar).setExternalListener(textToSearchListener);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).iconSecond).setExternalListener(textToSearchListener);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).sortListOne).setExternalListener(textToSearchListener);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).rootView).setExternalListener(textToSearchListener);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).categoryFilter).setExternalListener(textToSearchListener);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).dropDownToolbar).setExternalListener(textToSearchListener);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).iconThird).setExternalListener(textToSearchListener);
                                                   ((SorterOptionView)((LibraryFilterBinding)this.binding).sortListTwo).setExternalListener(textToSearchListener);
                                                   // Worked cases: AUDIOBOOK fails the first test and
                                                   // takes the else branch. UNLIMITEDS with "playback"
                                                   // makes both inner tests false and also takes it.
                                                   // UNLIMITEDS with "reading" keeps the inner test
                                                   // true and gets the standard labels. The else branch
                                                   // also hides dropDownToolbar and iconThird and shows
                                                   // sortListTwo.
                                                   if (type != BookshelfType.AUDIOBOOK && (type != BookshelfType.UNLIMITEDS || !"playback".equals(shelfMode))) {
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).resetButton).setOptionText(context.getString(2131821447));
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).resetButton).setNormalOrderText(context.getString(2131821449));
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).resetButton).setReverseOrderText(context.getString(2131821448));
                                                   } else {
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).resetButton).setOptionText(context.getString(2131821444));
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).resetButton).setNormalOrderText(context.getString(2131821446));
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).resetButton).setReverseOrderText(context.getString(2131821445));
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).dropDownToolbar).setVisibility(View.GONE);
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).iconThird).setVisibility(View.GONE);
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).sortListTwo).setVisibility(View.VISIBLE);
                                                   }

                                                   // DOCUMENT always takes the standard-label branch
                                                   // above, so here only these four options change and
                                                   // sortListTwo keeps its layout visibility.
                                                   if (type == BookshelfType.DOCUMENT) {
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).sortListOne).setVisibility(View.GONE);
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).iconSecond).setVisibility(View.GONE);
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).dropDownToolbar).setVisibility(View.GONE);
                                                      ((SorterOptionView)((LibraryFilterBinding)this.binding).iconThird).setVisibility(View.GONE);
                                                   }

                                                   ((BasicIconImage)((LibraryFilterBinding)this.binding).iconFirst).setOnClickListener(new ActionClickListener(this, 2));
                                                   // Normal exit; each throw below is reached only when
                                                   // the matching lookup returned null.
                                                   return;
                                                }

                                                // Reached when the title view is missing;
                                                // getResourceName turns the numeric id into the
                                                // resource name used in the message.
                                                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                                             }

                                             throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                                          }

                                          throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                                       }

                                       throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                                    }

                                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                                 }

                                 throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                              }

                              throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                           }

                           throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                        }

                        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                     }

                     throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                  }

                  throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
               }

               throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }

            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
         }

         // From here outward each throw belongs to an earlier lookup, so the message names the
         // option whose id was stored just before that lookup failed.
         throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
      } else {
         // The outermost throw covers a missing icon, the very first lookup, while id still holds
         // the icon's resource id.
         throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
      }
   }

   /**
    * Inflates the smaller two-option layout and binds its icon, two option views and title
    * TextView into a ReaderHelper; sortKind only chooses the title text.
    */
   public SorterPopupWindow(Context context, int sortKind) {
      super(context);
      this.bound = false;
      View view = LayoutInflater.from(context).inflate(2131493148, null, false);
      // As in the filter constructor, id tracks the lookup in progress so any throw below names
      // the missing view.
      int id = 2131296503;
      BasicIconImage icon = (BasicIconImage)ReaderUtils.findViewByIdRecursive(view, id);
      if (icon != null) {
         id = 2131297496;
         SorterOptionView firstOption = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
         if (firstOption != null) {
            id = 2131297501;
            SorterOptionView secondOption = (SorterOptionView)ReaderUtils.findViewByIdRecursive(view, id);
            if (secondOption != null) {
               id = 2131298641;
               // Unlike the filter layout, the title here is a TextView that is passed into the
               // binding rather than only checked.
               TextView title = (TextView)ReaderUtils.findViewByIdRecursive(view, id);
               if (title != null) {
                  RelativeLayout layout = (RelativeLayout)view;
                  this.binding = new ReaderHelper(layout, icon, firstOption, secondOption, title, 21);
                  this.setContentView(layout);
                  this.setWidth(-1);
                  this.setHeight(-1);
                  this.setFocusable(true);
                  this.setTouchable(true);
                  this.setOutsideTouchable(true);
                  this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap)null));
                  // A single listener instance serves both option views.
                  SearchTextCallback listener = new SearchTextCallback(this, 11);
                  ((SorterOptionView)((ReaderHelper)this.binding).tertiary).setExternalListener(listener);
                  ((SorterOptionView)((ReaderHelper)this.binding).secondary).setExternalListener(listener);
                  // sortKind 1, 2 and 3 each set a different fixed title; any other value, 0
                  // included, leaves the title text from the layout.
                  if (sortKind != 1) {
                     if (sortKind != 2) {
                        if (sortKind == 3) {
                           ((TextView)((ReaderHelper)this.binding).quaternary).setText((CharSequence)"\u5857\u9d09\u6392\u5e8f");
                        }
                     } else {
                        ((TextView)((ReaderHelper)this.binding).quaternary).setText((CharSequence)"\u5283\u7dda\u8a3b\u8a18\u6392\u5e8f");
                     }
                  } else {
                     ((TextView)((ReaderHelper)this.binding).quaternary).setText((CharSequence)"\u66f8\u7c64\u6392\u5e8f");
                  }

                  // Only this constructor sets a dismiss listener; the filter popup has none.
                  this.setOnDismissListener(new DismissHandler(this, 3));
                  ((BasicIconImage)((ReaderHelper)this.binding).primary).setOnClickListener(new ActionClickListener(this, 1));
                  // Normal exit; the throws below run only when a lookup returned null, starting
                  // with the title and moving outward to the icon.
                  return;
               }

               throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }

            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
         }

         throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
      } else {
         // Reached when the icon, the first lookup, is missing.
         throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
      }
   }

   // 0/1 select the first option ascending/descending, 2/3 the second one
   public void applyOrder(int order) {
      // Needs the ReaderHelper binding. The chosen view is activated, but the other option's
      // activated and order state are left as they were. Any order below 0 or above 3 changes
      // nothing; for example applyOrder(3) activates secondary in reverse order.
      if (order != 0) {
         if (order != 1) {
            if (order != 2) {
               if (order == 3) {
                  ((SorterOptionView)((ReaderHelper)this.binding).secondary).setActivated(true);
                  ((SorterOptionView)((ReaderHelper)this.binding).secondary).setReverseOrder(true);
                  ((SorterOptionView)((ReaderHelper)this.binding).secondary).updateViews();
               }
            } else {
               ((SorterOptionView)((ReaderHelper)this.binding).secondary).setActivated(true);
               ((SorterOptionView)((ReaderHelper)this.binding).secondary).setReverseOrder(false);
               ((SorterOptionView)((ReaderHelper)this.binding).secondary).updateViews();
            }
         } else {
            ((SorterOptionView)((ReaderHelper)this.binding).tertiary).setActivated(true);
            ((SorterOptionView)((ReaderHelper)this.binding).tertiary).setReverseOrder(true);
            ((SorterOptionView)((ReaderHelper)this.binding).tertiary).updateViews();
         }
      } else {
         ((SorterOptionView)((ReaderHelper)this.binding).tertiary).setActivated(true);
         ((SorterOptionView)((ReaderHelper)this.binding).tertiary).setReverseOrder(false);
         ((SorterOptionView)((ReaderHelper)this.binding).tertiary).updateViews();
      }

   }

   /**
    * Marks one filter option active, with a normal or reverse order. It needs the
    * LibraryFilterBinding from the bookshelf-type constructor.
    */
   public void selectOption(int option, int order) {
      // Any nonzero order, negative included, means reverse; for example selectOption(4, 2)
      // activates resultList in reverse order.
      boolean reverse = false;
      if (order != 0) {
         reverse = true;
      }

      // Option codes do not follow the binding's field order; for instance 4 is resultList, 6 is
      // sortListOne and 9 is iconSecond.
      switch(option) {
      // Option 0 only activates contentLayout and never sets its order, so the order argument has
      // no effect for it.
      case 0:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).contentLayout).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).contentLayout).updateViews();
         break;
      case 1:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).resetButton).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).resetButton).setReverseOrder(reverse);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).resetButton).updateViews();
         break;
      case 2:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).confirmButton).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).confirmButton).setReverseOrder(reverse);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).confirmButton).updateViews();
         break;
      case 3:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).includedHeader).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).includedHeader).setReverseOrder(reverse);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).includedHeader).updateViews();
         break;
      case 4:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).resultList).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).resultList).setReverseOrder(reverse);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).resultList).updateViews();
         break;
      // Code 5 and any code outside 0 to 13 change nothing.
      case 5:
      default:
         break;
      case 6:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).sortListOne).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).sortListOne).setReverseOrder(reverse);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).sortListOne).updateViews();
         break;
      case 7:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).rootView).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).rootView).setReverseOrder(reverse);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).rootView).updateViews();
         break;
      case 8:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).categoryFilter).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).categoryFilter).setReverseOrder(reverse);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).categoryFilter).updateViews();
         break;
      // iconSecond, dropDownToolbar and iconThird may have been hidden by the constructor;
      // selecting them still activates the hidden view.
      case 9:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).iconSecond).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).iconSecond).setReverseOrder(reverse);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).iconSecond).updateViews();
         break;
      case 10:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).includedFilterBar).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).includedFilterBar).setReverseOrder(reverse);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).includedFilterBar).updateViews();
         break;
      case 11:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).dropDownToolbar).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).dropDownToolbar).setReverseOrder(reverse);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).dropDownToolbar).updateViews();
         break;
      case 12:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).iconThird).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).iconThird).setReverseOrder(reverse);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).iconThird).updateViews();
         break;
      // sortListTwo is made visible by the constructor only in the audiobook and "playback" label
      // branch.
      case 13:
         ((SorterOptionView)((LibraryFilterBinding)this.binding).sortListTwo).setActivated(true);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).sortListTwo).setReverseOrder(reverse);
         ((SorterOptionView)((LibraryFilterBinding)this.binding).sortListTwo).updateViews();
      }

   }
}
