package com.bellalio.commons.data.io;

import com.bellalio.commons.data.core.Cell;
import com.bellalio.commons.data.core.Column;
import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.core.Type;
import com.bellalio.commons.data.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;

/**
 * Reads delimited text. Each line is split on charToken, and each column takes the field at its
 * input index.
 */
public class TokenTextReader extends AbstractReader {
	private int rowCount;
	private Record record;
	private BufferedReader text_reader;
	private boolean canClose = false;
	private String current_line = null;	
	private char charToken;
	/**
	 * When true, lines begin with the token; when postfixToken is true, lines end with it.
	 */
	private boolean prefixToken = false;	
	private boolean postfixToken = false;
	private boolean noMoreRecord = false;
	
	public TokenTextReader(Schema schema, InputStream inputStream , char charToken)throws IOException{
		this(schema,new BufferedReader(new InputStreamReader(inputStream)),charToken,false);
	}
	public TokenTextReader(Schema schema, java.io.Reader inputReader , char charToken)throws IOException{
		this(schema,new BufferedReader(inputReader),charToken,false);
	}
	public TokenTextReader(Schema schema, File textFile , char charToken)throws IOException{
		this(schema,new BufferedReader(new FileReader(textFile)),charToken,true);
	}
	protected TokenTextReader(Schema schema , BufferedReader text_reader,char charToken , boolean canClose)throws IOException{
		super(schema);
		rowCount = 0;
		this.text_reader = text_reader;
		this.charToken = charToken;
		this.canClose = canClose;
		// The first line is read eagerly so hasNext can detect end of input; current_line is the
		// line next will parse.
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
		
		// Lines before the start row are read and dropped, and rowCount counts them, so row
		// indexes match line numbers.
		while (rowCount < getSchema().getStartRow()) {
			System.err.println("[Skip Record] row=" + rowCount);
			
			try {
				current_line = text_reader.readLine();
			} catch(IOException ioex){
				throw new CoreException(ioex);
			}
			rowCount++;
		}
		
		// The end row is inclusive.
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
		// Set only after hasNext has returned false.
		if (noMoreRecord) throw new NoSuchElementException();
		
		// The same Record object is returned on every call with its cells cleared. A caller that
		// keeps one must copy it first.
		if (record == null){
			record = new Record(getSchema(),rowCount);
		} else {
			record.setRowIndex(rowCount);
			record.clearCells();
		}
		parseLine(current_line);
		Type srcType = null;
		Type dstType = null;
		Column column = null;
		Cell cellObject = null;
		String srcValue = null;
		for (int i = 0; i < getSchema().getColumnCount(); i++) {
			column = getSchema().getColumn(i);
			srcValue = null;
			// An input index past the parsed fields gives a null source value, not an exception.
			if (!column.isNull() && column.getInIndex() < fileFieldValues.length){
				srcValue = fileFieldValues[column.getInIndex()];
			}
			if (column.isNull()) {
				record.addCell(Cell.NULL_CELL);
			} else {
				srcType = column.getInType();
				dstType = column.getType();
				// Without an input type, the text is read directly as the column's target type.
				if (srcType == null){
					srcType = dstType;
				}
				if (column.useDefault()){
					cellObject = new Cell(getSchema(), rowCount, i, column.getDefaultValue());
				} else {
					try{
						cellObject = new Cell(getSchema(), rowCount, i, IoUtils.readCell(getCallback(),srcValue,srcType, dstType));
					} catch(IOException ex){
						throw new CoreException(ex);
					}
				}
				record.addCell(cellObject);
			}
		}	
		// Advances only after the record is built, so hasNext then tests the following line.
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
		if (canClose) {
			if (text_reader != null) {
				try {
					text_reader.close();
				} catch (IOException ioex) {
					throw new CoreException(ioex);
				}
			}
		}
	}
	
	/**
	 * Returns the token character is between the field strings.
	 * @return the token character
	 */
	public char getToken(){
		return charToken;
	}
	
	/**
	 * Set the token character is between the field strings.
	 * @param charToken the token character
	 */
	public void setToken(char charToken){
		this.charToken = charToken;
	}
	
	/**
	 * Returns true if a string is prefixed by the token character.
	 * @return true if a string is prefixed by the token character.
	 */
	public boolean getPrefixToken(){
		return this.prefixToken;
	}
	
	/**
	 * Set whether a string is prefixed by the token character.
	 * @param prefix true if a string is prefixed by the token character.
	 */
	public void setPrefixToken(boolean prefix){
		prefixToken = prefix;
	}
	
	/**
	 * Returns true if a string is postfixed by the token character.
	 * @return true if a string is postfixed by the token character.
	 */
	public boolean getPostfixToken(){
		return this.postfixToken;
	}
	/**
	 * Set whether a string is postfixed by the token character.
	 * @param postfix true if a string is postfixed by the token character.
	 */
	public void setPostfixToken(boolean postfix){
		postfixToken = postfix;
	}

	/**
	 * Sized anew from each parsed line.
	 */
	private String [] fileFieldValues = null;
	/**
	 * Field count is the token count, plus one unless the line is prefixed, minus one if it is
	 * postfixed. With ',' as the token, "a,b,c" gives 2+1=3, and ",a,b," with both flags set gives
	 * 3-1=2.
	 */
	private void guessFieldCount(String raw_line){
		if (raw_line == null) return;
		
		int tokenIndex = 0;
		int beginPos = 0;
		int fileFieldCount = 0;
		while ((tokenIndex = raw_line.indexOf(getToken(),beginPos)) != -1 ){
			fileFieldCount++;
			beginPos = tokenIndex + 1;
		}
		// a leading token opens the first field instead of separating two
		if (!getPrefixToken()){
			fileFieldCount++;
		}
		
		if (getPostfixToken()){
			fileFieldCount--;
		}
		
		fileFieldValues = new String[fileFieldCount];
	}
	
	private void parseLine(String raw_line){
		guessFieldCount(raw_line);
		int beginPos = 0;
		int endPos = 0;
		//Skip the first token
		if(getPrefixToken()){
			beginPos = 1;
		}
		int tokenIndex = 0;
		int fldIndex = 0;
		// For "a,b,c" this loop stores "a" and "b"; the tail "c" is stored after it.
		while ((tokenIndex = raw_line.indexOf(getToken(),beginPos)) != -1 ){
			fileFieldValues[fldIndex] = raw_line.substring(beginPos, tokenIndex);
			beginPos = tokenIndex + 1;
			fldIndex++;
		}
		// With a trailing token, the last field already ended at that token, so no tail is stored.
		if(!getPostfixToken()){
			fileFieldValues[fldIndex] = raw_line.substring(beginPos);
		}
	}

}
