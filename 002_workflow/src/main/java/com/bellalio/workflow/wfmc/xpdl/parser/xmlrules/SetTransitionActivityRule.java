package com.bellalio.workflow.wfmc.xpdl.parser.xmlrules;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

import workflow.wfmc.xpdl.WorkflowProcess;

/**
 * Sets the property <code>propertyName</code> of the transition on top of the stack to the
 * activity of the process beneath it whose id is the XML attribute <code>attributeName</code>.
 * Activities come before transitions in XPDL, so they are already known.
 */
public class SetTransitionActivityRule extends Rule
{
    protected String propertyName = null;
    protected String attributeName = null;

    public SetTransitionActivityRule(String propertyName, String attributeName)
    {
        this.propertyName = propertyName;
        this.attributeName = attributeName;
    }

    public void begin(Attributes attributes) throws Exception
    {
        WorkflowProcess workflowProcess = (WorkflowProcess) digester.peek(1);
        PropertyUtils.setProperty(digester.peek(), propertyName,
            workflowProcess.findWorkflowActivity(attributes.getValue(attributeName)));
    }
}
