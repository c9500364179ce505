package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import org.apache.commons.digester.SetPropertiesRule;

/**
 * Sets the property <code>propertyName</code> of the top object from the XML attribute
 * <code>attributeName</code>; the value is converted by the registered beanutils converters.
 */
public class SetAliasPropertyRule extends SetPropertiesRule
{
    public SetAliasPropertyRule(String propertyName, String attributeName)
    {
        super(attributeName, propertyName);
    }
}
