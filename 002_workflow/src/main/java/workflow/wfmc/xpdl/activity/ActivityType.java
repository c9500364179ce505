package workflow.wfmc.xpdl.activity;

import java.util.Locale;

/**
 * The kind of an activity; only a business activity needs performers.
 */
public enum ActivityType {
    ACTIVITY_BUSINESS, ACTIVITY_ROUTE, ACTIVITY_TOOL, ACTIVITY_SUBFLOW;

    /**
     * Reads BUSINESS, ROUTE, TOOL or SUBFLOW (any case, ACTIVITY_ optional); blank gives null.
     */
    public static ActivityType parse(String type_) {
        if ((type_ == null) || (type_.trim().length() == 0)) {
            return null;
        }
        String word = type_.trim().toUpperCase(Locale.ROOT);
        return valueOf(word.startsWith("ACTIVITY_") ? word : "ACTIVITY_" + word);
    }
}
