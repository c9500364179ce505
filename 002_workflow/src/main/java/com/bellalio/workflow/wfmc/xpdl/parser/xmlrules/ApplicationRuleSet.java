/*
 * Fills an application object, already on the stack at prefix, with its description, formal
 * parameters and extended attributes. Each FormalParameter becomes a new object, configured from
 * its attributes and its DataType child, then passed to addFormalParameter when the element
 * closes.
 */
package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class ApplicationRuleSet extends RuleSetBase
{
    protected String prefix = null;

    public ApplicationRuleSet()
    {
        this("");
    }

    public ApplicationRuleSet( String prefix )
    {
        this.namespaceURI = null;
        this.prefix = prefix;
    }


    public void addRuleInstances( Digester digester )
    {
        // Body text is passed as a String to setDescription on the top object.
        digester.addCallMethod( prefix + "Description", "setDescription", 0 );


        // The alias rules that follow on this pattern fire in registration order after creation,
        // so all of them see the new FormalParameter on top.
        digester.addObjectCreate( prefix + "FormalParameters/FormalParameter", "workflow.wfmc.xpdl.parameter.FormalParameter" );
        digester.addRule( prefix + "FormalParameters/FormalParameter", new SetAliasPropertyRule( "UUID", "Id" ) );
        digester.addRule( prefix + "FormalParameters/FormalParameter", new SetAliasPropertyRule( "index", "Index" ) );
        digester.addRule( prefix + "FormalParameters/FormalParameter", new SetAliasPropertyRule( "mode", "Mode" ) );
        digester.addRule( prefix + "FormalParameters/FormalParameter", new SetAliasPropertyRule( "description", "Description" ) );
        // DataType children create no object, so these rules act on the FormalParameter that is
        // still on top.
        digester.addRule( prefix + "FormalParameters/FormalParameter/DataType/BasicType", new SetBasicTypeRule( "type", "Type" ) );
        digester.addRule( prefix + "FormalParameters/FormalParameter/DataType/ExternalReference", new SetReferenceTypeRule() );
        digester.addSetNext( prefix + "FormalParameters/FormalParameter",
                "addFormalParameter",
                "workflow.wfmc.xpdl.parameter.FormalParameter" );

        digester.addObjectCreate( prefix + "ExtendedAttributes/ExtendedAttribute",
                "workflow.wfmc.xpdl.ext.ExtendedAttribute" );
        digester.addRule( prefix + "ExtendedAttributes/ExtendedAttribute",
                new SetAllPropertiesRule() );
        digester.addSetNext( prefix + "ExtendedAttributes/ExtendedAttribute",
                "addExtendedAttribute", "workflow.wfmc.xpdl.ext.ExtendedAttribute" );

    }
}
