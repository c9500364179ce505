/*
 * Maps the children of an XPDL activity element, found under prefix, onto the object on top of the
 * Digester stack. Text elements become setter calls, while Implementation, ActualParameter and
 * ExtendedAttribute elements create objects. These objects are filled from their attributes and
 * children and handed to the enclosing object when their element closes. No rule here creates the
 * activity object, so it must already be on the stack.
 */
package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class ActivityRuleSet extends RuleSetBase
{
    /**
     * Prepended verbatim to each pattern, so a non-empty value needs its trailing slash.
     */
    protected String prefix = null;

    public ActivityRuleSet()
    {
        this("");
    }

    public ActivityRuleSet(String prefix)
    {
        this.namespaceURI = null;
        this.prefix = prefix;
    }

    public void addRuleInstances(Digester digester)
    {
        digester.addCallMethod(prefix + "Description", "setDescription", 0);

        // Limit text goes to setDuration here, whereas the process header rules map Limit to
        // setLimit.
        digester.addCallMethod(prefix + "Limit", "setDuration", 0);


        //Rules for Implementation(No)
        digester.addObjectCreate(prefix + "Implementation/No", "workflow.wfmc.xpdl.activity.NoImplementation");
        // The third argument names the parameter type used to find setImplementation on the
        // parent, so the created class must be assignable to it.
        digester.addSetNext(prefix + "Implementation/No", "setImplementation", "workflow.wfmc.xpdl.activity.NoImplementation");

        //Rules for Implementation(Tool)
        digester.addObjectCreate(prefix + "Implementation/Tool", "workflow.wfmc.xpdl.activity.ToolImplementation");
        // Registered after the create rule on the same pattern, so it runs with the new
        // ToolImplementation on top of the stack.
        digester.addRule(prefix + "Implementation/Tool", new SetAliasPropertyRule("applicationID", "Id"));

        digester.addObjectCreate(prefix + "Implementation/Tool/ActualParameters/ActualParameter",
                "workflow.wfmc.xpdl.parameter.ActualParameter");
        digester.addCallMethod(prefix + "Implementation/Tool/ActualParameters/ActualParameter", "setUUID", 0);
        digester.addSetNext(prefix + "Implementation/Tool/ActualParameters/ActualParameter",
                "addActualParameter",
                "workflow.wfmc.xpdl.parameter.ActualParameter");

        // This is an exact path, so it reaches the ToolImplementation; the activity-level
        // Description pattern does not match here.
        digester.addCallMethod(prefix + "Implementation/Tool/Description", "setDescription", 0);

        digester.addObjectCreate(prefix + "Implementation/Tool/ExtendedAttributes/ExtendedAttribute",
                "workflow.wfmc.xpdl.ext.ExtendedAttribute");
        digester.addRule(prefix + "Implementation/Tool/ExtendedAttributes/ExtendedAttribute",
                new SetAllPropertiesRule());
        digester.addSetNext(prefix + "Implementation/Tool/ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "workflow.wfmc.xpdl.ext.ExtendedAttribute");

        // Fires when Tool closes, after its parameters and attributes were added. Tool uses
        // addToolImplementation where No and SubFlow use setImplementation.
        digester.addSetNext(prefix + "Implementation/Tool", "addToolImplementation", "workflow.wfmc.xpdl.activity.ToolImplementation");

        //Rules for Implementation(subFlow)
        digester.addObjectCreate(prefix + "Implementation/SubFlow", "workflow.wfmc.xpdl.activity.SubFlowImplementation");
        digester.addRule(prefix + "Implementation/SubFlow", new SetAliasPropertyRule("processID", "Id"));


        digester.addObjectCreate(prefix + "Implementation/SubFlow/ActualParameters/ActualParameter",
                "workflow.wfmc.xpdl.parameter.ActualParameter");
        digester.addCallMethod(prefix + "Implementation/SubFlow/ActualParameters/ActualParameter", "setUUID", 0);
        digester.addSetNext(prefix + "Implementation/SubFlow/ActualParameters/ActualParameter",
                "addActualParameter",
                "workflow.wfmc.xpdl.parameter.ActualParameter");

        digester.addSetNext(prefix + "Implementation/SubFlow", "setImplementation", "workflow.wfmc.xpdl.activity.SubFlowImplementation");


        digester.addCallMethod(prefix + "Performer", "parsePerformers", 0);

        // No object is created for Join or Split, so both rules act on the object for the prefix
        // element.
        digester.addRule(prefix + "TransitionRestrictions/TransitionRestriction/Join",
                new SetAliasPropertyRule("joinType", "Type"));
        digester.addRule(prefix + "TransitionRestrictions/TransitionRestriction/Split",
                new SetAliasPropertyRule("splitType", "Type"));

        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                "workflow.wfmc.xpdl.ext.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute",
                new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "workflow.wfmc.xpdl.ext.ExtendedAttribute");

    }
}
