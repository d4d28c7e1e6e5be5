/*
 * Applies one of several conversions picked by the type code fixed at construction. Codes 0 to 10
 * turn a list into an Observable of its items. Codes 11 to 14, 17 and the default inspect a
 * Retrofit Response and return its body, a flag or an upload endpoint, or fail. Codes 15 and 16
 * read a book id from a view model. Some codes return an Observable and others a plain value, so
 * the code chosen must suit how the caller uses the result.
 */
package app.sync;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.v3.BratatroDoc;

import app.book.model.BookItemViewModel;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import logging.Logger2;

import org.json.JSONObject;

import retrofit2.Response;

public final class ResponseMapper implements Function {
    public final int type;

    public ResponseMapper(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // Fallback message for case 14.
        String str = "";
        switch (this.type) {
            case 0:
                {
                    // Cases 0 to 10 each emit the list's items one by one and complete at once for
                    // an empty list; 0, 1, 5, 6 and 8 also log info and 9 logs a warning.
                    List list = (List) obj;
                    list.size();
                    Logger2.logInfo();
                    return Observable.fromIterable(list);
                }
            case 1:
                {
                    List list = (List) obj;
                    list.size();
                    Logger2.logInfo();
                    return Observable.fromIterable(list);
                }
            case 2:
                return Observable.fromIterable((List) obj);
            case 3:
                return Observable.fromIterable((List) obj);
            case 4:
                return Observable.fromIterable((List) obj);
            case 5:
                {
                    List list = (List) obj;
                    list.size();
                    Logger2.logInfo();
                    return Observable.fromIterable(list);
                }
            case 6:
                {
                    List list = (List) obj;
                    list.size();
                    Logger2.logInfo();
                    return Observable.fromIterable(list);
                }
            case 7:
                return Observable.fromIterable((List) obj);
            case 8:
                {
                    List list = (List) obj;
                    list.size();
                    Logger2.logInfo();
                    return Observable.fromIterable(list);
                }
            case 9:
                {
                    List list = (List) obj;
                    list.size();
                    Logger2.logWarning();
                    return Observable.fromIterable(list);
                }
            case 10:
                return Observable.fromIterable((List) obj);
            case 11:
                // Returns the body itself, not wrapped in an Observable.
                return (BratatroDoc) ((Response) obj).body();
            case 12:
                {
                    Response response = (Response) obj;
                    // On success emits the Integer 2; a failed response becomes an error
                    // Observable with a fixed message rather than a thrown exception.
                    if (response.isSuccessful()) {
                        return Observable.just(Integer.valueOf(2));
                    }
                    return Observable.error(new Exception("下載書籍閱讀資料失敗"));
                }
            case 13:
                {
                    Response response = (Response) obj;
                    // Emits true only when the body holds a non-empty list, e.g. three items give
                    // true; a null body or null list gives false.
                    if (response.body() == null) {
                        return Observable.just(Boolean.FALSE);
                    }
                    List list = (List) ((JSONAPIDocument) response.body()).get();
                    Observable fromIterable = list == null ? Observable.just(Boolean.FALSE)
                            : Observable.just(Boolean.valueOf(list.size() > 0));
                    return fromIterable;
                }
            case 14:
                {
                    Response response = (Response) obj;
                    if (response.isSuccessful()) {
                        // Emits the "upload_endpoint" value from the document's meta as a string.
                        return Observable.just(((JSONAPIDocument) response.body()).getMeta().get("upload_endpoint").toString());
                    }
                    // On failure the error body is parsed and the first entry of "errors" supplies
                    // the thrown message, e.g. {"errors":[{"code":"x","detail":"Too large"}]}
                    // throws Exception("Too large"); a missing "code" or "detail" throws a
                    // JSONException instead.
                    JSONObject jSONObject = new JSONObject(response.errorBody().string());
                    String string = jSONObject.getJSONArray("errors").getJSONObject(0).getString("code") != null
                            ? jSONObject.getJSONArray("errors").getJSONObject(0).getString("detail") : str;
                    throw new Exception(string);
                }
            case 15:
                // Case 15 returns the view model's book id; case 16 wraps it with every "doc"
                // removed, e.g. "doc7" becomes "7".
                return ((BookItemViewModel) obj).bookId;
            case 16:
                return new BratatroDoc(((BookItemViewModel) obj).bookId.replace("doc", ""));
            case 17:
                {
                    Response response = (Response) obj;
                    // Case 17 and the default share this check: an unsuccessful response or a null
                    // body throws the same exception, otherwise the body is returned as a list.
                    if (!response.isSuccessful()) {
                        throw new Exception("marathon book ids sync failed");
                    } else if (response.body() == null) {
                        throw new Exception("marathon book ids sync failed");
                    } else {
                        return (List) response.body();
                    }
                }
            default:
                {
                    Response response = (Response) obj;
                    if (!response.isSuccessful()) {
                        throw new Exception("marathon book ids sync failed");
                    } else if (response.body() == null) {
                        throw new Exception("marathon book ids sync failed");
                    } else {
                        return (List) response.body();
                    }
                }
        }
    }
}
