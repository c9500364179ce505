package com.bellalio.commons.data.core;

/**
 * 表格的单元格
 * 一个表格由一组Schema（数据库元数据上称Table），一组Record（数据库元数据上称Row）组成，一个Record由一组Cell组成
 *
 */
public class Cell{
	/**
	 * Shared placeholder with no schema. isNull() checks only the schema, so any cell built with a
	 * null schema also counts as null.
	 */
	public static final Cell NULL_CELL = new Cell(null, -1, -1, null);

	/**
	 * 注册列集合
	 */
	
	private Schema schema; 
	private int rowNum;	// 行
	private int colNum; // 所属列
	private Object value;

	/**
	 * 构造方法
	 * @param schema 注册列集合
	 * @param rowNum 行
	 * @param colNum 所属列
	 * @param value 传入数值
	 */
	public Cell(Schema schema, int rowNum, int colNum, Object value){
		this.schema = schema;
		this.value = value; //可能出现字段溢出，需要校验程序进行检查
		this.rowNum = rowNum;
		this.colNum = colNum;
	}
	
	/**
	 * 校验规则：VARCHAR类型的值不得超过列长度
	 * @return
	 */
	public boolean validate(){
		// Needs a non-null schema. Only VARCHAR values are checked, by the length of toString(). A
		// null value always passes, and a column left at the Integer.MAX_VALUE length never fails.
		Column col = schema.getColumn(colNum);
		Type colType = col.getType();
		
		// 如果是varchar类型，需要进行溢出校验
		if(Type.VARCHAR.equals(colType) && 
				value != null && 
				value.toString().length() > col.getLength()){
			return false;
		}
		return true;
	}

	
	/**
	 * 获取schema
	 * @return
	 */
	public Schema getSchema(){
		return this.schema;
	}
	
	/**
	 * 获取行对象
	 * @return
	 */
	public int getRowIndex(){
		return this.rowNum;
	}

	/**
	 * 获取列对象
	 * @return
	 */
	public int getColumnIndex(){
		return this.colNum;
	}

	/**
	 * 获取数值
	 * @return
	 */
	public Object getValue(){
		return this.value;
	}
	
	/**
	 * 判断对象是否为空
	 * @return
	 */
	public boolean isNull(){
		if (this.schema == null) {
			return true;
		}
		return false;
	}

	
	/**
	 * 重写toString方法
	 * @return
	 */
	public String toString(){
		if (isNull()) {
			return "[Cell] <null>";
		}
		StringBuffer buf = new StringBuffer("[Cell] row=");
		buf.append(rowNum)
		.append(",column=").append(colNum)
		.append(",value=").append(value);
		return buf.toString();
	}
}
