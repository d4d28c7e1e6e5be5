/*
 * Decides whether a logged event history satisfies a Precondition: a match on excludes rejects it,
 * and otherwise includes decides. Each group joins its events with AND or OR. For each event, the
 * evaluator counts the logged entries with that name whose parameters pass its conditions, then
 * compares the count with the configured number. Parameter checks are passed to the
 * ConditionEvaluator, and no state is kept between calls. precondition.timeRange is not read here.
 */
package com.minevel.aiqua.sdk.inapp.precondition

import com.minevel.aiqua.sdk.inapp.Condition2
import com.minevel.aiqua.sdk.inapp.ConditionEvaluator
import com.minevel.aiqua.sdk.model.LoggedEvent
import org.json.JSONObject

internal class PreconditionEvaluator(
    private val precondition: Precondition,
    private val conditionMatcher: ConditionEvaluator,
) {

    fun matches(loggedEvents: Array<LoggedEvent>): Boolean {
        // An empty excludes group is skipped instead of evaluated, because AND over no events is
        // true and would reject every history.
        if (precondition.excludes.events.isNotEmpty() && matchesGroup(precondition.excludes, loggedEvents)) {
            return false
        }

        // When includes is empty, passing the exclude check is enough to match.
        if (precondition.includes.events.isNotEmpty()) {
            return matchesGroup(precondition.includes, loggedEvents)
        }

        return true
    }

    private fun matchesGroup(
        conditions: AdditionalCondition,
        loggedEvents: Array<LoggedEvent>,
    ): Boolean {
        return when (conditions.operator) {
            LogicalOperator.AND -> conditions.events.all {
                matchesEvent(it, loggedEvents)
            }
            LogicalOperator.OR -> conditions.events.any {
                matchesEvent(it, loggedEvents)
            }
        }
    }

    private fun matchesEvent(
        precondition: PreconditionEvent,
        loggedEvents: Array<LoggedEvent>,
    ): Boolean {
        // Example: eventName purchase, count 2, GREATER_THAN_OR_EQUAL. Three logged purchase
        // events, two of which pass the conditions, give count 2, so the event matches.
        val count = loggedEvents.filter {
            it.name == precondition.eventName && matchesConditions(
                it.parameters,
                precondition.conditions,
                precondition.operator,
            )
        }.size

        return when (precondition.countOperator) {
            CountOperator.EQUAL -> count == precondition.count
            CountOperator.NOT_EQUAL -> count != precondition.count
            CountOperator.GREATER_THAN -> count > precondition.count
            CountOperator.GREATER_THAN_OR_EQUAL -> count >= precondition.count
            CountOperator.LESS_THAN -> count < precondition.count
            CountOperator.LESS_THAN_OR_EQUAL -> count <= precondition.count
        }
    }

    private fun matchesConditions(
        parameter: JSONObject?,
        conditions: List<Condition2>,
        operator: LogicalOperator,
    ): Boolean {
        // With no conditions, any parameters pass, even null. With at least one condition, null
        // parameters never pass.
        if (conditions.isEmpty()) return true
        if (parameter == null) return false

        return when (operator) {
            LogicalOperator.AND -> conditions.all { conditionMatcher.evaluate(it, parameter) }
            LogicalOperator.OR -> conditions.any { conditionMatcher.evaluate(it, parameter) }
        }
    }
}
