/*
 * Maps a Retrofit Response from a tag request into a Resource, with the mode fixed when the mapper
 * is built. Mode 0 caches the returned tag list and turns it into sorted TagVO items. Mode 1
 * stores one newly created tag. Any other mode stores a list of tags in one database transaction
 * and returns their ids. All three paths handle failure the same way: an unsuccessful response has
 * its error body, if present, passed to the repository's parseDetail and becomes an error
 * Resource, while a successful response with no data throws.
 */
package app.library;

import android.database.SQLException;

import logging.Logger2;
import resource.Resource;
import app.data.UserDataDao;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooservice.model.MooTag;
import com.bratatro.mooservice.model.v3.BratatroTag;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import retrofit2.Response;

public final class TagResponseMapper implements Function {
    public final LibraryTagRepository repository;
    /**
     * Selects the branch in apply: 0 loads, 1 adds, and every other value, negatives included,
     * collects.
     */
    public final int tag;

    public TagResponseMapper(LibraryTagRepository repository, int tag) {
        this.tag = tag;
        this.repository = repository;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        switch (this.tag) {
            case 0: {
                return this.repoLoadTags((Response) value);
            }
            case 1: {
                return this.repoAddTag((Response) value);
            }
            default: {
                return this.repoCollectTags((Response) value);
            }
        }
    }


    /**
     * Saves the full list through the repository database before building view items, so the cache
     * is written even when the result is later dropped; an empty list yields an empty success.
     */
    private Resource repoLoadTags(Response response) throws Exception {
        LibraryTagRepository repository = this.repository;
        boolean isSuccessful = response.isSuccessful();
        if (!isSuccessful) {
            if (response.errorBody() != null) {
                repository.parseDetail(response.errorBody().string());
                Logger2.logInfo();
            }
            // The error Resource carries no data, only a message looked up in the repository's
            // context; the parsed detail is not put into it.
            return Resource.error(null, repository.context.getString(2131821251));
        } else {
            Logger2.logDebug();
            if (response.body() == null) {
                throw new Exception("data is null");
            } else {
                JSONAPIDocument responseJSON = (JSONAPIDocument)response.body();
                // The JSON:API document's primary data is read as a list; a document without data
                // gives null and is treated like a missing body.
                List<BratatroTag> tags = (List<BratatroTag>)responseJSON.get();
                if (tags == null) {
                    throw new Exception("data is null");
                } else {
                    repository.database.saveTags(tags);
                    ArrayList tagItems = new ArrayList();
                    Iterator tagIterator = tags.iterator();
                    while (tagIterator.hasNext()) {
                        BratatroTag tag = (BratatroTag) tagIterator.next();
                        TagVO tagItem = new TagVO();
                        tagItem.tagId = tag.id();
                        tagItem.tagName = tag.name();
                        tagItem.count = tag.count();
                        tagItems.add(tagItem);
                    }

                    // SortComparator with mode 0 orders the items in place before they are
                    // wrapped; the order itself is defined by that class.
                    Collections.sort(tagItems, new SortComparator(0));
                    return Resource.success(tagItems);
                }
            }
        }
    }

    /**
     * Expects the body to be a single tag rather than a JSON:API document; the converted tag is
     * inserted through tagLinks and the success carries only true, not the tag.
     */
    private Resource repoAddTag(Response response) throws Exception {
        LibraryTagRepository repository = this.repository;
        boolean isSuccessful = response.isSuccessful();
        if (!isSuccessful) {
            if (response.errorBody() != null) {
                repository.parseDetail(response.errorBody().string());
                Logger2.logInfo();
            }
            return Resource.error(null, repository.context.getString(2131821251));
        } else {
            Logger2.logDebug();
            BratatroTag responseJSON = (BratatroTag)response.body();
            if (responseJSON == null) {
                throw new Exception("data is null");
            } else {
                MooTag addedTag = MooTag.convertFrom(responseJSON);
                repository.database.tagLinks.insertTag(addedTag);
                return Resource.success(true);
            }
        }
    }

    /**
     * Unlike the load path, each tag is written through tagLinks as a converted MooTag, and only
     * the ids are returned, in response order.
     */
    private Resource repoCollectTags(Response response) throws Exception {
        boolean isSuccessful = response.isSuccessful();
        LibraryTagRepository repository = this.repository;
        if (!isSuccessful) {
            if (response.errorBody() != null) {
                repository.parseDetail(response.errorBody().string());
                Logger2.logInfo();
            }
            return Resource.error(null, repository.context.getString(2131821251));
        } else {
            Logger2.logDebug();
            if (response.body() == null) {
                throw new Exception("data is null");
            } else {
                JSONAPIDocument responseJSON = (JSONAPIDocument)response.body();
                List<BratatroTag> collectedTags = (List<BratatroTag>)responseJSON.get();
                Objects.toString(collectedTags);
                Logger2.logDebug();
                if (collectedTags == null) {
                    throw new Exception("data is null");
                } else {
                    UserDataDao tagDao = repository.database.tagLinks;
                    Logger2.logDebug();
                    // store all tags in a single transaction
                    tagDao.getDatabase().beginTransaction();
                    // If an insert throws SQLException it is logged and rethrown,
                    // setTransactionSuccessful is skipped, and endTransaction in finally rolls
                    // back every insert of this batch.
                    try {
                        for (BratatroTag tag : collectedTags) {
                            tagDao.insertTag(MooTag.convertFrom(tag));
                        }
                        tagDao.getDatabase().setTransactionSuccessful();
                    } catch (SQLException e) {
                        Logger2.logError();
                        throw e;
                    } finally {
                        tagDao.getDatabase().endTransaction();
                    }
                    // Ids are gathered only after the transaction commits, so a failed insert
                    // never yields a partial list; tags with ids a and b give [a, b].
                    ArrayList tagIds = new ArrayList();
                    Iterator tagId = collectedTags.iterator();
                    while (tagId.hasNext()) {
                        BratatroTag tag = (BratatroTag) tagId.next();
                        tagIds.add(tag.id());
                    }

                    return Resource.success(tagIds);
                }
            }
        }
    }
}
