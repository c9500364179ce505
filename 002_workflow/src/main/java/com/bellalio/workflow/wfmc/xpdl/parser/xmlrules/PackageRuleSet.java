/*
 * Registers the top-level rules of an XPDL package. It creates the header, application, data
 * field, process, extended attribute and script objects and hands each to the package object when
 * its element closes. The package object itself is not created here, so it must be on the stack
 * before prefix's element. Apart from Script and ExtendedAttribute, these objects get no content
 * from this set, so their children need rule sets whose prefix points at them.
 */
package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class PackageRuleSet extends RuleSetBase
{
    protected String prefix = null;

    public PackageRuleSet()
    {
        this("");
    }

    public PackageRuleSet(String prefix)
    {
        this.namespaceURI = null;
        this.prefix = prefix;
    }


    public void addRuleInstances(Digester digester)
    {
        digester.addObjectCreate(prefix + "PackageHeader", "com.bellalio.workflow.wfmc.xpdl.PackageHeaderImpl");
        // setPackageHeader is looked up by the interface type named here, so the implementation
        // class created above must be assignable to it.
        digester.addSetNext(prefix + "PackageHeader", "setPackageHeader", "workflow.wfmc.xpdl.WorkflowPackageHeader");

        //Rules for Applications
        digester.addObjectCreate(prefix + "Applications/Application", "com.bellalio.workflow.wfmc.xpdl.ApplicationImpl");
        digester.addSetNext(prefix + "Applications/Application",
                "addWorkflowApplication",
                "workflow.wfmc.xpdl.WorkflowApplication");

        //Rules for Parameters

        digester.addObjectCreate(prefix + "DataFields/DataField", "workflow.wfmc.xpdl.WorkflowParameter");
        digester.addSetNext(prefix + "DataFields/DataField", "addWorkflowParameter", "workflow.wfmc.xpdl.WorkflowParameter");

        //rule set for workflowProcess
        digester.addObjectCreate(prefix + "WorkflowProcesses/WorkflowProcess", "com.bellalio.workflow.wfmc.xpdl.ProcessImpl");
        digester.addSetNext(prefix + "WorkflowProcesses/WorkflowProcess",
                "addWorkflowProcess",
                "workflow.wfmc.xpdl.WorkflowProcess");

        digester.addObjectCreate(prefix + "ExtendedAttributes/ExtendedAttribute",
                 "workflow.wfmc.xpdl.ext.ExtendedAttribute");
        digester.addRule(prefix + "ExtendedAttributes/ExtendedAttribute",
                new SetAllPropertiesRule());
        digester.addSetNext(prefix + "ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "workflow.wfmc.xpdl.ext.ExtendedAttribute");

        //script
        digester.addObjectCreate( prefix + "Script", "workflow.wfmc.xpdl.WorkflowScript" );
        // The three alias rules run after creation, so they configure the new WorkflowScript
        // before setScript attaches it.
        digester.addRule( prefix + "Script", new SetAliasPropertyRule( "type", "Type" ) );
        digester.addRule( prefix + "Script", new SetAliasPropertyRule( "version", "Version" ) );
        digester.addRule( prefix + "Script", new SetAliasPropertyRule( "grammar", "Grammar" ) );
        digester.addSetNext( prefix + "Script", "setScript", "workflow.wfmc.xpdl.WorkflowScript" );

    }
}
