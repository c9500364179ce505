/*
 * Per-case context holding three maps: workflow parameters keyed by UUID, attributes keyed by
 * name, and performer lists keyed by transition. Parameters are loaded once from the constructor's
 * list and afterwards only read. Attributes can be set, read and removed at any time, while
 * performers are stored per transition and removed on their first read. All three maps are
 * Hashtables, so a null key or null value throws NullPointerException.
 */
package com.bellalio.workflow.wfmc.runtime;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import workflow.wfmc.runtime.CaseContext;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowParameter;
import workflow.wfmc.xpdl.WorkflowTransition;

public class CaseContextImpl implements CaseContext {
    private Hashtable parameters=new Hashtable();
    private Hashtable attributes=new Hashtable();
    private Hashtable performers = new Hashtable();
    private WorkflowCase workflowCase;

    public CaseContextImpl(WorkflowCase workflowCase_,List initParams) {
        this.workflowCase = workflowCase_;
        fillParameters(initParams);
    }

    public WorkflowParameter getParameter(String name) {
        return (WorkflowParameter)parameters.get(name);
    }

    public Enumeration getParameterNames() {
        return parameters.keys();
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * A null value throws NullPointerException instead of clearing the name; removeAttribute is
     * the way to clear it.
     */
    public void setAttribute(String name, Object obj) {
        attributes.put(name,obj);
    }

    public Object removeAttribute(String name) {
        return attributes.remove(name);
    }

    public Enumeration getAttributeNames() {
        return this.attributes.keys();
    }

    public WorkflowCase getWorkflowCase() {
        return this.workflowCase;
    }

    /**
     * Reading consumes the entry. The performers are copied out, then the stored list is cleared
     * and removed, so a second call for the same transition returns null, as for none stored.
     */
    public List getPerformersByTransition(WorkflowTransition workflowTransition) {
        Vector vecPerformer = (Vector)performers.get(workflowTransition);
        List users=new ArrayList();
        if (vecPerformer == null)
            return null;

        int sizePerformer = vecPerformer.size();
        for (int i=0; i<sizePerformer; i++)
            users.add(vecPerformer.elementAt(i));

        vecPerformer.clear();
        performers.remove(workflowTransition);

        return users;
    }

    /**
     * A null array leaves any earlier entry in place. An empty array stores an empty Vector, so
     * the next read returns an empty list, not null. A second call for the same transition
     * replaces the first.
     */
    public void setPerformersByTransition(WorkflowTransition workflowTransition,Participant[] workflowUsers) {
        if (workflowUsers == null) return;

        Vector vecPerformer = new Vector();
        for (int i=0; i<workflowUsers.length; i++)
            vecPerformer.addElement(workflowUsers[i]);

        performers.put(workflowTransition, vecPerformer);
    }

    private void fillParameters(List paramList) {
        if(paramList==null) return;
        int sizeParam=paramList.size();
        WorkflowParameter parameter=null;
        for(int i=0;i<sizeParam;i++){
            parameter=(WorkflowParameter)paramList.get(i);
            // A later parameter with the same UUID replaces an earlier one: two entries with UUID
            // P1 leave only the second.
            parameters.put(parameter.getUUID(),parameter);
        }
    }
}
