/*
 * Moves cell values between Excel sheets, JDBC result sets and statements, and fixed-width or
 * plain text, converting each value through the shared Type set. Each readCell overload first
 * reads the raw value as text or as a date object according to srcType. formatValue then converts
 * it to dstType, and a non-null Callback receives the result last. The writeCell overloads run the
 * other way: the callback first, then formatValue from the column type to its output type, then an
 * Excel cell or a statement parameter is set. formatXlsValue sits between raw Excel reads and
 * formatValue and turns Excel day numbers into date types.
 */
package com.bellalio.commons.data.util;

import com.bellalio.commons.data.core.Callback;
import com.bellalio.commons.data.core.Cell;
import com.bellalio.commons.data.core.Column;
import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.core.Type;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 数据格式转换
 */
public class IoUtils {

	/**
	 * 转换Excel文件读取的值，因为Excel内部存储的数字都是double类型的
	 */
	public static Object formatXlsValue(Object value, Type dstType) {

		if (value == null) {
			return value;
		}

		// readCell hands numbers and text over as strings, so they pass through unchanged.
		if (Type.VARCHAR.equals(dstType) || Type.INTEGER.equals(dstType) || Type.FLOAT.equals(dstType)) {

			return value;

		} else if (Type.DATE.equals(dstType)) {  // 注意DATE时间类型在Excel表格内部的存储形式是double类型的，当然带有时分秒信息啦

			// The value is an Excel day number, possibly held as text. The round trip through
			// yyyy-MM-dd text drops the time of day, whereas the TIME and TIMESTAMP branches keep
			// the full milliseconds.
			Date javaDate = HSSFDateUtil.getJavaDate(Double.parseDouble(value.toString()));
			return DateUtils.toDate(DateUtils.toString(javaDate));

		} else if (Type.TIME.equals(dstType)) {

			Date javaDate = HSSFDateUtil.getJavaDate(Double.parseDouble(value.toString()));
			return new Time(javaDate.getTime());

		} else if (Type.TIMESTAMP.equals(dstType)) {

			Date javaDate = HSSFDateUtil.getJavaDate(Double.parseDouble(value.toString()));
			return new Timestamp(javaDate.getTime());
		}

		return value;
	}

	/**
	 * 读取Excel文件一行的内容，确定值的类型，并把值进行转换
	 * 
	 * @param callback
	 *            值的预处理，可为null
	 * @param cell
	 *            Excel单元格
	 * @param srcType
	 *            文件类型
	 * @param dstType
	 *            目标类型
	 * @return 转换后的值
	 */
	public static Object readCell(Callback callback, HSSFCell cell, Type srcType, Type dstType){
		Object value = null;
		Object xlsObject = null;
		Object stdObject = null;
		cell.setEncoding(HSSFCell.ENCODING_UTF_16);
		// The read strategy follows the declared source type, not the cell's actual type. A getter
		// that does not match the cell can throw NumberFormatException, which the catch below
		// handles.
		int xlsType = TypeUtils.column2Xls(srcType);
		int cellType = cell.getCellType();

		try {

			switch (xlsType) {
			case HSSFCell.CELL_TYPE_NUMERIC: // HSSFCell.CELL_TYPE_NUMERIC Excel在内部将这些类型的数据都存为double类型
				if ((Type.DATE.equals(dstType)||Type.TIME.equals(dstType)||Type.TIMESTAMP.equals(dstType))
						&& TypeUtils.column2Java(srcType) == String.class) {
					// Numeric sources read into date targets get epoch milliseconds as text here;
					// formatValue later turns that number into the date type. Date sources keep
					// the Excel day number, which formatXlsValue turns into the date type.
					value = String.valueOf(DateUtils.toDate(cell.getNumericCellValue()).getTime());
				} else if (Type.INTEGER.equals(srcType)) {
					// The cast truncates the fraction, so a stored 3.7 gives "3"; other numeric
					// sources keep the double text, such as "3.0".
					value = String.valueOf((long) cell.getNumericCellValue());
				} else {
					value = String.valueOf(cell.getNumericCellValue());
				}
				break;
			case HSSFCell.CELL_TYPE_STRING: // HSSFCell.CELL_TYPE_STRING
				// A formula cell declared as text is read through its numeric result.
				if (cellType == HSSFCell.CELL_TYPE_FORMULA) {
					value = String.valueOf(cell.getNumericCellValue());
				} else {
					value = cell.getStringCellValue();
				}
				break;
			default:
				// Other source types leave value null, which formatXlsValue and formatValue pass
				// through, so only the callback can supply a value.
				break;
			}
		} catch (NumberFormatException ex) {
			// Falls back to the cell's real type. reset is called on the srcType object the caller
			// passed in, and the calls after the catch use that same object.
			srcType.reset(TypeUtils.xls2Column(cellType));

			switch (cellType) {
			case HSSFCell.CELL_TYPE_NUMERIC:
				if (Type.DATE.equals(dstType)||Type.TIME.equals(dstType)||Type.TIMESTAMP.equals(dstType)) {
					// Unlike the try branch, the choices here test dstType, so an INTEGER target
					// truncates the number.
					value = String.valueOf(DateUtils.toDate(cell.getNumericCellValue()).getTime());
				} else if (Type.INTEGER.equals(dstType)) {
					value = String.valueOf((long) cell.getNumericCellValue());
				} else {
					value = String.valueOf(cell.getNumericCellValue());
				}
				break;
			case HSSFCell.CELL_TYPE_BOOLEAN:
				// Booleans become the text "1" or "0".
				value = cell.getBooleanCellValue() ? "1" : "0";
				break;
			case HSSFCell.CELL_TYPE_FORMULA:
				value = String.valueOf(cell.getNumericCellValue());
				break;
			case HSSFCell.CELL_TYPE_ERROR:
				value = String.valueOf(cell.getErrorCellValue());
				break;
			default:
				// Blank and text cells, along with any other type, are read as strings.
				value = cell.getStringCellValue();
				break;
			}
		}

		// The order matters: Excel day numbers must become date objects before formatValue, whose
		// date-source branches cast to java.sql types.
		xlsObject = formatXlsValue(value, srcType);
		stdObject = formatValue(xlsObject, srcType, dstType);

		if (callback != null) {
			stdObject = callback.pretreatm(stdObject);// 值的预处理
		}

		return stdObject;
	}
	
	public static Object readCell(Callback callback,ResultSet rs, int colNum, Type srcType, Type dstType) throws SQLException {

		Object value = null;

		// JDBC getInt and getFloat return 0 for SQL NULL, so numeric columns yield "0" rather than
		// null. The date getters and getString return null, which formatValue passes through.
		if (Type.INTEGER.equals(srcType)) {
			value = String.valueOf(rs.getInt(colNum));
		} else if (Type.FLOAT.equals(srcType)) {
			value = String.valueOf(rs.getFloat(colNum));
		}
		// 日期型类型可以用string读取吗？
		else if (Type.DATE.equals(srcType)) {
			value = rs.getDate(colNum);
		} else if (Type.TIME.equals(srcType)) {
			value = rs.getTime(colNum);
		} else if (Type.TIMESTAMP.equals(srcType)) {
			value = rs.getTimestamp(colNum);
		} else {
			value = rs.getString(colNum);
		}

		Object stdObject = formatValue(value, srcType, dstType);

		if (callback != null) {
			stdObject = callback.pretreatm(stdObject);// 值的预处理
		}

		return stdObject;
	}

	/**
	 * 读取定长文件一行的内容，读取方式不同，其值的类型需要特定转换
	 * 
	 * @param raw_line
	 *            文件一行的内容
	 * @param beginPos
	 *            起始位置
	 * @param endPos
	 *            结束位置
	 * @return 转换后的值
	 * @throws IOException
	 */
	public static Object readCell(Callback callback, String raw_line, int beginPos, int endPos, Type srcType,
			Type dstType) throws IOException {

		Object value = null;
		// The end is clamped to the line length, so a short last field is read as far as it goes.
		// For example, a 5-character line with positions 2 to 8 gives characters 2-4. A beginPos
		// past the end still throws.
		String srcValue = raw_line.substring(beginPos, Math.min(endPos, raw_line.length()));

		// This test stands apart from the chain below. An INTEGER source then reaches the chain's
		// final else, which assigns the same raw text.
		if (Type.INTEGER.equals(srcType)) {
			value = srcValue;
		}
		if (Type.FLOAT.equals(srcType)) {
			value = srcValue;
		}
		// 注意这里的日期型类型需要字符串转换
		else if (Type.DATE.equals(srcType)) {
			// Date fields are parsed here so that formatValue receives java.sql objects. DateUtils
			// trims the text, so padded fixed-width fields parse.
			value = DateUtils.toDate(srcValue);
		} else if (Type.TIME.equals(srcType)) {
			value = DateUtils.toTime(srcValue);
		} else if (Type.TIMESTAMP.equals(srcType)) {
			value = DateUtils.toTimestamp(srcValue);
		} else {
			value = srcValue;
		}

		// 剩下的数据格式对字符串型格式的转化。
		Object stdObject = formatValue(value, srcType, dstType);

		if (callback != null) {
			stdObject = callback.pretreatm(stdObject);// 值的预处理
		}

		return stdObject;
	}
	
   /**
    * Same flow as the fixed-width overload, for a value already cut out of its source.
    */
   public static Object readCell(Callback callback, String srcValue, Type srcType, Type dstType) throws IOException {

        Object value = null;
        if (Type.INTEGER.equals(srcType)) {
            value = String.valueOf(srcValue);
        }
        if (Type.FLOAT.equals(srcType)) {
            value = String.valueOf(srcValue);
        }
        // 注意这里的日期型类型需要字符串转换
        else if (Type.DATE.equals(srcType)) {
            value = DateUtils.toDate(srcValue);
        } else if (Type.TIME.equals(srcType)) {
            value = DateUtils.toTime(srcValue);
        } else if (Type.TIMESTAMP.equals(srcType)) {
            value = DateUtils.toTimestamp(srcValue);
        } else {
            value = srcValue;
        }

        // 剩下的数据格式对字符串型格式的转化。
        Object stdObject = formatValue(value, srcType, dstType);

        if (callback != null) {
            stdObject = callback.pretreatm(stdObject);// 值的预处理
        }
        return stdObject;
    }
	
	/**
	 * format value to std type.
	 * 
	 * @param value
	 *            value to format
	 * @param srcType
	 *            source type
	 * @param dstType
	 *            destination type
	 * @return formatted value
	 */
	public static Object formatValue(Object value, Type srcType, Type dstType) {

		if (value == null) {
			return value;
		}

		// Equal types skip conversion, which is why no VARCHAR-to-VARCHAR branch exists below.
		if (srcType.equals(dstType)) {
			return value;
		}

		boolean formatted = false;
		// Numeric targets keep the text form, since integer and float values travel as strings
		// throughout this class.
		if (Type.VARCHAR.equals(srcType)) {
			if (Type.INTEGER.equals(dstType) || Type.FLOAT.equals(dstType)) {
				return value;
			} else if (Type.DATE.equals(dstType)) {
				return DateUtils.toDate(value.toString());
			} else if (Type.TIME.equals(dstType)) {
				return DateUtils.toTime(value.toString());
			} else if (Type.TIMESTAMP.equals(dstType)) {
				return DateUtils.toTimestamp(value.toString());
			}
		}

		if (Type.INTEGER.equals(srcType)) { // INT's format
			if (Type.VARCHAR.equals(dstType) || Type.FLOAT.equals(dstType)) {
				return value;
			} else if (Type.DATE.equals(dstType)) {
				// INTEGER text is parsed by DateUtils as date text such as yyyyMMdd, not as
				// milliseconds; only the FLOAT branch reads a millisecond count.
				return DateUtils.toDate(value.toString());
			} else if (Type.TIME.equals(dstType)) {
				return DateUtils.toTime(value.toString());
			} else if (Type.TIMESTAMP.equals(dstType)) {
				return DateUtils.toTimestamp(value.toString());
			}
		}

		if (Type.FLOAT.equals(srcType)) { // FLOAT's format
			if (Type.VARCHAR.equals(dstType) || Type.INTEGER.equals(dstType)) {
				return value;
			} else if (Type.DATE.equals(dstType)) {
				// The float text is read as epoch milliseconds, with the fraction cut off:
				// "1500.7" becomes 1500 ms.
				return new java.sql.Date((long) Double.parseDouble(value.toString()));
			} else if (Type.TIME.equals(dstType)) {
				return new Time((long) Double.parseDouble(value.toString()));
			} else if (Type.TIMESTAMP.equals(dstType)) {
				return new Timestamp((long) Double.parseDouble(value.toString()));
			}
		}

		if (Type.DATE.equals(srcType)) {
			if (Type.VARCHAR.equals(dstType)) {
				return DateUtils.toString((java.sql.Date) value);
			} else if (Type.INTEGER.equals(dstType)) {
				java.sql.Date date = (java.sql.Date) value;
				// Numeric targets get the epoch-millisecond count as text.
				return String.valueOf(date.getTime());
			} else if (Type.FLOAT.equals(dstType)) {
				java.sql.Date date = (java.sql.Date) value;
				return String.valueOf(date.getTime());
			} else if (Type.TIMESTAMP.equals(dstType)) {
				// Goes through yyyy-mm-dd text plus midnight, so any time of day held in the
				// Date's milliseconds is dropped.
				return DateUtils.toTimestamp(DateUtils.toString((java.sql.Date) value) + " 00:00:00.000");
			}
		}

		// There is no DATE or TIMESTAMP branch for TIME sources, so those pairs reach the
		// exception below.
		if (Type.TIME.equals(srcType)) {
			if (Type.VARCHAR.equals(dstType)) {
				return DateUtils.toString((Time) value);
			} else if (Type.INTEGER.equals(dstType)) {
				Time date = (Time) value;
				return String.valueOf(date.getTime());
			} else if (Type.FLOAT.equals(dstType)) {
				Time date = (Time) value;
				return String.valueOf(date.getTime());
			} 
		}

		if (Type.TIMESTAMP.equals(srcType)) {
			if (Type.VARCHAR.equals(dstType)) {
				return DateUtils.toString((Timestamp) value);
			} else if (Type.INTEGER.equals(dstType)) {
				Timestamp date = (Timestamp) value;
				return String.valueOf(date.getTime());
			} else if (Type.FLOAT.equals(dstType)) {
				Timestamp date = (Timestamp) value;
				return String.valueOf(date.getTime());
			} else if (Type.TIME.equals(dstType)) {
				return DateUtils.toTime((Timestamp) value);
			} else if (Type.DATE.equals(dstType)) {
				return DateUtils.toDate((Timestamp) value);
			}
		}

		// Any source and target pair not returned above, such as DATE to TIME, ends here with a
		// RuntimeException.
		if (!formatted) {
			throw new RuntimeException("Can not foramt " + value + " from '" + srcType + "' to '" + dstType + "'");
		}

		return value;
	}

	/**
	 * format default string value to std type
	 * 
	 * @param value
	 *            default value as string
	 * @param dstType
	 *            destination type
	 * @return formatted default value
	 */
	public static Object formatDefaultValue(String value, Type dstType) {

		Object defValue = null;

		// Numeric and text defaults stay strings, matching how formatValue carries them.
		if (Type.VARCHAR.equals(dstType) || Type.INTEGER.equals(dstType) || Type.FLOAT.equals(dstType)) {
			defValue = value;
		} else if (Type.DATE.equals(dstType)) {
			defValue = DateUtils.toDate(value);
		} else if (Type.TIME.equals(dstType)) {
			defValue = DateUtils.toTime(value);
		} else if (Type.TIMESTAMP.equals(dstType)) {
			// Default timestamps are given without fractional seconds, as yyyy-mm-dd hh:mm:ss, so
			// .000 is appended for Timestamp.valueOf. Types not listed here return null.
			defValue = DateUtils.toTimestamp(value + ".000");
		}

		return defValue;
	}

	/**
	 * 在Excel行中写入一个字符串型的标题单元格.
	 * 
	 * @param row
	 * @param cellIndex
	 * @param title
	 */
	public static void writeTitle(HSSFRow row, int cellIndex, String title) {

		// The index is cast to short, so values above 32767 wrap around.
		HSSFCell cell = row.createCell((short) cellIndex);
		cell.setCellType(HSSFCell.CELL_TYPE_STRING);
		cell.setCellValue(title);
	}

	/**
	 * 将读取的Cell持久化到Excel文件的一行中去.
	 * 
	 * @param callback
	 * @param workBook
	 * @param row
	 * @param cellIndex
	 * @param cellObject
	 */
	public static void writeCell(Callback callback, HSSFWorkbook workBook, HSSFRow row, int cellIndex, Cell cellObject) {

		Schema schema = cellObject.getSchema();
		Column column = schema.getColumn(cellObject.getColumnIndex());

		Type dstType = column.getOutType();
		Type colType = column.getType();
		Object value = cellObject.getValue();

		// The callback runs before the null check, so it can supply a value for an empty cell or
		// blank one out; a null result leaves the cell uncreated.
		if (callback != null) {
			value = callback.pretreatm(value);
		}
		if (value == null) {
			return;
		}

		// Converts from the stored column type to the output type before choosing the Excel cell
		// type.
		value = formatValue(value, colType, dstType);

		// The Excel cell type follows the output type. Each branch below sets it and then hands
		// the same xlsType to writeXlsCell.
		int xlsType = TypeUtils.column2Xls(dstType);
		// Excel文件里面貌似都是类型都是指Cell的类型？

		HSSFCell cell = row.createCell((short) cellIndex);
		cell.setEncoding(HSSFCell.ENCODING_UTF_16);

		switch (xlsType) {

		case HSSFCell.CELL_TYPE_NUMERIC:
			cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			writeXlsCell(workBook, cell, value, dstType, xlsType);
			break;

		case HSSFCell.CELL_TYPE_FORMULA:
			cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
			writeXlsCell(workBook, cell, value, dstType, xlsType);
			break;

		case HSSFCell.CELL_TYPE_BOOLEAN:
			cell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
			writeXlsCell(workBook, cell, value, dstType, xlsType);
			break;

		case HSSFCell.CELL_TYPE_ERROR:
			cell.setCellType(HSSFCell.CELL_TYPE_ERROR);
			writeXlsCell(workBook, cell, value, dstType, xlsType);
			break;
		default:
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			writeXlsCell(workBook, cell, value, dstType, xlsType);
			break;
		}
	}

	private static void writeXlsCell(HSSFWorkbook workBook, HSSFCell cell, Object value, Type outType, int xlsType) {

		HSSFCellStyle cs = null;
		boolean formatted = false;

		if (Type.VARCHAR.equals(outType) || Type.INTEGER.equals(outType) || Type.FLOAT.equals(outType)) {

			switch (xlsType) {
			// Excel里面默认的数值是double类型的
			case HSSFCell.CELL_TYPE_NUMERIC:
				// Null or empty values write 0 here and an empty string in text cells.
				cell.setCellValue(Double.parseDouble(valueOf(value, "0")));
				return;
			// Excel里面默认的字符是string类型的
			case HSSFCell.CELL_TYPE_STRING:
				cell.setCellValue(valueOf(value, ""));
				return;
			case HSSFCell.CELL_TYPE_BOOLEAN:
				// Boolean cells read the value as an integer with non-zero meaning true, so "2" is
				// true and "true" throws NumberFormatException.
				cell.setCellValue(Integer.parseInt(valueOf(value, "0")) != 0);
				return;
			}

		} else if (Type.DATE.equals(outType)) {

			switch (xlsType) {
			// Excel里面默认的数值是double类型的
			case HSSFCell.CELL_TYPE_NUMERIC:
				// Without a date display format Excel would show the raw day number. cellStyle
				// reuses a workbook style that already has this format; setDataFormat matters only
				// for a newly created style.
				cs = cellStyle(workBook, HSSFDataFormat.getBuiltinFormat("m/d/yy"));
				cs.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy"));
				cell.setCellStyle(cs);
				// The value must be a java.util.Date; for DATE output formatValue supplies a
				// java.sql.Date, which qualifies.
				cell.setCellValue((Date) value);
				return ;
			// Excel里面默认的字符是string类型的
			case HSSFCell.CELL_TYPE_STRING:
				cell.setCellValue(DateUtils.toString((java.sql.Date) value));
				return ;
			}

		} else if (Type.TIME.equals(outType)) {

			switch (xlsType) {
			// Excel里面默认的数值是double类型的
			case HSSFCell.CELL_TYPE_NUMERIC:
				cs = cellStyle(workBook, HSSFDataFormat.getBuiltinFormat("h:mm:ss"));
				cs.setDataFormat(HSSFDataFormat.getBuiltinFormat("h:mm:ss"));
				cell.setCellStyle(cs);
				cell.setCellValue((Date) value);
				return ;
			// Excel里面默认的字符是string类型的
			case HSSFCell.CELL_TYPE_STRING:
				cell.setCellValue(DateUtils.toString((Time) value));
				return ;
			}

		} else if (Type.TIMESTAMP.equals(outType)) {

			switch (xlsType) {
			// Excel里面默认的数值是double类型的
			case HSSFCell.CELL_TYPE_NUMERIC:
				cs = cellStyle(workBook, HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));
				cs.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy h:mm"));
				cell.setCellStyle(cs);
				cell.setCellValue((Date) value);
				return ;
			// Excel里面默认的字符是string类型的
			case HSSFCell.CELL_TYPE_STRING:
				cell.setCellValue(DateUtils.toString((Timestamp) value));
				return ;
			}

		}

		// Combinations not returned above, such as FORMULA or ERROR cell types or a date type in a
		// boolean cell, end here.
		if (formatted == false) {
			throw new RuntimeException("Can not foramt " + value + " from '" + outType + "' to '" + xlsType + "'");
		}

	}

	/**
	 * 返回工作簿中已有的该数据格式的样式，没有时新建一个。
	 * 工作簿的样式数有上限，同一格式的单元格共用一个样式。
	 */
	private static HSSFCellStyle cellStyle(HSSFWorkbook workBook, short dataFormat) {
		// Only the data format is compared, so a matching style is reused even if it carries other
		// settings such as fonts or borders.
		for (short i = 0; i < workBook.getNumCellStyles(); i++) {
			if (workBook.getCellStyleAt(i).getDataFormat() == dataFormat) {
				return workBook.getCellStyleAt(i);
			}
		}
		// A new style is returned without the requested format; the callers set it with
		// setDataFormat.
		return workBook.createCellStyle();
	}

	/**
	 * 将读取的Cell持久化到表的一列中去(Database)。
	 * 
	 * @param callback
	 * @param pstmt
	 * @param cell
	 * @param paramIndex
	 * @throws SQLException
	 * @throws CoreException
	 *             校验失败时
	 */
	public static void writeCell(Callback callback, PreparedStatement pstmt, Cell cell, int paramIndex)
			throws SQLException, CoreException {

		Schema cellSchema = cell.getSchema();
		Column column = cellSchema.getColumn(cell.getColumnIndex());

		// Validation runs on the raw value, before the callback and conversion, and only when the
		// schema asks for it.
		if (cellSchema.isValidating()) {
			if (!cell.validate()) {
				throw new CoreException("validation falied.{" + cell + "}");
			}
		}

		Type colType = column.getType();
		Type dstType = column.getOutType();

		Object value = cell.getValue();

		if (callback != null) {
			value = callback.pretreatm(value);
		}

		// A null value stays null here. Numeric targets then bind 0 and text targets bind "",
		// while date targets pass null to the driver.
		value = formatValue(value, colType, dstType);

		if (Type.INTEGER.equals(dstType)) {
			// Integer.parseInt rejects decimal text such as "3.0", so INTEGER output must hold
			// whole-number text.
			pstmt.setInt(paramIndex, Integer.parseInt(valueOf(value, "0")));
		} else if (Type.FLOAT.equals(dstType)) {
			pstmt.setFloat(paramIndex, Float.parseFloat(valueOf(value, "0")));
		} else if (Type.DATE.equals(dstType)) {
			pstmt.setDate(paramIndex, (java.sql.Date) value);
		} else if (Type.TIME.equals(dstType)) {
			pstmt.setTime(paramIndex, (Time) value);
		} else if (Type.TIMESTAMP.equals(dstType)) {
			pstmt.setTimestamp(paramIndex, (Timestamp) value);
		} else {
			pstmt.setString(paramIndex, valueOf(value, ""));
		}
	}

	/**
	 * @param obj
	 * @param defValue
	 *            returned when obj is null or its string is empty
	 * @return string form of obj, or defValue
	 */
	private static String valueOf(Object obj, String defValue) {
		// Both null and an empty string give defValue; for example, valueOf("", "0") returns "0".
		return (obj == null || obj.toString().length() == 0) ? defValue : obj.toString();
	}

}
