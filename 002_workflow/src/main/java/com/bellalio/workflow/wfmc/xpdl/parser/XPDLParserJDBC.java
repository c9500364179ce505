package com.bellalio.workflow.wfmc.xpdl.parser;

import com.bellalio.commons.store.ConnUtils;
import com.bellalio.commons.store.Store;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import workflow.WorkflowException;
import workflow.wfmc.xpdl.WorkflowPackage;
import workflow.wfmc.xpdl.parser.XPDLParser;

public class XPDLParserJDBC {
    /**
     * parse xpdl package from a JDBC store
     *
     * @param parser the calling parser
     * @param store the JDBC store
     * @param packageID id of the package to load
     *
     * @return WorkflowPackage instance
     *
     * @throws WorkflowException if the connection cannot be obtained or the package not parsed
     */
    public static WorkflowPackage parseJDBC(XPDLParser parser, Store store, String packageID)
        throws WorkflowException {
        // Callers must be ready for a null package from this method.
        WorkflowPackage workflowPackage = null;
        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = ConnUtils.getConnection(store);

            // The XPDL text is kept as bytes in WF_PACKAGE of the store, so the document's own
            // encoding declaration applies; an unknown id gives null.
            pstmt = conn.prepareStatement("SELECT vc_xpdl FROM WF_PACKAGE WHERE vc_uuid=?");
            pstmt.setString(1, packageID);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                workflowPackage = XPDLParserFile.parseFile(parser, rs.getBinaryStream(1));
            }

            ConnUtils.cleanupNoThrow(conn, pstmt);
        } catch (Exception ex) {
            // The connection is cleaned up on both paths. If getConnection itself failed, conn is
            // still null here.
            ConnUtils.cleanupNoThrow(conn, pstmt);
            throw new WorkflowException(ex);
        }

        return workflowPackage;
    }
}
