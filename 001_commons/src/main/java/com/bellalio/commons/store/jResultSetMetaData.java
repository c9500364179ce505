/*
 * Serves column metadata from an array of jColumn snapshots through public getters that mirror
 * java.sql.ResultSetMetaData, indexed by 1-based column number. The constructor fills a Hashtable
 * from upper-cased column names to their indexes, and findColumn consults it for case-insensitive
 * lookup. release nulls the column slots and clears the name table.
 */
package com.bellalio.commons.store;

import java.util.Hashtable;

public class jResultSetMetaData {

  /**
   * getColumnCount relies on this array being one element longer than the number of columns.
   */
  private jColumn[] columns;

  /**
   * Maps each upper-cased column name to its Integer index. When two columns share a name ignoring
   * case, the higher index wins, because later puts overwrite earlier ones.
   */
  private Hashtable caches;

  /**
   * A null array is replaced by one holding only the unused slot 0, so later code never
   * dereferences a null array field and getColumnCount() gives 0.
   */
  jResultSetMetaData(jColumn[] columns_) {
    columns = columns_;
    if (columns == null)
      columns = new jColumn[1];
    fillCache(columns);
  }

  // columns are 1-based; slot 0 is unused
  private void fillCache(jColumn[] columns_) {
    caches = new Hashtable();
    if (columns_ != null) {
      for (int i = 1; i < columns_.length; i++)
        caches.put(columns_[i].getColumnName().toUpperCase(), new Integer(i));
    }
  }

  public int getColumnCount() {
    return columns.length - 1;
  }

  /**
   * Each per-column getter indexes the array directly. Index 0 gives a NullPointerException on the
   * empty slot, and an index past the end throws ArrayIndexOutOfBoundsException.
   */
  public boolean isAutoIncrement(int column) {
    return columns[column].isAutoIncrement();
  }

  public boolean isCaseSensitive(int column) {
    return columns[column].isCaseSensitive();
  }

  public boolean isSearchable(int column) {
    return columns[column].isSearchable();
  }

  public boolean isCurrency(int column) {
    return columns[column].isCurrency();
  }

  public int isNullable(int column) {
    return columns[column].isNullable();
  }

  public boolean isSigned(int column) {
    return columns[column].isSigned();
  }

  public int getColumnDisplaySize(int column) {
    return columns[column].getColumnDisplaySize();
  }

  public String getColumnLabel(int column) {
    return columns[column].getColumnLabel();
  }

  public String getColumnName(int column) {
    return columns[column].getColumnName();
  }

  public String getSchemaName(int column) {
    return columns[column].getSchemaName();
  }

  public int getPrecision(int column) {
    return columns[column].getPrecision();
  }

  public int getScale(int column) {
    return columns[column].getScale();
  }

  public String getTableName(int column) {
    return columns[column].getTableName();
  }

  public String getCatalogName(int column) {
    return columns[column].getCatalogName();
  }

  public int getColumnType(int column) {
    return columns[column].getColumnType();
  }

  public String getColumnTypeName(int column) {
    return columns[column].getColumnTypeName();
  }

  public boolean isReadOnly(int column) {
    return columns[column].isReadOnly();
  }

  public boolean isWritable(int column) {
    return columns[column].isWritable();
  }

  public boolean isDefinitelyWritable(int column) {
    return columns[column].isDefinitelyWritable();
  }

  public String getColumnClassName(int column) {
    return columns[column].getColumnClassName();
  }

  // returns 0 when no column has that name
  public int findColumn(String columnName) {
    // Upper-casing both here and in fillCache makes the lookup case-insensitive: "name" and "NAME"
    // both find a column stored as "Name".
    Integer index = (Integer) caches.get(columnName.toUpperCase());
    if (index != null)
      return index.intValue();
    return 0;
  }

  /**
   * The array keeps its length, so getColumnCount still reports the old count afterwards while the
   * per-column getters hit null slots. Call this only when no more reads follow.
   */
  public void release() {
    if (columns != null) {
      for (int i = 1; i < columns.length; i++) {
        columns[i] = null;
      }
    }
    caches.clear();
  }
}
