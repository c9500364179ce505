package workflow.wfmc.xpdl.parser;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

import workflow.WorkflowException;
import workflow.wfmc.xpdl.WorkflowPackage;

/**
 * Reads an XPDL package from a file, a stream or the store settings.
 */
public abstract class XPDLParser {
    protected XPDLParser() {
    }

    public abstract WorkflowPackage parse(File file) throws WorkflowException;

    public abstract WorkflowPackage parse(InputStream inputStream) throws WorkflowException;

    public abstract WorkflowPackage parse(Hashtable env) throws WorkflowException;

    public abstract boolean isValidating();
}
