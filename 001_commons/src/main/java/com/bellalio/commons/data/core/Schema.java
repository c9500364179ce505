/*
 * Holds a table description loaded from properties: table name, query, row window, store
 * connection settings, validation flag and an ordered list of column definitions. open() reads the
 * file named by setPathname and delegates to open(Properties), which rebuilds every field from
 * keys under schema.* and store.*. Cell.validate later uses getColumn to find a column's type and
 * length.
 */
package com.bellalio.commons.data.core;

import com.bellalio.commons.data.util.IoUtils;
import com.bellalio.commons.store.Store;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * @description     数据库查询结果
 * 					数据库查询出来的结果集是一Record集合
 *
 */
public class Schema {
	/**
	 * 表名
	 */
	private String tableName;
	/**
	 * 查询配置
	 */
	private String queryString;
	/**
	 * 默认数据类型，全局数据类型
	 */
	private Type defaultType;
	/**
	 * 起始行，未配置时为0
	 */
	private int startRow;
	/**
	 * 结束行，未配置时为Integer.MAX_VALUE
	 */
	private int endRow;
	/**
	 * 定义列对象
	 */
	private Vector columns;
	/**
	 * 存储配置
	 */
	private Store storeConfig;
	/**
	 * 校验参数
	 */
	private boolean validating;
	/**
	 * 配置文件路径
	 */
	private String pathname;
	
	/**
	 * Requires setPathname first, since a null pathname makes the File constructor throw
	 * NullPointerException. The stream is closed in finally even when load fails.
	 */
	public void open() throws Exception{
		Properties props = new Properties();
		FileInputStream fis = new FileInputStream(configFile());
		try {
			props.load(fis);
		} finally {
			fis.close();
		}
		open(props);
	}

	/**
	 * 从配置中加载
	 * @param props
	 */
	public void open(Properties props)throws Exception{
		// A null argument leaves every field as it was, so a schema never opened keeps a null
		// column list.
		if(props == null)
			return;
		
		tableName = props.getProperty("schema.table.name");
		queryString = props.getProperty("schema.table.query");
		String defType = props.getProperty("schema.column.default");
		String colCount = props.getProperty("schema.column.count");
		String check = props.getProperty("schema.column.validating");
		
		String firstRow = props.getProperty("schema.row.start");
		String endRow = props.getProperty("schema.row.end");
		
		String connURL = props.getProperty("store.url");
		String connDriver = props.getProperty("store.driver");
		String connType = props.getProperty("store.type");
		String connUSR = props.getProperty("store.userName");
		String connPWD = props.getProperty("store.password");
		storeConfig = new Store(connType, connURL, connUSR, connPWD, connDriver);
		
		// The key must name one of the Type constants exactly. A missing or unknown name gives
		// VARCHAR, and every column without its own type then depends on this value.
		defaultType = Type.valueOf(defType, true);
		// Without a count key no column is read. A non-numeric count, like any numeric key below,
		// throws NumberFormatException and stops loading part-way.
		int columnCount  = 0;
		if((colCount != null) && (colCount.length() > 0)){
			columnCount = Integer.parseInt(colCount , 10);
		}
		
		if((firstRow != null) && (firstRow.length() > 0)){
			startRow = Integer.parseInt(firstRow , 10);
		}else{
			startRow = 0;
		}

		// The local endRow shadows the field, hence this. Unset means no upper bound.
		if((endRow != null) && (endRow.length() > 0)){
			this.endRow = Integer.parseInt(endRow , 10);
		}else{
			this.endRow = Integer.MAX_VALUE;
		}
		
		// Gives true only for the text true in any case; a missing key gives false.
		validating = Boolean.valueOf(check);
		// Each call replaces the list, so columns added by addColumn before open are dropped.
		columns = new Vector();
		String colName = null;
		String colType =null;
		String inType = null;
		String outType = null;
		String colDefault = null;
		String colLength = null;
		String colInIndex = null;
		for(int i = 0 ; i < columnCount ; i++){
			colName = props.getProperty("schema.column." + i + ".name");
			if((colName == null) || colName.length() == 0){
				// 列名缺失时以空列占位
				System.err.println("[skip column " + i + " ] name is invalid");
				// The placeholder keeps slot i so later columns stay at their own index; e.g. with
				// count 3 and no name for column 1, column 2 still sits in slot 2.
				columns.addElement(Column.NULL_COLUMN);
				continue;
			}
			colType = props.getProperty("schema.column." + i + ".type");
			inType = props.getProperty("schema.column." + i + ".in");
			outType = props.getProperty("schema.column." + i + ".out");
			
			colDefault = props.getProperty("schema.column." + i + ".default");
			colLength = props.getProperty("schema.column." + i + ".length");
			
			colInIndex = props.getProperty("schema.column." + i + ".inIndex");
			
			Column col = new Column(i, colName);
			columns.addElement(col);
			
			if(colType != null && !"".equals(colType)){
				// Each column gets its own copy because Type.reset changes an instance in place;
				// sharing the constants would spread a reset to every column.
				col.setType(Type.valueOf(colType).copy());
			}
			
			if(inType != null && !"".equals(inType)){
				col.setInType(Type.valueOf(inType).copy());
			}
			
			if(outType != null && !"".equals(outType)){
				col.setOutType(Type.valueOf(outType).copy());
			}
			
			// The main type is settled first, then in and out types fall back to it; e.g. type
			// INTEGER with no in or out keys gives INTEGER for all three.
			if(col.getType() == null)
				col.setType(defaultType.copy());
			
			if(col.getInType() == null) col.setInType(col.getType().copy());
			
			if(col.getOutType() == null) col.setOutType(col.getType().copy());
			
			if(colDefault != null && !"".equals(colDefault)){
				col.setDefaultValue(IoUtils.formatDefaultValue(colDefault, col.getType()));
			}
			
			if(colLength != null && !"".equals(colLength)){
				col.setLength(Integer.parseInt(colLength , 10));
			}
			
			if(colInIndex != null && !"".equals(colInIndex)){
				col.setInIndex(Integer.parseInt(colInIndex , 10));
			}
		}
	}

	public int getStartRow(){
		return this.startRow;
	}

	public void setEndRow(int endRow_){
		this.endRow = endRow_;
	}

	public int getEndtRow(){
		return this.endRow;
	}

	public void setStartRow(int startRow_){
		this.startRow = startRow_;
	}
	
	/**
	 * 获取列
	 * @param index
	 * @return
	 */
	public Column getColumn(int index){
		// Fast path assumes slot index holds column index, as open builds it; a placeholder there
		// is returned as is. Otherwise the list is scanned, with null on no match; an index past
		// the end throws ArrayIndexOutOfBoundsException.
		Column column =(Column)(columns.elementAt(index));
		if(column.isNull() || column.getIndex() == index){
			return column;
		}else{
			int sizeColumn = columns.size();
			for(int i = 0; i < sizeColumn; i++){
				column = (Column)(columns.elementAt(i));
				if(column.getIndex() == index){
					return column;
				}
			}
		}
		return null;
	}
	
	public void addColumn(Column column){
		columns.addElement(column);
	}
	
	/**
	 * Column does not override equals, so only the first identical element goes; removing the
	 * shared placeholder takes its earliest slot and shifts later columns, leaving getColumn to
	 * scan.
	 */
	public boolean removeColumn(Column column){
		return columns.removeElement(column);
	}

	public Store getStoreConfig(){
		return this.storeConfig;
	}

	public void setStoreConfig(Store storeConfig_){
		this.storeConfig = storeConfig_;
	}

	public int getColumnCount(){
		return this.columns.size();
	}

	public Type getDefaultType(){
		return this.defaultType;
	}

	public String getTableName(){
		return this.tableName;
	}

	public void setTableName(String tableName_){
		this.tableName = tableName_;
	}

	public String getQuery(){
		return this.queryString;
	}

	public void setQuery(String query_){
		this.queryString = query_;
	}
	
	public boolean isValidating(){
		return validating;
	}

	public void setValidating(boolean validating) {
		this.validating = validating;
	}

	public void setPathname(String pathname) {
		this.pathname = pathname;
	}

	public String getPathname() {
		return pathname;
	}
	
	private File configFile(){
		return new File(pathname);
	}
	
	public static void main(String[] argvs) throws Exception{
		Schema schema = new Schema();
		schema.setPathname("./conf/sql2xls-sample.properties");
		schema.open();
		System.err.println(schema.getTableName());
		int colCount = schema.getColumnCount();
		for(int i = 0; i < colCount; i++){
			System.err.println((schema.getColumn(i)));
		}
		
	}
}
