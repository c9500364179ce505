/*
 * Drives a work item through its life cycle: accepting it, dispatching it along its outgoing
 * transitions, reverting it to the work that sent it, and fetching back a dispatched next work
 * that has not been accepted yet. Each public entry point fires the activity's work listeners
 * before and after its step and records times on the work through the case database. The path
 * table is read over the connection held by the caller's user transaction, so reads and writes
 * share that transaction. Dispatch first asks dispatch_revert for a pending revert path and
 * otherwise filters the outgoing transitions; dispatch_control then routes each chosen transition
 * by its target to sub-flow, end, join or general handling, all under one path batch id.
 * execute_dispatchIfNecessary chains accept and dispatch for sub-flow and automated activities and
 * leaves manual ones waiting for a user.
 */
package com.bellalio.workflow.store.controller;

import com.bellalio.commons.store.ConnUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import workflow.WorkflowException;
import workflow.script.ScriptException;
import workflow.services.WorkflowContext;
import workflow.services.WorkflowService;
import workflow.store.persistence.UserTransaction;
import workflow.store.spi.SpiCaseDatabase;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowPath;
import workflow.wfmc.runtime.WorkflowSubWork;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowPackage;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowTransition;
import workflow.wfmc.xpdl.activity.Implementation;
import workflow.wfmc.xpdl.activity.JoinType;
import workflow.wfmc.xpdl.activity.PerformerType;
import workflow.wfmc.xpdl.activity.SubFlowImplementation;
import workflow.wfmc.xpdl.event.WorkEvent;
import workflow.wfmc.xpdl.event.WorkListener;

/**
 * class that performs control related operations on workitem
 *
 */
public class DispatchController {
    /**
     * Logger shared by every static method. The class keeps no other state, so each call carries
     * its whole context through its parameters.
     */
    private static Log log = LogFactory.getLog(DispatchController.class);

    /**
     * Accepts the work: notifies listeners, stamps and persists the accept time, runs the
     * activity's implementation, then notifies listeners again. It returns true or throws;
     * workflowService is not read here.
     */
    public static boolean accept_core(WorkflowService workflowService,
                             WorkflowProcess workflowProcess,
                             Participant operator,
                             SpiCaseDatabase caseDatabase,
                             UserTransaction userTransaction,
                             WorkflowWork workflowWork)
        throws WorkflowException {
        log.debug("[accept_core] workitem: " + workflowWork);

        WorkflowActivity activity = workflowWork.getWorkflowActivity();

        // The same event instance is passed to the before and after callbacks, so listeners see
        // one object on both sides of the step.
        WorkEvent event = new WorkEvent(workflowWork, 501);
        WorkListener[] listeners = activity.getWorkListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].beforeAccepted(event);
        }

        // recording the accept time
        workflowWork.setAcceptTime(new Date());
        // The accept time is saved before the implementation runs. fetch_core refuses to take back
        // a work whose accept time is set, so this stamp closes the window for fetching.
        caseDatabase.updateWorkflowWork(workflowProcess, operator, userTransaction, workflowWork);

        // execute the implementation
        Implementation impl = activity.getImplementation();
        // An exception from execute propagates out of this method, so the afterAccepted callbacks
        // are skipped while the stored accept time stays in the caller's transaction.
        impl.execute(workflowWork);
        
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].afterAccepted(event);
        }
        
        return true;
    }
    
    /**
     * dispatch_core - dispatch next activity.
     * for general/auto-control activity, dispatch_control is called directly
     * for sub-flow activity, it will handle it's what to perform
     * for join activity, it will handle it's what to perform
     * for final activity, it will hanlde it's what to perform
     */
    public static boolean dispatch_core(WorkflowService workflowService,
                               WorkflowProcess workflowProcess,
                               Participant operator,
                               SpiCaseDatabase caseDatabase,
                               UserTransaction userTransaction,
                               WorkflowWork workflowWork)
        throws WorkflowException, ScriptException {
        log.debug("[dispatch_core] workitem: " + workflowWork);

        WorkflowActivity workflowActivity = workflowWork.getWorkflowActivity();
        WorkEvent event = new WorkEvent(workflowWork, 502);
        WorkListener[] listeners = workflowActivity.getWorkListeners();
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].beforeDispatched(event);
        }

        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
        WorkflowPackage workflowPackage = workflowProcess.getWorkflowPackage();
        // The dispatch time is stamped and saved before any routing happens. fetch_core later
        // resets it to null when the next work is taken back.
        workflowWork.setDispatchTime(new Date());
        caseDatabase.updateWorkflowWork(workflowProcess, operator, userTransaction, workflowWork);
        
        List filterTrans = null;
    	//如果节点配置了会退路由,那么忽略节点本身的实际路由
    	//反退的提交人员不报错,直接退回给该人。
        WorkflowTransition customizedTransition = dispatch_revert(workflowService, workflowProcess,
                operator, caseDatabase, userTransaction,workflowWork);

        // When dispatch_revert returns a transition, it has already put the source work's
        // performer into the case context for that transition. dispatch_control therefore routes
        // this work back to that performer instead of using the filtered outgoing transitions.
        if (customizedTransition == null) {
            filterTrans = OutTransitionFilter.filterOutTransition(workflowService, operator, caseDatabase,
                    userTransaction,workflowWork);
        } else {
        	filterTrans = new ArrayList();
        	filterTrans.add(customizedTransition);
        }
        // An empty transition list is not thrown as an error. It is only logged, the
        // after-dispatch listeners still fire and true is returned, and the dispatch time saved
        // above stays in place.
        int sizeTrans = filterTrans.size();
        if (sizeTrans > 0) {
            WorkflowTransition transition = null;
            String pathDispBatch = null;
            // One batch id is generated per dispatch call and passed to every dispatch_control
            // call, so every path created here shares it. For example, with two filtered
            // transitions both new paths carry the same batch, and revert_core on either target
            // counts 2 and refuses.
            pathDispBatch = caseDatabase.getCaseIdGenerator().genWorkflowPathBatch(
                workflowPackage.getUUID(),
                workflowProcess.getUUID(),
                workflowActivity.getUUID(),
                workflowCase.getUUID());
            // Transitions are dispatched in list order, and an exception from one stops the ones
            // after it.
            for (int i = 0; i < sizeTrans; i++) {
                transition = (WorkflowTransition)filterTrans.get(i);
                dispatch_control(
                    workflowService,
                    workflowProcess,
                    operator,
                    caseDatabase,
                    userTransaction,
                    workflowWork,
                    transition,
                    pathDispBatch);
            }
        } else {
            // The message names the package, process and activity ids. It goes to the workflow
            // context's log rather than the class logger.
            WorkflowContext context = workflowService.getWorkflowContext();
            String message =
                    "---------BEGIN-------------Damn It ,Fatal Error----------------------\n"
                    + "No available outgoing transition found. shXt, willow is powered by examplecorp . \n"
                    + "\t\t PackageID  = "
                    + workflowPackage.getUUID()
                    + "\n"
                    + "\t\t ProcessID  = "
                    + workflowProcess.getUUID()
                    + "\n"
                   + "\t\t ActivityID = "
                    + workflowActivity.getUUID() + "\n"
                   + "---------END-------------Damn It ,Fatal Error----------------------\n";
            context.log(message);
        }
        
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].afterDispatched(event);
        }
        
        return true;
    }
    
    /**
     * Sends the work back to the work that dispatched it. It finds the incoming path and refuses
     * if the source dispatched more than one path in that batch. It then marks this work
     * dispatched, creates a new work and records a path to it with event code 504. dispatch_revert
     * looks for exactly that code when the new work is later dispatched, which routes it straight
     * back here.
     */
    public static boolean revert_core(WorkflowService workflowService,
                             WorkflowProcess workflowProcess,
                             Participant operator,
                             SpiCaseDatabase caseDatabase,
                             UserTransaction userTransaction,
                             WorkflowWork workflowWork)
        throws WorkflowException {
    	
    	 log.debug("[revert_core] workitem: " + workflowWork);

         WorkflowActivity activity = workflowWork.getWorkflowActivity();

         // The event code 504 matches the event type written on the path at the end of this
         // method.
         WorkEvent event = new WorkEvent(workflowWork, 504);
         WorkListener[] listeners = activity.getWorkListeners();
         for (int i = 0; i < listeners.length; i++) {
             listeners[i].beforeReverted(event);
         }

         //only non-join activities supported (no join type counts as JOIN_NA)
         if (activity.getJoinType() != null && !JoinType.JOIN_NA.equals(activity.getJoinType())) {
             throw new WorkflowException("WorkflowActivity JoinType not supported");
         }

        // retrieve incoming path
        String strSQL =
                "SELECT vc_from,vc_batchNo FROM "
                	+ caseDatabase.getSchemaContext().getTableName("schema.path")
                	+ "  "
                    + "WHERE  vc_packageid=? "
                    + "AND    vc_processid=? "
                    + "AND    vc_caseid=?  "
                    + "AND    vc_to=? ";
         // user_spi jdbc connection begins
         Connection conn = userTransaction.getStoreConnection().get();
         // The statement starts as null so the finally block can clean up even when
         // prepareStatement fails. The connection belongs to the transaction and is not closed
         // here; only the statement is.
         PreparedStatement pstmt = null;
         
         WorkflowCase workflowCase = workflowWork.getWorkflowCase();
     	 WorkflowPackage workflowPackage = workflowProcess.getWorkflowPackage();
     	 String fromWorkID = null;
     	 String  batchNo =  null;
         // Only the first row of the incoming-path query is read, so its vc_from and vc_batchNo
         // identify the source work and the dispatch batch that produced this work.
         try {
             pstmt = conn.prepareStatement(strSQL);
             pstmt.setString(1, workflowPackage.getUUID() );
             pstmt.setString(2, workflowProcess.getUUID());
             pstmt.setString(3, workflowCase.getUUID());
             pstmt.setString(4, workflowWork.getUUID());
             ResultSet rs = pstmt.executeQuery();
             if (!rs.next()) {
                 throw new WorkflowException("WorkflowPath not found ");
             }
             //get from work
             fromWorkID = rs.getString("vc_from");
             batchNo  =rs.getString("vc_batchNo");
             // The first statement is closed here because the variable is reassigned below, and
             // the finally block only cleans up the last statement assigned.
             rs.close();
             pstmt.close();
             
             // Counts the paths the source work created in the same batch, including the one
             // leading here. A single-target dispatch gives 1 and the revert goes ahead; a
             // dispatch to A and B in one batch gives 2 and the revert is refused.
             strSQL = "SELECT count(*) FROM "
             + caseDatabase.getSchemaContext().getTableName("schema.path")
             + "  "
             + "WHERE  vc_packageid=? "
             + "AND    vc_processid=? "
             + "AND    vc_caseid=?  "
             + "AND    vc_from=? "
             + "AND    vc_batchNo=? ";
             
             pstmt = conn.prepareStatement(strSQL);
             pstmt.setString(1, workflowPackage.getUUID() );
             pstmt.setString(2, workflowProcess.getUUID());
             pstmt.setString(3, workflowCase.getUUID());
             pstmt.setString(4, fromWorkID);
             pstmt.setString(5, batchNo);
             rs = pstmt.executeQuery();
             
             // A count(*) query without grouping returns exactly one row, so this check is only a
             // guard.
             if (!rs.next()) {
                 throw new WorkflowException("WorkflowPath not found");
             }
             int count = rs.getInt(1);
             if (count > 1) {
                 throw new WorkflowException("WorkflowWork broadcast dispatch");
             }
         } catch (SQLException ex) {
             // SQL errors are wrapped so callers handle a single WorkflowException type.
             throw new WorkflowException(ex);
         } finally {
             ConnUtils.cleanupNoThrow(pstmt);
         }
         
         // The current work is done; the new work belongs to the source work's activity, is
         // assigned to the performer of the source work, and arrives at the current work's
         // dispatch time.
         workflowWork.setDispatchTime(new Date());
         caseDatabase.updateWorkflowWork(workflowProcess, operator, userTransaction, workflowWork);
         // The source work is loaded by the id taken from the path so that its activity and
         // performer can seed the new work.
         WorkflowWork fromWork  = caseDatabase.findWorkflowWork(workflowProcess, operator, userTransaction, workflowCase,fromWorkID);
         Participant participant =fromWork.getPerformer();
         String dispWorkId = caseDatabase.createWorkflowWork(workflowProcess, operator, userTransaction, 
         		workflowCase, fromWork.getWorkflowActivity(), participant, workflowWork.getDispatchTime());
         
         // The batch id is built from this work's activity, as dispatch_core does. Only one path
         // is created under it, so a later revert from the new work counts 1 for this batch.
         String pathDispBatch = caseDatabase.getCaseIdGenerator().genWorkflowPathBatch(
                 workflowPackage.getUUID(),
                 workflowProcess.getUUID(),
                 activity.getUUID(),
                 workflowCase.getUUID());
         
         // createWorkflowWork returns only an id, and createWorkflowPath needs the work object, so
         // the new work is read back.
         WorkflowWork dispWork = caseDatabase.findWorkflowWork(workflowProcess, 
         		operator, userTransaction, workflowCase, dispWorkId);
         
         // The path runs from this work to the new one with event type 504. dispatch_revert
         // matches on vc_to equal to the new work's id and on that event type.
         caseDatabase.createWorkflowPath(workflowProcess, operator, userTransaction, 
         		workflowCase, workflowWork, dispWork, pathDispBatch,504);
         
         
         for (int i = 0; i < listeners.length; i++) {
             listeners[i].afterReverted(event);
         }
         
         return true;
         
    }
    
    
    /**
     * Takes back a dispatch. It finds the one path out of this work, and if the target exists and
     * has no accept time, deletes that path and target and clears this work's dispatch time so it
     * can be dispatched again. It throws when there is no path, when there is more than one, or
     * when the target is missing or already accepted.
     */
    public static boolean fetch_core(WorkflowService workflowService,
            WorkflowProcess workflowProcess,
            Participant operator,
            SpiCaseDatabase caseDatabase,
            UserTransaction userTransaction,
            WorkflowWork workflowWork)
		throws WorkflowException {
		log.debug("[fetch_core] workitem: " + workflowWork);
		WorkflowActivity activity = workflowWork.getWorkflowActivity();
		
		// The event code 503 is used only for the fetch listeners here and is not written to any
		// path.
		WorkEvent event = new WorkEvent(workflowWork, 503);
		WorkListener[] listeners = activity.getWorkListeners();
		for (int i = 0; i < listeners.length; i++) {
		listeners[i].beforeFetched(event);
		}
		
		// retrieve outgoing path
		String strSQL =
		"SELECT vc_to FROM "
				+ caseDatabase.getSchemaContext().getTableName("schema.path")
				+ "  "
			+ "WHERE  vc_packageid=? "
			+ "AND    vc_processid=? "
			+ "AND    vc_caseid=?  "
			+ "AND    vc_from=? ";
		// user_spi jdbc connection begins
		Connection conn = userTransaction.getStoreConnection().get();
		PreparedStatement pstmt = null;
		
		WorkflowCase workflowCase = workflowWork.getWorkflowCase();
		WorkflowPackage workflowPackage = workflowProcess.getWorkflowPackage();
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, workflowPackage.getUUID() );
			pstmt.setString(2, workflowProcess.getUUID());
			pstmt.setString(3, workflowCase.getUUID());
			pstmt.setString(4, workflowWork.getUUID());
			ResultSet rs = pstmt.executeQuery();
			if (!rs.next()) {
			    throw new WorkflowException("WorkflowPath not found ");
			}
			String toWorkID = rs.getString("vc_to");
			// A second row means this work has more than one outgoing path. Fetch is refused then
			// rather than deleting just one of the targets.
			if (rs.next()) {
			    throw new WorkflowException("WorkflowWork broadcast dispatch");
			}
		 	WorkflowWork toWork  = caseDatabase.findWorkflowWork(workflowProcess, operator, userTransaction, workflowCase,toWorkID);
		 	// Only a next work that is not yet accepted can be taken back.
		 	if (toWork == null || toWork.getAcceptTime() != null) {
		 	    throw new WorkflowException("WorkflowWork already handled");
		 	}
		 	//delete this dispached toWork and the path to it
		 	caseDatabase.deleteWorkflowPath(workflowProcess, operator, userTransaction,
		 	        (WorkflowPath) caseDatabase.getWorkflowPathList(workflowProcess, operator, userTransaction, workflowWork, false).get(0));
		 	caseDatabase.deleteWorkflowWork(workflowProcess, operator, userTransaction, toWork);
		 	// Clearing the dispatch time undoes the stamp that dispatch_core set, returning the
		 	// work to its state before dispatch.
		 	workflowWork.setDispatchTime(null);
		 	caseDatabase.updateWorkflowWork(workflowProcess, operator, userTransaction, workflowWork);
		} catch (SQLException ex) {
			throw new WorkflowException(ex);
		} finally {
			ConnUtils.cleanupNoThrow(pstmt);
		}
		
			// These callbacks run only when the whole take-back succeeded, since any exception
			// above leaves the method first.
			for (int i = 0; i < listeners.length; i++) {
		listeners[i].atferFetched(event);
		}
		  return true;
    }


    /**
     * dispatch_revert - finds the transition back to the work that reverted
     * to this one, if any, and assigns that work's performer to it.
     */
    private static WorkflowTransition dispatch_revert(WorkflowService workflowService,
                                       WorkflowProcess workflowProcess,
                                       Participant operator,
                                       SpiCaseDatabase caseDatabase,
                                       UserTransaction userTransaction,
                                       WorkflowWork workflowWork)
        throws WorkflowException {

        WorkflowActivity workflowActivity = workflowWork.getWorkflowActivity();
        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
        WorkflowPackage workflowPackage = workflowProcess.getWorkflowPackage();
        // This stays null when no revert path points at this work, which tells dispatch_core to
        // use the normal filtered transitions.
        WorkflowTransition rever_transition = null;

	        // Selects paths into this work with event type 504, which are the paths revert_core
	        // creates when it sends work back.
	        String strSQL =
	                "SELECT    vc_from,vc_owner_processid,vc_transitionid FROM "
	                    + caseDatabase.getSchemaContext().getTableName("schema.path")
	                    + "  "
	                    + "WHERE  vc_packageid=? "
	                    + "AND    vc_processid=? "
	                    + "AND    vc_caseid=?  "
	                    + "AND    vc_to=? "
	                    + "AND    int_eventType=? ";
            // user_spi jdbc connection begins
            Connection conn = userTransaction.getStoreConnection().get();
            PreparedStatement pstmt = null;
            try {
                pstmt = conn.prepareStatement(strSQL);
                pstmt.setString(1, workflowPackage.getUUID() );
                pstmt.setString(2, workflowProcess.getUUID());
                pstmt.setString(3, workflowCase.getUUID());
                pstmt.setString(4, workflowWork.getUUID());
                pstmt.setInt(5, 504);
                ResultSet rs = pstmt.executeQuery();
                if (rs.next()) {
                    //get from work
                    String fromWorkID = rs.getString("vc_from");
                    String vc_owner_processid = rs.getString("vc_owner_processid");
                    String vc_transitionid   = rs.getString("vc_transitionid");
                    // revert_core creates each revert target as a new work with a single 504 path
                    // into it, so a second row is treated as an engine error.
                    if (rs.next()) {
                        throw new WorkflowException("Fatal WorkflowService Engine Error");
                    }
                    WorkflowWork fromWork  = caseDatabase.findWorkflowWork(workflowProcess, operator, userTransaction, workflowCase,fromWorkID);
                    // With no owner process id, the transition is looked up by the activity pair,
                    // from this work's activity to the source work's activity. Otherwise the
                    // stored transition id is resolved inside the process that vc_owner_processid
                    // names in this package.
                    if (vc_owner_processid == null || "".equals(vc_owner_processid)) {//main-role
                    	 rever_transition = workflowProcess.findWorkflowTransition(workflowWork.getWorkflowActivity(), fromWork.getWorkflowActivity());
                    } else {
                    	WorkflowProcess ownerProcess = workflowPackage.findWorkflowProcess(vc_owner_processid);
                        rever_transition = ownerProcess.findWorkflowTransition(vc_transitionid);
                    }
                   
                    // The source work's performer becomes the only performer for this transition
                    // in the case context, so the work goes back to whoever reverted it.
                    workflowCase.getCaseContext()
                            .setPerformersByTransition(rever_transition, new Participant[]{fromWork.getPerformer()});
                }
            } catch (SQLException ex) {
                throw new WorkflowException(ex);
            } finally {
                ConnUtils.cleanupNoThrow(pstmt);
            }
        return rever_transition;
    }
    
    /**
     * dispatch_control - dispatches the work along one transition,
     * according to the kind of the target activity.
     */
    private static boolean dispatch_control(WorkflowService workflowService,
                               WorkflowProcess workflowProcess,
                               Participant operator,
                               SpiCaseDatabase caseDatabase,
                               UserTransaction userTransaction,
                               WorkflowWork workflowWork,
                               WorkflowTransition workflowTransition,
                               String pathDispBatch)
        throws WorkflowException, ScriptException {
        // The order of the checks decides the route: a sub-flow target comes first, then the end
        // activity, then a join, then general. For example, a join activity that is also the
        // process end is handled as the end, not as a join.
        log.debug("[dispatch_control] workitem: " + workflowWork + " | transition: " + workflowTransition);

        WorkflowActivity fromActivity = workflowWork.getWorkflowActivity();
        WorkflowActivity toActivity = workflowTransition.getToWorkflowActivity();

        // checks for 'sub-flow' activity
        Implementation impl = toActivity.getImplementation();
        // A target with a sub-flow implementation goes to CommonActivityController whatever its
        // join type, even when it is the end activity.
        if (impl instanceof SubFlowImplementation) {
            return CommonActivityController.dispatch_subflow(workflowService, workflowProcess, operator, caseDatabase,
                userTransaction, workflowWork, workflowTransition, pathDispBatch);
        }

        // The end activity is taken from the process that owns the current work's activity rather
        // than from the workflowProcess argument.
        WorkflowActivity ownerActivity = workflowWork.getWorkflowActivity();
        WorkflowProcess ownerProcess = ownerActivity.getWorkflowProcess();

        //final activity
        WorkflowActivity endActivity = ownerProcess.getEndActivity();
        //如果当前任务是 返回父流程,且子流程直接跳到了父流程的末尾
        if (endActivity.getUUID().equals(toActivity.getUUID())) {
            // A sub work that reaches its process end is handed to dispatch_r2p instead of closing
            // the case through dispatch_endflow.
            if (workflowWork instanceof WorkflowSubWork) {
                return CommonActivityController.dispatch_r2p(workflowService, workflowProcess,
                    operator, caseDatabase, userTransaction, workflowWork,workflowTransition, pathDispBatch);
            } else {
                return dispatch_endflow(workflowService, workflowProcess, operator, caseDatabase, userTransaction,workflowWork,
                        workflowTransition, pathDispBatch);
            }
        }

        // checks for 'JOIN' activity
        JoinType joinType = toActivity.getJoinType();
        // A null join type is treated like JOIN_NA, the same rule revert_core applies.
        if (joinType != null && !JoinType.JOIN_NA.equals(joinType)) {
            return JoinActivityController.dispatch_join(workflowService, workflowProcess, operator,
                caseDatabase, userTransaction, workflowWork, workflowTransition, pathDispBatch);
        }
        
        //general activity
        return CommonActivityController.dispatch_general(workflowService, workflowProcess, operator,
            caseDatabase, userTransaction, workflowWork, workflowTransition, pathDispBatch);
    }
    
 
	/**
	 * execute_dispatchIfNecessary
	 * 对于sub-flow activity和automation activity：
	 * execute the activity and dispatch to next if necessary.
	 */
	public static boolean execute_dispatchIfNecessary(WorkflowService workflowService,
	                               WorkflowProcess workflowProcess,
	                               Participant operator,
	                               SpiCaseDatabase caseDatabase,
	                               UserTransaction userTransaction,
	                               WorkflowWork workflowWork) throws WorkflowException, ScriptException {
	    // Accept and dispatch are joined with &&, so dispatch runs only after accept returns true;
	    // in this class both return true or throw. Any other activity returns true untouched and
	    // waits for a user to accept it.
	    log.debug("[execute_dispatchIfNecessary] workitem: " + workflowWork);
	
	    WorkflowActivity workActivity = workflowWork.getWorkflowActivity();
	
	    Implementation impl = workActivity.getImplementation();
		
	    if (impl instanceof SubFlowImplementation) {   
	    	// sub-flow activity
	        if (accept_core(workflowService, workflowProcess, operator, caseDatabase, userTransaction, workflowWork)
	            && dispatch_core(workflowService, workflowProcess, operator, caseDatabase, userTransaction, workflowWork))
	            return true;
	        else
	            return false;
	    } else {
	        // splits for automatic control
	        PerformerType performerType = workActivity.getPerformerType();
	        // The performer type is compared by calling equals on the constant, so a null
	        // performer type falls into the manual branch.
	        if (PerformerType.PERFORMER_AUTOMATION.equals(performerType)) {
	        	//auto activity
	            if (accept_core(workflowService, workflowProcess, operator, caseDatabase, userTransaction, workflowWork) 
	                && dispatch_core(workflowService,workflowProcess, operator, caseDatabase, userTransaction, workflowWork))
	                return true;
	            else
	                return false;
	        } else {
	            // manual control immediate return
	            return true;
	        }
	    }
	}


	/**
	 * records the path to the end activity
	 * close the case
	 */
	public static boolean dispatch_endflow(WorkflowService workflowService,
                              WorkflowProcess workflowProcess,
                              Participant operator,
                              SpiCaseDatabase caseDatabase,
                              UserTransaction userTransaction,
                              WorkflowWork workflowWork,
                              WorkflowTransition workflowTransition,
                              String pathDispBatch)
        throws WorkflowException {
        // Records the final path and closes the case. The path carries event code 502, the same
        // code dispatch_core uses for its dispatch event.
        log.debug("[dispatch_endflow] workitem: " + workflowWork + " | transition: " + workflowTransition);

        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
        // The target work is null because no work is created for the end activity; only the path
        // from the current work is recorded.
        caseDatabase.createWorkflowPath(workflowProcess, operator, userTransaction, workflowCase, workflowWork, null,
            pathDispBatch, 502);

        // close case
        caseDatabase.closeWorkflowCase(workflowProcess, operator, userTransaction, workflowCase);

        return true;
    }
	
}
