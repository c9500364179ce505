/*
 * Routes a transition that arrives at a join activity to the handler for that activity's join
 * type, and for synchronizing joins works out which arrival should move the case on. The AND, XOR,
 * OR and instance-AND handlers send a MonitorEvent to the event monitor thread of the service,
 * read back its result, then insert or update a row in the activity-dispatch control table. That
 * row is keyed by package, process, case, source owner process and source activity. The handlers
 * then record a workflow path from the incoming work to the join work and hand the join work to
 * DispatchController when their arrival rule is met. The route join skips the monitor and the
 * control table, and the instance-XOR join writes no control row. No state lives in the class
 * apart from the logger; everything else comes through the transaction t and the storage.
 */
package com.bellalio.workflow.store.controller;

import com.bellalio.commons.store.ConnUtils;
import com.bellalio.workflow.threads.EventMonitorThread;
import com.bellalio.workflow.threads.MonitorEvent;
import com.bellalio.workflow.threads.MonitorEventResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.huihoo.willow.core.ContextBase;

import workflow.WorkflowException;
import workflow.services.WorkflowService;
import workflow.store.persistence.UserTransaction;
import workflow.store.spi.SpiCaseDatabase;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowTransition;
import workflow.wfmc.xpdl.activity.JoinType;

/**
 * Holds only static handlers with the same parameter list, so callers pick one through
 * dispatch_join or call a specific handler directly; every handler returns a boolean, which is
 * true whenever no dispatch was attempted.
 */
public class JoinActivityController {

  /**
   * Entry point for a transition reaching a join: picks the handler from the join type of the
   * transition's target activity and passes every argument through unchanged, so the handler's
   * return value becomes this method's return value.
   */
  public static boolean dispatch_join(WorkflowService service, WorkflowProcess process, Participant participant, SpiCaseDatabase storage, UserTransaction t, WorkflowWork work, WorkflowTransition transition,
                                      String pathDispBatch) throws WorkflowException {
    // Log debug Message
    log.debug("[dispatch_join] workitem: " + work + " | transition: " + transition);

    // The join type is read from the destination activity, not the source, because the join
    // semantics belong to the activity being entered; several incoming transitions to the same
    // activity therefore all reach the same handler.
    JoinType joinType = transition.getToWorkflowActivity().getJoinType();
    if (JoinType.JOIN_AND.equals(joinType)) {
      return dispatch_andJoin(service, process, participant, storage, t, work, transition, pathDispBatch);
    }
    if (JoinType.JOIN_XOR.equals(joinType)) {
      return dispatch_xorJoin(service, process, participant, storage, t, work, transition, pathDispBatch);
    }
    if (JoinType.JOIN_OR.equals(joinType)) {
      return dispatch_orJoin(service, process, participant, storage, t, work, transition, pathDispBatch);
    }
    if (JoinType.JOIN_ROUTE.equals(joinType)) {
      return dispatch_routeJoin(service, process, participant, storage, t, work, transition, pathDispBatch);
    }

    if (JoinType.JOIN_INSTANCE_AND.equals(joinType)) {
      return dispatch_instanceAndJoin(service, process, participant, storage, t, work, transition, pathDispBatch);
    }
    if (JoinType.JOIN_INSTANCE_XOR.equals(joinType)) {
      return dispatch_instanceXorJoin(service, process, participant, storage, t, work, transition, pathDispBatch);
    }

    // Any join type that matches none of the checks above ends here. This includes a null type,
    // because each check calls equals on the constant, and equals returns false for null.
    throw new WorkflowException("JoinType " + joinType + " not supported by current realse");
  }

  /**
   * AND join: each incoming transition is reported to the monitor, recorded in the control table
   * and linked by a path to the shared join work; the join work is dispatched only on the arrival
   * the monitor marks as last, and every other arrival returns true.
   */
  public static boolean dispatch_andJoin(WorkflowService service, WorkflowProcess process, Participant participant, SpiCaseDatabase storage, UserTransaction t, WorkflowWork work, WorkflowTransition transition,
                                           String pathDispBatch) throws WorkflowException {
    // Log debug Message
    log.debug("[dispatch_andJoin] workitem: " + work + " | transition: " + transition);

    // The service is cast to ContextBase to reach its event monitor thread, so this only works
    // when the service object actually extends ContextBase; otherwise the cast throws
    // ClassCastException before anything is written.
    ContextBase context = (ContextBase) service;
    EventMonitorThread eventMonitorThread = context.getEventMonitorThread();
    MonitorEvent monitorEvent = new MonitorEvent(service, process, participant, t, work, transition);
    eventMonitorThread.sendEvent(monitorEvent);
    // The result is read right after sendEvent returns. Its exception, batch number, join work id
    // and first/last flags drive all the steps below.
    MonitorEventResult result = monitorEvent.getResult();
    // A failure recorded by the monitor is rethrown, wrapped, before any control row or path is
    // written, so a failed arrival leaves no trace in the store from this method.
    if (result.getException() != null) {
      throw new WorkflowException(result.getException());
    }

    // Creation de l'enregistrement de la transition
    Connection conn = t.getStoreConnection().get();
    PreparedStatement pstmt = null;
    String strSQL = null;

    WorkflowCase wcase = work.getWorkflowCase();
    // The control row is keyed on the source activity of the transition and its owning process,
    // not on the join activity, so each incoming branch keeps its own counter row.
    WorkflowActivity dispActivity = transition.getFromWorkflowActivity();

    String disp_owner_process_id = dispActivity.getWorkflowProcess().getUUID();
    String disp_activity_id = dispActivity.getUUID();

    String packageId = process.getWorkflowPackage().getUUID();
    String processId = process.getUUID();
    String caseId = wcase.getUUID();

    // Creation ou mise a jour de la table de controle
    try {
      // Batch number 0 means no control row exists yet for this key, so one is inserted with batch
      // 1. Any other value updates the existing row to the next number and sets vc_disp_flag to
      // "TRUE". Example: a result batch of 2 writes 3.
      if (result.getBatchNo() == 0) {
        // The insert does not set vc_disp_flag; only the update branch writes it.
        strSQL = "INSERT INTO  " + storage.getSchemaContext().getTableName("schema.activity.dispatch") + "(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,int_batchNo) " + " VALUES(?,?,?,?,?,?)";

        pstmt = conn.prepareStatement(strSQL);
        pstmt.setString(1, packageId);
        pstmt.setString(2, processId);
        pstmt.setString(3, caseId);
        pstmt.setString(4, disp_owner_process_id);
        pstmt.setString(5, disp_activity_id);
        pstmt.setInt(6, (result.getBatchNo() + 1));

        pstmt.execute();

        // Closing and nulling the statement on the success path leaves the finally block nothing
        // to close; if execute throws, the finally block is what closes it.
        ConnUtils.cleanupNoThrow(pstmt);
        pstmt = null;
      } else {

        strSQL = "UPDATE " + storage.getSchemaContext().getTableName("schema.activity.dispatch") + " " + "SET    int_batchNo=?,vc_disp_flag=?   " + "WHERE  vc_packageid=? " + "AND    vc_processid=? " + "AND    vc_caseid=?  " + "AND    vc_owner_processid=? " + "AND    vc_activityid=? ";

        pstmt = conn.prepareStatement(strSQL);
        pstmt.setInt(1, (result.getBatchNo() + 1));

        pstmt.setString(2, "TRUE");
        pstmt.setString(3, packageId);
        pstmt.setString(4, processId);
        pstmt.setString(5, caseId);
        pstmt.setString(6, disp_owner_process_id);
        pstmt.setString(7, disp_activity_id);

        pstmt.execute();

        ConnUtils.cleanupNoThrow(pstmt);
        pstmt = null;
      }
    } catch (SQLException ex) {
      // SQL errors are wrapped as WorkflowException. The connection belongs to the transaction t,
      // so it is never closed here, only the statement.
      throw new WorkflowException(ex);
    } finally {
      ConnUtils.cleanupNoThrow(pstmt);
      pstmt = null;
    }

    // Ecriture des path
    String andJoinWorkId = result.getJoinWorkID();
    // With no join work id from the monitor, only the control row has been written and the method
    // falls through to return true without creating a path.
    if (andJoinWorkId != null) {
      WorkflowWork andJoinWork = storage.findWorkflowWork(process, participant, t, work.getWorkflowCase(), andJoinWorkId);
      // Every arrival, not just the last, links its incoming work to the join work under the
      // caller's pathDispBatch, using the same constant 502 that every path created in this class
      // passes.
      storage.createWorkflowPath(process, participant, t, work.getWorkflowCase(), work, andJoinWork, pathDispBatch, 502);

      // Dispatch only once the last incoming transition has arrived
      if (result.last()) {
        return DispatchController.execute_dispatchIfNecessary(service, process, participant, storage, t, andJoinWork);
      }
    }
    // Reached when the join is still waiting for other branches or when the monitor gave no join
    // work; true here means no dispatch was attempted.
    return true;
  }

  /**
   * XOR join: every arrival is reported to the monitor and recorded in the control table, but only
   * the arrival the monitor marks as first gets a path and triggers dispatch. Later arrivals still
   * update the control row and then return true.
   */
  public static boolean dispatch_xorJoin(WorkflowService service, WorkflowProcess process, Participant participant, SpiCaseDatabase storage, UserTransaction t, WorkflowWork fromWork, WorkflowTransition transition,
                                            String pathDispBatch) throws WorkflowException {
    // Log debug Message
    log.debug("[dispatch_xorJoin] workitem: " + fromWork + " | transition: " + transition);

    ContextBase context = (ContextBase) service;
    EventMonitorThread eventMonitorThread = context.getEventMonitorThread();

    MonitorEvent monitorEvent = new MonitorEvent(service, process, participant, t, fromWork, transition);
    eventMonitorThread.sendEvent(monitorEvent);
    MonitorEventResult result = monitorEvent.getResult();
    if (result.getException() != null) {
      // Unlike the AND handler, the monitor's exception is also printed to standard error before
      // being wrapped and thrown.
      result.getException().printStackTrace();
      throw new WorkflowException(result.getException());
    }
    // Creation de l'enregistrement de la transition
    Connection conn = t.getStoreConnection().get();
    PreparedStatement pstmt = null;
    String strSQL = null;

    WorkflowCase wcase = fromWork.getWorkflowCase();
    WorkflowActivity dispActivity = transition.getFromWorkflowActivity();

    String disp_owner_process_id = dispActivity.getWorkflowProcess().getUUID();
    String disp_activity_id = dispActivity.getUUID();

    String packageId = process.getWorkflowPackage().getUUID();
    String processId = process.getUUID();
    String caseId = wcase.getUUID();

    // Creation ou mise a jour de la table de controle
    try {
      // Same insert-or-update rule as the AND handler: batch 0 inserts a row with batch 1, any
      // other value bumps the batch to the next number and sets vc_disp_flag.
      if (result.getBatchNo() == 0) {
        strSQL = "INSERT INTO  " + storage.getSchemaContext().getTableName("schema.activity.dispatch") + "(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,int_batchNo) " + " VALUES(?,?,?,?,?,?)";

        pstmt = conn.prepareStatement(strSQL);
        pstmt.setString(1, packageId);
        pstmt.setString(2, processId);
        pstmt.setString(3, caseId);
        pstmt.setString(4, disp_owner_process_id);
        pstmt.setString(5, disp_activity_id);
        pstmt.setInt(6, (result.getBatchNo() + 1));

        pstmt.execute();

        ConnUtils.cleanupNoThrow(pstmt);
        pstmt = null;
      } else {

        strSQL = "UPDATE " + storage.getSchemaContext().getTableName("schema.activity.dispatch") + " " + "SET    int_batchNo=?,vc_disp_flag=?   " + "WHERE  vc_packageid=? " + "AND    vc_processid=? " + "AND    vc_caseid=?  " + "AND    vc_owner_processid=? " + "AND    vc_activityid=? ";

        pstmt = conn.prepareStatement(strSQL);
        pstmt.setInt(1, (result.getBatchNo() + 1));

        pstmt.setString(2, "TRUE");
        pstmt.setString(3, packageId);
        pstmt.setString(4, processId);
        pstmt.setString(5, caseId);
        pstmt.setString(6, disp_owner_process_id);
        pstmt.setString(7, disp_activity_id);

        pstmt.execute();

        ConnUtils.cleanupNoThrow(pstmt);
        pstmt = null;
      }
    } catch (SQLException ex) {
      throw new WorkflowException(ex);
    } finally {
      ConnUtils.cleanupNoThrow(pstmt);
      pstmt = null;
    }

    // Only the first incoming transition dispatches the join
    if (result.first()) {
      // The join work id is used without a null check here, so this branch relies on the monitor
      // supplying an id together with the first flag.
      String xorJoinWorkId = result.getJoinWorkID();
      WorkflowWork xorJoinWork = storage.findWorkflowWork(process, participant, t, fromWork.getWorkflowCase(), xorJoinWorkId);
      storage.createWorkflowPath(process, participant, t, fromWork.getWorkflowCase(), fromWork, xorJoinWork, pathDispBatch, 502);
      // The outcome of DispatchController becomes this method's return value for the first arrival
      // only.
      return DispatchController.execute_dispatchIfNecessary(service, process, participant, storage, t, xorJoinWork);
    }

    return true;
  }

  /**
   * OR join: follows the same steps as the AND handler (monitor, control row, path for every
   * arrival with a join work id, dispatch on the last one), differing only in the debug label and
   * in printing the monitor's exception before rethrowing.
   */
  public static boolean dispatch_orJoin(WorkflowService service, WorkflowProcess process, Participant participant, SpiCaseDatabase storage, UserTransaction t, WorkflowWork work, WorkflowTransition transition,
                                           String pathDispBatch) throws WorkflowException {
    // Log debug Message
    log.debug("[dispatch_orJoin] workitem: " + work + " | transition: " + transition);

    ContextBase context = (ContextBase) service;
    EventMonitorThread eventMonitorThread = context.getEventMonitorThread();
    MonitorEvent monitorEvent = new MonitorEvent(service, process, participant, t, work, transition);
    eventMonitorThread.sendEvent(monitorEvent);
    MonitorEventResult result = monitorEvent.getResult();
    if (result.getException() != null) {
      result.getException().printStackTrace();
      throw new WorkflowException(result.getException());
    }

    // Creation de l'enregistrement de la transition
    Connection conn = t.getStoreConnection().get();
    PreparedStatement pstmt = null;
    String strSQL = null;

    WorkflowCase wcase = work.getWorkflowCase();
    WorkflowActivity dispActivity = transition.getFromWorkflowActivity();
    String disp_owner_process_id = dispActivity.getWorkflowProcess().getUUID();
    String disp_activity_id = dispActivity.getUUID();

    String packageId = process.getWorkflowPackage().getUUID();
    String processId = process.getUUID();
    String caseId = wcase.getUUID();

    // Creation ou mise a jour de la table de controle
    try {
      // Same control-table rule as the other synchronizing handlers: insert with batch 1 when the
      // monitor reports 0, otherwise update to batch + 1 and set vc_disp_flag.
      if (result.getBatchNo() == 0) {
        strSQL = "INSERT INTO  " + storage.getSchemaContext().getTableName("schema.activity.dispatch") + "(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,int_batchNo) " + " VALUES(?,?,?,?,?,?)";

        pstmt = conn.prepareStatement(strSQL);
        pstmt.setString(1, packageId);
        pstmt.setString(2, processId);
        pstmt.setString(3, caseId);
        pstmt.setString(4, disp_owner_process_id);
        pstmt.setString(5, disp_activity_id);
        pstmt.setInt(6, (result.getBatchNo() + 1));

        pstmt.execute();

        ConnUtils.cleanupNoThrow(pstmt);
        pstmt = null;
      } else {

        strSQL = "UPDATE " + storage.getSchemaContext().getTableName("schema.activity.dispatch") + " " + "SET    int_batchNo=?,vc_disp_flag=?   " + "WHERE  vc_packageid=? " + "AND    vc_processid=? " + "AND    vc_caseid=?  " + "AND    vc_owner_processid=? " + "AND    vc_activityid=? ";

        pstmt = conn.prepareStatement(strSQL);
        pstmt.setInt(1, (result.getBatchNo() + 1));

        pstmt.setString(2, "TRUE");
        pstmt.setString(3, packageId);
        pstmt.setString(4, processId);
        pstmt.setString(5, caseId);
        pstmt.setString(6, disp_owner_process_id);
        pstmt.setString(7, disp_activity_id);

        pstmt.execute();

        ConnUtils.cleanupNoThrow(pstmt);
        pstmt = null;
      }
    } catch (SQLException ex) {
      throw new WorkflowException(ex);
    } finally {
      ConnUtils.cleanupNoThrow(pstmt);
      pstmt = null;
    }

    // Ecriture des path
    String orJoinWorkId = result.getJoinWorkID();
    // A null id skips both the path and dispatch, leaving only the control row written above.
    if (orJoinWorkId != null) {
      WorkflowWork OrJoinWork = storage.findWorkflowWork(process, participant, t, work.getWorkflowCase(), orJoinWorkId);
      storage.createWorkflowPath(process, participant, t, work.getWorkflowCase(), work, OrJoinWork, pathDispBatch, 502);

      // Dispatch only once the last incoming transition has arrived
      if (result.last()) {
        return DispatchController.execute_dispatchIfNecessary(service, process, participant, storage, t, OrJoinWork);
      }
    }

    return true;
  }

  /**
   * Route join: no synchronization at all. It needs no monitor event and writes no control row, so
   * each arrival creates its own work item for the target activity, links it with a path and
   * dispatches it at once. Three incoming transitions therefore yield three separate join works.
   */
  public static boolean dispatch_routeJoin(WorkflowService service, WorkflowProcess process, Participant participant, SpiCaseDatabase storage, UserTransaction t, WorkflowWork work, WorkflowTransition transition,
                                              String pathDispBatch) throws WorkflowException {
    // Log debug Message
    log.debug("[dispatch_routeJoin] workitem: " + work + " | transition: " + transition);

    WorkflowActivity routeActivity = transition.getToWorkflowActivity();
    String routeJoinWorkId = null;

    // The new work carries the incoming work's dispatch time, so the joined work is stamped with
    // when its source was dispatched rather than with a new time.
    routeJoinWorkId = storage.createWorkflowWork(process, participant, t, work.getWorkflowCase(), routeActivity, null, work.getDispatchTime());
    WorkflowWork routeJoinWork = storage.findWorkflowWork(process, participant, t, work.getWorkflowCase(), routeJoinWorkId);
    storage.createWorkflowPath(process, participant, t, work.getWorkflowCase(), work, routeJoinWork, pathDispBatch, 502);
    return DispatchController.execute_dispatchIfNecessary(service, process, participant, storage, t, routeJoinWork);
  }

  public static boolean dispatch_weightJoin(WorkflowService service, WorkflowProcess process, Participant participant, SpiCaseDatabase storage, UserTransaction t, WorkflowWork work, WorkflowTransition transition,
                                               String pathDispBatch) throws WorkflowException {
    // Log debug Message
    log.debug("[dispatch_weightJoin] workitem: " + work + " | transition: " + transition);

    return true;
  }

  /**
   * Instance-AND join: same sequence as the AND handler, including the path for every arrival that
   * has a join work id and dispatch only when the monitor marks the arrival as last.
   */
  public static boolean dispatch_instanceAndJoin(WorkflowService service, WorkflowProcess process, Participant participant, SpiCaseDatabase storage, UserTransaction t, WorkflowWork work, WorkflowTransition transition,
                                                    String pathDispBatch) throws WorkflowException {

    // Log debug Message
    log.debug("[dispatch_instanceAndJoin] workitem: " + work + " | transition: " + transition);

    ContextBase context = (ContextBase) service;
    EventMonitorThread eventMonitorThread = context.getEventMonitorThread();

    MonitorEvent monitorEvent = new MonitorEvent(service, process, participant, t, work, transition);
    eventMonitorThread.sendEvent(monitorEvent);
    MonitorEventResult result = monitorEvent.getResult();
    if (result.getException() != null) {
      throw new WorkflowException(result.getException());
    }

    // Creation de l'enregistrement de la transition
    Connection conn = t.getStoreConnection().get();
    PreparedStatement pstmt = null;
    String strSQL = null;

    WorkflowCase wcase = work.getWorkflowCase();
    WorkflowActivity dispActivity = transition.getFromWorkflowActivity();

    String disp_owner_process_id = dispActivity.getWorkflowProcess().getUUID();
    String disp_activity_id = dispActivity.getUUID();

    String packageId = process.getWorkflowPackage().getUUID();
    String processId = process.getUUID();
    String caseId = wcase.getUUID();

    // Creation ou mise a jour de la table de controle
    try {
      // Control row handling matches the AND handler: a monitor batch of 0 inserts a row with
      // batch 1, and any other value updates the row to the next batch and sets vc_disp_flag.
      if (result.getBatchNo() == 0) {
        strSQL = "INSERT INTO  " + storage.getSchemaContext().getTableName("schema.activity.dispatch") + "(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,int_batchNo) " + " VALUES(?,?,?,?,?,?)";

        pstmt = conn.prepareStatement(strSQL);
        pstmt.setString(1, packageId);
        pstmt.setString(2, processId);
        pstmt.setString(3, caseId);
        pstmt.setString(4, disp_owner_process_id);
        pstmt.setString(5, disp_activity_id);
        pstmt.setInt(6, (result.getBatchNo() + 1));

        pstmt.execute();

        ConnUtils.cleanupNoThrow(pstmt);
        pstmt = null;
      } else {

        strSQL = "UPDATE " + storage.getSchemaContext().getTableName("schema.activity.dispatch") + " " + "SET    int_batchNo=?,vc_disp_flag=?   " + "WHERE  vc_packageid=? " + "AND    vc_processid=? " + "AND    vc_caseid=?  " + "AND    vc_owner_processid=? " + "AND    vc_activityid=? ";

        pstmt = conn.prepareStatement(strSQL);
        pstmt.setInt(1, (result.getBatchNo() + 1));

        pstmt.setString(2, "TRUE");
        pstmt.setString(3, packageId);
        pstmt.setString(4, processId);
        pstmt.setString(5, caseId);
        pstmt.setString(6, disp_owner_process_id);
        pstmt.setString(7, disp_activity_id);

        pstmt.execute();

        ConnUtils.cleanupNoThrow(pstmt);
        pstmt = null;
      }
    } catch (SQLException ex) {
      throw new WorkflowException(ex);
    } finally {
      ConnUtils.cleanupNoThrow(pstmt);
      pstmt = null;
    }

    // Ecriture des path
    String andJoinWorkId = result.getJoinWorkID();
    // Without a join work id nothing beyond the control row is written and the method returns
    // true.
    if (andJoinWorkId != null) {

      WorkflowWork andJoinWork = storage.findWorkflowWork(process, participant, t, work.getWorkflowCase(), andJoinWorkId);
      storage.createWorkflowPath(process, participant, t, work.getWorkflowCase(), work, andJoinWork, pathDispBatch, 502);
      // Dispatch only once the last incoming transition has arrived
      if (result.last()) {
        return DispatchController.execute_dispatchIfNecessary(service, process, participant, storage, t, andJoinWork);
      }
    }
    return true;
  }

  /**
   * Instance-XOR join: the monitor decides which arrival is first, and only that arrival creates a
   * path and dispatches. Unlike the XOR handler, it ignores the caller's pathDispBatch and asks
   * the case id generator for a new batch.
   */
  public static boolean dispatch_instanceXorJoin(WorkflowService service, WorkflowProcess process, Participant participant, SpiCaseDatabase storage, UserTransaction t, WorkflowWork fromWork, WorkflowTransition transition,
                                                    String pathDispBatch) throws WorkflowException {
    // Log debug Message
    log.debug("[dispatch_instanceXorJoin] workitem: " + fromWork + " | transition: " + transition);

    ContextBase context = (ContextBase) service;
    EventMonitorThread eventMonitorThread = context.getEventMonitorThread();

    MonitorEvent monitorEvent = new MonitorEvent(service, process, participant, t, fromWork, transition);
    eventMonitorThread.sendEvent(monitorEvent);

    // The monitor's exception is rethrown wrapped and is not printed first, matching the AND
    // handlers rather than the XOR and OR ones.
    MonitorEventResult result = monitorEvent.getResult();
    if (result.getException() != null) {
      throw new WorkflowException(result.getException());
    }

    // This handler writes no control row, so it does not use the connection of t
    // directly.
    WorkflowCase wcase = fromWork.getWorkflowCase();
    WorkflowActivity dispActivity = transition.getFromWorkflowActivity();

    String disp_owner_process_id = dispActivity.getWorkflowProcess().getUUID();
    String disp_activity_id = dispActivity.getUUID();

    String packageId = process.getWorkflowPackage().getUUID();
    String processId = process.getUUID();
    String caseId = wcase.getUUID();

    // Only the first incoming transition dispatches the join, on a freshly generated path batch
    if (result.first()) {
      String xor_work_id = result.getJoinWorkID();
      WorkflowWork xorJoinWork = storage.findWorkflowWork(process, participant, t, fromWork.getWorkflowCase(), xor_work_id);
      // The batch is generated from package, process, source activity and case ids. Each first
      // arrival therefore records its path under a batch of its own instead of sharing the one
      // passed in.
      String batchNo = storage.getCaseIdGenerator().genWorkflowPathBatch(packageId, processId, dispActivity.getUUID(), caseId);
      storage.createWorkflowPath(process, participant, t, fromWork.getWorkflowCase(), fromWork, xorJoinWork, batchNo, 502);
      // The dispatch outcome is returned only for the first arrival; any other arrival gets true.
      return DispatchController.execute_dispatchIfNecessary(service, process, participant, storage, t, xorJoinWork);
    }

    return true;
  }

   public static boolean dispatch_instanceOrJoin(WorkflowService service, WorkflowProcess process, Participant participant, SpiCaseDatabase storage, UserTransaction t, WorkflowWork work, WorkflowTransition transition,
       String pathDispBatch) throws WorkflowException {
     // Log debug Message
     log.debug("[dispatch_instanceOrJoin] workitem: " + work + " | transition: " + transition);

     return true;
   }

  public static boolean dispatch_instanceWeightJoin(WorkflowService service, WorkflowProcess process, Participant participant, SpiCaseDatabase storage, UserTransaction t, WorkflowWork work, WorkflowTransition transition,
                                                       String pathDispBatch) throws WorkflowException {
    // Log debug Message
    log.debug("[dispatch_instanceWeightJoin] workitem: " + work + " | transition: " + transition);

    return true;
  }

  /**
   * A single class-wide logger shared by every static handler; each handler writes one debug line
   * with the work and the transition before doing anything else.
   */
  public static Log log = LogFactory.getLog(JoinActivityController.class);

}
