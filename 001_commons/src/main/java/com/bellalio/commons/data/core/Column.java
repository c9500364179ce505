package com.bellalio.commons.data.core;

/**
 * 元数据定义基类
 *
 */
public class Column{
	
	/**
	 * Placeholder that Schema.open stores for a column whose name is missing. isNull() is true
	 * because the name is null.
	 */
	public static final Column NULL_COLUMN = new Column(-1, null);

	/**
	 * 列索引
	 */
	private int columnIndex;	
	/**
	 * 外部程序中的列索引
	 */
	private int inColumnIndex;
	
	/**
	 * 类型
	 */
	private Type type;
	/**
	 *	输入数据类型
	 **/
	private Type inType;	
	
	/**
	 *	输出数据类型
	 **/
	private Type outType;
	/**
	 * 元数据列名
	 */
	private String name;
	/**
	 * 长度
	 */
	private int length;
	/**
	 * 默认值
	 */
	private Object defaultValue;
	
	/**
	 * 构造方法
	 * @param index_ 列索引
	 * @param name_ 元数据列名
	 */
	public Column(int index_, String name_){
		// An Integer.MAX_VALUE length means Cell.validate sets no practical limit on VARCHAR
		// values.
		this(index_, null, name_, Integer.MAX_VALUE, null);
	}

	/**
	 * 构造方法
	 * @param index_ 列索引
	 * @param type_ 数据类型
	 * @param name_	列名
	 */
	public Column(int index_, Type type_, String name_){
		this(index_, type_, name_, Integer.MAX_VALUE, null);
	}

	/**
	 * 构造方法
	 * @param index_ 列索引
	 * @param type_ 数据类型
	 * @param name_	列名
	 * @param defaultValue 默认值
	 */
	public Column(int index_, Type type_, String name_, Cell defaultValue){
		this(index_, type_, name_, Integer.MAX_VALUE, defaultValue);
	}
	
	/**
	 * 构造方法
	 * @param index_ 列索引
	 * @param type_ 数据类型
	 * @param name_	列名
	 * @param length_ 列长度
	 * @param defaultValue 默认值（未使用）
	 */
	public Column(int index_, Type type_, String name_, int length_, Cell defaultValue){
		this(index_, type_, null, null, name_, length_, null);
	}
	
	/**
	 * 构造方法
	 * @param index_ 列索引
	 * @param type_ 数据类型
	 * @param in_ 输入类型
	 * @param out_ 输出类型
	 * @param name_	列名
	 */
	public Column(int index_, Type type_, Type in_, Type out_, String name_){
		this(index_, type_, in_, out_, name_, Integer.MAX_VALUE);
	}
	
	/**
	 * 构造方法
	 * @param index_ 列索引
	 * @param type_ 数据类型
	 * @param in_ 输入类型
	 * @param out_ 输出类型
	 * @param name_	列名
	 * @param length_ 列长度
	 */
	public Column(int index_, Type type_, Type in_, Type out_, String name_, int length_){
		this(index_, type_, in_, out_, name_, length_, null);
	}
	
	/**
	 * 构造方法
	 * @param index_ 列索引
	 * @param type_ 数据类型
	 * @param in_ 输入类型
	 * @param out_ 输出类型
	 * @param name_	列名
	 * @param length_ 列长度
	 * @param defaultValue 默认值
	 */
	public Column(int index_, Type type_, Type in_, Type out_, String name_, int length_, Cell defaultValue){
		this.columnIndex = index_;
		this.type = type_;
		this.inType = in_;
		this.outType = out_;
		this.name = name_;
		this.length = length_;
		this.defaultValue = defaultValue;
		//外部索引默认与列索引相同
		this.inColumnIndex = index_;
	}
	
	
	/**
	 * 获取列名
	 * @return
	 */
	public String getName(){
		return this.name;
	}
	
	/**
	 * 获取类型
	 * @return
	 */
	public Type getType(){
		return this.type;
	}

	/**
	 * 初始化列是否为空
	 * @return
	 */
	public boolean isNull(){
		// Only the name decides this. Index, types and length are not consulted.
		if(this.name == null){
			return true;
		}
		return false;
	}

	/**
	 * 设置类型
	 * @param colType
	 */
	public void setType(Type colType){
		// Schema.open passes copies here, so each column owns its Type and Type.reset on it cannot
		// touch the shared constants.
		this.type = colType;
	}
	
	public Type getInType(){
		return this.inType;
	}

	public void setInType(Type inType_){
		this.inType = inType_;
	}

	public Type getOutType(){
		return this.outType;
	}

	public void setOutType(Type outType_){
		this.outType = outType_;
	}

	/**
	 * 获取列索引
	 */
	public int getIndex(){
		return this.columnIndex;
	}

	/**
	 * 设置列索引
	 */
	public void setIndex(int index_){
		// Schema.getColumn first tries the vector slot equal to the index and then scans. A
		// changed index is still found, only by the slower scan.
		this.columnIndex = index_;
	}

	/**
	 * 获取外部列索引
	 */
	public int getInIndex(){
		return this.inColumnIndex;
	}

	/**
	 * 设置外部列索引
	 */
	public void setInIndex(int index_){
		this.inColumnIndex = index_;
	}

	/**
	 * 获取列长度
	 */
	public int getLength(){
		return this.length;
	}

	/**
	 * 设置列的长度
	 */
	public void setLength(int length_){
		this.length = length_;
	}

	
	public Object getDefaultValue(){
		return this.defaultValue;
	}
	
	public void setDefaultValue(Object defValue){
		this.defaultValue = defValue;
	}
	
	/**
	 * True whenever any default is set. Schema.open sets one only for a non-empty property.
	 */
	public boolean useDefault(){
		if (null != defaultValue) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 重写toString
	 */
	public String toString(){
		if (isNull()) {
			return "[Column] <null>";
		}
		
		StringBuffer buf = new StringBuffer("[Column] index=");
		buf
		.append(columnIndex)
		.append(",name=").append(name)
		.append(",type={").append(type).append("}")
		.append(",inType={").append(inType).append("}")
		.append(",outType={").append(outType).append("}")
		.append(",length=").append(length)
		.append(",default=").append(defaultValue);
		
		return buf.toString();
	}
}
