/*
 * Configures a BratatroService subclass for the JSON:API backend. The constructor runs init once,
 * which builds the shared ResourceConverter that maps registered model classes to and from
 * JSON:API documents. It also builds a separate Gson with custom deserializers for the Moo*
 * models. getApi does not cache: each call builds a new Retrofit and client, passing the inherited
 * m_token and two flags to the inherited initOkhttpClient. A token changed after construction is
 * therefore passed on by the next getApi call.
 */
package com.bratatro.mooservice.repository.network;

import android.content.Context;

import com.github.jasminb.jsonapi.DeserializationFeature;
import com.github.jasminb.jsonapi.ResourceConverter;
import com.github.jasminb.jsonapi.SerializationFeature;
import com.github.jasminb.jsonapi.retrofit.JSONAPIConverterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooBookmarkList;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooHighlightList;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.MooResponse;
import com.bratatro.mooservice.model.v3.BratatroActivity;
import com.bratatro.mooservice.model.v3.BratatroGoalRecord;
import com.bratatro.mooservice.model.v3.BratatroAudiobookCollect;
import com.bratatro.mooservice.model.v3.BratatroAudiobookComment;
import com.bratatro.mooservice.model.v3.BratatroAudiobookLike;
import com.bratatro.mooservice.model.v3.BratatroAudiobookPin;
import com.bratatro.mooservice.model.v3.BratatroBadge;
import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroBookmark;
import com.bratatro.mooservice.model.v3.BratatroBundle;
import com.bratatro.mooservice.model.v3.BratatroCategory;
import com.bratatro.mooservice.model.v3.BratatroChallenge;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroComment;
import com.bratatro.mooservice.model.v3.BratatroContributor;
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
import com.bratatro.mooservice.model.v3.BratatroPeerage;
import com.bratatro.mooservice.model.v3.BratatroPeerageHistory;
import com.bratatro.mooservice.model.v3.BratatroPlaybackLog;
import com.bratatro.mooservice.model.v3.BratatroPlaybackRecord;
import com.bratatro.mooservice.model.v3.BratatroPlaybacksActivity;
import com.bratatro.mooservice.model.v3.BratatroPublisher;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroReadingLog;
import com.bratatro.mooservice.model.v3.BratatroReadingRecord;
import com.bratatro.mooservice.model.v3.BratatroReadingTimeRecord;
import com.bratatro.mooservice.model.v3.BratatroScribble;
import com.bratatro.mooservice.model.v3.BratatroSpecialOffer;
import com.bratatro.mooservice.model.v3.BratatroSubscription;
import com.bratatro.mooservice.model.v3.BratatroTag;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedType;
import com.bratatro.mooservice.repository.network.json.deserializer.MooBookmarkDeserializer;
import com.bratatro.mooservice.repository.network.json.deserializer.MooBookmarksDeserializer;
import com.bratatro.mooservice.repository.network.json.deserializer.MooHighlightDeserializer;
import com.bratatro.mooservice.repository.network.json.deserializer.MooHighlightsDeserializer;
import com.bratatro.mooservice.repository.network.json.deserializer.MooReadingDeserializer;
import com.bratatro.mooservice.repository.network.json.deserializer.MooResponseDeserializer;
import com.bratatro.mooservice.repository.network.service.BratatroService;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class MooService3 extends BratatroService {

    /**
     * Shared by every Retrofit instance getApi creates; it is configured once in init and not
     * replaced afterwards.
     */
    private ResourceConverter m_converter;
    /**
     * Not wired into any Retrofit built here; callers reach it only through getGson to parse the
     * Moo* types themselves.
     */
    private Gson m_gson;

    public MooService3(Context context, BratatroService.TokenResetListener tokenResetListener) {
        // The superclass constructor receives null for the listener. The inherited field is then
        // set directly, so it holds the given listener by the time init and any getApi call run.
        super(context, null);
        this.tokenResetListener = tokenResetListener;

        // Runs here so m_converter and m_gson are set before any getApi or getGson call.
        init();
    }

    /**
     * Builds both serializers. The Jackson mapper handed to ResourceConverter sets how attributes
     * are read and written, while the listed classes decide which JSON:API resource types the
     * converter knows.
     */
    private void init() {

        // Only registered classes can be read or written as JSON:API resources. Primary data of a
        // type missing here fails to parse.
        // Read unknown enum values as null instead of failing deserialization
        // Null attributes are left out, as with the converter's own mapper.
        m_converter = new ResourceConverter(new com.fasterxml.jackson.databind.ObjectMapper()
                .setSerializationInclusion(com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL)
                // Values read through setters alone (a book's count) are written empty, so a slip whose item names its book is sent.
                .disable(com.fasterxml.jackson.databind.SerializationFeature.FAIL_ON_EMPTY_BEANS)
                .enable(com.fasterxml.jackson.databind.DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL),

                BratatroLibraryItem.class,
                BratatroReading.class,
                BratatroBook.class,
                BratatroCategory.class,
                BratatroContributor.class,
                BratatroPublisher.class,
                BratatroTag.class,
                BratatroHighlight.class,
                BratatroBookmark.class,
                BratatroCategory.class,
                BratatroPublisher.class,
                BratatroContributor.class,
                BratatroDoc.class,
                BratatroDocBookmark.class,
                BratatroDocHighlight.class,
                BratatroReadingLog.class,
                BratatroMe.class,
                BratatroUnlimitedType.class,
                BratatroFavorItem.class,
                BratatroSubscription.class,
                BratatroMediaItem.class,
                BratatroAudiobookPin.class,
                BratatroPlaybackLog.class,
                BratatroInstallment.class,
                BratatroNotification.class,
                BratatroComment.class,
                BratatroBundle.class,

                BratatroActivity.class,
                BratatroDashboard.class,
                BratatroReadingTimeRecord.class,
                BratatroBadge.class,
                BratatroExportHighlightInfo.class,
                BratatroPeerage.class,
                BratatroPeerageHistory.class,
                BratatroPageRow.class,
                BratatroFamily.class,
                BratatroFamilyBookSlip.class,
                BratatroFamilyAudioBookSlip.class,
                BratatroFamilyMember.class,
                BratatroMarathon.class,
                BratatroChallenge.class,
                BratatroLike.class,
                BratatroCollect.class,
                BratatroPlaybacksActivity.class,
                BratatroDevice.class,
                BratatroGooglePoint.class,
                BratatroGooglePurchase.class,
                BratatroScribble.class,
                BratatroReadingRecord.class,
                BratatroPlaybackRecord.class,
                BratatroAudiobookLike.class,
                BratatroAudiobookCollect.class,
                BratatroAudiobookComment.class,
                BratatroParticipation.class,
                BratatroFeedback.class,
                BratatroBlacklistItem.class,
                BratatroFavorMediaItem.class,
                BratatroHighlightShare.class,
                BratatroSpecialOffer.class,
                BratatroGoalRecord.class);

        // Included resources of a type not registered above are skipped rather than failing the
        // whole response.
        m_converter.enableDeserializationOption(com.github.jasminb.jsonapi.DeserializationFeature.ALLOW_UNKNOWN_INCLUSIONS);
        // Links are left out of serialized payloads; meta is sent (a saved web page's address, the
        // tag ids that library items join).
        m_converter.disableSerializationOption(SerializationFeature.INCLUDE_LINKS);
        m_converter.enableSerializationOption(SerializationFeature.INCLUDE_META);
        // Related objects are written with their attributes, not only as type-and-id references.
        m_converter.enableSerializationOption(SerializationFeature.INCLUDE_RELATIONSHIP_ATTRIBUTES);


        GsonBuilder builder = new GsonBuilder();

        // Each adapter applies only to its exact registered class. A subclass of MooReading, for
        // example, would fall back to Gson's default reflection.
        builder.registerTypeAdapter(MooReading.class, new MooReadingDeserializer());
        builder.registerTypeAdapter(MooHighlight.class, new MooHighlightDeserializer());
        builder.registerTypeAdapter(MooBookmark.class, new MooBookmarkDeserializer());

        // List wrapper types need their own entries; registering the item deserializer does not
        // cover them.
        builder.registerTypeAdapter(MooHighlightList.class, new MooHighlightsDeserializer());
        builder.registerTypeAdapter(MooBookmarkList.class, new MooBookmarksDeserializer());

        builder.registerTypeAdapter(MooResponse.class, new MooResponseDeserializer());

        // The created Gson is immutable; adapters registered on the builder later would not reach
        // it.
        m_gson = builder.create();


    }

    /**
     * Returns the same instance each time; it is built once in init.
     */
    public Gson getGson() {
        return m_gson;
    }



    public MooApi3 getApi() {
        return getApi(false, false);
    }

    /**
     * Its argument goes into the isRetry position of the two-flag overload, and isAdd is always
     * false on this path. For example, getApi(true) calls getApi(false, true).
     */
    public MooApi3 getApi(boolean isAdd) {
        return getApi(false, isAdd);
    }

    /**
     * Every call returns a new MooApi3 backed by a new Retrofit instance and client, with m_token
     * read at that moment.
     */
    public MooApi3 getApi(boolean isAdd, boolean isRetry) {

        return new Retrofit.Builder()
                .baseUrl("https://api.bratatro.com")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new JSONAPIConverterFactory(m_converter))
                .client(initOkhttpClient(m_token, isAdd,isRetry))
                .build()
                .create(MooApi3.class);

    }


    /**
     * Returns an unexecuted Call from a fresh API with both flags false. The caller must execute
     * or enqueue it and close the body it gets.
     */
    public Call<ResponseBody> getLicenseBooks() throws IOException {
        return getApi().getLicenseBooks();
    }



}
