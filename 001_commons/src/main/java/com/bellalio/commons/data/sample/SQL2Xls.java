/*
 * Command-line sample that exports the result of an SQL query to an Excel file. process opens a
 * Schema from a property file, which supplies the connection settings and either a query or a
 * table name. It runs that query, then configSchema appends one column to the schema for each
 * ResultSet column. An SQLReader walks the rows and an XlsWriter adds them to a workbook, with an
 * optional title row first. The file itself is produced when the writer is closed in the finally
 * block.
 */
package com.bellalio.commons.data.sample;

import com.bellalio.commons.data.core.Column;
import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.io.SQLReader;
import com.bellalio.commons.data.io.XlsWriter;
import com.bellalio.commons.data.util.TypeUtils;
import com.bellalio.commons.store.ConnUtils;

import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * ResultSet导出为 Microsoft Excel文件.
 *
 */
public class SQL2Xls
{
	/**
	 * 表定义配置文件
	 */
    private static final String pathname = "./conf/sql2xls-sample.properties";
    /**
     * 表定义配置文件名
     */
    private String  schemaFile;
    /**
     * 输出文件名
     */
    private String  outputFile;
    /**
     * DEBUG模式标识
     */
    private boolean debug = false;
    /**
     * 输出EXCEL文件带列的名字标识
     */
    private boolean showTitle = false;
    /**
     * 构造函数
     */
    public SQL2Xls()
    {
    }
    /**
     * 处理
     * @param args String[]
     * @throws CoreException CoreException
     */
    public void process(String[] args)
    	throws CoreException
    {
        // Bad arguments were already reported with the usage text, so the run just stops.
        if (!processArgs(args)) return;

        SQLReader reader = null;
        XlsWriter writer = null;
        Connection conn = null;

        try {
            long timeStart = System.currentTimeMillis();

            Schema    schema = new Schema();
            if (schemaFile != null) {
            	schema.setPathname(schemaFile);
            } else {
            	schema.setPathname(pathname);
            }
            schema.open();

            // The schema must be open here, since the connection settings come from it.
            conn    = ConnUtils.getConnection(schema.getStoreConfig());
            
            Statement stmt = conn.createStatement();
            ResultSet rs = null;
            
            // A configured query wins, and a full-table select is built from the table name only
            // when there is no query; for example, table ORDERS gives select * from ORDERS.
            String strSQL = schema.getQuery();
            if (strSQL == null) {
            	String tableName = schema.getTableName();
            	if (tableName != null) {
            		strSQL =
            			"select * from " + tableName;
            	}
            }
            if (strSQL != null) {
                System.err.println("[data source] "+strSQL);
				rs = stmt.executeQuery(strSQL);
            } else {
                // Thrown inside the try, so the catch below wraps it in a second CoreException.
                throw new CoreException("data source not found");
            }
            
            // configure schema
        	ResultSetMetaData metaData = rs.getMetaData();
            // Must run before the reader is built, so the schema handed to reader and writer
            // already holds the appended columns, which follow any the file configured.
            configSchema(schema, metaData);
            
            // open ResultSet Reader
            reader = new SQLReader(schema, rs);
            
            // file out Writer
            FileOutputStream fout = 
            	new FileOutputStream(outputFile);
            writer = new XlsWriter(schema, fout);
            
            // The title has to come before the first record so it takes row 0 of the sheet.
            if (showTitle) writer.writeTitle();
            
            Record r = null;
            while (reader.hasNext()) {
				if (debug) System.err.println("------------------------------------");
				
				r = reader.next();
				if (debug) System.err.println("[RD] "+r);
                writer.write(r);
				if (debug) System.err.println("[WR] "+r);
            }

            long timeEnd = System.currentTimeMillis();
            // Prints the elapsed milliseconds of the export.
            System.err.println("SQL2EXCEL started:"+(timeEnd-timeStart));
        }
        catch (Exception ex) {
            throw new CoreException(ex);
        }
        finally {
            try { 
            	if (reader != null) {
            		reader.close();
            		reader = null;
            	}	
            }
            catch (Exception ex) {}
            
            try { 
            	// Closing the writer is the step that writes the workbook into the output file; a
            	// failure there is dropped like the other close errors.
            	if (writer != null) {
            		writer.close();
            		writer = null;
            	}	
            }
            catch (Exception ex) {}
            
            try { 
            	// The connection closes last, after the reader over its ResultSet.
            	if (conn != null) {
            		conn.close();
            		conn = null;
            	}	
            }
            catch (Exception ex) {}
        }
    }
    /**
     * 参数处理
     * @param args String[]
     * @return boolean
     */
    public boolean processArgs(
        String[] args)
    {
        
        // Value options consume the next argument; a missing value or an unknown option prints
        // usage and returns false.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];

            if (arg.equals("-schema") || arg.equals("-config")) {
                i++;
                if (i >= args.length) {
                    printUsage();
                    return false;
                }
                schemaFile = args[i];
            }
            else if (arg.equals("-output") || arg.equals("-xls")) {
                i++;
                if (i >= args.length) {
                    printUsage();
                    return false;
                }
                outputFile = args[i];
            }
            else if (arg.equals("-debug") || arg.equals("-d")) {
                debug = true;
            }
            else if (arg.equals("-title")) {
                showTitle = true;
            }
            else {
                printUsage();
                return false;
            }
        }
        // Only the output file is enforced; without -schema the default config path is used.
        if (outputFile == null) {
            printUsage();
            return false;
        }
        return true;
    }
    /**
     * 使用示例
     */
    public static void printUsage()
    {
        System.out.println("Usage: java com.bellalio.commons.data.sample.SQL2Xls {options}");
        System.out.println("  Options are:");
		System.out.println("    -schema  file         ResultSet -->XLS  configuration(required)");
		System.out.println("    -output  file         xls output file (required)");
		System.out.println("    -title                xls output file with title (optional)");
		System.out.println("    -debug                debug mode  ");
    }
    /**
     * 用途：测试
     * @param args String[]
     * @throws Exception Exception
     */
    public static void main(String[] args) throws Exception
    {
        // A failed run's CoreException propagates out of main.
        SQL2Xls imp = new SQL2Xls();
        imp.process(args);
    }
    /**
     * private method
     * configSchema
     * @param schema Schema
     * @param metaData ResultSetMetaData
     * @throws SQLException SQLException
     * @throws ClassNotFoundException ClassNotFoundException
     */
    private void configSchema(
        Schema schema,
        ResultSetMetaData metaData)
    	throws SQLException,
    		ClassNotFoundException
    {
        // JDBC numbers columns from 1, hence i+1 throughout: with 2 columns already in the schema,
        // step i=0 reads result column 1 and creates schema column 2.
        int    sizeColumn  = metaData.getColumnCount();
        
        String columnName  = null;
        String columnClass = null;
        Class  clazz = null;
        Column column = null;
        
        for (int i=0;i<sizeColumn;i++) {
            columnName  = metaData.getColumnName(i+1);
            columnClass = metaData.getColumnClassName(i+1);
            
            // The class name reported by the driver is loaded to choose the column type; a name
            // that cannot be loaded throws ClassNotFoundException.
            clazz = Class.forName(columnClass);
            // Every column gets its slot in the schema as index and the same mapped type three
            // times.
            column = new Column(schema.getColumnCount(), 
            	TypeUtils.java2Column(clazz),
            	TypeUtils.java2Column(clazz),
            	TypeUtils.java2Column(clazz),
            	columnName);
            // Keeps the 1-based ResultSet position of the column, separate from its schema index.
            column.setInIndex(i+1);
            schema.addColumn(column);
        }
    }
}
