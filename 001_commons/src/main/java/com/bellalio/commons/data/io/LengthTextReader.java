/*
 * Reads fixed-width text one line per record, cutting each schema column out of the line at the
 * begin and end positions of its TextField. The constructor reads the first line ahead, hasNext
 * skips lines before the schema's start row and stops past its end row, and next converts the held
 * line and then reads the following one. Callers must alternate hasNext and next; next returns the
 * same Record object each time, refilled, so a record must be used before the next call.
 */
package com.bellalio.commons.data.io;

import com.bellalio.commons.data.core.Cell;
import com.bellalio.commons.data.core.Column;
import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.core.TextField;
import com.bellalio.commons.data.core.TextFieldSet;
import com.bellalio.commons.data.core.Type;
import com.bellalio.commons.data.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;

public class LengthTextReader extends AbstractReader {
	private int rowCount;
	private Record record;
	private TextFieldSet fldSet;
	private BufferedReader text_reader;
	/**
	 * Only the File constructor sets this, so close leaves caller-supplied streams and readers
	 * open.
	 */
	private boolean canClose = false;
	private String current_line = null;
	private boolean noMoreRecord = false;
	
	public LengthTextReader(Schema schema, TextFieldSet fldSet, InputStream inputStream)throws IOException{
		this(schema,fldSet,new BufferedReader(new InputStreamReader(inputStream)),false);
	}
	
	public LengthTextReader(Schema schema, TextFieldSet fldSet, java.io.Reader inputReader)throws IOException{
		this(schema,fldSet,new BufferedReader(inputReader),false);
	}

	public LengthTextReader(Schema schema, TextFieldSet fldSet, File textFile)throws IOException{
		this(schema,fldSet,new BufferedReader(new FileReader(textFile)),true);
	}
	
	protected LengthTextReader(Schema schema, TextFieldSet fldSet, BufferedReader text_reader,boolean canClose)throws IOException{
		super(schema);
		this.fldSet = fldSet;
		rowCount = 0;
		this.text_reader = text_reader;
		this.canClose = canClose;
		// Reading one line ahead lets hasNext test for end of input without consuming anything.
		current_line = text_reader.readLine();
	}
	
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#getCurRowCount()
	 */
	public int getCurRowCount(){
		return rowCount;
	}
	
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#hasNext()
	 */
	public boolean hasNext() throws CoreException{
		if (current_line == null){
			noMoreRecord = true;
			return false;
		}
		
		// rowCount counts lines already consumed; with start row 2 on a fresh reader, two reads
		// leave the third line in current_line and rowCount at 2.
		while (rowCount < getSchema().getStartRow()) {
			System.err.println("[Skip Record] row=" + rowCount);
			
			try {
				current_line = text_reader.readLine();
			} catch(IOException ioex){
				throw new CoreException(ioex);
			}
			rowCount++;
		}
		
		// The end row is inclusive: with start row 2 and end row 4, rows 2 to 4 are returned and
		// this check fails once rowCount reaches 5.
		if (current_line == null || rowCount > getSchema().getEndtRow()){
			noMoreRecord = true;
			return false;
		} else {
			return true;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#next()
	 */
	public Record next() throws CoreException{
		if (noMoreRecord) throw new NoSuchElementException();
		
		// One Record is created lazily and then reset for each row instead of being allocated
		// again.
		if (record == null){
			record = new Record(getSchema(),rowCount);
		} else {
			record.setRowIndex(rowCount);
			record.clearCells();
		}
		try{
			TextField textField = null;
			Type srcType = null;
			Type dstType = null;
			Column column = null;
			Cell cellObject = null;
			for (int i = 0; i < getSchema().getColumnCount(); i++) {
				column = getSchema().getColumn(i);
				if (column.isNull()) {
					record.addCell(Cell.NULL_CELL);
				} else {
					srcType = column.getInType();
					dstType = column.getType();
					if (srcType == null){
						srcType = dstType;
					}
					if (column.useDefault()){
						cellObject = new Cell(getSchema(), rowCount, i, column.getDefaultValue());
					} else {
						// The column's in-index selects the TextField, whose positions bound the
						// substring converted from the source type to the column type.
						textField = fldSet.getTextField(column.getInIndex());
						cellObject = new Cell(getSchema(), rowCount, i, IoUtils.readCell(getCallback(),current_line,textField.getBeginPos(),textField.getEndPos(), srcType, dstType));
					}
					record.addCell(cellObject);
				}
			}	
		} catch(IOException ioex){
			throw new CoreException(ioex);
		}
		// The counter moves before the next line is read, so the following record gets the next
		// row index and the end-row check sees it.
		rowCount++;
		try {
			current_line = text_reader.readLine();
		} catch(IOException ioex){
			
			throw new CoreException(ioex);
		}

		return record;
	}
	
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#close()
	 */
	public void close() throws CoreException{
		if (canClose){
			if (text_reader  != null) {
				try{
					text_reader.close();
				} catch (IOException ioex) {
					throw new CoreException (ioex);
				}
			}
		}
	}
	
	/**
	 * 返回相关的字段映射集
	 * @return 字段映射集
	 */
	public TextFieldSet getTextFieldSet(){
		return fldSet;
	}
	
	/**
	 * 设置宽度文本字段集
	 * @param textFldSet 宽度文本字段集
	 */
	public void setTextFieldSet(TextFieldSet textFldSet){
		this.fldSet = textFldSet;
	}
	
}
