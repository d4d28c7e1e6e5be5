/*
 * Supplies rows for a home-screen collection widget showing books from the user's bookshelf.
 * onCreate takes the repository and session manager from the application's component.
 * onDataSetChanged then blocks on a bookshelf load and refills books, which getCount and getViewAt
 * read. Each row synchronously loads a cover through Glide and carries a fill-in intent holding
 * the book. context and books are not set by the constructor, so they must be assigned before
 * onCreate runs.
 */
package app.widget2;

import app.account.SessionManager;
import app.book.model.BookItemViewModel;
import app.bookshelf4.DashboardRepository;
import resource.Resource;
import app.di.AppComponent;
import logging.Logger2;
import app.callback.CallbackEvent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.rest.Status;

import com.bumptech.glide.request.FutureTarget;

import java.util.ArrayList;
import java.util.List;

public final class BookWidgetFactory implements RemoteViewsService.RemoteViewsFactory{
    public Context context;
    public ArrayList<BookItemViewModel> books;
    public DashboardRepository apiManager;
    public SessionManager sessionManager;
    // Mode 0 lists up to three books, any other mode only the first one.
    public final int mode;

    public BookWidgetFactory(int mode) {
        this.mode = mode;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final RemoteViews getViewAt(int position) {
        // An out-of-range position yields null instead of throwing.
        if (position < 0 || position >= this.books.size()) {
            return null;
        }
        BookItemViewModel bookItemViewModel = this.books.get(position);
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.item_book_widget);
        Context context = this.context;
        FutureTarget target = null;
        try {
            // The cover is requested at 110 by 156 dp converted to pixels, so at density 2 it is
            // 220 by 312 px.
            int width = (int) CallbackEvent.dpToPx(110.0f, context);
            int height = (int) CallbackEvent.dpToPx(156.0f, context);
            RequestBuilder builder = Glide.with(context).asBitmap().load(bookItemViewModel.bookPublisher);
            target = builder.submit(width, height);
            // get blocks the calling thread until Glide delivers the bitmap or fails.
            Bitmap bitmap = (Bitmap) target.get();
            // A copy is stored because the target is cleared in finally, which hands the original
            // bitmap back to Glide.
            remoteViews.setImageViewBitmap(R.id.book_cover, bitmap.copy(bitmap.getConfig(), false));
        } catch (Exception e) {
            // On any failure the cover is left unset, but the row is still returned with its click
            // intent.
            Logger2.logError();
        } finally {
            // target stays null only if the size conversion or the request setup threw before
            // submit returned.
            if (target != null) {
                Glide.with(context).clear(target);
            }
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The book goes under "book" inside a bundle stored as "book_bundle". Tapping ll_root
        // merges this intent into the widget's pending-intent template.
        bundle.putSerializable("book", bookItemViewModel.bookItem);
        intent.putExtra("book_bundle", bundle);
        remoteViews.setOnClickFillInIntent(R.id.ll_root, intent);
        return remoteViews;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final void onCreate() {
        // onDataSetChanged depends on both fields set here, so this must run first.
        AppComponent appComponent = ((MooApplication) this.context.getApplicationContext()).appComponent;
        this.apiManager = appComponent.createApiManager();
        this.sessionManager = (SessionManager) appComponent.sessionManagerProvider.get();
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final void onDataSetChanged() {
        ArrayList arrayList = this.books;
        // When signed out, the list is emptied and the widget shows no rows.
        if (!this.sessionManager.isLoggedIn()) {
            arrayList.clear();
            return;
        }
        switch (mode) {
            case 0: {
                // blockingLast waits for the final emission. A non-success result leaves the
                // previous list untouched.
                Resource resource = (Resource) this.apiManager.loadBookshelf(3).blockingLast();
                if (resource.status.equals(Status.SUCCESS)) {
                    arrayList.clear();
                    List list = (List) resource.data;
                    // Caps the list at three, so five books give the first three and two books
                    // give both.
                    if (list.size() > 3) {
                        arrayList.addAll(list.subList(0, 3));
                    } else {
                        arrayList.addAll(list);
                    }
                }
                return;
            }
            default: {
                Resource resource = (Resource) this.apiManager.loadBookshelf(1).blockingLast();
                if (resource.status.equals(Status.SUCCESS)) {
                    arrayList.clear();
                    List list = (List) resource.data;
                    // A successful but empty result still clears the list, leaving no rows.
                    if (list.size() > 0) {
                        arrayList.addAll(list.subList(0, 1));
                    }
                }
                return;
            }
        }
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final void onDestroy() {
        this.books.clear();
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final int getCount() {
        return this.books.size();
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final int getViewTypeCount() {
        return 1;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final long getItemId(int position) {
        // The position doubles as the id, and hasStableIds reports these ids as stable.
        return position;
    }

    @Override // android.widget.RemoteViewsService.RemoteViewsFactory
    public final boolean hasStableIds() {
        return true;
    }
}
