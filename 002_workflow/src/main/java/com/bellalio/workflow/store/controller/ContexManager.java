/*
 * Loads a workflow case's stored data fields into a CaseContext. fetchContext queries the case
 * datafield table, whose name comes from the SchemaContext, for rows matching the case's package,
 * process and case IDs. Each row becomes a WorkflowParameter whose string value is converted to
 * the parameter's type, and the list is wrapped in a CaseContextImpl. The connection comes from
 * the Store configuration, not from a workflow transaction.
 */
package com.bellalio.workflow.store.controller;

import com.bellalio.commons.store.ConnUtils;
import com.bellalio.commons.store.Store;
import com.bellalio.workflow.wfmc.runtime.CaseContextImpl;
import com.bellalio.workflow.wfmc.util.TypeDefinition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import workflow.store.SchemaContext;
import workflow.wfmc.runtime.CaseContext;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.xpdl.WorkflowParameter;
import workflow.wfmc.xpdl.WorkflowProcess;

public class ContexManager {
	private static Log log = LogFactory.getLog(ContexManager.class);

	public static CaseContext fetchContext(Store storeConfig, SchemaContext schemaContext, WorkflowCase workflowCase)
			throws SQLException {
		WorkflowProcess workflowProcess = workflowCase.getWorkflowProcess();
		String processId = workflowProcess.getUUID();
		String packageId = workflowProcess.getWorkflowPackage().getUUID();
		String caseId = workflowCase.getUUID();

		List paramList = new ArrayList();

		WorkflowParameter parameter = null;

		/*
		 * vc_uuid: 파라미터이름 | vc_type: 파라미터유형 | vc_value: 파라미터값
		 */
		String strSQL = "SELECT vc_uuid,vc_type,vc_value FROM "
				+ schemaContext.getTableName("schema.case.datafield") + " "
				+ "WHERE  vc_packageId=?" + " " + "AND    vc_processid=?" + " "
				+ "AND    vc_caseId=?";

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet jrs = null;

		try {
			conn = ConnUtils.getConnection(storeConfig);
			pstmt = conn.prepareStatement(strSQL);

			// The parameter order must match the placeholders: package, then process, then case.
			pstmt.setString(1, packageId);
			pstmt.setString(2, processId);
			pstmt.setString(3, caseId);

			jrs = pstmt.executeQuery();

			String vc_uuid = null;
			String vc_type = null;
			String vc_value = null;

			while (jrs.next()) {
				vc_uuid = jrs.getString("vc_uuid");
				vc_type = jrs.getString("vc_type");
				vc_value = jrs.getString("vc_value");
				// vc_uuid is passed as both of the first two constructor arguments, and the stored
				// type string is resolved through TypeDefinition.string2type.
				parameter = new WorkflowParameter(vc_uuid, vc_uuid, TypeDefinition.string2type(vc_type));
				// commons-beanutils ConvertUtils converts the stored string into the resolved type
				// before the parameter is added.
				parameter.setValue(ConvertUtils.convert(vc_value, parameter.getType()));
				paramList.add(parameter);
			}
		} finally {
			// Runs whether the query succeeds or throws; an SQLException from the query still
			// reaches the caller.
			ConnUtils.cleanupNoThrow(conn, pstmt);
		}
		// A case with no stored rows still gets a context, holding an empty parameter list.
		return new CaseContextImpl(workflowCase, paramList);
	}

}
