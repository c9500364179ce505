/*
 * Runs a background thread that takes monitor events off a queue one at a time and dispatches each
 * one, and decides how workflow joins fire when a work item passes along a transition. The static
 * dispatch entry point picks a handler from the join type of the transition's target activity.
 * Each handler reads and writes control rows in the activity dispatch table, keyed by package,
 * process, case, owning process and activity, and some also read the work and path tables. From
 * these the handler decides whether this arrival is the first one and whether it is the last one
 * the join waits for, and a first arrival creates the join activity's work through the case
 * database. All handler SQL and that new work share one transaction taken from the case database,
 * which dispatch commits or rolls back and then releases, while handlers report failures inside
 * the returned result instead of throwing.
 */
package com.bellalio.workflow.threads;

import com.bellalio.commons.store.ConnUtils;
import com.bellalio.workflow.store.CaseDatabaseImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import workflow.WorkflowException;
import workflow.services.WorkflowService;
import workflow.store.persistence.TransactionException;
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
 * Consumer thread for monitor events: other threads queue events with sendEvent, and run takes
 * them off the queue in arrival order and dispatches each on this thread.
 */
public class EventMonitorThread extends Thread {
    /**
     * Created once per thread in the constructor and shared by the producer side (sendEvent) and
     * the consumer side (run).
     */
    private EventQueue theQueue;
    private boolean doDispatch = true;
    
    public EventMonitorThread() {
        theQueue = new EventQueue();
    } 
    
    /**
     * Loops forever; each pass handles exactly one event before asking the queue for the next.
     */
    public void run() {
        while (true) {
            // this is a blocking method that will
            // return only when an event has arrived
            try {
                MonitorEvent theEvent = theQueue.getNextEvent();                    
                theEvent.dispatch();
            } catch(InterruptedException e) {
                // The catch only prints the interrupt and the loop goes back to waiting, so an
                // interrupt alone does not end run.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Hands the event to the queue and returns without waiting for it to be dispatched.
     */
    public void sendEvent(MonitorEvent event) {                 
        theQueue.sendEvent(event);
    }  
    
    /**
     * Evaluates the join at the target of workflowTransition after workflowWork has passed along
     * it. The handler writes through its own transaction from the case database, which is
     * committed here, or rolled back when the handler failed, and always released.
     * event_userTransaction belongs to the caller and is only handed on.
     */
    public static MonitorEventResult dispatch(WorkflowService workflowService,
                                              WorkflowProcess workflowProcess,
                                              Participant operator,
                                              UserTransaction event_userTransaction,
                                              WorkflowWork workflowWork,
                                              WorkflowTransition workflowTransition){             
        // The join being evaluated sits on the transition's target activity, not on its source.
        WorkflowActivity joinActivity = workflowTransition.getToWorkflowActivity();
        JoinType joinType = joinActivity.getJoinType();
        // A missing join type skips the transaction entirely and goes to the error result in the
        // else branch.
        if (joinType !=null){
            // The cast requires the service's case database to be a CaseDatabaseImpl; it runs
            // before the try, so a ClassCastException reaches the caller instead of becoming an
            // error result.
            CaseDatabaseImpl caseDatabaseImpl = (CaseDatabaseImpl)workflowService.getCaseDatabase();
            SpiCaseDatabase caseDatabase = caseDatabaseImpl.getWrappedObject();
            UserTransaction userTransaction = null;
            MonitorEventResult eventResult = null;  
            try{
                // This transaction comes from the SPI database and is separate from
                // event_userTransaction; every handler runs its SQL and its createWorkflowWork
                // call through it.
                userTransaction = caseDatabase.getUserTransaction();                          
                // Each join type is tested with its own if rather than else-if, so when more than
                // one test matches, the last match decides eventResult.
                if (JoinType.JOIN_AND.equals(joinType))
                    eventResult = dispatch_andJoin(workflowService,workflowProcess,operator,
                                           event_userTransaction,caseDatabase,userTransaction,
                                           workflowWork,workflowTransition);
                if (JoinType.JOIN_XOR.equals(joinType))
                    eventResult = dispatch_xorJoin(workflowService,workflowProcess,operator,
                                           event_userTransaction,caseDatabase,userTransaction,
                                           workflowWork,workflowTransition);  
                if (JoinType.JOIN_OR.equals(joinType))
                    eventResult = dispatch_orJoin(workflowService,workflowProcess,operator,
                                          event_userTransaction,caseDatabase,userTransaction,
                                          workflowWork,workflowTransition);
                if (JoinType.JOIN_WEIGHT.equals(joinType))
                    eventResult = dispatch_weightJoin(workflowService,workflowProcess,operator,
                                              event_userTransaction,caseDatabase,userTransaction,
                                              workflowWork,workflowTransition);   
                if (JoinType.JOIN_INSTANCE_AND.equals(joinType))
                    eventResult = dispatch_instanceAndJoin(workflowService,workflowProcess,operator,
                                              event_userTransaction,caseDatabase,userTransaction,
                                              workflowWork,workflowTransition);
                if (JoinType.JOIN_INSTANCE_XOR.equals(joinType))
                    eventResult = dispatch_instanceXorJoin(workflowService,workflowProcess,operator,
                                              event_userTransaction,caseDatabase,userTransaction,
                                              workflowWork,workflowTransition);
                // The handlers store their own failures in the result instead of throwing, so a
                // failed handler's partial writes are rolled back here; otherwise they are committed.
                // The rollback below follows a WorkflowException from obtaining, committing or
                // rolling back the transaction.
                if (eventResult != null && eventResult.getException() != null)
                    userTransaction.rollback();
                else
                    userTransaction.commit(); 
            } catch(WorkflowException ex){
                // The transaction can still be null when obtaining it failed, so rollback is only
                // attempted on one that exists.
                if(userTransaction!=null){
                    try{
                        // A failing rollback is swallowed so that the original WorkflowException
                        // is what the caller gets back.
                        userTransaction.rollback();
                    }catch(TransactionException e1){
                    }
                }
                // Replaces any result a handler may already have produced, so the caller sees the
                // transaction failure.
                eventResult = new MonitorEventResult();
                eventResult.setException(ex);
            } finally{
                // Release runs after commit, after rollback and after a failure to get the
                // transaction, so the handler's connection is returned on every path.
                if (userTransaction !=null){
                    try{
                        userTransaction.release();
                    }catch(TransactionException e1){}
                }
            } 
            // A join type that matches none of the six checks leaves eventResult null, and null
            // is what is returned.
            return eventResult;
        } else {
            // A null join type gives an error result instead of null, so callers can tell it apart
            // from the unmatched-type case above.
            MonitorEventResult eventResult = new MonitorEventResult(); 
            eventResult.setException(
               new WorkflowException("JoinType "+joinType+" not supported by current realse")); 
            return eventResult;
        }            
    } 
    
    /**
     * AND join: counts arrivals at the join activity against its number of incoming transitions.
     * The first arrival of a round creates the join work, and the arrival that brings the count up
     * to the number of transitions is marked last.
     */
    private static MonitorEventResult dispatch_andJoin(WorkflowService workflowService,
                      WorkflowProcess workflowProcess,
                      Participant operator,
                      UserTransaction event_userTransaction,
                      SpiCaseDatabase caseDatabase,
                      UserTransaction userTransaction,
                      WorkflowWork workflowWork,
                      WorkflowTransition workflowTransition){
        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
       
        //q.Disp start
        WorkflowActivity dispActivity = workflowTransition.getFromWorkflowActivity();
        String disp_owner_process_id = dispActivity.getWorkflowProcess().getUUID();
        String disp_activity_id = dispActivity.getUUID();
        //q.Case start
        String packageId= workflowProcess.getWorkflowPackage().getUUID();
        String processId = workflowProcess.getUUID();
        String caseId = workflowCase.getUUID();
        //q.Join start
        WorkflowActivity joinActivity = workflowTransition.getToWorkflowActivity();
        String join_owner_process_id = joinActivity.getWorkflowProcess().getUUID();
        String join_activity_id = joinActivity.getUUID();       
        //n.setup datastore
        java.sql.Connection conn = userTransaction.getStoreConnection().get();
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rs = null;
        java.lang.String strSQL  = null; 
        MonitorEventResult eventResult = new MonitorEventResult(); 

        try{
           
           //n.Setup initnal
           int join_monitor_counter = 0;
           // Batch numbers and the counter stay 0 when no control row exists, which is how a join
           // or source that has never been recorded shows up later.
           int join_activity_batchNo = 0;
           int disp_activity_batchNo = 0; 
         
           //n.query monitor batchNo
           strSQL = "SELECT  int_batchNo,int_join_monitor  FROM "+userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch")+"  " + 
                    "WHERE  vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_owner_processid=? " +
                    "AND    vc_activityid=? ";

           // The first run of this statement reads the source activity's control row. The same
           // statement is rerun below with the join activity's keys.
           pstmt = conn.prepareStatement(strSQL);
           pstmt.setString(1, packageId);
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4, disp_owner_process_id);
           pstmt.setString(5, disp_activity_id);
           rs = pstmt.executeQuery(); 
           if (rs.next()){
            // The source's batch number is both returned in the result and used below to decide
            // whether this arrival is stale.
            disp_activity_batchNo = rs.getInt("int_batchNo"); 
            eventResult.setBatchNo(disp_activity_batchNo);
           } else {
             // With no source row the result still gets batch number 0, unlike the XOR and OR
             // handlers, which then leave the batch number untouched.
             eventResult.setBatchNo(disp_activity_batchNo);
           }   
           
           //n.query monitor batchNo
           pstmt.setString(1, packageId);
           // The prepared statement is reused with new parameters, so the same query now reads the
           // join activity's own control row.
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4, join_owner_process_id);
           pstmt.setString(5, join_activity_id);
           rs = pstmt.executeQuery(); 
           if (rs.next()){
            join_activity_batchNo = rs.getInt("int_batchNo"); 
            // int_join_monitor holds how many arrivals the join has counted so far in its current
            // round.
            join_monitor_counter = rs.getInt("int_join_monitor");
           }   
           // The statement is closed and nulled before pstmt is reassigned, so the finally block
           // only ever cleans up a statement that is still open.
           ConnUtils.cleanupNoThrow(pstmt);
           pstmt = null; 
                   
           //q.Check if matched
           if (disp_activity_batchNo+1 < join_activity_batchNo){            
              // Reached when the source is more than one batch behind the join, for example source
              // batch 1 and join batch 3, since 1+1 < 3. The arrival is ignored and nothing is
              // written.
              eventResult.first(false);
              eventResult.last(false);
              return eventResult;
           }

           //n.Query next work id
           String join_work_id = null;
           // Looks for a work at the join activity that has not been accepted yet (dat_acceptTime
           // IS NULL). A pending work means an earlier arrival of this round already created it.
           strSQL = "SELECT vc_uuid  FROM "+caseDatabase.getSchemaContext().getTableName("schema.work")+" "+ 
                    "WHERE  dat_acceptTime IS NULL " + 
                    "AND    vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_owner_processid=? " +
                    "AND    vc_activityid=? "; 
           pstmt = conn.prepareStatement(strSQL);
           pstmt.setString(1, packageId);
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4,  join_owner_process_id);
           pstmt.setString(5, join_activity_id); 
           rs = pstmt.executeQuery(); 
           if (rs.next()){             
             // A pending work exists, so this arrival joins it instead of creating a new one, and
             // its id is kept as the join work id.
             eventResult.first(false);
             eventResult.last(false);
             join_work_id = rs.getString("vc_uuid");
           }else{
             // With no pending work this arrival starts a new round: it will create the work
             // below.
             eventResult.first(true);  
             eventResult.last(false);  
             // The stored counter belongs to the previous round, so it is reset here; otherwise an
             // old count would make the new round fire early.
             join_monitor_counter = 0;             
           } 
           ConnUtils.cleanupNoThrow(pstmt);
           pstmt = null;
           
           //n.Match All TRUE
           List inTrans = joinActivity.getInTransitions();
           // The expected number of arrivals is the number of incoming transitions of the join
           // activity.
           int sizeTrans = inTrans.size();
           // Last when this arrival completes the count. For example, with 3 incoming transitions
           // and a stored counter of 2, 2+1 >= 3 marks it last; with a counter of 1 it is not last
           // yet.
           if(join_monitor_counter+1 >= sizeTrans){
              eventResult.last(true);  
           } 
           
           //d.Monitor_Execute 
           if (join_activity_batchNo==0){
              // The join has no control row yet, so one is inserted with batch number 1 and the
              // counter including this arrival. On this path the counter is always 0, so it is
              // stored as 1.
              strSQL = "INSERT INTO  "+userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch")+
                    "(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,int_batchNo,int_join_monitor) "+
                    " VALUES(?,?,?,?,?,?,?)";
              pstmt = conn.prepareStatement(strSQL);
              pstmt.setString(1,packageId); 
              pstmt.setString(2,processId); 
              pstmt.setString(3,caseId); 
              pstmt.setString(4,join_owner_process_id); 
              pstmt.setString(5,join_activity_id); 
              pstmt.setInt(6,join_activity_batchNo+1);
              pstmt.setInt(7,join_monitor_counter+1);
              pstmt.execute();
              ConnUtils.cleanupNoThrow(pstmt);
              pstmt = null;
           }else{
              // On a first arrival the stored batch number is reset to 1; otherwise it is written
              // back unchanged. For example, with a stored batch of 2 and counter 2, a first
              // arrival writes batch 1 and counter 1, while a later arrival writes batch 2 and
              // counter 3.
              if (eventResult.first())
                 join_activity_batchNo = 1;  //.update batchNO
              strSQL = "UPDATE "+userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch")+" "+ 
                    "SET    int_batchNo=?,int_join_monitor=?,vc_disp_flag=?   " + 
                    "WHERE  vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_owner_processid=? " +
                    "AND    vc_activityid=? ";
              pstmt = conn.prepareStatement(strSQL);
              pstmt.setInt(1,join_activity_batchNo);
              pstmt.setInt(2,join_monitor_counter+1);
              // Each update also sets vc_disp_flag to TRUE for the join's row. The OR handler
              // counts rows whose flag is FALSE.
              pstmt.setString(3,"TRUE");
              pstmt.setString(4,packageId); 
              pstmt.setString(5,processId); 
              pstmt.setString(6,caseId); 
              pstmt.setString(7,join_owner_process_id); 
              pstmt.setString(8,join_activity_id); 
              pstmt.execute();
              ConnUtils.cleanupNoThrow(pstmt);
              pstmt = null;
           }
            
           //d.Create New Work                
           if(eventResult.first()){                  
                 // Only the first arrival creates the join work, passing the same transaction so
                 // the work is rolled back together with the counter update if dispatch rolls
                 // back.
                 join_work_id = caseDatabase.createWorkflowWork(workflowProcess,operator,
                                                        userTransaction,workflowWork.getWorkflowCase(),
                                                        joinActivity,null,
                                                        workflowWork.getDispatchTime());
           }
           // Holds the newly created work id, or the pending work id found above, so every arrival
           // of a round reports the same join work.
           eventResult.setJoinWorkID(join_work_id);

        } catch(Exception ex){
                // Failures, SQL ones included, are kept in the result rather than thrown, and
                // dispatch rolls back what ran before the failure.
                eventResult.setException(ex);
        }finally{
                //s.cleanup resultset
                ConnUtils.cleanupNoThrow(pstmt);
        }
        // Reached after a full run or after an exception has been stored in the result; the stale
        // case has already returned earlier.
        return eventResult;
    }
    
    /**
     * XOR join: fires once for each source batch, on the first arrival whose source batch number
     * equals the join's stored batch number, and then raises the join's batch so that later
     * arrivals from the same batch are ignored.
     */
    private static MonitorEventResult dispatch_xorJoin(WorkflowService workflowService,
                      WorkflowProcess workflowProcess,
                      Participant operator,
                      UserTransaction event_userTransaction,
                      SpiCaseDatabase caseDatabase,
                      UserTransaction userTransaction,
                      WorkflowWork workflowWork,
                      WorkflowTransition workflowTransition){
        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
       
        //q.Disp start
        WorkflowActivity dispActivity = workflowTransition.getFromWorkflowActivity();
        String disp_owner_process_id = dispActivity.getWorkflowProcess().getUUID();
        String disp_activity_id = dispActivity.getUUID();
        
        //q.Join start
        WorkflowActivity joinActivity = workflowTransition.getToWorkflowActivity();
        String join_owner_process_id = joinActivity.getWorkflowProcess().getUUID();
        String join_activity_id = joinActivity.getUUID();
        
        //q.Case start
        String packageId= workflowProcess.getWorkflowPackage().getUUID();
        String processId = workflowProcess.getUUID();
        String caseId = workflowWork.getWorkflowCase().getUUID();
       
        //n.setup datastore
        java.sql.Connection conn = userTransaction.getStoreConnection().get();
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rs = null;
        java.lang.String strSQL  = null; 
        MonitorEventResult eventResult = new MonitorEventResult(); 

        try{
           
           //n.Setup initnal
           int join_activity_batchNo = 0;
           // 0 stands for no control row, for the source and for the join alike.
           int disp_activity_batchNo = 0; 

          //n.query monitor batchNo
           strSQL = "SELECT  int_batchNo  FROM "+userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch")+" "+ 
                    "WHERE  vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_owner_processid=? " +
                    "AND    vc_activityid=? ";
           // Reads the source activity's control row. The result's batch number is set only when
           // that row exists.
           pstmt = conn.prepareStatement(strSQL);
           pstmt.setString(1, packageId);
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4, disp_owner_process_id);
           pstmt.setString(5, disp_activity_id);
           rs = pstmt.executeQuery(); 
           if (rs.next()){
              disp_activity_batchNo = rs.getInt("int_batchNo"); 
              eventResult.setBatchNo(disp_activity_batchNo);
           } 
           
           //n.query monitor batchNo
           pstmt.setString(1, packageId);
           // Same statement reused with the join activity's keys to read the join's current batch
           // number.
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4, join_owner_process_id);
           pstmt.setString(5, join_activity_id);
           rs = pstmt.executeQuery(); 
           if (rs.next()){
              join_activity_batchNo = rs.getInt("int_batchNo"); 
           }  
           ConnUtils.cleanupNoThrow(pstmt);
           pstmt = null; 

           // The join has already fired for this source batch. For example, with source 0 and join
           // 1, 0+1 <= 1, so the arrival is neither first nor last and nothing is written.
           if (disp_activity_batchNo+1 <= join_activity_batchNo){
              //q.Check if matched
              eventResult.first(false);
              eventResult.last(false);
              return eventResult;
           }
           
           // Equal batch numbers mean this is the first arrival for the batch, and for XOR the
           // first arrival is also the last.
           if (disp_activity_batchNo == join_activity_batchNo){
              eventResult.first(true);
              eventResult.last(true);
              //New Join_Activity
              if (join_activity_batchNo==0){
                   // No join row yet (both batch numbers 0): the row is inserted with batch 1, so
                   // a second arrival from source batch 0 now fails the test above, since 0+1 <=
                   // 1.
                   strSQL = "INSERT INTO  "+userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch")+
                            "(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,int_batchNo) "+
                            " VALUES(?,?,?,?,?,?)";
                   pstmt = conn.prepareStatement(strSQL);
                   pstmt.setString(1,packageId); 
                   pstmt.setString(2,processId); 
                   pstmt.setString(3,caseId); 
                   pstmt.setString(4,join_owner_process_id); 
                   pstmt.setString(5,join_activity_id); 
                   pstmt.setInt(6,join_activity_batchNo+1);
                   pstmt.execute();
                   ConnUtils.cleanupNoThrow(pstmt);
                   pstmt = null;
                 } else {                
                   // first was set to true just above, so the update always runs in this branch.
                   if (eventResult.first()){
                     strSQL = "UPDATE "+userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch")+" " + 
                        "SET    int_batchNo=?,vc_disp_flag=?   " + 
                        "WHERE  vc_packageid=? " + 
                        "AND    vc_processid=? " + 
                        "AND    vc_caseid=?  " +
                        "AND    vc_owner_processid=? " +
                        "AND    vc_activityid=? ";
                     pstmt = conn.prepareStatement(strSQL);
                     // Moves the join one batch past the source, so that later arrivals from the
                     // same source batch are rejected by the stale check.
                     pstmt.setInt(1,join_activity_batchNo+1);
                     pstmt.setString(2,"TRUE");
                     pstmt.setString(3,packageId); 
                     pstmt.setString(4,processId); 
                     pstmt.setString(5,caseId); 
                     pstmt.setString(6,join_owner_process_id); 
                     pstmt.setString(7,join_activity_id); 
                     pstmt.execute();
                     ConnUtils.cleanupNoThrow(pstmt);
                     pstmt = null;
                   }               
                     
                 }                
                 //d.Create New Work
                 if(eventResult.first()){
                    String join_work_id = null;
                    // Creates the join work in the handler transaction and records its id; only
                    // the matching arrival gets here.
                    join_work_id = caseDatabase.createWorkflowWork(workflowProcess,operator,
                                                        userTransaction,workflowWork.getWorkflowCase(),
                                                        joinActivity,null,
                                                        workflowWork.getDispatchTime());
                      eventResult.setJoinWorkID(join_work_id);
                 } 
                 return eventResult;
           }
             
           //q.Check if matched
           eventResult.first(false);
           // Remaining case: the source batch is ahead of the join's, for example source 2 and
           // join 0. The arrival is ignored and no row is written.
           eventResult.last(false);
               
        } catch(Exception ex){
                eventResult.setException(ex);
        }finally{
                //s.cleanup resultset
                ConnUtils.cleanupNoThrow(pstmt);
        }
        return eventResult;
    }
    
    /**
     * OR join: like the AND join, but the expected number of arrivals leaves out incoming
     * transitions whose source activity has a control row flagged FALSE. A round starts when the
     * source and join batch numbers are equal.
     */
    private static MonitorEventResult dispatch_orJoin(WorkflowService workflowService,
                      WorkflowProcess workflowProcess,
                      Participant operator,
                      UserTransaction event_userTransaction,
                      SpiCaseDatabase caseDatabase,
                      UserTransaction userTransaction,
                      WorkflowWork workflowWork,
                      WorkflowTransition workflowTransition){
        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
       
        //q.Disp start
        WorkflowActivity dispActivity = workflowTransition.getFromWorkflowActivity();
        String disp_owner_process_id = dispActivity.getWorkflowProcess().getUUID();
        String disp_activity_id = dispActivity.getUUID();
        
        //q.Join start
        WorkflowActivity joinActivity = workflowTransition.getToWorkflowActivity();
        String join_owner_process_id = joinActivity.getWorkflowProcess().getUUID();
        String join_activity_id = joinActivity.getUUID();
        
        //q.Case start
        String packageId= workflowProcess.getWorkflowPackage().getUUID();
        String processId = workflowProcess.getUUID();
        String caseId = workflowWork.getWorkflowCase().getUUID();
       
        //n.setup datastore
        java.sql.Connection conn = userTransaction.getStoreConnection().get();
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rs = null;
        java.lang.String strSQL  = null; 
        MonitorEventResult eventResult = new MonitorEventResult(); 

        try{
           
           //n.Setup initnal
           int join_monitor_counter = 0;
           int join_activity_batchNo = 0;
           int disp_activity_batchNo = 0; 

          //n.query monitor batchNo
           strSQL = "SELECT  int_batchNo,int_join_monitor  FROM "+userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch")+"  " + 
                    "WHERE  vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_owner_processid=? " +
                    "AND    vc_activityid=? ";
           // First run reads the source's control row, whose batch number is returned in the
           // result when the row exists.
           pstmt = conn.prepareStatement(strSQL);
           pstmt.setString(1, packageId);
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4, disp_owner_process_id);
           pstmt.setString(5, disp_activity_id);
           rs = pstmt.executeQuery(); 
           if (rs.next()){
              disp_activity_batchNo = rs.getInt("int_batchNo"); 
              eventResult.setBatchNo(disp_activity_batchNo);
           } 
           
           //n.query monitor batchNo
           pstmt.setString(1, packageId);
           // Same statement reused for the join activity's batch number and arrival counter.
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4, join_owner_process_id);
           pstmt.setString(5, join_activity_id);
           rs = pstmt.executeQuery(); 
           if (rs.next()){
              join_activity_batchNo = rs.getInt("int_batchNo"); 
              join_monitor_counter = rs.getInt("int_join_monitor");
           }  
           ConnUtils.cleanupNoThrow(pstmt);
           pstmt = null; 

           //q.Check if matched
           if (disp_activity_batchNo+1 < join_activity_batchNo){            
              // Stale arrival: the source is more than one batch behind the join, so it is ignored
              // without any write.
              eventResult.first(false);
              eventResult.last(false);
              return eventResult;
           } 
           
           //q.Query Match Count
           List inTrans = joinActivity.getInTransitions();
           // Starts from all incoming transitions; the FALSE-flagged sources found below are
           // subtracted from this.
           int inTrans_size = inTrans.size();
           int falseTrans_size = 0;
           // Counts a source as not expected when its control row has vc_disp_flag FALSE. None of
           // the handlers here writes FALSE; they only write TRUE.
           strSQL = "SELECT  int_batchNo  FROM "+userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch")+" "+ 
                    "WHERE  vc_disp_flag=? " + 
                    "AND    vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_owner_processid=? " +
                    "AND    vc_activityid=? ";       
           pstmt = conn.prepareStatement(strSQL);
           // Collects transitions whose source showed no FALSE row through the handler's
           // connection, so they can be checked again below.
           List not_found_inTrans = new ArrayList();
           for(int i=0;i<inTrans_size;i++){
              //f.Next_Disp
              WorkflowTransition flaseTransition = (WorkflowTransition)inTrans.get(i);
              // The flag is looked up on the transition's source activity within the current
              // package, process and case.
              WorkflowActivity falseActivity = flaseTransition.getFromWorkflowActivity();
              String false_owner_process_id = falseActivity.getWorkflowProcess().getUUID();
              String false_activity_id = falseActivity.getUUID();                    
              //q.Falst-Count
              pstmt.setString(1, "FALSE");
              pstmt.setString(2, packageId);
              pstmt.setString(3, processId);
              pstmt.setString(4, caseId);
              pstmt.setString(5, false_owner_process_id);
              pstmt.setString(6, false_activity_id);
              rs = pstmt.executeQuery(); 
              if (rs.next()){
                  // Any matching row counts the transition once, however many rows match.
                  falseTrans_size++;
              } else {
                  not_found_inTrans.add(flaseTransition);
              }
           }
           ConnUtils.cleanupNoThrow(pstmt);
           pstmt = null; 
           
           
           //q.New Connection For Query Disption
           java.sql.Connection event_conn = null;
           java.sql.PreparedStatement event_pstmt = null;
           java.sql.ResultSet event_rs = null;

         try{
          // Transitions not found above are checked again through the caller's transaction
          // connection, so a FALSE row that only shows up there still counts.
          event_conn = event_userTransaction.getStoreConnection().get();
          strSQL = "SELECT  int_batchNo  FROM "+userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch")+" "+ 
                    "WHERE  vc_disp_flag=? " + 
                    "AND    vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_owner_processid=? " +
                    "AND    vc_activityid=? ";
          event_pstmt = event_conn.prepareStatement(strSQL);
          int not_found_inTrans_size = not_found_inTrans.size();
          // Only the not-found transitions are rechecked, so each incoming transition adds at most
          // one to the FALSE count.
          for(int i=0;i<not_found_inTrans_size;i++){
            //f.Next_Disp
            WorkflowTransition flaseTransition = (WorkflowTransition)not_found_inTrans.get(i);
            WorkflowActivity falseActivity = flaseTransition.getFromWorkflowActivity();
            String false_owner_process_id = falseActivity.getWorkflowProcess().getUUID();
            String false_activity_id = falseActivity.getUUID();                    
            //q.Falst-Count
            event_pstmt.setString(1, "FALSE");
            event_pstmt.setString(2, packageId);
            event_pstmt.setString(3, processId);
            event_pstmt.setString(4, caseId);
            event_pstmt.setString(5, false_owner_process_id);
            event_pstmt.setString(6, false_activity_id);
            event_rs = event_pstmt.executeQuery(); 
            if (event_rs.next()){
                falseTrans_size++;
            }
          } 
          ConnUtils.cleanupNoThrow(event_pstmt);
          event_pstmt = null;
         }finally{
          //q.Cleanup for next using
          ConnUtils.cleanupNoThrow(event_pstmt);
          event_pstmt = null;    
         }
           
           // Expected arrivals for this round. For example, 3 incoming transitions with 1 FALSE
           // source gives 2.
           int join_monitor_total = inTrans_size - falseTrans_size; 
                   
           // Unlike the AND join, the first arrival here is decided by equal batch numbers rather
           // than by whether a pending work exists, and the counter restarts from 0.
           if (disp_activity_batchNo==join_activity_batchNo){
              eventResult.first(true);
              eventResult.last(false);
              join_monitor_counter = 0;
           } else {
              eventResult.first(false);
              eventResult.last(false); 
           }
           // Last when this arrival reaches the expected total. For example, with a total of 2 and
           // a counter of 1, 1+1 >= 2. A total of 0 or less marks every arrival last.
           if (join_monitor_counter+1 >= join_monitor_total){
              eventResult.last(true); 
           }

           //d.Monitor_Execute 
           if (join_activity_batchNo==0){
              // No join row yet: one is inserted with batch 1 and a counter of the arrivals seen
              // so far plus this one.
              strSQL = "INSERT INTO  "+userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch")+
                    "(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,int_batchNo,int_join_monitor) "+
                    " VALUES(?,?,?,?,?,?,?)";
              pstmt = conn.prepareStatement(strSQL);
              pstmt.setString(1,packageId); 
              pstmt.setString(2,processId); 
              pstmt.setString(3,caseId); 
              pstmt.setString(4,join_owner_process_id); 
              pstmt.setString(5,join_activity_id); 
              pstmt.setInt(6,join_activity_batchNo+1);
              pstmt.setInt(7,join_monitor_counter+1);
              pstmt.execute();
              ConnUtils.cleanupNoThrow(pstmt);
              pstmt = null;
           }else{
              // Same rule as the AND join: a first arrival resets the batch number to 1, every
              // arrival adds one to the counter, and the flag is set to TRUE.
              if (eventResult.first())
                 join_activity_batchNo = 1;  //.update batchNO
              strSQL = "UPDATE "+userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch")+" "+ 
                    "SET    int_batchNo=?,int_join_monitor=?,vc_disp_flag=?   " + 
                    "WHERE  vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_owner_processid=? " +
                    "AND    vc_activityid=? ";
              pstmt = conn.prepareStatement(strSQL);
              pstmt.setInt(1,join_activity_batchNo);
              pstmt.setInt(2,join_monitor_counter+1);
              pstmt.setString(3,"TRUE");
              pstmt.setString(4,packageId); 
              pstmt.setString(5,processId); 
              pstmt.setString(6,caseId); 
              pstmt.setString(7,join_owner_process_id); 
              pstmt.setString(8,join_activity_id); 
              pstmt.execute();
              ConnUtils.cleanupNoThrow(pstmt);
              pstmt = null;
           }
           
           //q.Query Work
           String join_work_id = null;
           if (eventResult.first()){
                 // The first arrival creates the join work in the handler transaction.
                 join_work_id = caseDatabase.createWorkflowWork(workflowProcess,operator,
                                                        userTransaction,workflowWork.getWorkflowCase(),
                                                        joinActivity,null,
                                                        workflowWork.getDispatchTime());
           }else{
              //n.Query next work id
              strSQL = "SELECT vc_uuid  FROM "+caseDatabase.getSchemaContext().getTableName("schema.work")+" "+ 
                    "WHERE  dat_acceptTime IS NULL " + 
                    "AND    vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_owner_processid=? " +
                    "AND    vc_activityid=? ";      
              // A later arrival looks up the pending, not yet accepted work at the join activity;
              // the join work id stays null when there is none.
              pstmt = conn.prepareStatement(strSQL);
              pstmt.setString(1, packageId);
              pstmt.setString(2, processId);
              pstmt.setString(3, caseId);
              pstmt.setString(4, join_owner_process_id);
              pstmt.setString(5, join_activity_id);
              rs = pstmt.executeQuery(); 
              if (rs.next()){             
                join_work_id = rs.getString("vc_uuid");
                }
              ConnUtils.cleanupNoThrow(pstmt);
              pstmt = null;
              
           }
           // Either the new work id, the pending work id, or null.
           eventResult.setJoinWorkID(join_work_id);
        } catch(Exception ex){
                eventResult.setException(ex);
        }finally{
                //s.cleanup resultset
                ConnUtils.cleanupNoThrow(pstmt);
        }
        return eventResult;
    }
    
    private static MonitorEventResult dispatch_weightJoin(WorkflowService workflowService,
                      WorkflowProcess workflowProcess,
                      Participant operator,
                      UserTransaction event_userTransaction,
                      SpiCaseDatabase caseDatabase,
                      UserTransaction userTransaction,
                      WorkflowWork workflowWork,
                      WorkflowTransition workflowTransition){
        return null;
    }
    
    /**
     * Instance AND join: the expected number of arrivals is the number of path rows sharing the
     * batch of the path that led to the arriving work. No control row is inserted or updated here.
     */
    private static MonitorEventResult dispatch_instanceAndJoin(WorkflowService workflowService,
                      WorkflowProcess workflowProcess,
                      Participant operator,
                      UserTransaction event_userTransaction,
                      SpiCaseDatabase caseDatabase,
                      UserTransaction userTransaction,
                      WorkflowWork workflowWork,
                      WorkflowTransition workflowTransition){
        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
       
        //q.Disp start
        WorkflowActivity dispActivity = workflowTransition.getFromWorkflowActivity();
        String disp_owner_process_id = dispActivity.getWorkflowProcess().getUUID();
        String disp_activity_id = dispActivity.getUUID();
        
        //q.Case start
        String packageId= workflowProcess.getWorkflowPackage().getUUID();
        String processId = workflowProcess.getUUID();
        String caseId = workflowCase.getUUID();
        
        //q.Join start
        WorkflowActivity joinActivity = workflowTransition.getToWorkflowActivity();
        String join_owner_process_id = joinActivity.getWorkflowProcess().getUUID();
        String join_activity_id = joinActivity.getUUID();       
       
        //n.setup datastore
        java.sql.Connection conn = userTransaction.getStoreConnection().get();
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rs = null;
        java.lang.String strSQL  = null; 
        MonitorEventResult eventResult = new MonitorEventResult(); 

        try{
           
           //n.query monitor batchNo of the source, as the AND join does, or every arrival
           // after the first inserts the source's control row again
           strSQL = "SELECT  int_batchNo  FROM "+caseDatabase.getSchemaContext().getTableName("schema.activity.dispatch")+" "+ 
                    "WHERE  vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_owner_processid=? " +
                    "AND    vc_activityid=? ";
           // The source's batch number is read only to return it in the result.
           pstmt = conn.prepareStatement(strSQL);
           pstmt.setString(1, packageId);
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4, disp_owner_process_id);
           pstmt.setString(5, disp_activity_id);
           rs = pstmt.executeQuery(); 
           if (rs.next()){
              eventResult.setBatchNo(rs.getInt("int_batchNo"));
           } 
           ConnUtils.cleanupNoThrow(pstmt);
           pstmt = null;

           //n.Query next work id
           String join_work_id = null;
           // A pending, not yet accepted work at the join activity means an earlier arrival
           // already created it.
           strSQL = "SELECT vc_uuid  FROM "+caseDatabase.getSchemaContext().getTableName("schema.work")+" "+ 
                    "WHERE  dat_acceptTime IS NULL " + 
                    "AND    vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_owner_processid=? " +
                    "AND    vc_activityid=? ";       
           pstmt = conn.prepareStatement(strSQL);
           pstmt.setString(1, packageId);
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4,  join_owner_process_id);
           pstmt.setString(5, join_activity_id); 
           rs = pstmt.executeQuery(); 
           if (rs.next()){             
             // This arrival joins the pending work and takes over its id.
             eventResult.first(false);
             eventResult.last(false);
             join_work_id = rs.getString("vc_uuid");
           }else{
             // No pending work: this arrival will create the join work below.
             eventResult.first(true);  
             eventResult.last(false);  
           } 
           ConnUtils.cleanupNoThrow(pstmt);
           pstmt = null;
           
           //n.Setup initnal
           int join_monitor_counter = 0;
           int join_monitor_total = 0;

           //n.query monitor yes count group
           strSQL = "SELECT vc_batchNo FROM "+caseDatabase.getSchemaContext().getTableName("schema.path")+" "+              
                    "WHERE  vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_to=? ";
           // Finds the path row whose vc_to is the arriving work, and takes its batch number,
           // which is kept as a string.
           pstmt = conn.prepareStatement(strSQL);
           pstmt.setString(1, packageId);
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4, workflowWork.getUUID());
           rs = pstmt.executeQuery();
           //u.empty is error
           rs.next();
           // The result of next() is not checked, so when no path leads to the arriving work,
           // getString throws; that lands in the catch as an error result and dispatch rolls back.
           String dispBatchNo = rs.getString("vc_batchNo");
           ConnUtils.cleanupNoThrow(pstmt);
           pstmt = null; 

           //n.query monitor count result
           strSQL = "SELECT count(*) FROM "+caseDatabase.getSchemaContext().getTableName("schema.path")+" "+              
                    "WHERE  vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_batchNo=? ";
           // Total expected arrivals is the number of path rows carrying that batch number. For
           // example, three paths of one batch give a total of 3.
           pstmt = conn.prepareStatement(strSQL);
           pstmt.setString(1, packageId);
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4, dispBatchNo);
           rs = pstmt.executeQuery();
           rs.next();
           join_monitor_total = rs.getInt(1);
           ConnUtils.cleanupNoThrow(pstmt);
           pstmt = null; 

           //n.Setup initnal
           if(eventResult.first()){
             // A first arrival has counted nothing yet.
             join_monitor_counter = 0;
           } else {
             List inTrans = joinActivity.getInTransitions();
             // Only the join activity's first incoming transition is used; an activity with no
             // incoming transitions makes get(0) throw, which is caught as an error result.
             WorkflowTransition tempTrans = (WorkflowTransition)inTrans.get(0);            
             strSQL = "SELECT count(*)  FROM "+caseDatabase.getSchemaContext().getTableName("schema.path")+" "+              
                    "WHERE  vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_owner_processid=?  " + 
                    "AND    vc_transitionid=? " + 
                    "AND    vc_to=? ";
             // Counts path rows through that transition that lead into the pending join work; this
             // count is the number of arrivals so far.
             pstmt = conn.prepareStatement(strSQL);
             pstmt.setString(1, packageId);
             pstmt.setString(2, processId);
             pstmt.setString(3, caseId);
             pstmt.setString(4, tempTrans.getWorkflowProcess().getUUID());
             pstmt.setString(5, tempTrans.getUUID());
             pstmt.setString(6, join_work_id);
             rs = pstmt.executeQuery();            
             rs.next();
             join_monitor_counter = rs.getInt(1);
           }
           
           // Last when this arrival completes the batch. For example, with a total of 3 and 2
           // earlier paths into the join work, 2+1 >= 3.
           if (join_monitor_counter+1 >= join_monitor_total){
              eventResult.last(true);  
           }
          
           //d.Create new work
           if(eventResult.first()){
                  // Created in the handler transaction and only by the first arrival; later
                  // arrivals report the pending work id found above.
                  join_work_id = caseDatabase.createWorkflowWork(workflowProcess,operator,
                                                        userTransaction,workflowWork.getWorkflowCase(),
                                                        joinActivity,null,workflowWork.getDispatchTime());              
           } 
           eventResult.setJoinWorkID(join_work_id);
        } catch(Exception ex){
                eventResult.setException(ex);
        }finally{
                //s.cleanup resultset
                ConnUtils.cleanupNoThrow(pstmt);
        }
        return eventResult;   
    }
    
    /**
     * Instance XOR join: fires only if no work of the arriving work's batch has moved on yet. It
     * tells this from the path table, and it writes no control row.
     */
    private static MonitorEventResult dispatch_instanceXorJoin(WorkflowService workflowService,
                      WorkflowProcess workflowProcess,
                      Participant operator,
                      UserTransaction event_userTransaction,
                      SpiCaseDatabase caseDatabase,
                      UserTransaction userTransaction,
                      WorkflowWork workflowWork,
                      WorkflowTransition workflowTransition){
        WorkflowCase workflowCase = workflowWork.getWorkflowCase();
       
        //q.Disp start
        WorkflowActivity dispActivity = workflowTransition.getFromWorkflowActivity();
        String disp_owner_process_id = dispActivity.getWorkflowProcess().getUUID();
        String disp_activity_id = dispActivity.getUUID();
        
        //q.Case start
        String packageId= workflowProcess.getWorkflowPackage().getUUID();
        String processId = workflowProcess.getUUID();
        String caseId = workflowCase.getUUID();
        
        //q.Join start
        WorkflowActivity joinActivity = workflowTransition.getToWorkflowActivity();
        String join_owner_process_id = joinActivity.getWorkflowProcess().getUUID();
        String join_activity_id = joinActivity.getUUID();
        
        //n.setup datastore
        java.sql.Connection conn = userTransaction.getStoreConnection().get();
        java.sql.PreparedStatement pstmt = null;
        java.sql.ResultSet rs = null;
        java.lang.String strSQL  = null; 
        MonitorEventResult eventResult = new MonitorEventResult(); 

        try{
           
           //n.Setup initnal
           int join_monitor_counter = 0;
           int join_monitor_total = 0;
           
           //n.query monitor yes count group
           strSQL = "SELECT vc_batchNo FROM "+caseDatabase.getSchemaContext().getTableName("schema.path")+" "+              
                    "WHERE  vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_to=? ";
           // Looks up the batch number of the path that led to the arriving work; with no such
           // path, getString throws and an error result is returned.
           pstmt = conn.prepareStatement(strSQL);
           pstmt.setString(1, packageId);
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4, workflowWork.getUUID());
           rs = pstmt.executeQuery();
           //u.empty is error
           rs.next();
           String dispBatchNo = rs.getString("vc_batchNo");
           ConnUtils.cleanupNoThrow(pstmt);
           pstmt = null; 
         
           //n.query monitor count result
           strSQL = "SELECT vc_to FROM "+caseDatabase.getSchemaContext().getTableName("schema.path")+" "+              
                    "WHERE  vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_batchNo=? ";
           // Collects every work reached by a path of the same batch, the arriving work included.
           pstmt = conn.prepareStatement(strSQL);
           pstmt.setString(1, packageId);
           pstmt.setString(2, processId);
           pstmt.setString(3, caseId);
           pstmt.setString(4, dispBatchNo);
           rs = pstmt.executeQuery(); 
           Vector vector_work_id = new Vector();           
           while(rs.next()){
              vector_work_id.addElement(rs.getString("vc_to"));
           }
           ConnUtils.cleanupNoThrow(pstmt);
           pstmt = null; 

           strSQL = "SELECT vc_to FROM "+caseDatabase.getSchemaContext().getTableName("schema.path")+" "+              
                    "WHERE  vc_packageid=? " + 
                    "AND    vc_processid=? " + 
                    "AND    vc_caseid=?  " +
                    "AND    vc_from=? ";
            // One statement is reused for each collected work, checking whether any path leaves
            // from that work.
            pstmt = conn.prepareStatement(strSQL);
            int disp_work_total = vector_work_id.size();
            // Assumed first and last until some work of the batch is found to have an outgoing
            // path.
            eventResult.first(true);
            eventResult.last(true);
            for(int i=0;i<disp_work_total;i++){
               pstmt.setString(1, packageId);
               pstmt.setString(2, processId);
               pstmt.setString(3, caseId);
               pstmt.setString(4, (String)vector_work_id.elementAt(i));
               rs = pstmt.executeQuery();
               if (rs.next()){
                 // A work of the batch already has an outgoing path, so the join counts as taken
                 // and this arrival creates nothing. For example, with works W1, W2 and W3 and a
                 // path leaving W2, the loop stops at W2.
                 eventResult.first(false);
                 eventResult.last(false);
                 break;
               }
            }
            ConnUtils.cleanupNoThrow(pstmt);
            pstmt = null; 

           //n.Create new work
           String join_work_id = null;
           // Only when no work of the batch has moved on is a new join work created in the handler
           // transaction.
           if(eventResult.first()){
                join_work_id = caseDatabase.createWorkflowWork(workflowProcess,operator,
                                                   userTransaction,workflowWork.getWorkflowCase(),
                                                   joinActivity,null,workflowWork.getDispatchTime());              
           }
           eventResult.setJoinWorkID(join_work_id);
           
           // Returning from inside the try still runs the finally cleanup.
           return eventResult;
        } catch(Exception ex){
                eventResult.setException(ex);
        }finally{
                //s.cleanup resultset
                ConnUtils.cleanupNoThrow(pstmt);
        }
        // Reached only after an exception has been stored in the result.
        return eventResult;
              
    }
    
    private static MonitorEventResult dispatch_instanceOrJoin(WorkflowService workflowService,
                      WorkflowProcess workflowProcess,
                      Participant operator,
                      UserTransaction event_userTransaction,
                      SpiCaseDatabase caseDatabase,
                      UserTransaction userTransaction,
                      WorkflowWork workflowWork,
                      WorkflowTransition workflowTransition){
        return null;
    }
    
    private static MonitorEventResult dispatch_instanceWeightJoin(WorkflowService workflowService,
                      WorkflowProcess workflowProcess,
                      Participant operator,
                      UserTransaction event_userTransaction,
                      SpiCaseDatabase caseDatabase,
                      UserTransaction userTransaction,
                      WorkflowWork workflowWork,
                      WorkflowTransition workflowTransition){
        return null;
    }
        
                     
}
