/*
 * Wraps the library's HTTP endpoints under baseUrl as blocking OkHttp calls. Each method builds a
 * client from the inherited m_token, sends one request with Call.execute on the calling thread,
 * parses the JSON reply with org.json, and maps its data part through the model classes' map
 * methods. Paged lists gather into four public list fields: a page-1 call clears its list, then
 * the method calls itself for the next page until meta.total is covered. Write calls take
 * desc.message from 4xx error bodies, and desc.error_code picks the limit or no-copy exception
 * types. Because execute() blocks on network I/O, Android callers must stay off the main thread.
 */
package app.library2;

import android.content.Context;
import android.net.Uri;

import com.bratatro.mooservice.exception.MooBizException;
import com.bratatro.mooservice.exception.MooBizLimitExceededException;
import com.bratatro.mooservice.exception.MooBizNoCopyException;
import com.bratatro.mooservice.model.moobiz.MooBizMe;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumCategory;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumTag;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.moobiz.MooBizUserReservation;
import com.bratatro.mooservice.model.v3.BratatroNotification;
import com.bratatro.mooservice.repository.network.service.BratatroService;

import logging.Logger2;
import util.InvokeHelper;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LibraryService extends BratatroService {
   /**
    * Holds the results of fetchReservations. Nothing in this class assigns these four lists, so
    * each must be set before its fetch method runs. The method clears, fills and returns this same
    * instance, so a reference returned earlier also sees later fetches.
    */
   public ArrayList reservationList;
   /**
    * Holds the results of fetchLibraryBooks.
    */
   public ArrayList libraryBookList;
   /**
    * Holds the results of fetchUserBooks.
    */
   public ArrayList bookList;
   /**
    * Holds the results of searchLibraryBooks.
    */
   public ArrayList searchResultList;
   /**
    * Prefix of every request path, as in baseUrl + "/tags". The constructor hands its baseUrl
    * argument only to the superclass, so this field is assigned from outside this class.
    */
   public String baseUrl;

   /**
    * Returns a new list with one MooBizMuseumCategory per element of the reply's data array, in
    * server order. The HTTP status is not checked: any body that parses with a data array is used.
    * Any network, parse or mapping error becomes a MooBizException with no message.
    */
   public final ArrayList fetchLibraryCategories() throws MooBizException {
      ArrayList datas = new ArrayList();
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      Request request = (new Request.Builder()).url(this.baseUrl + "/library-categories").build();
      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody original = response.body();
         // string() reads the whole body in one go, and the body cannot be read a second time.
         String bodyResult = original.string();

         JSONObject jsonObject = new JSONObject(bodyResult);
         JSONArray array = jsonObject.getJSONArray("data");
         Objects.toString(array);
         Logger2.log();

         for (int i = 0; i < array.length(); ++i) {
            // getString(i) returns the element as JSON text, which map then parses.
            MooBizMuseumCategory category = MooBizMuseumCategory.map(array.getString(i));
            datas.add(category);
         }

         return datas;
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new MooBizException();
      }
   }

   /**
    * Gathers every page of books that match the filters into libraryBookList and returns that
    * list. A categoryId or tagId of -1, or a null orderBy, leaves that filter off, and orderBy
    * always sorts in descending order. Callers start at page 1, which clears the list; a call that
    * starts at a later page appends to whatever the list already holds.
    */
   public final ArrayList fetchLibraryBooks(int categoryId, int tagId, String orderBy, boolean canBorrow, int page) throws MooBizException {
      ArrayList books = this.libraryBookList;
      Logger2.log();
      if (page == 1) {
         books.clear();
      }

      // The page size of 60 sent here must match the 60 in the paging test below, or pages would
      // be skipped or fetched past the end.
      String url = appendQuery(this.baseUrl + "/library-books", "per_page=60");
      url = appendQuery(url, "page=" + page);
      if (categoryId != -1) {
         url = appendQuery(url, "main_category_id=" + categoryId);
      }

      if (tagId != -1) {
         url = appendQuery(url, "tag_ids[]=" + tagId);
      }

      if (orderBy != null) {
         url = appendQuery(url, "order_by=" + orderBy);
         url = appendQuery(url, "direction=desc");
      }

      if (canBorrow) {
         url = appendQuery(url, "only_can_borrow=1");
      }

      // These three flags are sent on every call, whatever the filters.
      url = appendQuery(url, "only_available=1");
      url = appendQuery(url, "need_department=1");
      url = appendQuery(url, "need_detail=0");
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      Request request = (new Request.Builder()).url(url).build();
      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody original = response.body();
         String bodyResult = original.string();

         JSONObject jsonObject = new JSONObject(bodyResult);
         JSONArray data = jsonObject.getJSONArray("data");
         int total = jsonObject.getJSONObject("meta").getInt("total");
         data.toString();
         Logger2.log();

         for (int i = 0; i < data.length(); ++i) {
            MooBizMuseumItem.map(data.getString(i));
            books.add(MooBizMuseumItem.map(data.getString(i)));
         }

         // 仍有下一頁時遞迴取得，結果累積於同一清單
         if (total > page * 60) {
            // Example: with total 130, page 1 adds up to 60 items. 130 > 60 requests page 2, 130 >
            // 120 requests page 3, and 130 > 180 stops, so there are three requests and three
            // levels of recursion. The nested return value is ignored because it is the same list.
            // A failure on any page is thrown out through every level, leaving the list holding
            // only the pages read so far.
            this.fetchLibraryBooks(categoryId, tagId, orderBy, canBorrow, page + 1);
         }

         return books;
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new MooBizException();
      }
   }

   /**
    * Loads a single book from /library-books/{id} and maps the reply's data object. Unlike the
    * list fetches, a failure keeps its message in the MooBizException.
    */
   public final MooBizMuseumItem fetchLibraryBook(int id) throws MooBizException {
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      Request request = (new Request.Builder()).url(this.baseUrl + "/library-books/" + id).build();
      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody original = response.body();
         String bodyResult = original.string();
         Logger2.log();

         JSONObject jsonObject = new JSONObject(bodyResult);
         String object = jsonObject.getJSONObject("data").toString();
         return MooBizMuseumItem.map(object);
      } catch (Exception ex1) {
         ex1.printStackTrace();
         throw new MooBizException(ex1.getMessage());
      }
   }

   /**
    * Keeps only tags whose bookCount() is above zero, so a tag with 0 books is dropped and the
    * result can be shorter than the data array.
    */
   public final ArrayList fetchTags() throws MooBizException {
      ArrayList datas = new ArrayList();
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      Request request = (new Request.Builder()).url(this.baseUrl + "/tags").build();
      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody original = response.body();
         String bodyResult = original.string();

         JSONObject jsonObject = new JSONObject(bodyResult);
         JSONArray array = jsonObject.getJSONArray("data");

         for (int i = 0; i < array.length(); ++i) {
            MooBizMuseumTag tag = MooBizMuseumTag.map(array.getString(i));
            if (tag.bookCount() > 0) {
               datas.add(MooBizMuseumTag.map(array.getString(i)));
            }
         }

         return datas;
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new MooBizException();
      }
   }

   /**
    * Posts the new password and the old password as JSON to /me. A 2xx reply returns, a 422 reply
    * throws with the server's desc.message, and any other status throws the fixed generic message.
    */
   public final void changePassword(String oldPassword, String newPassword) throws MooBizException {
      try {
         OkHttpClient client = this.initOkhttpClient(this.m_token);
         MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
         JSONObject jsonObject = new JSONObject();
         jsonObject.put("password", newPassword);
         jsonObject.put("old_password", oldPassword);
         jsonObject.toString();
         Logger2.log();
         String body = jsonObject.toString();
         RequestBody requestBody = RequestBody.create(mediaType, body);
         Request request = (new Request.Builder())
                 .post(requestBody)
                 .url(this.baseUrl + "/me")
                 .build();

         Response response = client.newCall(request).execute();
         ResponseBody originalBody = response.body();
         String bodyResult = originalBody.string();
         if (response.isSuccessful()) {
            return;
         }
         if (response.code() == 422) {
            JSONObject errorJson = new JSONObject(bodyResult);
            JSONObject desc = errorJson.getJSONObject("desc");
            String errorMsg = desc.getString("message");
            throw new MooBizException(errorMsg);
         }
         throw new MooBizException("發生錯誤，請稍後再試");
      } catch (Exception ex) {
         // Every failure lands here, including the MooBizException thrown above inside this same
         // try. It is rethrown as a new exception with the same message; only
         // MooBizLimitExceededException keeps its own type.
         if (ex instanceof MooBizLimitExceededException) {
            throw new MooBizLimitExceededException(ex.getMessage());
         }
         throw new MooBizException(ex.getMessage());
      }
   }

   /** @throws MooBizException */
   public final MooBizMe updateProfile(String aliasName, String avatar) throws MooBizException {
      // Posts only the fields that are given to /me and, on a 2xx reply, maps the reply's data
      // object to MooBizMe. A 422 reply throws desc.message, and the catch rewraps as in
      // changePassword.
      Logger2.log();

      try {
         OkHttpClient client = this.initOkhttpClient(this.m_token);
         MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
         JSONObject jsonObject = new JSONObject();
         // With both arguments null, no request is sent and null is returned, so callers must
         // handle null as well as a loaded MooBizMe.
         if (aliasName == null && avatar == null) {
            return null;
         }

         if (aliasName != null) {
            jsonObject.put("alias_name", aliasName);
         }

         if (avatar != null) {
            jsonObject.put("avatar", avatar);
         }

         jsonObject.toString();
         Logger2.log();
         String body = jsonObject.toString();
         RequestBody requestBody = RequestBody.create(mediaType, body);
         Request request = (new Request.Builder())
                 .post(requestBody)
                 .url(this.baseUrl + "/me")
                 .build();

         Response response = client.newCall(request).execute();
         ResponseBody originalBody = response.body();
         String bodyResult = originalBody.string();
         JSONObject jsonObject1 = new JSONObject(bodyResult);
         JSONObject dataObj = jsonObject1.getJSONObject("data");
         String data = dataObj.toString();
         Logger2.log();

         if (response.isSuccessful()) {
            return MooBizMe.map(data);
         }
         if (response.code() == 422) {
            JSONObject errorJson = new JSONObject(bodyResult);
            JSONObject desc = errorJson.getJSONObject("desc");
            String errorMsg = desc.getString("message");
            throw new MooBizException(errorMsg);
         }
         throw new MooBizException("發生錯誤，請稍後再試");
      } catch (Exception ex) {
         if (ex instanceof MooBizLimitExceededException) {
            throw new MooBizLimitExceededException(ex.getMessage());
         }
         throw new MooBizException(ex.getMessage());
      }
   }

   /**
    * Sends the ids of the given BratatroNotification items as notify_record_ids; an empty list
    * still posts an empty array. Only the status is checked, and the body is never read.
    */
   public final void markNotificationsRead(ArrayList notifications) throws MooBizException {
      try {
         OkHttpClient client = this.initOkhttpClient(this.m_token);
         MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
         JSONObject jsonObject = new JSONObject();
         JSONArray jsonArray = new JSONArray();

         for (int i = 0; i < notifications.size(); ++i) {
            // Any element that is not a BratatroNotification throws ClassCastException, which the
            // catch turns into a MooBizException.
            BratatroNotification notif = (BratatroNotification) notifications.get(i);
            jsonArray.put(notif.id());
         }

         // This request goes to /me just like the profile and password posts; only the key in the
         // body differs.
         jsonObject.put("notify_record_ids", jsonArray);
         RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());
         Request request = (new Request.Builder())
                 .post(requestBody)
                 .url(this.baseUrl + "/me")
                 .build();

         if (!client.newCall(request).execute().isSuccessful()) {
            throw new MooBizException("發生錯誤，請稍後再試");
         }
      } catch (Exception ex) {
         // The same rewrap as in changePassword: the generic MooBizException thrown above comes
         // back here and is rethrown with the same message.
         if (ex instanceof MooBizLimitExceededException) {
            throw new MooBizLimitExceededException(ex.getMessage());
         }
         throw new MooBizException(ex.getMessage());
      }
   }

   /**
    * Gathers every page of the user's books into bookList, with the newest started_at first. A
    * borrowStatus or borrowType of 0, or a null date, leaves that filter off. The date strings are
    * appended exactly as given.
    */
   public final ArrayList fetchUserBooks(int borrowStatus, int borrowType, int page, String fromDate, String toDate) throws MooBizException {
      ArrayList books = this.bookList;
      Logger2.log();
      if (page == 1) {
         books.clear();
      }

      String url = appendQuery(this.baseUrl + "/me/user-books", "per_page=60");
      url = appendQuery(url, "page=" + page);
      if (borrowStatus != 0) {
         url = appendQuery(url, "borrow_status=" + borrowStatus);
      }

      if (borrowType != 0) {
         url = appendQuery(url, "borrow_type=" + borrowType);
      }

      if (fromDate != null) {
         url = appendQuery(url, "from_date=" + fromDate);
      }

      if (toDate != null) {
         url = appendQuery(url, "to_date=" + toDate);
      }

      url = appendQuery(url, "order_by=started_at");
      url = appendQuery(url, "direction=desc");
      Request request = (new Request.Builder()).url(url).build();
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody original = response.body();
         String bodyResult = original.string();

         JSONObject jsonObject = new JSONObject(bodyResult);
         JSONArray array = jsonObject.getJSONArray("data");
         int total = jsonObject.getJSONObject("meta").getInt("total");

         for (int i = 0; i < array.length(); ++i) {
            MooBizUserItem item = MooBizUserItem.map(array.getString(i));
            books.add(item);
         }

         // 仍有下一頁時遞迴取得，結果累積於同一清單
         if (total > 60 * page) {
            // The same paging rule as fetchLibraryBooks. With a total of exactly 60, the test 60 >
            // 60 is false, so only page 1 is read.
            this.fetchUserBooks(borrowStatus, borrowType, page + 1, fromDate, toDate);
         }

         return books;
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new MooBizException();
      }
   }

   /**
    * Reads every page of reservations with reservation_status=1 into reservationList. Unlike the
    * other list fetches, this one checks the HTTP status before it uses the data.
    */
   public final ArrayList fetchReservations(int page) throws MooBizException {
      ArrayList reservations = this.reservationList;
      Logger2.log();
      if (page == 1) {
         reservations.clear();
      }

      String url = appendQuery(this.baseUrl + "/me/library-reservations", "per_page=60");
      url = appendQuery(url, "page=" + page);
      url = appendQuery(url, "reservation_status=1");
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      Request request = (new Request.Builder()).url(url).build();
      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody original = response.body();
         String bodyResult = original.string();

         JSONObject jsonObject = new JSONObject(bodyResult);
         // The body is parsed before the status check, so a non-JSON error body fails at the parse
         // instead. Either way the outer catch throws a MooBizException with no message.
         if (!response.isSuccessful()) {
            throw new MooBizException();
         }

         int total = jsonObject.getJSONObject("meta").getInt("total");
         ArrayList list;
         try {
            JSONArray array = new JSONObject(bodyResult).getJSONArray("data");
            // Each page is first mapped into a local list and appended with addAll only after
            // every element has mapped, so a page that fails partway adds none of its items.
            list = new ArrayList();
            for (int i = 0; i < array.length(); ++i) {
               MooBizUserReservation reservation = MooBizUserReservation.map(array.getString(i));
               list.add(reservation);
            }
         } catch (Exception parseEx) {
            parseEx.printStackTrace();
            throw new MooBizException();
         }

         reservations.addAll(list);
         // 仍有下一頁時遞迴取得，結果累積於同一清單
         if (total > 60 * page) {
            // An exception from a later page reaches the caller as MooBizException, after the
            // earlier pages have already been appended.
            this.fetchReservations(page + 1);
         }

         return reservations;
      } catch (Exception ex) {
         throw new MooBizException();
      }
   }

   /**
    * Reserves a book by posting an empty body to /me/library-reservations/{id}/reserve, then maps
    * the reply's data object. A 422 reply with desc.error_code 1001 throws
    * MooBizLimitExceededException, and any other 422 reply throws MooBizException with
    * desc.message. Every other failure status gives the generic message.
    */
   public final MooBizUserReservation reserveBook(int id) throws MooBizException {
      Logger2.log();
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      MediaType mediaType = null;
      // The media type is null, so the empty body is sent with no Content-Type.
      RequestBody requestBody = RequestBody.create(mediaType, new byte[0]);
      Request request = (new Request.Builder())
              .post(requestBody)
              .url(this.baseUrl + "/me/library-reservations/" + id + "/reserve")
              .build();

      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody originalBody = response.body();
         String bodyResult = originalBody.string();
         Logger2.log();
         if (!response.isSuccessful()) {
            if (response.code() != 422) {
               throw new MooBizException("發生錯誤，請稍後再試");
            }

            JSONObject desc = new JSONObject(bodyResult).getJSONObject("desc");
            // error_code is optional. If it is missing or not an int, the failure is only logged
            // and the code stays 0, which leads to the plain MooBizException path below.
            int errorCode = 0;

            try {
               errorCode = desc.getInt("error_code");
            } catch (Exception logEx) {
               logEx.getMessage();
               Logger2.log();
            }

            if (errorCode != 1001) {
               String message = desc.getString("message");
               throw new MooBizException(message);
            }
            String message = desc.getString("message");
            throw new MooBizLimitExceededException(message);
         }

         try {
            JSONObject json = new JSONObject(bodyResult);
            String finalJson = json.getJSONObject("data").toString();
            return MooBizUserReservation.map(finalJson);
         } catch (Exception parseEx) {
            parseEx.printStackTrace();
            throw new MooBizException();
         }
      } catch (Exception ex) {
         // Rebuilt here so the limit type survives the catch-all below, which would otherwise turn
         // it into a plain MooBizException.
         if (ex instanceof MooBizLimitExceededException) {
            throw new MooBizLimitExceededException(ex.getMessage());
         }

         throw new MooBizException(ex.getMessage());
      }
   }

   /**
    * Cancels by posting an empty body to .../cancel. A 422 reply gives desc.message and other
    * failures give the generic text. The catch rethrows everything as MooBizException, so callers
    * see only that one type.
    */
   public final void cancelReservation(int reservationId) throws MooBizException {
      Logger2.log();
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      MediaType mediaType = null;
      RequestBody requestBody = RequestBody.create(mediaType, new byte[0]);
      Request request = (new Request.Builder())
              .post(requestBody)
              .url(this.baseUrl + "/me/library-reservations/" + reservationId + "/cancel")
              .build();

      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody originalBody = response.body();
         String bodyResult = originalBody.string();
         if (response.isSuccessful()) {
            return;
         }
         if (response.code() == 422) {
            JSONObject json = new JSONObject(bodyResult);
            String errMsg = json.getJSONObject("desc").getString("message");
            throw new MooBizException(errMsg);
         }
         throw new MooBizException("發生錯誤，請稍後再試");
      } catch (Exception ex) {
         throw new MooBizException(ex.getMessage());
      }
   }

   /**
    * Borrows by posting an empty body to /me/user-books/{id}/borrow. A 2xx body goes whole to
    * InvokeHelper.parseUserItem, not just its data object. A 422 reply with error_code 1001 throws
    * MooBizLimitExceededException, and a 409 reply with error_code 1002 throws
    * MooBizNoCopyException. Any other 409 or 422 reply throws MooBizException with desc.message,
    * and every remaining status throws the generic message.
    */
   public final MooBizUserItem borrowBook(int id) throws MooBizException {
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      MediaType mediaType = null;
      RequestBody requestBody = RequestBody.create(mediaType, new byte[0]);
      Request request = (new Request.Builder())
              .post(requestBody)
              .url(this.baseUrl + "/me/user-books/" + id + "/borrow")
              .build();

      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody originalBody = response.body();
         String bodyResult = originalBody.string();
         if (response.isSuccessful()) {
            return InvokeHelper.parseUserItem(bodyResult);
         }

         if (response.code() == 422) {
            JSONObject desc = new JSONObject(bodyResult).getJSONObject("desc");

            // As in reserveBook, a missing error_code leaves 0 here, which throws a plain
            // MooBizException.
            int errorCode = 0;
            try {
               errorCode = desc.getInt("error_code");
            } catch (Exception e) {
               e.getMessage();
               Logger2.log();
            }
            Logger2.log();

            if (errorCode != 1001) {
               String message = desc.getString("message");
               throw new MooBizException(message);
            }
            String message = desc.getString("message");
            throw new MooBizLimitExceededException(message);
         }

         // Reached only for failed statuses other than 422; everything except 409 ends here.
         if (response.code() != 409) {
            throw new MooBizException("發生錯誤，請稍後再試");
         }

         JSONObject desc = new JSONObject(bodyResult).getJSONObject("desc");

         int errorCode = 0;
         try {
            errorCode = desc.getInt("error_code");
         } catch (Exception e) {
            e.getMessage();
            Logger2.log();
         }

         if (errorCode != 1002) {
            String message = desc.getString("message");
            throw new MooBizException(message);
         }
         String message = desc.getString("message");
         throw new MooBizNoCopyException(message);
      } catch (Exception ex) {
         // Both specialised types are rebuilt with their own type. Every other exception from the
         // try, including one from parseUserItem, becomes a MooBizException that keeps its
         // message.
         if (ex instanceof MooBizLimitExceededException) {
            throw new MooBizLimitExceededException(ex.getMessage());
         }
         if (ex instanceof MooBizNoCopyException) {
            throw new MooBizNoCopyException(ex.getMessage());
         }
         throw new MooBizException(ex.getMessage());
      }
   }

   /**
    * Posts an empty body to /me/user-books/{id}/return.
    */
   public final void returnBook(int id) throws MooBizException {
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      MediaType mediaType = null;
      RequestBody requestBody = RequestBody.create(mediaType, new byte[0]);
      Request request = (new Request.Builder())
              .post(requestBody)
              .url(this.baseUrl + "/me/user-books/" + id + "/return")
              .build();

      Call call = client.newCall(request);

      try {
         // Only the status is checked and the body is never read, so a failure throws a
         // MooBizException with no message and no server text.
         if (!call.execute().isSuccessful()) {
            throw new MooBizException();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new MooBizException();
      }
   }

   /**
    * Posts an empty body to /me/collections/{collectionId}/add-book. A 2xx reply returns, a 422
    * reply throws desc.message, and other statuses throw the generic message. The catch rewraps
    * all of these as MooBizException.
    */
   public final void addToCollection(int collectionId) throws MooBizException {
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      MediaType mediaType = null;
      RequestBody requestBody = RequestBody.create(mediaType, new byte[0]);
      Request request = (new Request.Builder())
              .post(requestBody)
              .url(this.baseUrl + "/me/collections/" + collectionId + "/add-book")
              .build();

      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody originalBody = response.body();
         String bodyResult = originalBody.string();
         if (response.isSuccessful()) {
            return;
         }
         if (response.code() == 422) {
            JSONObject jsonObject = new JSONObject(bodyResult);
            String errMsg = jsonObject.getJSONObject("desc").getString("message");
            throw new MooBizException(errMsg);
         }
         throw new MooBizException("發生錯誤，請稍後再試");
      } catch (Exception ex) {
         throw new MooBizException(ex.getMessage());
      }
   }

   /**
    * Sends DELETE with no body to .../remove-book and handles the status the same way as
    * addToCollection.
    */
   public final void removeFromCollection(int collectionId) throws MooBizException {
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      Request request = (new Request.Builder())
              .delete()
              .url(this.baseUrl + "/me/collections/" + collectionId + "/remove-book")
              .build();

      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody originalBody = response.body();
         String bodyResult = originalBody.string();
         if (response.isSuccessful()) {
            return;
         }
         if (response.code() == 422) {
            JSONObject jsonObject = new JSONObject(bodyResult);
            String errMsg = jsonObject.getJSONObject("desc").getString("message");
            throw new MooBizException(errMsg);
         }
         throw new MooBizException("發生錯誤，請稍後再試");
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new MooBizException(ex.getMessage());
      }
   }

   /**
    * Reads /me/collections in a single request, with no paging, and returns a new list.
    */
   public final ArrayList fetchCollections() throws MooBizException {
      ArrayList datas = new ArrayList();
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      Request request = (new Request.Builder()).url(this.baseUrl + "/me/collections").build();
      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody original = response.body();
         String bodyResult = original.string();

         JSONArray array = new JSONObject(bodyResult).getJSONArray("data");
         for (int i = 0; i < array.length(); ++i) {
            MooBizMuseumItem item = MooBizMuseumItem.map(array.getString(i));
            // Every item from this endpoint is flagged with setIsUSerCollected(true) before it is
            // added.
            item.setIsUSerCollected(true);
            datas.add(item);
         }

         return datas;
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new MooBizException();
      }
   }

   /**
    * Posts an empty body to /me/user-books/{id}/renew. A 2xx body is parsed as in borrowBook.
    */
   public final MooBizUserItem renewBook(int id) throws MooBizException {
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      MediaType mediaType = null;
      RequestBody requestBody = RequestBody.create(mediaType, new byte[0]);
      Request request = (new Request.Builder())
              .post(requestBody)
              .url(this.baseUrl + "/me/user-books/" + id + "/renew")
              .build();

      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         ResponseBody originalBody = response.body();
         String bodyResult = originalBody.string();
         Logger2.log();
         // Any 4xx status reads desc.message, not just 422. A 4xx body without desc fails the JSON
         // lookup, and the catch then rethrows with the JSON error's message. Other failed
         // statuses throw the generic message.
         if (response.isSuccessful()) {
            return InvokeHelper.parseUserItem(bodyResult);
         } else if (response.code() >= 400 && response.code() < 500) {
            JSONObject jsonObject = new JSONObject(bodyResult);
            String message = jsonObject.getJSONObject("desc").getString("message");
            Logger2.log();
            throw new MooBizException(message);
         } else {
            throw new MooBizException("發生錯誤，請稍後再試");
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         throw new MooBizException(ex.getMessage());
      }
   }

   /**
    * Looks up the user's book by a community item id. A type of 1 filters by
    * community_usage_limit_ids, and any other type filters by community_media_item_ids. Only page
    * 1 is requested, and no exception escapes: every failure returns null.
    */
   public final MooBizUserItem fetchUserBookByCommunity(int type, String communityItemId) {
      String url = appendQuery(this.baseUrl + "/me/user-books", "page=1");
      if (type == 1) {
         url = appendQuery(url, "community_usage_limit_ids=" + communityItemId);
      } else {
         url = appendQuery(url, "community_media_item_ids=" + communityItemId);
      }

      Logger2.log();
      Request request = (new Request.Builder()).url(url).build();
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         String body = response.body().string();
         JSONObject jsonObject = new JSONObject(body);
         // Only the first match is mapped. An empty data array makes getString(0) throw, which
         // returns null.
         String dataJson = jsonObject.getJSONArray("data").getString(0);
         return MooBizUserItem.map(dataJson);
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Searches /library-books and gathers the pages into searchResultList, using the same
    * clear-on-page-1 and paging rules as fetchLibraryBooks. This method never throws. The catch
    * returns the list as filled so far, which holds whatever pages and items were added before the
    * failure, and is empty if the first request fails.
    */
   public final ArrayList searchLibraryBooks(int page, String keyword) {
      ArrayList results = this.searchResultList;
      Logger2.log();
      if (page == 1) {
         results.clear();
      }

      String url = appendQuery(this.baseUrl + "/library-books", "per_page=60");
      url = appendQuery(url, "page=" + page);
      // Uri.encode escapes the keyword before it is added. appendQuery sets the query as already
      // encoded, so that escaping is kept.
      url = appendQuery(url, "search=".concat(Uri.encode(keyword)));
      url = appendQuery(url, "need_department=1");
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      Request request = (new Request.Builder()).url(url).build();
      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         String bodyResult = response.body().string();

         JSONObject jsonObject = new JSONObject(bodyResult);
         JSONArray array = jsonObject.getJSONArray("data");
         int total = jsonObject.getJSONObject("meta").getInt("total");
         array.toString();
         Logger2.log();

         // 只保留有詳細資料的書
         for (int i = 0; i < array.length(); ++i) {
            // An item whose detail() is null is skipped, so a page can add fewer than 60 items
            // while the paging still follows meta.total.
            if (MooBizMuseumItem.map(array.getString(i)).detail() != null) {
               results.add(MooBizMuseumItem.map(array.getString(i)));
            }
         }

         // 仍有下一頁時遞迴取得，結果累積於同一清單
         if (total > page * 60) {
            this.searchLibraryBooks(page + 1, keyword);
         }

         return results;
      } catch (Exception ex) {
         ex.printStackTrace();
         return results;
      }
   }

   /**
    * Loads /me and sends needNotification as the need_notification value, unchanged.
    */
   public final MooBizMe fetchMe(int needNotification) {
      String url = appendQuery(this.baseUrl + "/me", "need_notification=" + needNotification);
      OkHttpClient client = this.initOkhttpClient(this.m_token);
      Request request = (new Request.Builder()).url(url).build();
      Call call = client.newCall(request);

      try {
         Response response = call.execute();
         String body = response.body().string();
         JSONObject jsonObject = new JSONObject(body);
         String dataJson = jsonObject.getJSONObject("data").toString();
         return MooBizMe.map(dataJson);
      } catch (Exception ex) {
         ex.printStackTrace();
         // On any failure this returns a new, empty MooBizMe instead of null or an exception.
         return new MooBizMe();
      }
   }

   // 將查詢參數附加到網址上；網址無法解析時原樣傳回
   public static String appendQuery(String url, String param) {
      try {
         // HttpUrl.get throws IllegalArgumentException for a string that is not an http or https
         // URL; the catch then returns url unchanged and drops param. Example: a URL with no query
         // gets ?per_page=60, and a second call with page=2 gives ?per_page=60&page=2.
         HttpUrl uri = HttpUrl.get(url);
         String query = uri.encodedQuery();
         String newQuery = (query != null ? query + "&" + param : param);
         // The query is set as encoded: what is already escaped in it stays so, and the search
         // keyword comes escaped (Uri.encode), so its space, & or = stay in its value.
         HttpUrl newUri = uri.newBuilder().encodedQuery(newQuery).build();
         return newUri.toString();
      } catch (Exception e) {
         return url;
      }
   }

   /**
    * Only forwards both arguments to BratatroService. No list field, and not this class's own
    * baseUrl, is assigned here.
    */
   public LibraryService(Context context, String baseUrl) {
      super(context, baseUrl);
   }
}
