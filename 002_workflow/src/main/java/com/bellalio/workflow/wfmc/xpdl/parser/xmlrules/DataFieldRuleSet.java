/*
 * Fills a data field object, already on top of the stack at prefix, from its DataType,
 * InitialValue, Description and ExtendedAttribute children; only extended attributes become new
 * objects.
 */
package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class DataFieldRuleSet extends RuleSetBase
{
    protected String prefix = null;

    public DataFieldRuleSet()
    {
        this("");
    }

    public DataFieldRuleSet(String prefix)
    {
        this.namespaceURI = null;
        this.prefix = prefix;
    }


    public void addRuleInstances(Digester digester)
    {

        // DataType creates no object, so the basic and external type rules work on the data field
        // itself.
        digester.addRule(prefix + "DataType/BasicType",
                new SetBasicTypeRule("type", "Type")
        );
        digester.addRule(prefix + "DataType/ExternalReference",
                new SetReferenceTypeRule()
        );
        // The initial value text reaches setValue as a String.
        digester.addCallMethod(prefix + "InitialValue", "setValue", 0);

        digester.addCallMethod(prefix + "Description", "setDescription", 0);

        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                "workflow.wfmc.xpdl.ext.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute",
                new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "workflow.wfmc.xpdl.ext.ExtendedAttribute");

    }

}
