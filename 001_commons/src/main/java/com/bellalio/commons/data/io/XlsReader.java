/*
 * Reads rows of a spreadsheet sheet through POI's row iterator and builds one schema record per
 * row. hasNext only peeks at the iterator after skipping rows below the start row and stopping
 * past the inclusive end row; next takes the row and converts each schema column. One Record
 * object is refilled on each call, and close has nothing to release, since the sheet is supplied
 * by the caller.
 */
package com.bellalio.commons.data.io;

import com.bellalio.commons.data.core.Cell;
import com.bellalio.commons.data.core.Column;
import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.core.Type;
import com.bellalio.commons.data.util.IoUtils;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class XlsReader extends AbstractReader {
	private Iterator rowIterator;
	private int rowCount;
	private Record record;
	
	private boolean noMoreRecord = false;
	
	public XlsReader(Schema schema,HSSFSheet sheet){
		super(schema);
		this.rowIterator = sheet.rowIterator();
		rowCount = 0;
		
	}
	
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#hasNext()
	 */
	public boolean hasNext() throws CoreException {
		// Skipped rows are taken from the iterator and counted, so with start row 1 the first row
		// is consumed and rowCount becomes 1.
		while (rowCount < getSchema().getStartRow()) {
			System.err.println("[Skip Record] row=" + rowCount);
			
			if (!rowIterator.hasNext()){
				noMoreRecord = true;
				return false;
			}
			
			rowIterator.next();
			rowCount++;
		}
		
		if (rowCount > getSchema().getEndtRow()){
			noMoreRecord = true;
			return false;
		}	
		// This only peeks, so calling hasNext repeatedly does not lose a row, unlike SQLReader.
		boolean result = rowIterator.hasNext();
		if (!result){
			noMoreRecord = true;
		}
		return result;
	}
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#next()
	 */
	public Record next() throws CoreException {
		if (noMoreRecord) throw new NoSuchElementException();
		
		int colIndex = 0;
		try {
			HSSFRow row = (HSSFRow)rowIterator.next();
			HSSFCell cell = null;
			if (record == null){
				record = new Record(getSchema(),rowCount);
			} else {
				record.setRowIndex(rowCount);
				record.clearCells();
			}
			Cell cellObject = null;
			Type srcType = null;
			Type dstType = null;
			Column column = null;
			for (colIndex = 0; colIndex < getSchema().getColumnCount(); colIndex++) {
				System.err.println("cellCount["+colIndex+"]");
				column = getSchema().getColumn(colIndex);
				
				// The cell is looked up by the column's in-index, narrowed to short for the HSSF
				// API.
				cell = row.getCell((short) column.getInIndex());
				// A missing cell becomes the column default when one is configured, otherwise a
				// cell with a null value.
				if (cell == null) {
					srcType = column.getInType();
					dstType = column.getType();
					if (srcType == null){
						srcType = dstType;
					}
					if (column.useDefault()){
						cellObject = new Cell(getSchema(), rowCount, colIndex, column.getDefaultValue());
					} else {
						cellObject = new Cell(getSchema(), rowCount, colIndex, null);
					}
					record.addCell(cellObject);
				} else if (column.isNull()) {
					record.addCell(Cell.NULL_CELL);
				} else {
					srcType = column.getInType();
					dstType = column.getType();
					if (srcType == null){
						srcType = dstType;
					}
					if (column.useDefault()){
						cellObject = new Cell(getSchema(), rowCount, colIndex, column.getDefaultValue());
					} else {
						cellObject = new Cell(getSchema(), rowCount, colIndex, IoUtils.readCell(getCallback(),cell, srcType, dstType));
					}
					record.addCell(cellObject);
				}
			}
			rowCount++;
		} catch (Exception ex) {
			System.err.println("[XlsReader read] { row=" + rowCount + ",column=" + colIndex + " }");
			throw new CoreException(ex);
		}
		return record;
	}
	
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#getCurRowCount()
	 */
	public int getCurRowCount(){
		return rowCount;
	}

	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#close()
	 */
	public void close() throws CoreException{
	}
	/**
	 * Demo run: opens a workbook, loads a schema from a properties file and drains a reader over
	 * the first sheet.
	 */
	public static void main(String [] args) throws Exception{
		POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream("./conf/in.xls"));
		HSSFWorkbook hssfworkbook = new HSSFWorkbook(fs);
		HSSFSheet sheet = hssfworkbook.getSheetAt(0);
		Schema schema = new Schema();
		schema.setPathname("./conf/xls2sql-sample.properties");
		schema.open();
		XlsReader reader = new XlsReader(schema,sheet);
	    while (reader.hasNext()){
	    	reader.next();
	    }
	}
}
