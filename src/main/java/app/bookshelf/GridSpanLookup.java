package app.bookshelf;

import androidx.recyclerview.widget.GridLayoutManager;

import app.bookshelf3.TagFragment;
import app.bookshelf4.MarathonBookshelfFragment;
import app.bookshelf8.IntegratedBookshelfFragment;
import app.audiobook.ui.AudiobookFragment;
import app.book.model.BookItemViewModel;

import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;
import com.bratatro.mooreader.library.bookshelf.online.groupcontent.GroupContentFragment;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment;
import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment;
import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;

/**
 * 格狀清單的跨欄數查詢。
 * 依 kind 回傳第 i 項所佔的欄數，多數畫面的第 0 項佔滿整列，
 * 其跨欄數取自 fragment/activity 中的 layout manager
 */

 public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup
 {
   /**
    * kind selects the target type cast in getSpanSize.
    */
   public final int kind;
   public final Object target;

   public GridSpanLookup(Object target, int kind)
   {
     super();
     this.kind = kind;
     this.target = target;
   }

   @Override
   public final int getSpanSize(int i)
   {
     // For most kinds, item 0 takes the grid layout manager's span count and every later item takes 1. For
     // example, with a span count of 3, the first item fills a row and the rest sit three to a row.
     switch (kind) {
       // BratatroBooksFragment
       case 0:
         return i == 0 ? ((BratatroBooksFragment) target).gridLayoutManager.getSpanCount() : 1;
       case 1:
         return i == 0 ? ((TagFragment) target).gridLayoutManager.getSpanCount() : 1;
       case 2:
         return i == 0 ? ((TaggedBooksFragment) target).gridLayoutManager.getSpanCount() : 1;
       case 3:
         AllBookshelfSearchFragment searchFragment = (AllBookshelfSearchFragment) target;

         // sectionTitles must have an entry for every adapter position, or get(i) throws.
         // BookItemViewModel and String entries take gridLayoutManager2's span count. Everything else
         // takes 1.
         return (searchFragment.sectionTitles.get(i) instanceof BookItemViewModel) || (searchFragment.sectionTitles.get(i) instanceof String) ?
                 searchFragment.gridLayoutManager2.getSpanCount() : 1;
       case 4:
         return i == 0 ? ((MarathonBookshelfFragment) target).gridLayoutManager.getSpanCount() : 1;
       case 5:
         MooBizSearchMuseumActivity museumActivity = (MooBizSearchMuseumActivity) target;
         // Here, items after the first take spanCount instead of 1.
         return i == 0 ? museumActivity.layoutManager.getSpanCount() : museumActivity.spanCount;
       case 6:
         return i == 0 ? ((IntegratedBookshelfFragment) target).gridLayoutManager.getSpanCount() : 1;
       case 7:
         return i == 0 ? ((DocumentFragment) target).gridLayoutManager.getSpanCount() : 1;
       case 8:
         return i == 0 ? ((GroupContentFragment) target).gridLayoutManager.getSpanCount() : 1;
       // Any unlisted kind treats target as an AudiobookFragment.
       default:
         return i == 0 ? ((AudiobookFragment) target).gridLayoutManager.getSpanCount() : 1;
     }
   }
 }
