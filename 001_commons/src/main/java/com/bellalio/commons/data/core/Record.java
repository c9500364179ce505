/*
 * Represents one table row: a row number, the schema it belongs to and an ordered list of cells
 * filled through addCell. getCell finds a cell by its column index and tries the matching slot
 * first.
 */
package com.bellalio.commons.data.core;

import java.util.Vector;

/**
 * @description  表格的行
 */
public class Record{
	/**
	 * 注册的列数组
	 */
	private Schema schema;
	/**
	 * 行数
	 */
	private int rowNum;
	/**
	 * 单元格集合
	 */
	private Vector cells;
	
	public Record(Schema schema_, int rowNum_){
		this(schema_, rowNum_, null);
	}
	
	/**
	 * 构造方法
	 * @param schema_
	 * @param rowNum_
	 * @param cells_
	 */
	public Record(Schema schema_, int rowNum_, Vector cells_){
		this.schema = schema_;
		this.rowNum = rowNum_;
		this.cells = cells_;
		
		// Null cells start an empty list, so addCell always has a list to append to.
		if(cells == null)
			cells = new Vector();
	}

	/**
	 * 向Record中增加Cell
	 * @param cell
	 */
	public void addCell(Cell cell){
		cells.addElement(cell);
	}
	
	/**
	 * 获取Cell
	 * @param index
	 * @return
	 */
	public Cell getCell(int index){
		// Fast path expects slot index to hold that column's cell; a null cell there (schema null)
		// is returned as is. Otherwise every cell is scanned and null comes back on no match. An
		// index past the end throws ArrayIndexOutOfBoundsException.
		Cell cell =(Cell)(cells.elementAt(index));
		if(cell.isNull() || cell.getColumnIndex() == index){
			return cell;
		}else{
			int sizeCell = cells.size();
			for(int i = 0; i < sizeCell; i++){
				cell = (Cell)(cells.elementAt(i));
				if(cell.getColumnIndex() == index){
					return cell;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取行
	 * @return
	 */
	public int getRowNum(){
		return this.rowNum;
	}
	
	/**
	 * 获取列数
	 * @return
	 */
	public int getCellCount(){
		return cells.size();
	}

	/**
	 * 获取列
	 * @return
	 */
	public Schema getSchema(){
		return this.schema;
	}
	
	
	public void setRowIndex(int rowIndex){
		rowNum = rowIndex;
	}

	public int getRowIndex(){
		return rowNum;
	}
	
	/*
	 * 强制清空Cell集合
	 */
	public void clearCells(){
		// Removes only the cells; the schema and row number stay.
		cells.clear();
	}

	public String toString(){
		return "[Record] row=" + rowNum + ",cells=" + cells;
	}
}
