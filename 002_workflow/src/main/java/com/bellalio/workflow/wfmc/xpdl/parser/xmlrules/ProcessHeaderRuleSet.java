/*
 * Maps the text of a process header's limit, validity, creation and description elements onto
 * setters of the object on top of the stack.
 */
package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class ProcessHeaderRuleSet extends RuleSetBase
{
    protected String prefix = null;

    public ProcessHeaderRuleSet()
    {
        this("");
    }

    public ProcessHeaderRuleSet(String prefix)
    {
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(Digester digester)
    {
        // Each value is passed as a String, so dates and limits must be parsed by the setters.
        digester.addCallMethod(prefix + "Limit", "setLimit", 0);
        digester.addCallMethod(prefix + "ValidFrom", "setValidFrom", 0);
        digester.addCallMethod(prefix + "ValidTo", "setValidTo", 0);
        digester.addCallMethod(prefix + "Created", "setCreationTime", 0);
        digester.addCallMethod(prefix + "Description", "setDescription", 0);
    }
}
