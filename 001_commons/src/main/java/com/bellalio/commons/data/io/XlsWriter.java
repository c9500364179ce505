/*
 * Builds a workbook in memory with one sheet and adds one row per call of writeTitle or write,
 * placing each at the row number held in rowCount, which both methods advance. Nothing goes to the
 * output stream until close, which writes the whole workbook in one step. The header lands on top
 * only if writeTitle is called before the first write.
 */
package com.bellalio.commons.data.io;

import com.bellalio.commons.data.core.Cell;
import com.bellalio.commons.data.core.Column;
import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.util.IoUtils;

import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * A writer for Microsoft Excel (tm) format.
 */
public class XlsWriter 
	extends AbstractWriter
{
	/**
	 * Receives the workbook bytes only when close runs.
	 */
	private OutputStream fout;
    
    /**
     * 工作簿对像
     */
    HSSFWorkbook workBook;
    /**
     * 工作簿一个工作分区对像
     */
    HSSFSheet sheet;
    /**
     * 工作分区中将写入的记录行数
     */
    int    rowCount;
    /**
     * 构造函
     * @param schema schema
     * @param out OutputStream
     */
    public XlsWriter(Schema schema, OutputStream out) {
        super(schema);

        this.fout = out;
        
        workBook = new HSSFWorkbook();
        sheet = workBook.createSheet();
        rowCount = 0;
    }
    /**
     * 写记录
     * @param record Record
     * @throws CoreException CoreException
     */
    public void write(Record record) 
    	throws CoreException 
    {
        // Rows are 0-based, so the first call, with rowCount 0, fills the sheet's first row.
        HSSFRow row = sheet.createRow(rowCount);
        
        int sizeCell = record.getCellCount();
        Cell cellObject = null;
        int  cellIndex = 0;
        for (int i=0;i<sizeCell;i++) {
        	cellObject = record.getCell(i);
			// A null cell is skipped without advancing cellIndex, so later cells shift left: cells
			// [a, null, c] land in spreadsheet columns 0 and 1.
			if (cellObject.isNull()) continue;
			
            IoUtils.writeCell(getCallback(), workBook, row, cellIndex,
            		cellObject);
            cellIndex ++;
        }
        // Advanced even when every cell was null, which leaves an empty row.
        rowCount++;
    }

    public void close() 
    	throws CoreException
    {
        try {
        	workBook.write(fout);
        }
        catch (Exception ex) {
            // Any failure while writing the workbook surfaces as CoreException.
            throw new CoreException(ex);
        }
    }

    /**
     * Write title
     * @throws CoreException CoreException
     */
    public void writeTitle() 
    	throws CoreException
    {    
        HSSFRow row = sheet.createRow(rowCount);
        
        int sizeColumn  = getSchema().getColumnCount();
        Column column = null;
        int   titleIndex = 0;
        for (int i=0;i<sizeColumn;i++) {
            column = getSchema().getColumn(i);
            // Null columns are skipped the same way, so titles are packed to the left like data
            // cells.
            if (column.isNull()) continue;
            
            IoUtils.writeTitle(row, titleIndex, column.getName());
            
            titleIndex ++;
        }
        rowCount++;
    }
}
