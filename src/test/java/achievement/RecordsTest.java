package achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.achievement.record.DailyGoalsActivity;
import com.bratatro.mooreader.library.achievement.record.FinishedRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.OpenBookRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.AudiobookRecordsActivity;
import com.bratatro.mooreader.library.achievement.record.audiobook.FinishedAudiobookRecordsActivity;

import app.records.StatisticsChartFragment;
import app.records.StatisticsObserver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import bookshelf.Shelf;

import start.AppTestRunner;

/** The reading and listening records screens against the stand-in's seeded records. */
@RunWith(AppTestRunner.class)
public class RecordsTest extends AchievementTestBase {

    @Test
    public void recordsOverviewShowsPeriodRecordsFinishedBooksBadgeCountsAndChart() {
        MyRecordsActivity records = open(MyRecordsActivity.class, new Intent());
        List<String> shown = texts(records);
        // The period's reading records in the records list, the finished reading in its own.
        assertEquals(2, records.recordItems.size());
        assertEquals(1, records.readingItems.size());
        assertTrue(shown.contains("春日的雨"));
        assertTrue(shown.contains("閱讀時間：2 小時 0 分鐘 "));
        // Longest reading streak and goal days: the top progress of the owned badges.
        assertEquals("5", ((TextView) records.binding.footerA).getText().toString());
        assertEquals("4", ((TextView) records.binding.footerB).getText().toString());
        // The week page of the chart sums what the analytics returned.
        assertTrue(shown.contains("6000"));
        // The period switch and the buttons to the other records have their words.
        assertTrue(shown.toString(), shown.containsAll(List.of("週", "月", "年", "每日目標", "讀完的書", "讀過的書")));
    }

    /** The year chart's title opens the year picker; 確認 moves the chart to the picked year. */
    @Test
    public void theYearPickerConfirmsThePickedYear() {
        MyRecordsActivity records = open(MyRecordsActivity.class, new Intent());
        tap(records.getWindow().getDecorView(), "年");
        settle();
        records.findViewById(R.id.readerui_audiobook_statistics_chart_fragment_094_v1).performClick();
        settle();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) sheet.findViewById(R.id.readerui_date_picker_dialog_153_v3)).setValue(2024);
        tap(sheet.getWindow().getDecorView(), "確認");
        settle();
        assertTrue(texts(records).toString(), texts(records).contains("2024/12 ~ 2024/01"));
    }

    /** A week's statistics reply with an error status (no body) leaves the week's total as it was. */
    @Test
    public void aFailedWeekReplyLeavesTheWeeksTotal() {
        MyRecordsActivity records = open(MyRecordsActivity.class, new Intent());
        StatisticsChartFragment week = (StatisticsChartFragment) records.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StatisticsChartFragment && ((StatisticsChartFragment) f).type == 0
                        && ((StatisticsChartFragment) f).position == 0).findFirst().get();
        new StatisticsObserver(week, 0).onNext(retrofit2.Response.error(500, okhttp3.ResponseBody.create(null, "")));
        assertEquals("6000", week.totalView.getText().toString());
    }

    @Test
    public void openBookAndFinishedRecordsByPeriod() {
        List<String> open = texts(open(OpenBookRecordsActivity.class, new Intent()));
        assertTrue(open.contains("最近 7 天"));
        assertTrue(open.contains("共閱讀 2 本書"));
        assertTrue(open.contains("紅屋頂上的貓"));
        List<String> finished = texts(open(FinishedRecordsActivity.class, new Intent()));
        assertTrue(finished.contains("2026年讀完1本"));
        assertTrue(finished.contains("紅屋頂上的貓"));
    }

    /** Leaving the read books while their first page still loads: the page's reply does not reach the closed screen. */
    @Test
    public void leavingOpenBookRecordsWhileTheirPageLoads() {
        org.robolectric.android.controller.ActivityController<OpenBookRecordsActivity> records =
                org.robolectric.Robolectric.buildActivity(OpenBookRecordsActivity.class, new Intent()).setup();
        records.pause().stop().destroy();
        settle();
        assertTrue(records.get().records.isEmpty());
    }

    @Test
    public void anOpenBookRecordShowsTheLastReadDate() {
        // The seeded readings give the date they were last moved (2026-12-14; today where another test moved one).
        assertTrue(texts(open(OpenBookRecordsActivity.class, new Intent())).stream().anyMatch(t -> t.matches("上次閱讀日期：\\d{4}/\\d{2}/\\d{2}")));
    }

    @Test
    public void listeningRecordsAndFinishedAudiobooks() {
        List<String> listening = texts(open(AudiobookRecordsActivity.class, new Intent()));
        assertTrue(listening.contains("夏夜有聲"));
        assertTrue(listening.contains("完聽日期：2026/11/20"));
        List<String> finished = texts(open(FinishedAudiobookRecordsActivity.class, new Intent()));
        assertTrue(finished.contains("2026年聽完1本"));
        assertTrue(finished.contains("共聽完1本書"));
    }

    @Test
    public void dailyGoalCalendarShowsTheMonths() throws InterruptedException {
        DailyGoalsActivity goals = open(DailyGoalsActivity.class, new Intent());
        // The calendar shows once the goal records came back; a slower machine takes longer.
        Shelf.settle(() -> find(goals.getWindow().getDecorView(), "14") != null
                && ((View) find(goals.getWindow().getDecorView(), "14").getParent()).findViewById(R.id.imagecompleted).getVisibility() == View.VISIBLE);
        List<String> shown = texts(goals);
        assertTrue(shown.contains("2026年12月"));
        // Each month's calendar shows its days, not only the first row's blank cells; a goal day is marked.
        assertTrue(shown.toString(), shown.contains("01") && shown.contains("28"));
        View reached = (View) find(goals.getWindow().getDecorView(), "14").getParent();
        assertEquals(View.VISIBLE, reached.findViewById(R.id.imagecompleted).getVisibility());
    }

    @Test
    public void dailyGoalCalendarMarksTheGoalDayWhereTheLanguageWritesOtherDigits() throws InterruptedException {
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("ar", "EG"));
        try {
            DailyGoalsActivity goals = open(DailyGoalsActivity.class, new Intent());
            Shelf.settle(() -> find(goals.getWindow().getDecorView(), "14") != null
                    && ((View) find(goals.getWindow().getDecorView(), "14").getParent()).findViewById(R.id.imagecompleted).getVisibility() == View.VISIBLE);
            View reached = (View) find(goals.getWindow().getDecorView(), "14").getParent();
            assertEquals(View.VISIBLE, reached.findViewById(R.id.imagecompleted).getVisibility());
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }
}
