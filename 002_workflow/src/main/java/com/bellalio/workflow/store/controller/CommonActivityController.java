/*
 * Moves a workflow case forward along one transition by creating the next work items in the case
 * database. dispatch_general picks automated or manual handling from the target activity's
 * performer type; dispatch_subflow enters a sub-process, and dispatch_r2p returns from a sub-work
 * to its parent. Each new work item is read back by its ID and linked to the current work with a
 * route (code 502), and automated items are handed to DispatchController to keep dispatching. When
 * the current work is itself a sub-work, new items are created under the same parent. All database
 * calls share the one UserTransaction and the current work's dispatch time.
 */
package com.bellalio.workflow.store.controller;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import workflow.WorkflowException;
import workflow.script.ScriptException;
import workflow.services.WorkflowService;
import workflow.store.persistence.UserTransaction;
import workflow.store.spi.SpiCaseDatabase;
import workflow.util.WorkflowUtils;
import workflow.wfmc.runtime.CaseContext;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowSubWork;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowPackage;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowTransition;
import workflow.wfmc.xpdl.activity.PerformerType;
import workflow.wfmc.xpdl.activity.SubFlowImplementation;

public class CommonActivityController {
	private static Log log = LogFactory.getLog(CommonActivityController.class);

	/**
	 * Creates an unassigned work item for the subflow activity and accepts it at once. It then
	 * starts the sub-process at the target of its begin activity's first outgoing transition, and
	 * returns DispatchController.execute_dispatchIfNecessary's result for the child item.
	 */
	public static boolean dispatch_subflow(WorkflowService workflowService, WorkflowProcess workflowProcess,
			Participant operator, SpiCaseDatabase caseDatabase, UserTransaction userTransaction,
			WorkflowWork workflowWork, WorkflowTransition workflowTransition, String pathDispBatch)
			throws WorkflowException, ScriptException {
		log.debug("[dispatch_subflow] workitem: " + workflowWork + " | transition: " + workflowTransition);

		WorkflowCase workflowCase = workflowWork.getWorkflowCase();
		WorkflowPackage workflowPackage = workflowProcess.getWorkflowPackage();

		WorkflowActivity toActivity = workflowTransition.getToWorkflowActivity();

		// Create the next WorkItem
		String parentDispWorkId = null;
		// A sub-work's successor is created under the same parent work; otherwise a top-level work
		// item is created.
		if (workflowWork instanceof WorkflowSubWork) {
			WorkflowSubWork subWork = (WorkflowSubWork) workflowWork;
			parentDispWorkId = caseDatabase.createWorkflowSubWork(workflowProcess, operator, userTransaction,
					workflowCase, toActivity, subWork.getParentWorkflowWork(), null, subWork.getDispatchTime());
		} else {
			parentDispWorkId = caseDatabase.createWorkflowWork(workflowProcess, operator, userTransaction, workflowCase,
					toActivity, null, workflowWork.getDispatchTime());
		}
		WorkflowWork parentDispWork = caseDatabase.findWorkflowWork(workflowProcess, operator, userTransaction,
				workflowCase, parentDispWorkId);

		// Create a route (502)
		caseDatabase.createWorkflowPath(workflowProcess, operator, userTransaction, workflowCase, workflowWork,
				parentDispWork, pathDispBatch, 502);

		// Accept
		DispatchController.accept_core(workflowService, workflowProcess, operator, caseDatabase, userTransaction,
				parentDispWork);

		// The cast requires the target activity's implementation to be a SubFlowImplementation,
		// and the process ID it names must exist in the current process's package.
		SubFlowImplementation impl = (SubFlowImplementation) toActivity.getImplementation();
		String suPprocessId = impl.getProcessID();
		WorkflowProcess subProcess = workflowPackage.findWorkflowProcess(suPprocessId);

		// Only the first outgoing transition of the begin activity is followed; the begin activity
		// needs at least one, or get(0) throws.
		WorkflowTransition firstTransition = (WorkflowTransition) subProcess.getBeginActivity().getOutTransitions()
				.get(0);
		WorkflowActivity firstActivity = firstTransition.getToWorkflowActivity();

		// Create the first WorkItem of the sub-process; a manual one goes to each of its performers
		List users = PerformerType.PERFORMER_AUTOMATION.equals(firstActivity.getPerformerType()) ? null
				: WorkflowUtils.getParticipants(workflowService, workflowProcess, parentDispWork, firstTransition);
		// Users 1 to n-1 get sub-works here and user 0 gets the one created below, so only user
		// 0's item is kept, linked by event 505 and dispatched further. For users [A, B, C], items
		// are created for B, C, then A.
		for (int i = 1; users != null && i < users.size(); i++) {
			caseDatabase.createWorkflowSubWork(workflowProcess, operator, userTransaction, workflowCase, firstActivity,
					parentDispWork, (Participant) users.get(i), workflowWork.getDispatchTime());
		}
		// The performer is null when the first activity is automated or when no participants were
		// found.
		String childDispWorkId = caseDatabase.createWorkflowSubWork(workflowProcess, operator, userTransaction,
				workflowCase, firstActivity, parentDispWork, users == null || users.isEmpty() ? null
						: (Participant) users.get(0), workflowWork.getDispatchTime());
		WorkflowWork childDispWork = caseDatabase.findWorkflowWork(workflowProcess, operator, userTransaction,
				workflowCase, childDispWorkId);

		// Record the dispatch from the parent work to the child work (505)
		caseDatabase.createWorkflowWorkEvent(workflowProcess, userTransaction, parentDispWork, operator,
				workflowWork.getDispatchTime(), 505, childDispWorkId);

		return DispatchController.execute_dispatchIfNecessary(workflowService, workflowProcess, operator,
				caseDatabase, userTransaction, childDispWork);
	}

	/*
	 * Returns from a sub-work to its parent work (event 506).
	 */
	public static boolean dispatch_r2p(WorkflowService workflowService, WorkflowProcess workflowProcess,
			Participant operator, SpiCaseDatabase caseDatabase, UserTransaction userTransaction,
			WorkflowWork workflowWork, WorkflowTransition workflowTransition, String pathDispBatch)
			throws WorkflowException, ScriptException {
		log.debug("[dispatch_r2p] workitem: " + workflowWork + " | transition: " + workflowTransition);

		// The cast requires the current work to be a sub-work; any other WorkflowWork throws
		// ClassCastException here.
		WorkflowSubWork subWork = (WorkflowSubWork) workflowWork;
		WorkflowWork parentWork = subWork.getParentWorkflowWork();
		// Only event 506 is recorded for the return; no 502 route is created between the sub-work
		// and its parent.
		caseDatabase.createWorkflowWorkEvent(workflowProcess, userTransaction, workflowWork, operator,
				workflowWork.getDispatchTime(), 506, parentWork.getUUID());

		// The parent work itself is dispatched next through DispatchController.dispatch_core, and
		// that result is returned.
		return DispatchController.dispatch_core(workflowService, workflowProcess, operator, caseDatabase, userTransaction,
				parentWork);
	}

	public static boolean dispatch_general(WorkflowService workflowService, WorkflowProcess workflowProcess,
			Participant operator, SpiCaseDatabase caseDatabase, UserTransaction userTransaction,
			WorkflowWork workflowWork, WorkflowTransition workflowTransition, String pathDispBatch)
			throws WorkflowException, ScriptException {
		log.debug("[dispatch_general] workitem: " + workflowWork + " | transition: " + workflowTransition);

		WorkflowActivity toActivity = workflowTransition.getToWorkflowActivity();
		PerformerType performerType = toActivity.getPerformerType();

		// The constant's equals is called, so a null performer type is not an error and falls
		// through to manual handling.
		if (PerformerType.PERFORMER_AUTOMATION.equals(performerType)) {
			return dispatch_automation(workflowService, workflowProcess, operator, caseDatabase, userTransaction,
					workflowWork, workflowTransition, pathDispBatch);
		} else {
			return dispatch_manual(workflowService, workflowProcess, operator, caseDatabase, userTransaction,
					workflowWork, workflowTransition, pathDispBatch);
		}
	}

	/**
	 * Creates one work item with no performer for the target activity and leaves it to
	 * DispatchController to decide whether to run it on at once.
	 */
	private static boolean dispatch_automation(WorkflowService workflowService, WorkflowProcess workflowProcess,
			Participant operator, SpiCaseDatabase caseDatabase, UserTransaction userTransaction,
			WorkflowWork workflowWork, WorkflowTransition workflowTransition, String pathDispBatch)
			throws WorkflowException, ScriptException {
		log.debug("[dispatch_automation] workitem: " + workflowWork + " | transition: " + workflowTransition);

		WorkflowCase workflowCase = workflowWork.getWorkflowCase();

		WorkflowActivity toActivity = workflowTransition.getToWorkflowActivity();

		// Create the next WorkItem
		String autoDispWorkId = null;
		if (workflowWork instanceof WorkflowSubWork) {
			WorkflowSubWork subWork = (WorkflowSubWork) workflowWork;
			autoDispWorkId = caseDatabase.createWorkflowSubWork(workflowProcess, operator, userTransaction,
					workflowCase, toActivity, subWork.getParentWorkflowWork(), null, subWork.getDispatchTime());
		} else {
			autoDispWorkId = caseDatabase.createWorkflowWork(workflowProcess, operator, userTransaction, workflowCase,
					toActivity, null, workflowWork.getDispatchTime());
		}
		WorkflowWork autoDispWork = caseDatabase.findWorkflowWork(workflowProcess, operator, userTransaction,
				workflowCase, autoDispWorkId);

		// Create a route (502)
		caseDatabase.createWorkflowPath(workflowProcess, operator, userTransaction, workflowCase, workflowWork,
				autoDispWork, pathDispBatch, 502);

		return DispatchController.execute_dispatchIfNecessary(workflowService, workflowProcess, operator,
				caseDatabase, userTransaction, autoDispWork);
	}

	/*
	 * Creates one work item and route per performer of the target activity.
	 */
	private static boolean dispatch_manual(WorkflowService workflowService, WorkflowProcess workflowProcess,
			Participant operator, SpiCaseDatabase caseDatabase, UserTransaction userTransaction,
			WorkflowWork workflowWork, WorkflowTransition workflowTransition, String pathDispBatch)
			throws WorkflowException {
		log.debug("[dispatch_manual] workitem: " + workflowWork + " | transition: " + workflowTransition);

		WorkflowActivity workflowActivity = workflowTransition.getToWorkflowActivity();
		workflowActivity.getPerformerType();

		// Create the next workitem and a route
		WorkflowCase workflowCase = workflowWork.getWorkflowCase();

		CaseContext caseContext = workflowCase.getCaseContext();
		workflowService.getUserDatabase();
		// Performers stored in the case context for this transition take precedence. Only when
		// none are stored (null) are they computed with WorkflowUtils.getParticipants. A stored
		// empty list is used as-is, so no work item is created.
		List users = caseContext.getPerformersByTransition(workflowTransition);
		if (users == null) {
			users = WorkflowUtils.getParticipants(workflowService, workflowProcess, workflowWork, workflowTransition);
		}
		log.debug("[dispatch_manual] postUsers: " + users);

		int sizePerformer = users.size();

		Participant performer = null;
		String dispWorkId = null;
		WorkflowWork dispWork = null;

		// Each performer's item is created under the current sub-work's parent. Both branches add
		// a 502 route from the current work to every new item.
		if (workflowWork instanceof WorkflowSubWork) {
			for (int i = 0; i < sizePerformer; i++) {
				performer = (Participant) users.get(i);

				WorkflowSubWork subWork = (WorkflowSubWork) workflowWork;
				// Create a WorkItem for this performer
				dispWorkId = caseDatabase.createWorkflowSubWork(workflowProcess, operator, userTransaction, workflowCase,
						workflowActivity, subWork.getParentWorkflowWork(), performer, subWork.getDispatchTime());
				dispWork = caseDatabase.findWorkflowWork(workflowProcess, operator, userTransaction, workflowCase, dispWorkId);

				// Create a route (502)
				caseDatabase.createWorkflowPath(workflowProcess, operator, userTransaction, workflowCase, workflowWork,
						dispWork, pathDispBatch, 502);
			}
		} else {
			for (int i = 0; i < sizePerformer; i++) {
				performer = (Participant) users.get(i);

				// Create a WorkItem for this performer
				dispWorkId = caseDatabase.createWorkflowWork(workflowProcess, operator, userTransaction, workflowCase,
						workflowActivity, performer, workflowWork.getDispatchTime());
				dispWork = caseDatabase.findWorkflowWork(workflowProcess, operator, userTransaction, workflowCase, dispWorkId);

				// Create a route (502)
				caseDatabase.createWorkflowPath(workflowProcess, operator, userTransaction, workflowCase, workflowWork,
						dispWork, pathDispBatch, 502);
			}
		}
		// Always true, even when the performer list was empty, and nothing created here is passed
		// on for further dispatch.
		return true;
	}

}
