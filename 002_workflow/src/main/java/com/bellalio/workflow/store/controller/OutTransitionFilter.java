/*
 * Decides which outgoing transitions of an activity are followed, according to its split type.
 * filterOutTransition returns a lone transition without checking it; otherwise it passes the work
 * to the AND, XOR or OR variant. AND takes every transition, XOR takes the first that passes, and
 * OR takes all that pass. Conditions are scripts run against a per-transition copy of the case
 * parameters built by genParameterConext. When a script returns true, updateContext writes the
 * changed values back into the case and persists them. The OR variant then gives its accepted and
 * rejected lists to JoinActivityFinder.
 */
package com.bellalio.workflow.store.controller;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import workflow.WorkflowException;
import workflow.script.ParameterContext;
import workflow.script.ScriptParameter;
import workflow.script.interpretor.ScriptInterpretor;
import workflow.services.WorkflowService;
import workflow.store.persistence.UserTransaction;
import workflow.store.spi.SpiCaseDatabase;
import workflow.wfmc.runtime.CaseContext;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowParameter;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowTransition;
import workflow.wfmc.xpdl.activity.SplitType;

/**
 * 将不符合活动出转移声明的转移过滤掉，剩余的转移作为outTrans
 */
public class OutTransitionFilter {

	private static Log log = LogFactory.getLog(OutTransitionFilter.class);

	/**
	 * 过滤活动的出转移，一个活动的所有出转移可能只有一部分符合条件 A.单出转移则不过滤
	 */
	public static List filterOutTransition(WorkflowService workflowService, Participant operator,
			SpiCaseDatabase caseDatabase, UserTransaction userTransaction, WorkflowWork workflowWork)
			throws WorkflowException {

		WorkflowActivity workActivity = workflowWork.getWorkflowActivity();
		List disp_outTrans = workActivity.getOutTransitions();

		// A single transition is taken even if its script would reject it. An activity with no
		// transitions falls through to the split-type checks and gets an empty list.
		if (disp_outTrans.size() == 1) {

			List filter_outTrans = new ArrayList();
			filter_outTrans.add(disp_outTrans.get(0));
			log.debug("Only one outTransition,select it unconditionally.{Activity={" + workActivity + "}}");
			return filter_outTrans;
		}

		SplitType splitType = workActivity.getSplitType();

		if (SplitType.SPLIT_AND.equals(splitType)) {
			return filterOutTransition_andSplit(workflowService, operator, caseDatabase, userTransaction,
					workflowWork);
		} else if (SplitType.SPLIT_XOR.equals(splitType)) {
			return filterOutTransition_xorSplit(workflowService, operator, caseDatabase, userTransaction,
					workflowWork);
		} else {
			// Every split type other than AND and XOR, including an unset one, is handled as OR.
			return filterOutTransition_orSplit(workflowService, operator, caseDatabase, userTransaction,
					workflowWork);
		}//end if

	}//end method

	/**
	 * Returns every out-transition in a new list without evaluating any condition.
	 */
	public static List filterOutTransition_andSplit(WorkflowService workflowService, Participant operator,
			SpiCaseDatabase caseDatabase, UserTransaction userTransaction, WorkflowWork workflowWork)
			throws WorkflowException {

		log.debug(" SplitType.SPLIT_AND  select all out transitions");

		List outTrans = new ArrayList();

		WorkflowActivity workActivity = workflowWork.getWorkflowActivity();
		List transList = workActivity.getOutTransitions();

		int sizeTrans = transList.size();

		for (int i = 0; i < sizeTrans; i++) {

			outTrans.add(transList.get(i));
		}//end for

		return outTrans;
	}//end method

	/**
	 * Tests transitions in list order and returns at most one: the first without a script, or the
	 * first whose script is true. For example, with [A rejected, B without script, C], it returns
	 * [B] and never evaluates C. An empty result means every condition failed.
	 */
	public static List filterOutTransition_xorSplit(WorkflowService workflowService, Participant operator,
			SpiCaseDatabase caseDatabase, UserTransaction userTransaction, WorkflowWork workflowWork)
			throws WorkflowException {

		log.debug(" SplitType.SPLIT_XOR  select (single) specific  out transitions");

		List outTrans = new ArrayList();

		WorkflowActivity workActivity = workflowWork.getWorkflowActivity();
		List transList = workActivity.getOutTransitions();

		WorkflowProcess workflowProcess = workActivity.getWorkflowProcess();

		ScriptInterpretor interpretor = workflowService.getScriptInterpretor();

		ParameterContext context = null;

		WorkflowCase workflowCase = workflowWork.getWorkflowCase();
		CaseContext caseContext = workflowCase.getCaseContext();

		int sizeTrans = transList.size();

		if (sizeTrans > 0) {

			WorkflowTransition transition = null;

			for (int i = 0; (i < sizeTrans); i++) {

				if (null != context) {
					context.clear();
				}

				transition = (WorkflowTransition) transList.get(i);

				String conditon = transition.getScriptFileName();
				// A new context is built for each transition. A rejected script's context is never
				// written back to the case.
				context = genParameterConext(caseContext, transition);

				if (conditon == null) {
					log.debug("[filterOutTransition] ACCEPT transition:" + transition
							+ " | condition: " + conditon);

					outTrans.add(transition);

					break;
				} else if (interpretor.evalute(workflowWork, transition, context)) {

					log.debug("[filterOutTransition] ACCEPT transition:" + transition
							+ " | condition: " + conditon);

					try {
						// Values changed by the accepted script go into the case context and are
						// persisted.
						updateContext(workflowProcess, operator, caseDatabase, userTransaction, context,
								caseContext, true);
					} catch (Throwable ex) {
						// Any failure while writing back, runtime errors included, is printed and
						// then rethrown as WorkflowException.
						ex.printStackTrace(System.err);

						throw new WorkflowException(ex);
					}

					outTrans.add(transition);

					break;
				} else {
					log.debug("[filterOutTransition] REJECT transition:" + transition
							+ " | condition: " + conditon);
				}
			}
		}//end if sizTrans >0

		return outTrans;
	}//end filterOutTransition_xorSpilt(...)

	/**
	 * Evaluates every transition, unlike XOR, and returns all accepted ones; script-rejected
	 * transitions are collected separately. Each transition's context is copied from the case
	 * context after earlier accepted scripts have written their changes back. So list order can
	 * affect later conditions.
	 */
	public static List filterOutTransition_orSplit(WorkflowService workflowService, Participant operator,
			SpiCaseDatabase caseDatabase, UserTransaction userTransaction, WorkflowWork workflowWork)
			throws WorkflowException {

		log.debug(" SplitType.SPLIT_OR  select out transitions based condition evaluation");

		List outTrans = new ArrayList();

		WorkflowActivity workActivity = workflowWork.getWorkflowActivity();
		List transList = workActivity.getOutTransitions();

		WorkflowProcess workflowProcess = workActivity.getWorkflowProcess();

		ScriptInterpretor interpretor = workflowService.getScriptInterpretor();

		ParameterContext context = null;

		WorkflowCase workflowCase = workflowWork.getWorkflowCase();
		CaseContext caseContext = workflowCase.getCaseContext();

		List rejectTrans = new ArrayList();
		int sizeTrans = transList.size();
		if (sizeTrans > 0) {

			WorkflowTransition transition = null;

			for (int i = 0; (i < sizeTrans); i++) {

				if (null != context) {
					context.clear();
				}

				transition = (WorkflowTransition) transList.get(i);

				String conditon = transition.getScriptFileName();
				context = genParameterConext(caseContext, transition);

				// A transition without a script is accepted without calling the interpreter and
				// never enters the rejected list.
				if (conditon == null) {
					outTrans.add(transition);
					log.debug("[filterOutTransition] ACCEPT transition:" + transition
							+ " | condition: " + conditon);

				} else if (interpretor.evalute(workflowWork, transition, context)) {

					log.debug("[filterOutTransition] ACCEPT transition:" + transition
							+ " | condition: " + conditon);

					try {
						updateContext(workflowProcess, operator, caseDatabase, userTransaction, context,
								caseContext, true);
					} catch (Throwable ex) {
						ex.printStackTrace(System.err);
						throw new WorkflowException(ex);
					}

					outTrans.add(transition);
				} else {

					log.debug("[filterOutTransition] REJECT transition:" + transition
							+ " | condition: " + conditon);

					rejectTrans.add(transition);

				}
			}

			// Runs only when the activity has out-transitions. JoinActivityFinder does nothing
			// unless the split type is exactly OR, so other types routed here write nothing. Its
			// SQL errors are rethrown as WorkflowException.
			try {
				JoinActivityFinder.sinalOrJoinActivity(userTransaction, workflowWork, outTrans, rejectTrans);
			} catch (SQLException ex) {
				throw new WorkflowException(ex);
			}
		}//end if sizTrans >0

		return outTrans;
	}//end method filterOutTransition_orSpilt(...)

	/**
	 * Builds a new ParameterContext holding a copy of every case parameter. A script's changes
	 * stay in this context until updateContext compares them with the case.
	 */
	private static ParameterContext genParameterConext(CaseContext caseContext, WorkflowTransition workflowTransition)
			throws WorkflowException {

		ParameterContext scriptContext = new ParameterContext();

		// 只以CaseContext作为转移的出口判断条件

		Enumeration parameterNames = caseContext.getParameterNames();

		while (parameterNames.hasMoreElements()) {
			String paramName = (String) parameterNames.nextElement();

			try {
				// If copy() throws CloneNotSupportedException, it is rethrown as WorkflowException
				// and the build stops.
				fillContext(scriptContext, caseContext.getParameter(paramName).copy());

			} catch (CloneNotSupportedException ex) {

				throw new WorkflowException(ex);
			}
		}

		return scriptContext;

	}//end method genParameterConext(...)

	private static void fillContext(ParameterContext context, WorkflowParameter worlflowParameter)
			throws WorkflowException {

		context.putParameter(new ScriptParameter(worlflowParameter.getUUID(), worlflowParameter.getType(),
				worlflowParameter.getValue()));
	}//end method  fillContext

	/**
	 * 将脚本执行后发生变化的参数值写回CaseContext，update为true时同时持久化
	 */
	private static void updateContext(WorkflowProcess workflowProcess, Participant operator,
			SpiCaseDatabase caseDatabase, UserTransaction userTransaction, ParameterContext context,
			CaseContext caseContext, boolean update) throws WorkflowException {

		// Each case parameter name is looked up in the script context by that same name, so every
		// case parameter needs a counterpart there.
		Enumeration parameterNames = caseContext.getParameterNames();
		String paramName = null;
		WorkflowParameter workflowParmeter = null;
		ScriptParameter scriptParameter = null;
		Object value = null, otherValue = null;

		while (parameterNames.hasMoreElements()) {
			paramName = (String) parameterNames.nextElement();
			workflowParmeter = caseContext.getParameter(paramName);

			scriptParameter = context.getParameter(paramName);
			value = workflowParmeter.getValue();
			otherValue = scriptParameter.getValue();

			// A null-safe inequality test. A null case value against script value "x" differs
			// through the second clause, while two nulls count as equal and nothing is written.
			if (((null != value) && (!value.equals(otherValue)))
					|| ((null != otherValue) && (!otherValue.equals(value)))) {

				workflowParmeter.setValue(scriptParameter.getValue());

				// Both callers pass true. Each changed parameter is persisted by its own call,
				// inside the caller's user transaction.
				if (update) {
					caseDatabase.updateWorkflowParameter(workflowProcess, operator, userTransaction,
							caseContext.getWorkflowCase(), workflowParmeter);
				}
			}
		}
	}//end method updateContext(..)
}
