package com.bellalio.commons.data.core;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

public class TextFieldSetTest {

    /** A field appended with an index past the end of the list is found by scanning. */
    @Test
    public void appendedField() throws Exception {
        TextFieldSet set = new TextFieldSet();
        set.open(new Properties());
        TextField field = new TextField(3, 0, 2);
        set.addTextField(field);
        assertSame(field, set.getTextField(3));
    }
}
