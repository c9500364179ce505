package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import java.beans.Introspector;
import java.util.HashMap;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Copies every XML attribute to the property of the top object with the same name, first letter
 * in lower case: Name to name, Value to value.
 */
public class SetAllPropertiesRule extends Rule
{
    public void begin(Attributes attributes) throws Exception
    {
        HashMap values = new HashMap();
        for (int i = 0; i < attributes.getLength(); i++) {
            values.put(Introspector.decapitalize(attributes.getLocalName(i)), attributes.getValue(i));
        }
        BeanUtils.populate(digester.peek(), values);
    }
}
