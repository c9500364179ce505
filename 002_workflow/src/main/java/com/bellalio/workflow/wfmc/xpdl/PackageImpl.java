/*
 * Root of the process model. It holds the header, script, extended attributes and lists of
 * applications, parameters and processes; each list has an id lookup that scans from the start and
 * returns the first match, or null. addWorkflowProcess links the process back to this package
 * before storing it, and that link lets process and activity strings start with "packageid=".
 * getMainProcess reads the main process id from an extended attribute and resolves it through
 * findWorkflowProcess. The WorkflowService field is transient, so Java serialization leaves it
 * null after reading, and setWorkflow must be called again.
 */
package com.bellalio.workflow.wfmc.xpdl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workflow.services.WorkflowService;
import workflow.wfmc.xpdl.WorkflowApplication;
import workflow.wfmc.xpdl.WorkflowPackage;
import workflow.wfmc.xpdl.WorkflowPackageHeader;
import workflow.wfmc.xpdl.WorkflowParameter;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowScript;
import workflow.wfmc.xpdl.ext.ExtendedAttribute;

/**
 * Represents an object package model for Workflow Package.
 */
public class PackageImpl implements WorkflowPackage {
	private String uuid;
	private String name;
	private String description;
	private WorkflowScript script;
	private WorkflowPackageHeader packageHeader = null;

	private Map attributes = new HashMap();
	private List applications = new ArrayList();
	private List parameters = new ArrayList();
	private List processes = new ArrayList();
	
	private transient WorkflowService workflow;

	public WorkflowPackageHeader getPackageHeader() {
		return this.packageHeader;
	}

	public void setPackageHeader(WorkflowPackageHeader packageHeader) {
		this.packageHeader = packageHeader;
	}

	public List getWorkflowApplications() {
		return this.applications;
	}

	public WorkflowApplication findWorkflowApplication(String appId) {
		int sizeApp = this.applications.size();
		WorkflowApplication app = null;
		for (int i = 0; i < sizeApp; i++) {
			app = (WorkflowApplication) this.applications.get(i);
			// A null appId matches nothing; every stored application needs a non-null id, because
			// equals is called on it.
			if (app.getUUID().equals(appId)) {
				return app;
			}
		}
		return null;
	}

	public List getWorkflowParameters() {
		return this.parameters;
	}

	public WorkflowParameter findWorkflowParameter(String paramId) {
		int sizeParam = this.parameters.size();
		WorkflowParameter parameter = null;
		for (int i = 0; i < sizeParam; i++) {
			parameter = (WorkflowParameter) this.parameters.get(i);
			// If two parameters share an id, the one added first is returned.
			if (parameter.getUUID().equals(paramId)) {
				return parameter;
			}
		}
		return null;
	}

	public List getWorkflowProcesses() {
		return this.processes;
	}

	public WorkflowProcess findWorkflowProcess(String processId) {
		int sizeProcess = this.processes.size();
		WorkflowProcess workflowProcess = null;
		for (int i = 0; i < sizeProcess; i++) {
			workflowProcess = (WorkflowProcess) this.processes.get(i);
			// If two processes share an id, the one added first is returned.
			if (workflowProcess.getUUID().equals(processId)) {
				return workflowProcess;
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

	public WorkflowScript getWorkflowScript() {
		return this.script;
	}

	public void setScript(WorkflowScript script_) {
		this.script = script_;
	}

	public void addWorkflowProcess(WorkflowProcess workflowProcess) {
		// Sets the back-link first, so the process already knows its package when it lands in the
		// list.
		workflowProcess.setWorkflowPackage(this);
		this.processes.add(workflowProcess);
	}

	public void addWorkflowParameter(WorkflowParameter initParameter) {
		this.parameters.add(initParameter);
	}

	public void addWorkflowApplication(WorkflowApplication application) {
		this.applications.add(application);
	}

	public void addExtendedAttribute(ExtendedAttribute attribute) {
		// Keyed by name; adding a same-named attribute replaces the earlier one.
		this.attributes.put(attribute.getName(), attribute);
	}

	/**
	 * The main process id is read from the extended attribute
	 * "ID_PROCESS_MAIN".
	 */
	public WorkflowProcess getMainProcess() {
		// The attribute must be present: with no entry, attribute is null and the next line throws
		// NullPointerException. If it names no stored process, null is returned.
		ExtendedAttribute attribute = (ExtendedAttribute) getExtendedAttributes().get("ID_PROCESS_MAIN");
		String mainProcessId = attribute.getValue();
		return findWorkflowProcess(mainProcessId);
	}
	

	public WorkflowService getWorkflow() {
		return workflow;
	}

	public void setWorkflow(WorkflowService workflow) {
		this.workflow = workflow;
	}

	public String toString() {
		// Holds only the package id; process and activity strings extend it.
		return "packageid=" + uuid;
	}
}
