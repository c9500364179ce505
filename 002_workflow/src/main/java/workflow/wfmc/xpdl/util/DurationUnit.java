package workflow.wfmc.xpdl.util;

/**
 * The unit of process and activity durations.
 */
public enum DurationUnit {
    YEAR("Y"), MONTH("M"), DAY("D"), HOUR("h"), MINUTE("m"), SECOND("s");

    private final String code;

    private DurationUnit(String code_) {
        this.code = code_;
    }

    /**
     * Reads the XPDL codes Y, M, D, h, m, s (M month, m minute); blank gives null, other text an exception.
     */
    public static DurationUnit stringToType(String unit_) {
        if ((unit_ == null) || (unit_.trim().length() == 0)) {
            return null;
        }
        for (DurationUnit unit : values()) {
            if (unit.code.equals(unit_.trim())) {
                return unit;
            }
        }
        throw new IllegalArgumentException("unknown duration unit: " + unit_);
    }
}
