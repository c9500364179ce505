package com.bellalio.commons.data.io;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.Properties;

import org.junit.Test;

import com.bellalio.commons.data.core.Record;
import com.bellalio.commons.data.core.Schema;
import com.bellalio.commons.data.core.TextFieldSet;

public class TokenTextReaderTest {

    /**
     * Each line is split on its own: a shorter line keeps nothing of the line before, a longer one
     * does not throw; the placeholder column 1 skips its field.
     */
    @Test
    public void linesOfOtherLengths() throws Exception {
        Properties p = new Properties();
        p.setProperty("store.type", "DriverManager");
        p.setProperty("schema.column.default", "VARCHAR");
        p.setProperty("schema.column.count", "3");
        p.setProperty("schema.column.0.name", "a");
        p.setProperty("schema.column.2.name", "c");
        Schema schema = new Schema();
        schema.open(p);
        TokenTextReader reader = new TokenTextReader(schema, new StringReader("1|x|3\n4\n5|y|6|7"), '|');
        StringBuffer b = new StringBuffer();
        while (reader.hasNext()) {
            Record r = reader.next();
            b.append(r.getCell(0).getValue()).append(r.getCell(1).isNull()).append(r.getCell(2).getValue()).append(';');
        }
        assertEquals("1true3;4truenull;5true6;", b.toString());
    }

    /** A file with fewer lines than the start row gives no record, delimited or fixed-width. */
    @Test
    public void shorterThanStartRow() throws Exception {
        Properties p = new Properties();
        p.setProperty("store.type", "DriverManager");
        p.setProperty("schema.row.start", "3");
        Schema schema = new Schema();
        schema.open(p);
        assertFalse(new TokenTextReader(schema, new StringReader("1|2\n"), '|').hasNext());
        assertFalse(new LengthTextReader(schema, new TextFieldSet(), new StringReader("12\n")).hasNext());
    }
}
