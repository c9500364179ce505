/*
 * Runs SQL through plain JDBC Statements and turns query results into detached jResultSet objects.
 * Each operation has an overload taking a Store, which obtains its own connection from ConnUtils
 * and hands both connection and statement to ConnUtils.cleanupNoThrow in finally. The matching
 * overload takes the caller's Connection, hands over only the statement and leaves the connection
 * open. Queries read every row, or one page on a scrollable cursor, through convert2jResultSet,
 * which copies metadata and values before the statement is released. Batch updates can run as one
 * transaction that commits after executeBatch or rolls back on SQLException.
 */
package com.bellalio.commons.store;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class jStatement {
  public final static boolean TRANSACTION_NONE = false;

  public final static boolean TRANSACTION_REQUIRED = true;

  /**
   * Passed as the rows limit to convert2jResultSet to mean read until the cursor is exhausted.
   */
  private final static int ROW_READ_NOLIMIT = -1;

  public static jResultSet executeQuery(Store config, String sql) throws SQLException {
    jResultSet result = null;
    Connection conn = null;
    Statement stmt = null;
    try {
      conn = ConnUtils.getConnection(config);
      stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      // true makes the conversion call next() first, because a fresh cursor sits before the first
      // row.
      result = convert2jResultSet(rs, true, ROW_READ_NOLIMIT);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      ConnUtils.cleanupNoThrow(conn, stmt);
    }
    return result;
  }

  public static jResultSet executeQuery(Connection conn, String sql) throws SQLException {
    jResultSet result = null;
    Statement stmt = null;
    try {
      stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery(sql);
      result = convert2jResultSet(rs, true, ROW_READ_NOLIMIT);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      ConnUtils.cleanupNoThrow(stmt);
    }
    return result;
  }

  public static jResultSet executeQuery(Store config, String sql, int pageCount, int pageIndex) throws SQLException {
    jResultSet result = null;
    Statement stmt = null;
    Connection conn = null;
    try {
      conn = ConnUtils.getConnection(config);
      stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      // Moving to the last row yields the total row count through getRow. This needs the
      // TYPE_SCROLL_INSENSITIVE statement created above.
      rs.last();
      int rowCount = rs.getRow();
      // pageIndex is 0-based and pageCount is the page size. For example, pageCount 10 and
      // pageIndex 2 give row 21, and with 25 rows the page holds rows 21 to 25. A page starting
      // past the last row, or any page of an empty result (rowCount 0), leaves result null rather
      // than an empty jResultSet.
      int firstRowIndex = pageCount * pageIndex + 1;
      if (firstRowIndex <= rowCount) {
        rs.absolute(firstRowIndex);
        // false because absolute already placed the cursor on the page's first row, which must be
        // read before any next().
        result = convert2jResultSet(rs, false, pageCount);
      }
    } catch (SQLException ex) {
      throw ex;
    } finally {
      ConnUtils.cleanupNoThrow(conn, stmt);
    }
    return result;
  }

  public static jResultSet executeQuery(Connection conn, String sql, int pageCount, int pageIndex) throws SQLException {
    jResultSet result = null;
    Statement stmt = null;
    try {
      stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = stmt.executeQuery(sql);
      // Same paging as the Store overload, but the caller's connection is left open.
      rs.last();
      int rowCount = rs.getRow();
      int firstRowIndex = pageCount * pageIndex + 1;
      if (firstRowIndex <= rowCount) {
        rs.absolute(firstRowIndex);
        result = convert2jResultSet(rs, false, pageCount);
      }
    } catch (SQLException ex) {
      throw ex;
    } finally {
      ConnUtils.cleanupNoThrow(stmt);
    }
    return result;
  }

  public static int executeUpdate(Store config, String sql) throws SQLException {
    int result = 0;
    Statement stmt = null;
    Connection conn = null;
    try {
      conn = ConnUtils.getConnection(config);
      stmt = conn.createStatement();
      result = stmt.executeUpdate(sql);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      ConnUtils.cleanupNoThrow(conn, stmt);
    }
    return result;
  }

  public static int executeUpdate(Connection conn, String sql) throws SQLException {
    int result = 0;
    Statement stmt = null;
    try {
      stmt = conn.createStatement();
      result = stmt.executeUpdate(sql);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      ConnUtils.cleanupNoThrow(stmt);
    }
    return result;
  }

  public static int[] executeUpdate(Store config, String[] sql) throws SQLException {
    // Delegates with TRANSACTION_NONE, so the auto-commit setting of the connection ConnUtils
    // supplies is left unchanged.
    return executeUpdate(config, sql, TRANSACTION_NONE);
  }

  public static int[] executeUpdate(Store config, String[] sql, boolean transRequired) throws SQLException {
    // Rejects a null or empty array before any connection is taken.
    if (sql == null || sql.length == 0) {
      throw new SQLException("No executable statments. [SQL Array Is Null]");
    }
    Statement stmt = null;
    Connection conn = null;
    try {
      conn = ConnUtils.getConnection(config);
      if (transRequired)
        conn.setAutoCommit(false);
      stmt = conn.createStatement();
      for (int i = 0; i < sql.length; i++)
        stmt.addBatch(sql[i]);
      int[] result = stmt.executeBatch();
      if (transRequired)
        conn.commit();
      return result;
    } catch (SQLException ex) {
      if (transRequired && conn != null) {
        try {
          // A failure in rollback is swallowed so that the caller receives the original
          // SQLException.
          conn.rollback();
        } catch (Exception e) {
        }
      }
      throw ex;
    } finally {
      ConnUtils.cleanupNoThrow(conn, stmt);
    }
  }

  public static int[] executeUpdate(Connection conn, String[] sql, boolean transRequired) throws SQLException {
    if (sql == null || sql.length == 0) {
      throw new SQLException("No executable statments [SQL statment array invalid]");
    }
    if (conn == null) {
      throw new SQLException("Connection should not be null ");
    }
    Statement stmt = null;
    try {
      if (transRequired)
        conn.setAutoCommit(false);
      stmt = conn.createStatement();
      for (int i = 0; i < sql.length; i++)
        stmt.addBatch(sql[i]);
      int[] result = stmt.executeBatch();
      if (transRequired)
        conn.commit();
      return result;
    } catch (SQLException ex) {
      if (transRequired && conn != null) {
        try {
          conn.rollback();
        } catch (Exception e) {
        }
      }
      throw ex;
    } finally {
      // the caller owns the connection, so restore its auto-commit mode
      if (transRequired && conn != null) {
        try {
          conn.setAutoCommit(true);
        } catch (Exception e) {
        }
      }
      ConnUtils.cleanupNoThrow(stmt);
    }
  }

  /**
   * rows caps how many rows are read, with ROW_READ_NOLIMIT meaning no cap. next says whether the
   * cursor must first be advanced onto the first row.
   */
  public static jResultSet convert2jResultSet(ResultSet rs, boolean next, int rows) throws SQLException {
    ResultSetMetaData rsmd = rs.getMetaData();
    int columnCount = rsmd.getColumnCount();
    // Sized columnCount+1 so JDBC's 1-based indexes map directly and slot 0 stays empty, matching
    // jResultSetMetaData.
    jColumn columns[] = new jColumn[columnCount + 1];
    for (int i = 1; i <= columnCount; i++)
      columns[i] = jColumn.createColumn(rsmd, i);
    jResultSetMetaData jrsmd = new jResultSetMetaData(columns);
    String cursorName = null;
    try {
      // Drivers that do not support named cursors may throw here. Any Throwable leaves cursorName
      // null instead of failing the conversion.
      cursorName = rs.getCursorName();
    } catch (Throwable ex) {
      cursorName = null;
    }
    if (next) {
      // An empty result gives a jResultSet with null row data rather than an empty Vector.
      if (!rs.next())
        return new jResultSet(jrsmd, null, cursorName);
    }
    Vector result = new Vector();
    int curRow = 1;
    // The do-while reads the current row before testing the limit, so at least one row is read
    // even when rows is 0.
    do {
      Vector row = new Vector();
      for (int index = 1; index <= columnCount; index++)
        row.addElement(jResultSet.getColumnValue(rs, index, rsmd.getColumnType(index)));
      result.addElement(row);
      curRow++;
    } while ((rows == ROW_READ_NOLIMIT || curRow <= rows) && rs.next());
    return new jResultSet(jrsmd, result, cursorName);
  }
}
