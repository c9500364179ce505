package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import org.apache.commons.digester.SetNextRule;

/**
 * A SetNextRule that hands the top object to its parent when the element begins instead of when
 * it ends, so the child knows its parent while its own nested rules fire.
 */
public class SetNextRuleInBeginning extends SetNextRule
{
    public SetNextRuleInBeginning(String methodName, String paramType)
    {
        super(methodName, paramType);
    }

    public void begin(org.xml.sax.Attributes attributes) throws Exception
    {
        super.end();
    }

    public void end() throws Exception
    {
    }
}
