/*
 * Models one activity node of a workflow process: its owning process, incoming and outgoing
 * transition lists, join, split and activity types, performers, duration, implementation, extended
 * attributes and a set of work listeners. Each String overload of a setter converts raw text
 * through the matching type (SplitType.parse, JoinType.parse, ActivityType.parse, or the Duration
 * constructor), so a reader can pass attribute text straight in. The implementation is filled
 * lazily: getImplementation stores a NoImplementation placeholder, and addToolImplementation swaps
 * such a placeholder for a ToolSet before adding tools. Listener methods lock on the activity, and
 * readers get an array snapshot instead of the live list.
 */
package com.bellalio.workflow.wfmc.xpdl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.activity.ActivityType;
import workflow.wfmc.xpdl.activity.Implementation;
import workflow.wfmc.xpdl.activity.JoinType;
import workflow.wfmc.xpdl.activity.NoImplementation;
import workflow.wfmc.xpdl.activity.PerformerType;
import workflow.wfmc.xpdl.activity.SplitType;
import workflow.wfmc.xpdl.activity.ToolImplementation;
import workflow.wfmc.xpdl.activity.ToolSet;
import workflow.wfmc.xpdl.event.WorkListener;
import workflow.wfmc.xpdl.ext.ExtendedAttribute;
import workflow.wfmc.xpdl.util.Duration;

public class ActivityImpl implements WorkflowActivity {

	private WorkflowProcess workflowProcess;
	/**
	 * Both transition lists are returned by reference, and nothing in this class adds to them, so
	 * callers fill them through the lists the getters return.
	 */
	private List inTransitions = new ArrayList();
	private List outTransitions = new ArrayList();

	private PerformerType performerType;

	private JoinType joinType;
	private SplitType splitType;
	private ActivityType activityType;

	private Duration duration;
	/**
	 * parsePerformers appends here and never clears, so parsing two strings accumulates the names
	 * of both.
	 */
	private List performers = new ArrayList(0);
	private Implementation implementation;

	private Map attributes = new HashMap();
	private String uuid;
	private String name;
	private String description;
	/**
	 * Holds WorkListener entries; the add and remove methods lock on the activity, and the Vector
	 * also locks on itself.
	 */
	private Vector listeners = new Vector();

	public Duration getDuration() {
		return duration;
	}

	public void setDuration(Duration duration_) {
		this.duration = duration_;
	}

	public void setDuration(String duration_) {
		this.duration = new Duration(duration_);
	}

	public WorkflowProcess getWorkflowProcess() {
		return this.workflowProcess;
	}

	public void setWorkflowProcess(WorkflowProcess workflowProcess_) {
		this.workflowProcess = workflowProcess_;
	}

	public List getInTransitions() {
		return this.inTransitions;
	}

	public List getOutTransitions() {
		return this.outTransitions;
	}

	public SplitType getSplitType() {
		return this.splitType;
	}

	public void setSplitType(SplitType splitType_) {
		this.splitType = splitType_;
	}

	public void setSplitType(String splitType_) {
		this.splitType = SplitType.parse(splitType_);
	}

	public JoinType getJoinType() {
		return this.joinType;
	}

	public void setJoinType(JoinType joinType_) {
		this.joinType = joinType_;
	}

	public void setJoinType(String joinType_) {
		this.joinType = JoinType.parse(joinType_);
	}

	public ActivityType getActivityType() {
		return this.activityType;
	}

	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = ActivityType.parse(activityType);
	}

	public Implementation getImplementation() {
		// The first call with no implementation stores the placeholder, so later calls return that
		// same NoImplementation object.
		if (this.implementation == null) {
			implementation = new NoImplementation();
		}
		return implementation;
	}

	public void setImplementation(Implementation impl) {
		this.implementation = impl;
	}

	/**
	 * @param performers_
	 *            performers list with comma separated
	 */
	public void parsePerformers(String performers_) {
		// Null or empty input leaves the performer list unchanged.
		if ((performers_ == null) || (performers_.length() == 0)) {
			return;
		}
		// StringTokenizer drops empty tokens but does not trim: "a,,b" adds "a" and "b", while "a,
		// b" adds "a" and " b" with its leading space.
		StringTokenizer token = new StringTokenizer(performers_, ",");
		while (token.hasMoreTokens()) {
			performers.add(token.nextToken());
		}
	}

	public List getPerformers() {
		return this.performers;
	}

	public PerformerType getPerformerType() {
		return this.performerType;
	}

	public void setPerformerType(PerformerType performerType_) {
		this.performerType = performerType_;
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
		// Keyed by attribute name; a second attribute with the same name replaces the first.
		this.attributes.put(attribute.getName(), attribute);
	}

	// WorkflowActivity listener management.
	public synchronized void addWorkListener(WorkListener listener) {
		this.listeners.addElement(listener);
	}

	public synchronized void removeWorkListener(WorkListener listener) {
		this.listeners.removeElement(listener);
	}

	public synchronized WorkListener[] getWorkListeners() {
		WorkListener[] lns = null;
		Vector listeners_copy = null;
		// Cloning under the vector's own lock gives a copy of one consistent state, even if other
		// code touches the vector without holding the activity lock.
		synchronized (this.listeners) {
			listeners_copy = (Vector) this.listeners.clone();
		}
		int sizeLNS = listeners_copy.size();
		// With no listeners a zero-length array is returned, never null. With two listeners
		// registered, the result has length 2 in registration order.
		if (sizeLNS > 0) {
			lns = new WorkListener[sizeLNS];
			for (int i = 0; i < sizeLNS; i++) {
				lns[i] = (WorkListener) listeners_copy.elementAt(i);
			}
			return lns;
		} else {
			lns = new WorkListener[0];
			return lns;
		}
	}

	/**
	 * A ToolSet is created when no implementation is set yet or only a NoImplementation, such as
	 * the one getImplementation fills in. The cast below requires any other implementation already
	 * present to be a ToolSet.
	 */
	public void addToolImplementation(ToolImplementation toolImpl) {
		if (this.implementation == null || this.implementation instanceof NoImplementation) {
			this.implementation = new ToolSet();
		}
		ToolSet toolSet = (ToolSet) implementation;
		// Each call adds to the same ToolSet, so repeated calls collect several tools under one
		// implementation.
		toolSet.addToolKit(toolImpl);
	}

	public String toString() {
		// With ProcessImpl and PackageImpl as parents, this gives a chain such as
		// "packageid=P1,processid=W1,activityid=A1".
		if (workflowProcess != null) {
			return workflowProcess.toString() + ",activityid=" + uuid;
		} else {
			return "activityid=" + uuid;
		}
	}
}
