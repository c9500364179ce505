/*
 * Runs each sample program (TokenText2SQL, LengthText2SQL, Xls2SQL and SQL2Xls) against an H2 file
 * database that conf/sample.sql builds afresh in a temporary folder before every test. The results
 * are checked by querying that database directly or by opening the written workbook with POI. The
 * schema helper copies a shipped properties file into the temporary folder with store.url
 * redirected, so the programs touch only this test's database. Loading the delimited text is
 * shared by two tests, and sql2Xls feeds its own workbook back through Xls2SQL. mainsPrint instead
 * captures standard error while the mains that take no arguments read their defaults.
 */
package com.bellalio.commons.data.sample;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.h2.tools.RunScript;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sample programs on the shipped files in conf/, each against a fresh H2 file database.
 */
public class SamplesTest {
    /**
     * TemporaryFolder gives every test a new directory, and with it a new database file, so rows
     * written by one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set again before every test, and written into each copied schema as store.url.
     */
    private String url;

    @Before
    public void createTable() throws Exception {
        url = "jdbc:h2:" + tmp.getRoot().getAbsolutePath() + "/db";
        // The queries below read a table named test, so the script run here with user sa and an
        // empty password must create it.
        RunScript.execute(url, "sa", "", "conf/sample.sql", null, false);
    }

    /** A shipped schema with store.url pointed at this test's database. */
    private String schema(String name) throws Exception {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream("conf/" + name);
        p.load(in);
        in.close();
        // Only store.url is replaced; every other property keeps its shipped value.
        p.setProperty("store.url", url);
        // The copy goes into the temporary folder under the same name, leaving the conf/ file as
        // it was; its path is what -schema receives.
        File f = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(f);
        p.store(out, null);
        out.close();
        return f.getPath();
    }

    /** Rows as "a,b;c,d;". */
    private String query(String sql) throws Exception {
        Connection c = DriverManager.getConnection(url, "sa", "");
        ResultSet rs = c.createStatement().executeQuery(sql);
        StringBuffer b = new StringBuffer();
        int n = rs.getMetaData().getColumnCount();
        // Each value is followed by a comma, and the last one of a row by a semicolon; a SQL NULL
        // prints as "null", as in the last column of the tokenText2SQL expectation.
        while (rs.next())
            for (int i = 1; i <= n; i++)
                b.append(rs.getString(i)).append(i < n ? "," : ";");
        // Only the connection is closed; under JDBC, closing it also closes the statement and
        // result set made from it.
        c.close();
        return b.toString();
    }

    private void loadTokenText() throws Exception {
        // Shared by tokenText2SQL and sql2Xls, so both start from the same three rows.
        TokenText2SQL.main(new String[] {"-schema", schema("text2sql-sample.properties"), "-input", "conf/token-text2sql-sample.txt"});
    }

    @Test
    public void tokenText2SQL() throws Exception {
        loadTokenText();
        // Ordering by vc_family makes the string independent of line order in the input; the fifth
        // column comes back null on every row.
        assertEquals("Li,Si,28,1977-11-02,null;Wang,Wu,41,1964-01-30,null;Zhang,San,35,1970-05-21,null;",
                query("select * from test order by vc_family"));
    }

    @Test
    public void lengthText2SQL() throws Exception {
        LengthText2SQL.main(new String[] {"-schema", schema("text2sql-sample.properties"),
                "-fieldset", "conf/textfield-sample.properties", "-input", "conf/length-text2sql-sample.txt"});
        // The family names keep their trailing blanks up to eight characters, as the fixed-width
        // field is taken with its padding; both rows hold the same vc_test value.
        assertEquals("Qian    ,19,1986-12-24,2004-06-03;Zhao    ,52,1953-03-08,2004-06-03;",
                query("select vc_family, int_age, dat_birthday, vc_test from test order by int_age"));
    }

    @Test
    public void xls2SQL() throws Exception {
        Xls2SQL.main(new String[] {"-schema", schema("xls2sql-sample.properties"), "-input", "conf/in.xls"});
        // The two results are joined, so "5;" from count(*) followed by the Li row checks both in
        // one assertion.
        assertEquals("5;Li,Si,28,1977-11-02;", query("select count(*) from test")
                + query("select vc_family, vc_name, int_age, dat_birthday from test where vc_family = 'Li'"));
    }

    @Test
    public void sql2Xls() throws Exception {
        loadTokenText();
        String schema = schema("sql2xls-sample.properties");
        File titled = new File(tmp.getRoot(), "t.xls");
        File plain = new File(tmp.getRoot(), "p.xls");
        // Only the first run gets -title, so t.xls starts with a header row and p.xls starts with
        // data at row 0.
        SQL2Xls.main(new String[] {"-schema", schema, "-output", titled.getPath(), "-title"});
        SQL2Xls.main(new String[] {"-schema", schema, "-output", plain.getPath()});

        HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(titled)).getSheetAt(0);
        // In the titled sheet row 0 holds the column names, upper case, and data begins at row 1.
        assertEquals("DAT_BIRTHDAY", sheet.getRow(0).getCell((short) 3).getStringCellValue());
        assertEquals("Si", sheet.getRow(1).getCell((short) 1).getStringCellValue());
        // The cell is read as a Date and formatted, so the check is of the calendar day, not of
        // the number Excel stores.
        assertEquals("1977-11-02", new SimpleDateFormat("yyyy-MM-dd").format(sheet.getRow(1).getCell((short) 3).getDateCellValue()));
        assertEquals(28, sheet.getRow(1).getCell((short) 2).getNumericCellValue(), 0);
        sheet = new HSSFWorkbook(new FileInputStream(plain)).getSheetAt(0);
        assertEquals("Li", sheet.getRow(0).getCell((short) 0).getStringCellValue());
        // getLastRowNum is zero-based, so 2 means three rows, all of them data.
        assertEquals(2, sheet.getLastRowNum());

        // read back by Xls2SQL
        Connection c = DriverManager.getConnection(url, "sa", "");
        // Emptying the table means the last query sees only the rows read back from t.xls.
        c.createStatement().execute("delete from test");
        c.close();
        // For the result to be exactly the three loaded rows, the header row of t.xls must not be
        // loaded as data.
        Xls2SQL.main(new String[] {"-schema", schema("xls2sql-sample.properties"), "-input", titled.getPath()});
        assertEquals("Li,Si,28,1977-11-02;Wang,Wu,41,1964-01-30;Zhang,San,35,1970-05-21;",
                query("select vc_family, vc_name, int_age, dat_birthday from test order by vc_family"));
    }

    /** The sample mains that read the default files under ./conf print what they read. */
    @Test
    public void mainsPrint() throws Exception {
        // These mains read fixed defaults, so they get their own database at ./target/sample
        // instead of the temporary one.
        RunScript.execute("jdbc:h2:./target/sample", "sa", "", "conf/sample.sql", null, false);
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The buffer's PrintStream flushes on every println; the finally block puts the old stream
        // back even if a main throws.
        System.setErr(new PrintStream(buf, true));
        try {
            com.bellalio.commons.data.core.Schema.main(new String[0]);
            com.bellalio.commons.data.core.TextFieldSet.main(new String[0]);
            com.bellalio.commons.data.io.XlsReader.main(new String[0]);
            com.bellalio.commons.data.io.SQLReader.main(new String[0]);
            com.bellalio.commons.net.ByteCoding.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        String out = buf.toString();
        // The captured text is also the assertion message, so a failure shows everything that was
        // printed.
        assertTrue(out, out.startsWith("test"));
        assertTrue(out, out.contains("[TextField] index=4,beginPos=21,endPos=31"));
        assertTrue(out, out.contains("cellCount[3]"));
        // -8454144 is 0xff7f0000 read as a signed int, which is what ByteOrder.jton gives for
        // 32767 in CodingTest.
        assertTrue(out, out.contains("value=32767") && out.contains("nvalue=-8454144") && out.contains("jvalue=32767"));
    }
}
