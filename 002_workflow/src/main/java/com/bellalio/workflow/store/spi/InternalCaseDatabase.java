/*
 * Stores and reloads workflow cases, their works, the paths between works, case and work events,
 * and case data fields through plain JDBC, building each statement against table names that the
 * SchemaContext of the given SpiCaseDatabaseImpl resolves. Each _impl method takes a Connection
 * and a canRelease flag. The connection goes to ConnUtils cleanup only when that flag is true, and
 * nested calls always pass false, so one connection can serve a whole operation. New case, work
 * and path ids come from the SpiCaseIdGenerator, and rows are matched by package id, process id
 * and, below the case level, case id. Readers rebuild CaseImpl, WorkImpl or SubWorkImpl, and
 * PathImpl objects, looking up participants in the user database and activities in the package.
 * Any SQLException is rethrown wrapped in a WorkflowException.
 */
package com.bellalio.workflow.store.spi;

import com.bellalio.commons.store.ConnUtils;
import com.bellalio.commons.store.Store;
import com.bellalio.workflow.store.controller.ContexManager;
import com.bellalio.workflow.wfmc.runtime.CaseImpl;
import com.bellalio.workflow.wfmc.runtime.PathImpl;
import com.bellalio.workflow.wfmc.runtime.PrimaryKeyImpl;
import com.bellalio.workflow.wfmc.runtime.SubWorkImpl;
import com.bellalio.workflow.wfmc.runtime.WorkImpl;
import com.bellalio.workflow.wfmc.usermodel.ParticipantImpl;
import com.bellalio.workflow.wfmc.util.TypeDefinition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import workflow.WorkflowException;
import workflow.store.SchemaContext;
import workflow.store.spi.SpiCaseIdGenerator;
import workflow.wfmc.runtime.CaseContext;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowPath;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowPackage;
import workflow.wfmc.xpdl.WorkflowParameter;
import workflow.wfmc.xpdl.WorkflowProcess;
import workflow.wfmc.xpdl.WorkflowTransition;
import workflow.wfmc.xpdl.util.DateUtil;

/**
 * Internal case database operations.
 */
class InternalCaseDatabase {

	/**
	 * Starts a case in four steps on the same connection: the case row, a case event of type 500
	 * stamped with the current clock rather than creationTime, one work on the activity that
	 * follows the begin activity, and a path into that work, followed by one data-field row per
	 * package parameter. The helpers leave the connection open, so whether these inserts succeed
	 * or fail together depends on the caller's transaction settings. Returns the generated case
	 * id.
	 */
	String createCase_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Connection conn, boolean canRelease, Participant creator, java.util.Date creationTime, String primaryKey, String name, String description) throws WorkflowException {
		SpiCaseIdGenerator caseIdGenerator = caseDatabase.getCaseIdGenerator();
		SchemaContext schemaContext = caseDatabase.getSchemaContext();
		PreparedStatement pstmt=null;
		
		String caseId=null;
		try {
			//start to insert case
			String pkgId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			// The case id is generated before the insert so that the helpers below can use it for
			// their work, path and data-field rows.
			caseId=caseIdGenerator.genWorkflowCaseID(pkgId, processId);
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("INSERT INTO ").append(schemaContext.getTableName("schema.case"))
				.append("(vc_packageid,vc_processid,vc_uuid,vc_primarykey,vc_creator,dat_creationTime,int_status,vc_name,vc_description) ")
				.append("VALUES(?,?,?,?,?,?,?,?,?)");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, pkgId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setString(4, primaryKey);
			pstmt.setString(5, creator.getUUID());
			pstmt.setTimestamp(6, DateUtil.toSqlTimestamp(creationTime));
			// A new case always starts with status 1. In changeCase_impl, status 1 maps to the
			// same event type 500 that is recorded at creation.
			pstmt.setInt(7, 1);
			pstmt.setString(8, name);
			pstmt.setString(9, description);
			pstmt.executeUpdate();

			//create case event
			createCaseEvent_impl(caseDatabase,workflowProcess,conn,false,pkgId,processId,caseId,creator,new java.util.Date(),500,"");
			
			//create first work on the activity after the begin activity
			WorkflowActivity beginActivity = workflowProcess.getBeginActivity();
			// Precondition: the begin activity needs at least one outgoing transition, because
			// get(0) on an empty list throws instead of returning null.
			List outTrans = beginActivity.getOutTransitions();
			// Only the first outgoing transition is followed. Any other branches leaving the begin
			// activity get no work when the case starts.
			WorkflowTransition firstTransition = (WorkflowTransition)outTrans.get(0);

			String workId = null;
			Participant operator = creator;
			WorkflowActivity firstActivity = firstTransition.getToWorkflowActivity();
			// The helper createWork, not createWork_impl, is used here because it also stamps the
			// accept time. The first work therefore counts as already accepted: it falls under
			// item status 2 in getWorkList_impl and never under status 1.
			workId=createWork(caseDatabase,operator,conn,workflowProcess,caseId, firstActivity,creator,creationTime);
			// The initial path has no source work, so vc_from is stored as SQL null and only vc_to
			// points at the first work.
			createPath(caseDatabase,workflowProcess, operator, conn, caseId, null,workId, 502);
			
			//insert the default data field
			createCaseContext(caseDatabase, workflowProcess, operator, conn, caseId);
		} catch (SQLException sqlex) { 
			throw new WorkflowException(sqlex);
		} finally { 
			// With canRelease the connection goes to cleanup along with the statement. Otherwise
			// only the statement does, and the caller keeps using the connection.
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{ 
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
		return caseId;
	}
	
	/**
	 * Loads one case of this process, matching either its generated id or its business primary
	 * key, and returns null when no row matches. The returned case carries its creator participant
	 * and its data context.
	 */
	WorkflowCase findCase_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, String caseId,boolean isPK) throws WorkflowException {
		CaseImpl workflowCase=null;
		ResultSet jrs=null;
		PreparedStatement pstmt=null;
		
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			Store storeConfig=caseDatabase.getStore();
			String packageId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();

			StringBuffer strBuffer = new StringBuffer();
			String strSQL=null;
			// With isPK the caseId argument is compared against vc_primaryKey instead of vc_uuid.
			// Primary keys are not unique in the shown inserts, so several rows may match; only
			// the first one read is used.
			if(isPK==true){
				strBuffer.setLength(0);
				strBuffer.append("SELECT * FROM ").append(schemaContext.getTableName("schema.case")).append(" ")
					.append("WHERE  vc_packageId=? ")
					.append("AND    vc_processid=? ")
					.append("AND    vc_primaryKey=?");
				strSQL = strBuffer.toString();		
			}else{
				strBuffer.setLength(0);
				strBuffer.append("SELECT * FROM ").append(schemaContext.getTableName("schema.case")).append(" ")
					.append("WHERE  vc_packageId=? ")
					.append("AND    vc_processid=? ")
					.append("AND    vc_uuid=?");
				strSQL = strBuffer.toString();
			}
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,packageId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			jrs=pstmt.executeQuery();
			
			// If no row is found, workflowCase stays null and the method returns null rather than
			// throwing.
			if (jrs.next()) {
				workflowCase = new CaseImpl();
				workflowCase.setWorkflowProcess(workflowProcess);
				
				workflowCase.setName(jrs.getString("vc_name"));
				workflowCase.setDescription(jrs.getString("vc_description"));
				workflowCase.setUUID(jrs.getString("vc_uuid"));
				workflowCase.setCreationTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_creationTime")));
				workflowCase.setStatus(jrs.getInt("int_status"));
				// The creator is stored as a participant UUID and resolved through the user
				// database. Whatever findParticipant returns for an unknown id is passed through
				// unchanged.
				workflowCase.setCreator(caseDatabase.getWorkflowService().getUserDatabase().findParticipant(jrs.getString("vc_creator")));
				workflowCase.setPrimaryKey(new PrimaryKeyImpl(jrs.getString("vc_primaryKey")));
				
				// The context can only be fetched after the case object carries its UUID and
				// process, since fetchContext receives the half-built case.
				CaseContext caseContext=ContexManager.fetchContext(storeConfig,schemaContext,workflowCase);
				workflowCase.setCaseContext(caseContext);
			}
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
		return workflowCase;
	}

	/**
	 * Overwrites every stored attribute of the case with the values held by the in-memory object,
	 * including creation time, creator and status. The row is located by package id, process id
	 * and case UUID.
	 */
	void updateCase_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, WorkflowCase workflowCase) throws WorkflowException {

		PreparedStatement pstmt=null;
		
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			String packageId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("UPDATE ").append(schemaContext.getTableName("schema.case")).append(" ")
				.append("SET  vc_name=?,")
				.append("vc_description=?,")
				.append("dat_creationTime=?,")
				.append("vc_primaryKey=?,")
				.append("vc_creator=?,")
				.append("int_status=?  ")
				.append("WHERE    vc_packageId=? ")
				.append("AND      vc_processid=? ")
				.append("AND      vc_uuid=?");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,workflowCase.getName());
			pstmt.setString(2, workflowCase.getDescription());
			pstmt.setTimestamp(3,DateUtil.toSqlTimestamp(workflowCase.getCreationTime()));
			// Both the primary key and the creator must be non-null here, since their getUUID is
			// called directly with no null substitute.
			pstmt.setString(4, workflowCase.getPrimaryKey().getUUID());
			pstmt.setString(5, workflowCase.getCreator().getUUID());
			pstmt.setInt(6, workflowCase.getStatus());
			pstmt.setString(7, packageId);
			pstmt.setString(8, processId);
			pstmt.setString(9, workflowCase.getUUID());
			// If no row matches, the update changes nothing and raises no error.
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
	}

	/**
	 * Removes a case with all of its rows in seven tables and then records a case event of type
	 * 505.
	 */
	void deleteCase_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn,  boolean canRelease, WorkflowCase workflowCase) throws WorkflowException {
		PreparedStatement pstmt1=null;
		PreparedStatement pstmt2=null;
		PreparedStatement pstmt3=null;
		PreparedStatement pstmt4=null;
		PreparedStatement pstmt5=null;
		PreparedStatement pstmt6=null;
		PreparedStatement pstmt7=null;

		String strSQL;
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			String packageId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			
			// Only when this method owns the connection does it open its own transaction.
			// Otherwise the deletes join whatever transaction the caller has running.
			if(canRelease){
				conn.setAutoCommit(false); //start transaction
			}

			// Deletes run in a fixed order: case, case data fields, works, paths, case events,
			// work events and activity dispatch rows, each matched by package, process and case
			// id.
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("DELETE FROM ").append(schemaContext.getTableName("schema.case")).append(" ")
			.append("WHERE    vc_packageId=? ")
			.append("AND      vc_processid=? ")
			.append("AND      vc_uuid=?");
			strSQL = strBuffer.toString();
			pstmt1 = conn.prepareStatement(strSQL);
			pstmt1.setString(1, packageId);
			pstmt1.setString(2, processId);
			pstmt1.setString(3, workflowCase.getUUID());
			pstmt1.executeUpdate();

			strBuffer.setLength(0);
			strBuffer.append("DELETE FROM ").append(schemaContext.getTableName("schema.case.datafield")).append(" ")
				.append("WHERE    vc_packageId=? ")
				.append("AND      vc_processid=? ")
				.append("AND      vc_caseid=?");
			strSQL = strBuffer.toString();
			pstmt2 = conn.prepareStatement(strSQL);
			pstmt2.setString(1, packageId);
			pstmt2.setString(2, processId);
			pstmt2.setString(3, workflowCase.getUUID());
			pstmt2.executeUpdate();

			strBuffer.setLength(0);
			strBuffer.append("DELETE FROM ").append(schemaContext.getTableName("schema.work")).append(" ")
				.append("WHERE    vc_packageId=? ")
				.append("AND      vc_processid=? ")
				.append("AND      vc_caseid=?");
			strSQL = strBuffer.toString();
			pstmt3 = conn.prepareStatement(strSQL);
			pstmt3.setString(1, packageId);
			pstmt3.setString(2, processId);
			pstmt3.setString(3, workflowCase.getUUID());
			pstmt3.executeUpdate();

			strBuffer.setLength(0);
			strBuffer.append("DELETE FROM ").append(schemaContext.getTableName("schema.path")).append(" ")
				.append("WHERE    vc_packageId=? ")
				.append("AND      vc_processid=? ")
				.append("AND      vc_caseid=?");
			strSQL = strBuffer.toString();
			pstmt4 = conn.prepareStatement(strSQL);
			pstmt4.setString(1, packageId);
			pstmt4.setString(2, processId);
			pstmt4.setString(3, workflowCase.getUUID());
			pstmt4.executeUpdate();

			strBuffer.setLength(0);
			strBuffer.append("DELETE FROM ").append(schemaContext.getTableName("schema.case.event")).append(" ")
				.append("WHERE    vc_packageId=? ")
				.append("AND      vc_processid=? ")
				.append("AND      vc_caseid=?");
			strSQL = strBuffer.toString();
			pstmt5 = conn.prepareStatement(strSQL);
			pstmt5.setString(1, packageId);
			pstmt5.setString(2, processId);
			pstmt5.setString(3, workflowCase.getUUID());
			pstmt5.executeUpdate();

			strBuffer.setLength(0);
			strBuffer.append("DELETE FROM ").append(schemaContext.getTableName("schema.work.event")).append(" ")
				.append("WHERE    vc_packageId=? ")
				.append("AND      vc_processid=? ")
				.append("AND      vc_caseid=?");
			strSQL = strBuffer.toString();
			pstmt6 = conn.prepareStatement(strSQL);
			pstmt6.setString(1, packageId);
			pstmt6.setString(2, processId);
			pstmt6.setString(3, workflowCase.getUUID());
			pstmt6.executeUpdate();

			strBuffer.setLength(0);
			strBuffer.append("DELETE FROM ").append(schemaContext.getTableName("schema.activity.dispatch")).append(" ")
				.append("WHERE    vc_packageId=? ")
				.append("AND      vc_processid=? ")
				.append("AND      vc_caseid=?");
			strSQL = strBuffer.toString();
			pstmt7 = conn.prepareStatement(strSQL);
			pstmt7.setString(1, packageId);
			pstmt7.setString(2, processId);
			pstmt7.setString(3, workflowCase.getUUID());
			pstmt7.executeUpdate();

			// The event is inserted after the case event rows were cleared, so for this case the
			// type 505 event is the only case event row left.
			createCaseEvent_impl(caseDatabase, workflowProcess, conn, false, workflowCase, operator, new java.util.Date(), 505, "");
			
			// The commit covers the seven deletes and the event insert, because the event call
			// passes canRelease false and uses the same connection.
			if(canRelease){
				conn.commit();
			}
		} catch (SQLException sqlex) {
			// A failure from the rollback itself is ignored so that the original SQLException is
			// the one wrapped and thrown.
			if(canRelease){
				try {
					conn.rollback();
				} catch (SQLException e) {
				}
			}
			throw new WorkflowException(sqlex);
		} finally { 
			// All seven statements are cleaned up one by one because each delete prepared its own
			// statement.
			ConnUtils.cleanupNoThrow(pstmt1);
			ConnUtils.cleanupNoThrow(pstmt2);
			ConnUtils.cleanupNoThrow(pstmt3);
			ConnUtils.cleanupNoThrow(pstmt4);
			ConnUtils.cleanupNoThrow(pstmt5);
			ConnUtils.cleanupNoThrow(pstmt6);
			ConnUtils.cleanupNoThrow(pstmt7);
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn);
			}
		}
	}
	
	
	/**
	 * Sets a case's status column and records a matching case event stamped with the current
	 * clock.
	 */
	void changeCase_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, WorkflowCase workflowCase, int caseStatus) throws WorkflowException {
		PreparedStatement pstmt=null;
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			String packageId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("UPDATE ").append(schemaContext.getTableName("schema.case")).append(" ")
				.append("SET  int_status=?").append(" ")
				.append("WHERE    vc_packageId=?").append(" ")
				.append("AND      vc_processid=?").append(" ")
				.append("AND      vc_uuid=?");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setInt(1,caseStatus);
			pstmt.setString(2, packageId);
			pstmt.setString(3, processId);
			pstmt.setString(4, workflowCase.getUUID());
			pstmt.executeUpdate();

			//create case event
			int eventType=500;
			// Status to event type: 1 gives 500, 2 gives 502, 3 gives 501, 4 gives 503 and 5 gives
			// 504. For example, changing a case to status 3 writes int_status 3 and an event with
			// int_type 501.
			switch(caseStatus){
				case 1:
					eventType=500;
					break;
				case 2:
					eventType=502;
					break;
				case 3:
					eventType=501;
					break;
				case 4:
					eventType=503;
					break;
				case 5:
					eventType=504;
					break;
				// Any other status value is still written to the case row and keeps the initial
				// event type 500.
				default:
					break;
			}
			// The event uses the same connection and passes canRelease false, so the connection
			// stays open for the cleanup in finally.
			createCaseEvent_impl(caseDatabase, workflowProcess, conn, false, workflowCase, operator, new java.util.Date(), eventType, "");
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
	}
	
	/**
	 * Inserts a work row for an activity of an existing case and returns the new work id. Accept
	 * and dispatch times are left unset, so the new work shows up under item status 1 (arrived,
	 * not accepted) in getWorkList_impl.
	 */
	String createWork_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, WorkflowCase workflowCase, WorkflowActivity activity, Participant performer, java.util.Date arriveTime) throws WorkflowException {
		PreparedStatement pstmt=null;
		String workId=null;
		try {
			SpiCaseIdGenerator caseIdGenerator = caseDatabase.getCaseIdGenerator();
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			String packageId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();
			
			// Work ids are generated per package, process and case.
			workId=caseIdGenerator.genWorkflowWorkID(packageId, processId, caseId);
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("INSERT INTO ").append(schemaContext.getTableName("schema.work"))
				.append("(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,vc_uuid,vc_performer,dat_arriveTime) ")
				.append("VALUES(?,?,?,?,?,?,?,?)");
			String strSQL = strBuffer.toString();

			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, packageId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			// The owner process is the activity's own process and is stored separately from the
			// case's process. findWork_impl later uses it to locate the activity within the
			// package.
			pstmt.setString(4, activity.getWorkflowProcess().getUUID());
			pstmt.setString(5, activity.getUUID());
			pstmt.setString(6, workId);
			// A null performer is stored as the UUID of ParticipantImpl.NULL_PARTICIPANT, so the
			// column always gets that participant's id instead of SQL null.
			pstmt.setString(7, notNullPerformer(performer).getUUID());
			pstmt.setTimestamp(8, DateUtil.toSqlTimestamp(arriveTime));
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
		return workId;
	}
	
	/**
	 * Same insert as createWork_impl plus vc_parent_workid. A non-null parent id is what makes
	 * findWork_impl and getWorkList_impl rebuild the row as a SubWorkImpl.
	 */
	String createSubWork_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, WorkflowCase workflowCase, WorkflowActivity activity, WorkflowWork parentWork, Participant performer, java.util.Date arriveTime) throws WorkflowException {
		PreparedStatement pstmt=null;
		String workId=null;
		try {
			SpiCaseIdGenerator caseIdGenerator = caseDatabase.getCaseIdGenerator();
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			String pkgId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();
			
			workId=caseIdGenerator.genWorkflowWorkID(pkgId, processId, caseId);
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("INSERT INTO ").append(schemaContext.getTableName("schema.work"))
				.append("(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,vc_uuid,vc_performer,dat_arriveTime,vc_parent_workid) ")
				.append("VALUES(?,?,?,?,?,?,?,?,?)");
			String strSQL = strBuffer.toString();

			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, pkgId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setString(4, activity.getWorkflowProcess().getUUID());
			pstmt.setString(5, activity.getUUID());
			pstmt.setString(6, workId);
			pstmt.setString(7, notNullPerformer(performer).getUUID());
			pstmt.setTimestamp(8, DateUtil.toSqlTimestamp(arriveTime));
			// parentWork must be non-null, since its UUID is read directly.
			pstmt.setString(9, parentWork.getUUID());
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
		return workId;
	}
	
	/**
	 * Rewrites the performer, the three timestamps and the entity id of one work from the
	 * in-memory object. These times drive the item status filters in getWorkList_impl: setting the
	 * accept time moves a work from status 1 to 2, and setting the dispatch time moves it to
	 * status 3.
	 */
	void updateWork_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, WorkflowWork workflowWork) throws WorkflowException {
		PreparedStatement pstmt=null;
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			WorkflowCase workflowCase = workflowWork.getWorkflowCase();
			String packageId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();
			String workId=workflowWork.getUUID();
			
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("UPDATE ").append(schemaContext.getTableName("schema.work")).append(" ")
				.append("SET  vc_performer=?,")
				.append("dat_arriveTime=?,")
				.append("dat_acceptTime=?,")
				.append("dat_dispatchTime=?, ")
				.append("vc_entityId=?  ")
				.append("WHERE    vc_packageId=?").append(" ")
				.append("AND      vc_processid=?").append(" ")
				.append("AND      vc_caseid=?").append(" ")
				.append("AND      vc_uuid=?");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			// A null performer is written as NULL_PARTICIPANT's UUID, the same substitution used
			// at creation, so the performer filter in getWorkList_impl keeps matching.
			pstmt.setString(1, notNullPerformer(workflowWork.getPerformer()).getUUID());
			pstmt.setTimestamp(2, DateUtil.toSqlTimestamp(workflowWork.getArriveTime()));
			pstmt.setTimestamp(3, DateUtil.toSqlTimestamp(workflowWork.getAcceptTime()));
			pstmt.setTimestamp(4, DateUtil.toSqlTimestamp(workflowWork.getDispatchTime()));
			// The entity id is written here even though none of the create methods set it.
			pstmt.setString(5, workflowWork.getEntityID());
			pstmt.setString(6, packageId);
			pstmt.setString(7, processId);
			pstmt.setString(8, caseId);
			pstmt.setString(9, workId);
			pstmt.executeUpdate();

		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
	}
	
	/**
	 * Deletes only the work row itself. Paths and work events that name this work are not touched
	 * by this method.
	 */
	void deleteWork_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, WorkflowWork workflowWork) throws WorkflowException {
		PreparedStatement pstmt=null;
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			WorkflowCase workflowCase = workflowWork.getWorkflowCase();
			String packageId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();
			String workId=workflowWork.getUUID();
			
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("DELETE FROM ").append(schemaContext.getTableName("schema.work")).append(" ")
				.append("WHERE    vc_packageId=?").append(" ")
				.append("AND      vc_processid=?").append(" ")
				.append("AND      vc_caseid=?").append(" ")
				.append("AND      vc_uuid=?");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, packageId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setString(4, workId);
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
	}
	
	/**
	 * Loads one work of a case by id and returns null when no row matches. A row with a parent
	 * work id becomes a SubWorkImpl whose parent is loaded the same way.
	 */
	WorkflowWork findWork_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, WorkflowCase workflowCase, String workId) throws WorkflowException {
		WorkImpl workflowWork=null;
		PreparedStatement pstmt=null;
		ResultSet jrs=null;
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			WorkflowPackage workflowPackage = workflowProcess.getWorkflowPackage();
			String packageId = workflowPackage.getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();
			
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("SELECT * FROM ").append(schemaContext.getTableName("schema.work")).append(" ")
				.append("WHERE  vc_packageId=?").append(" ")
				.append("AND    vc_processid=?").append(" ")
				.append("AND    vc_caseId=?").append(" ")
				.append("AND    vc_uuId=?");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,packageId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setString(4, workId);
			jrs=pstmt.executeQuery();
			
			String parent_workId=null;
			String vc_performer=null;
			String vc_activityId=null;
			String vc_owner_processId=null;
			WorkflowProcess ownerProcess=null;
			// Only the first matching row is used. A null workId also lands here with no row,
			// because comparing vc_uuid with a null parameter matches nothing in SQL.
			if (jrs.next()) {
				parent_workId=jrs.getString("vc_parent_workId");
				vc_performer=jrs.getString("vc_performer");
				vc_activityId=jrs.getString("vc_activityId");
				vc_owner_processId=jrs.getString("vc_owner_processId");
				
				// Rows without a parent become a plain WorkImpl. Both branches fill the same
				// fields and differ only in the parent link.
				if(parent_workId==null){
					workflowWork=new WorkImpl();
					workflowWork.setWorkflowCase(workflowCase);
					workflowWork.setUUID(jrs.getString("vc_uuid"));
					
					// The activity is looked up in the owner process recorded on the row, found
					// through the package, so works on activities of another process in the same
					// package still resolve.
					ownerProcess=workflowPackage.findWorkflowProcess(vc_owner_processId);
					workflowWork.setWorkflowActivity(ownerProcess.findWorkflowActivity(vc_activityId));
					
					workflowWork.setArriveTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_arriveTime")));
					workflowWork.setAcceptTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_acceptTime")));
					workflowWork.setDispatchTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_dispatchTime")));
					workflowWork.setPerformer(caseDatabase.getWorkflowService().getUserDatabase().findParticipant(vc_performer));
				}else{
					SubWorkImpl workflowSubWork;
					workflowSubWork=new SubWorkImpl();
					workflowSubWork.setWorkflowCase(workflowCase);
					workflowSubWork.setUUID(jrs.getString("vc_uuid"));
					
					ownerProcess=workflowPackage.findWorkflowProcess(vc_owner_processId);
					workflowSubWork.setWorkflowActivity(ownerProcess.findWorkflowActivity(vc_activityId));
					
					workflowSubWork.setArriveTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_arriveTime")));
					workflowSubWork.setAcceptTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_acceptTime")));
					workflowSubWork.setDispatchTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_dispatchTime")));
					workflowSubWork.setPerformer(caseDatabase.getWorkflowService().getUserDatabase().findParticipant(vc_performer));
					// The recursive call passes canRelease false so the shared connection outlives
					// it. For example, work B with parent A loads B, then loads A as a plain
					// WorkImpl; a chain of n ancestors costs n extra queries.
					workflowSubWork.setParentWorkflowWork(findWork_impl(caseDatabase, workflowProcess, operator, conn,false, workflowCase, parent_workId));
					workflowWork=workflowSubWork;
				}
			}
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
		return workflowWork;
	}
	
	/**
	 * Inserts a path between two works and returns its id. Either work may be null. Owner process
	 * and transition id are filled only when a transition joins the two ends' activities, and they come from the
	 * from-activity's process.
	 */
	String createPath_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, WorkflowCase workflowCase, WorkflowWork fromWork, WorkflowWork toWork, String batchNo, int eventType) throws WorkflowException {
		PreparedStatement pstmt=null;
		String pathId=null;
		try {
			SpiCaseIdGenerator caseIdGenerator = caseDatabase.getCaseIdGenerator();
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			String pkgId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();
			
			String transitionId=null;
			String owner_processId=null;

			// A missing work leaves its activity null, which skips the transition lookup below.
			WorkflowActivity fromActivity=fromWork!=null?fromWork.getWorkflowActivity():null;
			WorkflowActivity toActivity=toWork!=null?toWork.getWorkflowActivity():null;
			WorkflowTransition transition=null;
			if (fromActivity != null && toActivity != null){
				transition=fromActivity.getWorkflowProcess().findWorkflowTransition(fromActivity, toActivity);
			}
			// A revert path runs against the transitions and has none: both fields stay null.
			if (transition != null){
				owner_processId=fromActivity.getWorkflowProcess().getUUID();
				transitionId=transition.getUUID();
			}
			// The path id is generated per package, process and case, just like work ids.
			pathId=caseIdGenerator.genWorkflowPathID(pkgId, processId, caseId);
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("INSERT INTO ").append(schemaContext.getTableName("schema.path"))
				.append("(vc_packageid,vc_processid,vc_caseId,vc_uuid,vc_from,vc_to,vc_batchNo,int_eventType,vc_owner_processid,vc_transitionId) ")
				.append("VALUES(?,?,?,?,?,?,?,?,?,?)");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, pkgId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setString(4, pathId);
			pstmt.setString(5, fromWork==null?null:fromWork.getUUID());
			pstmt.setString(6, toWork==null?null:toWork.getUUID());
			// The batch number is stored as given, and findPath_impl and getPathList_impl read it
			// back through setBacthNo.
			pstmt.setString(7, batchNo);
			pstmt.setInt(8, eventType);
			pstmt.setString(9, owner_processId);
			pstmt.setString(10,transitionId);
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
		return pathId;
	}
	
	/**
	 * Loads one path by id and resolves both of its end works through findWork_impl on the same
	 * connection. Returns null when no row matches.
	 */
	WorkflowPath findPath_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, WorkflowCase workflowCase, String pathId) throws WorkflowException {
		PathImpl workflowPath=null;
		ResultSet jrs=null;
		PreparedStatement pstmt=null;
		
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			WorkflowPackage workflowPackage = workflowProcess.getWorkflowPackage();
			String packageId = workflowPackage.getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();
			
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("SELECT * FROM ").append(schemaContext.getTableName("schema.path")).append(" ")
				.append("WHERE  vc_packageId=?").append(" ")
				.append("AND    vc_processid=?").append(" ")
				.append("AND    vc_caseId=?").append(" ")
				.append("AND    vc_uuid=?");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,packageId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setString(4, pathId);
			jrs=pstmt.executeQuery();
			if (jrs.next()) {
				workflowPath=new PathImpl();
				workflowPath.setUUID(jrs.getString("vc_uuid"));
				workflowPath.setBacthNo(jrs.getString("vc_batchNo"));
				workflowPath.setEventType(jrs.getInt("int_eventType"));
											
				// An end stored as SQL null, such as the source of the path written by
				// createCase_impl, resolves to a null work because the lookup matches no row.
				workflowPath.setFromWorkflowWork(findWork_impl(caseDatabase, workflowProcess, operator, conn,false, workflowCase, jrs.getString("vc_from")));
				workflowPath.setToWorkflowWork(findWork_impl(caseDatabase, workflowProcess, operator, conn,false, workflowCase, jrs.getString("vc_to")));
			}
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
		return workflowPath;
	}
	
	/**
	 * Deletes one path row, located by package, process, case and path id.
	 */
	void deletePath_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, WorkflowPath workflowPath) throws WorkflowException {
		PreparedStatement pstmt=null;
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			// The case id is taken from the path's from-work, so the path must have a from-work
			// object here.
			WorkflowCase workflowCase = workflowPath.getFromWorkflowWork().getWorkflowCase();
			String packageId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();
			
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("DELETE FROM ").append(schemaContext.getTableName("schema.path")).append(" ")
				.append("WHERE  vc_packageId=?").append(" ")
				.append("AND    vc_processid=?").append(" ")
				.append("AND    vc_caseId=?").append(" ")
				.append("AND    vc_uuid=?");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,packageId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setString(4, workflowPath.getUUID());
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
	}
	
	
	/**
	 * Writes one case event using the package, process and case ids as raw strings.
	 * createCase_impl needs this form because no case object exists yet when the first event is
	 * written.
	 */
	void createCaseEvent_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Connection conn, boolean canRelease, String packageId, String processId, String caseId, Participant operator,java.util.Date opTime, int eventType, String description) throws WorkflowException {
		PreparedStatement pstmt=null;
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("INSERT INTO ").append(schemaContext.getTableName("schema.case.event"))
				.append("(vc_packageid,vc_processid,vc_caseid,int_type,vc_operator,dat_opTime,vc_description) ")
				.append("VALUES(?,?,?,?,?,?,?)");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, packageId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setInt(4, eventType);
			// The operator must be non-null: unlike createWorkEvent_impl, this method does not
			// substitute NULL_PARTICIPANT.
			pstmt.setString(5, operator.getUUID());
			pstmt.setTimestamp(6, DateUtil.toSqlTimestamp(opTime));
			pstmt.setString(7, description);
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
	}
	
	/**
	 * Same event insert as the overload above, but it takes the package and process ids from
	 * workflowProcess and the case id from workflowCase. Used by deleteCase_impl and
	 * changeCase_impl.
	 */
	void createCaseEvent_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess,  Connection conn, boolean canRelease,  WorkflowCase workflowCase,Participant operator,java.util.Date opTime, int eventType, String description) throws WorkflowException {
		PreparedStatement pstmt=null;
		String caseId=null;
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			String pkgId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			caseId=workflowCase.getUUID();
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("INSERT INTO ").append(schemaContext.getTableName("schema.case.event"))
				.append("(vc_packageid,vc_processid,vc_caseid,int_type,vc_operator,dat_opTime,vc_description) ")
				.append("VALUES(?,?,?,?,?,?,?)");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, pkgId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setInt(4, eventType);
			pstmt.setString(5, operator.getUUID());
			pstmt.setTimestamp(6, DateUtil.toSqlTimestamp(opTime));
			pstmt.setString(7, description);
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{ 
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
	}
	

	/**
	 * Writes one work event row, which carries the case id taken from the work and the work's own
	 * id.
	 */
	public void createWorkEvent_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Connection conn, boolean canRelease, WorkflowWork workflowWork, Participant operator,java.util.Date opTime, int eventType, String description) throws WorkflowException {
		PreparedStatement pstmt=null;
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			WorkflowCase workflowCase = workflowWork.getWorkflowCase();
			String pkgId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();
			String workId=workflowWork.getUUID();
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("INSERT INTO ").append(schemaContext.getTableName("schema.work.event"))
				.append("(vc_packageid,vc_processid,vc_caseid,int_type,vc_operator,dat_opTime,vc_workid,vc_description) ")
				.append("VALUES(?,?,?,?,?,?,?,?)");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, pkgId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setInt(4, eventType);
			// A null operator is recorded as NULL_PARTICIPANT, so a work event can be written when
			// no one is named.
			pstmt.setString(5, notNullPerformer(operator).getUUID());
			pstmt.setTimestamp(6, DateUtil.toSqlTimestamp(opTime));
			pstmt.setString(7, workId);
			pstmt.setString(8, description);
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
	}
		
	/**
	 * Adds one data-field row for a case, storing the parameter's type as text and its value
	 * through valueOf.
	 */
	void createCaseParameter_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, WorkflowCase workflowCase, WorkflowParameter parameter) throws WorkflowException {
		PreparedStatement pstmt=null;
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			String packageId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();

			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("INSERT INTO ").append(schemaContext.getTableName("schema.case.datafield"))
				.append("(vc_packageid,vc_processid,vc_caseid,vc_uuid,vc_type,vc_value) ")
				.append("VALUES(?,?,?,?,?,?)");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, packageId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setString(4, parameter.getUUID());
			// TypeDefinition.type2string turns the parameter's type into the text stored in
			// vc_type.
			pstmt.setString(5, TypeDefinition.type2string(parameter.getType()));
			// A null value is stored as an empty string, not as SQL null.
			pstmt.setString(6, valueOf(parameter.getValue()));
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
	}
	
	/**
	 * Replaces only the stored value of one case data field. The type column written at creation
	 * stays unchanged.
	 */
	public void updateCaseParameter_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, WorkflowCase workflowCase, WorkflowParameter parameter) throws WorkflowException {
		PreparedStatement pstmt=null;
		try {
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			String packageId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();
			String paramId=parameter.getUUID();
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("UPDATE ").append(schemaContext.getTableName("schema.case.datafield")).append(" ")
				.append("SET      vc_value=? ")
				.append("WHERE    vc_packageId=? ")
				.append("AND      vc_processid=? ")
				.append("AND      vc_caseid=? ")
				.append("AND      vc_uuid=?");
			String strSQL = strBuffer.toString();
			pstmt = conn.prepareStatement(strSQL);
			// The same null-to-empty conversion as at insert keeps stored values consistent
			// between the two paths.
			pstmt.setString(1, valueOf(parameter.getValue()));
			pstmt.setString(2, packageId);
			pstmt.setString(3, processId);
			pstmt.setString(4, caseId);
			pstmt.setString(5, paramId);
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
	}
	
	/**
	 * Turns a value into stored text: null becomes an empty string, anything else its toString.
	 */
	String valueOf(Object obj){
		return obj==null?"":obj.toString();
	}
	
	/**
	 * Helper used only by createCase_impl. It matches createWork_impl except that it takes a bare
	 * case id, also writes dat_acceptTime, and never releases the connection.
	 */
	String createWork(SpiCaseDatabaseImpl caseDatabase, Participant operator, Connection conn, WorkflowProcess workflowProcess, String caseId, WorkflowActivity activity, Participant performer, java.util.Date arriveTime) throws WorkflowException {
		PreparedStatement pstmt=null;
		String workId=null;
		try {
			SpiCaseIdGenerator caseIdGenerator = caseDatabase.getCaseIdGenerator();
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			String pkgId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			
			workId=caseIdGenerator.genWorkflowWorkID(pkgId, processId, caseId);
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("INSERT INTO ").append(schemaContext.getTableName("schema.work"))
				.append("(vc_packageid,vc_processid,vc_caseid,vc_owner_processid,vc_activityid,vc_uuid,vc_performer,dat_arriveTime,dat_acceptTime) ")
				.append("VALUES(?,?,?,?,?,?,?,?,?)");
			String strSQL = strBuffer.toString();

			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, pkgId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setString(4, activity.getWorkflowProcess().getUUID());
			pstmt.setString(5, activity.getUUID());
			pstmt.setString(6, workId);
			pstmt.setString(7, notNullPerformer(performer).getUUID());
			pstmt.setTimestamp(8, DateUtil.toSqlTimestamp(arriveTime));
			pstmt.setTimestamp(9, DateUtil.toSqlTimestamp(arriveTime)); //accept time is the arrive time
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			// The trace is printed before wrapping, so this failure appears on standard error as
			// well as in the thrown exception.
			sqlex.printStackTrace();
			throw new WorkflowException(sqlex);
		} finally { 
			// Only the statement is cleaned up. The connection always stays with the caller, which
			// is createCase_impl here.
			ConnUtils.cleanupNoThrow(pstmt);
		}
		return workId;
	}

	/**
	 * Helper used only by createCase_impl, taking work ids as strings. Unlike createPath_impl, it
	 * writes no batch number, owner process or transition id, so those columns get whatever the
	 * table supplies for omitted columns.
	 */
	void createPath(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, String caseId, String fromWorkId, String toWorkId, int eventType) throws WorkflowException {
		PreparedStatement pstmt=null;
		try {
			SpiCaseIdGenerator caseIdGenerator = caseDatabase.getCaseIdGenerator();
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			String pkgId = workflowProcess.getWorkflowPackage().getUUID();
			String processId = workflowProcess.getUUID();
			String pathId;
			
			pathId=caseIdGenerator.genWorkflowPathID(pkgId, processId, caseId);
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("INSERT INTO ").append(schemaContext.getTableName("schema.path"))
				.append("(vc_packageid,vc_processid,vc_caseId,vc_uuid,vc_from,vc_to,int_eventType) ")
				.append("VALUES(?,?,?,?,?,?,?)");
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, pkgId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setString(4, pathId);
			pstmt.setString(5, fromWorkId);
			pstmt.setString(6, toWorkId);
			pstmt.setInt(7, eventType);
			pstmt.executeUpdate();
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
			throw new WorkflowException(sqlex);
		} finally { 
			ConnUtils.cleanupNoThrow(pstmt);
		}
	}
	
	/**
	 * Seeds a new case's data fields with one row per package parameter, using each parameter's
	 * type and current value as the initial contents.
	 */
	void createCaseContext(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, String caseId) throws WorkflowException {
		PreparedStatement pstmt=null;
		try {
			
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			WorkflowPackage workflowPackage = workflowProcess.getWorkflowPackage();
			String pkgId = workflowPackage.getUUID();
			String processId = workflowProcess.getUUID();

			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("INSERT INTO ").append(schemaContext.getTableName("schema.case.datafield"))
				.append("(vc_packageid,vc_processid,vc_caseid,vc_uuid,vc_type,vc_value) ")
				.append("VALUES(?,?,?,?,?,?)");
			String strSQL = strBuffer.toString();

			// Parameters come from the package, not from the process, so every process in a
			// package seeds the same set of fields.
			List paramList=workflowPackage.getWorkflowParameters();
			int sizeParam=paramList.size();
			// With no parameters, no statement is prepared and pstmt stays null when cleanup runs.
			if(sizeParam>0){
				pstmt = conn.prepareStatement(strSQL);
				WorkflowParameter parameter;
				for(int i=0;i<sizeParam;i++){
					parameter=(WorkflowParameter)paramList.get(i);
					pstmt.setString(1, pkgId);
					pstmt.setString(2, processId);
					pstmt.setString(3, caseId);
					pstmt.setString(4, parameter.getUUID());
					pstmt.setString(5, TypeDefinition.type2string(parameter.getType()));
					pstmt.setString(6, valueOf(parameter.getValue()));
					// Rows are batched and sent together by executeBatch. For example, three
					// parameters produce three rows that differ only in vc_uuid, vc_type and
					// vc_value.
					pstmt.addBatch();
				}
				pstmt.executeBatch();
			}
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
			throw new WorkflowException(sqlex);
		} finally { 
			ConnUtils.cleanupNoThrow(pstmt);
		}
	}
	
	/**
	 * Lists every case of this process created by the given participant, each built the same way
	 * as in findCase_impl. Returns an empty list when there are none.
	 */
	public List getCaseList_impl(SpiCaseDatabaseImpl caseDatabase,  WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease,Participant creator) throws WorkflowException {
        CaseImpl workflowCase = null;
        ResultSet jrs = null;
        PreparedStatement pstmt = null;
        ArrayList caseList = new ArrayList();
        try {
             SchemaContext schemaContext = caseDatabase.getSchemaContext();
             Store storeConfig=caseDatabase.getStore();
             String packageId = workflowProcess.getWorkflowPackage().getUUID();
             String processId = workflowProcess.getUUID();

             StringBuffer strBuffer = new StringBuffer();
             strBuffer.append("SELECT * FROM ").append(schemaContext.getTableName("schema.case")).append(" ")
                 .append("WHERE  vc_packageId=? ")
                 .append("AND    vc_processid=? ")
                 .append("AND    vc_creator=?");
             
            String strSQL = strBuffer.toString();
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, packageId);
            pstmt.setString(2, processId);
            pstmt.setString(3, creator.getUUID());
            jrs = pstmt.executeQuery();
             
            // Each row triggers a participant lookup and a context fetch, so the cost grows with
            // the number of cases returned.
            while (jrs.next()){
                workflowCase=new CaseImpl();
                workflowCase.setWorkflowProcess(workflowProcess);
                workflowCase.setName(jrs.getString("vc_name"));
                workflowCase.setDescription(jrs.getString("vc_description"));
                workflowCase.setUUID(jrs.getString("vc_uuid"));
                workflowCase.setCreationTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_creationTime")));
                workflowCase.setStatus(jrs.getInt("int_status"));
                workflowCase.setCreator(caseDatabase.getWorkflowService().getUserDatabase().findParticipant(jrs.getString("vc_creator")));
                workflowCase.setPrimaryKey(new PrimaryKeyImpl(jrs.getString("vc_primaryKey")));
                
                // The context is attached before the case is added, so every listed case carries
                // its data fields.
                CaseContext caseContext=ContexManager.fetchContext(storeConfig,schemaContext,workflowCase);
                workflowCase.setCaseContext(caseContext);
                
                caseList.add(workflowCase);
            }
       } catch (SQLException sqlex) {
           throw new WorkflowException(sqlex);
       } finally { 
           if (canRelease){
               ConnUtils.cleanupNoThrow(conn, pstmt);
           }else{ 
               ConnUtils.cleanupNoThrow(pstmt);
           }
       }
       return caseList;
   }

	/**
	 * Lists the works of this process assigned to one performer in one item status, across all of
	 * their cases. Each work gets its case through findCase_impl and, for a sub-work, its parent
	 * through findWork_impl, all on the same connection.
	 */
	public List getWorkList_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease, Participant performer, int itemStatus) throws WorkflowException {
		ArrayList workList = new ArrayList();
		WorkImpl workflowWork=null;
		PreparedStatement pstmt=null;
		ResultSet jrs=null;

		try{
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			WorkflowPackage workflowPackage = workflowProcess.getWorkflowPackage();
			String packageId = workflowPackage.getUUID();
			String processId = workflowProcess.getUUID();
			
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("SELECT * FROM ").append(schemaContext.getTableName("schema.work")).append(" ")
				.append("WHERE  vc_packageId=?").append(" ")
				.append("AND    vc_processid=?").append(" ")
				.append("AND    vc_performer=?");
			// Item status is derived from the timestamps alone: 1 is arrived but not accepted, 2
			// is accepted but not dispatched, and 3 is dispatched. For example, a work with arrive
			// and accept times set and no dispatch time is returned only for status 2.
			switch(itemStatus){
				case 1: {
					strBuffer.append(" AND (dat_arriveTime IS NOT NULL) AND (dat_acceptTime IS NULL) ");
					break;
				}
				case 2: {
					strBuffer.append(" AND (dat_acceptTime IS NOT NULL) AND (dat_dispatchTime IS NULL) ");
					break;
				}
				case 3: {
					strBuffer.append(" AND (dat_dispatchTime IS NOT NULL)");
					break;
				}
				default: {
					// An unknown status throws before any statement is prepared. The finally block
					// still runs, and with canRelease it releases the connection.
					throw new WorkflowException("Unkown workflowWork status : "+itemStatus);
				}
			}
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,packageId);
			pstmt.setString(2, processId);
			// A null performer is matched as NULL_PARTICIPANT's UUID, which finds the works
			// created without a performer.
			pstmt.setString(3, notNullPerformer(performer).getUUID());
			jrs=pstmt.executeQuery();
			
			String parent_workId=null;
			String vc_performer=null;
			String vc_activityId=null;
			String vc_owner_processId=null;
			WorkflowProcess ownerProcess=null;
			String vc_caseId=null;

			while (jrs.next()) {
				parent_workId=jrs.getString("vc_parent_workId");
				vc_performer=jrs.getString("vc_performer");
				vc_activityId=jrs.getString("vc_activityId");
				vc_owner_processId=jrs.getString("vc_owner_processId");
				vc_caseId=jrs.getString("vc_caseId");

				if(parent_workId==null){
					workflowWork=new WorkImpl();
					// The case is reloaded by its generated id for every row, so two works of the
					// same case get two separate case objects and each load repeats the context
					// fetch.
					workflowWork.setWorkflowCase(findCase_impl(caseDatabase,workflowProcess, operator, conn,false,vc_caseId,false));
					workflowWork.setUUID(jrs.getString("vc_uuid"));
					
					ownerProcess=workflowPackage.findWorkflowProcess(vc_owner_processId);
					workflowWork.setWorkflowActivity(ownerProcess.findWorkflowActivity(vc_activityId));
					
					workflowWork.setArriveTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_arriveTime")));
					workflowWork.setAcceptTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_acceptTime")));
					workflowWork.setDispatchTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_dispatchTime")));
					workflowWork.setPerformer(caseDatabase.getWorkflowService().getUserDatabase().findParticipant(vc_performer));
				}else{
					SubWorkImpl workflowSubWork;
					workflowSubWork=new SubWorkImpl();
					workflowSubWork.setWorkflowCase(findCase_impl(caseDatabase,workflowProcess, operator, conn,false,vc_caseId,false));
					workflowSubWork.setUUID(jrs.getString("vc_uuid"));
					
					ownerProcess=workflowPackage.findWorkflowProcess(vc_owner_processId);
					workflowSubWork.setWorkflowActivity(ownerProcess.findWorkflowActivity(vc_activityId));
					
					workflowSubWork.setArriveTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_arriveTime")));
					workflowSubWork.setAcceptTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_acceptTime")));
					workflowSubWork.setDispatchTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_dispatchTime")));
					workflowSubWork.setPerformer(caseDatabase.getWorkflowService().getUserDatabase().findParticipant(vc_performer));
					
					// The parent work is loaded against the case just attached to this sub-work.
					workflowSubWork.setParentWorkflowWork(findWork_impl(caseDatabase, workflowProcess, operator, conn,false, workflowSubWork.getWorkflowCase(), parent_workId));
					workflowWork=workflowSubWork;
				}
				workList.add(workflowWork);
			}
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
		return workList;
	}
	
	/**
	 * Same as the overload above but limited to one case. The given case object is reused instead
	 * of reloading a case for each row.
	 */
	public List getWorkList_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease,WorkflowCase workflowCase, Participant performer, int itemStatus) throws WorkflowException {
		ArrayList workList = new ArrayList();
		WorkImpl workflowWork=null;
		PreparedStatement pstmt=null;
		ResultSet jrs=null;

		try{
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			WorkflowPackage workflowPackage = workflowProcess.getWorkflowPackage();
			String packageId = workflowPackage.getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();

			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("SELECT * FROM ").append(schemaContext.getTableName("schema.work")).append(" ")
				.append("WHERE  vc_packageId=?").append(" ")
				.append("AND    vc_processid=?").append(" ")
				.append("AND    vc_caseid=?").append(" ")
				.append("AND    vc_performer=?");
			switch(itemStatus){
				case 1: {
					strBuffer.append(" AND (dat_arriveTime IS NOT NULL) AND (dat_acceptTime IS NULL) ");
					break;
				}
				case 2: {
					strBuffer.append(" AND (dat_acceptTime IS NOT NULL) AND (dat_dispatchTime IS NULL) ");
					break;
				}
				case 3: {
					strBuffer.append(" AND (dat_dispatchTime IS NOT NULL)");
					break;
				}
				default: {
					throw new WorkflowException("Unkown workflowWork status : "+itemStatus);
				}
			}
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,packageId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setString(4, notNullPerformer(performer).getUUID());
			jrs=pstmt.executeQuery();
			
			String parent_workId=null;
			String vc_performer=null;
			String vc_activityId=null;
			String vc_owner_processId=null;
			WorkflowProcess ownerProcess=null;
			
			while (jrs.next()) {
				parent_workId=jrs.getString("vc_parent_workId");
				vc_performer=jrs.getString("vc_performer");
				vc_activityId=jrs.getString("vc_activityId");
				vc_owner_processId=jrs.getString("vc_owner_processId");
				
				if(parent_workId==null){
					workflowWork=new WorkImpl();
					// Every work in the result shares the caller's case instance.
					workflowWork.setWorkflowCase(workflowCase);
					workflowWork.setUUID(jrs.getString("vc_uuid"));
					
					ownerProcess=workflowPackage.findWorkflowProcess(vc_owner_processId);
					workflowWork.setWorkflowActivity(ownerProcess.findWorkflowActivity(vc_activityId));
					
					workflowWork.setArriveTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_arriveTime")));
					workflowWork.setAcceptTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_acceptTime")));
					workflowWork.setDispatchTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_dispatchTime")));
					workflowWork.setPerformer(caseDatabase.getWorkflowService().getUserDatabase().findParticipant(vc_performer));
				}else{
					SubWorkImpl workflowSubWork;
					workflowSubWork=new SubWorkImpl();
					workflowSubWork.setWorkflowCase(workflowCase);
					workflowSubWork.setUUID(jrs.getString("vc_uuid"));
					
					ownerProcess=workflowPackage.findWorkflowProcess(vc_owner_processId);
					workflowSubWork.setWorkflowActivity(ownerProcess.findWorkflowActivity(vc_activityId));
					
					workflowSubWork.setArriveTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_arriveTime")));
					workflowSubWork.setAcceptTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_acceptTime")));
					workflowSubWork.setDispatchTime(DateUtil.toJavaDate(jrs.getTimestamp("dat_dispatchTime")));
					workflowSubWork.setPerformer(caseDatabase.getWorkflowService().getUserDatabase().findParticipant(vc_performer));
					workflowSubWork.setParentWorkflowWork(findWork_impl(caseDatabase, workflowProcess, operator, conn,false, workflowCase, parent_workId));
					workflowWork=workflowSubWork;
				}
				workList.add(workflowWork);
			}
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
		return workList;
	}

	/**
	 * Lists the paths of a work's case that end at the work (isInPath true) or start from it
	 * (false). Both ends of each path are loaded through findWork_impl, so the given work comes
	 * back as a freshly loaded object rather than the instance passed in.
	 */
	public List getPathList_impl(SpiCaseDatabaseImpl caseDatabase, WorkflowProcess workflowProcess, Participant operator, Connection conn, boolean canRelease,WorkflowWork workflowWork, boolean isInPath) throws WorkflowException {
		ArrayList pathList = new ArrayList();
		PathImpl workflowPath=null;
		PreparedStatement pstmt=null;
		ResultSet jrs=null;

		try{
			SchemaContext schemaContext = caseDatabase.getSchemaContext();
			WorkflowCase workflowCase = workflowWork.getWorkflowCase();
			WorkflowPackage workflowPackage = workflowProcess.getWorkflowPackage();
			String packageId = workflowPackage.getUUID();
			String processId = workflowProcess.getUUID();
			String caseId=workflowCase.getUUID();

			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("SELECT * FROM ").append(schemaContext.getTableName("schema.path")).append(" ")
				.append("WHERE  vc_packageId=?").append(" ")
				.append("AND    vc_processid=?").append(" ")
				.append("AND    vc_caseId=?").append(" ");

			// The direction chooses the column bound to the fourth parameter: vc_to for incoming
			// paths and vc_from for outgoing ones.
			if(isInPath){ //find in path
				strBuffer.append(" AND vc_to=?");
			}else{ //find out path
				strBuffer.append(" AND vc_from=?");
			}
			String strSQL = strBuffer.toString();
			
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1,packageId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);
			pstmt.setString(4, workflowWork.getUUID());
			jrs=pstmt.executeQuery();
			while (jrs.next()) {
				workflowPath=new PathImpl();
				workflowPath.setUUID(jrs.getString("vc_uuid"));
				workflowPath.setBacthNo(jrs.getString("vc_batchNo"));
				workflowPath.setEventType(jrs.getInt("int_eventType"));
											
				// An end stored as SQL null, such as the source of a case's first path, comes back
				// as a null work.
				workflowPath.setFromWorkflowWork(findWork_impl(caseDatabase, workflowProcess, operator, conn,false, workflowWork.getWorkflowCase(), jrs.getString("vc_from")));
				workflowPath.setToWorkflowWork(findWork_impl(caseDatabase, workflowProcess, operator, conn,false, workflowWork.getWorkflowCase(), jrs.getString("vc_to")));
				pathList.add(workflowPath);
			}
		} catch (SQLException sqlex) {
			throw new WorkflowException(sqlex);
		} finally { 
			if (canRelease){
				ConnUtils.cleanupNoThrow(conn, pstmt);
			}else{
				ConnUtils.cleanupNoThrow(pstmt);
			}
		}
		return pathList;
	}
	
	/**
	 * Replaces a null participant with ParticipantImpl.NULL_PARTICIPANT so callers can call
	 * getUUID without a null check. Non-null participants are returned unchanged.
	 */
	private static Participant notNullPerformer(Participant workflowUser) {
		if (workflowUser == null) {
			workflowUser = ParticipantImpl.NULL_PARTICIPANT;
		}
		return workflowUser;
	}

}
