/*
 * Holds a process header: creation time, validity window, time limit, duration unit and
 * description. Each value has a typed setter and a String setter. Dates go through
 * DateUtil.toSqlDate, the limit through the Duration constructor and the unit through
 * DurationUnit.stringToType. Nothing here checks that validFrom comes before validTo or reads the
 * limit.
 */
package com.bellalio.workflow.wfmc.xpdl;

import java.util.Date;

import workflow.wfmc.xpdl.WorkflowProcessHeader;
import workflow.wfmc.xpdl.util.DateUtil;
import workflow.wfmc.xpdl.util.Duration;
import workflow.wfmc.xpdl.util.DurationUnit;

public class ProcessHeaderImpl implements WorkflowProcessHeader {
	private Date creationTime;
	private Date validFrom;
	private Date validTo;
	private Duration limit;

	private DurationUnit durationUnit;
	private String description;

	public Date getCreationTime() {
		return this.creationTime;
	}

	public void setCreationTime(Date creationTime_) {
		this.creationTime = creationTime_;
	}

	public void setCreationTime(String creationTime_) {
		this.creationTime = DateUtil.toSqlDate(creationTime_);
	}

	public Duration getLimit() {
		return this.limit;
	}

	public void setLimit(Duration limit_) {
		this.limit = limit_;
	}

	public void setLimit(String limit_) {
		// How invalid text is handled is left to the Duration constructor.
		this.limit = new Duration(limit_);
	}

	public Date getValidFrom() {
		return this.validFrom;
	}

	public void setValidFrom(Date validFrom_) {
		this.validFrom = validFrom_;
	}

	public void setValidFrom(String validFrom_) {
		this.validFrom = DateUtil.toSqlDate(validFrom_);
	}

	public Date getValidTo() {
		return this.validTo;
	}

	public void setValidTo(Date validTo_) {
		this.validTo = validTo_;
	}

	public void setValidTo(String validTo_) {
		this.validTo = DateUtil.toSqlDate(validTo_);
	}

	public DurationUnit getDurationUnit() {
		return this.durationUnit;
	}

	public void setDurationUnit(DurationUnit durationUnit_) {
		this.durationUnit = durationUnit_;
	}

	public void setDurationUnit(String durationUnit_) {
		// How unknown unit text is handled is left to DurationUnit.stringToType.
		this.durationUnit = DurationUnit.stringToType(durationUnit_);
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description_) {
		this.description = description_;
	}
}
