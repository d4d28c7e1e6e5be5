/*
 * Maps a value in a reactive pipeline according to a fixed opcode. Depending on the opcode, it
 * unwraps a JSON:API response into its list, wraps a list as a successful Resource, flattens a
 * list into an Observable of its elements (some opcodes log a trace first), or turns an error into
 * a synthetic HTTP 403 Retrofit response with a JSON error body. Each opcode expects one input
 * type and fails with ClassCastException on another. escapeJson keeps the error message valid
 * inside that JSON string.
 */
package app.observer;

import resource.Resource;
import logging.Logger2;
import app.sync.IntHolder;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.MooResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Response;

public final class ResponseMapper implements Function {
    /**
     * Opcodes 0 and 1 unwrap responses, and 2 and 3 wrap a list in Resource.success. Opcodes 11,
     * 12, 14, 15 and 17 to 20 build error responses, the rest of 4 to 28 flatten lists, and any
     * other value takes the default branch.
     */
    public final int opcode;

    public ResponseMapper(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.opcode) {
            case 0:
                // The body is cast to JSONAPIDocument and its data to List. The whole list is
                // emitted as a single item, not element by element.
                return Observable.just((List) ((JSONAPIDocument) ((Response) obj).body()).get());
            case 1:
                return Observable.just((List) ((JSONAPIDocument) ((Response) obj).body()).get());
            case 2:
                // Returns the Resource itself rather than an Observable, so this opcode suits map,
                // not flatMap.
                return Resource.success((List) obj);
            case 3:
                return Resource.success((List) obj);
            case 4:
                // An empty list gives an Observable that completes without emitting.
                return Observable.fromIterable((List) obj);
            case 5:
                return Observable.fromIterable((List) obj);
            case 6:
                ((List<?>) obj).size();
                Logger2.trace();
                return Observable.fromIterable((List) obj);
            case 7:
                ((List<?>) obj).size();
                Logger2.trace();
                return Observable.fromIterable((List) obj);
            case 8:
                ((List<?>) obj).size();
                Logger2.trace();
                return Observable.fromIterable((List) obj);
            case 9:
                ((List<?>) obj).size();
                Logger2.trace();
                return Observable.fromIterable((List) obj);
            case 10:
                ((List<?>) obj).size();
                Logger2.trace();
                return Observable.fromIterable((List) obj);
            case 11: {
                Throwable error = (Throwable) obj;
                MooResponse moo = new MooResponse();
                moo.status = 403;
                // A null message becomes the text null through String.valueOf, so the body is
                // {"error":["null"]}. A message such as say "hi" becomes {"error":["say \"hi\""]}.
                // The 403 code meets Response.error's requirement of a status of 400 or more.
                return Response.error(403, ResponseBody.create(MediaType.parse("application/json"), "{\"error\":[\"" + escapeJson(String.valueOf(error.getMessage())) + "\"]}"));
            }
            // Opcodes 12, 14, 15 and 17 to 20 build the same 403 response as opcode 11.
            case 12: {
                Throwable error = (Throwable) obj;
                MooResponse moo = new MooResponse();
                moo.status = 403;
                return Response.error(403, ResponseBody.create(MediaType.parse("application/json"), "{\"error\":[\"" + escapeJson(String.valueOf(error.getMessage())) + "\"]}"));
            }
            case 13:
                ((List<?>) obj).size();
                Logger2.trace();
                return Observable.fromIterable((List) obj);
            case 14: {
                Throwable error = (Throwable) obj;
                MooResponse moo = new MooResponse();
                moo.status = 403;
                return Response.error(403, ResponseBody.create(MediaType.parse("application/json"), "{\"error\":[\"" + escapeJson(String.valueOf(error.getMessage())) + "\"]}"));
            }
            case 15: {
                Throwable error = (Throwable) obj;
                MooResponse moo = new MooResponse();
                moo.status = 403;
                return Response.error(403, ResponseBody.create(MediaType.parse("application/json"), "{\"error\":[\"" + escapeJson(String.valueOf(error.getMessage())) + "\"]}"));
            }
            case 16:
                ((List<?>) obj).size();
                Logger2.trace();
                return Observable.fromIterable((List) obj);
            case 17: {
                Throwable error = (Throwable) obj;
                MooResponse moo = new MooResponse();
                moo.status = 403;
                return Response.error(403, ResponseBody.create(MediaType.parse("application/json"), "{\"error\":[\"" + escapeJson(String.valueOf(error.getMessage())) + "\"]}"));
            }
            case 18: {
                Throwable error = (Throwable) obj;
                MooResponse moo = new MooResponse();
                moo.status = 403;
                return Response.error(403, ResponseBody.create(MediaType.parse("application/json"), "{\"error\":[\"" + escapeJson(String.valueOf(error.getMessage())) + "\"]}"));
            }
            case 19: {
                Throwable error = (Throwable) obj;
                MooResponse moo = new MooResponse();
                moo.status = 403;
                return Response.error(403, ResponseBody.create(MediaType.parse("application/json"), "{\"error\":[\"" + escapeJson(String.valueOf(error.getMessage())) + "\"]}"));
            }
            case 20: {
                Throwable error = (Throwable) obj;
                MooResponse moo = new MooResponse();
                moo.status = 403;
                return Response.error(403, ResponseBody.create(MediaType.parse("application/json"), "{\"error\":[\"" + escapeJson(String.valueOf(error.getMessage())) + "\"]}"));
            }
            case 21:
                ((List<?>) obj).size();
                Logger2.trace();
                return Observable.fromIterable((List) obj);
            case 22:
                return Observable.fromIterable((List) obj);
            case 23:
                ((List<?>) obj).size();
                Logger2.trace();
                return Observable.fromIterable((List) obj);
            case 24:
                ((List<?>) obj).size();
                Logger2.trace();
                return Observable.fromIterable((List) obj);
            case 25:
                return Observable.fromIterable((List) obj);
            case 26:
                return Observable.fromIterable((List) obj);
            case 27:
                return Observable.fromIterable((List) obj);
            case 28:
                ((List<?>) obj).size();
                Logger2.trace();
                return Observable.fromIterable((List) obj);
            default:
                // Any opcode below 0 or above 28 lands here. The input must still be a Response or
                // the cast throws, and the result is a new IntHolder rather than an Observable.
                Response response = (Response) obj;
                return new IntHolder(44);
        }
    }

    private static String escapeJson(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
