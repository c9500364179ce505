package workflow.wfmc.xpdl.activity;

import java.util.Locale;

/**
 * What the performer ids of an activity name; an automation activity has no performer and runs at once.
 */
public enum PerformerType {
    PERFORMER_AUTOMATION, PERFORMER_PARTICIPANT, PERFORMER_ROLE, PERFORMER_GROUP, PERFORMER_DEPARTMENT;

    /**
     * Reads AUTOMATION, PARTICIPANT, ROLE, GROUP, DEPARTMENT (any case, PERFORMER_ optional); blank gives null.
     */
    public static PerformerType parse(String type_) {
        if ((type_ == null) || (type_.trim().length() == 0)) {
            return null;
        }
        String word = type_.trim().toUpperCase(Locale.ROOT);
        return valueOf(word.startsWith("PERFORMER_") ? word : "PERFORMER_" + word);
    }
}
