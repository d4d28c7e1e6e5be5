/*
 * Runs one of four background jobs, chosen once by kind at construction and dispatched in call().
 * The jobs are a tag-restricted bookshelf query on local SQLite, a bookshelf search delegated to a
 * repository, a dictionary lookup that reads several tables in one transaction, and a blocking
 * form-encoded token POST. The three argument fields are final and never changed, and each call
 * builds its own SQL, cursor or HTTP client, so no mutable state is shared between runs. The
 * result type depends on the branch: a list of items, whatever the repository search returns, a
 * filled DictionaryWord or token info.
 */
package app.background;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import app.bookshelf4.DashboardRepository;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.query.BookshelfQueries;
import app.db.BookDataStore;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.OAuthRouterActivity;
import com.bratatro.mooreader.library.OAuthTokenInfo;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooservice.model.MooTag;
import com.bratatro.mooservice.repository.database.object.DictionaryWord;

import app.chart.BarValueFormatterBase;
import logging.Logger2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

/**
 * Runs one of several background tasks, chosen by kind. The constructor stores first, second and
 * third untyped, and each case casts them to its own types, so arguments that don't match the kind
 * fail with ClassCastException in call(). Any kind other than 0 to 2 runs the token request.
 */
public final class MultiTaskCallable implements Callable {
    /**
     * Set only in the constructor, so a given instance runs the same branch on every call().
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the arguments in the order first, second, third, which is the order each case casts
     * them; nothing is checked here.
     */
    public MultiTaskCallable(Object callable, Object responseClass, Object deferred, int kind) {
        this.kind = kind;
        this.first = callable;
        this.second = responseClass;
        this.third = deferred;
    }

    @Override
    public final Object call() throws Exception {
        // kind selects which background task this callable runs
        switch (kind) {
            case 0: {
                BaseBookshelfPresenter taggedBooksPresenter = (TaggedBooksPresenter) first;
                MooTag mooTag = (MooTag) second;
                CategoryFilter categoryFilter = (CategoryFilter) third;
                int filterMode = TaggedBooksPresenter.DEFAULT_FILTER_MODE;

                // The presenter supplies the DAO, which gives the user id and database, and the
                // settings, from which every filter clause below is built.
                BookshelfDao bookshelfDao = taggedBooksPresenter.apiRepository;
                BookshelfSetting bookshelfSetting = taggedBooksPresenter.bookshelfSettings;
                String itemIds = mooTag.getBooks();
                // getClass() throws NullPointerException here if the presenter has no DAO, before
                // any SQL is built.
                bookshelfDao.getClass();
                String shelfTableName = BookshelfQueries.shelfTableName(BookshelfType.BRATATRO);
                // The shelf table is left-joined to reading rows on both user and book id, so
                // books with no reading row still appear; DISTINCT folds the extra rows produced
                // by joining one book to several contributors.
                StringBuilder sb = new StringBuilder("SELECT DISTINCT ");
                sb.append(TextUtils.join(", ", BookshelfQueries.BOOK_PROJECTION));
                sb.append(" FROM (");
                sb.append(shelfTableName);
                sb.append(" BookshelfTable  LEFT JOIN USER_READING ReadingTable ON BookshelfTable.USER_ID = ReadingTable.USER_ID  AND BookshelfTable.BOOK_ID = ReadingTable.BOOK_ID ) BookshelfTable,  BOOK_TO_CONTRIBUTORS JoinTable , CONTRIBUTORS ContributorTable ");
                // The user id is the first placeholder, so it must be the first entry in
                // selectionArgs; the item ids are added after it in the same order as their
                // placeholders.
                sb.append(" WHERE BookshelfTable.USER_ID = ?");
                String userId = bookshelfDao.session.getUserId();
                ArrayList<String> selectionArgs = new ArrayList<>();
                selectionArgs.add(userId);
                // Each filter clause is appended as text and adds nothing to selectionArgs; the
                // spaces keep adjacent clauses from running together.
                sb.append("      ");
                sb.append(BookshelfQueries.progressClause(bookshelfSetting, null));
                sb.append("     ");
                sb.append(BookshelfQueries.layoutClause(bookshelfSetting.layoutFilter));
                sb.append("     ");
                sb.append(BookshelfQueries.titleSearchClause(bookshelfSetting, false));
                sb.append("     ");
                sb.append(BookshelfQueries.privacyClause(bookshelfSetting.privacyFilter, bookshelfSetting.checked));
                sb.append("     ");
                sb.append(BookshelfQueries.reviewClause(bookshelfSetting.reviewFilter));
                sb.append("     ");
                sb.append(BookshelfQueries.archiveClause(bookshelfSetting.archiveFilter));
                sb.append("     ");
                sb.append(BookshelfQueries.familyClause(bookshelfSetting.familyFilter));
                sb.append("     ");
                sb.append(BookshelfQueries.ttsClause(bookshelfSetting.ttsFilter));
                sb.append("     ");
                sb.append(BookshelfQueries.categoryClause(categoryFilter));
                sb.append(" AND JoinTable.BOOK_ID=BookshelfTable.BOOK_ID AND ContributorTable.CONTRIBUTOR_ID=JoinTable.CONTRIBUTOR_ID  AND ITEM_ID IN (");
                // Example: "12, ,34" gives "?,?" with args [userId, "12", "34"], because blank
                // entries are skipped. With null ids the list inside IN stays empty.
                if (itemIds != null) {
                    boolean firstId = true;
                    for (String itemId : itemIds.split(",")) {
                        String trimmedId = itemId.trim();
                        if (trimmedId.isEmpty()) {
                            continue;
                        }
                        // Puts a comma only before the second and later placeholders, so the list
                        // never starts or ends with one.
                        if (!firstId) {
                            sb.append(",");
                        }
                        sb.append("?");
                        selectionArgs.add(trimmedId);
                        firstId = false;
                    }
                }
                sb.append(") ");
                sb.append(" ORDER BY ");
                sb.append(BookshelfQueries.sortClause(bookshelfSetting));
                String rawSql = sb.toString();

                Logger2.trace();
                ArrayList items;
                try {
                    Cursor cursor = bookshelfDao.db.dbHelper.getReadableDatabase().rawQuery(rawSql, selectionArgs.toArray(new String[0]));
                    try {
                        items = BookshelfDao.parseItems(cursor);
                    } catch (Throwable error) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                        }
                        throw error;
                    }
                    cursor.close();
                } catch (Exception e) {
                    Logger2.error();
                    items = new ArrayList<>();
                }
                return items;
            }
            case 1: {
                DashboardRepository dashboardRepository = (DashboardRepository) first;
                BookshelfSetting setting = (BookshelfSetting) second;
                String query = (String) third;
                // Passes the setting and the query string straight to the repository's database
                // with fixed flags; the result is returned unchanged.
                return dashboardRepository.secondaryDatabase.queryBookshelfItems(setting, query, true, null, false);
            }
            case 2: {
                ReaderActivity readerActivity = (ReaderActivity) first;
                View view = (View) second;
                String text = (String) third;
                int unsetState = ReaderActivity.UNSET_STATE;

                // Shows the translate loading layer before the lookup; nothing in this branch
                // hides it again.
                view.findViewById(R.id.layer_translate_loading).setVisibility(View.VISIBLE);

                BookDataStore annotationDatabase = readerActivity.annotationManager;
                // Normalises the lookup, e.g. " Apple " becomes "apple"; this one value is the
                // only bound argument of all four queries.
                String lookupWord = text.trim().toLowerCase();
                annotationDatabase.getClass();
                DictionaryWord dictionaryWord = new DictionaryWord();
                dictionaryWord.word = lookupWord;
                SQLiteDatabase readableDatabase = annotationDatabase.secondaryHelper.getReadableDatabase();

                // All four reads share one transaction. If one throws, the rest are skipped, the
                // stack trace is printed and the partly filled word is still returned;
                // endTransaction runs in every case.
                try {
                    readableDatabase.beginTransaction();
                    // Joins the matching head rows through two id chains, then left-joins the pos
                    // table on pos_id so that rows without a pos match are kept.
                    dictionaryWord.loadDataCursor(readableDatabase.rawQuery(" select * from (select A.*, B.*, C.* from  " + "production_dictionary_hg" + " A,  " + "production_dictionary_sg" + " B,  " + "production_dictionary_se" + " C  where A." + "hw" + " = ?  and B." + "hg_id" + "=A." + "id" + "  and C." + "sg_id" + "=B." + "id" + ")  left join " + "production_dictionary_posg" + " on " + "pos_id" + "=" + "production_dictionary_posg" + "." + "id" + " ", new String[]{lookupWord}));
                    // This query and the next two each match head rows by hw and join one block
                    // table through hg_id; their cursors fill related meanings, phrases and
                    // derivatives.
                    dictionaryWord.loadRelatedMeaningCursor(readableDatabase.rawQuery("select A.*, B.* from  " + "production_dictionary_hg" + " A,  " + "production_dictionary_difblock" + " B  where A." + "hw" + " = ?  and B." + "hg_id" + "=A." + "id" + " ", new String[]{lookupWord}));
                    dictionaryWord.loadPhrases(readableDatabase.rawQuery("select A.*, B.* from  " + "production_dictionary_hg" + " A,  " + "production_dictionary_phrblock" + " B  where A." + "hw" + " = ?  and B." + "hg_id" + "=A." + "id" + " ", new String[]{lookupWord}));
                    // Unlike the first query, the pos table is inner-joined here, so derivative
                    // rows without a matching pos_id are dropped.
                    dictionaryWord.loadDerivatives(readableDatabase.rawQuery("select A.*, B.*,C.* from  " + "production_dictionary_hg" + " A,  " + "production_dictionary_derblock" + " B,  " + "production_dictionary_posg" + " C  where A." + "hw" + " = ?  and B." + "hg_id" + "=A." + "id" + "  and C." + "id" + "=B." + "pos_id" + " ", new String[]{lookupWord}));
                    readableDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    readableDatabase.endTransaction();
                }
                return dictionaryWord;
            }
            default: {
                OAuthRouterActivity oAuthRouterActivity = (OAuthRouterActivity) first;
                String formBody = (String) second;
                String credentials = (String) third;

                String appScheme = OAuthRouterActivity.appScheme;

                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
                // A new client with a logging interceptor is built on every call, so no connection
                // settings carry over between runs.
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor).build();
                // formBody is sent as-is, so it must already be form-urlencoded; credentials are
                // appended after "Basic " unchanged and must already be in the header's encoded
                // form.
                RequestBody body = RequestBody.create(mediaType, formBody);
                Request.Builder builder = new Request.Builder();
                // execute() blocks the calling thread until the response arrives; an IOException
                // from the network propagates out of call().
                Response response = client.newCall(builder.url("https://auth.ebooks.example/oauth2/token").post(body).header("Authorization", "Basic " + credentials).build()).execute();
                if (response.isSuccessful()) {
                    // A successful response body is read once as a string and mapped to token
                    // info.
                    return OAuthTokenInfo.map(response.body().string());
                }
                // On failure, the body's error_description becomes the exception message; a body
                // that is not JSON, or has no such key, raises a JSONException instead.
                throw new Exception(new JSONObject(response.body().string()).getString("error_description"));
            }
        }
    }
}
