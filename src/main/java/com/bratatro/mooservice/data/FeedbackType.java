package com.bratatro.mooservice.data;

/**
 * The type of feedback
 *
 */
public
enum FeedbackType {

    /**
     * Error found
     */
    ERROR_FOUNDED("ERROR"),
    /**
     * Flow issue
     */
    FLOW_ISSUE("FLOW"),
    /**
     * Function not working
     */
    FUNCTION_NOT_WORK("FUNCTION_ERROR"),
    /**
     * Usage question
     */
    HOW_TO_USE("QUESTION"),
    /**
     * Suggestions
     */
    ADVICE("ADVICE"),
    /**
     * Broken link
     */
    LINK_UNAVAILABLE("404"),
    /**
     * Typo
     */
    MISPRINT("MISPRINT"),
    /**
     * Report
     */
    REPORT("REPORT");

    private final String typeTitle;

    FeedbackType(String title) {
        typeTitle = title;
    }

    /**
     * Gives the type whose title is text.
     */
    public static FeedbackType fromString(String text) {

        FeedbackType[] feedbackTypes = FeedbackType.values();
        for (int i = 0, count = feedbackTypes.length; i < count; ++i) {
            FeedbackType flow = feedbackTypes[i];
            if (flow.typeTitle.equals(text)) {
                return flow;
            }
        }

        // Unknown or null text falls back to ADVICE.
        return ADVICE;
    }

    public  String getTypeTitle() {
        return typeTitle;
    }
}
