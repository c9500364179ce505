/*
 * Command-line sample that loads delimiter-separated text into a database table. processArgs fills
 * the option fields, including a single delimiter character. process opens the Schema from a
 * property file and gets a connection from its store settings. It then copies each record read by
 * a TokenTextReader into an SQLWriter, closing reader, writer and connection in the finally block.
 */
package com.bellalio.commons.data.sample;

import com.bellalio.commons.data.core.CoreException;
import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.io.SQLWriter;
import com.bellalio.commons.data.io.TokenTextReader;
import com.bellalio.commons.store.ConnUtils;

import java.io.File;
import java.sql.Connection;

/**
 * 文本文件--->数据库 范例
 *
 */
public class TokenText2SQL
{
    /**
     * Schema config used when no -schema is given, resolved against the working directory.
     */
    private static final String pathname = "conf/text2sql-sample.properties";
    /**
     * 表定义配置文件名
     */
    private String  schemaFile;
    /**
     * 输入文件名
     */
    private String  inputFile;
    /**
     * 分隔符
     */
    private char    charToken;
    /**
     * 调试标识
     */
    private boolean debug;
    
    /**
     * 构造函数
     */
    public TokenText2SQL()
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
        // Invalid arguments were already reported by processArgs, so the run just stops.
        if (!processArgs(args)) return;

        TokenTextReader reader = null;
        SQLWriter  writer = null;
        Connection conn = null;
        
        try {
            long timeStart = System.currentTimeMillis();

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
            // The schema is opened before the connection, whose settings it supplies.
            schema.open();
            
            conn    = ConnUtils.getConnection(schema.getStoreConfig());
            writer = new SQLWriter(schema, conn);
            // '|' is used when no -token was given
            reader = new TokenTextReader(schema, new File(inputFile),
            		charToken != 0 ? charToken : '|');

            Record r = null;
            // Each record is written as soon as it is read, so rows reach the writer one at a
            // time.
            while (reader.hasNext()) {
				if (debug) System.err.println("------------------------------------");
				
				r = reader.next();
				if (debug) System.err.println("[RD] "+r);
                writer.write(r);
				if (debug) System.err.println("[WR] "+r);
			}

            long timeEnd = System.currentTimeMillis();
            // Prints the elapsed milliseconds of the load.
            System.err.println("TEXT2SQL started:"+(timeEnd-timeStart));
        }
        catch (Exception ex) {
            // Any failure inside the run leaves process as a CoreException.
            throw new CoreException(ex);
        }
        finally {
            // Each resource closes in its own try, reader first and connection last, so one
            // failing close does not skip the rest; close errors are dropped.
            try { 
            	if (reader != null) {
            		reader.close();
            		reader = null;
            	}	
            }
			catch (Exception ex) {
			}
			
            try { 
            	if (writer != null) {
            		writer.close();
            		writer = null;
            	}	
			}
			catch (Exception ex) {
			}
			
            try { 
            	if (conn != null) {
            		conn.close();
            		conn = null;
            	}	
			}
			catch (Exception ex) {
			}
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
            else if (arg.equals("-input") || arg.equals("-text")) {
                i++;
                if (i >= args.length) {
                    printUsage();
                    return false;
                }
                inputFile = args[i];
            }
			else if (arg.equals("-token")) {
				i++;
				if (i >= args.length) {
					printUsage();
					return false;
				}
				// Only the first character is kept, so -token ",;" gives ','. An empty value makes
				// charAt(0) throw StringIndexOutOfBoundsException, which escapes processArgs.
				charToken = args[i].charAt(0);
            }
            else if (arg.equals("-debug") || arg.equals("-d")) {
                debug = true;
            }
            else {
                printUsage();
                return false;
            }
        }
        // Only the input file is enforced; the schema path and the delimiter have defaults.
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
        System.out.println("Usage: java com.bellalio.commons.data.sample.TokenText2SQL {options}");
        System.out.println("  Options are:");
		System.out.println("    -schema file          text field -->SQL column configuration(required)");
		System.out.println("    -input  file          text input file (required)");
		System.out.println("    -token  token char    file field delimiter (required)");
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
            TokenText2SQL imp = new TokenText2SQL();
            imp.process(args);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
