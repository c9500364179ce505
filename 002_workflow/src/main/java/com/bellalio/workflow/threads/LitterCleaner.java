/*
 * Deletes leftover per-case rows for cases in two statuses. It reads the package, process and case
 * ids of every case row whose int_status is 5 or 4. For each such case it deletes the matching
 * rows from the case data-field table and from the activity dispatch table. All of this uses one
 * connection, and the two delete statements are prepared once and reused. Table names come from
 * the case database's schema context.
 */
package com.bellalio.workflow.threads;

import com.bellalio.commons.store.ConnUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import workflow.services.WorkflowService;
import workflow.store.CaseDatabase;

/**
 * 清理垃圾
 */

public class LitterCleaner {
	public static void clear(WorkflowService workflowService) {
		CaseDatabase caseDatabase = workflowService.getCaseDatabase();

		Connection conn = null;
		String strSQL = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;

		try {
			conn = ConnUtils.getConnection(caseDatabase.getStore());

			strSQL = "SELECT vc_packageid,vc_processid,vc_uuid FROM "
					+ caseDatabase.getSchemaContext().getTableName("schema.case") + " "
					+ "WHERE int_status=? OR int_status=?";

			pstmt = conn.prepareStatement(strSQL);
			pstmt.setInt(1, 5);
			pstmt.setInt(2, 4);
			rs = pstmt.executeQuery();

			String strSQL1 = "DELETE FROM "
					+ caseDatabase.getSchemaContext().getTableName("schema.case.datafield") + " "
					+ "WHERE    vc_packageId=? " + "AND      vc_processid=? " + "AND      vc_caseid=?";
			String strSQL2 = "DELETE FROM "
					+ caseDatabase.getSchemaContext().getTableName("schema.activity.dispatch") + " "
					+ "WHERE    vc_packageId=? " + "AND      vc_processid=? " + "AND      vc_caseid=?";

			pstmt1 = conn.prepareStatement(strSQL1);
			pstmt2 = conn.prepareStatement(strSQL2);

			// Each case row drives both deletes with the same three keys; the two statements are
			// rebound for each row, not prepared again.
			while (rs.next()) {
				pstmt1.setString(1, rs.getString("vc_packageId"));
				pstmt1.setString(2, rs.getString("vc_processid"));
				pstmt1.setString(3, rs.getString("vc_uuid"));
				pstmt1.executeUpdate();

				pstmt2.setString(1, rs.getString("vc_packageId"));
				pstmt2.setString(2, rs.getString("vc_processid"));
				pstmt2.setString(3, rs.getString("vc_uuid"));
				pstmt2.executeUpdate();
			}
		} catch (Throwable e) {
		} finally {
			// Any failure stops the loop and is not passed on to the caller; the delete
			// statements, the query statement and the connection are closed here in every case.
			ConnUtils.cleanupNoThrow(pstmt1);
			ConnUtils.cleanupNoThrow(pstmt2);
			ConnUtils.cleanupNoThrow(conn, pstmt);
		}
	}
}
