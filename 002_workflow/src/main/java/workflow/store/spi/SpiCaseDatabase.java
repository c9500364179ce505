/*
 * Declares the storage operations for running cases: creating, finding, listing, updating,
 * deleting and changing the state of cases, and storing their work items, sub-work items, paths
 * between works, work events and case parameters. Each case operation comes as a pair of
 * overloads, one without and one with a UserTransaction, except closeWorkflowCase, which exists
 * only with one. Writes of works, paths, events and parameters all need a UserTransaction, while
 * findWorkflowWork and getWorkflowWorkList also have overloads without one. getUserTransaction
 * returns the type the transactional overloads accept, so several calls can be passed the same
 * transaction.
 */
package workflow.store.spi;

import java.util.Date;
import java.util.List;

import workflow.WorkflowException;
import workflow.store.persistence.PrimaryKey;
import workflow.store.persistence.UserTransaction;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowPath;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowParameter;
import workflow.wfmc.xpdl.WorkflowProcess;

/**
 * Case store SPI; each operation either opens its own connection or runs in a UserTransaction.
 */
public interface SpiCaseDatabase extends SpiDatabase {
    /**
     * Getter that pairs with setCaseIdGenerator; the generator builds case, work, path and
     * path-batch ids as Strings.
     */
    public SpiCaseIdGenerator getCaseIdGenerator();

    /**
     * A plain setter on the interface; whether new ids come from this generator is up to the
     * implementation.
     */
    public void setCaseIdGenerator(SpiCaseIdGenerator generator);

    /**
     * Shortest creation form, with no name, description or transaction; it returns a String, and
     * the lookups by id also take a String caseId.
     */
    public String createWorkflowCase(WorkflowProcess workflowProcess, Participant creator,
            Date creationTime, String primaryKey) throws WorkflowException;

    /**
     * Same as the overload above but run in the given transaction, which here comes second, right
     * after the process.
     */
    public String createWorkflowCase(WorkflowProcess workflowProcess, UserTransaction userTransaction,
            Participant creator, Date creationTime, String primaryKey) throws WorkflowException;

    /**
     * Adds a case name; the overload after it adds the same name under a transaction.
     */
    public String createWorkflowCase(WorkflowProcess workflowProcess, Participant creator,
            Date creationTime, String primaryKey, String name) throws WorkflowException;

    public String createWorkflowCase(WorkflowProcess workflowProcess, UserTransaction userTransaction,
            Participant creator, Date creationTime, String primaryKey, String name) throws WorkflowException;

    /**
     * Adds a description after the name, again with a transactional twin.
     */
    public String createWorkflowCase(WorkflowProcess workflowProcess, Participant creator,
            Date creationTime, String primaryKey, String name, String description) throws WorkflowException;

    /**
     * Longest form; primaryKey is a plain String here, although findWorkflowCase looks cases up by
     * a PrimaryKey object.
     */
    public String createWorkflowCase(WorkflowProcess workflowProcess, UserTransaction userTransaction,
            Participant creator, Date creationTime, String primaryKey, String name, String description)
        throws WorkflowException;

    /**
     * Finds one case by its String id without a transaction; operator is passed with the process
     * to every lookup.
     */
    public WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            String caseId) throws WorkflowException;

    /**
     * Same lookup keyed by a PrimaryKey object instead of the String id.
     */
    public WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            PrimaryKey primaryKey) throws WorkflowException;

    /**
     * Returns a raw List of the cases of creator; the signature does not fix the element type, so
     * callers must cast.
     */
    public List getWorkflowCaseList(WorkflowProcess workflowProcess, Participant operator,
            Participant creator) throws WorkflowException;

    /**
     * Transactional twins of the three lookups above; here the transaction follows operator,
     * whereas createWorkflowCase takes it right after the process.
     */
    public WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, String caseId) throws WorkflowException;

    public WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, PrimaryKey primaryKey) throws WorkflowException;

    public List getWorkflowCaseList(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, Participant creator) throws WorkflowException;

    /**
     * Writes back the given case object; the twin below does the same inside a transaction.
     */
    public void updateWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            WorkflowCase workflowCase) throws WorkflowException;

    public void updateWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowCase workflowCase) throws WorkflowException;

    /**
     * Delete, cancel, suspend and resume all take the case object and come both with and without a
     * transaction.
     */
    public void deleteWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            WorkflowCase workflowCase) throws WorkflowException;

    public void deleteWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowCase workflowCase) throws WorkflowException;

    public void cancelWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            WorkflowCase workflowCase) throws WorkflowException;

    public void cancelWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowCase workflowCase) throws WorkflowException;

    /**
     * Has no overload without a transaction, so a caller must first obtain one, for example from
     * getUserTransaction.
     */
    public void closeWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowCase workflowCase) throws WorkflowException;

    public void suspendWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            WorkflowCase workflowCase) throws WorkflowException;

    public void suspendWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowCase workflowCase) throws WorkflowException;

    public void resumeWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            WorkflowCase workflowCase) throws WorkflowException;

    public void resumeWorkflowCase(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowCase workflowCase) throws WorkflowException;

    /**
     * Creates a work item of activity for performer in the case, stamped with arriveTime; like
     * every work write it needs a transaction, and it returns a String.
     */
    public String createWorkflowWork(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowCase workflowCase, WorkflowActivity activity,
            Participant performer, Date arriveTime) throws WorkflowException;

    /**
     * Same arguments as createWorkflowWork plus parentWork; WorkflowSubWork is the runtime type
     * that carries a parent work.
     */
    public String createWorkflowSubWork(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowCase workflowCase, WorkflowActivity activity,
            WorkflowWork parentWork, Participant performer, Date arriveTime) throws WorkflowException;

    /**
     * Update and delete of a work both take only the work object and a transaction, not the case.
     */
    public void updateWorkflowWork(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowWork workflowWork) throws WorkflowException;

    public void deleteWorkflowWork(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowWork workflowWork) throws WorkflowException;

    /**
     * Finds a work by String id within one case; a transactional twin follows below.
     */
    public WorkflowWork findWorkflowWork(WorkflowProcess workflowProcess, Participant operator,
            WorkflowCase workflowCase, String workId) throws WorkflowException;

    /**
     * Lists works by performer and an int itemStatus without a case argument; the next overload
     * narrows the list to one case.
     */
    public List getWorkflowWorkList(WorkflowProcess workflowProcess, Participant operator,
            Participant performer, int itemStatus) throws WorkflowException;

    public List getWorkflowWorkList(WorkflowProcess workflowProcess, Participant operator,
            WorkflowCase workflowCase, Participant performer, int itemStatus) throws WorkflowException;

    public WorkflowWork findWorkflowWork(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowCase workflowCase, String workId)
        throws WorkflowException;

    public List getWorkflowWorkList(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, Participant performer, int itemStatus) throws WorkflowException;

    public List getWorkflowWorkList(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowCase workflowCase, Participant performer,
            int itemStatus) throws WorkflowException;

    /**
     * Records a path in the case from fromWork to toWork, tagged with a String batchNo and an int
     * eventType; it returns a String.
     */
    public String createWorkflowPath(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowCase workflowCase, WorkflowWork fromWork,
            WorkflowWork toWork, String batchNo, int eventType) throws WorkflowException;

    /**
     * The boolean isInPath selects which paths of workflowWork are listed; the result is a raw
     * List.
     */
    public List getWorkflowPathList(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowWork workflowWork, boolean isInPath) throws WorkflowException;

    public void deleteWorkflowPath(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowPath workflowPath) throws WorkflowException;

    /**
     * Its argument order differs from the others: the transaction comes second and operator
     * fourth, after workflowWork.
     */
    public void createWorkflowWorkEvent(WorkflowProcess workflowProcess,
            UserTransaction userTransaction, WorkflowWork workflowWork, Participant operator,
            Date opTime, int eventType, String description) throws WorkflowException;

    /**
     * Stores one WorkflowParameter of the case inside the transaction.
     */
    public void updateWorkflowParameter(WorkflowProcess workflowProcess, Participant operator,
            UserTransaction userTransaction, WorkflowCase workflowCase, WorkflowParameter parameter)
        throws WorkflowException;

    /**
     * Source of the transaction objects that the overloads above accept; obtaining one may throw
     * WorkflowException.
     */
    public UserTransaction getUserTransaction() throws WorkflowException;
}

