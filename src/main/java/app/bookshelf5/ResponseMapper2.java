/*
 * Maps a retrofit Response from a per-book request into a Resource, and keeps the checker's
 * bookIdSet in step with it: kind 0 removes the book's id on success, and any other kind adds it
 * and logs a wishlist-added event.
 */
package app.bookshelf5;

import app.book.model.BookDetails;
import logging.Logger2;
import resource.Resource;
import app.utils.AppHelper;

import io.reactivex.functions.Function;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public final class ResponseMapper2 implements Function {
    public final int kind;
    public final BookStatusChecker owner;
    public final BookDetails book;

    public ResponseMapper2(BookStatusChecker owner, BookDetails book, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.book = book;
    }

    @Override
    public final Object apply(Object input) throws IOException {
        switch(this.kind) {
            case 0:
                Response response = (Response)input;
                BookStatusChecker repo = this.owner;
                // On failure, an error body that is present is parsed by parseDetail and the
                // request failure is logged. The returned error always carries the string resource
                // message, not the parsed detail. Reading the body can throw IOException, which
                // apply declares.
                if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        repo.parseDetail(response.errorBody().string());
                        Logger2.logRequestFailure();
                    }

                    return Resource.error((Object)null, repo.application.getString(2131820941));
                } else {
                    repo.bookIdSet.items.remove(this.book.bookId);
                    return Resource.success(true);
                }

            default:
                String data = "";
                // Any other kind takes the error message from errors[0].detail in the JSON body. A
                // missing body, non-JSON text or an empty array leaves the message empty.
                if (!(response = (Response)input).isSuccessful()) {
                    try {
                        String error = response.errorBody().string();
                        JSONObject json = new JSONObject(error);
                        JSONArray errorArray = json.getJSONArray("errors");
                        if (errorArray.length() > 0) {
                            JSONObject jsonObject = (JSONObject)errorArray.get(0);
                            data = jsonObject.getString("detail");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return Resource.error((Object)null, data);
                } else {
                    (repo = this.owner).bookIdSet.add(this.book.bookId);
                    AppHelper.logWishlistAddedQG(this.book);
                    return Resource.success(true);
                }
        }
    }
}
