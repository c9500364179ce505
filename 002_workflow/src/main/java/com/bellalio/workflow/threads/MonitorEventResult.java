/*
 * Holds the outcome of one dispatch: an optional exception, whether the work item was the first
 * and the last, a join work id and a batch number.
 */
package com.bellalio.workflow.threads;

public class MonitorEventResult {
	private Exception exception;
	private boolean first_work_item;
	private boolean last_work_item;
	private String join_work_id;
	private int update_BatchNo=0;
	/**
	 * Every constructor chains to the three-argument form; the join id stays null and the batch
	 * number stays 0 until their setters run.
	 */
	public MonitorEventResult() {
		this(false,false,null);
	}
	
	public MonitorEventResult(Exception exception) {
		this(false,false,exception);
	}
	
	public MonitorEventResult(boolean first_work_item,boolean last_work_item) {
		this(first_work_item,last_work_item,null);
	}
	
	public MonitorEventResult(boolean first_work_item,boolean last_work_item,Exception exception) {
		this.exception=exception;
		this.first_work_item=first_work_item;
		this.last_work_item=last_work_item;
	}
	
	public void setException(Exception exception) {
		this.exception=exception;
	}
	

	public Exception getException() {
		return exception;
	}
	
	/**
	 * Shares its name with the reader below; passing a boolean makes it the setter.
	 */
	public void first(boolean first) {
		first_work_item=first;
	}
	
	public boolean first() {
		return first_work_item;
	}
	
	public void last(boolean last) {
		last_work_item=last;
	}
	
	public boolean last() {
		return last_work_item;
	}
	
	
	public void setJoinWorkID(String join_work_id) {
		this.join_work_id=join_work_id;
	}
	
	public String getJoinWorkID() {
		return join_work_id;
	}
	
	public int getBatchNo() {
		return update_BatchNo;
	}

	public void setBatchNo(int update_BatchNo) {
		this.update_BatchNo=update_BatchNo;
	}
}
