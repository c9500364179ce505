package workflow.wfmc.xpdl.activity;

import java.util.Locale;

/**
 * How an activity chooses among its outgoing transitions.
 */
public enum SplitType {
    SPLIT_AND, SPLIT_XOR, SPLIT_OR;

    /**
     * Reads AND, XOR or OR (any case, SPLIT_ optional); blank gives null.
     */
    public static SplitType parse(String type_) {
        if ((type_ == null) || (type_.trim().length() == 0)) {
            return null;
        }
        String word = type_.trim().toUpperCase(Locale.ROOT);
        return valueOf(word.startsWith("SPLIT_") ? word : "SPLIT_" + word);
    }
}
