/*
 * Runs one step of annotation and reading sync, chosen by a fixed mode. Upload modes (0, 6, 9, 10,
 * 11, 14 to 17, 19 and the fallback) take a local record and start the matching API call. They
 * return an Observable that zips the record's id with the call result and leave the pairing to a
 * helper zipper. Response modes (1 to 5, 7, 8, 12, 13, 18) take a retrofit Response, write the
 * outcome into AnnotationRepository and return IntHolder(index) on every path. Once the cast has
 * succeeded they log errors instead of throwing.
 */
package app.sync;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.model.MooBookmark;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.MooResponse;
import com.bratatro.mooservice.model.MooScribble;
import com.bratatro.mooservice.model.MooWriting;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroBookmark;
import com.bratatro.mooservice.model.v3.BratatroDocBookmark;
import com.bratatro.mooservice.model.v3.BratatroDocHighlight;
import com.bratatro.mooservice.model.v3.BratatroHighlight;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroScribble;

import app.data.ReadingDataStore;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

import logging.Logger2;

import retrofit2.Response;

/**
 * 依 mode 分流的遠端同步 Function。
 *
 * 一部分 mode 把本地資料(閱讀紀錄、書籤、畫記、播放紀錄)送往 API,並與 id zip;
 * 另一部分 mode 處理 API 回應,更新或刪除本地資料,最後回傳 IntHolder(index)。
 */
public final class RemoteSyncFunction implements Function {

    /**
     * Picks the branch in apply. Values of 20 and above, and negative values, take the
     * doc-bookmark fallback.
     */
    public final int mode;
    public final AnnotationRepository owner;
    /**
     * apply never reads it beyond copying it into each IntHolder and each zip helper.
     */
    public final int index;

    public RemoteSyncFunction(AnnotationRepository owner, int index, int mode) {
        this.owner = owner;
        this.index = index;
        this.mode = mode;
    }

    @Override
    public Object apply(Object response) {
        switch (mode) {
            // The zip key uses the id field, while the request path uses id(), both from the same
            // reading. Observable.just supplies a single id, so zip emits at most once, paired
            // with the first patch result.
            case 0: {
                BratatroReading bratatroReading = (BratatroReading) response;
                Observable readingId = Observable.just(bratatroReading.id);
                AnnotationRepository repository = owner;
                return Observable.zip(readingId, repository.service.getApi().patchReading(bratatroReading.id(), bratatroReading), new ActionFlagUpdater(repository, index, 0));
            }
            case 1: {
                // On success the body is converted with the book and reading resource ids and
                // stored under the converted highlight's own id. A null body or a null resource
                // throws inside the try and is only logged.
                Response<BratatroHighlight> highlightResponse = (Response<BratatroHighlight>) response;
                highlightResponse.code();
                Logger2.debug();
                try {
                    if (highlightResponse.isSuccessful()) {
                        BratatroHighlight bratatroHighlight = highlightResponse.body();
                        MooHighlight highlight = MooHighlight.convertFrom(((BaseResource)bratatroHighlight.getBook()).id, ((BaseResource)bratatroHighlight.getReading()).id, bratatroHighlight);
                        owner.updateHighlight(highlight.id, highlight);
                        return new IntHolder(index);
                    }
                    highlightResponse.code();
                    Logger2.error();
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.error();
                }
                // Reached after a non-2xx code or a caught exception, so the caller gets the same
                // IntHolder as on success.
                return new IntHolder(index);
            }
            case 2: {
                // The description field of the server's response is used as the key of the local
                // highlight to delete. Nothing is deleted on a non-2xx code.
                Response<MooResponse> deleteResponse = (Response<MooResponse>) response;
                deleteResponse.code();
                Logger2.debug();
                try {
                    if (deleteResponse.isSuccessful()) {
                        MooResponse body = deleteResponse.body();
                        owner.deleteHighlight(body.description);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.error();
                }
                return new IntHolder(index);
            }
            case 3: {
                // Unlike mode 1, the local highlight is updated under the converted record's oldId
                // rather than its id.
                Response<BratatroHighlight> highlightResponse = (Response<BratatroHighlight>) response;
                highlightResponse.code();
                Logger2.debug();
                try {
                    if (highlightResponse.isSuccessful()) {
                        BratatroHighlight body = highlightResponse.body();
                        MooHighlight mooHighlight = BratatroHighlight.toMooHighlight(body);
                        owner.updateHighlight(mooHighlight.oldId, mooHighlight);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.error();
                }
                return new IntHolder(index);
            }
            case 4: {
                // Behaves exactly as mode 2: the response description names the local highlight to
                // delete.
                Response<MooResponse> deleteResponse = (Response<MooResponse>) response;
                deleteResponse.code();
                Logger2.debug();
                try {
                    if (deleteResponse.isSuccessful()) {
                        MooResponse body = deleteResponse.body();
                        owner.deleteHighlight(body.description);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.error();
                }
                return new IntHolder(index);
            }
            case 5: {
                // Modes 5 and 8 delete a local bookmark keyed by the response description. Unlike
                // modes 2 and 4, they skip the debug log.
                Response<MooResponse> deleteResponse = (Response<MooResponse>) response;
                try {
                    if (deleteResponse.isSuccessful()) {
                        MooResponse body = deleteResponse.body();
                        owner.deleteBookmark(body.description);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.error();
                }
                return new IntHolder(index);
            }
            case 6: {
                MooBookmark mooBookmark = (MooBookmark) response;
                BratatroBookmark bratatroBookmark = new BratatroBookmark();
                // If any setter throws, for example inside Color.fromString, the trace is printed
                // and the patch is still sent with whichever fields were already set.
                try {
                    bratatroBookmark.setId(mooBookmark.id);
                    bratatroBookmark.setNote(mooBookmark.note);
                    bratatroBookmark.setColor(Color.fromString(mooBookmark.color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Observable bookmarkId = Observable.just(mooBookmark.id);
                AnnotationRepository repository = owner;
                // BookmarkRemoveMapper mode 0 receives the local bookmark id and the patch result.
                // Here the id sent and the zip key are identical, unlike in the doc fallback.
                return Observable.zip(bookmarkId, repository.service.getApi().patchBookmark(mooBookmark.id, bratatroBookmark), new BookmarkRemoveMapper(repository, mooBookmark, index, 0));
            }
            case 7: {
                Response<BratatroDocHighlight> highlightResponse = (Response<BratatroDocHighlight>) response;
                highlightResponse.code();
                Logger2.debug();
                try {
                    // Doc highlights count only 200 or 201 as success, so a 204 goes to the error
                    // log.
                    if (highlightResponse.code() == 200 || highlightResponse.code() == 201) {
                        BratatroDocHighlight docHighlight = highlightResponse.body();
                        // Both ids passed to convertFrom are "doc" plus the document id, read once
                        // as a field and once through id(). A document "7" yields "doc7" for each.
                        MooHighlight highlight = MooHighlight.convertFrom("doc" + ((BaseResource)docHighlight.getDocument()).id, "doc" + docHighlight.getDocument().id(), docHighlight);
                        owner.updateHighlight(highlight.id, highlight);
                        return new IntHolder(index);
                    }
                    highlightResponse.code();
                    Logger2.error();
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.error();
                }
                return new IntHolder(index);
            }
            case 8: {
                Response<MooResponse> deleteResponse = (Response<MooResponse>) response;
                try {
                    if (deleteResponse.isSuccessful()) {
                        MooResponse body = deleteResponse.body();
                        owner.deleteBookmark(body.description);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.error();
                }
                return new IntHolder(index);
            }
            case 9: {
                MooPainting mooPainting = (MooPainting) response;
                // The SVG is saved through the data store before the scribble body is built. The
                // returned File goes to PaintingUploadFunction together with the painting.
                ReadingDataStore readingDataStore = owner.database.tableO;
                MooApplication mooApplication = owner.application;
                File svgFile = readingDataStore.saveSvgFile(mooApplication, mooPainting);
                BratatroScribble bratatroScribble = MooPainting.toBratatroScribble(mooPainting, mooApplication);
                Observable paintingId = Observable.just(mooPainting.id);
                AnnotationRepository repository = owner;
                // The scribble is posted under the painting's reading id, while the zip key is the
                // painting's own id.
                return Observable.zip(paintingId, repository.service.getApi().postScribble(mooPainting.reading.id, bratatroScribble), new PaintingUploadFunction(repository, svgFile, mooPainting, index));
            }
            case 10: {
                MooWriting mooWriting = (MooWriting) response;
                Observable writingId = Observable.just(mooWriting.id);
                AnnotationRepository repository = owner;
                // The MooWriting is cast to MooScribble for ReadingUploadFunction mode 1, so a
                // writing that is not a MooScribble throws ClassCastException here.
                return Observable.zip(writingId, repository.service.getApi().deleteScribble(mooWriting.id), new ReadingUploadFunction(repository, (MooScribble) mooWriting, index, 1));
            }
            case 11: {
                MooPainting mooPainting = (MooPainting) response;
                ReadingDataStore readingDataStore = owner.database.tableO;
                MooApplication mooApplication = owner.application;
                File svgFile = readingDataStore.saveSvgFile(mooApplication, mooPainting);
                BratatroScribble bratatroScribble = MooPainting.toBratatroScribble(mooPainting, mooApplication);
                Observable paintingId = Observable.just(mooPainting.id);
                AnnotationRepository repository = owner;
                // Same preparation as mode 9, but it patches the existing scribble by painting id.
                // The PaintingUploadFunction overload here takes the painting before the file,
                // plus a mode of 0.
                return Observable.zip(paintingId, repository.service.getApi().patchScribble(mooPainting.id, bratatroScribble), new PaintingUploadFunction(repository, mooPainting, svgFile, index, 0));
            }
            case 12: {
                Response<BratatroDocBookmark> bookmarkResponse = (Response<BratatroDocBookmark>) response;
                try {
                    // Modes 12 and 18 differ only in body type, doc bookmark versus book bookmark.
                    // Both convert the body and store it under oldId on 200 or 201, and log any
                    // other code.
                    if (bookmarkResponse.code() == 200 || bookmarkResponse.code() == 201) {
                        MooBookmark bookmark = MooBookmark.convertFrom(bookmarkResponse.body());
                        owner.updateBookmark(bookmark.oldId, bookmark);
                        return new IntHolder(index);
                    }
                    bookmarkResponse.code();
                    Logger2.error();
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.error();
                }
                return new IntHolder(index);
            }
            case 13: {
                Response<BratatroDocHighlight> highlightResponse = (Response<BratatroDocHighlight>) response;
                highlightResponse.code();
                Logger2.debug();
                try {
                    if (highlightResponse.code() == 200 || highlightResponse.code() == 201) {
                        BratatroDocHighlight docHighlight = highlightResponse.body();
                        // Unlike mode 7, a code other than 200 or 201 is skipped without an error
                        // log, and the highlight is stored under oldId.
                        MooHighlight highlight = BratatroDocHighlight.toMooHighlight(docHighlight);
                        owner.updateHighlight(highlight.oldId, highlight);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.error();
                }
                return new IntHolder(index);
            }
            case 14: {
                BratatroReading bratatroReading = (BratatroReading) response;
                Observable readingId = Observable.just(bratatroReading.id());
                AnnotationRepository repository = owner;
                // Posts the review keyed by the reading id, and ActionFlagUpdater mode 2 then
                // combines the result with that id for this index.
                return Observable.zip(readingId, repository.service.getApi().postReview(bratatroReading.id(), bratatroReading.review()), new ActionFlagUpdater(repository, index, 2));
            }
            case 15: {
                BratatroReading bratatroReading = (BratatroReading) response;
                Observable readingId = Observable.just(bratatroReading.id);
                AnnotationRepository repository = owner;
                // The patch targets the review's own id, while the zip key stays the reading's id
                // field, so the zipper receives the reading id, not the review id.
                return Observable.zip(readingId, repository.service.getApi().patchReview(bratatroReading.review().id(), bratatroReading.review()), new ActionFlagUpdater(repository, index, 1));
            }
            case 16: {
                BratatroPlayback bratatroPlayback = (BratatroPlayback) response;
                Observable playbackId = Observable.just(bratatroPlayback.id);
                AnnotationRepository repository = owner;
                // Playback patches use ActionFlagUpdater mode 4, while modes 0, 1 and 2 serve the
                // reading patch, review patch and review post.
                return Observable.zip(playbackId, repository.service.getApi().patchPlayback(bratatroPlayback.id(), bratatroPlayback), new ActionFlagUpdater(repository, index, 4));
            }
            case 17: {
                List list = (List) response;
                // An empty list skips the network and returns an Observable that emits
                // IntHolder(index) once. Callers still get an Observable, as in the other upload
                // modes.
                if (list.size() == 0) {
                    return Observable.just(new IntHolder(index));
                }
                Observable readings = Observable.just(list);
                AnnotationRepository repository = owner;
                // The whole list is both the zip key and the bulk request body, so
                // ReadingUploadFunction mode 2 gets every reading that was sent in one call.
                return Observable.zip(readings, repository.service.getApi().patchReadingBulk(list), new ReadingUploadFunction(repository, list, index, 2));
            }
            case 18: {
                Response<BratatroBookmark> bookmarkResponse = (Response<BratatroBookmark>) response;
                try {
                    if (bookmarkResponse.code() == 200 || bookmarkResponse.code() == 201) {
                        MooBookmark bookmark = MooBookmark.convertFrom(bookmarkResponse.body());
                        owner.updateBookmark(bookmark.oldId, bookmark);
                        return new IntHolder(index);
                    }
                    bookmarkResponse.code();
                    Logger2.error();
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.error();
                }
                return new IntHolder(index);
            }
            case 19: {
                MooPainting mooPainting = (MooPainting) response;
                Observable paintingId = Observable.just(mooPainting.id);
                AnnotationRepository repository = owner;
                // Deletes the scribble by the painting id and hands the painting to
                // ReadingUploadFunction mode 0, the counterpart of mode 10 for writings.
                return Observable.zip(paintingId, repository.service.getApi().deleteScribble(mooPainting.id), new ReadingUploadFunction(repository, mooPainting, index, 0));
            }
            default: {
                MooBookmark mooBookmark = (MooBookmark) response;
                BratatroDocBookmark bratatroDocBookmark = new BratatroDocBookmark();
                try {
                    // The request id and the body id drop every "doc" occurrence, so "doc42"
                    // becomes "42". The zip key below keeps "doc42" for the local side.
                    bratatroDocBookmark.setId(mooBookmark.id.replace("doc", ""));
                    bratatroDocBookmark.setNote(mooBookmark.note);
                    bratatroDocBookmark.setColor(mooBookmark.color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Observable bookmarkId = Observable.just(mooBookmark.id);
                AnnotationRepository repository = owner;
                // BookmarkRemoveMapper mode 1 handles doc bookmarks here, mirroring mode 0, which
                // mode 6 uses for book bookmarks.
                return Observable.zip(bookmarkId, repository.service.getApi().patchDocBookmark(mooBookmark.id.replace("doc", ""), bratatroDocBookmark), new BookmarkRemoveMapper(repository, mooBookmark, index, 1));
            }
        }
    }
}
