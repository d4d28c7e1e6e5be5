/*
 * Handles two buttons of the in-book search screen. Kind 0 asks the host ReaderActivity to remove
 * the fragment. Any other kind wipes the search history from memory, the adapter and
 * SharedPreferences, then updates the empty state and shows a toast.
 */
package app.reader.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.bratatro.mooreader.library.reader.ReaderActivity;

/**
 * 書內搜尋歷史的點擊事件監聽器
 * <p>kind 0：關閉；其他：清除所有歷史紀錄</p>
 */
public final class SearchHistoryClickListener implements View.OnClickListener {
    /** 點擊類型 */
    public final int kind;

    public final SearchInBookFragment owner;

    public SearchHistoryClickListener(SearchInBookFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * 點擊關閉按鈕時呼叫 ReaderActivity.removeFragment()，否則清除歷史紀錄
     *
     * @param v 被點擊的 View
     */
    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // A null host makes closing do nothing; a non-null host must be a ReaderActivity.
                if (owner.host != null) {
                    ((ReaderActivity) owner.host).removeFragment();
                }
                break;
            default:
                owner.history.clear();

                if (owner.historyAdapter != null) {
                    owner.historyAdapter.notifyDataSetChanged();
                }

                // Stored history is keyed per book; for example, bookId 42 uses key
                // history_in_book_42 in the reader_search_history file. Without a context or
                // bookId, only the in-memory history is cleared.
                if (owner.getContext() != null && owner.bookId != null) {
                    SharedPreferences prefs =
                            owner.getContext().getSharedPreferences("reader_search_history", Context.MODE_PRIVATE);
                    prefs.edit().remove("history_in_book_" + owner.bookId).apply();
                }

                owner.updateEmptyState(false);
                Toast.makeText(owner.getContext(), "已清除所有歷史紀錄", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
