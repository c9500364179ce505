/*
 * Holds a detached copy of one column's JDBC metadata. createColumn reads each attribute from a
 * ResultSetMetaData at a given 1-based index and stores it through the setters into plain fields,
 * so the values stay readable after the driver's result set and statement are closed. Every member
 * except the class itself is package-private, so only code in this package builds instances or
 * reads them. jResultSetMetaData keeps an array of them and exposes each getter publicly by column
 * index.
 */
package com.bellalio.commons.store;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class jColumn {
  /**
   * Package-private, so instances come from createColumn or other code in this package. All fields
   * start at false, 0 or null until a setter runs.
   */
  jColumn() {
  }

  private boolean autoIncrement;

  private boolean caseSensitive;

  private boolean searchable;

  private boolean currency;

  /**
   * The three writability flags are copied separately from the driver and are never checked
   * against each other here.
   */
  private boolean readOnly;

  private boolean writable;

  private boolean definitelyWritable;

  private boolean signed;

  /**
   * Holds the int code from ResultSetMetaData.isNullable (columnNoNulls, columnNullable or
   * columnNullableUnknown) rather than a boolean, which is why the getter named isNullable returns
   * int.
   */
  private int nullable;

  private int columnDisplaySize;

  private int precision;

  private int scale;

  /**
   * A java.sql.Types code as reported by the driver. convert2jResultSet in jStatement reads row
   * values using the type from the live metadata, not from this field.
   */
  private int columnType;

  private String tableName;

  private String catalogName;

  /**
   * Per JDBC, the label is the title suggested for display, typically an SQL AS alias, while
   * columnName holds the underlying name. jResultSetMetaData indexes columns by columnName only.
   */
  private String columnLabel;

  private String columnName;

  private String schemaName;

  private String columnTypeName;

  /**
   * Fully qualified name of the Java class the driver returns for values of this column.
   */
  private String columnClassName;

  boolean isAutoIncrement() {
    return autoIncrement;
  }

  boolean isCaseSensitive() {
    return caseSensitive;
  }

  boolean isSearchable() {
    return searchable;
  }

  boolean isCurrency() {
    return currency;
  }

  boolean isReadOnly() {
    return readOnly;
  }

  boolean isWritable() {
    return writable;
  }

  boolean isDefinitelyWritable() {
    return definitelyWritable;
  }

  boolean isSigned() {
    return signed;
  }

  int isNullable() {
    return nullable;
  }

  int getColumnDisplaySize() {
    return columnDisplaySize;
  }

  int getPrecision() {
    return precision;
  }

  int getScale() {
    return scale;
  }

  int getColumnType() {
    return columnType;
  }

  String getTableName() {
    return tableName;
  }

  String getCatalogName() {
    return catalogName;
  }

  String getColumnLabel() {
    return columnLabel;
  }

  String getColumnName() {
    return columnName;
  }

  String getSchemaName() {
    return schemaName;
  }

  String getColumnTypeName() {
    return columnTypeName;
  }

  String getColumnClassName() {
    return columnClassName;
  }

  void setAutoIncrement(boolean autoIncrement_) {
    autoIncrement = autoIncrement_;
  }

  void setCaseSensitive(boolean caseSensitive_) {
    caseSensitive = caseSensitive_;
  }

  void setSearchable(boolean searchable_) {
    searchable = searchable_;
  }

  void setCurrency(boolean currency_) {
    currency = currency_;
  }

  void setReadOnly(boolean readOnly_) {
    readOnly = readOnly_;
  }

  void setWritable(boolean writable_) {
    writable = writable_;
  }

  void setDefinitelyWritable(boolean definitelyWritable_) {
    definitelyWritable = definitelyWritable_;
  }

  void setSigned(boolean signed_) {
    signed = signed_;
  }

  void setNullable(int nullable_) {
    nullable = nullable_;
  }

  void setColumnDisplaySize(int columnDisplaySize_) {
    columnDisplaySize = columnDisplaySize_;
  }

  void setPrecision(int precision_) {
    precision = precision_;
  }

  void setScale(int scale_) {
    scale = scale_;
  }

  void setColumnType(int columnType_) {
    columnType = columnType_;
  }

  void setTableName(String tableName_) {
    tableName = tableName_;
  }

  void setCatalogName(String catalogName_) {
    catalogName = catalogName_;
  }

  void setColumnLabel(String columnLabel_) {
    columnLabel = columnLabel_;
  }

  void setColumnName(String columnName_) {
    columnName = columnName_;
  }

  void setSchemaName(String schemaName_) {
    schemaName = schemaName_;
  }

  void setColumnTypeName(String columnTypeName_) {
    columnTypeName = columnTypeName_;
  }

  void setColumnClassName(String columnClassName_) {
    columnClassName = columnClassName_;
  }

  /**
   * Reads every attribute for the 1-based JDBC column index in a fixed order. Any SQLException
   * from the driver propagates out, so the caller never receives a partially filled object.
   */
  static jColumn createColumn(ResultSetMetaData metaData, int column) throws SQLException {
    jColumn result = new jColumn();
    result.setAutoIncrement(metaData.isAutoIncrement(column));
    result.setCaseSensitive(metaData.isCaseSensitive(column));
    result.setSearchable(metaData.isSearchable(column));
    result.setCurrency(metaData.isCurrency(column));
    result.setReadOnly(metaData.isReadOnly(column));
    result.setWritable(metaData.isWritable(column));
    result.setDefinitelyWritable(metaData.isDefinitelyWritable(column));
    result.setSigned(metaData.isSigned(column));
    result.setNullable(metaData.isNullable(column));
    result.setColumnDisplaySize(metaData.getColumnDisplaySize(column));
    result.setPrecision(metaData.getPrecision(column));
    result.setScale(metaData.getScale(column));
    result.setColumnType(metaData.getColumnType(column));
    result.setTableName(metaData.getTableName(column));
    result.setCatalogName(metaData.getCatalogName(column));
    result.setColumnLabel(metaData.getColumnLabel(column));
    result.setColumnName(metaData.getColumnName(column));
    result.setSchemaName(metaData.getSchemaName(column));
    result.setColumnTypeName(metaData.getColumnTypeName(column));
    result.setColumnClassName(metaData.getColumnClassName(column));
    return result;
  }

}
