/*
 * Computes one of four pieces of dashboard data from the local store, chosen by mode: today's
 * total reading time from page records, the challenge campaigns with their books, the daily
 * reading goal (created or rolled over as needed), or, for any other mode, the marathon campaigns.
 * Each campaign list is built by reading the campaign table and then querying its item table once
 * per campaign. Those item rows are joined into a comma-separated library item id string that is
 * stored in a BookshelfData. Query failures are logged and leave partial or empty lists rather
 * than failing the call.
 */
package app.bookshelf4;

import android.database.Cursor;

import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.dashboard.CampaignType;
import com.bratatro.mooservice.data.CourseType;
import com.bratatro.mooservice.model.MooDailyReadingGoal;
import com.bratatro.mooservice.model.MooMarathon;
import com.bratatro.mooservice.model.MooMarathonItem;
import com.bratatro.mooservice.model.v3.BratatroChallenge;
import com.bratatro.mooservice.model.v3.BratatroReadingLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import dao.BaseDao;
import app.data.UserDataDao;
import app.db.BookDataStore;
import app.library.SortComparator;
import logging.Logger2;
import app.support.ReaderUtils;

public final class ReadingStatsTask implements Callable {
    public final DashboardRepository repository;
    /**
     * 0 is today's time, 1 is challenges, 2 is the daily goal, and any other value is marathons.
     */
    public final int mode;

    public ReadingStatsTask(DashboardRepository repo, int mode) {
        this.mode = mode;
        this.repository = repo;
    }

    @Override
    public final java.lang.Object call() throws ParseException {
        switch (this.mode) {
            case 0: {
                // Total duration of today's reading logs, divided by 60
                Date date = new Date();
                BaseDao pageRecords = repository.dataManager.pageRecords;
                ArrayList list = new ArrayList();

                // Reads every page record of the current user in start-time order; a failure
                // mid-read is logged and keeps the logs collected so far.
                try (Cursor cursor = pageRecords.getReadableDb().query((String) pageRecords.tableName, new String[]{"START_UTC_TIME", "PING_DURATION"}, "USER_ID =? ", new String[]{((BookDataStore) pageRecords.store).userId}, null, null, "START_UTC_TIME")) {
                    while (cursor.moveToNext()) {
                        BratatroReadingLog readingLog = new BratatroReadingLog();
                        readingLog.setDuration(ReaderUtils.getLongColumn(cursor, "PING_DURATION"));
                        readingLog.setOccurredAt(ReaderUtils.getStringColumn(cursor, "START_UTC_TIME"));
                        list.add(readingLog);
                    }
                } catch (Exception e) {
                    Logger2.error();
                }

                long total = 0L;
                for (Object entry : list) {
                    BratatroReadingLog readingLog = (BratatroReadingLog) entry;
                    Date occurred;
                    // An unparsable START_UTC_TIME is not skipped: the IllegalArgumentException
                    // propagates out of call.
                    if ((occurred = ReaderUtils.parseDate(readingLog.occurredAt(), true)) == null) {
                        throw new IllegalArgumentException("The date must not be null");
                    }
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(date);
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(occurred);
                    // Calendar fields 0, 1 and 6 are ERA, YEAR and DAY_OF_YEAR, so a log counts
                    // only when it falls on the same calendar day as now in the device's default
                    // time zone.
                    int nowField = calendar1.get(0);
                    int loggedField = calendar2.get(0);
                    if (nowField == loggedField) {
                        nowField = calendar1.get(1);
                        loggedField = calendar2.get(1);
                        if (nowField == loggedField) {
                            nowField = calendar1.get(6);
                            loggedField = calendar2.get(6);
                            if (nowField == loggedField) {
                                total += readingLog.duration();
                            }
                        }
                    }
                }

                // Integer division truncates: durations that sum to 179 return 2.
                return total / 60L;
            }
            case 1: {
                DashboardRepository repo = this.repository;
                BookDataStore manager = repo.dataManager;
                BaseDao challengeTable = manager.challengeTable;
                ArrayList list = new ArrayList();
                // All challenges in the table are read, with no filter; a failure mid-read keeps
                // the challenges read before it.
                try (Cursor c = challengeTable.getWritableDb().query((String) challengeTable.tableName, null, null, null, null, null, null)) {
                    while (c.moveToNext()) {
                        list.add(UserDataDao.cursorToChallenge(c));
                    }
                } catch (Exception e) {
                    Logger2.error();
                }

                ArrayList result = new ArrayList();
                for (Object aList : list) {
                    BratatroChallenge rc = (BratatroChallenge) aList;
                    String libId;
                    BaseDao challengeItemTable = manager.challengeItemTable;
                    // Each id gets a trailing comma and the last one is then removed: items A and
                    // B give "A,B", while no items leave the builder empty.
                    try (Cursor cursor = challengeItemTable.getWritableDb().query((String) challengeItemTable.tableName, null, "CHALLENGE_ID =? ", new String[]{rc.id()}, null, null, null)) {
                        StringBuilder builder = new StringBuilder();
                        while (cursor.moveToNext()) {
                            builder.append(ReaderUtils.getStringColumn(cursor, "LIBRARY_ITEM_ID") + ",");
                        }

                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.length() - 1);
                        }

                        libId = builder.toString();
                    } catch (Exception e) {
                        Logger2.error();
                        libId = "";
                    }

                    // Challenges always use course type SET, and their countdown text is built
                    // from the period end, the accepted flag and the acceptance deadline.
                    BookshelfData adapter = new BookshelfData(CampaignType.CHALLENGE
                            , rc.id()
                            , rc.getCode()
                            , rc.getName()
                            , repo.formatCampaignCountdown(rc.getPeriodEnd(), CampaignType.CHALLENGE, rc.getAccepted(), rc.getAcceptEnd())
                            , libId
                            , rc.getLink()
                            , CourseType.SET
                            , rc.getAccepted()
                            , rc.getPeriodStart()
                            , rc.getPeriodEnd());

                    // Unlike the marathon branch, books are looked up right away from the joined
                    // ids and flagged for updates before the item is added.
                    ArrayList books = repo.database.queryBookshelfItems(new BookshelfSetting(), libId, true, null, false);
                    repo.markUpdatableBooks(books);
                    adapter.books = books;
                    result.add(adapter);
                }

                return result;
            }
            case 2: {
                // goal is the zero progress value used for any new or reset goal record.
                Integer goal = 0;
                DashboardRepository dr = this.repository;
                MooDailyReadingGoal man = dr.dataManager.goals.getDailyGoal();
                if (man != null) {
                    // Start a new day with zero progress once more than a day has passed
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'");
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // now is the current GMT time formatted and re-parsed with a GMT ISO pattern,
                    // so the comparison below is between two instants in milliseconds.
                    Date now = format.parse(ReaderUtils.getNowGmtIso());
                    Date today = ReaderUtils.parseDate(man.getToday(), true);
                    // 86400000 ms is 24 hours: a stored day that began 25 hours ago is replaced by
                    // a record with the old target, progress 0 and the current time, while one
                    // that began 23 hours ago is returned unchanged.
                    if (now.getTime() - today.getTime() > 86400000L) {
                        man = new MooDailyReadingGoal(man.getGoal(), goal, ReaderUtils.getNowGmtIso());
                        dr.dataManager.goals.replaceDailyGoal(man);
                    }
                } else {
                    // With no stored goal, a record with target 30, progress 0 and the current
                    // time is saved and returned.
                    Integer defaultGoal = 30;
                    man = new MooDailyReadingGoal(defaultGoal, goal, ReaderUtils.getNowGmtIso());
                    dr.dataManager.goals.replaceDailyGoal(man);
                }
                return man;
            }
            default: {
                ArrayList list = new ArrayList();
                DashboardRepository mRepository = this.repository;
                BookDataStore manager = mRepository.dataManager;
                BaseDao marathonTable = manager.marathonTable;

                ArrayList items = new ArrayList();
                try (Cursor cursor = marathonTable.getWritableDb().query((String) marathonTable.tableName, null, null, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        items.add(UserDataDao.cursorToMarathon(cursor));
                    }
                } catch (Exception e) {
                    Logger2.error();
                }

                try {
                    // A sort failure is printed and ignored, which leaves the marathons in the
                    // order they were read.
                    Collections.sort(items, new SortComparator(2));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (Object entry : items) {
                    MooMarathon marathon = (MooMarathon) entry;
                    String libId;
                    BaseDao marathonItemTable = manager.marathonItemTable;
                    String marathonId = marathon.getMarathonId();
                    ArrayList marathonItems = new ArrayList();

                    try (Cursor cursor = marathonItemTable.getWritableDb().query((String) marathonItemTable.tableName, null, "MARATHON_ID =? ", new String[]{marathonId}, null, null, null)) {
                        while (cursor.moveToNext()) {
                            MooMarathonItem item = new MooMarathonItem();
                            item.id = ReaderUtils.getStringColumn(cursor, "KEY_ID");
                            item.setMarathonId(ReaderUtils.getStringColumn(cursor, "MARATHON_ID"));
                            item.setLibraryItemId(ReaderUtils.getStringColumn(cursor, "LIBRARY_ITEM_ID"));
                            marathonItems.add(item);
                        }

                        StringBuilder builder = new StringBuilder();

                        // A comma goes only between ids, so one item gives its id alone and no
                        // items leave the builder empty.
                        for (int index = 0; index < marathonItems.size(); ++index) {
                            builder.append(((MooMarathonItem) marathonItems.get(index)).getLibraryItemId());
                            String separator;
                            if (index == marathonItems.size() - 1) {
                                separator = "";
                            } else {
                                separator = ",";
                            }

                            builder.append(separator);
                        }

                        libId = builder.toString();
                    } catch (Exception e) {
                        // A failed item query gives this marathon no ids, but the marathon is
                        // still added to the list.
                        Logger2.error();
                        libId = "";
                    }

                    // The campaign id is the marathon's own (the join request and markParticipation's
                    // MARATHON_ID take it), not the table's KEY_ID.
                    String id = marathonId;
                    CampaignType type = CampaignType.MARATHON;
                    // Marathons pass an empty string where challenges pass an acceptance deadline,
                    // and their course type is parsed from the stored string rather than fixed; no
                    // books are attached in this branch.
                    BookshelfData adapter = new BookshelfData(type
                            , id
                            , marathon.getMarathonId()
                            ,marathon.getMarathonName(),
                            mRepository.formatCampaignCountdown(marathon.getMarathonEndedAt(), type, marathon.getParticipation(), ""),
                            libId, marathon.getMarathonUrl(), CourseType.fromString(marathon.getMarathonCourseType()), marathon.getParticipation(), marathon.getMarathonStartAt(), marathon.getMarathonEndedAt());
                    list.add(adapter);
                }

                return list;
            }
        }
    }
}
