/*
 * Read-only view of a running case: its two identities, a String UUID and a PrimaryKey, along with
 * its name, description, process, creator, creation time, an int status and the CaseContext that
 * holds its parameters.
 */
package workflow.wfmc.runtime;

import java.util.Date;

import workflow.store.persistence.PrimaryKey;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowProcess;

/**
 * A running instance of a process.
 */
public interface WorkflowCase {
    public String getUUID();

    public String getName();

    public String getDescription();

    public WorkflowProcess getWorkflowProcess();

    public CaseContext getCaseContext();

    public PrimaryKey getPrimaryKey();

    public int getStatus();

    public Date getCreationTime();

    public Participant getCreator();
}
