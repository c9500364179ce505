/*
 * Describes an application that a workflow package can invoke: an id, a name, a description, an
 * ordered list of formal parameters and extended attributes keyed by name. Both
 * findFormalParameter overloads scan the list from the start and return the first match, or null.
 * getQualifiedClassName reads its value from the extended attribute
 * "APPLICATION_QUALIFIED_CLASS_NAME".
 */
package com.bellalio.workflow.wfmc.xpdl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workflow.wfmc.xpdl.WorkflowApplication;
import workflow.wfmc.xpdl.ext.ExtendedAttribute;
import workflow.wfmc.xpdl.parameter.FormalParameter;

public class ApplicationImpl implements WorkflowApplication {
	private List parameters = new ArrayList();
	private Map attributes = new HashMap();

	private String uuid;
	private String name;
	private String description;

	public ApplicationImpl() {
		// The shorter constructors chain into the three-argument one, leaving the omitted fields
		// null.
		this(null, null);
	}

	public ApplicationImpl(String uuid_, String name_) {
		this(uuid_, name_, null);
	}

	public ApplicationImpl(String uuid_, String name_, String description_) {
		this.uuid = uuid_;
		this.name = name_;
		this.description = description_;
	}

	public List getFormalParameters() {
		return this.parameters;
	}

	/**
	 * Matches the index each parameter reports, not its position in the list: with parameters of
	 * index 2 and 1 added in that order, findFormalParameter(1) returns the second entry.
	 */
	public FormalParameter findFormalParameter(int index) {
		int sizeParams = this.parameters.size();
		FormalParameter result = null;
		for (int i = 0; i < sizeParams; i++) {
			result = (FormalParameter) parameters.get(i);
			if (result.getIndex() == index) {
				return result;
			}
		}
		return null;
	}

	public FormalParameter findFormalParameter(String id) {
		int sizeParams = this.parameters.size();
		FormalParameter result = null;
		for (int i = 0; i < sizeParams; i++) {
			result = (FormalParameter) parameters.get(i);
			// A null id matches nothing, so the result is null; every stored parameter needs a
			// non-null id, because equals is called on it.
			if (result.getUUID().equals(id)) {
				return result;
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

	public void addFormalParameter(FormalParameter formalParameter) {
		this.parameters.add(formalParameter);
	}

	public void addExtendedAttribute(ExtendedAttribute attribute) {
		this.attributes.put(attribute.getName(), attribute);
	}

	public String getQualifiedClassName() {
		// Null when no attribute with this name has been added.
		ExtendedAttribute attribute = (ExtendedAttribute) this.attributes.get("APPLICATION_QUALIFIED_CLASS_NAME");
		if (attribute != null) {
			return attribute.getValue();
		}
		return null;
	}
}
