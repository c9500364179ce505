/*
 * Records, for an OR split, which rejected branches lead into the same OR join that an accepted
 * branch reaches. sinalOrJoinActivity finds that join by walking forward from the first accepted
 * transition, then walks the rejected side from the split to see whether it reaches the same join.
 * Every forward step goes through joinActivityFinder, which follows one outgoing transition per
 * activity. When a shared join is found, each rejected transition whose path reaches it adds one
 * to a count in the activity dispatch table. The count is kept per package, process, case, owner
 * process and the activity that enters the join.
 */
package com.bellalio.workflow.store.controller;

import com.bellalio.commons.store.ConnUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import workflow.store.persistence.UserTransaction;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowTransition;
import workflow.wfmc.xpdl.activity.JoinType;
import workflow.wfmc.xpdl.activity.SplitType;
import workflow.wfmc.xpdl.ext.ExtendedAttribute;

public class JoinActivityFinder {

	/**
	 * Expects trueTransitions to hold at least one transition, because its first entry is read
	 * without a size check. If falseTransitions is null or empty, no join is matched and nothing
	 * is written. The OR split filter supplies both lists, so both leave dispWork's activity.
	 */
	public static void sinalOrJoinActivity(UserTransaction userTransaction, WorkflowWork dispWork, List trueTransitions,
										   List falseTransitions) throws SQLException{
         	     WorkflowActivity  dispActivity                   = dispWork.getWorkflowActivity();          
                 SplitType          splitType                      = dispActivity.getSplitType();
                // Any split type other than OR returns at once, so AND and XOR splits never touch
                // the dispatch table.
                if(! SplitType.SPLIT_OR.equals(splitType)){
                	return;
                }//end if
                
                // The case's process gives the package and process ids written below. The owner
                // process id is read separately, from the activity that enters the join.
                WorkflowProcess workflowProcess    = dispWork.getWorkflowCase().getWorkflowProcess();                
            	// Stays null unless the accepted and rejected walks stop at the same OR join,
            	// compared by UUID. While it is null, all of the database work below is skipped.
            	WorkflowActivity  orJoinActivity    = null;
            	//分岐后位于同一路径上的join节点
            
            	  WorkflowActivity  trueJoinActivity = null;
            	  WorkflowActivity  falseJoinActivity= null;
            	    List  swap_trueTransitions       = null,
            	                swap_falseTransitions    = null;
                
            	  swap_trueTransitions = trueTransitions;
            	  // Only the first accepted transition is followed. Other accepted branches are
            	  // not searched for joins.
            	  trueJoinActivity = ((WorkflowTransition)swap_trueTransitions.get(0)).getToWorkflowActivity();
            	  // Walks the accepted side from the first accepted transition, one activity at a
            	  // time, until it reaches an OR join, the first target included. Once that join
            	  // is reached the rejected side is walked and the loop ends. So the outer loop
            	  // ends after the first OR join, whether or not the rejected side meets it. A dead end leaves trueJoinActivity null, and
            	  // nothing is recorded.
            	  outer:  while(trueJoinActivity != null){
            		            // If the starting target is already an OR join, this block is
            		            // skipped and the walk goes straight to the rejected side.
            		            if(! JoinType.JOIN_OR.equals(trueJoinActivity.getJoinType())){
            		            swap_trueTransitions = trueJoinActivity.getOutTransitions();
            		            if(swap_trueTransitions == null || swap_trueTransitions.size() == 0){
            		            	//已经没有边了
            		            	trueJoinActivity = null;
            		            	break outer;
            		            }//end if
            		             
            		            // For example, with S → A → C → B where only B is an OR join, the
            		            // first pass moves to C and continues. The second pass moves to B
            		            // and falls through to the rejected-side walk.
            		            trueJoinActivity = joinActivityFinder(trueJoinActivity, swap_trueTransitions);
            		             if(! JoinType.JOIN_OR.equals(trueJoinActivity.getJoinType())) continue;
            		            }//end if
                 	 	          	//已经  找到第一个join.or 
            		             swap_falseTransitions = falseTransitions;
            		             if(swap_falseTransitions == null || swap_falseTransitions.size() == 0){
                                   //已经没有边了
            		            	break outer;
            		             }//end if
            		        	  
            		        	  // The rejected walk starts from the split activity itself.
            		        	  // joinActivityFinder then takes the only rejected transition, or
            		        	  // else the transition named by the split's
            		        	  // ACTIVITY_DISPATCH_TRANSITION_ID attribute, or else the first
            		        	  // rejected one.
            		        	  falseJoinActivity = joinActivityFinder(dispActivity, swap_falseTransitions);
                       	 // Advances along the rejected side while the current activity is not an
                       	 // OR join. Inside this loop, an OR join that differs from the accepted
                       	 // side's join is stepped over, so the rejected path can pass several OR
                       	 // joins before meeting the right one.
                       	 while(falseJoinActivity != null && !JoinType.JOIN_OR.equals(falseJoinActivity.getJoinType())){
                       		                swap_falseTransitions = falseJoinActivity.getOutTransitions();
                	                            if(swap_falseTransitions == null || swap_falseTransitions.size() == 0){
                	                              	falseJoinActivity = null;
                	                            	break;
                	                            }//end if
                	                            falseJoinActivity = joinActivityFinder(falseJoinActivity, swap_falseTransitions);
                	                            // A non-OR activity goes back to the while test,
                	                            // which advances it again.
                	                            if(! JoinType.JOIN_OR.equals(falseJoinActivity.getJoinType()))  continue;
                	                            	//已经  找到第一个join.or 
                	                            	if(falseJoinActivity.getUUID().equals(trueJoinActivity.getUUID())){
                	                            		orJoinActivity = falseJoinActivity;
                	                            		break outer;
                	                            	}//end if
                	                            // The step past a different OR join can land on
                	                            // another OR join. In that case the while test ends
                	                            // the loop, and the check after the loop compares
                	                            // that join.
                	                            swap_falseTransitions = falseJoinActivity.getOutTransitions();
                	                            if(swap_falseTransitions == null || swap_falseTransitions.size() == 0){
                	                            	falseJoinActivity = null;
                	                            	break;
                	                            }//end if
                	                            falseJoinActivity = joinActivityFinder(falseJoinActivity, swap_falseTransitions);
                                       }//end while
                       	 // Handles a walk that stopped on an OR join without the match inside the
                       	 // loop. That happens when the first rejected target was already an OR
                       	 // join, or when stepping past one led straight to another. A dead end
                       	 // leaves falseJoinActivity null, so nothing matches.
                       	 if(falseJoinActivity != null && falseJoinActivity.getUUID().equals(trueJoinActivity.getUUID())){
                       		 orJoinActivity = falseJoinActivity;
                       	 }//end if
                       	 break outer;
            	}//end join.or 非空检查
            	
            	if(orJoinActivity != null){	
                    // The connection belongs to the user transaction and is not closed here. Only
                    // the statements opened below are released.
                    Connection   conn  = userTransaction.getStoreConnection().get();
                    String        packageId                                  = workflowProcess.getWorkflowPackage().getUUID();
          			String         processId                                 = workflowProcess.getUUID();
          			String         caseId                                        = dispWork.getWorkflowCase().getUUID();
          			int size                                                = falseTransitions.size();
            	    WorkflowTransition falseTransition                          = null;
            	    WorkflowActivity  falseActivity                             = null;
            	    WorkflowTransition falseJoinTransition                      = null;
            	
                    // Each rejected transition is walked on its own, because the search above
                    // proved only that one rejected path reaches the join. A path that ends before
                    // the join gets no row.
                    for(int i =0; i < size; i++){
                    	     falseJoinTransition = null;
                             falseTransition = (WorkflowTransition)falseTransitions.get(i);
                             falseActivity = falseTransition.getToWorkflowActivity();
                             // enterActivity trails one step behind the walk. If the rejected
                             // transition points straight at the join, it stays the split
                             // activity.
                             WorkflowActivity  enterActivity = falseTransition.getFromWorkflowActivity();
                             while(falseActivity != null){
                             	 if(falseActivity.getUUID().equals(orJoinActivity.getUUID())){
                         	        // The rejected transition is kept here only as a marker that
                         	        // this path reaches the join.
                         	        falseJoinTransition = falseTransition;
                         	        break;
                         	   }//end if
                                swap_falseTransitions = falseActivity.getOutTransitions();
                    	       if(swap_falseTransitions == null || swap_falseTransitions.size() == 0){
                    	     	    	falseActivity = null;
                    	     	    	break;
                    	     	 }//end if
                             	enterActivity = falseActivity;
                             	// Uses the same one-transition-per-activity choice as the search
                             	// above, so a branch inside a rejected path is followed along a
                             	// single route only.
                             	falseActivity = joinActivityFinder(falseActivity, swap_falseTransitions);
                             }//end while 
                        
                             if(falseJoinTransition != null){
                         	   // The count is stored against the activity the rejected path enters
                         	   // the join from, as the monitor counts each in-transition's source,
                         	   // with that activity's own process as owner.
                         	   falseActivity    = enterActivity;
                         	   
                         	   String ins_falseActivityId = falseActivity.getUUID();
                         	   String ins_owner_processid = falseActivity.getWorkflowProcess().getUUID();
                         	 	PreparedStatement  pstmt = null;
                               String strSQL  = null;
                               ResultSet  rs = null;
                               int            int_batchNo= 0;
                               
                         	    // Reads the stored count for this entering activity in this case.
                         	    // This select does not filter on vc_disp_flag.
                         	    strSQL = 
                          	  	    "SELECT  "
                          	        + "int_batchNo "
                          	         + " FROM  "
                          	         + userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch") + " "
                          		     + "WHERE  vc_packageid=? "
                          		     + "AND    vc_processid=? "
                          		     + "AND    vc_caseid=?  "
                          		     + "AND    vc_owner_processid=? "
                          		     + "AND    vc_activityid=? ";
                               
                               pstmt = conn.prepareStatement(strSQL);
                         		pstmt.setString(1, packageId);
                         		pstmt.setString(2, processId);
                         		pstmt.setString(3, caseId);
                         		pstmt.setString(4, ins_owner_processid);                        	 
                         		pstmt.setString(5, ins_falseActivityId);
                               
                               rs = pstmt.executeQuery();
                               // When no row is found, int_batchNo stays 0, which leads to the
                               // insert below.
                               if(rs.next()){
                         	     int_batchNo = rs.getInt("int_batchNo");
                               }//end if

                               ConnUtils.cleanupNoThrow(pstmt); pstmt = null;
                               
                               // The first time, a row is inserted with count 1. Later calls raise
                               // the stored count by one, so 1 becomes 2 on the second rejected
                               // arrival in the same case. A stored count of 0 is handled like a
                               // missing row and also inserts.
                               if (int_batchNo == 0) {
                                   strSQL ="INSERT INTO  "
							  	           + userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch")
							  	           + "(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,int_batchNo,vc_disp_flag) "
							  	           + " VALUES(?,?,?,?,?,?,?)";
                                    pstmt = conn.prepareStatement(strSQL);
                                    pstmt.setString(1, packageId);
                                    pstmt.setString(2, processId);
                                    pstmt.setString(3, caseId);
                                    pstmt.setString(4, ins_owner_processid);                                	 
                                    pstmt.setString(5, ins_falseActivityId);
                                    pstmt.setInt(6, int_batchNo +1);
                                    // Rows written for rejected paths carry the flag FALSE.
                                    pstmt.setString(7, "FALSE");
                                    
                                    pstmt.execute();                                
                               }else {
                               	// The update matches only rows flagged FALSE. A row found by the
                               	// select with a different flag is left unchanged.
                               	strSQL =
					                       	"UPDATE "
                               	            + userTransaction.getDatabase().getSchemaContext().getTableName("schema.activity.dispatch") + " "
					                        + "SET    int_batchNo=?  "
					                        + "WHERE  vc_packageid=? "
					                        + "AND    vc_processid=? "
					                        + "AND    vc_caseid=?  "
					                        + "AND    vc_owner_processid=? "
					                        + "AND    vc_activityid=? "
					                        + "AND    vc_disp_flag=? ";
					                        
                                     pstmt = conn.prepareStatement(strSQL);                                 
                                    pstmt.setInt(1, int_batchNo +1);
                                    pstmt.setString(2, packageId);
                                    pstmt.setString(3, processId);
                                    pstmt.setString(4, caseId);
                                    pstmt.setString(5, ins_owner_processid);                                	 
                                    pstmt.setString(6, ins_falseActivityId);
                                    pstmt.setString(7, "FALSE");
                                       
                                    pstmt.execute();                                	 
                               }//end if int_batchNo == 0    	 
                                  ConnUtils.cleanupNoThrow(pstmt); pstmt = null;                         	 
                         }//end if falseJoinTransition != null
                    }//end for(int i =0; i < size; i++)            	
            	}//end if orJoinActivity != null
            	return;
	}//end method

	/**
	 * Picks the single next activity to follow from fromActivity; callers pass a non-empty
	 * outTransitions. With one transition, its target is used. With several, a non-empty
	 * ACTIVITY_DISPATCH_TRANSITION_ID extended attribute names a transition, looked up by id in
	 * fromActivity's own process rather than in outTransitions. Without that attribute, the first
	 * transition in the list is used.
	 */
	private static WorkflowActivity joinActivityFinder(WorkflowActivity fromActivity,  List outTransitions){
		WorkflowActivity  joinActivity                                        = null;
		if(outTransitions.size() == 1){
			joinActivity = ((WorkflowTransition)outTransitions.get(0)).getToWorkflowActivity();
		}else {
			String activity_dispatch_transition_id           = null;
			ExtendedAttribute attribute                                              = 
				(ExtendedAttribute)fromActivity.getExtendedAttributes().get("ACTIVITY_DISPATCH_TRANSITION_ID");
			// An empty attribute value counts as missing, so the first transition is used.
			if(attribute != null  && attribute.getValue() != null  && attribute.getValue().length() >0){
				 activity_dispatch_transition_id = attribute.getValue();  							 
			}//end if 
            if(activity_dispatch_transition_id != null ){
            	 WorkflowProcess activity_owner_process              = fromActivity.getWorkflowProcess();              	
  	             WorkflowTransition transition                         = activity_owner_process.findWorkflowTransition(activity_dispatch_transition_id);
                  joinActivity = transition.getToWorkflowActivity();
            }else{
            	joinActivity = ((WorkflowTransition)outTransitions.get(0)).getToWorkflowActivity();
            }
		}//end if 
		return joinActivity;
	}//end method
}//end class
