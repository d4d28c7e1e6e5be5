/*
 * Maps records of a reading app between SQLite tables and model objects. Each instance wraps one
 * table through the tableName it passes to BaseDao, plus a kind code that decides which columns or
 * filters a shared method uses; a few methods instead name a fixed table (USER_HILITES,
 * USER_READING, UNLIMITED_BOOK_SPECIFIED_TAG). Static cursorTo… helpers turn the current cursor
 * row into a model by column name, and the insert and update methods fill ContentValues with the
 * same columns, so rows round-trip. Many reads and writes are scoped to the userId of the
 * BookDataStore store. Batch writes run in begin/setTransactionSuccessful/end transactions, so a
 * failure rolls the whole batch back.
 */
package app.data;

import dao.BaseDao;

import app.db.BookDataStore;
import logging.Logger2;
import app.support.ReaderUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.bratatro.mooservice.data.Language;
import com.bratatro.mooservice.data.Layout;
import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.data.ReadingState;
import com.bratatro.mooservice.model.MooBook;
import com.bratatro.mooservice.model.MooBookVersion;
import com.bratatro.mooservice.model.MooDailyReadingGoal;
import com.bratatro.mooservice.model.MooFamilyMember;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.MooLibraryItem;
import com.bratatro.mooservice.model.MooMarathon;
import com.bratatro.mooservice.model.MooMediaItem;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.MooTag;
import com.bratatro.mooservice.model.MooTrailRecord;
import com.bratatro.mooservice.model.MooUnlimitedType;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.moobiz.MooBizMe;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroChallenge;
import com.bratatro.mooservice.model.v3.BratatroContributor;
import com.bratatro.mooservice.model.v3.BratatroInstallment;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroMarathon;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroReview;
import com.bratatro.mooservice.model.v3.BratatroSubscription;
import com.bratatro.mooservice.model.v3.json.BratatroReadingState;
import com.bratatro.mooservice.model.v3.json.BratatroRendition;
import com.bratatro.mooservice.repository.database.object.UserOption;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * The class is final and takes store and tableName from BaseDao. Because one class serves many
 * tables, a caller must pair the table name with the kind code that the chosen methods expect;
 * otherwise the column names in their SQL will not match the table.
 */
public final class UserDataDao extends BaseDao {
    /**
     * Selector read by the switch statements in insertContributors, insertLibraryItemLink,
     * insertChallengesOrMarathons, hasBook, deleteByBookId, deleteByBookAndUser, getReadingId,
     * updateReadingPosition, updateRating, updateState and insertReading. A value with no matching
     * case falls to that method's default branch. The field is final, so it is fixed for the life
     * of the instance.
     */
    public final int kind;

    /**
     * The store is typed BookDataStore here and is cast back to that type wherever its userId
     * scopes a query or fills a USER_ID column.
     */
    public UserDataDao(BookDataStore store, String tableName, int kind) {
        super(store, tableName);
        this.kind = kind;
    }

    /**
     * Normalizes the challenge timestamps written by insertChallenge. Only text ending in "+08:00"
     * is parsed and rewritten in GMT with a literal Z. Any other text, including values that
     * already end in Z, is returned unchanged. On a ParseException the stack trace is printed and
     * the input comes back as is. A null argument throws NullPointerException at the endsWith
     * check, because only ParseException is caught.
     */
    public static String toUtcTimestamp(String iso8601) {
        // The output pattern quotes Z, so it writes the letter rather than an offset; setting the
        // GMT zone on the next line is what makes that letter correct.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // The parsed instant is formatted in GMT with a literal Z appended, so
            // 10:00:00+08:00 comes out as 02:00:00Z on the same day.
            if (iso8601.endsWith("+08:00")) {
                // This parser uses an unquoted Z, which reads the numeric offset, so the resulting
                // Date is the absolute instant. Both formatters are local to the call, so
                // concurrent calls share no SimpleDateFormat state.
                Date tmp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(iso8601);

                // The round trip through Calendar keeps the instant unchanged, so the formatted
                // result equals formatting tmp itself.
                Calendar full = Calendar.getInstance();
                full.setTime(tmp);

                return sdf.format(full.getTime());
            }

            return iso8601;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return iso8601;
    }

    /**
     * Renders values as a parenthesized SQL list for an IN clause. Each element is wrapped in
     * single quotes, with any embedded quote doubled, and a null element becomes the quoted text
     * null. For example {"a1", "it's"} gives ('a1', 'it''s'), and an empty array gives (). The
     * result is pasted into the SQL text, not bound as arguments; deleteItems and getBookIds use
     * it.
     */
    public static String buildQuotedList(String[] values) {
        StringBuffer sb = new StringBuffer();
        sb.append("(");

        for (int i = 0; i < values.length; i++) {
            // The first element opens with a bare quote and each later one with a comma and space,
            // so there is no trailing separator to trim.
            sb.append((i == 0) ? "'" : ", '");
            sb.append(String.valueOf(values[i]).replace("'", "''"));
            sb.append("'");
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * Produces the same text as buildQuotedList. getNonAudiobookItems and getAudiobookItems call
     * it to build their NOT IN lists.
     */
    public static String buildQuotedListCopy(String[] values) {
        StringBuffer sb = new StringBuffer();
        sb.append("(");

        for (int i = 0; i < values.length; i++) {
            sb.append((i == 0) ? "'" : ", '");
            sb.append(String.valueOf(values[i]).replace("'", "''"));
            sb.append("'");
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * Applies the buildQuotedList quoting to a raw ArrayList and is used by queryLibraryItems.
     * Each element is cast to String, so a non-String element throws ClassCastException. A list
     * holding "x" gives ('x').
     */
    public static String buildQuotedListFromList(ArrayList items) {
        StringBuffer sb = new StringBuffer();
        sb.append("(");

        for (int i = 0; i < items.size(); i++) {
            sb.append((i == 0) ? "'" : ", '");
            sb.append(String.valueOf((String) items.get(i)).replace("'", "''"));
            sb.append("'");

        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Reads one family-member row at the cursor's current position by column name, so the caller
     * must already have moved the cursor onto a row. It fills the same profile and count fields as
     * cursorToUser, plus the FAMILY_* and CURRENTLY_ACTIVE columns. getFamilyMember uses it.
     * insertFamilyMember writes most of these columns, but not FAMILY_MEMBER_ICON or
     * CURRENTLY_ACTIVE.
     */
    public static MooFamilyMember cursorToFamilyMember(Cursor cursor) {
        Logger2.logDebug();

        MooFamilyMember member = new MooFamilyMember();
        member.id = ReaderUtils.getStringColumn(cursor, "USER_ID");
        member.name = ReaderUtils.getStringColumn(cursor, "USER_NAME");
        member.firstName = ReaderUtils.getStringColumn(cursor, "FIRST_NAME");
        member.lastName = ReaderUtils.getStringColumn(cursor, "LAST_NAME");
        member.fullName = ReaderUtils.getStringColumn(cursor, "FULL_NAME");
        member.country = ReaderUtils.getStringColumn(cursor, "USER_COUNTRY");
        member.city = ReaderUtils.getStringColumn(cursor, "USER_CITY");
        member.createdTime = ReaderUtils.getStringColumn(cursor, "CREATED_TIME");
        member.avatarUrl = ReaderUtils.getStringColumn(cursor, "AVATAR_IMAGE");

        Logger2.logDebug();

        member.email = ReaderUtils.getStringColumn(cursor, "EMAIL_ADDRESS");
        member.website = ReaderUtils.getStringColumn(cursor, "WEB_SITE");
        member.permalinkUrl = ReaderUtils.getStringColumn(cursor, "PERMALINK_URL");
        member.interestingCount = ReaderUtils.getIntColumn(cursor, "INTERESTING_COUNT");
        member.readingCount = ReaderUtils.getIntColumn(cursor, "READING_COUNT");
        member.finishedCount = ReaderUtils.getIntColumn(cursor, "FINISHED_COUNT");
        member.abandonedCount = ReaderUtils.getIntColumn(cursor, "ABANDONED_COUNT");
        member.openCount = ReaderUtils.getIntColumn(cursor, "OPEN_COUNT");
        member.followerCount = ReaderUtils.getIntColumn(cursor, "FOLLOWERS_COUNT");
        member.followingCount = ReaderUtils.getIntColumn(cursor, "FOLLOWINGS_COUNT");
        member.accessToken = ReaderUtils.getStringColumn(cursor, "AT_VALUE");
        member.lastLoginTime = ReaderUtils.getStringColumn(cursor, "LAST_LOGIN_TIME");
        member.nickName = ReaderUtils.getStringColumn(cursor, "NICK_NAME");
        member.membershipType = ReaderUtils.getStringColumn(cursor, "MEMBERSHIP_TYPE");
        member.memberId = ReaderUtils.getStringColumn(cursor, "FAMILY_MEMBER_ID");
        member.memberType = ReaderUtils.getStringColumn(cursor, "FAMILY_MEMBER_TYPE");
        member.memberIcon = ReaderUtils.getStringColumn(cursor, "FAMILY_MEMBER_ICON");
        member.familyPilot = ReaderUtils.getIntColumn(cursor, "FAMILY_PILOT");
        member.currentlyActive = ReaderUtils.getIntColumn(cursor, "CURRENTLY_ACTIVE");
        return member;
    }

    /**
     * Maps a library row to a MooLibraryItem whose MooBook carries only the display, layout, size,
     * adult and version fields. PRODUCT_TYPE, the subscription columns, IS_NEW and CATEGORY are
     * not read here; cursorToLibraryItemWithCategory reads them. getNonAudiobookItems uses this
     * mapper.
     */
    public static MooLibraryItem cursorToLibraryItem(Cursor cursor) {

        MooLibraryItem item = new MooLibraryItem();
        item.id = ReaderUtils.getStringColumn(cursor, "ITEM_ID");

        // The book is attached first. Its id is then set through a BaseResource cast, so the value
        // lands in the id field that BaseResource declares.
        item.setBook(new MooBook());
        ((BaseResource) item.book()).id = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
        item.book().author = ReaderUtils.getStringColumn(cursor, "BOOK_AUTHOR");
        item.book().title = ReaderUtils.getStringColumn(cursor, "BOOK_TITLE");
        item.book().publisher = ReaderUtils.getStringColumn(cursor, "BOOK_PUBLISHER");

        BratatroRendition rendition = new BratatroRendition();
        // Only a stored value of exactly 1 yields Fixed; any other number gives Reflowable.
        // insertLibraryItem stores book.isFixedLayout() in this column.
        rendition.setLayout(ReaderUtils.getIntColumn(cursor, "IS_FIXED_LAYOUT") == 1
                ? Layout.Fixed
                : Layout.Reflowable);

        item.book().rendition = rendition;
        item.book().coverUrl = ReaderUtils.getStringColumn(cursor, "COVER_URL");
        item.book().permalink = ReaderUtils.getStringColumn(cursor, "PERMA_LINK_ID");
        item.book().permalinkUrl = ReaderUtils.getStringColumn(cursor, "PERMA_LINK_URL");
        item.book().fileSize = ReaderUtils.getLongColumn(cursor, "FILE_SIZE");
        // IS_18X is likewise true only when the stored value is exactly 1.
        item.book().adultOnly = ReaderUtils.getIntColumn(cursor, "IS_18X") == 1;
        item.book().latestVersion = ReaderUtils.getStringColumn(cursor, "LATEST_VERSION");

        return item;
    }

    /**
     * Same mapping as cursorToLibraryItem, but into a MooMediaItem, adding PRODUCT_TYPE and the
     * subscription id and name. getAudiobookItems uses it for audiobook rows.
     */
    public static MooMediaItem cursorToMediaItem(Cursor cursor) {
        MooMediaItem item = new MooMediaItem();
        item.id = ReaderUtils.getStringColumn(cursor, "ITEM_ID");

        item.setBook(new MooBook());
        ((BaseResource) item.book()).id = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
        item.book().author = ReaderUtils.getStringColumn(cursor, "BOOK_AUTHOR");
        item.book().title = ReaderUtils.getStringColumn(cursor, "BOOK_TITLE");
        item.book().publisher = ReaderUtils.getStringColumn(cursor, "BOOK_PUBLISHER");

        BratatroRendition rendition = new BratatroRendition();
        rendition.setLayout(ReaderUtils.getIntColumn(cursor, "IS_FIXED_LAYOUT") == 1
                ? Layout.Fixed
                : Layout.Reflowable);

        item.book().rendition = rendition;
        item.book().coverUrl = ReaderUtils.getStringColumn(cursor, "COVER_URL");
        item.book().permalink = ReaderUtils.getStringColumn(cursor, "PERMA_LINK_ID");
        item.book().permalinkUrl = ReaderUtils.getStringColumn(cursor, "PERMA_LINK_URL");
        item.book().fileSize = ReaderUtils.getLongColumn(cursor, "FILE_SIZE");
        item.book().adultOnly = ReaderUtils.getIntColumn(cursor, "IS_18X") == 1;
        item.book().productType = ReaderUtils.getStringColumn(cursor, "PRODUCT_TYPE");
        item.book().subscriptionId = ReaderUtils.getStringColumn(cursor, "SUBSCRIPTION_ID");
        item.book().subscriptionName = ReaderUtils.getStringColumn(cursor, "SUBSCRIPTION_NAME");
        item.book().latestVersion = ReaderUtils.getStringColumn(cursor, "LATEST_VERSION");

        return item;
    }

    /**
     * Maps a trail row into a flat MooTrailRecord. The id is assigned twice, first from ITEM_ID
     * and then from BOOK_ID, so the record ends up holding BOOK_ID. insertTrailRecord writes the
     * same id into both columns, so for rows it created the two agree.
     */
    public static MooTrailRecord cursorToTrailRecord(Cursor cursor) {
        MooTrailRecord record = new MooTrailRecord();

        record.id = ReaderUtils.getStringColumn(cursor, "ITEM_ID");
        record.id = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
        record.author = ReaderUtils.getStringColumn(cursor, "BOOK_AUTHOR");
        record.title = ReaderUtils.getStringColumn(cursor, "BOOK_TITLE");
        record.publisher = ReaderUtils.getStringColumn(cursor, "BOOK_PUBLISHER");

        BratatroRendition rendition = new BratatroRendition();
        rendition.setLayout(ReaderUtils.getIntColumn(cursor, "IS_FIXED_LAYOUT") == 1
                ? Layout.Fixed
                : Layout.Reflowable);
        record.rendition = rendition;

        record.coverUrl = ReaderUtils.getStringColumn(cursor, "COVER_URL");
        record.permalink = ReaderUtils.getStringColumn(cursor, "PERMA_LINK_ID");
        record.permalinkUrl = ReaderUtils.getStringColumn(cursor, "PERMA_LINK_URL");
        record.fileSize = ReaderUtils.getLongColumn(cursor, "FILE_SIZE");
        record.adultOnly = ReaderUtils.getIntColumn(cursor, "IS_18X") == 1;

        record.productType = ReaderUtils.getStringColumn(cursor, "PRODUCT_TYPE");
        record.shortDescription = ReaderUtils.getStringColumn(cursor, "SHORT_DESCRIPTION");
        record.showPrice = ReaderUtils.getIntColumn(cursor, "SHOW_PRICE");
        record.readAt = ReaderUtils.getStringColumn(cursor, "READ_AT");
        // ALLOW_TTS becomes true only at 1, while SHOW_PRICE is kept as the raw int.
        record.allowTTS = ReaderUtils.getIntColumn(cursor, "ALLOW_TTS") == 1;

        return record;
    }

    /**
     * Maps the signed-in user row and is used by getUser. Besides the profile fields, it restores
     * the token columns AT_VALUE, RT_VALUE, AUTHORIZATION_TIME and EXPIRES_IN. It also builds a
     * MooBizMe from the MOOBIZ_* and count columns. That object is created even when MOOBIZ_FLAG
     * is not 1, so callers get non-null mooBizMeData.
     */
    public static MooUser cursorToUser(Cursor cursor) {
        MooUser user = new MooUser();
        user.id = ReaderUtils.getStringColumn(cursor, "USER_ID");
        user.name = ReaderUtils.getStringColumn(cursor, "USER_NAME");
        user.firstName = ReaderUtils.getStringColumn(cursor, "FIRST_NAME");
        user.lastName = ReaderUtils.getStringColumn(cursor, "LAST_NAME");
        user.fullName = ReaderUtils.getStringColumn(cursor, "FULL_NAME");
        user.country = ReaderUtils.getStringColumn(cursor, "USER_COUNTRY");
        user.city = ReaderUtils.getStringColumn(cursor, "USER_CITY");
        user.createdTime = ReaderUtils.getStringColumn(cursor, "CREATED_TIME");
        user.avatarUrl = ReaderUtils.getStringColumn(cursor, "AVATAR_IMAGE");
        user.email = ReaderUtils.getStringColumn(cursor, "EMAIL_ADDRESS");
        user.website = ReaderUtils.getStringColumn(cursor, "WEB_SITE");
        user.permalinkUrl = ReaderUtils.getStringColumn(cursor, "PERMALINK_URL");
        user.interestingCount = ReaderUtils.getIntColumn(cursor, "INTERESTING_COUNT");
        user.readingCount = ReaderUtils.getIntColumn(cursor, "READING_COUNT");
        user.finishedCount = ReaderUtils.getIntColumn(cursor, "FINISHED_COUNT");
        user.abandonedCount = ReaderUtils.getIntColumn(cursor, "ABANDONED_COUNT");
        user.openCount = ReaderUtils.getIntColumn(cursor, "OPEN_COUNT");
        user.followerCount = ReaderUtils.getIntColumn(cursor, "FOLLOWERS_COUNT");
        user.followingCount = ReaderUtils.getIntColumn(cursor, "FOLLOWINGS_COUNT");
        user.accessToken = ReaderUtils.getStringColumn(cursor, "AT_VALUE");
        user.lastLoginTime = ReaderUtils.getStringColumn(cursor, "LAST_LOGIN_TIME");
        user.nickName = ReaderUtils.getStringColumn(cursor, "NICK_NAME");
        user.membershipType = ReaderUtils.getStringColumn(cursor, "MEMBERSHIP_TYPE");

        user.inFamily = ReaderUtils.getIntColumn(cursor, "IN_FAMILY");
        user.switchToChild = ReaderUtils.getStringColumn(cursor, "SWITCH_TO_CHILD");
        user.refreshToken = ReaderUtils.getStringColumn(cursor, "RT_VALUE");
        user.tokenAuthorizationTime = ReaderUtils.getStringColumn(cursor, "AUTHORIZATION_TIME");
        user.tokenExpiresIn = ReaderUtils.getIntColumn(cursor, "EXPIRES_IN");

        // MooBiz user data
        user.isMooBizUser = ReaderUtils.getIntColumn(cursor, "MOOBIZ_FLAG") == 1;
        user.mooBizMeData = new MooBizMe();
        user.mooBizMeData.setAccount(ReaderUtils.getStringColumn(cursor, "MOOBIZ_ACCOUNT"));
        user.mooBizMeData.setDepartmentsString(ReaderUtils.getStringColumn(cursor, "MOOBIZ_DEPARTMENTS"));
        // Both the name and the alias come from MOOBIZ_NAME, because insertUser stores
        // getAliasName() in that one column; no separate name is stored.
        user.mooBizMeData.setName(ReaderUtils.getStringColumn(cursor, "MOOBIZ_NAME"));
        user.mooBizMeData.setAliasName(ReaderUtils.getStringColumn(cursor, "MOOBIZ_NAME"));
        user.mooBizMeData.setBorrowIngCount(ReaderUtils.getIntColumn(cursor, "BORROWING_COUNT"));
        user.mooBizMeData.setReservingCount(ReaderUtils.getIntColumn(cursor, "RESERVING_COUNT"));

        return user;
    }

    /**
     * Maps the goal row that getDailyGoal reads. KEY_ID is read back here, although
     * insertDailyGoal does not write it.
     */
    public static MooDailyReadingGoal cursorToDailyGoal(Cursor cursor) {
        MooDailyReadingGoal goal = new MooDailyReadingGoal();
        goal.id = ReaderUtils.getStringColumn(cursor, "KEY_ID");
        goal.setGoal(ReaderUtils.getIntColumn(cursor, "GOAL"));
        goal.setDuration(ReaderUtils.getIntColumn(cursor, "DURATION"));
        goal.setToday(ReaderUtils.getStringColumn(cursor, "TODAY_DATE"));
        return goal;
    }

    /**
     * The fullest library-row mapping, used by queryLibraryItems. On top of cursorToMediaItem's
     * fields it reads IS_NEW (true only at 1) and CATEGORY. IS_NEW is written by
     * insertBorrowedItem and insertBorrowedMedia, not by insertLibraryItem. EXPIRE_AT,
     * DESCRIPTION, language and unit columns are stored by the inserts but not read here.
     */
    public static MooLibraryItem cursorToLibraryItemWithCategory(Cursor cursor) {
        MooLibraryItem item = new MooLibraryItem();
        item.id = ReaderUtils.getStringColumn(cursor, "ITEM_ID");

        item.setBook(new MooBook());
        ((BaseResource) item.book()).id = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
        item.book().author = ReaderUtils.getStringColumn(cursor, "BOOK_AUTHOR");
        item.book().title = ReaderUtils.getStringColumn(cursor, "BOOK_TITLE");
        item.book().publisher = ReaderUtils.getStringColumn(cursor, "BOOK_PUBLISHER");

        BratatroRendition rendition = new BratatroRendition();
        rendition.setLayout(ReaderUtils.getIntColumn(cursor, "IS_FIXED_LAYOUT") == 1
                ? Layout.Fixed
                : Layout.Reflowable);

        item.book().rendition = rendition;
        item.book().coverUrl = ReaderUtils.getStringColumn(cursor, "COVER_URL");
        item.book().permalink = ReaderUtils.getStringColumn(cursor, "PERMA_LINK_ID");
        item.book().permalinkUrl = ReaderUtils.getStringColumn(cursor, "PERMA_LINK_URL");
        item.book().fileSize = ReaderUtils.getLongColumn(cursor, "FILE_SIZE");
        item.book().adultOnly = ReaderUtils.getIntColumn(cursor, "IS_18X") == 1;
        item.book().productType = ReaderUtils.getStringColumn(cursor, "PRODUCT_TYPE");
        item.book().subscriptionId = ReaderUtils.getStringColumn(cursor, "SUBSCRIPTION_ID");
        item.book().subscriptionName = ReaderUtils.getStringColumn(cursor, "SUBSCRIPTION_NAME");

        item.book().isNew = ReaderUtils.getIntColumn(cursor, "IS_NEW") == 1;
        item.book().latestVersion = ReaderUtils.getStringColumn(cursor, "LATEST_VERSION");
        item.book().category = ReaderUtils.getStringColumn(cursor, "CATEGORY");

        return item;
    }

    /**
     * Maps a marathon row. KEY_ID fills the model id and MARATHON_ID fills marathonId.
     * PARTICIPATION is true only at 1, which is what insertMarathon and markParticipation store
     * for a true Boolean.
     */
    public static MooMarathon cursorToMarathon(Cursor cursor) {
        MooMarathon marathon = new MooMarathon();
        marathon.id = ReaderUtils.getStringColumn(cursor, "KEY_ID");
        marathon.setMarathonId(ReaderUtils.getStringColumn(cursor, "MARATHON_ID"));
        marathon.setMarathonName(ReaderUtils.getStringColumn(cursor, "MARATHON_NAME"));
        marathon.setMarathonDescription(ReaderUtils.getStringColumn(cursor, "MARATHON_DESCRIPTION"));
        marathon.setMarathonStartAt(ReaderUtils.getStringColumn(cursor, "MARATHON_START_AT"));
        marathon.setMarathonEndedAt(ReaderUtils.getStringColumn(cursor, "MARATHON_ENDED_AT"));
        marathon.setMarathonUrl(ReaderUtils.getStringColumn(cursor, "MARATHON_URL"));
        marathon.setMarathonCourseType(ReaderUtils.getStringColumn(cursor, "MARATHON_COURSE_TYPE"));
        marathon.setParticipation(ReaderUtils.getIntColumn(cursor, "PARTICIPATION") == 1);
        return marathon;
    }

    /**
     * Inverse of insertUnlimitedType. getUnlimitedType and getUnlimitedTypes use it.
     */
    public static MooUnlimitedType cursorToUnlimitedType(Cursor cursor) {

        MooUnlimitedType value = new MooUnlimitedType();
        value.id = ReaderUtils.getStringColumn(cursor, "UNLIMITED_ID");
        value.title = ReaderUtils.getStringColumn(cursor, "TITLE");
        value.state = ReaderUtils.getStringColumn(cursor, "STATE");
        value.expireAt = ReaderUtils.getStringColumn(cursor, "EXPIRE_AT");
        value.favorCount = ReaderUtils.getIntColumn(cursor, "FAVOR_COUNT");
        value.content = ReaderUtils.getStringColumn(cursor, "CONTENT_INFO");
        value.experienceType = ReaderUtils.getStringColumn(cursor, "EXPERIENCE_TYPE");

        return value;
    }

    /**
     * Maps a challenge row. CHALLENGE_ID feeds both id and code, because insertChallenge stores
     * only getCode(); after a round trip, id therefore equals code. ACCEPTED is true only at 1.
     */
    public static BratatroChallenge cursorToChallenge(Cursor cursor) {
        BratatroChallenge challenge = new BratatroChallenge();
        challenge.setId(ReaderUtils.getStringColumn(cursor, "CHALLENGE_ID"));
        challenge.setCode(ReaderUtils.getStringColumn(cursor, "CHALLENGE_ID"));
        challenge.setName(ReaderUtils.getStringColumn(cursor, "NAME"));
        challenge.setDescription(ReaderUtils.getStringColumn(cursor, "DESCRIPTION"));
        challenge.setAccepted(ReaderUtils.getIntColumn(cursor, "ACCEPTED") == 1);
        challenge.setAcceptedAt(ReaderUtils.getStringColumn(cursor, "ACCEPTED_AT"));
        challenge.setAcceptStart(ReaderUtils.getStringColumn(cursor, "ACCEPT_START"));
        challenge.setAcceptEnd(ReaderUtils.getStringColumn(cursor, "ACCEPT_END"));
        challenge.setPeriodStart(ReaderUtils.getStringColumn(cursor, "PERIOD_START"));
        challenge.setPeriodEnd(ReaderUtils.getStringColumn(cursor, "PERIOD_END"));
        challenge.setLink(ReaderUtils.getStringColumn(cursor, "LINK"));
        challenge.setNotice(ReaderUtils.getStringColumn(cursor, "NOTICE"));
        return challenge;
    }

    /**
     * Writes one row per contributor of the book. For kind 2, each row links BOOK_ID to
     * CONTRIBUTOR_ID with the contributor's meta.role, and insertOrThrow raises SQLException on
     * any constraint conflict. For every other kind only the id and name are stored, and
     * CONFLICT_REPLACE replaces a conflicting row instead of failing. No transaction is opened
     * here, so a failure midway leaves earlier rows in place unless the caller wraps the call in
     * one.
     */
    public void insertContributors(BratatroBook book) {
        switch (kind) {
            case 2:
                for (BratatroContributor value : book.getContributor()) {
                    ContentValues values = new ContentValues();
                    values.put("BOOK_ID", book.id());
                    values.put("CONTRIBUTOR_TYPE", value.meta.role);
                    values.put("CONTRIBUTOR_ID", value.id);
                    getWritableDatabase().insertOrThrow((String) tableName, null, values);
                }
                break;
            default:
                for (BratatroContributor value : book.getContributor()) {
                    ContentValues values = new ContentValues();
                    values.put("CONTRIBUTOR_ID", value.id);
                    values.put("CONTRIBUTOR_NAME", value.name);
                    getWritableDatabase().insertWithOnConflict((String) tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                break;
        }
    }

    /**
     * Stores one challenge keyed by getCode(). The four window timestamps pass through
     * toUtcTimestamp, so each getter must return non-null. ACCEPTED_AT instead gets a Z appended
     * to whatever text it holds, with no offset conversion. insertOrThrow raises SQLException on a
     * failed insert, which insertChallengesOrMarathons logs, rethrows and rolls back.
     */
    public void insertChallenge(BratatroChallenge value) {
        ContentValues values = new ContentValues();
        values.put("CHALLENGE_ID", value.getCode());
        values.put("NAME", value.getName());
        values.put("DESCRIPTION", value.getDescription());
        values.put("ACCEPTED", value.getAccepted());
        values.put("ACCEPTED_AT", value.getAcceptedAt() + "Z");
        values.put("ACCEPT_START", toUtcTimestamp(value.getAcceptStart()));
        values.put("ACCEPT_END", toUtcTimestamp(value.getAcceptEnd()));
        values.put("PERIOD_START", toUtcTimestamp(value.getPeriodStart()));
        values.put("PERIOD_END", toUtcTimestamp(value.getPeriodEnd()));
        values.put("LINK", value.getLink());
        values.put("NOTICE", value.getNotice());
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Inserts one installment row; insertOrThrow raises SQLException if the row breaks a table
     * constraint, instead of returning -1 as insert would.
     */
    public void insertInstallment(BratatroInstallment value) {
        ContentValues values = new ContentValues();
        values.put("INSTALLMENT_ID", value.id());
        values.put("INSTALLMENT_TITLE", value.title());
        values.put("DESCRIPTION", value.description());
        values.put("TOTAL", value.total());
        values.put("IS_FINALE", value.isFinale());
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Links a library item to an installment with its volume number, and throws on a constraint
     * failure like the other insertOrThrow writers.
     */
    public void insertLibraryItemInstallment(BratatroLibraryItem item, String installmentId, int volume) {
        ContentValues values = new ContentValues();
        values.put("LIBRARYITEM_ID", item.id());
        values.put("INSTALLMENT_ID", installmentId);
        values.put("VOLUME", volume);
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Stores a subscription, with content() written into the DESCRIPTION column.
     */
    public void insertSubscription(BratatroSubscription subscription) {
        ContentValues values = new ContentValues();
        values.put("SUBSCRIPTION_ID", subscription.id());
        values.put("SUBSCRIPTION_NAME", subscription.name());
        values.put("DESCRIPTION", subscription.content());
        values.put("TOTAL", subscription.total());
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * insert reading state info
     */
    public void insertReadingState(BratatroReadingState readingState, String bookId, String readingId) {
        // Only the non-null fields of readingState are added, so omitted columns take their column
        // default, or NULL if none, on insert. USER_ID comes from the store, not from
        // readingState.
        ContentValues values = new ContentValues();

        values.put("USER_ID", ((BookDataStore) store).userId);
        values.put("BOOK_ID", bookId);
        values.put("READING_ID", readingId);

        if (readingState.state() != null) {
            values.put("STATE", readingState.state().toString());
        }

        if (readingState.privacy() != null) {
            // PRIVATE is true only for Privacy.Self; any other non-null privacy is stored as
            // false.
            values.put("PRIVATE", readingState.privacy() == Privacy.Self);
        }

        if (readingState.createdAt() != null) {
            values.put("CREATED_AT", readingState.createdAt());
        }

        if (readingState.startedAt() != null) {
            values.put("STARTED_AT", readingState.startedAt());
        }

        if (readingState.touchedAt() != null) {
            values.put("TOUCHED_AT", readingState.touchedAt());
        }

        if (readingState.endedAt() != null) {
            values.put("ENDED_AT", readingState.endedAt());
        }

        if (readingState.duration() != null) {
            values.put("DURATION", readingState.duration());
        }

        if (readingState.progress() != null) {
            values.put("PROGRESS", readingState.progress());
        }

        if (readingState.highlightCount() != null) {
            values.put("HIGHLIGHTS_COUNT", readingState.highlightCount());
        }

        if (readingState.position() != null) {
            values.put("POSITION", readingState.position());
        }

        if (readingState.positionUpdatedAt() != null) {
            values.put("POSITION_UPDATED_AT", readingState.positionUpdatedAt());
        }

        if (readingState.location() != null) {
            values.put("LOCATION_CFI", readingState.location());
        }

        if (readingState.rating() != null) {
            values.put("RATING", readingState.rating());
        }

        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * book and category/tag link
     */
    public void insertLibraryItemLink(String tagId, String libraryItemId) {
        // The tagId argument goes into a column chosen by kind: MARATHON_ID for 13, CHALLENGE_ID
        // for 5, and TAG_ID otherwise; each row pairs it with libraryItemId. insertMarathonItems
        // and insertChallengeItems call this method, so their DAO needs kind 13 or 5 respectively
        // for the ids to land in the matching column.
        switch (kind) {
            case 13:
                ContentValues marathonMajorTable = new ContentValues();
                marathonMajorTable.put("MARATHON_ID", tagId);
                marathonMajorTable.put("LIBRARY_ITEM_ID", libraryItemId);
                getWritableDatabase().insertOrThrow((String) tableName, null, marathonMajorTable);
                break;
            case 5:
                ContentValues challengeMajorTable = new ContentValues();
                challengeMajorTable.put("CHALLENGE_ID", tagId);
                challengeMajorTable.put("LIBRARY_ITEM_ID", libraryItemId);
                getWritableDatabase().insertOrThrow((String) tableName, null, challengeMajorTable);
                break;
            default:
                ContentValues majorTable = new ContentValues();
                majorTable.put("TAG_ID", tagId);
                majorTable.put("LIBRARY_ITEM_ID", libraryItemId);
                getWritableDatabase().insertOrThrow((String) tableName, null, majorTable);
        }
    }

    /**
     * Writes to the fixed table UNLIMITED_BOOK_SPECIFIED_TAG, not to tableName, using bound
     * arguments. String.valueOf turns a null argument into the text null rather than SQL NULL.
     */
    public void insertUnlimitedBookTag(String unlimitedId, String bookId, String tag) {
        String sql = "insert into UNLIMITED_BOOK_SPECIFIED_TAG (UNLIMITED_ID, BOOK_ID, TAG_NAME) values(?, ?, ?)";

        getWritableDatabase().execSQL(sql, new Object[]{
                String.valueOf(unlimitedId), String.valueOf(bookId), String.valueOf(tag)});
    }

    /**
     * Links every item to the challenge in one transaction, so either all links are written or, on
     * an exception, none are. An SQLException is logged and rethrown. endTransaction in finally
     * rolls back whenever setTransactionSuccessful was not reached. An empty list commits an empty
     * transaction.
     */
    public void insertChallengeItems(BratatroChallenge challenge, List libraryItems) {
        getWritableDatabase().beginTransaction();

        try {
            Iterator iterator = libraryItems.iterator();

            while (iterator.hasNext()) {
                BratatroLibraryItem libraryItem = (BratatroLibraryItem) iterator.next();
                // The link id is the challenge code, the same value insertChallenge stores as
                // CHALLENGE_ID.
                insertLibraryItemLink(challenge.getCode(), libraryItem.id());
            }

            getWritableDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            Logger2.logError();
            throw e;
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * Replaces the current user's highlights for one reading inside a transaction. Rows with
     * UPDATE_MARK 0 are deleted, then each given highlight is inserted with its own dataState as
     * UPDATE_MARK. Rows carrying any other UPDATE_MARK are kept. Exceptions are not caught here;
     * they escape after finally ends the transaction without marking it successful, which rolls it
     * back.
     */
    public void replaceHighlights(String readingId, ArrayList highlights) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            getWritableDatabase().delete((String) tableName, "USER_ID =? AND READING_ID =? AND UPDATE_MARK =? ",
                    new String[]{((BookDataStore) store).userId, readingId, String.valueOf(0)});

            Iterator iterator = highlights.iterator();

            while (iterator.hasNext()) {
                MooHighlight value = (MooHighlight) iterator.next();
                insertHighlight(value);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same transaction pattern as insertChallengeItems, linking each item to marathon.id().
     */
    public void insertMarathonItems(BratatroMarathon marathon, List libraryItems) {
        getWritableDatabase().beginTransaction();

        try {
            Iterator iterator = libraryItems.iterator();

            while (iterator.hasNext()) {
                BratatroLibraryItem libraryItem = (BratatroLibraryItem) iterator.next();
                insertLibraryItemLink(marathon.id(), libraryItem.id());
            }

            getWritableDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            Logger2.logError();
            throw e;
        } finally {
            getWritableDatabase().endTransaction();

        }
    }

    /**
     * Writes the default options row used when none exists. resetUserOptions writes the same
     * values after clearing the table.
     */
    public void insertDefaultSettings(int fontSize, int lineHeight) {
        ContentValues values = new ContentValues();
        // The default row is written for the store's current user, so the USER_ID-filtered reads
        // and updates of LAST_SYNC and LAST_SYNC_UNLIMITED match it, while getUserOption
        // reads the first row without any user filter.
        values.put("USER_ID", ((BookDataStore) store).userId);
        values.put("LIBRARY_ORDER", 0);
        values.put("LIBRARY_FILTER_SECTION", 0);
        values.put("LIBRARY_FILTER_ROW", 0);
        values.put("LIBRARY_FILTER_TAG", "");
        values.put("READER_FONT_SIZE", fontSize);
        values.put("READER_LINE_HEIGHT", lineHeight);
        values.put("READER_FONT_TYPE", "Publisher");
        values.put("READER_THEME", 0);
        values.put("READER_VIEW_LAYOUT", 0);
        // An empty LAST_SYNC reads back from getLastSync as empty text, just as a missing row
        // does. FIRST_SYNC starts at 1, the same value that updateLastSync and
        // updateLastSyncUnlimited set.
        values.put("LAST_SYNC", "");
        values.put("FIRST_SYNC", 1);
        values.put("LAST_SYNC_UNLIMITED", "");
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Bulk insert whose element type depends on kind. Kind 4 treats items as BratatroChallenge and
     * stores each through insertChallenge. Any other kind treats them as BratatroMarathon,
     * converts each with MooMarathon.convertFrom and stores it through insertMarathon. The casts
     * are unchecked, so a list of the wrong type fails with ClassCastException inside the loop.
     * That exception is not an SQLException and is not logged, but finally still ends the
     * transaction and rolls it back.
     */
    public void insertChallengesOrMarathons(List items) {
        switch (kind) {
            case 4:
                Logger2.logDebug();
                getWritableDatabase().beginTransaction();

                try {
                    Logger2.logDebug();

                    for (BratatroChallenge value : (List<BratatroChallenge>) items) {
                        value.getName();
                        Logger2.logDebug();
                        insertChallenge(value);
                    }

                    Logger2.logDebug();
                    getWritableDatabase().setTransactionSuccessful();
                } catch (SQLException e) {
                    Logger2.logError();
                    throw e;
                } finally {
                    getWritableDatabase().endTransaction();
                }

                return;
            default:
                getWritableDatabase().beginTransaction();

                try {
                    for (BratatroMarathon marathon : (List<BratatroMarathon>) items) {
                        insertMarathon(MooMarathon.convertFrom(marathon));
                    }

                    getWritableDatabase().setTransactionSuccessful();
                } catch (SQLException e) {
                    Logger2.logError();
                    throw e;
                } finally {
                    getWritableDatabase().endTransaction();
                }

        }
    }

    /**
     * Reports whether any row has the given BOOK_ID by counting the rows the query returns. For
     * kind 3 the select list is the quoted text 'BOOK_ID', a constant, and the table name is
     * quoted. Since only the row count matters, both branches give the same answer.
     */
    public boolean hasBook(String bookId) {
        switch (kind) {
            case 3:
                Logger2.logInfo();
                String sql = "SELECT " + "'BOOK_ID'" + " FROM '" + (String) tableName + "' WHERE BOOK_ID = ?";
                Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(bookId)});
                int count = cursor.getCount();
                cursor.close();
                return count > 0;
            default:
                String selectSQL = "SELECT BOOK_ID FROM " + (String) tableName + " WHERE BOOK_ID = ?";
                Cursor selectCursor = getReadableDatabase().rawQuery(selectSQL, new String[]{String.valueOf(bookId)});
                int selectCount = selectCursor.getCount();
                selectCursor.close();
                return selectCount > 0;
        }
    }

    /**
     * Replaces the stored goal rows with the given goal in one transaction. An SQLiteException
     * from the delete is swallowed so the insert still runs. An SQLException from the insert is
     * logged and rethrown; the transaction was never marked successful, so it rolls back and
     * restores the deleted rows.
     */
    public void replaceDailyGoal(MooDailyReadingGoal goal) {
        getWritableDatabase().beginTransaction();

        try {
            try {
                getWritableDatabase().delete((String) tableName, null, null);
            } catch (SQLiteException ignored) {
            }

            insertDailyGoal(goal);
            getWritableDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            Logger2.logError();
            throw e;
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * Returns LAST_SYNC from the first row for the current user, or empty text when that user has
     * no row. The finally closes the cursor on both paths. A stored "" cannot be told apart from a
     * missing row.
     */
    public String getLastSync() {
        Cursor result = null;

        try {
            result = getReadableDatabase().query((String) tableName, new String[]{"LAST_SYNC"}, "USER_ID =?",
                    new String[]{((BookDataStore) store).userId}, null, null, null);
            if (result.moveToNext()) {
                String lastSync = ReaderUtils.getStringColumn(result, "LAST_SYNC");
                return lastSync;
            }

            return "";
        } finally {
            if (result != null) {
                result.close();
            }

        }
    }

    /**
     * Zeroes PROGRESS and clears LOCATION_CFI on every row with this READING_ID, for any user.
     * updateReadingPosition cannot do this, because it skips progress values of 0 or below.
     */
    public void resetProgress(String readingId) {
        ContentValues values = new ContentValues();
        values.put("PROGRESS", 0);
        values.put("LOCATION_CFI", "");
        getWritableDatabase().update((String) tableName, values, "READING_ID =? ", new String[]{readingId});
    }

    /**
     * Same as getLastSync, but for LAST_SYNC_UNLIMITED, which updateLastSyncUnlimited writes.
     */
    public String getLastSyncUnlimited() {
        Cursor result = null;

        try {
            result = getReadableDatabase().query((String) tableName, new String[]{"LAST_SYNC_UNLIMITED"}, "USER_ID =?",
                    new String[]{((BookDataStore) store).userId}, null, null, null);
            if (result.moveToNext()) {
                String lastSync = ReaderUtils.getStringColumn(result, "LAST_SYNC_UNLIMITED");
                return lastSync;
            }

            return "";
        } finally {
            if (result != null) {
                result.close();
            }

        }
    }

    /**
     * Returns display options from the first row of the table, with no user filter. When the table
     * is empty, it inserts defaults built from fontSize and lineHeight and queries again, so the
     * first call on an empty table returns those defaults. If the first query throws, no defaults
     * are inserted and the second query runs anyway. Exceptions in either pass are printed and
     * swallowed. Null comes back only when the second pass also finds no row or fails.
     */
    public UserOption getUserOption(int fontSize, int lineHeight) {
        Cursor result = null;

        try {
            result = getReadableDatabase().query(
                    (String) tableName,
                    new String[]{
                            "READER_VIEW_LAYOUT",
                            "READER_FONT_SIZE",
                            "READER_LINE_HEIGHT",
                            "READER_THEME"
                    },
                    null, null, null, null, null);
            if (result.moveToFirst()) {
                int readerViewLayout = ReaderUtils.getIntColumn(result, "READER_VIEW_LAYOUT");
                int readerFontSize = ReaderUtils.getIntColumn(result, "READER_FONT_SIZE");
                int readerLineHeight = ReaderUtils.getIntColumn(result, "READER_LINE_HEIGHT");
                String readerTheme = ReaderUtils.getStringColumn(result, "READER_THEME");
                return new UserOption(readerViewLayout, readerFontSize, readerLineHeight, readerTheme);
            }

            // no stored options yet: write the defaults, then read them back below
            insertDefaultSettings(fontSize, lineHeight);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.close();
            }

        }

        // Resetting result means that if the next query throws, the finally below does not close
        // the first, already closed cursor a second time.
        result = null;
        try {
            result = getReadableDatabase().query((String) tableName, new String[]{
                    "READER_VIEW_LAYOUT",
                    "READER_FONT_SIZE",
                    "READER_LINE_HEIGHT",
                    "READER_THEME"
            }, null, null, null, null, null);
            if (result.moveToFirst()) {
                int readerViewLayout = ReaderUtils.getIntColumn(result, "READER_VIEW_LAYOUT");
                int readerFontSize = ReaderUtils.getIntColumn(result, "READER_FONT_SIZE");
                int readerLineHeight = ReaderUtils.getIntColumn(result, "READER_LINE_HEIGHT");
                String readerTheme = ReaderUtils.getStringColumn(result, "READER_THEME");
                return new UserOption(readerViewLayout, readerFontSize, readerLineHeight, readerTheme);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.close();
            }

        }

        return null;
    }

    /**
     * Deletes rows for a book and returns the count. The filter depends on kind. Kind 0 limits the
     * delete to the current user. Kind 19 matches the argument against READING_ID instead of
     * BOOK_ID, also for the current user. Kind 3 and every other kind delete by BOOK_ID for all
     * users.
     */
    public int deleteByBookId(String bookId) {
        switch (kind) {
            case 0:
                return getWritableDatabase().delete((String) tableName, "BOOK_ID =? AND USER_ID =? ",
                        new String[]{bookId, ((BookDataStore) store).userId});
            case 3:
                Logger2.logInfo();
                return getWritableDatabase().delete((String) tableName, "BOOK_ID =? ", new String[]{bookId});
            case 19:
                return getWritableDatabase().delete((String) tableName, "READING_ID =? AND USER_ID =? ",
                        new String[]{bookId, ((BookDataStore) store).userId});
            default:
                return getWritableDatabase().delete((String) tableName, "BOOK_ID =? ", new String[]{bookId});
        }
    }

    /**
     * Reads one highlight from the fixed table USER_HILITES for the current user and HILITE_ID.
     * Rows with UPDATE_MARK 3 are skipped, and the newest by HIGHLIGHTED_AT is taken. Columns are
     * read by position (1 to 20, skipping 12, 13 and 18), so this code must change if the table's
     * columns are added or reordered. A MooHighlight is returned even on a miss or a read failure,
     * with its fields left at their constructor values, so a miss cannot be detected by checking
     * for null.
     */
    public MooHighlight getHighlight(String hiliteId) {
        String selectSQL = "select * from USER_HILITES where USER_ID = ?"
                + " and HILITE_ID = ?"
                + " and UPDATE_MARK != 3"
                + " order by HIGHLIGHTED_AT desc";
        MooHighlight highlight = new MooHighlight();
        Cursor cursor = null;

        try {
            cursor = getReadableDatabase().rawQuery(selectSQL,
                    new String[]{String.valueOf(((BookDataStore) store).userId), String.valueOf(hiliteId)});
            if (cursor.moveToNext()) {
                highlight.user.id = cursor.getString(1);
                ((BaseResource) highlight.book).id = cursor.getString(2);
                highlight.reading.id = cursor.getString(3);
                highlight.id = cursor.getString(4);
                highlight.annotation = cursor.getString(5);
                highlight.commentsCount = (long) cursor.getInt(6);
                highlight.content = cursor.getString(7);
                highlight.highlightedAt = cursor.getString(8);
                highlight.likesCount = (long) cursor.getInt(9);
                highlight.locators.location = cursor.getString(10);
                highlight.locators.mid = cursor.getString(11);
                highlight.locators.spineItemIndex = cursor.getInt(14);
                highlight.permalink = cursor.getInt(15);
                highlight.permalinkUrl = cursor.getString(16);
                highlight.position = cursor.getFloat(17);
                highlight.dataState = cursor.getInt(19);
                highlight.color = cursor.getString(20);
            }
        } catch (Throwable ignored) {
            // any failure still yields the (possibly empty) highlight
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return highlight;
    }

    /**
     * Deletes every row for the book id, for all users.
     */
    public void deleteBook(BratatroBook book) {
        getWritableDatabase().delete((String) tableName, "BOOK_ID =? ", new String[]{book.id()});
    }

    /**
     * Builds a MooPlayback for readingId and, when a row exists, copies rating, state, location,
     * progress and the review fields from the first one; with no row, the object carries only the
     * id. The query runs before the try, so a failure there propagates. SQLExceptions raised while
     * reading are printed and swallowed.
     */
    public MooPlayback getPlayback(String readingId) {
        Cursor cursor = getReadableDatabase().query((String) tableName, null, "READING_ID =? ", new String[]{readingId}, null, null, null);
        MooPlayback playback = new MooPlayback(readingId);

        try {
            if (cursor.moveToFirst()) {
                playback.rating = ReaderUtils.getIntColumn(cursor, "RATING");
                playback.state = ReadingState.fromString(ReaderUtils.getStringColumn(cursor, "STATE"));
                playback.location = ReaderUtils.getStringColumn(cursor, "LOCATION_CFI");
                playback.progress = ReaderUtils.getFloatColumn(cursor, "PROGRESS");
                playback.reviewId = ReaderUtils.getStringColumn(cursor, "REVIEW_ID");
                playback.remarkTitle = ReaderUtils.getStringColumn(cursor, "REMARK_TITLE");
                playback.closingRemark = ReaderUtils.getStringColumn(cursor, "CLOSING_REMARK");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return playback;
    }

    /**
     * Deletes the current user's rows for bookId and returns the count. Kind 14 and every other
     * kind run the identical delete.
     */
    public int deleteByBookAndUser(String bookId) {
        int rowIds = 0;
        switch (kind) {
            case 14:
                rowIds = getWritableDatabase().delete((String) tableName, "BOOK_ID =? AND USER_ID =? ",
                        new String[]{bookId, ((BookDataStore) store).userId});
                break;
            default:
                rowIds = getWritableDatabase().delete((String) tableName, "BOOK_ID =? AND USER_ID =? ",
                        new String[]{bookId, ((BookDataStore) store).userId});
                break;
        }

        return rowIds;
    }

    /**
     * The MooReading counterpart of getPlayback, with the same defaults for a missing row and the
     * same error handling.
     */
    public MooReading getReading(String readingId) {
        Cursor cursor = getReadableDatabase().query((String) tableName, null, "READING_ID =? ", new String[]{readingId}, null, null, null);
        MooReading bookProgressReport = new MooReading(readingId);

        try {
            if (cursor.moveToFirst()) {
                bookProgressReport.rating = ReaderUtils.getIntColumn(cursor, "RATING");
                bookProgressReport.remarkTitle = ReaderUtils.getStringColumn(cursor, "REMARK_TITLE");
                bookProgressReport.closingRemark = ReaderUtils.getStringColumn(cursor, "CLOSING_REMARK");
                bookProgressReport.state = ReadingState.fromString(ReaderUtils.getStringColumn(cursor, "STATE"));
                bookProgressReport.reviewId = ReaderUtils.getStringColumn(cursor, "REVIEW_ID");
                bookProgressReport.location = ReaderUtils.getStringColumn(cursor, "LOCATION_CFI");
                bookProgressReport.progress = ReaderUtils.getFloatColumn(cursor, "PROGRESS");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return bookProgressReport;
    }

    /**
     * Runs the same user-scoped delete as deleteByBookAndUser, but does not return the count.
     */
    public void deleteBookOfUser(String bookId) {
        getWritableDatabase().delete((String) tableName, "BOOK_ID =? AND USER_ID =? ",
                new String[]{bookId, ((BookDataStore) store).userId});
    }

    /**
     * Finds the first row for bookId, across all users, and returns a MooReading holding only its
     * READING_ID, BOOK_ID and ARCHIVE flag (true only at 1). Returns null when no row matches or
     * when an SQLException is caught and logged.
     */
    public MooReading getReadingByBook(String bookId) {
        Cursor cursor = null;
        MooReading book = null;

        try {
            cursor = getReadableDatabase().query((String) tableName, null, "BOOK_ID =? ", new String[]{bookId}, null, null, null);
            if (cursor.moveToFirst()) {
                String idValue = cursor.getString(cursor.getColumnIndex("READING_ID"));
                book = new MooReading(idValue);
                ((BaseResource) book.book).id = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
                book.archive = ReaderUtils.getIntColumn(cursor, "ARCHIVE") == 1;
            }
        } catch (SQLException e) {
            Logger2.logError();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return book;
    }

    /**
     * Deletes rows whose ITEM_ID is in ids, with no user filter. buildQuotedList inlines the ids
     * into the SQL with quotes doubled, so {"i1", "i2"} gives ITEM_ID IN ('i1', 'i2').
     */
    public void deleteItems(String[] ids) {
        String where = "ITEM_ID IN " + buildQuotedList(ids);
        getWritableDatabase().delete((String) tableName, where, null);
    }

    /**
     * Looks up library items by id and maps them with cursorToLibraryItemWithCategory. A null or
     * empty list returns an empty list without touching the database, while a null cursor yields
     * null, so callers must handle both. Result order follows the cursor, not itemIds, and ids
     * with no row are simply absent.
     */
    public ArrayList queryLibraryItems(ArrayList itemIds) {
        ArrayList items = new ArrayList();
        if (itemIds != null && itemIds.size() != 0) {
            String where = "ITEM_ID IN " + buildQuotedListFromList(itemIds);
            Logger2.logInfo();
            Cursor cursor = getReadableDatabase().query((String) tableName, null, where, null, null, null, null);
            if (cursor == null) {
                return null;
            } else {
                while (cursor.moveToNext()) {
                    MooLibraryItem libraryItem = cursorToLibraryItemWithCategory(cursor);
                    items.add(libraryItem);
                }

                cursor.close();
                return items;
            }
        } else {
            return items;
        }
    }

    /**
     * Deletes the current user's rows for one UNLIMITED_ITEM_ID, the column that insertLibraryItem
     * and insertMediaItem fill from book.unlimitedItemId.
     */
    public void deleteUnlimitedItem(String unlimitedItemId) {
        getWritableDatabase().delete((String) tableName, "UNLIMITED_ITEM_ID =? AND USER_ID =? ",
                new String[]{unlimitedItemId, ((BookDataStore) store).userId});
    }

    /**
     * The MooPlayback counterpart of getReadingByBook, with the same three fields and the same
     * null results.
     */
    public MooPlayback getPlaybackByBook(String bookId) {
        Cursor cursor = null;
        MooPlayback playback = null;

        try {
            cursor = getReadableDatabase().query((String) tableName, null, "BOOK_ID =? ", new String[]{bookId}, null, null, null);
            if (cursor.moveToFirst()) {
                String idValue = cursor.getString(cursor.getColumnIndex("READING_ID"));
                playback = new MooPlayback(idValue);
                ((BaseResource) playback.book).id = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
                playback.archive = ReaderUtils.getIntColumn(cursor, "ARCHIVE") == 1;
            }
        } catch (SQLException e) {
            Logger2.logError();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return playback;
    }

    /**
     * Lists non-audiobook items, excluding the given item ids, mapped with cursorToLibraryItem.
     * With ids {"a1"} the filter is PRODUCT_TYPE != 'audiobook' AND ITEM_ID NOT IN ('a1'). With an
     * empty array only the product test remains, which avoids an empty NOT IN list. Under SQL's
     * NULL rules, rows whose PRODUCT_TYPE is NULL fail the != test and are left out. No user
     * filter applies.
     */
    public ArrayList getNonAudiobookItems(String[] itemIds) {
        Logger2.logDebug();
        String where = itemIds.length != 0 ? "PRODUCT_TYPE != 'audiobook'  AND ITEM_ID NOT IN " + buildQuotedListCopy(itemIds)
                : "PRODUCT_TYPE != 'audiobook' ";

        Logger2.logInfo();
        Cursor cursor = getReadableDatabase().query((String) tableName, null, where, null, null, null, null);
        if (cursor == null) {
            return null;
        } else {
            ArrayList items = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                MooLibraryItem libraryItem = cursorToLibraryItem(cursor);
                items.add(libraryItem);
            }

            cursor.close();
            return items;
        }
    }

    /**
     * Audiobook counterpart, mapped with cursorToMediaItem so the product and subscription fields
     * are filled. Together with getNonAudiobookItems, it covers every row whose PRODUCT_TYPE is
     * not NULL.
     */
    public ArrayList getAudiobookItems(String[] itemIds) {
        String where = itemIds.length != 0 ? "PRODUCT_TYPE = 'audiobook'  AND ITEM_ID NOT IN " + buildQuotedListCopy(itemIds)
                : "PRODUCT_TYPE = 'audiobook' ";

        Cursor cursor = getReadableDatabase().query((String) tableName, null, where, null, null, null, null);
        if (cursor == null) {
            return null;
        } else {
            ArrayList items = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                MooMediaItem libraryItem = cursorToMediaItem(cursor);
                items.add(libraryItem);
            }

            cursor.close();
            return items;
        }
    }

    /**
     * Returns true when a row links this TAG_ID to the library item. Any exception, including one
     * from the query itself, is logged and reported as false, so an error looks the same as a
     * missing link. The check uses TAG_ID, which insertLibraryItemLink writes for kinds other than
     * 5 and 13.
     */
    public boolean hasTagLink(String categoryId, String libraryItemId) {
        try {
            Cursor cursor = getWritableDatabase().query((String) tableName, null, "TAG_ID =?  AND LIBRARY_ITEM_ID = ?",
                    new String[]{categoryId, libraryItemId}, null, null, null);

            boolean hasTag;
            try {
                hasTag = cursor.getCount() > 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return hasTag;
        } catch (Exception e) {
            Logger2.logError();
            return false;
        }
    }

    /**
     * Returns the first goal row, or null when the table is empty or any exception occurs. After a
     * successful replaceDailyGoal, the table holds only the new goal.
     */
    public MooDailyReadingGoal getDailyGoal() {
        try {
            Cursor cursor = getWritableDatabase().query((String) tableName, null, null, null, null, null, null);

            MooDailyReadingGoal goal;
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }

                goal = cursorToDailyGoal(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return goal;
        } catch (Exception e) {
            Logger2.logError();
            return null;
        }
    }

    /**
     * Sets PARTICIPATION on every row for the marathon, inside a transaction. The Boolean true is
     * stored as 1, which cursorToMarathon reads back as true. Matching no rows is not an error.
     */
    public void markParticipation(String marathonId) {
        getWritableDatabase().beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("PARTICIPATION", true);

            getWritableDatabase().update((String) tableName, values, "MARATHON_ID = ? ", new String[]{marathonId});
            getWritableDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            Logger2.logError();
            throw e;
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * Returns the first row for a MARATHON_ID, mapped by cursorToMarathon, or null on a miss or
     * any exception.
     */
    public MooMarathon getMarathon(String value) {
        try {
            Cursor cursor = getWritableDatabase().query(
                    (String) tableName,
                    null,
                    "MARATHON_ID =? ",
                    new String[]{value}, null, null, null);

            MooMarathon marathon;
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }

                marathon = cursorToMarathon(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return marathon;
        } catch (Exception e) {
            Logger2.logError();
            return null;
        }
    }

    /**
     * Sets UPDATE_MARK on all rows with this HILITE_ID, with no user filter, and returns the
     * count. Other highlight queries depend on this value: getHighlight skips mark 3,
     * replaceHighlights deletes only mark 0, and getHighlights matches one exact mark.
     */
    public int updateHighlightMark(int updateMark, String hiliteId) {
        ContentValues values = new ContentValues();
        values.put("UPDATE_MARK", updateMark);
        return getWritableDatabase().update((String) tableName, values, "HILITE_ID =? ", new String[]{hiliteId});
    }

    /**
     * Returns the first row for the id, mapped by cursorToUnlimitedType, or null when none
     * matches.
     */
    public MooUnlimitedType getUnlimitedType(String unlimitedId) {
        Cursor cursor = getWritableDatabase().query((String) tableName, null, "UNLIMITED_ID = ?", new String[]{unlimitedId}, null, null, null);

        MooUnlimitedType unlimitedType = null;

        if (cursor.moveToNext()) {
            unlimitedType = cursorToUnlimitedType(cursor);
        }

        cursor.close();
        return unlimitedType;
    }

    /**
     * Returns the first row of the whole table as a MooUser, with no user filter, or null when the
     * table is empty. If the table holds several rows, the query does not fix which one comes
     * first.
     */
    public MooUser getUser() {
        Cursor cursor = null;

        MooUser user;
        try {
            cursor = getReadableDatabase().query((String) tableName, null, null, null, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }

            user = cursorToUser(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return user;
    }

    /**
     * Maps every row of the table; an empty table gives an empty list.
     */
    public ArrayList getUnlimitedTypes() {
        Cursor cursor = getWritableDatabase().query((String) tableName, null, null, null, null, null, null);

        ArrayList unlimitedTypes = new ArrayList();

        while (cursor.moveToNext()) {
            MooUnlimitedType value = cursorToUnlimitedType(cursor);
            unlimitedTypes.add(value);
        }

        cursor.close();
        return unlimitedTypes;
    }

    /**
     * Maps ITEM_IDs to their BOOK_IDs. The result is shorter than itemIds when some ids have no
     * row, and its order follows the cursor.
     */
    public ArrayList getBookIds(String[] itemIds) {
        ArrayList bookIds = new ArrayList();
        String where = "ITEM_ID IN " + buildQuotedList(itemIds);
        Cursor cursor = getReadableDatabase().query((String) tableName, new String[]{"BOOK_ID"}, where, null, null, null, null);

        while (cursor.moveToNext()) {
            String bookId = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
            bookIds.add(bookId);
        }

        cursor.close();
        return bookIds;
    }

    /**
     * Reads the current user's stored version for a book. Both id and bookId take BOOK_ID, and
     * latestVersion takes BOOK_VERSION, mirroring insertBookVersion. Returns null when no row
     * exists.
     */
    public MooBookVersion getBookVersion(String bookId) {
        Logger2.logInfo();
        Cursor cursor = getReadableDatabase()
                .query((String) tableName, null, "USER_ID =? AND BOOK_ID =? ",
                        new String[]{((BookDataStore) store).userId, bookId}, null, null, null
                );
        MooBookVersion result = null;

        if (cursor.moveToFirst()) {
            result = new MooBookVersion();
            result.id = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
            result.bookId = ReaderUtils.getStringColumn(cursor, "BOOK_ID");
            result.latestVersion = ReaderUtils.getStringColumn(cursor, "BOOK_VERSION");
            result.toString();
            Logger2.logInfo();
        }

        cursor.close();
        return result;
    }

    /**
     * Like getHighlight, but reads the DAO's own table by HILITE_ID alone, with no user or
     * UPDATE_MARK filter. It also reads column 21 into locators.title. It returns null on a miss,
     * or when an exception is printed.
     */
    public MooHighlight getHighlightById(String hiliteId) {
        Cursor cursor = null;
        MooHighlight mooHighlight = null;

        try {
            cursor = getReadableDatabase().query((String) tableName, null, "HILITE_ID =? ", new String[]{hiliteId}, null, null, null);

            if (cursor.moveToNext()) {
                mooHighlight = new MooHighlight();
                mooHighlight.book.id = cursor.getString(2);
                mooHighlight.reading.id = cursor.getString(3);
                mooHighlight.id = cursor.getString(4);
                mooHighlight.annotation = cursor.getString(5);
                mooHighlight.commentsCount = cursor.getLong(6);
                mooHighlight.content = cursor.getString(7);
                mooHighlight.highlightedAt = cursor.getString(8);
                mooHighlight.likesCount = cursor.getLong(9);
                mooHighlight.locators.location = cursor.getString(10);
                mooHighlight.locators.mid = cursor.getString(11);
                mooHighlight.locators.spineItemIndex = cursor.getInt(14);
                mooHighlight.permalink = cursor.getInt(15);
                mooHighlight.permalinkUrl = cursor.getString(16);
                mooHighlight.position = cursor.getFloat(17);
                mooHighlight.dataState = cursor.getInt(19);
                mooHighlight.color = cursor.getString(20);
                mooHighlight.locators.title = cursor.getString(21);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return mooHighlight;
    }

    /**
     * Lists the current user's highlights with an exact UPDATE_MARK, optionally for one reading.
     * fromIsbnFilter 1 keeps READING_IDs that do not start with doc, 2 keeps only those that do,
     * and any other value adds nothing. Example: mark 0, filter 2 and a null readingId give
     * USER_ID =? AND UPDATE_MARK =?  AND READING_ID LIKE 'doc%' with args [userId, "0"]. SQLite's
     * LIKE ignores ASCII case, so ids starting with DOC match too. On an error, the highlights
     * read so far are returned.
     */
    public ArrayList getHighlights(int updateMarkFilter, int fromIsbnFilter, String readingId) {
        String selectWhere = "USER_ID =? AND UPDATE_MARK =? ";
        String[] selectWhereArgs = new String[]{((BookDataStore) store).userId, String.valueOf(updateMarkFilter)};
        if (readingId != null) {
            selectWhere = selectWhere + "AND READING_ID =? ";
            // The argument array is rebuilt rather than extended, so its order stays aligned with
            // the three placeholders.
            selectWhereArgs = new String[]{((BookDataStore) store).userId, String.valueOf(updateMarkFilter), readingId};
        }

        switch (fromIsbnFilter) {
            case 1:
                selectWhere = selectWhere + " AND READING_ID NOT LIKE 'doc%' ";
                break;
            case 2:
                selectWhere = selectWhere + " AND READING_ID LIKE 'doc%' ";
        }

        Cursor cursor = null;
        ArrayList highlights = new ArrayList();

        try {
            cursor = getReadableDatabase().query((String) tableName, null, selectWhere, selectWhereArgs, null, null, null);

            while (cursor.moveToNext()) {
                MooHighlight highlight = new MooHighlight();
                ((BaseResource) highlight.book).id = cursor.getString(2);
                highlight.reading.id = cursor.getString(3);
                highlight.id = cursor.getString(4);
                highlight.annotation = cursor.getString(5);
                highlight.commentsCount = cursor.getLong(6);
                highlight.content = cursor.getString(7);
                highlight.highlightedAt = cursor.getString(8);
                highlight.likesCount = cursor.getLong(9);
                highlight.locators.location = cursor.getString(10);
                highlight.locators.mid = cursor.getString(11);
                highlight.locators.spineItemIndex = cursor.getInt(14);
                highlight.permalink = cursor.getInt(15);
                highlight.permalinkUrl = cursor.getString(16);
                highlight.position = cursor.getFloat(17);
                highlight.dataState = cursor.getInt(19);
                highlight.color = cursor.getString(20);
                highlight.locators.title = cursor.getString(21);
                highlights.add(highlight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return highlights;
    }

    /**
     * Looks up a family member by USER_ID, returning null on a miss or on any exception, which is
     * printed.
     */
    public MooFamilyMember getFamilyMember(String userId) {
        Cursor cursor = null;

        MooFamilyMember member;
        try {
            cursor = getReadableDatabase()
                    .query((String) tableName, null, "USER_ID = ?",
                            new String[]{userId}, null, null, null);
            cursor.getCount();
            Logger2.logDebug();

            if (cursor.moveToFirst()) {
                member = cursorToFamilyMember(cursor);
                return member;
            } else {
                member = null;
                return member;
            }
        } catch (Exception e) {
            e.printStackTrace();
            member = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return member;
    }

    /**
     * Returns up to limit trail records, oldest READ_AT first; updateReadAt sets that column. The
     * limit is passed as text. In SQLite a negative LIMIT means no limit, and 0 returns no rows.
     */
    public ArrayList getTrailRecords(long limit) {
        Cursor cursor = getReadableDatabase()
                .query((String) tableName, null, null, null, null, null, " READ_AT ASC ", String.valueOf(limit));
        ArrayList items = new ArrayList();

        while (cursor.moveToNext()) {
            MooTrailRecord record = cursorToTrailRecord(cursor);
            items.add(record);
        }

        cursor.close();
        return items;
    }

    /**
     * Lists review data from the fixed table USER_READING where REVIEW_ACTION is 2, optionally for
     * one reading, with no user filter. Each result is a BratatroReading holding a BratatroReview
     * built from REVIEW_ID, REMARK_TITLE and CLOSING_REMARK. updateReading writes REVIEW_ACTION
     * only when the value is non-zero.
     */
    public ArrayList getReviews(String readingId) {
        ArrayList reviews = new ArrayList();
        // The clause is added only for a non-null readingId, and the argument array is null
        // exactly when the clause is absent, so placeholders and arguments stay in step in both
        // cases.
        String readingIdSQL = readingId == null ? "" : " and READING_ID=?";
        String selectSQL = "select * from USER_READING where REVIEW_ACTION=2 " + readingIdSQL;
        String[] selectArgs = readingId == null ? null : new String[]{readingId};
        Cursor cursor = getReadableDatabase().rawQuery(selectSQL, selectArgs);

        while (cursor.moveToNext()) {
            BratatroReading reading = new BratatroReading();
            reading.setId(ReaderUtils.getStringColumn(cursor, "READING_ID"));
            BratatroReview review = new BratatroReview();
            review.setId(ReaderUtils.getStringColumn(cursor, "REVIEW_ID"));
            review.setTitle(ReaderUtils.getStringColumn(cursor, "REMARK_TITLE"));
            review.setContent(ReaderUtils.getStringColumn(cursor, "CLOSING_REMARK"));
            reading.setReview(review);
            reviews.add(reading);
        }

        cursor.close();
        return reviews;
    }

    /**
     * find readingId by bookId
     */
    public String getReadingId(String bookId) {

        // Returns the READING_ID for the current user and book through
        // DatabaseUtils.stringForQuery, which reads the first column of the first row. When no row
        // matches it throws; that exception, like any other, is swallowed and null is returned.
        // Both kinds run the same query, with the table name quoted in backticks.
        switch (kind) {
            case 14: {
                String readingId = null;
                try {
                    String query = "SELECT READING_ID FROM `" + (String) tableName + "` WHERE USER_ID = ? and BOOK_ID = ?";
                    readingId = DatabaseUtils.stringForQuery(getWritableDatabase(), query,
                            new String[]{String.valueOf(((BookDataStore) store).userId), String.valueOf(bookId)});
                } catch (Exception ignored) {
                }
                return readingId;
            }
            default: {
                String readingId = null;
                try {
                    String query = "SELECT READING_ID FROM `" + (String) tableName + "` WHERE USER_ID = ? and BOOK_ID = ?";
                    readingId = DatabaseUtils.stringForQuery(getWritableDatabase(), query,
                            new String[]{String.valueOf(((BookDataStore) store).userId), String.valueOf(bookId)});
                } catch (Exception ignored) {
                }
                return readingId;
            }
        }


    }

    /**
     * Updates the rows matching reading.id from the non-null fields of reading and leaves other
     * columns untouched. Zero means unset for uploadAction and reviewAction, so this method cannot
     * store 0 in those columns. A positionUpdatedAt equal to the text "null" is skipped as well.
     * READING_ID is rewritten with its own value. Returns the number of rows changed, 0 when none
     * match.
     */
    public int updateReading(MooReading reading) {
        ContentValues values = new ContentValues();
        values.put("READING_ID", reading.id);
        ReadingState readingState = reading.state;
        if (readingState != null) {
            values.put("STATE", readingState.toString());
        }

        if (reading.privacy != null) {
            // Once privacy is non-null, isPrivate() supplies the stored value.
            values.put("PRIVATE", reading.isPrivate());
        }

        String createAt = reading.createAt;
        if (createAt != null) {
            values.put("CREATED_AT", createAt);
        }

        String startedAt = reading.startedAt;
        if (startedAt != null) {
            values.put("STARTED_AT", startedAt);
        }

        String touchedAt = reading.touchedAt;
        if (touchedAt != null) {
            values.put("TOUCHED_AT", touchedAt);
        }

        String endedAt = reading.endedAt;
        if (endedAt != null) {
            values.put("ENDED_AT", endedAt);
        }

        Long duration = reading.duration;
        if (duration != null) {
            values.put("DURATION", duration);
        }

        Float progress = reading.progress;
        if (progress != null) {
            values.put("PROGRESS", progress);
        }

        String permalinkUrl = reading.permalinkUrl;
        if (permalinkUrl != null) {
            values.put("PERMALINK_URL", permalinkUrl);
        }

        Long commentsCount = reading.commentsCount;
        if (commentsCount != null) {
            values.put("COMMENTS_COUNT", commentsCount);
        }

        Long highlightsCount = reading.highlightsCount;
        if (highlightsCount != null) {
            values.put("HIGHLIGHTS_COUNT", highlightsCount);
        }

        Float position = reading.position;
        if (position != null) {
            values.put("POSITION", position);
        }

        String positionUpdatedAt = reading.positionUpdatedAt;
        if (positionUpdatedAt != null && !positionUpdatedAt.equals("null")) {
            values.put("POSITION_UPDATED_AT", reading.positionUpdatedAt);
        }

        String location = reading.location;
        if (location != null) {
            values.put("LOCATION_CFI", location);
        }

        Integer rating = reading.rating;
        if (rating != null) {
            values.put("RATING", rating);
        }

        String remarkTitle = reading.remarkTitle;
        if (remarkTitle != null) {
            values.put("REMARK_TITLE", remarkTitle);
        }

        String closingRemark = reading.closingRemark;
        if (closingRemark != null) {
            values.put("CLOSING_REMARK", closingRemark);
        }

        Boolean archive = reading.archive;
        if (archive != null) {
            values.put("ARCHIVE", archive);
        }

        int uploadAction = reading.uploadAction;
        if (uploadAction != 0) {
            values.put("UPLOAD_ACTION", uploadAction);
        }

        int reviewAction = reading.reviewAction;
        if (reviewAction != 0) {
            values.put("REVIEW_ACTION", reviewAction);
        }

        String reviewId = reading.reviewId;
        if (reviewId != null) {
            values.put("REVIEW_ID", reviewId);
        }

        return getWritableDatabase().update((String) tableName, values, "READING_ID =? ", new String[]{reading.id});
    }

    /**
     * insert highlight
     */
    public long insertHighlight(MooHighlight highlight) {
        // Inserts one highlight for the current user and returns the new row id; insertOrThrow
        // throws SQLException instead of returning -1. Locator data maps to MARK_CFI (location),
        // MARK_TEXT (mid) and MARK_SPINE (spineItemIndex). dataState becomes UPDATE_MARK, the
        // value that the highlight queries filter on.
        ContentValues values = new ContentValues();

        values.put("USER_ID", ((BookDataStore) store).userId);
        values.put("BOOK_ID", ((BaseResource) highlight.book).id);
        values.put("READING_ID", highlight.reading.id);
        values.put("HILITE_ID", highlight.id);
        values.put("ANNOTATION", highlight.annotation);
        values.put("CONTENT", highlight.content);
        values.put("HIGHLIGHTED_AT", highlight.highlightedAt);
        values.put("LIKES_COUNT", Long.valueOf(highlight.likesCount));
        values.put("COMMENTS_COUNT", Long.valueOf(highlight.commentsCount));
        values.put("MARK_CFI", highlight.locators.location);
        values.put("MARK_TEXT", highlight.locators.mid);
        values.put("MARK_SPINE", Long.valueOf(highlight.locators.spineItemIndex));
        values.put("PERMALINK_ID", highlight.permalink);
        values.put("PERMALINK_URL", highlight.permalinkUrl);
        values.put("POSITION", highlight.position);
        values.put("UPDATE_MARK", highlight.dataState);
        values.put("COLOR", highlight.color);
        values.put("CHAPTER_TITLE", highlight.locators.title);

        return getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * update reader position
     */
    public int updateReadingPosition(String readingId, String locationCfi, float progress) {
        // Saves a reading position and sets POSITION_UPDATED_AT to the current time in GMT with a
        // literal Z. Progress is written only when above 0, so 0 or a negative value keeps the
        // stored progress; resetProgress is the way to zero it. Kind 14 writes only these columns,
        // while other kinds also set UPLOAD_ACTION to 2. Returns the updated row count, or -1 when
        // a constraint exception is swallowed.
        switch (kind) {
            case 14:

                int row = -1;
                try {
                    ContentValues values = new ContentValues();
                    values.put("LOCATION_CFI", locationCfi);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    values.put("POSITION_UPDATED_AT", sdf.format(new Date()));
                    if (progress > 0.0f) {
                        values.put("PROGRESS", progress);
                    }

                    row = getWritableDatabase().update((String) tableName, values, "READING_ID =? ", new String[]{readingId});
                    if (row > 0) {
                        Logger2.logInfo();

                    }
                } catch (SQLiteConstraintException ignored) {
                }
                return row;
            default:
                // The row variable declared in the case 14 branch is in scope for the whole
                // switch, so this branch reassigns it.
                row = -1;
                try {
                    ContentValues values = new ContentValues();
                    values.put("LOCATION_CFI", locationCfi);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    values.put("POSITION_UPDATED_AT", sdf.format(new Date()));
                    values.put("UPLOAD_ACTION", 2);
                    if (progress > 0.0f)
                        values.put("PROGRESS", progress);
                    row = getWritableDatabase().update((String) tableName, values, "READING_ID =? ", new String[]{readingId});
                    if (row > 0)
                        Logger2.logInfo();
                } catch (SQLiteConstraintException ignored) {
                }
                return row;
        }


    }

    /**
     * Clears every row in the table, for all users, then inserts the same defaults as
     * insertDefaultSettings for the current user. The two steps are not in a transaction, so if
     * the insert throws the table is left empty; the next getUserOption call would then insert
     * defaults.
     */
    public void resetUserOptions(int fontSize, int lineHeight) {
        getWritableDatabase().delete((String) tableName, null, null);
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) store).userId);
        values.put("LIBRARY_ORDER", 0);
        values.put("LIBRARY_FILTER_SECTION", 0);
        values.put("LIBRARY_FILTER_ROW", 0);
        values.put("LIBRARY_FILTER_TAG", "");
        values.put("READER_FONT_SIZE", fontSize);
        values.put("READER_LINE_HEIGHT", lineHeight);
        values.put("READER_FONT_TYPE", "Publisher");
        values.put("READER_THEME", 0);
        values.put("READER_VIEW_LAYOUT", 0);
        values.put("LAST_SYNC", "");
        values.put("FIRST_SYNC", 1);
        values.put("LAST_SYNC_UNLIMITED", "");
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Playback counterpart of updateReading, with the same null, "null" and zero rules. It never
     * writes REVIEW_ACTION or REVIEW_ID, and it returns nothing.
     */
    public void updatePlayback(MooPlayback mooPlayback) {
        ContentValues values = new ContentValues();
        values.put("READING_ID", mooPlayback.id);

        ReadingState readingState = mooPlayback.state;
        if (readingState != null) {
            values.put("STATE", readingState.toString());
        }

        if (mooPlayback.privacy != null) {
            values.put("PRIVATE", mooPlayback.isPrivate());
        }

        String createAt = mooPlayback.createAt;
        if (createAt != null) {
            values.put("CREATED_AT", createAt);
        }

        String startedAt = mooPlayback.startedAt;
        if (startedAt != null) {
            values.put("STARTED_AT", startedAt);
        }

        String touchedAt = mooPlayback.touchedAt;
        if (touchedAt != null) {
            values.put("TOUCHED_AT", touchedAt);
        }

        String endedAt = mooPlayback.endedAt;
        if (endedAt != null) {
            values.put("ENDED_AT", endedAt);
        }

        Long duration = mooPlayback.duration;
        if (duration != null) {
            values.put("DURATION", duration);
        }

        Float progress = mooPlayback.progress;
        if (progress != null) {
            values.put("PROGRESS", progress);
        }

        String permalinkUrl = mooPlayback.permalinkUrl;
        if (permalinkUrl != null) {
            values.put("PERMALINK_URL", permalinkUrl);
        }

        Long commentsCount = mooPlayback.commentsCount;
        if (commentsCount != null) {
            values.put("COMMENTS_COUNT", commentsCount);
        }

        Long highlightsCount = mooPlayback.highlightsCount;
        if (highlightsCount != null) {
            values.put("HIGHLIGHTS_COUNT", highlightsCount);
        }

        Float position = mooPlayback.position;
        if (position != null) {
            values.put("POSITION", position);
        }

        String positionUpdatedAt = mooPlayback.positionUpdatedAt;
        if (positionUpdatedAt != null && !positionUpdatedAt.equals("null")) {
            values.put("POSITION_UPDATED_AT", mooPlayback.positionUpdatedAt);
        }

        String location = mooPlayback.location;
        if (location != null) {
            values.put("LOCATION_CFI", location);
        }

        Integer rating = mooPlayback.rating;
        if (rating != null) {
            values.put("RATING", rating);
        }

        String remarkTitle = mooPlayback.remarkTitle;
        if (remarkTitle != null) {
            values.put("REMARK_TITLE", remarkTitle);
        }

        String closingRemark = mooPlayback.closingRemark;
        if (closingRemark != null) {
            values.put("CLOSING_REMARK", closingRemark);
        }

        Boolean archive = mooPlayback.archive;
        if (archive != null) {
            values.put("ARCHIVE", archive);
        }

        int uploadAction = mooPlayback.uploadAction;
        if (uploadAction != 0) {
            values.put("UPLOAD_ACTION", uploadAction);
        }

        getWritableDatabase().update((String) tableName, values, "READING_ID =? ", new String[]{mooPlayback.id});
    }

    /**
     * Inserts the current user's version row that getBookVersion reads back. The toString calls
     * and logging store nothing.
     */
    public void insertBookVersion(MooBookVersion value) {
        value.toString();
        Logger2.logInfo();
        value.toString();
        Logger2.logInfo();
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) store).userId);
        values.put("BOOK_ID", value.bookId);
        values.put("BOOK_VERSION", value.latestVersion);
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Sets BOOK_VERSION on every row for the book, for all users, whereas getBookVersion reads
     * only the current user's row.
     */
    public void updateBookVersion(String bookId, String bookVersion) {
        Logger2.logInfo();
        ContentValues values = new ContentValues();
        values.put("BOOK_VERSION", bookVersion);
        String[] args = new String[]{bookId};
        getWritableDatabase().update((String) tableName, values, "BOOK_ID =? ", args);
    }

    /**
     * insert daily goal
     */
    public void insertDailyGoal(MooDailyReadingGoal goal) {
        // Writes the goal, duration and today-date text. replaceDailyGoal calls this after
        // clearing the table.
        ContentValues values = new ContentValues();
        values.put("GOAL", goal.getGoal());
        values.put("DURATION", goal.getDuration());
        values.put("TODAY_DATE", goal.getToday());
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Sets AVATAR_IMAGE on every row, since there is no where clause; getUser reads the table's
     * first row.
     */
    public void updateAvatar(String avatarUrl) {
        ContentValues values = new ContentValues();
        values.put("AVATAR_IMAGE", avatarUrl);
        getWritableDatabase().update((String) tableName, values, null, null);
    }

    /**
     * Inserts a family member keyed by the member's own id rather than the store's user.
     * LOGIN_MARK is set to 1, and MEMBERSHIP_TYPE is written only when it is non-null.
     */
    public void insertFamilyMember(MooFamilyMember member) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", member.id);
        values.put("USER_NAME", member.name);
        values.put("FIRST_NAME", member.firstName);
        values.put("LAST_NAME", member.lastName);
        values.put("FULL_NAME", member.fullName);
        values.put("USER_COUNTRY", member.country);
        values.put("USER_CITY", member.city);
        values.put("CREATED_TIME", member.createdTime);
        values.put("AVATAR_IMAGE", member.avatarUrl);
        values.put("EMAIL_ADDRESS", member.email);
        values.put("WEB_SITE", member.website);
        values.put("PERMALINK_URL", member.permalinkUrl);
        values.put("INTERESTING_COUNT", Integer.valueOf(member.interestingCount));
        values.put("READING_COUNT", Integer.valueOf(member.readingCount));
        values.put("FINISHED_COUNT", Integer.valueOf(member.finishedCount));
        values.put("ABANDONED_COUNT", Integer.valueOf(member.abandonedCount));
        values.put("OPEN_COUNT", Long.valueOf(member.openCount));
        values.put("FOLLOWERS_COUNT", Long.valueOf(member.followerCount));
        values.put("FOLLOWINGS_COUNT", Long.valueOf(member.followingCount));
        values.put("AT_VALUE", member.accessToken);
        values.put("LAST_LOGIN_TIME", member.lastLoginTime);
        values.put("NICK_NAME", member.nickName);
        values.put("LOGIN_MARK", 1);
        values.put("FAMILY_MEMBER_TYPE", member.memberType);
        values.put("FAMILY_PILOT", Integer.valueOf(member.familyPilot));
        values.put("FAMILY_MEMBER_ID", member.memberId);
        String membershipType = member.membershipType;
        if (membershipType != null) {
            values.put("MEMBERSHIP_TYPE", membershipType.toString());
        }

        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Stores the rating and sets INFO_ACTION to 2 on the reading's rows. Both kinds do the same. A
     * constraint exception is swallowed and nothing is returned, so the caller learns nothing
     * about success.
     */
    public void updateRating(int rating, String readingId) {

        switch (kind) {
            case 14:
                try {
                    ContentValues values = new ContentValues();
                    values.put("RATING", rating);
                    values.put("INFO_ACTION", 2);
                    int updated = getWritableDatabase().update((String) tableName, values, "READING_ID =? ", new String[]{readingId});
                    if (updated > 0) {
                        Logger2.logInfo();
                    }
                } catch (SQLiteConstraintException ignored) {
                }
                break;
            default:
                try {
                    ContentValues values = new ContentValues();
                    values.put("RATING", rating);
                    values.put("INFO_ACTION", 2);
                    int updated = getWritableDatabase().update((String) tableName, values, "READING_ID =? ", new String[]{readingId});
                    if (updated > 0) {
                        Logger2.logInfo();
                    }
                } catch (SQLiteConstraintException ignored) {
                }
                break;
        }


    }

    /**
     * Inserts a library item for the current user. book.language must be non-null, because
     * toString is called on it directly and a NullPointerException would stop the insert. By
     * contrast, insertBorrowedItem stores "" for a null language and insertMediaItem leaves the
     * column out. IS_NEW, ALLOW_TTS, RENTAL_STATUS, IS_ASSIGNED, START_DATE and DUE_DATE are not
     * written here.
     */
    public void insertLibraryItem(MooLibraryItem libraryItem) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) store).userId);
        values.put("ITEM_ID", libraryItem.id);
        MooBook book = libraryItem.book();
        values.put("BOOK_ID", book.id);
        values.put("BOOK_AUTHOR", book.author);
        values.put("BOOK_TITLE", book.title);
        values.put("BOOK_PUBLISHER", book.publisher);
        values.put("BOOK_PUBLICATION_DATE", book.publishedAt);
        values.put("COVER_URL", book.coverUrl);
        values.put("PERMA_LINK_ID", book.permalink);
        values.put("PERMA_LINK_URL", book.permalinkUrl);
        values.put("FILE_SIZE", book.fileSize);
        values.put("IS_FIXED_LAYOUT", book.isFixedLayout());
        values.put("IS_18X", book.adultOnly);
        values.put("UNLIMITED_TYPE_ID", book.unlimitedTypeId);
        values.put("UNLIMITED_ITEM_ID", book.unlimitedItemId);
        values.put("PRODUCT_TYPE", book.productType);
        values.put("SUBSCRIPTION_ID", book.subscriptionId);
        values.put("SUBSCRIPTION_NAME", book.subscriptionName);
        values.put("ITEM_CREATE_DATE", libraryItem.createAt);
        values.put("LATEST_VERSION", libraryItem.book().latestVersion);
        values.put("CATEGORY", book.category);
        values.put("BOOK_LANGUAGE", book.language.toString());
        values.put("EXPIRE_AT", libraryItem.endedAt());
        values.put("DESCRIPTION", book.description);
        values.put("UNIT_TYPE", book.unit);
        values.put("UNIT_COUNT", Long.valueOf(book.count));
        values.put("SUBTITLE", book.subTitle);
        values.put("PUBLISHER_ID", book.publisherId);

        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Sets READ_AT on rows with this ITEM_ID; getTrailRecords sorts by this column.
     */
    public void updateReadAt(String id, String readAt) {
        ContentValues values = new ContentValues();
        values.put("READ_AT", readAt);
        String[] args = new String[]{id};
        getWritableDatabase().update((String) tableName, values, "ITEM_ID =? ", args);
    }

    /**
     * Inserts a borrowed or loaned item. RENTAL_STATUS is "loaned" when loaned() is true, is
     * replaced by "borrowed" when borrowed() is also true, and is absent when neither holds.
     * isAssigned is kept only for items that are not borrowed. A borrowed item passed true still
     * stores IS_ASSIGNED 0, while a loaned item passed true stores 1.
     */
    public void insertBorrowedItem(MooLibraryItem libraryItem, boolean isAssigned) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) store).userId);
        values.put("ITEM_ID", libraryItem.id);

        MooBook book = libraryItem.book();
        values.put("BOOK_ID", book.id);
        values.put("BOOK_AUTHOR", book.author);
        values.put("BOOK_TITLE", book.title);
        values.put("BOOK_PUBLISHER", book.publisher);
        values.put("BOOK_PUBLICATION_DATE", book.publishedAt);
        values.put("COVER_URL", book.coverUrl);
        values.put("PERMA_LINK_ID", book.permalink);
        values.put("PERMA_LINK_URL", book.permalinkUrl);
        values.put("FILE_SIZE", book.fileSize);
        values.put("IS_FIXED_LAYOUT", book.isFixedLayout());
        values.put("IS_18X", book.adultOnly);
        values.put("PRODUCT_TYPE", book.productType);
        values.put("SUBSCRIPTION_ID", book.subscriptionId);
        values.put("SUBSCRIPTION_NAME", book.subscriptionName);
        values.put("ALLOW_TTS", book.allowTTS);
        values.put("IS_NEW", book.isNew);
        values.put("LATEST_VERSION", book.latestVersion);
        values.put("CATEGORY", book.category);
        if (libraryItem.loaned()) {
            values.put("RENTAL_STATUS", "loaned");
        }

        if (libraryItem.borrowed()) {
            values.put("RENTAL_STATUS", "borrowed");
        }

        values.put("DESCRIPTION", book.description);
        Language lang = book.language;
        // A null language is stored as empty text instead of throwing.
        values.put("BOOK_LANGUAGE", lang == null ? "" : lang.toString());
        values.put("UNIT_TYPE", book.unit);
        values.put("UNIT_COUNT", Long.valueOf(book.count));
        values.put("SUBTITLE", book.subTitle);
        values.put("PUBLISHER_ID", book.publisherId);
        boolean isAssignedVal = false;
        if (!libraryItem.borrowed()) {
            isAssignedVal = isAssigned;
        }

        values.put("IS_ASSIGNED", isAssignedVal ? 1 : 0);
        values.put("START_DATE", libraryItem.startDate);
        values.put("DUE_DATE", libraryItem.dueDate);
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Writes the state text and sets INFO_ACTION to 2, the same marker that updateRating sets.
     * Kind 14 and other kinds behave alike.
     */
    public void updateState(String readingId, String state) {
        switch (kind) {
            case 14: {
                ContentValues values = new ContentValues();
                values.put("STATE", state);
                values.put("INFO_ACTION", 2);
                getWritableDatabase().update((String) tableName, values, "READING_ID =? ", new String[]{readingId});
                break;
            }
            default: {
                ContentValues values = new ContentValues();
                values.put("STATE", state);
                values.put("INFO_ACTION", 2);
                getWritableDatabase().update((String) tableName, values, "READING_ID =? ", new String[]{readingId});
                break;
            }
        }
    }

    /**
     * Inserts one marathon. insertChallengesOrMarathons calls it per element, and a constraint
     * failure here throws, which rolls back that whole batch.
     */
    public void insertMarathon(MooMarathon marathon) {
        ContentValues values = new ContentValues();

        values.put("MARATHON_ID", marathon.getMarathonId());
        values.put("MARATHON_NAME", marathon.getMarathonName());
        values.put("MARATHON_DESCRIPTION", marathon.getMarathonDescription());
        values.put("MARATHON_START_AT", marathon.getMarathonStartAt());
        values.put("MARATHON_ENDED_AT", marathon.getMarathonEndedAt());
        values.put("MARATHON_URL", marathon.getMarathonUrl());
        values.put("MARATHON_COURSE_TYPE", marathon.getMarathonCourseType());
        values.put("PARTICIPATION", marathon.getParticipation());

        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Records the sync mark for the current user only and sets FIRST_SYNC to 1. If that user has
     * no options row, nothing changes, so the row must first exist through insertDefaultSettings
     * or getUserOption.
     */
    public void updateLastSync(String lastSync) {
        ContentValues values = new ContentValues();
        values.put("LAST_SYNC", lastSync);
        values.put("FIRST_SYNC", 1);
        getWritableDatabase().update((String) tableName, values, "USER_ID =? ", new String[]{((BookDataStore) store).userId});
    }

    /**
     * Media counterpart of insertLibraryItem. The language is put inside a try, so a null language
     * just leaves BOOK_LANGUAGE out instead of failing the insert.
     */
    public void insertMediaItem(MooMediaItem mediaItem) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) store).userId);
        values.put("ITEM_ID", mediaItem.id);
        MooBook book = mediaItem.book();
        values.put("BOOK_ID", book.id);
        values.put("BOOK_AUTHOR", book.author);
        values.put("BOOK_TITLE", book.title);
        values.put("BOOK_PUBLISHER", book.publisher);
        values.put("BOOK_PUBLICATION_DATE", book.publishedAt);
        values.put("COVER_URL", book.coverUrl);
        values.put("PERMA_LINK_ID", book.permalink);
        values.put("PERMA_LINK_URL", book.permalinkUrl);
        values.put("FILE_SIZE", book.fileSize);
        values.put("IS_FIXED_LAYOUT", book.isFixedLayout());
        values.put("IS_18X", book.adultOnly);
        values.put("UNLIMITED_TYPE_ID", book.unlimitedTypeId);
        values.put("UNLIMITED_ITEM_ID", book.unlimitedItemId);
        values.put("PRODUCT_TYPE", book.productType);
        values.put("SUBSCRIPTION_ID", book.subscriptionId);
        values.put("SUBSCRIPTION_NAME", book.subscriptionName);
        values.put("ITEM_CREATE_DATE", mediaItem.createAt);
        values.put("LATEST_VERSION", book.latestVersion);
        values.put("CATEGORY", book.category);

        try {
            values.put("BOOK_LANGUAGE", book.language.toString());
        } catch (Exception ignored) {

        }

        values.put("EXPIRE_AT", mediaItem.endedAt());
        values.put("DESCRIPTION", book.description);
        values.put("UNIT_TYPE", book.unit);
        values.put("UNIT_COUNT", Long.valueOf(book.count));
        values.put("SUBTITLE", book.subTitle);
        values.put("PUBLISHER_ID", book.publisherId);

        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * LAST_SYNC_UNLIMITED counterpart of updateLastSync; getLastSyncUnlimited reads the value
     * back.
     */
    public void updateLastSyncUnlimited(String lastSyncUnlimited) {
        ContentValues values = new ContentValues();
        values.put("LAST_SYNC_UNLIMITED", lastSyncUnlimited);
        values.put("FIRST_SYNC", 1);
        getWritableDatabase().update((String) tableName, values, "USER_ID =? ", new String[]{((BookDataStore) store).userId});
    }

    /**
     * Media counterpart of insertBorrowedItem, with the same RENTAL_STATUS and IS_ASSIGNED rules.
     * It does not write ALLOW_TTS and has no null guard on book.language, which must therefore be
     * set.
     */
    public void insertBorrowedMedia(MooMediaItem mediaItem, boolean isAssigned) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) store).userId);
        values.put("ITEM_ID", mediaItem.id);

        MooBook book = mediaItem.book();
        values.put("BOOK_ID", book.id);
        values.put("BOOK_AUTHOR", book.author);
        values.put("BOOK_TITLE", book.title);
        values.put("BOOK_PUBLISHER", book.publisher);
        values.put("BOOK_PUBLICATION_DATE", book.publishedAt);
        values.put("COVER_URL", book.coverUrl);
        values.put("PERMA_LINK_ID", book.permalink);
        values.put("PERMA_LINK_URL", book.permalinkUrl);
        values.put("FILE_SIZE", book.fileSize);
        values.put("IS_FIXED_LAYOUT", book.isFixedLayout());
        values.put("IS_18X", book.adultOnly);
        values.put("PRODUCT_TYPE", book.productType);
        values.put("SUBSCRIPTION_ID", book.subscriptionId);
        values.put("SUBSCRIPTION_NAME", book.subscriptionName);
        values.put("IS_NEW", book.isNew);
        values.put("LATEST_VERSION", book.latestVersion);
        values.put("CATEGORY", book.category);
        if (mediaItem.loaned()) {
            values.put("RENTAL_STATUS", "loaned");
        }

        if (mediaItem.borrowed()) {
            values.put("RENTAL_STATUS", "borrowed");
        }

        values.put("DESCRIPTION", book.description);
        values.put("BOOK_LANGUAGE", book.language.toString());
        values.put("UNIT_TYPE", book.unit);
        values.put("UNIT_COUNT", Long.valueOf(book.count));
        values.put("SUBTITLE", book.subTitle);
        values.put("PUBLISHER_ID", book.publisherId);
        boolean isAssignedVal = false;
        if (!mediaItem.borrowed()) {
            isAssignedVal = isAssigned;
        }

        values.put("IS_ASSIGNED", isAssignedVal ? 1 : 0);
        values.put("START_DATE", mediaItem.startDate);
        values.put("DUE_DATE", mediaItem.dueDate);

        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Inserts a playback row for the current user from its non-null fields, including REMAINING,
     * which no other writer here stores. Unlike updatePlayback, it stores a positionUpdatedAt
     * equal to the text "null" as given.
     */
    public void insertPlayback(MooPlayback mooPlayback) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) store).userId);
        BaseResource book = mooPlayback.book;
        if (book != null) {
            values.put("BOOK_ID", book.id);
        }

        String mooPlaybackId = mooPlayback.id;
        if (mooPlaybackId != null) {
            values.put("READING_ID", mooPlaybackId);
        }

        ReadingState readingState = mooPlayback.state;
        if (readingState != null) {
            values.put("STATE", readingState.toString());
        }

        Privacy privacy = mooPlayback.privacy;
        if (privacy != null) {
            values.put("PRIVATE", privacy == Privacy.Self);
        }

        String createAt = mooPlayback.createAt;
        if (createAt != null) {
            values.put("CREATED_AT", createAt);
        }

        String startedAt = mooPlayback.startedAt;
        if (startedAt != null) {
            values.put("STARTED_AT", startedAt);
        }

        String touchedAt = mooPlayback.touchedAt;
        if (touchedAt != null) {
            values.put("TOUCHED_AT", touchedAt);
        }

        String endedAt = mooPlayback.endedAt;
        if (endedAt != null) {
            values.put("ENDED_AT", endedAt);
        }

        Long duration = mooPlayback.duration;
        if (duration != null) {
            values.put("DURATION", duration);
        }

        Float progress = mooPlayback.progress;
        if (progress != null) {
            values.put("PROGRESS", progress);
        }

        String permalinkUrl = mooPlayback.permalinkUrl;
        if (permalinkUrl != null) {
            values.put("PERMALINK_URL", permalinkUrl);
        }

        Long commentsCount = mooPlayback.commentsCount;
        if (commentsCount != null) {
            values.put("COMMENTS_COUNT", commentsCount);
        }

        Long highlightsCount = mooPlayback.highlightsCount;
        if (highlightsCount != null) {
            values.put("HIGHLIGHTS_COUNT", highlightsCount);
        }

        Float position = mooPlayback.position;
        if (position != null) {
            values.put("POSITION", position);
        }

        String positionUpdatedAt = mooPlayback.positionUpdatedAt;
        if (positionUpdatedAt != null) {
            values.put("POSITION_UPDATED_AT", positionUpdatedAt);
        }

        String location = mooPlayback.location;
        if (location != null) {
            values.put("LOCATION_CFI", location);
        }

        Integer rating = mooPlayback.rating;
        if (rating != null) {
            values.put("RATING", rating);
        }

        String remarkTitle = mooPlayback.remarkTitle;
        if (remarkTitle != null) {
            values.put("REMARK_TITLE", remarkTitle);
        }

        String closingRemark = mooPlayback.closingRemark;
        if (closingRemark != null) {
            values.put("CLOSING_REMARK", closingRemark);
        }

        Long remaining = mooPlayback.remaining;
        if (remaining != null) {
            values.put("REMAINING", remaining);
        }

        Boolean archive = mooPlayback.archive;
        if (archive != null) {
            values.put("ARCHIVE", archive);
        }

        String reviewId = mooPlayback.reviewId;
        if (reviewId != null) {
            values.put("REVIEW_ID", reviewId);
        }

        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Inserts a reading row from its non-null fields. Kind 19 also writes REMARK_TITLE,
     * CLOSING_REMARK, ARCHIVE and REVIEW_ID. Every other kind stops at RATING and leaves those
     * columns to later updateReading calls.
     */
    public void insertReading(MooReading reading) {
        ContentValues values;
        switch (kind) {
            case 19:
                values = new ContentValues();
                values.put("USER_ID", ((BookDataStore) store).userId);
                BaseResource book = reading.book;
                if (book != null) {
                    values.put("BOOK_ID", book.id);
                }

                String readingId = reading.id;
                if (readingId != null) {
                    values.put("READING_ID", readingId);
                }

                ReadingState readingState = reading.state;
                if (readingState != null) {
                    values.put("STATE", readingState.toString());
                }

                Privacy privacy = reading.privacy;
                if (privacy != null) {
                    values.put("PRIVATE", privacy == Privacy.Self);
                }

                String createAt = reading.createAt;
                if (createAt != null) {
                    values.put("CREATED_AT", createAt);
                }

                String startedAt = reading.startedAt;
                if (startedAt != null) {
                    values.put("STARTED_AT", startedAt);
                }

                String touchedAt = reading.touchedAt;
                if (touchedAt != null) {
                    values.put("TOUCHED_AT", touchedAt);
                }

                String endedAt = reading.endedAt;
                if (endedAt != null) {
                    values.put("ENDED_AT", endedAt);
                }

                Long duration = reading.duration;
                if (duration != null) {
                    values.put("DURATION", duration);
                }

                Float progress = reading.progress;
                if (progress != null) {
                    values.put("PROGRESS", progress);
                }

                String permalinkUrl = reading.permalinkUrl;
                if (permalinkUrl != null) {
                    values.put("PERMALINK_URL", permalinkUrl);
                }

                Long commentsCount = reading.commentsCount;
                if (commentsCount != null) {
                    values.put("COMMENTS_COUNT", commentsCount);
                }

                Long highlightsCount = reading.highlightsCount;
                if (highlightsCount != null) {
                    values.put("HIGHLIGHTS_COUNT", highlightsCount);
                }

                Float position = reading.position;
                if (position != null) {
                    values.put("POSITION", position);
                }

                String positionUpdatedAt = reading.positionUpdatedAt;
                if (positionUpdatedAt != null) {
                    values.put("POSITION_UPDATED_AT", positionUpdatedAt);
                }

                String location = reading.location;
                if (location != null) {
                    values.put("LOCATION_CFI", location);
                }

                Integer rating = reading.rating;
                if (rating != null) {
                    values.put("RATING", rating);
                }

                String remarkTitle = reading.remarkTitle;
                if (remarkTitle != null) {
                    values.put("REMARK_TITLE", remarkTitle);
                }

                String closingRemark = reading.closingRemark;
                if (closingRemark != null) {
                    values.put("CLOSING_REMARK", closingRemark);
                }

                Boolean archive = reading.archive;
                if (archive != null) {
                    values.put("ARCHIVE", archive);
                }

                String reviewId = reading.reviewId;
                if (reviewId != null) {
                    values.put("REVIEW_ID", reviewId);
                }

                getWritableDatabase().insertOrThrow((String) tableName, null, values);
                break;
            default:
                values = new ContentValues();
                values.put("USER_ID", ((BookDataStore) store).userId);
                // The locals declared in the case 19 branch share the switch's scope, so this
                // branch assigns them without redeclaring. They are unassigned when this branch
                // runs, which is why each one is set before it is read.
                book = reading.book;
                if (book != null) {
                    values.put("BOOK_ID", book.id);
                }

                readingId = reading.id;
                if (readingId != null) {
                    values.put("READING_ID", readingId);
                }

                readingState = reading.state;
                if (readingState != null) {
                    values.put("STATE", readingState.toString());
                }

                privacy = reading.privacy;
                if (privacy != null) {
                    values.put("PRIVATE", privacy == Privacy.Self);
                }

                createAt = reading.createAt;
                if (createAt != null) {
                    values.put("CREATED_AT", createAt);
                }

                startedAt = reading.startedAt;
                if (startedAt != null) {
                    values.put("STARTED_AT", startedAt);
                }

                touchedAt = reading.touchedAt;
                if (touchedAt != null) {
                    values.put("TOUCHED_AT", touchedAt);
                }

                endedAt = reading.endedAt;
                if (endedAt != null) {
                    values.put("ENDED_AT", endedAt);
                }

                duration = reading.duration;
                if (duration != null) {
                    values.put("DURATION", duration);
                }

                progress = reading.progress;
                if (progress != null) {
                    values.put("PROGRESS", progress);
                }

                permalinkUrl = reading.permalinkUrl;
                if (permalinkUrl != null) {
                    values.put("PERMALINK_URL", permalinkUrl);
                }

                commentsCount = reading.commentsCount;
                if (commentsCount != null) {
                    values.put("COMMENTS_COUNT", commentsCount);
                }

                highlightsCount = reading.highlightsCount;
                if (highlightsCount != null) {
                    values.put("HIGHLIGHTS_COUNT", highlightsCount);
                }

                position = reading.position;
                if (position != null) {
                    values.put("POSITION", position);
                }

                positionUpdatedAt = reading.positionUpdatedAt;
                if (positionUpdatedAt != null) {
                    values.put("POSITION_UPDATED_AT", positionUpdatedAt);
                }

                location = reading.location;
                if (location != null) {
                    values.put("LOCATION_CFI", location);
                }

                rating = reading.rating;
                if (rating != null) {
                    values.put("RATING", rating);
                }

                getWritableDatabase().insertOrThrow((String) tableName, null, values);
        }


    }

    /**
     * Inserts a tag for the current user with its name and count.
     */
    public void insertTag(MooTag mooTag) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) store).userId);
        values.put("TAG_ID", mooTag.id);
        values.put("NAME", mooTag.getName());
        values.put("COUNT", mooTag.getCount());
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Inserts a trail record with trailRecord.id in both ITEM_ID and BOOK_ID, so the final BOOK_ID
     * read in cursorToTrailRecord returns the same id.
     */
    public void insertTrailRecord(MooTrailRecord trailRecord) {
        Logger2.logDebug();
        ContentValues values = new ContentValues();
        values.put("USER_ID", ((BookDataStore) store).userId);
        values.put("ITEM_ID", trailRecord.id);
        values.put("BOOK_ID", trailRecord.id);
        values.put("BOOK_AUTHOR", trailRecord.author);
        values.put("BOOK_TITLE", trailRecord.title);
        values.put("BOOK_PUBLISHER", trailRecord.publisher);
        values.put("BOOK_PUBLICATION_DATE", trailRecord.publishedAt);
        values.put("COVER_URL", trailRecord.coverUrl);
        values.put("PERMA_LINK_ID", trailRecord.permalink);
        values.put("PERMA_LINK_URL", trailRecord.permalinkUrl);
        values.put("FILE_SIZE", trailRecord.fileSize);
        values.put("IS_FIXED_LAYOUT", trailRecord.isFixedLayout());
        values.put("IS_18X", trailRecord.adultOnly);
        values.put("PRODUCT_TYPE", trailRecord.productType);
        values.put("ALLOW_TTS", trailRecord.allowTTS);
        values.put("SHORT_DESCRIPTION", trailRecord.shortDescription);
        values.put("SHOW_PRICE", Integer.valueOf(trailRecord.showPrice));
        values.put("READ_AT", trailRecord.readAt);
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Inverse of cursorToUnlimitedType, with favorCount boxed as an Integer.
     */
    public void insertUnlimitedType(MooUnlimitedType value) {
        ContentValues values = new ContentValues();
        values.put("UNLIMITED_ID", value.id);
        values.put("TITLE", value.title);
        values.put("STATE", value.state);
        values.put("EXPIRE_AT", value.expireAt);
        values.put("FAVOR_COUNT", Integer.valueOf(value.favorCount));
        values.put("CONTENT_INFO", value.content);
        values.put("EXPERIENCE_TYPE", value.experienceType);
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }

    /**
     * Inserts the user row that getUser and cursorToUser read back. user.mooBizMeData must be
     * non-null, because its getters are called directly. MOOBIZ_NAME takes the alias name, and
     * MOOBIZ_FLAG takes the boolean that cursorToUser treats as set only at 1.
     */
    public void insertUser(MooUser user) {
        ContentValues values = new ContentValues();
        values.put("USER_ID", user.id);
        values.put("USER_NAME", user.name);
        values.put("FIRST_NAME", user.firstName);
        values.put("LAST_NAME", user.lastName);
        values.put("FULL_NAME", user.fullName);
        values.put("USER_COUNTRY", user.country);
        values.put("USER_CITY", user.city);
        values.put("CREATED_TIME", user.createdTime);
        values.put("AVATAR_IMAGE", user.avatarUrl);
        values.put("EMAIL_ADDRESS", user.email);
        values.put("WEB_SITE", user.website);
        values.put("PERMALINK_URL", user.permalinkUrl);
        values.put("INTERESTING_COUNT", Integer.valueOf(user.interestingCount));
        values.put("READING_COUNT", Integer.valueOf(user.readingCount));
        values.put("FINISHED_COUNT", Integer.valueOf(user.finishedCount));
        values.put("ABANDONED_COUNT", Integer.valueOf(user.abandonedCount));
        values.put("OPEN_COUNT", Long.valueOf(user.openCount));
        values.put("FOLLOWERS_COUNT", Long.valueOf(user.followerCount));
        values.put("FOLLOWINGS_COUNT", Long.valueOf(user.followingCount));
        values.put("AT_VALUE", user.accessToken);
        values.put("LAST_LOGIN_TIME", user.lastLoginTime);
        values.put("NICK_NAME", user.nickName);
        values.put("LOGIN_MARK", 1);
        values.put("MEMBERSHIP_TYPE", user.membershipType);
        values.put("IN_FAMILY", Integer.valueOf(user.inFamily));
        values.put("SWITCH_TO_CHILD", user.switchToChild);
        values.put("RT_VALUE", user.refreshToken);
        values.put("MOOBIZ_FLAG", Boolean.valueOf(user.isMooBizUser));
        values.put("MOOBIZ_NAME", user.mooBizMeData.getAliasName());
        values.put("MOOBIZ_DEPARTMENTS", user.mooBizMeData.getDepartmentsString());
        values.put("MOOBIZ_ACCOUNT", user.mooBizMeData.getAccount());
        values.put("EXPIRES_IN", Integer.valueOf(user.tokenExpiresIn));
        values.put("AUTHORIZATION_TIME", user.tokenAuthorizationTime);
        values.put("BORROWING_COUNT", Integer.valueOf(user.mooBizMeData.getBorrowIngCount()));
        values.put("RESERVING_COUNT", Integer.valueOf(user.mooBizMeData.getReservingCount()));
        getWritableDatabase().insertOrThrow((String) tableName, null, values);
    }
}
