/*
 * Checks IoUtils.readCell, formatValue and writeCell on single values: columns of an in-memory H2
 * query, numeric, text and date cells of a new POI workbook, and a date Cell of a one-column
 * schema written twice. Every readCell call passes null first, then the value's source, a source
 * type and the target column type.
 */
package com.bellalio.commons.data.util;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import com.bellalio.commons.data.core.Cell;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.core.Type;

public class IoUtilsTest {

    /** An INTEGER column is read with getInt, so SQL NULL gives "0". */
    @Test
    public void integerColumnOfResultSet() throws Exception {
        // A bare "jdbc:h2:mem:" opens a private, unnamed in-memory database, which is enough for a
        // select with no table.
        Connection c = DriverManager.getConnection("jdbc:h2:mem:");
        ResultSet rs = c.createStatement().executeQuery("select cast(null as int), 7");
        rs.next();
        // Column 1 is a null int; "0" is what JDBC getInt returns for SQL NULL.
        assertEquals("0", IoUtils.readCell(null, rs, 1, Type.INTEGER, Type.INTEGER));
        assertEquals("7", IoUtils.readCell(null, rs, 2, Type.INTEGER, Type.INTEGER));
        c.close();
    }

    /**
     * A number typed into an .xls, read for an INTEGER column, gives integer text, also after a
     * text cell of the same column.
     */
    @Test
    public void numericCellOfIntegerColumn() {
        HSSFRow row = new HSSFWorkbook().createSheet().createRow(0);
        HSSFCell cell = row.createCell((short) 0);
        cell.setCellValue(28);
        // The source type is a copy of Type.INTEGER, so the shared constant itself is never the
        // object handed to readCell.
        assertEquals("28", IoUtils.readCell(null, cell, Type.INTEGER.copy(), Type.INTEGER));
        HSSFCell text = row.createCell((short) 1);
        text.setCellValue("35");
        // One copy serves both the text cell and the numeric cell after it, as two cells of one
        // column would; the numeric cell must still give integer text.
        Type in = Type.INTEGER.copy();
        assertEquals("35", IoUtils.readCell(null, text, in, Type.INTEGER));
        assertEquals("28", IoUtils.readCell(null, cell, in, Type.INTEGER));
    }

    /** Excel date cells into date columns, and epoch milliseconds into a TIMESTAMP, keep every second. */
    @Test
    public void dateValues() throws Exception {
        HSSFCell cell = new HSSFWorkbook().createSheet().createRow(0).createCell((short) 0);
        // The time has nonzero seconds, so a conversion that dropped them would fail the TIME and
        // TIMESTAMP checks.
        Timestamp ts = Timestamp.valueOf("2004-06-03 13:45:30");
        cell.setCellValue(ts);
        assertEquals(java.sql.Date.valueOf("2004-06-03"), IoUtils.readCell(null, cell, Type.DATE.copy(), Type.DATE));
        assertEquals("13:45:30", IoUtils.readCell(null, cell, Type.TIME.copy(), Type.TIME).toString());
        assertEquals(ts, IoUtils.readCell(null, cell, Type.TIMESTAMP.copy(), Type.TIMESTAMP));
        // The timestamp goes in as its epoch milliseconds in text, with FLOAT as the source type,
        // and must come back equal to ts.
        assertEquals(ts, IoUtils.formatValue(String.valueOf(ts.getTime()), Type.FLOAT, Type.TIMESTAMP));
    }

    /** Date cells written to one workbook share one style. */
    @Test
    public void dateCellsShareStyle() throws Exception {
        Properties p = new Properties();
        p.setProperty("store.type", "DriverManager");
        p.setProperty("schema.column.count", "1");
        p.setProperty("schema.column.0.name", "d");
        p.setProperty("schema.column.0.type", "DATE");
        Schema schema = new Schema();
        schema.open(p);
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFRow row = wb.createSheet().createRow(0);
        // The same Cell is written to two columns of one row.
        Cell date = new Cell(schema, 0, 0, java.sql.Date.valueOf("2004-06-03"));
        IoUtils.writeCell(null, wb, row, 0, date);
        IoUtils.writeCell(null, wb, row, 1, date);
        // Equal style indexes show that the second write reused the first date style instead of
        // adding another to the workbook.
        assertEquals(row.getCell((short) 0).getCellStyle().getIndex(), row.getCell((short) 1).getCellStyle().getIndex());
    }
}
