package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import com.bellalio.workflow.wfmc.util.TypeDefinition;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Sets the property <code>propertyName</code> of the top object to the Class that
 * TypeDefinition maps the XML attribute <code>attributeName</code> to (STRING, INTEGER, ...).
 */
public class SetBasicTypeRule extends Rule
{
    protected String propertyName = null;
    protected String attributeName = null;

    public SetBasicTypeRule(String propertyName, String attributeName)
    {
        this.propertyName = propertyName;
        this.attributeName = attributeName;
    }

    public void begin(Attributes attributes) throws Exception
    {
        PropertyUtils.setProperty(digester.peek(), propertyName,
            TypeDefinition.string2type(attributes.getValue(attributeName)));
    }
}
