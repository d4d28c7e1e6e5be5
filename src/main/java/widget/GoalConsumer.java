package widget;

import app.reader4.ReaderHelper;

import com.bratatro.mooreader.appwidget.readinggoal.ReadingGoalWidget;
import com.bratatro.mooservice.model.MooDailyReadingGoal;

import io.reactivex.functions.Consumer;

import logging.Logger;

/**
 * Ends of ReaderHelper.refreshGoal. Kinds 0 (cached goal) and 1 (fetched goal) show the goal and
 * today's reading minutes on the widget; kind 2 takes the fetch error, which is only logged.
 */
public final class GoalConsumer implements Consumer {
    public final int kind;
    public final ReaderHelper helper;

    public GoalConsumer(ReaderHelper helper, int kind) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public final void accept(Object value) {
        if (kind == 2) {
            Logger.error();
            return;
        }
        MooDailyReadingGoal goal = (MooDailyReadingGoal) value;
        ((ReadingGoalWidget) helper.quaternary).updateProgressWidget(goal.getGoal(), goal.getDuration());
    }
}
