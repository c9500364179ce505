/*
 * Builds a workflow process from its header and from each Activity and Transition element,
 * attaching each new object to the process object, which must already be on the stack at prefix.
 * Activities and transitions are attached through SetNextRuleInBeginning rather than addSetNext.
 * Transitions also have their From and To attributes handled by SetTransitionActivityRule.
 */
package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class ProcessRuleSet extends RuleSetBase
{
    protected String prefix = null;

    public ProcessRuleSet()
    {
        this("");
    }

    public ProcessRuleSet(String prefix)
    {
        this.namespaceURI = null;
        this.prefix = prefix;
    }


    public void addRuleInstances(Digester digester)
    {
        // The header object is attached only when ProcessHeader closes.
        digester.addObjectCreate(prefix + "ProcessHeader", "com.bellalio.workflow.wfmc.xpdl.ProcessHeaderImpl");
        digester.addSetNext(prefix + "ProcessHeader", "setProcessHeader", "workflow.wfmc.xpdl.WorkflowProcessHeader");

        digester.addObjectCreate(prefix + "Activities/Activity", "com.bellalio.workflow.wfmc.xpdl.ActivityImpl");
        digester.addRule(prefix + "Activities/Activity", new SetNextRuleInBeginning("addWorkflowActivity", "workflow.wfmc.xpdl.WorkflowActivity"));

        digester.addObjectCreate(prefix + "Transitions/Transition", "com.bellalio.workflow.wfmc.xpdl.TransitionImpl");
        digester.addRule(prefix + "Transitions/Transition", new SetNextRuleInBeginning("addWorkflowTransition", "workflow.wfmc.xpdl.WorkflowTransition"));


        // Registered after creation and attachment on this pattern, so in begin order it runs with
        // the new TransitionImpl on top; the From rule precedes the To rule.
        digester.addRule(prefix + "Transitions/Transition", new SetTransitionActivityRule("fromWorkflowActivity", "From"));

        digester.addRule(prefix + "Transitions/Transition", new SetTransitionActivityRule("toWorkflowActivity", "To"));


        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                "workflow.wfmc.xpdl.ext.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute",
                new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "workflow.wfmc.xpdl.ext.ExtendedAttribute");

    }
}
