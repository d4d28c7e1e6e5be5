/*
 * Handles subscription, result and error for a paged category request whose page arrives as a
 * string, and reports on categoryError. A firstPage of "0" marks the first page: only then are
 * loading and failures posted, so later pages fail without a visible state change.
 */
package app.bookshelf5;

import androidx.lifecycle.MutableLiveData;

import android.util.Pair;
import logging.Logger2;
import resource.Resource;

import com.bratatro.mooreader.rest.Status;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public final class SearchResultConsumer implements Consumer {
    public final int kind;
    public final String firstPage;
    public final BookshelfViewModel viewModel;

    public SearchResultConsumer(BookshelfViewModel viewModel, String firstPage, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.firstPage = firstPage;
    }

    @Override
    public final void accept(Object value) {
        Disposable disposable;
        BookshelfViewModel viewModel;
        String firstPage;
        switch(this.kind) {
            case 0:
                disposable = (Disposable)value;
                viewModel = this.viewModel;
                viewModel.disposables.add(disposable);
                // loading is set for every page, while the loading state is posted only for page
                // "0".
                this.viewModel.loading = true;
                firstPage = this.firstPage;
                if (firstPage.equals("0")) {
                    this.viewModel.categoryError.postValue(Resource.loading(null));
                }

                return;
            case 1:
                Resource result = (Resource)value;
                MutableLiveData pageError = this.viewModel.categoryError;
                firstPage = this.firstPage;
                if (result.status.equals(Status.SUCCESS)) {
                    // Success posts the items paired with the page string for any page, so the
                    // page travels with its items.
                    Pair familyGroupInfo = new Pair((List)result.data, firstPage);
                    pageError.postValue(Resource.success(familyGroupInfo));
                } else if (firstPage.equals("0")) {
                    pageError.postValue(result);
                }

                return;
            default:
                value = (Throwable)value;
                firstPage = this.firstPage;
                if (firstPage.equals("0")) {
                    this.viewModel.categoryError.postValue(Resource.error((Object)null, ""));
                }

                // The error is logged for every page, even when no state is posted.
                Logger2.logError();
        }
    }
}
