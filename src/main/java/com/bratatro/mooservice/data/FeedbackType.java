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
    ADVICE("ERROR"),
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
     * ERROR_FOUNDED and ADVICE share "ERROR"; the first match in declaration order wins, so
     * "ERROR" gives ERROR_FOUNDED.
     */
    public static FeedbackType fromString(String text) {

        FeedbackType[] feedbackTypes = FeedbackType.values();
        for (int i = 0, count = feedbackTypes.length; i < count; ++i) {
            FeedbackType flow = feedbackTypes[i];
            if (flow.typeTitle.equals(text)) {
                return flow;
            }
        }

        // Unknown or null text falls back to ADVICE, whose title is "ERROR".
        return ADVICE;
    }

    public  String getTypeTitle() {
        return typeTitle;
    }
}
