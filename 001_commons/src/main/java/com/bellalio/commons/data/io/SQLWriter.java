/*
 * Inserts each record into the schema's table through one prepared statement, built from the
 * schema on the first write and reused for every later record. The statement lists only non-null
 * schema columns, and setParameter binds cells in the same order, skipping null cells. close
 * closes the statement but not the connection, which belongs to the caller.
 */
package com.bellalio.commons.data.io;

import com.bellalio.commons.data.core.Cell;
import com.bellalio.commons.data.core.Column;
import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.util.IoUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SQLWriter extends AbstractWriter {
	private Connection conn;
	private PreparedStatement stmt;
	private String strSQL = null;
	
	public SQLWriter(Schema schema, Connection conn){
		super(schema);
		this.conn = conn;
	}
	
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Writer#write(com.bellalio.commons.data.core.Record)
	 */
	public void write(Record record) throws CoreException {
		try {
			if (stmt == null) {
				strSQL = generateSQL(record);
				stmt = conn.prepareStatement(strSQL);
			}
			setParameter(stmt, record);
			stmt.execute();
		} catch (SQLException sqlex) {
			// The record and SQL are printed before wrapping so a failed insert can be matched to
			// its input.
			System.err.println("------------------[SQLWriter]-------------------");
			System.err.println("[Record] {" + record + "}");
			System.err.println("[strSQL] {" + strSQL + "}");
			throw new CoreException(sqlex);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.bellalio.commons.data.io.Writer#close()
	 */
	public void close() throws CoreException{
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException sqlex) {
			throw new CoreException(sqlex);
		}
	}

	private String generateSQL(Record record) {
		int colTotal = getSchema().getColumnCount();
		StringBuffer columns = new StringBuffer();
		StringBuffer values = new StringBuffer();
		Column column = null;
		String colName = null;
		for (int i = 0; i < colTotal; i++) {
			column = getSchema().getColumn(i);
			if (!column.isNull()) {
				colName = column.getName();
				columns.append(colName + ",");
				values.append("?,");
			}
		}
		String col = columns.toString();
		String val = values.toString();
		// Drops the trailing comma; for columns A, a null column and C this yields insert into
		// T(A,C) values(?,?).
		int chopIndex = col.lastIndexOf(",");
		if (chopIndex > 0) {
			col = col.substring(0, chopIndex);
		}
		chopIndex = val.lastIndexOf(",");
		if (chopIndex > 0) {
			val = val.substring(0, chopIndex);
		}
		return ("insert into " + getSchema().getTableName() + "(" + col
				+ ") values(" + val + ")");
	}

	private void setParameter(PreparedStatement pstmt, Record record)
			throws SQLException, CoreException {
		int cellSize = record.getCellCount();
		// JDBC parameter indexes start at 1 and count only bound cells, so they line up with the
		// placeholders from generateSQL.
		int paramIndex = 1;
		Column column = null;
		for (int i = 0; i < cellSize; i++) {
			Cell cell = record.getCell(i);
			// A null cell is given the null column so it is skipped without looking its column
			// index up in the schema.
			column = cell.isNull() ? Column.NULL_COLUMN : getSchema().getColumn(cell.getColumnIndex());
			if (!column.isNull()) {
				IoUtils.writeCell(getCallback(), pstmt, cell, paramIndex);
				paramIndex++;
			}
		}
	}

}
