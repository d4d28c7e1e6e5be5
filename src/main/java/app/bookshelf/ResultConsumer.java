/*
 * Consumes RxJava emissions for a BratatroBooksFragment. Kind 0 expects a Disposable and adds it
 * to the fragment's disposables. Any other kind expects a category name, turns it into a
 * CategoryFilter and hands it to both the presenter and the filter view. It then sets the reload
 * flag and refreshes the bookshelf.
 */
package app.bookshelf;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;

import app.bookshelf.ui.BaseBookshelfFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 書架頁面的 RxJava 結果處理器。
 * kind 0 收集訂閱；其餘將回傳的分類字串轉為 CategoryFilter 套用至目前的篩選狀態，
 * 接著觸發重新載入以顯示篩後的內容
 */

public final class ResultConsumer implements Consumer
{
        public final int kind;
		public final BratatroBooksFragment owner;

		public ResultConsumer(BratatroBooksFragment owner, int kind)
		{
            this.kind = kind;
				this.owner = owner;
		}

		@Override
		public final void accept(Object result)
		{
          switch (kind) {
            case 0:

                    Disposable disposable = (Disposable) result;
                    owner.disposables.add(disposable);
                     break;
            default:
                    String category = (String) result;

                    BaseBookshelfFragment fragment = owner;
                    CategoryFilter categoryFilter = CategoryFilter.fromName(category);

                    // The presenter gets the filter first and the view then shows the same one, so
                    // both hold the same value before the refresh below.
                    fragment.presenter.onCategoryChanged(categoryFilter);

                    fragment.categoryFilterView.setCurrentFilter(categoryFilter);

                    BaseBookshelfPresenter presenter1= fragment.presenter;

                    presenter1.loadingFlag = true;
                    presenter1.refreshBookshelf();
          }
		}
}
