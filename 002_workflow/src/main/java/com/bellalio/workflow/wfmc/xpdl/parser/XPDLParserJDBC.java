package com.bellalio.workflow.wfmc.xpdl.parser;

import com.bellalio.commons.store.ConnUtils;
import com.bellalio.commons.store.Store;

import java.sql.Connection;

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
     * @throws WorkflowException if the connection cannot be obtained
     */
    public static WorkflowPackage parseJDBC(XPDLParser parser, Store store, String packageID)
        throws WorkflowException {
        // Callers must be ready for a null package from this method.
        WorkflowPackage workflowPackage = null;
        Connection conn = null;

        try {
            conn = ConnUtils.getConnection(store);

            // no package is read from the JDBC store; the result is always null

            ConnUtils.cleanupNoThrow(conn);
        } catch (Exception ex) {
            // The connection is cleaned up on both paths. If getConnection itself failed, conn is
            // still null here.
            ConnUtils.cleanupNoThrow(conn);
            throw new WorkflowException(ex);
        }

        return workflowPackage;
    }
}
