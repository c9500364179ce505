/*
 * Maps the text of the package header's version, vendor, creation and description elements onto
 * setters of the object on top of the stack.
 */
package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class PackageHeaderRuleSet extends RuleSetBase
{
    protected String prefix = null;

    public PackageHeaderRuleSet()
    {
        this("");
    }

    public PackageHeaderRuleSet( String prefix )
    {
        this.namespaceURI = null;
        this.prefix = prefix;
    }


    public void addRuleInstances( Digester digester )
    {
        digester.addCallMethod( prefix + "XPDLVersion", "setXPDLVersion", 0 );
        digester.addCallMethod( prefix + "Vendor", "setVendor", 0 );
        // The creation time arrives as raw element text, so any parsing is up to setCreationTime.
        digester.addCallMethod( prefix + "Created", "setCreationTime", 0 );
        digester.addCallMethod( prefix + "Description", "setDescription", 0 );


    }
}
