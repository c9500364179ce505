/*
 * Turns rows of a JDBC ResultSet into schema records, converting each mapped column with
 * IoUtils.readCell. Unlike the text readers, hasNext moves the cursor itself: it skips rows below
 * the schema's start row, stops past the end row, and then calls rs.next, so each hasNext must be
 * followed by exactly one next, and a second hasNext would pass over a row. next reuses one Record
 * object, and close leaves the ResultSet to its owner.
 */
package com.bellalio.commons.data.io;

import com.bellalio.commons.data.core.Cell;
import com.bellalio.commons.data.core.Column;
import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.core.Type;
import com.bellalio.commons.data.util.IoUtils;
import com.bellalio.commons.store.ConnUtils;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.NoSuchElementException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class SQLReader extends AbstractReader {
	private ResultSet rs;
	private ResultSetMetaData metadata;
	private int rowCount;
	private Record record;
	
	private boolean noMoreRecord = false;
	
	public SQLReader(Schema schema, ResultSet rs){
		super(schema);
		this.rs = rs;
		rowCount = 0;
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
		try{
			while (rowCount < getSchema().getStartRow()) {
				System.err.println("[Skip Record] row=" + rowCount);
				// Running out of rows while skipping ends the read; the flag makes a later next
				// throw NoSuchElementException.
				if (!rs.next()){
					noMoreRecord = true;
					return false;
				}
				rowCount++;
			}
			
			if (rowCount > getSchema().getEndtRow()){
				noMoreRecord = true;
				return false;
			}
			
			// With start row 2, two rows have been skipped and rowCount is 2, so this call lands
			// the cursor on the third row, which next then converts.
			boolean result = rs.next();
			if (!result){
				noMoreRecord = true;
			}
			return result;
		}catch(SQLException sqlex){
			throw new CoreException(sqlex);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#next()
	 */
	public Record next() throws CoreException{
		if (noMoreRecord) throw new NoSuchElementException();
		
		if (record == null){
			record = new Record(getSchema(),rowCount);
		} else {
			record.setRowIndex(rowCount);
			record.clearCells();
		}
		try{
			if (metadata == null){
				metadata = rs.getMetaData();
			}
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
						// Values are fetched by the column's in-index from the row the cursor
						// currently rests on.
						cellObject = new Cell(getSchema(), rowCount, i, IoUtils.readCell(getCallback(),rs, column.getInIndex(), srcType, dstType));
					}
					record.addCell(cellObject);
				}
			}	
		} catch(SQLException sqlex){
			throw new CoreException(sqlex);
		}
		// After the skip loop only next advances the counter, so rowCount feeds the end-row check
		// in the following hasNext.
		rowCount++;
		
		return record;
	}
	
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Reader#close()
	 */
	public void close() throws CoreException{
	}
	/**
	 * Demo run: opens a workbook's first sheet, loads a schema from a properties file, connects
	 * with its store configuration, queries a table and drains a SQLReader over the result.
	 */
	public static void main(String [] args) throws Exception{
		FileInputStream in = new FileInputStream("./conf/in.xls");
		POIFSFileSystem fs = new POIFSFileSystem(in);
		in.close();
		HSSFWorkbook hssfworkbook = new HSSFWorkbook(fs);
		hssfworkbook.getSheetAt(0);
		Schema schema = new Schema();
		schema.setPathname("./conf/sql2xls-sample.properties");
		schema.open();
		
		Connection conn = ConnUtils.getConnection(schema.getStoreConfig());
		try {
		    Statement stmt = conn.createStatement();
		    ResultSet rs = stmt.executeQuery("select dat_birthday,vc_family,vc_name from test");
		    
			SQLReader reader = new SQLReader(schema,rs);
		    while (reader.hasNext()){
		    	reader.next();
		    }
		} finally {
			// Closing the connection also closes its statement and result set.
			conn.close();
		}
	}
}
