package workflow.wfmc.xpdl.parameter;

import java.util.Locale;

/**
 * The direction of a formal parameter.
 */
public enum ParameterMode {
    IN, OUT, INOUT;

    /**
     * Reads IN, OUT or INOUT in any case; null or blank gives null and any other word IllegalArgumentException.
     */
    public static ParameterMode parse(String mode_) {
        if ((mode_ == null) || (mode_.trim().length() == 0)) {
            return null;
        }
        return valueOf(mode_.trim().toUpperCase(Locale.ROOT));
    }
}
