package workflow.wfmc.xpdl.activity;

import java.util.Locale;

/**
 * How an activity joins its incoming transitions.
 */
public enum JoinType {
    JOIN_NA, JOIN_AND, JOIN_XOR, JOIN_OR, JOIN_ROUTE, JOIN_WEIGHT, JOIN_INSTANCE_AND, JOIN_INSTANCE_XOR;

    /**
     * Reads NA, AND, XOR, OR, ROUTE, WEIGHT, INSTANCE_AND, INSTANCE_XOR (any case, JOIN_ optional); blank gives null.
     */
    public static JoinType parse(String type_) {
        if ((type_ == null) || (type_.trim().length() == 0)) {
            return null;
        }
        String word = type_.trim().toUpperCase(Locale.ROOT);
        return valueOf(word.startsWith("JOIN_") ? word : "JOIN_" + word);
    }
}
