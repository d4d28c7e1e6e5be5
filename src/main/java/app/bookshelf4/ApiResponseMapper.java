/*
 * Maps values in RxJava streams into Resource results, and the mode field picks one of three
 * mappings. Mode 0 turns an HTTP response into the integer unread_count from the JSON:API meta
 * map. Mode 1 runs the repository's markUpdatableBooks over a book list and wraps the list as a
 * success. Any other mode turns a response into its BratatroDashboard body and reports a 403 as
 * TOKEN_EXPIRED. A failed response passes its error body to the repository's parseDetail and
 * yields an error Resource with the shared API error text; a missing body or value throws, and
 * RxJava delivers that as onError.
 */
package app.bookshelf4;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.model.v3.BratatroDashboard;

import app.book.model.BookItemViewModel;
import logging.Logger2;
import resource.Resource;

import io.reactivex.functions.Function;

import java.util.List;

import retrofit2.Response;

public final class ApiResponseMapper implements Function {
    // Selects which response mapping this instance performs
    public final int mode;
    public final DashboardRepository repository;

    public ApiResponseMapper(DashboardRepository dashboardRepository, int mode) {
        this.mode = mode;
        this.repository = dashboardRepository;
    }

    @Override
    public final Object apply(Object input) throws Exception {
        Resource<List<BookItemViewModel>> success;
        switch (this.mode) {
            case 0:
                Response response = (Response) input;
                if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        this.repository.parseDetail(response.errorBody().string());
                        Logger2.error();
                    }
                    // The error Resource carries no data, only the localized common API error
                    // text, whether or not an error body was present.
                    return Resource.error(null, this.repository.application.getString(R.string.common_error_api));
                }
                JSONAPIDocument jSONAPIDocument = (JSONAPIDocument) response.body();
                if (jSONAPIDocument == null || jSONAPIDocument.getMeta() == null) {
                    throw new Exception("Data is null");
                }
                // The cast expects the deserialized meta map to hold unread_count as an Integer; a
                // missing key gives null and falls through to the throw below.
                Integer num = (Integer) jSONAPIDocument.getMeta().get("unread_count");
                if (num != null) {
                    return Resource.success(num);
                }
                throw new Exception("Data is null");
            case 1:
                List list = (List) input;
                this.repository.markUpdatableBooks(list);
                success = Resource.success(list);
                break;
            default:
                Response response2 = (Response) input;
                this.repository.client.getClass();
                // The 403 check runs before isSuccessful, so an expired token gets its own status
                // instead of the generic API error.
                if (response2.code() == 403) {
                    return new Resource<>(Status.TOKEN_EXPIRED, "", null);
                } else if (!response2.isSuccessful()) {
                    if (response2.errorBody() != null) {
                        this.repository.parseDetail(response2.errorBody().string());
                        Logger2.error();
                    }
                    return Resource.error(null, this.repository.application.getString(R.string.common_error_api));
                } else {
                    JSONAPIDocument jSONAPIDocument2 = (JSONAPIDocument) response2.body();
                    if (jSONAPIDocument2 == null) {
                        throw new Exception("data is null");
                    }
                    BratatroDashboard bratatroDashboard = (BratatroDashboard) jSONAPIDocument2.get();
                    if (bratatroDashboard != null) {
                        return Resource.success(bratatroDashboard);
                    }
                    throw new Exception("data is null");
                }
        }
        return success;
    }
}
