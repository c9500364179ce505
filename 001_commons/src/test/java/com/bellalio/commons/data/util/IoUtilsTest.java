package com.bellalio.commons.data.util;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import com.bellalio.commons.data.core.Type;

public class IoUtilsTest {

    /** An INTEGER column is read with getInt, so SQL NULL gives "0". */
    @Test
    public void integerColumnOfResultSet() throws Exception {
        Connection c = DriverManager.getConnection("jdbc:h2:mem:");
        ResultSet rs = c.createStatement().executeQuery("select cast(null as int), 7");
        rs.next();
        assertEquals("0", IoUtils.readCell(null, rs, 1, Type.INTEGER, Type.INTEGER));
        assertEquals("7", IoUtils.readCell(null, rs, 2, Type.INTEGER, Type.INTEGER));
        c.close();
    }

    /** A number typed into an .xls, read for an INTEGER column, gives integer text. */
    @Test
    public void numericCellOfIntegerColumn() {
        HSSFCell cell = new HSSFWorkbook().createSheet().createRow(0).createCell((short) 0);
        cell.setCellValue(28);
        assertEquals("28", IoUtils.readCell(null, cell, Type.INTEGER.copy(), Type.INTEGER));
    }

    /** Excel date cells into date columns, and epoch milliseconds into a TIMESTAMP, keep every second. */
    @Test
    public void dateValues() throws Exception {
        HSSFCell cell = new HSSFWorkbook().createSheet().createRow(0).createCell((short) 0);
        Timestamp ts = Timestamp.valueOf("2004-06-03 13:45:30");
        cell.setCellValue(ts);
        assertEquals(java.sql.Date.valueOf("2004-06-03"), IoUtils.readCell(null, cell, Type.DATE.copy(), Type.DATE));
        assertEquals("13:45:30", IoUtils.readCell(null, cell, Type.TIME.copy(), Type.TIME).toString());
        assertEquals(ts, IoUtils.readCell(null, cell, Type.TIMESTAMP.copy(), Type.TIMESTAMP));
        assertEquals(ts, IoUtils.formatValue(String.valueOf(ts.getTime()), Type.FLOAT, Type.TIMESTAMP));
    }
}
