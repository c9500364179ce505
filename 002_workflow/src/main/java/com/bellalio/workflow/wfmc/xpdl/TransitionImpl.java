/*
 * Models a directed edge from one activity to another, with its owning process, an integer
 * direction, a script file name, extended attributes and an id, name and description.
 * ProcessImpl.addWorkflowTransition normally sets the process link. Setting the endpoints only
 * stores the references; it does not add the transition to either activity's transition lists. The
 * direction value is stored but not interpreted here.
 */
package com.bellalio.workflow.wfmc.xpdl;

import java.util.HashMap;
import java.util.Map;

import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowTransition;
import workflow.wfmc.xpdl.ext.ExtendedAttribute;

public class TransitionImpl implements WorkflowTransition {
	private WorkflowProcess workflowProcess;
	private WorkflowActivity fromActivity;
	private WorkflowActivity toActivity;
	private int direction;
	/**
	 * Read and written only through getScriptFileName and setScriptFileName.
	 */
	private String condition;
	private Map attributes = new HashMap();
	private String uuid;
	private String name;
	private String description;

	public int getDirection() {
		return this.direction;
	}

	public void setDirection(int direction_) {
		this.direction = direction_;
	}

	public WorkflowProcess getWorkflowProcess() {
		return this.workflowProcess;
	}

	public void setWorkflowProcess(WorkflowProcess workflowProcess_) {
		this.workflowProcess = workflowProcess_;
	}

	public WorkflowActivity getFromWorkflowActivity() {
		return this.fromActivity;
	}

	public void setFromWorkflowActivity(WorkflowActivity fromActivity_) {
		// Stores the reference only; the source activity's outgoing list is not updated.
		this.fromActivity = fromActivity_;
	}

	public WorkflowActivity getToWorkflowActivity() {
		return this.toActivity;
	}

	public void setToWorkflowActivity(WorkflowActivity toActivity_) {
		this.toActivity = toActivity_;
	}

	public String getScriptFileName() {
		return this.condition;
	}

	public void setScriptFileName(String condition_) {
		this.condition = condition_;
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
		// Keyed by name; adding a same-named attribute replaces the earlier one.
		this.attributes.put(attribute.getName(), attribute);
	}

	public String toString() {
		// With ProcessImpl and PackageImpl as parents, this gives, for example,
		// "packageid=P1,processid=W1,transitionid=T1".
		if (workflowProcess != null) {
			return workflowProcess.toString() + ",transitionid=" + uuid;
		} else {
			return "transitionid=" + uuid;
		}
	}
}
