/*
 * Guards the four work-item actions (accept, dispatch, revert and fetch) with a permission check
 * before forwarding them to an SpiWorkDispatcher. Each action first resolves the session ID to a
 * Participant. It then runs the matching WorkflowWorkPermission check and passes the work's own
 * process, the participant and the work to the delegate, returning the delegate's boolean. The
 * workflow service lives on the delegate, not in this class.
 */
package com.bellalio.workflow.store;

import com.bellalio.workflow.security.SecurityUtils;
import com.bellalio.workflow.security.WorkflowWorkPermission;

import workflow.WorkflowException;
import workflow.services.WorkflowService;
import workflow.store.WorkflowDispatcher;
import workflow.store.spi.SpiWorkDispatcher;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;

public class WorkDispatcherImpl implements WorkflowDispatcher {
	protected SpiWorkDispatcher spiWorkDispatcher;

	public WorkDispatcherImpl(SpiWorkDispatcher spiWorkDispatcher) {
		this.spiWorkDispatcher = spiWorkDispatcher;
	}

	public SpiWorkDispatcher getWrappedObject() {
		return spiWorkDispatcher;
	}

	public boolean accept(String sessionID, WorkflowWork workflowWork) throws WorkflowException {
		Participant participant = SecurityUtils.getParticipant(sessionID);
		// The check runs before the delegate, so an exception thrown here means the delegate is
		// never called.
		WorkflowWorkPermission.checkAccept(participant, workflowWork);
		// The process is taken from the work item's case rather than supplied by the caller, so a
		// work item is always handled under its own process.
		return spiWorkDispatcher.accept(workflowWork.getWorkflowCase().getWorkflowProcess(), participant, workflowWork);
	}

	public boolean dispatch(String sessionID, WorkflowWork workflowWork) throws WorkflowException {
		Participant participant = SecurityUtils.getParticipant(sessionID);
		WorkflowWorkPermission.checkDispatch(participant, workflowWork);
		return spiWorkDispatcher.dispatch(workflowWork.getWorkflowCase().getWorkflowProcess(), participant, workflowWork);
	}

	public boolean revert(String sessionID, WorkflowWork workflowWork) throws WorkflowException {
		Participant participant = SecurityUtils.getParticipant(sessionID);
		WorkflowWorkPermission.checkRevert(participant, workflowWork);
		return spiWorkDispatcher.revert(workflowWork.getWorkflowCase().getWorkflowProcess(), participant, workflowWork);
	}

	public boolean fetch(String sessionID, WorkflowWork workflowWork) throws WorkflowException {
		Participant participant = SecurityUtils.getParticipant(sessionID);
		WorkflowWorkPermission.checkFetch(participant, workflowWork);
		return spiWorkDispatcher.fetch(workflowWork.getWorkflowCase().getWorkflowProcess(), participant, workflowWork);
	}

	public WorkflowService getWorkflowService() {
		return spiWorkDispatcher.getWorkflowService();
	}

	/**
	 * Writes through to the delegate, so getWorkflowService reads back whatever the delegate now
	 * holds.
	 */
	public void setWorkflowService(WorkflowService workflowService) {
		spiWorkDispatcher.setWorkflowService(workflowService);
	}
}
