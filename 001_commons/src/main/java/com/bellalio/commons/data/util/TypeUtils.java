/*
 * Translates between column Type values, Java classes and POI HSSF cell type codes through three
 * static lookup tables that are filled once when the class loads. column2Java and column2Xls read
 * one ColumnTypeMapper per Type tag, while java2Column and xls2Column read the reverse tables and
 * fall back to VARCHAR for anything not registered.
 */
package com.bellalio.commons.data.util;

import com.bellalio.commons.data.core.Type;
import org.apache.poi.hssf.usermodel.HSSFCell;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class TypeUtils {

	/**
	 * Keyed by Type.tag(), so column2Java and column2Xls work only for the six types registered
	 * below.
	 */
	private static final Map colWrappers = new HashMap();
	/**
	 * Keyed by exact Class, so a class not listed, such as Long, is not found and becomes VARCHAR.
	 */
	private static final Map java2Columns = new HashMap();
	/**
	 * Keyed by boxed HSSF cell type codes, which matches the Integer built in xls2Column.
	 */
	private static final Map xls2Columns = new HashMap();


	static {
		// The static block runs before any static method can be called, so the tables are always
		// filled before the first lookup.
		populateWrappers();
	}

	private synchronized static void populateWrappers() {
		colWrappers.put(Type.VARCHAR.tag(), new ColumnTypeMapper(Type.VARCHAR, String.class, HSSFCell.CELL_TYPE_STRING));
		// INTEGER and FLOAT map to String on the Java side while their cell type is numeric.
		colWrappers.put(Type.INTEGER.tag(), new ColumnTypeMapper(Type.INTEGER, String.class, HSSFCell.CELL_TYPE_NUMERIC));
		colWrappers.put(Type.FLOAT.tag(), new ColumnTypeMapper(Type.FLOAT, String.class, HSSFCell.CELL_TYPE_NUMERIC));
		colWrappers.put(Type.DATE.tag(), new ColumnTypeMapper(Type.DATE, Date.class, HSSFCell.CELL_TYPE_NUMERIC));
		colWrappers.put(Type.TIME.tag(), new ColumnTypeMapper(Type.TIME, Time.class, HSSFCell.CELL_TYPE_NUMERIC));
		colWrappers.put(Type.TIMESTAMP.tag(), new ColumnTypeMapper(Type.TIMESTAMP, Timestamp.class, HSSFCell.CELL_TYPE_NUMERIC));

		java2Columns.put(String.class, Type.VARCHAR);
		java2Columns.put(char.class, Type.VARCHAR);
		java2Columns.put(int.class, Type.INTEGER);
		java2Columns.put(float.class, Type.FLOAT);
		java2Columns.put(Integer.class, Type.INTEGER);
		java2Columns.put(Float.class, Type.FLOAT);
		java2Columns.put(Double.class, Type.FLOAT);
		java2Columns.put(Date.class, Type.DATE);
		java2Columns.put(java.util.Date.class, Type.DATE);
		java2Columns.put(Time.class, Type.TIME);
		java2Columns.put(Timestamp.class, Type.TIMESTAMP);

		// Blank, boolean and formula cells all read as VARCHAR, and only numeric cells become
		// FLOAT.
		xls2Columns.put(new Integer(HSSFCell.CELL_TYPE_STRING), Type.VARCHAR);
		xls2Columns.put(new Integer(HSSFCell.CELL_TYPE_BLANK), Type.VARCHAR);
		xls2Columns.put(new Integer(HSSFCell.CELL_TYPE_BOOLEAN), Type.VARCHAR);
		xls2Columns.put(new Integer(HSSFCell.CELL_TYPE_FORMULA), Type.VARCHAR);
		xls2Columns.put(new Integer(HSSFCell.CELL_TYPE_NUMERIC), Type.FLOAT);
		xls2Columns.put(double.class, Type.FLOAT);
	}

	public static Class column2Java(Type columnType) {
		// For a Type whose tag is not registered, get returns null and the next line throws
		// NullPointerException.
		ColumnTypeMapper ctWrapper = (ColumnTypeMapper) colWrappers.get(columnType.tag());
		return ctWrapper.getJavaClass();
	}

	public static int column2Xls(Type columnType) {
		ColumnTypeMapper ctWrapper = (ColumnTypeMapper) colWrappers.get(columnType.tag());
		return ctWrapper.getXlsFormat();
	}

	public static Type xls2Column(int format) {
		// Boxing the int matches the Integer keys: the numeric cell code yields FLOAT, and an
		// unknown code yields VARCHAR.
		Type type = (Type) xls2Columns.get(new Integer(format));
		type = type == null ? Type.VARCHAR : type;
		return type;
	}

	public static Type java2Column(Class clazz) {
		Type type = (Type) java2Columns.get(clazz);
		type = type == null ? Type.VARCHAR : type;
		return type;
	}

	public static class ColumnTypeMapper {
		private Type columnType;
		private Class toJavaClazz;
		private int toExcelFormat;

		public ColumnTypeMapper(Type columnType, Class javaClazz, int excelFormat) {
			this.columnType = columnType;
			this.toJavaClazz = javaClazz;
			this.toExcelFormat = excelFormat;
		}

		public Type getColumnType() {
			return columnType;
		}

		public Class getJavaClass() {
			return toJavaClazz;
		}

		public int getXlsFormat() {
			return toExcelFormat;
		}

	}
}
