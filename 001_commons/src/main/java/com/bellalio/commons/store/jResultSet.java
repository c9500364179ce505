package com.bellalio.commons.store;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * Detached rows copied from a JDBC ResultSet by jStatement. Rows are positioned with absolute(),
 * starting at 1; columns follow JDBC, 1 to getColumnCount().
 */
public class jResultSet {

  private jResultSetMetaData metaData;

  /**
   * A Vector of row Vectors; element k of a row is column k+1. Null for an empty result.
   */
  private Vector rows;

  private String cursorName;

  private Vector currentRow;

  public jResultSet(jResultSetMetaData md, Vector rows_, String cursorName_) {
    metaData = md;
    rows = rows_;
    cursorName = cursorName_;
  }

  /**
   * Reads one column as an object that stays valid after the ResultSet is closed: character and
   * binary large objects are read into a String or byte array.
   */
  public static Object getColumnValue(ResultSet rs, int column, int sqlType) throws SQLException {
    switch (sqlType) {
      case Types.CLOB:
      case Types.NCLOB:
        return rs.getString(column);
      case Types.BLOB:
        return rs.getBytes(column);
      default:
        return rs.getObject(column);
    }
  }

  public int getRowCount() throws SQLException {
    return rows == null ? 0 : rows.size();
  }

  /**
   * Moves to the given row, 1 to getRowCount(); returns false, with no current row, outside.
   */
  public boolean absolute(int row) throws SQLException {
    currentRow = (row < 1 || row > getRowCount()) ? null : (Vector) rows.elementAt(row - 1);
    return currentRow != null;
  }

  public String getString(String columnName) throws SQLException {
    if (currentRow == null)
      throw new SQLException("no current row");
    int column = metaData.findColumn(columnName);
    if (column == 0)
      throw new SQLException("column not found: " + columnName);
    Object value = currentRow.elementAt(column - 1);
    return value == null ? null : value.toString();
  }

  public void release() throws SQLException {
    if (rows != null)
      rows.clear();
    rows = null;
    currentRow = null;
    metaData.release();
  }
}
