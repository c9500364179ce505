package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import org.apache.commons.digester.SetPropertiesRule;

/**
 * Sets the property type of the top object to the Java class named by the location attribute of
 * ExternalReference; the registered ClassConverter loads it.
 */
public class SetReferenceTypeRule extends SetPropertiesRule
{
    public SetReferenceTypeRule()
    {
        super("location", "type");
    }
}
