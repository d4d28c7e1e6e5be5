/*
 * Declares the HTTP endpoints of a member and store web service as a Retrofit interface. The calls
 * cover documents, books, readings and their highlights, bookmarks and scribbles, reviews and
 * comments, audiobook playbacks, unlimited lists, favors, tags, family book slips and purchases.
 * Each method maps to one request and holds no state. Most methods come in two forms: an RxJava
 * Observable of a Retrofit Response, and a single-use Call. Replies and bodies are typed either as
 * a JSONAPIDocument wrapper, which keeps top-level meta and links, or as a bare model, so the
 * Retrofit instance needs converters for both. Etags and next-page URLs from earlier replies can
 * be passed back in.
 */
package com.bratatro.mooservice.repository.network;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.v3.BratatroActivity;
import com.bratatro.mooservice.model.v3.BratatroAgreement;
import com.bratatro.mooservice.model.v3.BratatroAudiobookCollect;
import com.bratatro.mooservice.model.v3.BratatroAudiobookComment;
import com.bratatro.mooservice.model.v3.BratatroAudiobookLike;
import com.bratatro.mooservice.model.v3.BratatroAudiobookPin;
import com.bratatro.mooservice.model.v3.BratatroAudiobookReview;
import com.bratatro.mooservice.model.v3.BratatroBadge;
import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroBookmark;
import com.bratatro.mooservice.model.v3.BratatroBundle;
import com.bratatro.mooservice.model.v3.BratatroCategory;
import com.bratatro.mooservice.model.v3.BratatroChallenge;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroComment;
import com.bratatro.mooservice.model.v3.BratatroDashboard;
import com.bratatro.mooservice.model.v3.BratatroDevice;
import com.bratatro.mooservice.model.v3.BratatroDoc;
import com.bratatro.mooservice.model.v3.BratatroDocBookmark;
import com.bratatro.mooservice.model.v3.BratatroDocHighlight;
import com.bratatro.mooservice.model.v3.BratatroExportHighlightInfo;
import com.bratatro.mooservice.model.v3.BratatroFamily;
import com.bratatro.mooservice.model.v3.BratatroFamilyAudioBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyBookSlip;
import com.bratatro.mooservice.model.v3.BratatroFamilyMember;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;
import com.bratatro.mooservice.model.v3.BratatroFeedback;
import com.bratatro.mooservice.model.v3.BratatroGoalRecord;
import com.bratatro.mooservice.model.v3.BratatroGooglePoint;
import com.bratatro.mooservice.model.v3.BratatroGooglePurchase;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.model.v3.BratatroHighlightShare;
import com.bratatro.mooservice.model.v3.BratatroInstallment;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroLike;
import com.bratatro.mooservice.model.v3.BratatroMarathon;
import com.bratatro.mooservice.model.v3.BratatroMe;
import com.bratatro.mooservice.model.v3.BratatroMediaItem;
import com.bratatro.mooservice.model.v3.BratatroNotification;
import com.bratatro.mooservice.model.v3.BratatroPageRow;
import com.bratatro.mooservice.model.v3.BratatroParticipation;
import com.bratatro.mooservice.model.v3.BratatroPeerageHistory;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroPlaybackLog;
import com.bratatro.mooservice.model.v3.BratatroPlaybackRecord;
import com.bratatro.mooservice.model.v3.BratatroPlaybacksActivity;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroReadingLog;
import com.bratatro.mooservice.model.v3.BratatroReadingRecord;
import com.bratatro.mooservice.model.v3.BratatroReadingTimeRecord;
import com.bratatro.mooservice.model.v3.BratatroReview;
import com.bratatro.mooservice.model.v3.BratatroScribble;
import com.bratatro.mooservice.model.v3.BratatroSpecialOffer;
import com.bratatro.mooservice.model.v3.BratatroSubscription;
import com.bratatro.mooservice.model.v3.BratatroTag;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedType;
import com.bratatro.mooservice.model.v3.BratatroUser;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit.create builds the implementation, and each method becomes one request. Every path here
 * starts with a slash, so it resolves from the host root of the base URL, and any path segment in
 * the base URL is dropped. An Observable of Response emits the Response for any HTTP status, 4xx
 * and 5xx included, so callers must check isSuccessful. Only I/O and conversion failures reach
 * onError. A Call that is not wrapped runs once: a second execute or enqueue throws, so clone it
 * to retry.
 */
public interface MooApi3 {
    //--------------------Documents--------------------
    //--------------------Documents--------------------
    //--------------------Documents--------------------
    /**
     * 取得會員的文件
     * /store/v3/me/documents
     */
    @GET("/store/v3/me/documents")
    Observable<Response<JSONAPIDocument<List<BratatroDoc>>>> getDocuments();

    /**
     * 取得會員的文件
     * /store/v3/me/documents
     */
    @GET("/store/v3/me/documents")
    Call<JSONAPIDocument<List<BratatroDoc>>> getDocuments_(@QueryMap Map<String, Object> options);

    /**
     * The document to create is wrapped in a JSONAPIDocument both ways, unlike patchDocument,
     * which sends and reads a bare BratatroDoc.
     */
    @POST("/store/v3/me/documents")
    Observable<Response<JSONAPIDocument<BratatroDoc>>> postDocument(@Body JSONAPIDocument<BratatroDoc> docDocument);

    /**
     * Same path as getDocument_, but the reply is read as a bare BratatroDoc, so the document's
     * top-level meta and links are not kept. getDocument_ keeps them in the JSONAPIDocument
     * wrapper.
     */
    @GET("/store/v3/me/documents/{document_id}")
    Observable<Response<BratatroDoc>> getDocument(@Path("document_id") String documentId);

    /**
     * This is a Call, so the caller picks execute for a blocking read on the current thread or
     * enqueue for a callback. Either runs only once per Call object.
     */
    @GET("/store/v3/me/documents/{document_id}")
    Call<JSONAPIDocument<BratatroDoc>> getDocument_(@Path("document_id") String documentId);

    /**
     * Pass the etag from an earlier reply to make the GET conditional. If the list has not
     * changed, the server can answer 304 with no body, and body() is then null, so callers must
     * not treat a null body as an empty list. A null etag leaves the header out, which makes an
     * unconditional fetch.
     */
    @GET("/store/v3/me/relationships/documents")
    Observable<Response<JSONAPIDocument<List<BratatroDoc>>>> getDocRelationship(@Header("If-None-Match") String etag);

    /**
     * The body and the reply are both bare BratatroDoc, not JSONAPIDocument.
     */
    @PATCH("/store/v3/me/documents/{document_id}")
    Observable<Response<BratatroDoc>> patchDocument(@Path("document_id") String documentId,
                                                   @Body BratatroDoc document);

    /**
     * The reply is typed as a BratatroDoc. If the server answers 204 or 205, Retrofit skips the
     * converter and body() is null, so success is better judged by the status than by the body.
     */
    @DELETE("/store/v3/me/documents/{document_id}")
    Observable<Response<BratatroDoc>> deleteDocument(@Path("document_id") String documentId);

    @HTTP(method = "DELETE", path = "/store/v3/me/documents/bulk", hasBody = true)
    Observable<Response<BratatroDoc>> deleteDocuments(@Body List<BratatroDoc> docs);


    //--------------------Doc Highlights--------------------
    //--------------------Doc Highlights--------------------
    //--------------------Doc Highlights--------------------

    /**
     * 取得會員的文件所有的 Highlights
     * /store/v3/me/documents/{document_id}/doc_highlights
     */
    @GET("/store/v3/me/documents/{document_id}/doc_highlights")
    Observable<Response<JSONAPIDocument<List<BratatroDocHighlight>>>> getDocHighlights(@Path("document_id") String documentId);

    /**
     * 取得會員的文件所有的 Highlights
     * /store/v3/me/documents/{document_id}/doc_highlights
     */
    @GET("/store/v3/me/documents/{document_id}/doc_highlights")
    Call<JSONAPIDocument<List<BratatroDocHighlight>>> getDocHighlightsByReadingId_(@Path("document_id") String documentId);

    /**
     * 取得會員的文件所有的 Bookmarks
     * /store/v3/me/documents/{document_id}/doc_bookmarks?page[count]=1000
     */
    @GET("/store/v3/me/documents/{document_id}/doc_bookmarks?page[count]=1000")
    Observable<Response<JSONAPIDocument<List<BratatroDocBookmark>>>> getDocBookmarks(@Path("document_id") String documentId);

    /**
     * 取得會員的文件所有的 Bookmarks
     * /store/v3/me/documents/{document_id}/doc_bookmarks
     */
    @GET("/store/v3/me/documents/{document_id}/doc_bookmarks")
    Call<JSONAPIDocument<List<BratatroDocBookmark>>> getDocBookmarksByReadingId_(@Path("document_id") String readingId);

    /**
     * POST 會員的文件所有的 highlight
     * */
    @POST("/store/v3/me/documents/{document_id}/doc_highlights")
    Observable<Response<BratatroDocHighlight>> postDocHighlight(@Path("document_id") String documentId,
                                                                 @Body BratatroDocHighlight docHighlight);

    /**
     * POST 會員的文件所有的 bookmark
     * */
    @POST("/store/v3/me/documents/{document_id}/doc_bookmarks")
    Observable<Response<BratatroDocBookmark>> postDocBookmark(@Path("document_id") String documentId,
                                                                 @Body BratatroDocBookmark docBookmark);

    /**
     * POST 會員的文件所有的 readinglog
     * */
    @POST("/store/v3/me/documents/{document_id}/doc_readinglogs")
    Observable<Response<BratatroReadingLog>> postDocReadingLog(@Path("document_id") String documentId,
                                                               @Body BratatroReadingLog docReadingLog);

    /**
     * 取得文件的某一個 Highlight
     * /store/v3/me/doc_highlights/{highlight_id}
     */
    @GET("/store/v3/me/doc_highlights/{highlight_id}")
    Observable<Response<BratatroDocHighlight>> getDocHighlight(@Path("highlight_id") String highlightId);


    /**
     * 更新某一個 Highlight
     * /store/v3/me/doc_highlights/{highlight_id}
     */
    @PATCH("/store/v3/me/doc_highlights/{highlight_id}")
    Observable<Response<BratatroDocHighlight>> patchDocHighlight(@Path("highlight_id") String highlightId,
                                                                @Body BratatroDocHighlight highlight);

    /**
     * 刪除某一個 Highlight
     * /store/v3/me/doc_highlights/{highlight_id}
     */
    @DELETE("/store/v3/me/doc_highlights/{highlight_id}")
    Observable<Response<BratatroDocHighlight>> deleteDocHighlight(@Path("highlight_id") String highlightId);

    //--------------------Doc Bookmarks--------------------
    //--------------------Doc Bookmarks--------------------
    //--------------------Doc Bookmarks--------------------
    /**
     * 取得文件的某一個 Bookmark
     * /store/v3/me/doc_bookmarks/{bookmark_id}
     */
    @GET("/store/v3/me/doc_bookmarks/{bookmark_id}")
    Observable<Response<BratatroDocBookmark>> getDocBookmark(@Path("bookmark_id") String bookmarkId);

    /**
     * 更新文件的某一個 Bookmark
     * /store/v3/me/doc_bookmarks/{bookmark_id}
     */
    @PATCH("/store/v3/me/doc_bookmarks/{bookmark_id}")
    Observable<Response<BratatroDocBookmark>> patchDocBookmark(@Path("bookmark_id") String bookmarkId,
                                                              @Body BratatroDocBookmark bookmark);

    /**
     * 刪除文件的某一個 Bookmark
     * /store/v3/me/doc_bookmarks/{bookmark_id}
     */
    @DELETE("/store/v3/me/doc_bookmarks/{bookmark_id}")
    Observable<Response<BratatroDocBookmark>> deleteDocBookmark(@Path("bookmark_id") String bookmarkId);

    //-----------------Screen-----------------
    //-----------------Screen-----------------
    //-----------------Screen-----------------
    /**
     * API: GET /navigations
     *
     * /store/v3/navigations
     */
    @GET("/store/v3/navigations")
    Observable<Response<JSONAPIDocument<List<BratatroPageRow>>>> getNavigations();


    //--------------------Agreements--------------------
    //--------------------Agreements--------------------
    //--------------------Agreements--------------------
    /**
     * 取得服務條款
     * /store/v3/agreement
     */
    @GET("/store/v3/agreement")
    Observable<Response<BratatroAgreement>> getAgreement();


    //--------------------Special Offers--------------------
    //--------------------Special Offers--------------------
    //--------------------Special Offers--------------------
    /**
     * API: GET /special_offers
     * 取得每日促銷
     * /store/v3/special_offers
     */
    @GET("/store/v3/special_offers")
    Observable<Response<JSONAPIDocument<BratatroSpecialOffer>>> getDailyPromotion();


    //--------------------Subscriptions--------------------
    //--------------------Subscriptions--------------------
    //--------------------Subscriptions--------------------

    /**
     * API: GET /books/:id/subscriptions
     * 取得訂閱書商品與價格訊息
     * /store/v3/books/{book_id}/subscriptions
     */
    @GET("/store/v3/books/{book_id}/subscriptions")
    Observable<Response<JSONAPIDocument<List<BratatroSubscription>>>> getSubscriptions(@Path("book_id") String bookId);


    //--------------------Installments--------------------
    //--------------------Installments--------------------
    //--------------------Installments--------------------

    /**
     * API: GET /installments/:id
     * 取得訂閱場內容
     * /store/v3/installments/{installment_id}
     */
    @GET("/store/v3/installments/{installment_id}")
    Observable<Response<JSONAPIDocument<BratatroInstallment>>> getInstallmentBooks(@Path("installment_id") String installmentId);

    /**
     * API: GET /books/:id/installments
     * 取得訂閱場列表
     * /store/v3/books/{book_id}/installments
     */
    @GET("/store/v3/books/{book_id}/installments")
    Observable<Response<JSONAPIDocument<List<BratatroInstallment>>>> getInstallments(@Path("book_id") String bookId);


    //--------------------Books--------------------
    //--------------------Books--------------------
    //--------------------Books--------------------
    /**
     * API: GET /books
     *
     * /store/v3/books?filter[ranks]={rank}&page[offset]={offset}&page[count]={count}
     */
    @GET("/store/v3/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBooksByRank(@Query("filter[ranks]") String rank,
                                                                            @Query("page[offset]") int offset,
                                                                            @Query("page[count]") int count);

    /**
     * The same GET as the three-argument form, plus filter[is_adult]. A primitive boolean cannot
     * be null, so this overload always sends the flag. For example, rank "r", offset 20, count 10
     * and false add filter[is_adult]=false next to the paging values, while the other overload
     * sends no such filter at all.
     */
    @GET("/store/v3/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBooksByRank(@Query("filter[ranks]") String rank,
                                                                            @Query("page[offset]") int offset,
                                                                            @Query("page[count]") int count,
                                                                            @Query("filter[is_adult]") boolean isAdult);


    /**
     * API: GET /books
     *
     * /store/v3/books?filter[collections]={collections}&page[offset]={offset}&page[count]={count}
     */
    @GET("/store/v3/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBooksByCollection(@Query("filter[collections]") String collectionId,
                                                                                  @Query("page[offset]") int offset,
                                                                                  @Query("page[count]") int count);


    /**
     * Adds filter[is_adult] to the collection query. As a primitive boolean it is always present,
     * as true or false; to leave the filter out, call the three-argument overload.
     */
    @GET("/store/v3/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBooksByCollection(@Query("filter[collections]") String collectionId,
                                                                                  @Query("page[offset]") int offset,
                                                                                  @Query("page[count]") int count,
                                                                                  @Query("filter[is_adult]") boolean isAdult);


    /**
     * API: GET /books
     *
     * /store/v3/books?filter[blocks]={blocks}&page[offset]={offset}&page[count]={count}
     */
    @GET("/store/v3/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBooksByBlock(@Query("filter[blocks]") String collectionId,
                                                                             @Query("page[offset]") int offset,
                                                                             @Query("page[count]") int count);

    /**
     * The parameter named collectionId fills filter[blocks] here, not filter[collections]. The
     * boolean is always sent as filter[is_adult].
     */
    @GET("/store/v3/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBooksByBlock(@Query("filter[blocks]") String collectionId,
                                                                             @Query("page[offset]") int offset,
                                                                             @Query("page[count]") int count,
                                                                             @Query("filter[is_adult]") boolean isAdult);

    @GET("/store/v3/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBooksByTypeAndId(@Query("filter[rel.type]") String typeName,
                                                                                 @Query("filter[rel.id]") String filterId,
                                                                                 @Query("page[offset]") int offset,
                                                                                 @Query("page[count]") int count);

    /**
     * Adds filter[is_adult] to the rel.type and rel.id query. Because the flag is a primitive,
     * this overload cannot leave it out.
     */
    @GET("/store/v3/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBooksByTypeAndId(@Query("filter[rel.type]") String typeName,
                                                                                 @Query("filter[rel.id]") String filterId,
                                                                                 @Query("page[offset]") int offset,
                                                                                 @Query("page[count]") int count,
                                                                                 @Query("filter[is_adult]") boolean isAdult);

    /**
     * API: GET /books/:bratatro_id/bundles
     *
     * /store/v3/books/{bratatro_id}/bundles
     */
    @GET("/store/v3/books/{bratatro_id}/bundles")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBundle(@Path("bratatro_id") String bookId,
                                                                       @Query("page[offset]") int offset,
                                                                       @Query("page[count]") int count);

    /**
     * No filter or paging query is sent, so the server's own defaults decide which books and how
     * many come back.
     */
    @GET("/store/v3/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBooks();

    /**
     * API: GET /books
     *
     * /store/v3/books?filter[id]={id1}.{id2}
     */
    @GET("/store/v3/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBooks(@Query("filter[id]") String ids);

    @GET("/epub/{book_id}")
    @Streaming
    Observable<Response<ResponseBody>> getEpub(@Path("book_id") String ids);

    /**
     * Call form of getEpub, also streamed. With execute, the body must be consumed and closed on
     * the calling thread, and the Call can run only once.
     */
    @GET("/epub/{book_id}")
    @Streaming
    Call<ResponseBody> getEpub_(@Path("book_id") String ids);

    /**
     * API: GET /books/:bratatro_id
     *
     * /store/v3/books/{bratatro_id}
     */
    @GET("/store/v3/books/{bratatro_id}")
    Observable<Response<BratatroBook>> getBook(@Path("bratatro_id") String bratatroId);

    /**
     * The argument is used as the whole request URL. An absolute URL replaces the base URL
     * entirely, and a relative one is resolved against it, so a full link taken from an earlier
     * reply can be passed as is. No extra query is added.
     */
    @GET
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBooksByNextPageUrl(@Url String nextPageUrl);


    //--------------------Bundles--------------------
    //--------------------Bundles--------------------
    //--------------------Bundles--------------------
    /**
     * API: GET /books/:id/bundles
     *
     * /store/v3/books/{book_id}/bundles
     */
    @GET("/store/v3/books/{book_id}/bundles")
    Observable<Response<JSONAPIDocument<List<BratatroBundle>>>> getBundles(@Path("book_id") String bookId);


    //--------------------Categories--------------------
    //--------------------Categories--------------------
    //--------------------Categories--------------------
    /**
     * API: GET /categories
     *
     * /store/v3/categories?filter[parent]={None或者分类id}&page[offset]={offset}&page[count]={count}
     */
    @GET("/store/v3/categories")
    Observable<Response<JSONAPIDocument<List<BratatroCategory>>>> getCategoriesByParentId(@Query("filter[parent]") String parentId,
                                                                                        @Query("page[offset]") int offset,
                                                                                        @Query("page[count]") int count);


    /**
     * API: GET /categories/:category_id
     *
     * /store/v3/categories/{category_id}
     */
    @GET("/store/v3/categories/{category_id}")
    Observable<Response<BratatroCategory>> getCategory(@Path("category_id") String categoryId);

    //--------------------Library Items--------------------
    //--------------------Library Items--------------------
    //--------------------Library Items--------------------

    /**
     * API: GET /me/library_items
     * 取得會員的書櫃
     * /store/v3/me/library_items
     */
    @GET("/store/v3/me/library_items")
    Observable<Response<JSONAPIDocument<List<BratatroLibraryItem>>>> getLibraryItems();

    /**
     * Every map entry becomes one query parameter, with the key as the name and the value's
     * toString as the value. For example, {"page[count]": 50, "page[offset]": 0} gives
     * ?page[count]=50&page[offset]=0. Retrofit throws IllegalArgumentException if a key or value
     * is null, so leave the entry out instead.
     */
    @GET("/store/v3/me/library_items")
    Call<JSONAPIDocument<List<BratatroLibraryItem>>> getLibraryItems_(@QueryMap Map<String, Object> options);

    /**
     * API: GET /me/library_items?filter[id]={id}
     * 取得一本書
     * /store/v3/me/library_items?filter[id]={id_value}
     */
    @GET("/store/v3/me/library_items")
    Observable<Response<JSONAPIDocument<List<BratatroLibraryItem>>>> getLibraryItemById(
            @Query("filter[id]") String id
    );

    /**
     * Call form of getLibraryItemById. The reply is still a list wrapped in a JSONAPIDocument, so
     * a match arrives as a one-element list and no match as an empty list, not as a bare item.
     */
    @GET("/store/v3/me/library_items")
    Call<JSONAPIDocument<List<BratatroLibraryItem>>> getLibraryItemById_(
            @Query("filter[id]") String id
    );

    @GET("/me/library/compare?extra=reading")
    Call<ResponseBody> getLicenseBooks();

    /**
     * API: GET /me/library_items/{library_item_id}
     * 取得一本書
     * /store/v3/me/library_items/{library_item_id}
     */
    @GET("/store/v3/me/library_items/{library_item_id}")
    Observable<Response<BratatroLibraryItem>> getLibraryItem(
            @Path("library_item_id") String libraryItemId);

    /**
     * API: POST /me/library_items
     * 把書丟回書櫃
     * /store/v3/me/library_items
     */
    @POST("/store/v3/me/library_items")
    Observable<Response<JSONAPIDocument<BratatroLibraryItem>>> postLibraryItem(
            @Body JSONAPIDocument<BratatroLibraryItem> libraryItemDocument,
            @Header("GA-APP-INSTANCE") String gaAppInstance
    );


    //--------------------Library Items Relationship--------------------
    //--------------------Library Items Relationship--------------------
    //--------------------Library Items Relationship--------------------
    /**
     * API: GET /me/relationships/library_items
     * 取得會員的書櫃
     * /store/v3/me/relationships/library_items
     */
    @GET("/store/v3/me/relationships/library_items")
    Observable<Response<JSONAPIDocument<List<BratatroLibraryItem>>>> getLibraryItemRelationship(
            @Header("If-None-Match") String etag
    );

    /**
     * Unlike getLibraryItemRelationship, this sends no If-None-Match header, so the request is not
     * conditional and a 304 with an empty body is not expected.
     */
    @GET("/store/v3/me/relationships/library_items")
    Call<JSONAPIDocument<List<BratatroLibraryItem>>> getLibraryItemRelationship_();


    /**
     * API: PATCH /me/library_items/{library_item_id}
     * 重置或更新一本書的資訊
     * /store/v3/me/library_items/{library_item_id}
     */
    @PATCH("/store/v3/me/library_items/{library_item_id}")
    Observable<Response<BratatroLibraryItem>> patchLibraryItem(
            @Path("library_item_id") String libraryId,
            @Body BratatroLibraryItem bratatroLibraryItem);

    /**
     * API:PATCH   /me/library_items/bulk
     * 重置或更新多本圖書狀態
     * /store/v3/me/library_items/bulk
     */
    @PATCH("/store/v3/me/library_items/bulk")
    Observable<Response<BratatroLibraryItem>> patchLibraryItems(
            @Body List<BratatroLibraryItem> libraryItemList);

    //--------------------Member Readings--------------------
    //--------------------Member Readings--------------------
    //--------------------Member Readings--------------------
    @GET("/store/v3/me/readings")
    Observable<Response<JSONAPIDocument<List<BratatroReading>>>> getReadings();

    /**
     * Note the parameter order: count comes before offset. A call with "highlight", 20, 40,
     * "public" sends filter[has]=highlight, page[count]=20, page[offset]=40 and
     * filter[privacy]=public. A null filterHas or privacy is dropped from the query.
     */
    @GET("/store/v3/me/readings")
    Observable<Response<JSONAPIDocument<List<BratatroReading>>>> getReadingsWithHighlights(
            @Query("filter[has]") String filterHas,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset,
            @Query("filter[privacy]") String privacy);

    /**
     * The same readings query without filter[privacy], so the server applies whatever default it
     * has for privacy.
     */
    @GET("/store/v3/me/readings")
    Observable<Response<JSONAPIDocument<List<BratatroReading>>>> getReadingsWithHighlights(
            @Query("filter[has]") String filterHas,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset);

    /**
     * Call form of the three-argument readings query. As with the Observable form, count precedes
     * offset in the argument list.
     */
    @GET("/store/v3/me/readings")
    Call<JSONAPIDocument<List<BratatroReading>>> getReadingsWithHighlights_(
            @Query("filter[has]") String filterHas,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset);

    /**
     * The parameter named filterHas fills filter[status] here. The year goes in as a String under
     * filter[year], so it is sent exactly as passed, and a null year is left out of the query.
     */
    @GET("/store/v3/me/readings")
    Observable<Response<JSONAPIDocument<List<BratatroReading>>>> getFinishedReadingsForYear(
            @Query("filter[status]") String filterHas,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset,
            @Query("filter[year]") String year,
            @Query("filter[privacy]") String privacy);

    /**
     * Pages readings by filter[status] with a sort value and a privacy filter. Each String is sent
     * as given, and a null sort or privacy is omitted, not sent empty.
     */
    @GET("/store/v3/me/readings")
    Observable<Response<JSONAPIDocument<List<BratatroReading>>>> getReadingsByStatus(
            @Query("filter[status]") String filterHas,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset,
            @Query("sort") String sort,
            @Query("filter[privacy]") String privacy);

    /**
     * The same query as the five-argument getReadingsByStatus, minus filter[privacy].
     */
    @GET("/store/v3/me/readings")
    Observable<Response<JSONAPIDocument<List<BratatroReading>>>> getReadingsByStatus(
            @Query("filter[status]") String filterHas,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset,
            @Query("sort") String sort);

    /**
     * The body is a bare BratatroReading, not a JSONAPIDocument as in postDocument.
     */
    @POST("/store/v3/me/readings")
    Observable<Response<BratatroReading>> postReading(@Body BratatroReading reading);

    /**
     * The reading id goes in the path, and the body is the bare BratatroReading serialized by the
     * configured converter.
     */
    @PATCH("/store/v3/me/readings/{reading_id}")
    Observable<Response<BratatroReading>> patchReading(@Path("reading_id") String readingId,
                                                      @Body BratatroReading reading);

    /**
     * One PATCH carries the whole list, but the reply is typed as a single BratatroReading, not a
     * list.
     */
    @PATCH("/store/v3/me/readings/bulk")
    Observable<Response<BratatroReading>> patchReadingBulk(@Body List<BratatroReading> readingList);

    /**
     * Reads the reading as a bare BratatroReading, so top-level meta and links of the reply are
     * not kept.
     */
    @GET("/store/v3/me/readings/{reading_id}")
    Observable<Response<BratatroReading>> getReading(@Path("reading_id") String readingId);

    /**
     * The Call form reads a bare BratatroReading, like getReading, not a JSONAPIDocument. It runs
     * once.
     */
    @GET("/store/v3/me/readings/{reading_id}")
    Call<BratatroReading> getReading_(@Path("reading_id") String readingId);


    // --Highlights--
    /**
     * API:GET /me/highlights
     * 取得會員所有的 Highlights
     * /store/v3/me/highlights
     */
    @GET("/store/v3/me/highlights")
    Observable<Response<JSONAPIDocument<List<BratatroHighlight>>>> getHighlights();

    /**
     * Call form of paged highlights. The paging values are primitives, so both are always sent,
     * with count first in the argument list.
     */
    @GET("/store/v3/me/highlights")
    Call<JSONAPIDocument<List<BratatroHighlight>>> getHighlights_(@Query("page[count]")int count,
                                                                 @Query("page[offset]") int offset);

    /**
     * Paged highlights for the member. Both values are ints, so page[count] and page[offset]
     * appear on every request this overload makes.
     */
    @GET("/store/v3/me/highlights")
    Observable<Response<JSONAPIDocument<List<BratatroHighlight>>>> getHighlights(
            @Query("page[count]")int count,
            @Query("page[offset]") int offset);

    /**
     * Adds filter[reading.privacy] to the paged highlights query. A null value drops the filter
     * and gives the two-argument request.
     */
    @GET("/store/v3/me/highlights")
    Observable<Response<JSONAPIDocument<List<BratatroHighlight>>>> getHighlights(
            @Query("page[count]")int count,
            @Query("page[offset]") int offset,
            @Query("filter[reading.privacy]") String privacy);

    /**
     * API: GET /books/:id/highlights
     * 取得會員所有的 Highlights
     * /store/v3/books/{book_id}/highlights
     */
    @GET("/store/v3/books/{book_id}/highlights")
    Observable<Response<JSONAPIDocument<List<BratatroHighlight>>>> getHighlightsByBookId(
            @Path("book_id")String bookId,
            @Query("page[offset]") int offset,
            @Query("page[count]") int count);

    /**
     * API:GET /highlights
     * 取得所有指定的 Highlights
     * /store/v3/highlights?filter[id]={id_1},{id_2},...
     */
    @GET("/store/v3/highlights")
    Observable<Response<JSONAPIDocument<List<BratatroHighlight>>>> getHighlightsById(
            @Query("filter[id]") String idList );

    /**
     * API: GET /gallery/highlight_shares
     * /store/v3/gallery/highlight_shares
     */
    @GET("/store/v3/gallery/highlight_shares")
    Observable<Response<JSONAPIDocument<List<BratatroHighlightShare>>>> getHighlightShareData();

    /**
     * API:POST /me/readings/:id/highlights
     * 新增一個 Highlight
     * /store/v3/me/readings/{reading_id}/highlights
     */
    @POST("/store/v3/me/readings/{reading_id}/highlights")
    Observable<Response<BratatroHighlight>> postHighlight(@Path("reading_id") String readingId,
                                                               @Body BratatroHighlight highlight);

    /**
     *API: GET /me/readings/:id/highlights
     * 取得一本書的所有 Highlights
     * /store/v3/me/readings/{reading_id}/highlights
     */
    @GET("/store/v3/me/readings/{reading_id}/highlights")
    Observable<Response<JSONAPIDocument<List<BratatroHighlight>>>> getHighlightsByReadingId(
            @Path("reading_id") String readingId);

    /**
     * Paged form of the per-reading highlights, with count before offset in the argument list.
     */
    @GET("/store/v3/me/readings/{reading_id}/highlights")
    Observable<Response<JSONAPIDocument<List<BratatroHighlight>>>> getHighlightsByReadingId(
            @Path("reading_id") String readingId,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset);

    /**
     * Call form of the unpaged per-reading highlights. Without paging values the server's default
     * page applies.
     */
    @GET("/store/v3/me/readings/{reading_id}/highlights")
    Call<JSONAPIDocument<List<BratatroHighlight>>> getHighlightsByReadingId_(
            @Path("reading_id") String readingId);

    /**
     * API:GET /me/readings/:id/bookmarks
     * 取得一本書的所有 Bookmarks
     * /store/v3/me/readings/{reading_id}/bookmarks
     */
    @GET("/store/v3/me/readings/{reading_id}/bookmarks")
    Observable<Response<JSONAPIDocument<List<BratatroBookmark>>>> getBookmarksByReadingId(
            @Path("reading_id") String readingId);

    /**
     * Call form of getBookmarksByReadingId. It has no paging parameters, so the server's default
     * page size applies.
     */
    @GET("/store/v3/me/readings/{reading_id}/bookmarks")
    Call<JSONAPIDocument<List<BratatroBookmark>>> getBookmarksByReadingId_(
            @Path("reading_id") String readingId);

    /**
     * API:DELETE /me/bookmarks/{bookmark_id}
     * 刪除一本書的 Bookmark
     * /store/v3/me/bookmarks/{bookmark_id}
     */
    @DELETE("/store/v3/me/bookmarks/{bookmark_id}")
    Observable<Response<BratatroBookmark>> deleteBookmark(
            @Path("bookmark_id") String bookmarkId);

    /**
     * API: PATCH /me/bookmarks/{bookmark_id}
     * 更新一本書的 Bookmark
     * /store/v3/me/bookmarks/{bookmark_id}
     */
    @PATCH("/store/v3/me/bookmarks/{bookmark_id}")
    Observable<Response<BratatroBookmark>> patchBookmark(
            @Path("bookmark_id") String bookmarkId,
            @Body BratatroBookmark bookmark
    );

    /**
     *API: POST /me/readings/{reading_id}/readinglogs
     * 開始一個 readinglog
     * /store/v3/me/readings/{reading_id}/readinglogs
     */
    @POST("/store/v3/me/readings/{reading_id}/readinglogs")
    Observable<Response<BratatroReadingLog>> postReadingLog(
            @Path("reading_id") String readingId,
            @Body BratatroReadingLog readingLog
    );

    /**
     *API:GET /me/readings/{reading_id}/relationships/export_highlight
     * 轉出一本書裡對應匯出型式的 highlights到對應的服務
     * /store/v3/me/readings/{reading_id}/relationships/export_highlight
     */
    @GET("/store/v3/me/readings/{reading_id}/relationships/export_highlight")
    Observable<Response<JSONAPIDocument<List<BratatroExportHighlightInfo>>>> getExportFileInfo(
            @Path("reading_id") String readingId,
            @Query("reading_id") String queryReadingId,
            @Query("export_type") String exportType
    );

    //--------------------Subscriptions--------------------
    //--------------------Subscriptions--------------------
    //--------------------Subscriptions--------------------
    /**
     * API:GET /books/{bratatro_id}/subscriptions
     * 取得書籍的訂閱對應商品資訊
     * /store/v3/books/{bratatro_id}/subscriptions
     */
    @GET("/store/v3/books/{bratatro_id}/subscriptions")
    Observable<Response<JSONAPIDocument<List<BratatroSubscription>>>> getSubscriptionsByBookId(
            @Path("bratatro_id") String bratatroId
    );

    /**
     * Call form of the book subscriptions GET. The request is the same one
     * getSubscriptionsByBookId and getSubscriptionInfo send.
     */
    @GET("/store/v3/books/{bratatro_id}/subscriptions")
    Call<JSONAPIDocument<List<BratatroSubscription>>> getSubscriptionInfo_(
            @Path("bratatro_id") String bratatroId
    );

    /**
     * Sends the same request as getSubscriptionsByBookId, with the same reply type.
     */
    @GET("/store/v3/books/{bratatro_id}/subscriptions")
    Observable<Response<JSONAPIDocument<List<BratatroSubscription>>>> getSubscriptionInfo(
            @Path("bratatro_id") String bratatroId
    );


    /**
     * Reads one subscription by its own id from the public store path, not the member's, wrapped
     * in a JSONAPIDocument.
     */
    @GET("/store/v3/subscriptions/{subscription_id}")
    Observable<Response<JSONAPIDocument<BratatroSubscription>>> getSubscriptionInfoBySubscriptionId(
            @Path("subscription_id") String subscriptionId
    );

    // 會員的訂閱
    @GET("/store/v3/me/subscriptions/{subscription_id}")
    Observable<Response<JSONAPIDocument<BratatroSubscription>>> getUserSubscriptionInfo(
            @Path("subscription_id") String subscriptionId
    );

    /**
     * Call form of getUserSubscriptionInfo for one subscription id.
     */
    @GET("/store/v3/me/subscriptions/{subscription_id}")
    Call<JSONAPIDocument<BratatroSubscription>> getUserSubscriptionInfo_(
            @Path("subscription_id") String subscriptionId
    );

    /**
     * This overload shares a name with the one above but targets the list path /me/subscriptions
     * with free-form query options. Java picks it by argument type: a String goes to the
     * single-item path, a Map to this one. Null map keys or values make Retrofit throw.
     */
    @GET("/store/v3/me/subscriptions")
    Call<JSONAPIDocument<List<BratatroSubscription>>> getUserSubscriptionInfo_(
            @QueryMap Map<String, Object> options
    );

    /**
     * The argument is used as the whole request URL, despite its name. An absolute URL replaces
     * the base, while a plain relative value is resolved against the base URL. The reply is an
     * unparsed ResponseBody that the caller must close.
     */
    @GET()
    Call<ResponseBody> getToc(@Url String bookId);


    /**
     * ------------------------Device------------------------
     * -------------------------------------------------------
     * -------------------------------------------------------
     */

    /**
     * API: POST /me/devices/publickey
     *
     * /store/v3/me/devices/publickey
     */
    @POST("/store/v3/me/devices/publickey")
    Observable<Response<BratatroMe>> postPublicKey();


    /**
     * API: GET /me/devices
     *
     * /store/v3/me/devices/
     */
    @GET("/store/v3/me/devices/")
    Observable<Response<JSONAPIDocument<List<BratatroDevice>>>> getDevices();


    /**
     * API: DELETE /me/devices/{device_id}
     * 刪除裝置
     * /store/v3/me/devices/{device_id}
     */
    @DELETE("/store/v3/me/devices/{device_id}")
    Observable<Response<JSONAPIDocument<BratatroDevice>>> deleteDevice(
            @Path("device_id") String deviceId);

    /**
     * API: PATCH /me/devices/{device_id}
     * 重置或更新裝置資訊
     * /member/v3/me/devices/{device_id}
     */
    @PATCH("/member/v3/me/devices/{device_id}")
    Observable<Response<JSONAPIDocument<BratatroDevice>>> patchDevice(@Path("device_id") String id,
                                                                     @Body BratatroDevice device);


    /**
     * ------------------------Me------------------------
     * -------------------------------------------------------
     * -------------------------------------------------------
     */

    /**
     *  API: GET /me/reviews
     *  /store/v3/me/reviews?page[count]={count}&page[offset]={offset}
     * */
    @GET("/store/v3/me/reviews")
    Observable<Response<JSONAPIDocument<List<BratatroReview>>>> getReviews();

    /**
     * Paged member reviews, with page[count] before page[offset] in both the arguments and the
     * query.
     */
    @GET("/store/v3/me/reviews")
    Observable<Response<JSONAPIDocument<List<BratatroReview>>>> getReviews(
            @Query("page[count]")int count,
            @Query("page[offset]") int offset);

    /**
     * Adds filter[reading.privacy] to the paged reviews. A null privacy leaves it out, which gives
     * the same request as the two-argument overload.
     */
    @GET("/store/v3/me/reviews")
    Observable<Response<JSONAPIDocument<List<BratatroReview>>>> getReviews(
            @Query("page[count]")int count,
            @Query("page[offset]") int offset,
            @Query("filter[reading.privacy]") String privacy);

    /**
     *  API: GET /books/{book_id}/reviews
     *  /store/v3/books/{book_id}/reviews
     * */
    @GET("/store/v3/books/{book_id}/reviews")
    Observable<Response<JSONAPIDocument<List<BratatroReview>>>> getReviewsByBookId(
            @Path("book_id") String bookId,
            @Query("page[offset]") int offset,
            @Query("page[count]") int count
    );


    /**
     *  API: GET /reviews
     *  /store/v3/reviews?filter[id]={review_id}&page[count]={count}&page[offset]={offset}
     *
     * */
    @GET("/store/v3/reviews")
    Observable<Response<JSONAPIDocument<List<BratatroReview>>>> getReviewsById(@Query("filter[id]") String id,
                                                                              @Query("page[count]") int count,
                                                                              @Query("page[offset]") int offset);

    /**
     *  API: GET /me/reviews/{review_id}
     *  /store/v3/me/reviews/{review_id}
     * */
    @GET("/store/v3/me/reviews/{review_id}")
    Observable<Response<BratatroReview>> getReview(@Path("review_id") String id);

    /**
     *  API: PATCH /me/reviews/{review_id}
     *  /store/v3/me/reviews/{review_id}
     * */

    @PATCH("/store/v3/me/reviews/{review_id}")
    Observable<Response<BratatroReview>> patchReview(@Path("review_id")String id,
                                                     @Body BratatroReview review);

    /**
     *  API: DELETE /me/reviews/{review_id}
     *  /store/v3/me/reviews/{review_id}
     * */
    @DELETE("/store/v3/me/reviews/{review_id}")
    Observable<Response<BratatroReview>> deleteReview(@Path("review_id") String id);

    /**
     *  API: GET /reviews/{review_id}/comments
     *  /store/v3/reviews/{review_id}/comments
     * */
    @GET("/store/v3/reviews/{review_id}/comments")
    Observable<Response<JSONAPIDocument<List<BratatroComment>>>> getComments(@Path("review_id") String reviewId,
                                                                            @Query("page[offset]") int offset,
                                                                            @Query("page[count]") int count);
    /**
     *  API: POST /reviews/{review_id}/comments
     *  /store/v3/reviews/{review_id}/comments
     * */

    @POST("/store/v3/reviews/{review_id}/comments")
    Observable<Response<BratatroComment>> postComment(@Path("review_id") String reviewId,
                                                     @Body BratatroComment comment);

    /**
     *  API: PATCH /me/comments/{comment_id}
     *  /store/v3/me/comments/{comment_id}
     * */

    @PATCH("/store/v3/me/comments/{comment_id}")
    Observable<Response<BratatroComment>> patchComment(@Path("comment_id")String id,
                                                      @Body BratatroComment comment);

    /**
     *  API: DELETE /me/comments/{comment_id}
     *  /store/v3/me/comments/{comment_id}
     * */

    @DELETE("/store/v3/me/comments/{comment_id}")
    Observable<Response<BratatroComment>> deleteComment(@Path("comment_id")String id);

    /**
     *  API: POST /me/readings/{reading_id}/review
     *  /store/v3/me/readings/{reading_id}/review
     * */
    @POST("/store/v3/me/readings/{reading_id}/review")
    Observable<Response<BratatroReview>> postReview(@Path("reading_id") String readingId,
                                                   @Body BratatroReview review);

    //馬拉松
    @GET("/store/v3/marathons")
    Observable<Response<JSONAPIDocument<List<BratatroMarathon>>>> getMarathons();
    /**
     * Reads one marathon, wrapped in a JSONAPIDocument so the reply's meta and links stay
     * available.
     */
    @GET("/store/v3/marathons/{marathon_id}")
    Observable<Response<JSONAPIDocument<BratatroMarathon>>> getMarathon(@Path("marathon_id") String marathonId);

    /**
     * The reply is typed as a bare List, not a JSONAPIDocument, so any top-level meta or links the
     * server sends are not kept. The converter must be able to produce a List of
     * BratatroLibraryItem for this type.
     */
    @GET("/store/v3/me/marathons/{marathon_id}/relationships/library_items")
    Observable<Response<List<BratatroLibraryItem>>> getMarathonBooks(@Path("marathon_id") String marathonId);
    //取得會員的參與「目標閱讀」記錄
    @GET("/store/v3/me/marathons/{marathon_id}/relationships/participation")
    Observable<Response<JSONAPIDocument<BratatroParticipation>>> getMarathonParticipation(@Path("marathon_id") String marathonId);

    /**
     * The POST sends no body; the marathon id in the path is the only input. The reply comes back
     * as a JSONAPIDocument wrapping the participation.
     */
    @POST("/store/v3/me/marathons/{marathon_id}/relationships/participation")
    Observable<Response<JSONAPIDocument<BratatroParticipation>>> postMarathonParticipation(@Path("marathon_id") String marathonId);

    //--------------------Me--------------------
    //--------------------Me--------------------
    //--------------------Me--------------------
    /**
     * API: GET /me/
     *
     * /store/v3/me
     */
    @GET("/store/v3/me")
    Observable<Response<BratatroMe>> getMe();

    /**
     * The same GET as getMe, but read through a JSONAPIDocument so meta and links are kept. As a
     * Call it can run once only.
     */
    @GET("/store/v3/me")
    Call<JSONAPIDocument<BratatroMe>> getMe_();
    /**
     * The body is a bare BratatroMe, and the path has no id.
     */
    @PATCH("/store/v3/me")
    Observable<Response<BratatroMe>> patchMe(@Body BratatroMe me);

    /**
     * API: POST /users
     *  Create a new member /store/v3/users
     */

    @POST("/store/v3/users")
    Observable<Response<BratatroUser>> postUser(@Body JSONAPIDocument<BratatroUser> bratatroUser,
                                               @Header("GA-APP-INSTANCE") String gaAppInstance);

    /**
     * API: GET /users/{user_id}
     *  Fetch a user's public info 會員公開資料
     *  /store/v3/users/{user_id}
     */
    @GET("/store/v3/users/{user_id}")
    Observable<Response<BratatroUser>> getUser(@Path("user_id") String userId);

    // /store/v3/me/dashboard


    @GET("/store/v3/me/dashboard")
    Observable<Response<JSONAPIDocument<BratatroDashboard>>> getDashboard();

    /**
     * The PATCH body is a bare BratatroDashboard, while getDashboard reads a JSONAPIDocument.
     */
    @PATCH("/store/v3/me/dashboard")
    Observable<Response<BratatroDashboard>> patchDashboard(@Body BratatroDashboard dashboard);

    /**
     * API: POST /feedbacks
     * /store/v3/feedbacks
     */
    @POST("/store/v3/feedbacks")
    Observable<Response<BratatroFeedback>> postFeedback(@Body BratatroFeedback feedback);

    //--------------------Activity--------------------
    //--------------------Activity--------------------
    //--------------------Activity--------------------

    /**
     * API: GET /me/activity
     * 取得閱讀目標
     * /store/v3/me/activity
     */
    @GET("/store/v3/me/activity")
    Observable<Response<JSONAPIDocument<BratatroActivity>>> getActivity();

    /**
     * Adds filter[finished_readings.privacy] to the activity GET. A null argument sends the plain
     * request of the no-argument getActivity.
     */
    @GET("/store/v3/me/activity")
    Observable<Response<JSONAPIDocument<BratatroActivity>>> getActivity(
            @Query("filter[finished_readings.privacy]") String privacy);

    /**
     * API: GET /me/analytics
     * 取得月/年/自定時間區間的每日閱讀時間
     * /store/v3/me/analytics?filter[year]={year}&filter[month]={month}
     */
    @GET("/store/v3/me/analytics")
    Observable<Response<JSONAPIDocument<List<BratatroReadingTimeRecord>>>> getAnalyticsByYear(@Query("filter[year]") int year);

    /**
     * Both values are primitive ints, so filter[year] and filter[month] are always sent, and a
     * zero would go out as 0, not be left out.
     */
    @GET("/store/v3/me/analytics")
    Observable<Response<JSONAPIDocument<List<BratatroReadingTimeRecord>>>> getAnalyticsByMonth(
            @Query("filter[year]") int year,
            @Query("filter[month]") int month);

    /**
     * The range travels as strings under page[from] and page[to], sent exactly as given. A null
     * end drops that value from the query.
     */
    @GET("/store/v3/me/analytics")
    Observable<Response<JSONAPIDocument<List<BratatroReadingTimeRecord>>>> getAnalyticsByInterval(
            @Query("page[from]") String from,
            @Query("page[to]") String to);

    // --/store/v3/me/daily_readings--
    @GET("/store/v3/me/daily_readings")
    Observable<Response<JSONAPIDocument<List<BratatroGoalRecord>>>> getDailyReadings(@Query("page[from]") String from,
                                                                                    @Query("page[to]") String to);

    //--Challenge--
    @GET("/store/v3/me/challenges")
    Observable<Response<JSONAPIDocument<List<BratatroChallenge>>>> getChallenges();

    /**
     * Like getMarathonBooks, the reply is a bare List of library items, with no JSONAPIDocument
     * wrapper.
     */
    @GET("/store/v3/me/challenge/{challenge_id}/relationships/library_items")
    Observable<Response<List<BratatroLibraryItem>>> getChallengeBooks(@Path("challenge_id") String challengeId);



    //--Pins--
    @GET("/store/v3/me/playbacks/{playback_id}/pins")
    Observable<Response<JSONAPIDocument<List<BratatroAudiobookPin>>>> getAudiobookPinsByPlaybackId(@Path("playback_id") String playbackId);

    /**
     * Call form of the pins GET. The map adds extra query parameters after the path id. It must
     * hold no null key or value, or Retrofit throws.
     */
    @GET("/store/v3/me/playbacks/{playback_id}/pins")
    Call<JSONAPIDocument<List<BratatroAudiobookPin>>> getAudiobookPinsByPlaybackId_(@Path("playback_id") String playbackId,
                                                                                   @QueryMap Map<String, Object> options);

    /**
     * Creates a pin under the playback given in the path, with the pin as a bare body.
     */
    @POST("/store/v3/me/playbacks/{playback_id}/pins")
    Observable<Response<BratatroAudiobookPin>> postAudiobookPin(@Path("playback_id") String playbackId,
                                                               @Body BratatroAudiobookPin pin);

    /**
     * Pins are updated by their own id at /me/pins, not under the playback that owns them.
     */
    @PATCH("/store/v3/me/pins/{pin_id}")
    Observable<Response<BratatroAudiobookPin>> patchPin(@Path("pin_id") String pinId,
                                                       @Body BratatroAudiobookPin pin);

    @HTTP(method = "DELETE", path = "/store/v3/me/pins/{pin_id}")
    Observable<Response<BratatroAudiobookPin>> deleteAudiobookPin(@Path("pin_id") String pinId);



    //--Collects Reviews likes comments--
    @GET("/store/v3/me/collects")
    Observable<Response<JSONAPIDocument<List<BratatroCollect>>>> getCollectId(@Query("filter[resource_type]") String filterResourceType,
                                                                             @Query("page[count]") int count,
                                                                             @Query("page[offset]") int offset);
    /**
     * 根據有聲書status取得收藏資訊
     * */
    @GET("/store/v3/me/collects")
    Observable<Response<JSONAPIDocument<List<BratatroCollect>>>> getCollectStatus(@Query("filter[resource_type]") String filterResourceType,
                                                                                 @Query("filter[resource_id]") String filterResourceId,
                                                                                 @Query("page[count]") int count,
                                                                                 @Query("page[offset]") int offset);

    /**
     * Filters collects by resource type, resource id and filter[bratatro_id]. A null argument
     * drops only its own filter from the query.
     */
    @GET("/store/v3/me/collects")
    Observable<Response<JSONAPIDocument<List<BratatroCollect>>>> getCollectByAudiobook(@Query("filter[resource_type]") String filterResourceType,
                                                                                      @Query("filter[resource_id]") String filterResourceId,
                                                                                      @Query("filter[bratatro_id]") String filterBratatroId);

    /**
     * Its signature, path and query names match getCollectByAudiobook, so the two send identical
     * requests for identical arguments.
     */
    @GET("/store/v3/me/collects")
    Observable<Response<JSONAPIDocument<List<BratatroCollect>>>> getCollectByBook(@Query("filter[resource_type]") String filterResourceType,
                                                                                 @Query("filter[resource_id]") String filterResourceId,
                                                                                 @Query("filter[bratatro_id]") String filterBratatroId);

    /**
     * 新增收藏
     * /store/v3/me/collects
     * */
    @POST("/store/v3/me/collects")
    Observable<Response<BratatroAudiobookCollect>> postAudiobookCollect(@Body BratatroCollect body);

    /**
     * The same POST as postAudiobookCollect with the same body type. Only the reply type differs:
     * BratatroCollect here, BratatroAudiobookCollect there.
     */
    @POST("/store/v3/me/collects")
    Observable<Response<BratatroCollect>> postCollect(@Body BratatroCollect body);

    /**
     * API: DELETE /me/collects/{collect_id}
     * 取消收藏
     * /store/v3/me/collects/{collect_id}
     * */
    @DELETE("/store/v3/me/collects/{collect_id}")
    Observable<Response<BratatroCollect>> deleteAudiobookCollect(@Path("collect_id") String collectId);

    /**
     * Sends the same DELETE as deleteAudiobookCollect and reads the same reply type.
     */
    @DELETE("/store/v3/me/collects/{collect_id}")
    Observable<Response<BratatroCollect>> deleteCollect(@Path("collect_id") String collectId);

    //likes start


    @GET("/store/v3/me/playback_likes")
    Observable<Response<JSONAPIDocument<List<BratatroLike>>>> getLikeByAudiobook(@Query("filter[resource_type]") String filterResourceType,
                                                                                @Query("filter[resource_id]") String filterResourceId,
                                                                                @Query("filter[bratatro_id]") String filterBratatroId
    );

    /**
     * Hits /me/likes, unlike getLikeByAudiobook, which queries /me/playback_likes with the same
     * three filters.
     */
    @GET("/store/v3/me/likes")
    Observable<Response<JSONAPIDocument<List<BratatroLike>>>> getLikeByBook(@Query("filter[resource_type]") String filterResourceType,
                                                                                 @Query("filter[resource_id]") String filterResourceId,
                                                                                 @Query("filter[bratatro_id]") String filterBratatroId
    );
    /**
     * 根據有聲書status取得按贊資訊
     * */
    @GET("/store/v3/me/likes")
    Observable<Response<JSONAPIDocument<List<BratatroLike>>>> getLikeStatus(@Query("filter[resource_type]") String filterResourceType,
                                                                           @Query("filter[resource_id]") String filterResourceId,
                                                                           @Query("page[count]") int count,
                                                                           @Query("page[offset]") int offset);

    /**
     * 點贊
     * /store/v3/me/playback_likes
     * */

    @POST("/store/v3/me/playback_likes")
    Observable<Response<BratatroAudiobookLike>> postAudiobookLike(@Body BratatroLike body);

    /**
     * Posts to /me/likes, while postAudiobookLike posts the same body type to /me/playback_likes
     * and reads a different reply type.
     */
    @POST("/store/v3/me/likes")
    Observable<Response<BratatroLike>> postLike(@Body BratatroLike body);

    /**
     * API: DELETE /me/playback_likes/{like_id}
     * 拿掉贊
     * /store/v3/me/playback_likes/{like_id}
     * */
    @DELETE("/store/v3/me/playback_likes/{like_id}")
    Observable<Response<BratatroLike>> deleteAudiobookLike(@Path("like_id") String likeId);

    /**
     * Deletes from /me/likes. Ids from the playback likes belong to deleteAudiobookLike, which
     * uses the other path.
     */
    @DELETE("/store/v3/me/likes/{like_id}")
    Observable<Response<BratatroLike>> deleteLike(@Path("like_id") String likeId);


    //likes end


    //review start

    /**
     * API: GET /me/playback_reviews/{review_id}
     * 取得有聲書筆記
     * /store/v3/me/playback_reviews/{review_id}
     * */
    @GET("/store/v3/me/playback_reviews/{review_id}")
    Observable<Response<BratatroAudiobookReview>> getAudiobookReview(@Path("review_id") String review_id);

    /**
     * API: POST /me/playbacks/{playback_id}/review
     * 建立新的筆記
     * /store/v3/me/playbacks/{playback_id}/review
     * */
    @POST("/store/v3/me/playbacks/{playback_id}/review")
    Observable<Response<BratatroAudiobookReview>> postAudiobookReview(@Path("playback_id") String playback_id,
                                                                     @Body  BratatroAudiobookReview body);

    /**
     * /store/v3/playback_reviews?filter[id]={id}
     * */

    @GET("/store/v3/playback_reviews")
    Observable<Response<JSONAPIDocument<List<BratatroReview>>>> getAudiobookReviewsById(@Query("filter[id]") String filterId,
                                                                                      @Query("page[count]") int count,
                                                                                      @Query("page[offset]") int offset);



    /**
     * API: GET /books/{book_id}/playback_reviews?page[offset]={offset}&page[count]={count}
     * 取得指定書籍的有聲書評論
     * */

    @GET("/store/v3/books/{book_id}/playback_reviews")
    Observable<Response<JSONAPIDocument<List<BratatroReview>>>> getAudiobookReviewsByBookId(@Path("book_id") String bookId,
                                                                                           @Query("page[offset]")int offset,
                                                                                           @Query("page[count]") int count);

    /**
     * API: PATCH /me/playback_reviews/{review_id}
     * 更新有聲書筆記
     * /store/v3/me/playback_reviews/{review_id}
     * */
    @PATCH("/store/v3/me/playback_reviews/{review_id}")
    Observable<Response<BratatroAudiobookReview>> patchAudiobookReview(@Path("review_id") String reviewId,
                                                                      @Body BratatroAudiobookReview review);

    /**
     * API: DELETE /me/playback_reviews/{review_id}
     * 刪除有聲書筆記
     * /store/v3/me/playback_reviews/{review_id}
     * */
    @DELETE("/store/v3/me/playback_reviews/{review_id}")
    Observable<Response<BratatroAudiobookReview>> deleteAudiobookReview(@Path("review_id") String reviewId);

    //review end


    /**
     * 我的評論
     * 刷出使用者所有的有聲書留言
     * API: GET /me/playback_reviews
     * /store/v3/me/playback_reviews
     * */
    @GET("/store/v3/me/playback_reviews")
    Observable<Response<JSONAPIDocument<List<BratatroReview>>>> getAudiobookReviews(@Query("page[count]") int count,
                                                                                   @Query("page[offset]") int offset,
                                                                                   @Query("filter[reading.privacy]") String privacy );//request user privacy information

    /**
     * 別人的評論
     * 取得某本書有聲書的留言
     * API: GET /playback_reviews/{review_id}/playback_comments
     * /store/v3/playback_reviews/{review_id}/playback_comments
     * */
    @GET("/store/v3/playback_reviews/{review_id}/playback_comments")
    Observable<Response<JSONAPIDocument<List<BratatroComment>>>> getAudiobookReviewComments(@Path("review_id") String reviewId,
                                                                                           @Query("page[offset]") int offset,
                                                                                           @Query("page[count]") int count);

    /**
     * 新增留言
     * 新增有聲書評論的留言
     * API: POST /playback_reviews/{review_id}/playback_comments
     * /store/v3/playback_reviews/{review_id}/playback_comments
     * */
    @POST("/store/v3/playback_reviews/{review_id}/playback_comments")
    Observable<Response<BratatroComment>> postAudiobookComment(@Path("review_id") String reviewId,
                                                              @Body BratatroAudiobookComment comment);

    /**
     * 編輯評論
     * 更新使用者該有聲書留言
     * API: PATCH /me/playback_comments/{comment_id}
     * /store/v3/me/playback_comments/{comment_id}
     * */

    @PATCH("/store/v3/me/playback_comments/{comment_id}")
    Observable<Response<BratatroComment>> patchAudiobookComment(@Path("comment_id")String id,
                                                               @Body BratatroAudiobookComment comment);

    /**
     * 刪除評論
     * 刪除使用者有聲書留言
     * API: DELETE /me/playback_comments/{comment_id}
     * /store/v3/me/playback_comments/{comment_id}
     * */
    @DELETE("/store/v3/me/playback_comments/{comment_id}")
    Observable<Response<BratatroComment>> deleteAudiobookComment(@Path("comment_id")String id);



    //--------------------Readings/Highlights--------------------
    //--------------------Readings/Highlights--------------------
    //--------------------Readings/Highlights--------------------
    /**
     * 取得指定書籍的 Highlights
     */
    @GET("/store/v3/books/{bratatro_id}/highlights?page[count]=500")
    Observable<Response<JSONAPIDocument<List<BratatroHighlight>>>> getHighlightsWithBookId(@Path("bratatro_id") String bratatroId);



    //--------------------Highlights--------------------
    //--------------------Highlights--------------------
    //--------------------Highlights--------------------
    /**
     * 取得一個 Highlight
     */
    @GET("/store/v3/me/highlights/{highlight_id}")
    Observable<Response<BratatroHighlight>> getHighlight(@Path("highlight_id") String highlightId);

    /**
     * 刪除一個 Highlight
     */
    @DELETE("/store/v3/me/highlights/{highlight_id}")
    Observable<Response<BratatroHighlight>> deleteHighlight(@Path("highlight_id") String highlight);

    /**
     * 更新一個 Highlight
     */
    @PATCH("/store/v3/me/highlights/{highlight_id}")
    Observable<Response<BratatroHighlight>> patchHighlight(@Path("highlight_id") String highlightId,
                                                              @Body BratatroHighlight highlight);









    //--------------------Bookmarks--------------------
    //--------------------Bookmarks--------------------
    //--------------------Bookmarks--------------------
    /**
     * 取得一個 Bookmark
     * /me/bookmarks/{bookmark_id}
     */
    @GET("/store/v3/me/bookmarks/{bookmark_id}")
    Observable<Response<BratatroBookmark>> getBookmark(@Path("bookmark_id") String bookmarkId);


    /**
     * 取得會員的所有 Bookmarks
     */
    @GET("/store/v3/me/bookmarks")
    Observable<Response<JSONAPIDocument<List<BratatroBookmark>>>> getBookmarks();

    /**
     * 新增一個 Bookmark
     */
    @POST("/store/v3/me/readings/{reading_id}/bookmarks")
    Observable<Response<BratatroBookmark>> postBookmark(@Path("reading_id") String readingId,
                                                           @Body BratatroBookmark bookmark);

    //--------------------Scribbles--------------------
    //--------------------Scribbles--------------------
    //--------------------Scribbles--------------------
    @GET("/store/v3/me/readings/{reading_id}/scribbles")
    Call<JSONAPIDocument<List<BratatroScribble>>> getBookScribbles_(@Path("reading_id") String readingId);

    /**
     * Scribbles are created under a reading id but are later patched and deleted by their own id
     * at /me/scribbles.
     */
    @POST("/store/v3/me/readings/{reading_id}/scribbles")
    Observable<Response<BratatroScribble>> postScribble(@Path("reading_id") String readingId,
                                                       @Body BratatroScribble scribble);

    /**
     * The scribble id in the path picks the record, and the bare body carries the new values.
     */
    @PATCH("/store/v3/me/scribbles/{scribble_id}")
    Observable<Response<BratatroScribble>> patchScribble(@Path("scribble_id") String scribbleId,
                                                        @Body BratatroScribble scribble);

    /**
     * The reply is typed as a scribble. A 204 or 205 reply leaves body() null, since Retrofit
     * skips the converter for those codes.
     */
    @DELETE("/store/v3/me/scribbles/{scribble_id}")
    Observable<Response<BratatroScribble>> deleteScribble(@Path("scribble_id") String scribbleId);

    //--------------------Search--------------------
    //--------------------Search--------------------
    //--------------------Search--------------------
    /**
     * API: GET /unlimiteds/{unlimited_id}/unlimited_items
     *
     * /store/v3/unlimiteds/{unlimited_id}/unlimited_items?filter[keyword]={keyword}&page[count]={count}&page[offset]={offset}
     */
    @GET("/store/v3/unlimiteds/{unlimited_id}/unlimited_items")
    Observable<Response<JSONAPIDocument<List<BratatroUnlimitedItem>>>> searchUnlimitedItems(@Path("unlimited_id") String path,
                                                                                           @Query("filter[keyword]") String keyword,
                                                                                           @Query("page[count]") String count,
                                                                                           @Query("page[offset]") String offset);

    // GET /me/relationships/unlimited_items
    @GET("/store/v3/me/relationships/unlimited_items")
    Observable<Response<JSONAPIDocument<List<BratatroUnlimitedItem>>>> getUnlimitedItemRelationship(@Query("filter[rel.type]") String relType,
                                                                                                   @Query("filter[rel.id]") String relId);

    /**
     * Call form of getUnlimitedItemRelationship. Null rel.type or rel.id values are left out of
     * the query.
     */
    @GET("/store/v3/me/relationships/unlimited_items")
    Call<JSONAPIDocument<List<BratatroUnlimitedItem>>> getUnlimitedItemRelationship_(@Query("filter[rel.type]") String relType,
                                                                                     @Query("filter[rel.id]") String relId);

    // GET /store/v3/me/relationships/favor_items
    @GET("/store/v3/me/relationships/favor_items")
    Observable<Response<JSONAPIDocument<List<BratatroFavorItem>>>> getFavorItemRelationship(@Query("filter[rel.type]") String relType,
                                                                                           @Query("filter[rel.id]") String relId);

    /**
     * A Call overload with no filters. It sends the same request as getFavorItemRelationship_ and
     * reads the same reply type.
     */
    @GET("/store/v3/me/relationships/favor_items")
    Call<JSONAPIDocument<List<BratatroFavorItem>>> getFavorItemRelationship();

    // Get all favor items.
    @GET("/store/v3/me/relationships/favor_items")
    Call<JSONAPIDocument<List<BratatroFavorItem>>> getFavorItemRelationship_();

    // DELETE /store/v3/me/favors/relationships/unlimited_items
    @HTTP(method = "DELETE", path = "/store/v3/me/favors/relationships/unlimited_items", hasBody = true)
    Observable<Response<BratatroFavorItem>> deleteUnlimitedItemRelationships(@Body List<BratatroUnlimitedItem> unlimitedItems);

    //--------------------Unlimiteds--------------------
    //--------------------Unlimiteds--------------------
    //--------------------Unlimiteds--------------------

    @GET("/store/v3/unlimiteds/{unlimited_id}/unlimited_lists")
    Observable<Response<JSONAPIDocument<List<BratatroUnlimitedCategory>>>> getUnlimitedCategoryWithFilter(
            @Path("unlimited_id") String unlimitedId,
            @Query("filter[for_product_type]") String type);

    /**
     * The paging values are Strings here, not ints, so a null count or offset is simply left out
     * of the query. The argument order is count, then offset.
     */
    @GET("/store/v3/unlimiteds/{unlimited_id}/unlimited_items")
    Observable<Response<JSONAPIDocument<List<BratatroUnlimitedItem>>>> getUnlimitedItemsWithFilter(
            @Path("unlimited_id") String unlimitedId,
            @Query("filter[list]") String filterList,
            @Query("page[count]") String count,
            @Query("page[offset]") String offset);

    /**
     * Note the argument order: offset comes before count, the reverse of
     * getUnlimitedItemsWithFilter. A call with "0", "50" asks for page[offset]=0 and
     * page[count]=50, so swapping the arguments silently changes the page.
     */
    @GET("/store/v3/unlimiteds/{unlimited_id}/unlimited_items")
    Call<JSONAPIDocument<List<BratatroUnlimitedItem>>> getUnlimitedItemsWithFilter_(
            @Path("unlimited_id") String unlimitedId,
            @Query("filter[list]") String filterList,
            @Query("page[offset]") String offset,
            @Query("page[count]") String count);

    /**
     * Uses the same unlimited_lists path as getUnlimitedCategoryWithFilter, but filters by
     * filter[list] instead of filter[for_product_type].
     */
    @GET("/store/v3/unlimiteds/{unlimited_id}/unlimited_lists")
    Observable<Response<JSONAPIDocument<List<BratatroUnlimitedCategory>>>> getUnlimitedAggregation(@Path("unlimited_id") String unlimitedId,
                                                                                                  @Query("filter[list]") String list);

    // Get all owned unlimited types.
    @GET("/store/v3/me/relationships/unlimiteds")
    Observable<Response<JSONAPIDocument<List<BratatroUnlimitedType>>>> getOwnedUnlimitedTypes();

    /**
     * Call form of getOwnedUnlimitedTypes, read through a JSONAPIDocument wrapper.
     */
    @GET("/store/v3/me/relationships/unlimiteds")
    Call<JSONAPIDocument<List<BratatroUnlimitedType>>> getOwnedUnlimitedTypes_();

    // Get all unlimited types.
    @GET("/store/v3.1/unlimiteds")
    Call<JSONAPIDocument<List<BratatroUnlimitedType>>> getAllUnlimitedTypes_();

    // Get detail of an unlimited type by id
    @GET("/store/v3.1/unlimiteds/{unlimited_id}")
    Call<JSONAPIDocument<BratatroUnlimitedType>> getUnlimitedTypeDetail_(@Path("unlimited_id") String unlimitedId);

    // POST /me/favors/relationships/unlimited_lists
    @POST("/store/v3/me/favors/relationships/unlimited_lists")
    Observable<Response<BratatroUnlimitedCategory>> postFavorCategory(@Body List<BratatroUnlimitedCategory> lists);

    /**
     * The same POST as postFavorCategory, but as a Call whose reply is read as a JSONAPIDocument
     * list, not a single bare category.
     */
    @POST("/store/v3/me/favors/relationships/unlimited_lists")
    Call<JSONAPIDocument<List<BratatroUnlimitedCategory>>> postFavorCategory_(@Body List<BratatroUnlimitedCategory> lists);


    // GET /me/auto_favors/relationships/unlimited_lists
    @GET("/store/v3/me/auto_favors/relationships/unlimited_lists")
    Observable<Response<JSONAPIDocument<List<BratatroUnlimitedCategory>>>> getAutoFavorCategoryRelationship(@Query("filter[rel.type]") String relType,
                                                                                                           @Query("filter[rel.id]") String relId);

    // POST /me/auto_favors/relationships/unlimited_lists
    @POST("/store/v3/me/auto_favors/relationships/unlimited_lists")
    Observable<Response<BratatroUnlimitedCategory>> postAutoFavorCategory(@Body List<BratatroUnlimitedCategory> lists);


    // DELETE /store/v3/me/auto_favors/relationships/unlimited_lists
    @HTTP(method = "DELETE", path = "/store/v3/me/auto_favors/relationships/unlimited_lists", hasBody = true)
    Observable<Response<BratatroUnlimitedCategory>> deleteAutoFavorCategory(@Body List<BratatroUnlimitedCategory> lists);

    // POST /me/favor_items
    @POST("/store/v3/me/favor_items")
    Observable<Response<BratatroFavorItem>> postFavorItem(@Body BratatroFavorItem favorItem);


    @HTTP(method = "DELETE", path = "/store/v3/me/favor_items/bulk", hasBody = true)
    Observable<Response<BratatroFavorItem>> deleteFavorItemBulk(@Body List<BratatroFavorItem> favorItems);


    // Get all favor_items which is modified since 'modified_since'.
    @GET("/store/v3/me/favor_items")
    Call<JSONAPIDocument<List<BratatroFavorItem>>> getModifiedFavorItems_(@Query("filter[modified_since]") String dateSince,
                                                                         @Query("page[offset]") String offset,
                                                                         @Query("page[count]") String count);
    //--Get single favor_item by id--
    @GET("/store/v3/me/favor_items/{favor_item_id}")
    Observable<Response<BratatroFavorItem>> getFavorItem(@Path("favor_item_id") String favorItemId);

    //--Blacklists--
    @GET("/store/v3/me/blacklists")
    Observable<Response<JSONAPIDocument<List<BratatroBlacklistItem>>>> getBlacklist();

    /**
     * Adds one blacklist entry; the body is the bare item, and the reply is read the same way.
     */
    @POST("/store/v3/me/blacklists")
    Observable<Response<BratatroBlacklistItem>> postBlacklistItem(@Body BratatroBlacklistItem bratatroBlacklistItem);

    /**
     * Removes one blacklist entry by the id in the path.
     */
    @DELETE("/store/v3/me/blacklists/{blacklist_id}")
    Observable<Response<BratatroBlacklistItem>> deleteBlacklistItem(@Path("blacklist_id") String blacklistId);

    //Wishlist
    @GET("/store/v3/me/wishlist/relationships/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getWishlist();

    /**
     * Sends a bare list of books as the body, and reads the reply as a JSONAPIDocument list.
     */
    @POST("/store/v3/me/wishlist/relationships/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> postWishlistItems(@Body List<BratatroBook> books);

    @HTTP(method = "DELETE", path = "/store/v3/me/wishlist/relationships/books", hasBody = true)
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> deleteWishlistItems(@Body List<BratatroBook> book);

    /**
     * filter[id] carries the id string exactly as passed, and a null value drops the filter.
     */
    @GET("/store/v3/me/relationships/books")
    Observable<Response<JSONAPIDocument<List<BratatroBook>>>> getBookRelationShipWithIds(@Query("filter[id]") String filterId);


    /**
     * Call form with no filters, so it asks for the member's whole media item relationship list as
     * the server pages it.
     */
    @GET("/store/v3/me/relationships/media_items")
    Call<JSONAPIDocument<List<BratatroMediaItem>>> getMediaItemRelationship_();

    /**
     * Call form of getMediaItemById, which sends the same filter[id] request.
     */
    @GET("/store/v3/me/media_items")
    Call<JSONAPIDocument<List<BratatroMediaItem>>> getMediaItemById_(@Query("filter[id]") String filterId);

    // Get media items by filter[id].
    @GET("/store/v3/me/media_items")
    Observable<Response<JSONAPIDocument<List<BratatroMediaItem>>>> getMediaItemById(@Query("filter[id]") String filterId);

    //--Patch bulk--
    @PATCH("/store/v3/me/media_items/bulk")
    Observable<Response<BratatroMediaItem>> patchMediaItemsBulk(@Body List<BratatroMediaItem> mediaItem);


    // Get all audio favor_items.
    @GET("/store/v3/me/relationships/favor_media_items")
    Call<JSONAPIDocument<List<BratatroFavorMediaItem>>> getFavorMediaItemRelationship_();

    // Get all audio favor_items which is modified since 'modified_since'.
    @GET("/store/v3/me/favor_media_items")
    Call<JSONAPIDocument<List<BratatroFavorMediaItem>>> getModifiedFavorMediaItems_(@Query("filter[modified_since]") String dateSince,
                                                                                   @Query("page[offset]") String offset,
                                                                                   @Query("page[count]") String count);

    /**
     * Creates one favor media item from a bare body.
     */
    @POST("/store/v3/me/favor_media_items")
    Observable<Response<BratatroFavorMediaItem>> postFavorMediaItem(@Body BratatroFavorMediaItem mediaItem);

    /**
     * Reads one favor media item as a bare model, with no meta or links.
     */
    @GET("/store/v3/me/favor_media_items/{favor_media_item_id}")
    Observable<Response<BratatroFavorMediaItem>> getFavorMediaItem(@Path("favor_media_item_id") String id);

    @HTTP(method = "DELETE", path = "/store/v3/me/favor_media_items/bulk", hasBody = true)
    Observable<Response<BratatroFavorMediaItem>> deleteFavorMediaItemBulk(@Body List<BratatroFavorMediaItem> mediaItemList);

    /**
     * The body is a list of BratatroUnlimitedItem, while the reply is typed as a
     * BratatroFavorMediaItem; the converter needs to handle both.
     */
    @HTTP(method = "DELETE", path = "/store/v3/me/media_favors/relationships/unlimited_items", hasBody = true)
    Observable<Response<BratatroFavorMediaItem>> deleteUnlimitedMediaItemRelationships(@Body List<BratatroUnlimitedItem> items);


    @HTTP(method = "DELETE", path = "/store/v3/me/tags/bulk", hasBody = true)
    Observable<Response<BratatroTag>> deleteTags(@Body List<BratatroTag> tags);


    //--Family--
    @GET("/store/v3/me/family")
    Observable<Response<JSONAPIDocument<BratatroFamily>>> getMeFamily();

    /**
     * Both the body and the reply are wrapped in a JSONAPIDocument, unlike the member-level
     * overload below, which reads a bare reply.
     */
    @PATCH("/store/v3/me/family")
    Observable<Response<JSONAPIDocument<BratatroFamily>>> patchFamily(@Body JSONAPIDocument<BratatroFamily> document);

    /**
     * This overload of patchFamily targets a single family member path. Overload resolution goes
     * by argument types: with an id String it hits this path, and with only a document it hits
     * /me/family.
     */
    @PATCH("/store/v3/me/family_members/{family_member_id}")
    Observable<Response<BratatroFamilyMember>> patchFamily(@Path("family_member_id") String familyId,
                                                          @Body JSONAPIDocument<BratatroFamilyMember> document);

    @HTTP(method = "DELETE", path = "/store/v3/me/family_members/{family_member_id}", hasBody = true)
    Observable<Response<BratatroFamilyMember>> deleteFamily(@Path("family_member_id") String familyId,
                                                           @Body JSONAPIDocument<BratatroFamilyMember> document);

    /**
     * The same GET as getMeFamily, read as a bare BratatroFamily without meta or links.
     */
    @GET("/store/v3/me/family")
    Observable<Response<BratatroFamily>> getFamily();


    /**
     * Reads one book slip by id as a bare BratatroFamilyBookSlip.
     */
    @GET("/store/v3/me/book_slips/{book_slip_id}")
    Observable<Response<BratatroFamilyBookSlip>> getBookSlip(@Path("book_slip_id") String bookSlipId);

    /**
     * Each filter is optional: a null String drops it, so passing only a status lists every slip
     * in that state. The reply is a bare List, without meta or links.
     */
    @GET("/store/v3/me/book_slips")
    Observable<Response<List<BratatroFamilyBookSlip>>> getBookSlipByLibraryItemIdAndStatus(
            @Query("filter[lender_library_item_id]") String lenderId,
            @Query("filter[borrower_library_item_id]") String borrowerId,
            @Query("filter[loan_status]") String status);


    /**
     * Sends the same query names as getBookSlipByLibraryItemIdAndStatus,
     * filter[lender_library_item_id] included, but reads the list as audiobook slips.
     */
    @GET("/store/v3/me/book_slips")
    Observable<Response<List<BratatroFamilyAudioBookSlip>>> getBookSlipByMediaItemIdAndStatus(
            @Query("filter[lender_library_item_id]") String lenderId,
            @Query("filter[borrower_library_item_id]") String borrowerId,
            @Query("filter[loan_status]") String status);

    /**
     * The path names no slip id, so the only input that identifies the slip is the body.
     */
    @PATCH("/store/v3/me/book_slips")
    Observable<Response<BratatroFamilyBookSlip>> patchBookSlip(@Body BratatroFamilyBookSlip bookSlip);



    /**
     * Creates a slip from a bare body, at the same path that postAudioBookSlip uses.
     */
    @POST("/store/v3/me/book_slips")
    Observable<Response<BratatroFamilyBookSlip>> postBookSlip(@Body BratatroFamilyBookSlip postBookSlip);

    /**
     * The same PATCH path as patchBookSlip, with the audiobook slip type as both body and reply.
     */
    @PATCH("/store/v3/me/book_slips")
    Observable<Response<BratatroFamilyAudioBookSlip>> patchAudioBookSlip(@Body BratatroFamilyAudioBookSlip bookSlip);

    /**
     * The same POST path as postBookSlip; only the body and reply types differ.
     */
    @POST("/store/v3/me/book_slips")
    Observable<Response<BratatroFamilyAudioBookSlip>> postAudioBookSlip(@Body BratatroFamilyAudioBookSlip postBookSlip);

    /**
     * The bulk form sends the list in one POST and reads the reply as a bare List, not a
     * JSONAPIDocument.
     */
    @POST("/store/v3/me/book_slips/bulk")
    Observable<Response<List<BratatroFamilyBookSlip>>> postBookSlipBulk(@Body List<BratatroFamilyBookSlip> postBookSlipList);

    /**
     * A bulk PATCH with a bare list as both body and reply.
     */
    @PATCH("/store/v3/me/book_slips/bulk")
    Observable<Response<List<BratatroFamilyBookSlip>>> patchBookSlipBulk(@Body List<BratatroFamilyBookSlip> patchBookSlipList);

    /**
     * The audiobook bulk create goes to the same bulk path as postBookSlipBulk.
     */
    @POST("/store/v3/me/book_slips/bulk")
    Observable<Response<List<BratatroFamilyAudioBookSlip>>> postAudioBookSlipBulk(@Body List<BratatroFamilyAudioBookSlip> postBookSlipList);

    /**
     * The audiobook bulk update shares its path with patchBookSlipBulk.
     */
    @PATCH("/store/v3/me/book_slips/bulk")
    Observable<Response<List<BratatroFamilyAudioBookSlip>>> patchAudioBookSlipBulk(@Body List<BratatroFamilyAudioBookSlip> patchBookSlipList);




    //--Google Billing Purchase API--
    @GET("/store/v3/me/purchases")
    Observable<Response<JSONAPIDocument<BratatroGooglePurchase>>> getGooglePurchase(@Query("purchase_token") String token);

    /**
     * The purchase id travels in the path, and the body is a bare BratatroGooglePurchase.
     */
    @PATCH("/store/v3/me/purchases/{purchase_id}")
    Observable<Response<JSONAPIDocument<BratatroGooglePurchase>>> patchGooglePurchase(@Path("purchase_id") String purchaseId,
                                                                                     @Body BratatroGooglePurchase purchase);

    /**
     * Reads the member's point record wrapped in a JSONAPIDocument.
     */
    @GET("/store/v3/me/points/googlepoint")
    Observable<Response<JSONAPIDocument<BratatroGooglePoint>>> getGooglePoint();

    /**
     * The PATCH body must be a JSONAPIDocument, unlike patchGooglePurchase, which sends a bare
     * model.
     */
    @PATCH("/store/v3/me/points/googlepoint")
    Observable<Response<JSONAPIDocument<BratatroGooglePoint>>> patchGooglePoint(@Body JSONAPIDocument<BratatroGooglePoint> point);

    /**
     * Uses the v3.2 path. Because it starts with a slash, it replaces the base URL's path the same
     * way the v3 paths do.
     */
    @GET("/store/v3.2/me/relationships/badges")
    Observable<Response<JSONAPIDocument<List<BratatroBadge>>>> getOwnBadges();

    /**
     * API: GET /badges
     *
     * Get all badges.
     *
     * /store/v3.2/badges
     */

    @GET("/store/v3.2/badges")
    Observable<Response<JSONAPIDocument<List<BratatroBadge>>>> getBadgesById();

    /**
     * The parameter named timezone fills filter[registered_since], and languageCode fills
     * filter[source]. A null argument leaves its filter out, so passing two nulls sends the same
     * request as the no-argument getBadgesById.
     */
    @GET("/store/v3.2/badges")
    Observable<Response<JSONAPIDocument<List<BratatroBadge>>>> getBadgesById(@Query("filter[registered_since]") String timezone,
                                                                            @Query("filter[source]") String languageCode);


    /**
     * Paged score history for the peerage id in the path. offset comes before count in both the
     * arguments and the query.
     */
    @GET("/store/v3//peerages/{peerage_id}/score_histories")
    Observable<Response<JSONAPIDocument<List<BratatroPeerageHistory>>>> getPeerageHistories(@Path("peerage_id") String peerageId,
                                                                                           @Query("page[offset]") int offset,
                                                                                           @Query("page[count]") int count);

    /**
     * API: POST /me/tags/bulk
     *
     * 新增標籤
     *
     * /store/v3/me/tags/bulk
     */

    @POST("/store/v3/me/tags/bulk")
    Observable<Response<JSONAPIDocument<List<BratatroTag>>>> postTags(@Body List<BratatroTag> tags);

    /**
     * 新增單一標籤
     * /store/v3/me/tags
     * */
    @POST("/store/v3/me/tags")
    Observable<Response<BratatroTag>> postTag(@Body BratatroTag tag);

    /**
     * API: GET /me/tags
     *
     * 取得標籤
     *
     * /store/v3/me/tags
     */
    @GET("/store/v3/me/tags")
    Observable<Response<JSONAPIDocument<List<BratatroTag>>>> getTagsReturnObservable();

    /**
     * A Call that returns the tag list, with free-form query options. Retrofit throws if a map key
     * or value is null.
     */
    @GET("/store/v3/me/tags")
    Call<JSONAPIDocument<List<BratatroTag>>> getTags(@QueryMap Map<String, Object> options);

    /**
     * Lists the library items under one tag, wrapped in a JSONAPIDocument so meta and paging links
     * are kept.
     */
    @GET("/store/v3/me/tags/{tag_id}/relationships/library_items")
    Observable<Response<JSONAPIDocument<List<BratatroLibraryItem>>>> getLibraryItemsWithTagId(@Path("tag_id") String tagId);

    /**
     * 取得單一標籤
     * */
    @GET("/store/v3/me/tags/{tag_id}")
    Observable<Response<BratatroTag>> getTag(@Path("tag_id") String tagId);


    /**
     * 更新單一標籤
     * */
    @PATCH("/store/v3/me/tags/{tag_id}")
    Observable<Response<BratatroTag>> patchTag(@Path("tag_id") String tagId,
                                               @Body BratatroTag tag);

    /**
     * 刪除單一標籤
     * */
    @DELETE("/store/v3/me/tags/{tag_id}")
    Observable<Response<BratatroTag>> deleteTag(@Path("tag_id") String tagId);

    /**
     * API: POST /me/tags/{tag_id}/relationships/library_items
     *
     * 將圖書放進標籤中
     *
     * /store/v3/me/tags/{tag_id}/relationships/library_items
     */

    @POST("/store/v3/me/tags/{tag_id}/relationships/library_items")
    Observable<Response<BratatroTag>> postTagToLibraryItem(@Path("tag_id") String markerId,
                                                          @Body List<BratatroLibraryItem> libraryItemList);

    /**
     * API: POST /me/tags/bulk/relationships/library_items
     *
     * 將圖書放進標籤中
     *
     * /store/v3/me/tags/bulk/relationships/library_items
     */
    @POST("/store/v3/me/tags/bulk/relationships/library_items")
    Observable<Response<BratatroTag>> postLibraryItemsToTags(@Body JSONAPIDocument<List<BratatroLibraryItem>> libraryItems);


    /**
     * Same path as postTagToLibraryItem, but with PATCH and the list of library items as the body.
     */
    @PATCH("/store/v3/me/tags/{tag_id}/relationships/library_items")
    Observable<Response<BratatroTag>> patchTagToLibraryItem(@Path("tag_id") String tagId,
                                                           @Body List<BratatroLibraryItem> libraryItemList);


    /*
     * API: DELETE /me/tags/{tag_id}/relationships/library_items
     *
     * 刪除標籤底下的圖書
     *
     * /store/v3/me/tags/{tag_id}/relationships/library_items
     */

    @HTTP(method = "DELETE", path = "/store/v3/me/tags/{tag_id}/relationships/library_items", hasBody = true)
    Observable<Response<BratatroTag>> deleteLibraryItemsInTag(@Path("tag_id") String tagId,
                                                            @Body List<BratatroLibraryItem> libraryItemList);



    /**
     * Get notifications.
     */
    @GET("/store/v3/me/notifications")
    Observable<Response<JSONAPIDocument<List<BratatroNotification>>>> getNotification(@QueryMap Map<String, Object> options);


    /**
     * Patch notifications in bulk.
     */
    @PATCH("/store/v3/me/notifications/bulk")
    Observable<Response<JSONAPIDocument<List<BratatroNotification>>>> patchNotification(@Body List<BratatroNotification> patchNotification);

    /**
     * /store/v3/me/playbacks_activity
     * 取得會員有聲書活動
     * */
    @GET("/store/v3/me/playbacks_activity")
    Observable<Response<JSONAPIDocument<BratatroPlaybacksActivity>>> getPlaybacksActivity();

    /**
     * /store/v3/me/playbacks_activity
     * 取得會員有聲書活動
     * */
    @GET("/store/v3/me/playbacks_activity")
    Observable<Response<JSONAPIDocument<BratatroPlaybacksActivity>>> getPlaybacksActivity(
            @Query("filter[finished_playbacks.privacy]") String privacy);

    /**
     * /store/v3/me/playbacks_analytics
     * 取得會員累計聽書時間統計
     * */
    @GET("/store/v3/me/playbacks_analytics")
    Observable<Response<JSONAPIDocument<List<BratatroReadingTimeRecord>>>> getPlaybacksAnalyticsByYear(@Query("filter[year]") int year);

    /**
     * Year and month are primitive ints, so both are sent on every call.
     */
    @GET("/store/v3/me/playbacks_analytics")
    Observable<Response<JSONAPIDocument<List<BratatroReadingTimeRecord>>>> getPlaybacksAnalyticsByMonth(
            @Query("filter[year]") int year,
            @Query("filter[month]") int month);

    /**
     * The range goes under page[from] and page[to], like getAnalyticsByInterval, but against the
     * playbacks analytics path.
     */
    @GET("/store/v3/me/playbacks_analytics")
    Observable<Response<JSONAPIDocument<List<BratatroReadingTimeRecord>>>> getPlaybacksAnalyticsByInterval(
            @Query("page[from]") String from,
            @Query("page[to]") String to);

    /**
     * /store/v3/me/playbacks
     *
     * 取得進行中的猜我聽撥放藍 資訊
     *
     * */
    @GET("/store/v3/me/playbacks")
    Observable<Response<JSONAPIDocument<List<BratatroPlayback>>>> getPlaybacksByStatus(
            @Query("filter[status]") String status,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset,
            @Query("sort") String sort);

    /**
     * Adds filter[privacy] to the playback status query. A null privacy sends the four-argument
     * request.
     */
    @GET("/store/v3/me/playbacks")
    Observable<Response<JSONAPIDocument<List<BratatroPlayback>>>> getPlaybacksByStatus(
            @Query("filter[status]") String status,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset,
            @Query("sort") String sort,
            @Query("filter[privacy]") String privacy);

    /**
     * /store/v3/me/playbacks/{playback_id}
     *
     * 取得會員猜我聽撥放藍 資訊
     *
     * */
    @GET("/store/v3/me/playbacks/{playback_id}")
    Observable<Response<BratatroPlayback>> getPlayback(@Path("playback_id") String playbackId);

    /**
     * /store/v3/me/playbacks
     *
     * 建立會員猜我聽撥放藍 資訊
     *
     * */
    @POST("/store/v3/me/playbacks")
    Observable<Response<BratatroPlayback>> postPlayback(@Body BratatroPlayback playback);

    /**
     * /store/v3/me/playbacks/{playback_id}
     *
     * 更新會員猜我聽撥放藍 資訊
     *
     * */
    @PATCH("/store/v3/me/playbacks/{playback_id}")
    Observable<Response<BratatroPlayback>> patchPlayback(@Path("playback_id") String playbackId, @Body BratatroPlayback playback);

    /**
     * /store/v3/me/playbacks/bulk
     *
     * 更新會員猜我聽撥放藍 資訊
     *
     * */
    @PATCH("/store/v3/me/playbacks/bulk")
    Observable<Response<BratatroPlayback>> patchPlaybackBulk(@Body List<BratatroPlayback> playback);

    /**
     * /store/v3/me/playbacks/{playback_id}/playbacklogs
     *
     * 新增播放記錄
     *
     * */
    @POST("/store/v3/me/playbacks/{playback_id}/playbacklogs")
    Observable<Response<BratatroPlaybackLog>> postPlaybackLog(@Path("playback_id") String playbackId, @Body BratatroPlaybackLog playbackLog);

    /**
     * The parameter named filterHas fills filter[status], and the year is a String sent as given
     * under filter[year]. The query names match getFinishedReadingsForYear, but the path is
     * /me/playbacks.
     */
    @GET("/store/v3/me/playbacks")
    Observable<Response<JSONAPIDocument<List<BratatroPlayback>>>> getFinishedPlaybacksForYear(
            @Query("filter[status]") String filterHas,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset,
            @Query("filter[year]") String year,
            @Query("filter[privacy]") String privacy);

    /**
     * /store/v3/me/playback_records
     * 取得上次有聽指定天數內的有聲書範本
     * */
    @GET("/store/v3/me/playback_records")
    Observable<Response<JSONAPIDocument<List<BratatroPlaybackRecord>>>> getLastDaysOpenAudiobookRecords(
            @Query("filter[last_days]") int lastDays,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset,
            @Query("filter[privacy]") String privacy);

    /**
     * /store/v3/me/playback_records
     * 取得指定時間區間內開聽過的有聲書清單
     * */
    @GET("/store/v3/me/playback_records")
    Observable<Response<JSONAPIDocument<List<BratatroPlaybackRecord>>>> getPeriodOpenAudiobookRecords(
            @Query("filter[start_date]") String startDate,
            @Query("filter[end_date]") String endDate,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset,
            @Query("filter[privacy]") String privacy);

    /**
     * /store/v3/me/reading_records
     * 取得上次有看指定天數內的書籍範本
     * */
    @GET("/store/v3/me/reading_records")
    Observable<Response<JSONAPIDocument<List<BratatroReadingRecord>>>> getLastDaysOpenBookRecords(
            @Query("filter[last_days]") int lastDays,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset,
            @Query("filter[privacy]") String privacy);

    /**
     * /store/v3/me/reading_records
     * 取得指定時間區間內開看過的書清單
     * */
    @GET("/store/v3/me/reading_records")
    Observable<Response<JSONAPIDocument<List<BratatroReadingRecord>>>> getPeriodOpenBookRecords(
            @Query("filter[start_date]") String startDate,
            @Query("filter[end_date]") String endDate,
            @Query("page[count]") int count,
            @Query("page[offset]") int offset,
            @Query("filter[privacy]") String privacy);


    /**
     * /store/v3/me/installments
     * 取得訂閱場閱覽記錄
     * */
    @GET("/store/v3/me/installments")
    Call<JSONAPIDocument<List<BratatroInstallment>>> getInstallments_(@QueryMap Map<String, Object> options);


    // Media Items
    @GET("/store/v3/me/media_items")
    Call<JSONAPIDocument<List<BratatroMediaItem>>> getMediaItems_(@QueryMap Map<String, Object> options);

}
