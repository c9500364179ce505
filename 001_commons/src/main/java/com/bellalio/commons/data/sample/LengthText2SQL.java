/*
 * Command-line sample that copies records read from a text file into a database table. processArgs
 * fills the option fields. process then opens a Schema and a TextFieldSet from property files and
 * appends one extra DATE column named vc_test with a fixed default value. It passes each record
 * from a LengthTextReader, which reads the input using both configurations, to an SQLWriter on a
 * connection built from the schema's store settings. Reader, writer and connection are closed at
 * the end whether or not the copy succeeds.
 */
package com.bellalio.commons.data.sample;

import com.bellalio.commons.data.core.Column;
import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.core.TextFieldSet;
import com.bellalio.commons.data.core.Type;
import com.bellalio.commons.data.io.LengthTextReader;
import com.bellalio.commons.data.io.SQLWriter;
import com.bellalio.commons.data.util.IoUtils;
import com.bellalio.commons.store.ConnUtils;

import java.io.File;
import java.sql.Connection;

/**
 * 文本文件--->数据库 范例
 *
 */
public class LengthText2SQL
{
	/**
	 * 表定义即配置文件
	 */
    private static final String schema_pathname = "conf/text2sql-sample.properties";
    /**
     * 文件定义配置文件
     */
    private static final String field_pathname = "conf/textfield-sample.properties";
    /**
     * 表定义配置文件名
     */
    private String  schemaFile;
    /**
     * 数据文件名--输入
     */
    private String  inputFile;
    /**
     * 文本字段定义配置文件名
     */
    private String fieldFile;
    /**
     * 调试标识
     */
    private boolean debug;
    /**
     * 构造函数
     */
    public LengthText2SQL()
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
        // processArgs has already printed the usage text on bad input, so the run just stops
        // without an error.
        if (!processArgs(args)) return;

        // Declared outside the try so the finally block can close whatever was opened before a
        // failure.
        LengthTextReader reader = null;
        SQLWriter  writer = null;
        Connection conn = null;

        try {
            long timeStart = System.currentTimeMillis();

            Schema    schema = new Schema();
            TextFieldSet fieldSet = new TextFieldSet();
			// Without -schema or -fieldset, the default relative paths are used. They are resolved
			// against the working directory and use / separators.
			if (schemaFile != null) {
            	schema.setPathname(schemaFile);
			} else {
				schema.setPathname(schema_pathname);
			}
			if (fieldFile != null) {
            	fieldSet.setPathname(fieldFile);
			} else {
				fieldSet.setPathname(field_pathname);
			}
            if (debug) {
                System.err.println("Schema configFile="+
                    schema.getPathname());
                System.err.println("Field  configFile="+
                    fieldSet.getPathname());
            }
            // Both files are opened only after their pathnames are set, and the schema must be
            // open before its column count and store config are read below.
            schema.open();
            fieldSet.open();
            
            // add new Column
            int columnIndex = schema.getColumnCount();
            // The new column takes the next free index, which is the current column count: with
            // columns 0 to 4 configured it gets index 5 and comes last.
            Column column = new Column(columnIndex, Type.DATE, Type.DATE, Type.DATE,"vc_test");
            // The default is derived from the literal date string, formatted for the column's own
            // type.
            column.setDefaultValue(IoUtils.formatDefaultValue("2004/06/03", column.getType()));
            schema.addColumn(column);
            
            conn    = ConnUtils.getConnection(schema.getStoreConfig());
            writer = new SQLWriter(schema, conn);
            // Reader and writer are built after vc_test was added, so both are handed the same
            // extended schema.
            reader = new LengthTextReader(schema, fieldSet,new File(inputFile));

            Record r = null;
            while (reader.hasNext()) {
				if (debug) System.err.println("------------------------------------");
				
				r = reader.next();
				if (debug) System.err.println("[RD] "+r);
                writer.write(r);
				if (debug) System.err.println("[WR] "+r);
            }

            long timeEnd = System.currentTimeMillis();
            // Prints the elapsed milliseconds of the whole run.
            System.err.println("TEXT2SQL started:"+(timeEnd-timeStart));
        }
        catch (Exception ex) {
            // Any failure, from opening the configs to writing a record, leaves process as a
            // CoreException.
            throw new CoreException(ex);
        }
        finally {
            // Reader, writer and connection close in that order, each in its own try, so a failing
            // close does not stop the later ones and the first error still propagates; close
            // errors are dropped.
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
     * 参数处理
     * @param args String[] args数组
     * @return boolean 正确--true/错误--false
     */
    public boolean processArgs(
        String[] args)
    {
        
        // An option that takes a value consumes the next argument by advancing i; if none is left,
        // usage is printed and false is returned.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            
            if (arg.equals("-schema") || arg.equals("-config")) {// 表定义配置文件（必选）
                i++;
                if (i >= args.length) {
                    printUsage();
                    return false;
                }
                schemaFile = args[i];
            }
            else if (arg.equals("-input") || // 数据文件（必选）
                arg.equals("-text")) {
                i++;
                if (i >= args.length) {
                    printUsage();
                    return false;
                }
                inputFile = args[i];
            }
            else if (arg.equals("-fieldset")) {// 文本文件字段配置文件（必选）
                i++;
                if (i >= args.length) {
                    printUsage();
                    return false;
                }
                fieldFile = args[i];
            }
            else if (arg.equals("-debug") ||  // 调试标识（可选）
                arg.equals("-d")) {
                debug = true;
            }
            else {
                // Any unknown argument ends parsing with the usage text and false.
                printUsage();
                return false;
            }
        }
        // Only the input file is enforced; the schema and field set fall back to the default
        // paths.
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
        System.out.println("Usage: java com.bellalio.commons.data.sample.LengthText2SQL {options}");
        System.out.println("  Options are:");
		System.out.println("    -schema    file          text field -->SQL column configuration(required)");
		System.out.println("    -fieldset  file          text field range definition(required)");
		System.out.println("    -input     file          text input file (required)");
        System.out.println("    -debug                debug mode  ");
    }
    /**
     * 用途：测试
     * @param args String[]
     */
    public static void main(String[] args) 
    {
        // Exceptions are printed rather than thrown, so main returns normally even after a failed
        // run.
        try {
            LengthText2SQL imp = new LengthText2SQL();
            imp.process(args);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
