/*
 * Holds a package header: the XPDL version, vendor, creation time and description. The String
 * overload of setCreationTime converts its text through DateUtil.toSqlDate and stores the result
 * as a Date.
 */
package com.bellalio.workflow.wfmc.xpdl;

import java.util.Date;

import workflow.wfmc.xpdl.WorkflowPackageHeader;
import workflow.wfmc.xpdl.util.DateUtil;

public class PackageHeaderImpl implements WorkflowPackageHeader {
	private String xpdlVersion;
	private String vendor;

	private Date creationTime;
	private String description;

	public String getXPDLVersion() {
		return this.xpdlVersion;
	}

	public void setXPDLVersion(String xpdlVersion_) {
		this.xpdlVersion = xpdlVersion_;
	}

	public String getVendor() {
		return this.vendor;
	}

	public void setVendor(String vendor_) {
		this.vendor = vendor_;
	}

	public Date getCreationTime() {
		return this.creationTime;
	}

	public void setCreationTime(Date creationTime_) {
		this.creationTime = creationTime_;
	}

	public void setCreationTime(String creationTime_) {
		this.creationTime = DateUtil.toSqlDate(creationTime_);
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description_) {
		this.description = description_;
	}
}
