/*
 * Describes one fixed-position field of a text line: its field index and its begin and end
 * positions. An index of -1 marks the placeholder that TextFieldSet puts in slots whose
 * configuration is incomplete.
 */
package com.bellalio.commons.data.core;

/**
 * 文本文件的列frame定义
 *
 */
public class TextField{
	
	/**
	 * One instance fills every placeholder slot, so a setter called on it changes all of them at
	 * once.
	 */
	public static final TextField NULL_TEXTFIELD = new TextField(-1, 0, 0);

	/**
	 * 列索引
	 */
	private int fieldIndex;
	/**
	 * 字段开始位置
	 */
	private int beginPos;
	/**
	 * 字段结束位置
	 */
	private int endPos;
	

	/**
	 * 构造方法
	 * @param index_ 列索引
	 * @param beginPos_ 字段开始位置
	 * @param endPos_ 字段结束位置
	 */
	public TextField(int index_, int beginPos_, int endPos_){
		this.fieldIndex = index_;
		this.beginPos = beginPos_;
		this.endPos = endPos_;
	}
	
	/**
	 * 获取列索引
	 */
	public int getIndex(){
		return this.fieldIndex;
	}

	/**
	 * 设置列索引
	 */
	public void setIndex(int index_){
		this.fieldIndex = index_;
	}

	/**
	 * 获取字段开始位置
	 */
	public int getBeginPos(){
		return this.beginPos;
	}

	/**
	 * 设置字段开始位置
	 */
	public void setBeginPos(int beginPos_){
		this.beginPos = beginPos_;
	}

	/**
	 * 获取字段结束位置
	 */
	public int getEndPos(){
		return this.endPos;
	}

	/**
	 * 设置字段结束位置
	 */
	public void setEndPos(int endPos_){
		this.endPos = endPos_;
	}

	
	/**
	 * 检查对象是否为空
	 */
	public boolean isNull(){
		// Only the index is checked, so setIndex(-1) turns any field into a null one, and
		// positions play no part.
		if(this.fieldIndex == -1){
			return true;
		}
		return false;
	}

	
	
	/**
	 * 重写toString
	 */
	public String toString(){
		if (isNull()) {
			return "[TextField] <null>";
		}
		StringBuffer buf = new StringBuffer("[TextField] index=");
		buf
		.append(fieldIndex)
		.append(",beginPos=").append(beginPos)
		.append(",endPos=").append(endPos);
		return buf.toString();
	}
}
