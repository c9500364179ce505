/*
 * Command-line sample that imports the first sheet of an Excel workbook into a database table.
 * process parses the input file into a workbook, then opens the Schema named by -schema or the
 * default path. It gets a connection from the schema's store settings and copies each record an
 * XlsReader builds from the sheet into an SQLWriter. Reader, writer and connection are closed in
 * the finally block whatever the outcome.
 */
package com.bellalio.commons.data.sample;

import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.io.SQLWriter;
import com.bellalio.commons.data.io.XlsReader;
import com.bellalio.commons.store.ConnUtils;

import java.io.FileInputStream;
import java.sql.Connection;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Xls导入数据库 范例
 *
 */
public class Xls2SQL
{
    /**
     * This default schema path is relative to the working directory and uses / separators.
     */
    private static final String pathname = "conf/xls2sql-sample.properties";
    /**
     * 表定义配置文件名
     */
    private String  schemaFile;
    /**
     * 输入文件名
     */
    private String  inputFile;
    /**
     * 调试标识
     */
    private boolean debug;
    /**
     * 构造函
     */
    public Xls2SQL()
    {
		super();
    }

    /**
     * 运行
     * @param args String[]
     */
    public void process(String[] args)
    	throws CoreException
    {
        // Bad arguments were already reported by processArgs, so the run just stops.
        if (!processArgs(args)) return;

        XlsReader reader = null;
        SQLWriter  writer = null;
        Connection conn = null;

        try {
            long timeStart = System.currentTimeMillis();

            // Excel 文档的解析
            POIFSFileSystem fs =
            	new POIFSFileSystem(new FileInputStream(inputFile));
            // The workbook is parsed before the schema is opened, so an unreadable input file
            // fails before any connection is made.
            HSSFWorkbook hssfworkbook = new HSSFWorkbook(fs);
            // Only sheet 0 is read; any further sheets are ignored.
            HSSFSheet sheet = hssfworkbook.getSheetAt(0);

            Schema    schema = new Schema();
            if (schemaFile != null) {
            	schema.setPathname(schemaFile);
            } else {
            	schema.setPathname(pathname);
            }
            if (debug) {
                System.err.println("Schema configFile="+
                    schema.getPathname());
            }
            // The schema must be open before the connection, since getStoreConfig supplies its
            // settings.
            schema.open();
            conn    = ConnUtils.getConnection(schema.getStoreConfig());
            writer = new SQLWriter(schema, conn);
            // The reader is given the already parsed sheet rather than the file.
            reader = new XlsReader(schema, sheet);

            Record r = null;
            while (reader.hasNext()) {
	            if (debug) System.err.println("------------------------------------");
				
	            r = reader.next();
	            if (debug) System.err.println("[RD] "+r);
                writer.write(r);
				if (debug) System.err.println("[WR] "+r);
            }

            long timeEnd = System.currentTimeMillis();
            // Prints the elapsed milliseconds of the import.
            System.err.println("EXCEL2SQL started:"+(timeEnd-timeStart));
        }
        catch (Exception ex) {
            // Any failure, including a parse error, leaves process as a CoreException.
            throw new CoreException(ex);
        }
        finally {
            // Each resource closes in its own try, reader first and connection last; close errors
            // are dropped so the rest still close.
            try { 
            	if (reader != null) {
            		reader.close();
            		reader = null;
            	}	
            }
            catch (Exception ex) {}
            
            try { 
            	if (writer != null) {
            		writer.close();
            		writer = null;
            	}	
            }
            catch (Exception ex) {}
            
            try { 
            	if (conn != null) {
            		conn.close();
            		conn = null;
            	}	
            }
            catch (Exception ex) {}
        }
    }
    /**
     * 处理参数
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
            else if (arg.equals("-input") ||
                arg.equals("-xls")) {
                i++;
                if (i >= args.length) {
                    printUsage();
                    return false;
                }
                inputFile = args[i];
            }
            else if (arg.equals("-debug") ||
                arg.equals("-d")) {
                debug = true;
            }
            else {
                printUsage();
                return false;
            }
        }
        // Only the input workbook is enforced; without -schema the default path is used.
        if (inputFile == null) {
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
        System.out.println("Usage: java com.bellalio.commons.data.sample.Xls2SQL {options}");
        System.out.println("  Options are:");
		System.out.println("    -schema file          XLS cell-->SQL column configuration(required)");
		System.out.println("    -input  file          xls input file (required)");
        System.out.println("    -debug                debug mode  ");
    }
    /**
     * 用途：测试
     * @param args String[]
     */
    public static void main(String[] args) 
    {
        // Errors are printed here, so main returns normally after a failed run.
        try {
            Xls2SQL imp = new Xls2SQL();
            imp.process(args);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
