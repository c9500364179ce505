/*
 * Models one process definition as a graph: lists of activities and transitions, a header,
 * extended attributes, an expired flag and case listeners. addWorkflowActivity and
 * addWorkflowTransition set the item's process back-link before storing it. Activity and
 * transition lookups scan from the start and return the first match, or null. The begin and end
 * activities are found through ids held in extended attributes. getCaseListeners returns an array
 * snapshot of the listeners.
 */
package com.bellalio.workflow.wfmc.xpdl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowPackage;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowProcessHeader;
import workflow.wfmc.xpdl.WorkflowTransition;
import workflow.wfmc.xpdl.event.CaseListener;
import workflow.wfmc.xpdl.ext.ExtendedAttribute;

/**
 * Represents an object process model for Workflow Process.
 */
public class ProcessImpl implements WorkflowProcess {
	private String uuid;
	private String name;
	private String description;
	/**
	 * Changed only through setExpired; nothing in this class reads it.
	 */
	private boolean expired;
	private WorkflowPackage workflowPackage;
	private WorkflowProcessHeader processHeader;
	private Map attributes = new HashMap();

	private List transitions = new ArrayList();
	private List activities = new ArrayList();

	private Vector listeners = new Vector();

	public WorkflowPackage getWorkflowPackage() {
		return workflowPackage;
	}

	public void setWorkflowPackage(WorkflowPackage workflowPackage_) {
		this.workflowPackage = workflowPackage_;
	}

	public List getWorkflowActivities() {
		return this.activities;
	}

	public List getWorkflowTransitions() {
		return this.transitions;
	}

	public WorkflowProcessHeader getProcessHeader() {
		return this.processHeader;
	}

	public void setProcessHeader(WorkflowProcessHeader processHeader_) {
		this.processHeader = processHeader_;
	}

	public boolean isExpired() {
		return this.expired;
	}

	public void setExpired(boolean expired_) {
		this.expired = expired_;
	}

	public WorkflowActivity findWorkflowActivity(String activityId) {
		WorkflowActivity target = null;
		for (int i = 0; i < this.activities.size(); i++) {
			target = (WorkflowActivity) this.activities.get(i);
			// A null activityId matches nothing; every stored activity needs a non-null id.
			if (target.getUUID().equals(activityId)) {
				return target;
			}
		}
		return null;
	}

	public WorkflowTransition findWorkflowTransition(String transitionId) {
		WorkflowTransition target = null;
		for (int i = 0; i < this.transitions.size(); i++) {
			target = (WorkflowTransition) this.transitions.get(i);
			if (target.getUUID().equals(transitionId)) {
				return target;
			}
		}
		return null;
	}

	/**
	 * Matches on both endpoints with equals; ActivityImpl has no equals of its own, so for it this
	 * is identity. Each transition scanned needs a non-null source.
	 */
	public WorkflowTransition findWorkflowTransition(WorkflowActivity fromActivity, WorkflowActivity toActivity) {
		WorkflowTransition target = null;
		WorkflowActivity from = null;
		WorkflowActivity to = null;
		for (int i = 0; i < transitions.size(); i++) {
			target = (WorkflowTransition) this.transitions.get(i);
			from = target.getFromWorkflowActivity();
			to = target.getToWorkflowActivity();
			if (from.equals(fromActivity) && to.equals(toActivity)) {
				return target;
			}
		}
		return null;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description_) {
		this.description = description_;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name_) {
		this.name = name_;
	}

	public String getUUID() {
		return this.uuid;
	}

	public void setUUID(String uuid_) {
		this.uuid = uuid_;
	}

	public Map getExtendedAttributes() {
		return this.attributes;
	}

	public void addExtendedAttribute(ExtendedAttribute attribute) {
		this.attributes.put(attribute.getName(), attribute);
	}

	public void addWorkflowActivity(WorkflowActivity activity) {
		// Back-link first, so the activity's toString and process lookups work once it is stored.
		activity.setWorkflowProcess(this);
		this.activities.add(activity);
	}

	public void addWorkflowTransition(WorkflowTransition transition) {
		transition.setWorkflowProcess(this);
		this.transitions.add(transition);
	}

	public WorkflowActivity getBeginActivity() {
		// The "ID_ACTIVITY_BEGIN" attribute must exist, or getValue throws NullPointerException;
		// an id that matches no activity gives null.
		ExtendedAttribute attribute = (ExtendedAttribute) getExtendedAttributes().get("ID_ACTIVITY_BEGIN");
		String beginActivityId = attribute.getValue();
		return findWorkflowActivity(beginActivityId);
	}

	public WorkflowActivity getEndActivity() {
		// Follows the same rule as the begin activity, using "ID_ACTIVITY_END".
		ExtendedAttribute attribute = (ExtendedAttribute) getExtendedAttributes().get("ID_ACTIVITY_END");
		String endActivityId = attribute.getValue();
		return findWorkflowActivity(endActivityId);
	}

	// WorkflowProcess listener management.
	public synchronized void addCaseListener(CaseListener listener) {
		this.listeners.addElement(listener);
	}

	public synchronized void removeCaseListener(CaseListener listener) {
		this.listeners.removeElement(listener);
	}

	public synchronized CaseListener[] getCaseListeners() {
		CaseListener[] lns = null;
		Vector listeners_copy = null;
		// Cloning under the vector's lock gives a consistent copy; an empty list yields a
		// zero-length array, not null.
		synchronized (this.listeners) {
			listeners_copy = (Vector) this.listeners.clone();
		}
		int sizeLNS = listeners_copy.size();
		if (sizeLNS > 0) {
			lns = new CaseListener[sizeLNS];
			for (int i = 0; i < sizeLNS; i++) {
				lns[i] = (CaseListener) listeners_copy.elementAt(i);
			}
			return lns;
		} else {
			lns = new CaseListener[0];
			return lns;
		}
	}

	public String toString() {
		// With a PackageImpl parent this gives, for example, "packageid=P1,processid=W1".
		if (workflowPackage != null) {
			return workflowPackage.toString() + ",processid=" + uuid;
		} else {
			return "processid=" + uuid;
		}
	}
}
