/*
 * Maps a transition element's Condition, Description and ExtendedAttribute children onto the
 * transition object on top of the stack.
 */
package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class TransitionRuleSet extends RuleSetBase {
    protected String prefix = null;

    public TransitionRuleSet() {
        this("");
    }

    public TransitionRuleSet(String prefix) {
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(Digester digester) {

        // The Condition element's text is passed as a String to setScriptFileName.
        digester.addCallMethod(prefix + "Condition", "setScriptFileName", 0);

        digester.addCallMethod(prefix + "Description", "setDescription", 0);

        // Each extended attribute gets its own object, which is passed to addExtendedAttribute on
        // the transition when its element closes.
        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute", "workflow.wfmc.xpdl.ext.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute", new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute", "addExtendedAttribute", "workflow.wfmc.xpdl.ext.ExtendedAttribute");
    }

}
