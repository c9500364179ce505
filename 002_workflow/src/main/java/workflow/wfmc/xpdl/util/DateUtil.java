package workflow.wfmc.xpdl.util;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Converts between XPDL date texts, SQL dates and Java dates; null gives null.
 */
public class DateUtil {
    /**
     * Reads "yyyy-MM-dd", optionally with " HH:mm:ss" or "THH:mm:ss"; other text gives IllegalArgumentException.
     */
    public static java.sql.Date toSqlDate(String date_) {
        if ((date_ == null) || (date_.trim().length() == 0)) {
            return null;
        }
        String text = date_.trim().replace('T', ' ');
        if (text.length() <= 10) {
            return java.sql.Date.valueOf(text);
        }
        return new java.sql.Date(Timestamp.valueOf(text).getTime());
    }

    public static Timestamp toSqlTimestamp(Date date_) {
        return (date_ == null) ? null : new Timestamp(date_.getTime());
    }

    public static Date toJavaDate(Timestamp timestamp_) {
        return (timestamp_ == null) ? null : new Date(timestamp_.getTime());
    }
}
