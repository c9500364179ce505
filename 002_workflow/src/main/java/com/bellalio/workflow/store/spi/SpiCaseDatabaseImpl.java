/*
 * Stores and loads workflow cases, their works, the paths between works, case and work events, and
 * case parameters, handing every operation to one InternalCaseDatabase helper. Most operations
 * come in pairs. One form opens its own connection from the store through ConnUtils and passes
 * true to the helper. The other takes the connection already held by a caller's UserTransaction
 * and passes false, so several operations can share one connection. getUserTransaction produces
 * such a transaction by opening a connection with auto-commit off, and SQLExceptions raised while
 * opening a connection reach callers as WorkflowException.
 */
package com.bellalio.workflow.store.spi;

import com.bellalio.commons.store.ConnUtils;
import com.bellalio.workflow.store.UserTransactionImpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import workflow.WorkflowException;
import workflow.store.persistence.PrimaryKey;
import workflow.store.persistence.UserTransaction;
import workflow.store.spi.AbstractDatabase;
import workflow.store.spi.SpiCaseDatabase;
import workflow.store.spi.SpiCaseIdGenerator;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowPath;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowActivity;
import workflow.wfmc.xpdl.WorkflowParameter;
import workflow.wfmc.xpdl.WorkflowProcess;

/**
 * Inherits getStore() from AbstractDatabase; it supplies the store that every self-connecting
 * method below opens its connection from, so the store must be set before any of those methods is
 * called.
 */
public class SpiCaseDatabaseImpl extends AbstractDatabase implements SpiCaseDatabase {
    /**
     * Starts as a CaseIdGeneratorImpl and is reachable only through the getter and setter below;
     * no other method in this class reads the field directly.
     */
    private SpiCaseIdGenerator caseIdGenerator = new CaseIdGeneratorImpl();
    /**
     * A single helper per instance, shared by every call; each public method here only picks a
     * connection and a flag, then forwards its arguments, with this instance first, to one of the
     * helper's _impl methods.
     */
    private InternalCaseDatabase internalCaseDatabase = new InternalCaseDatabase();

    public SpiCaseIdGenerator getCaseIdGenerator() {
        return caseIdGenerator;
    }

    /**
     * Stores the argument as given, with no null check, so a later getCaseIdGenerator returns
     * exactly what was passed here, null included.
     */
    public void setCaseIdGenerator(SpiCaseIdGenerator generator) {
        caseIdGenerator = generator;
    }

    /**
     * Shortest self-connecting create: fills both name and description with empty strings and
     * forwards to the six-argument form. For example, createWorkflowCase(p, u, t, "K") behaves
     * exactly like createWorkflowCase(p, u, t, "K", "", "").
     */
    public String createWorkflowCase(WorkflowProcess workflowProcess, Participant creator, Date creationTime, String primaryKey)
            throws WorkflowException {
        return createWorkflowCase(workflowProcess, creator, creationTime, primaryKey, "", "");
    }

    /**
     * Transaction-bound counterpart of the shortest create: same empty-string defaults for name
     * and description, but the case is written on the caller's transaction connection through the
     * seven-argument form.
     */
    public String createWorkflowCase(
        WorkflowProcess workflowProcess,
        UserTransaction userTransaction,
        Participant creator,
        Date creationTime,
        String primaryKey)
        throws WorkflowException {
        return createWorkflowCase(workflowProcess, userTransaction, creator, creationTime, primaryKey, "", "");
    }

    /**
     * Name supplied, description defaulted to an empty string; the self-connecting path is kept.
     */
    public String createWorkflowCase(
        WorkflowProcess workflowProcess,
        Participant creator,
        Date creationTime,
        String primaryKey,
        String name)
        throws WorkflowException {
        return createWorkflowCase(workflowProcess, creator, creationTime, primaryKey, name, "");
    }

    /**
     * Name supplied, description defaulted to an empty string; the write still goes through the
     * caller's transaction connection.
     */
    public String createWorkflowCase(
        WorkflowProcess workflowProcess,
        UserTransaction userTransaction,
        Participant creator,
        Date creationTime,
        String primaryKey,
        String name)
        throws WorkflowException {
        return createWorkflowCase(workflowProcess, userTransaction, creator, creationTime, primaryKey, name, "");
    }

    /**
     * Full self-connecting create; every shorter self-connecting overload ends here. The returned
     * id is whatever createCase_impl produced, unchanged.
     */
    public String createWorkflowCase(
        WorkflowProcess workflowProcess,
        Participant creator,
        Date creationTime,
        String primaryKey,
        String name,
        String description)
        throws WorkflowException {
        Connection conn = null;
        String caseId = null;
        try {
            // Nothing in this method closes or commits the connection after the helper returns, so
            // its lifetime is left to ConnUtils and the helper.
            conn = ConnUtils.getConnection(getStore());
            caseId = internalCaseDatabase.createCase_impl(this, workflowProcess, conn, true, creator, creationTime, primaryKey, name, description);
            return caseId;
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Full transaction-bound create. The case goes onto the connection the transaction already
     * holds, with false as the flag; if the transaction came from getUserTransaction, auto-commit
     * is off on that connection, so the write stays pending until that connection is committed.
     */
    public String createWorkflowCase(
        WorkflowProcess workflowProcess,
        UserTransaction userTransaction,
        Participant creator,
        Date creationTime,
        String primaryKey,
        String name,
        String description)
        throws WorkflowException {
        Connection conn = null;
        String caseId = null;
        // A null userTransaction fails here with NullPointerException, before the helper runs; no
        // new connection is opened and none is released.
        conn = userTransaction.getStoreConnection().get();
        caseId = internalCaseDatabase.createCase_impl(this, workflowProcess, conn, false, creator, creationTime, primaryKey, name, description);
        return caseId;
    }

    /**
     * Looks a case up by its string id; the final false distinguishes this lookup from the
     * primary-key one below, which passes true with the key's UUID.
     */
    public WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess, Participant operator, String caseId)
            throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            return internalCaseDatabase.findCase_impl(this, workflowProcess, operator, conn, true, caseId, false);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Same helper as the string-id lookup, with two differences: the id comes from
     * primaryKey.getUUID() and the final flag is true. A null primaryKey raises
     * NullPointerException inside the try, which the SQLException catch does not intercept.
     */
    public WorkflowCase findWorkflowCase(WorkflowProcess workflowProcess, Participant operator, PrimaryKey primaryKey)
            throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            return internalCaseDatabase.findCase_impl(this, workflowProcess, operator, conn, true, primaryKey.getUUID(), true);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Returns the helper's list of cases for the given creator as a raw List; its element type is
     * decided by getCaseList_impl.
     */
    public List getWorkflowCaseList(WorkflowProcess workflowProcess, Participant operator, Participant creator)
            throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            return internalCaseDatabase.getCaseList_impl(this, workflowProcess, operator, conn, true, creator);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound string-id lookup; apart from the connection source and the false flag it
     * matches the self-connecting version.
     */
    public WorkflowCase findWorkflowCase(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        String caseId)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        return internalCaseDatabase.findCase_impl(this, workflowProcess, operator, conn, false, caseId, false);
    }

    /**
     * Transaction-bound primary-key lookup, again passing the UUID and true as the last argument.
     */
    public WorkflowCase findWorkflowCase(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        PrimaryKey primaryKey)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        return internalCaseDatabase.findCase_impl(this, workflowProcess, operator, conn, false, primaryKey.getUUID(), true);
    }

    /**
     * Transaction-bound case list; any SQL failure handling is left to the helper, since nothing
     * here catches.
     */
    public List getWorkflowCaseList(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        Participant creator)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        return internalCaseDatabase.getCaseList_impl(this, workflowProcess, operator, conn, false, creator);
    }

    /**
     * Writes the given case object's current state through updateCase_impl on a freshly opened
     * connection.
     */
    public void updateWorkflowCase(WorkflowProcess workflowProcess, Participant operator, WorkflowCase workflowCase)
            throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.updateCase_impl(this, workflowProcess, operator, conn, true, workflowCase);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound update; the change shares the caller's connection and any other pending
     * work on it.
     */
    public void updateWorkflowCase(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.updateCase_impl(this, workflowProcess, operator, conn, false, workflowCase);
    }

    /**
     * Deletes the case through deleteCase_impl; whether works, paths or events of the case are
     * removed too is decided by the helper.
     */
    public void deleteWorkflowCase(WorkflowProcess workflowProcess, Participant operator, WorkflowCase workflowCase)
            throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.deleteCase_impl(this, workflowProcess, operator, conn, true, workflowCase);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound delete on the caller's connection.
     */
    public void deleteWorkflowCase(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.deleteCase_impl(this, workflowProcess, operator, conn, false, workflowCase);
    }

    /**
     * Cancel, close, suspend and resume all call changeCase_impl and differ only in the integer
     * passed last: 4 here, 5 for close, 3 for suspend, 2 for resume. Each also has a
     * transaction-bound twin that passes the same integer.
     */
    public void cancelWorkflowCase(WorkflowProcess workflowProcess, Participant operator, WorkflowCase workflowCase)
            throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.changeCase_impl(this, workflowProcess, operator, conn, true, workflowCase, 4);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound form of the method above, forwarding the same constant 4 with false as the
     * flag.
     */
    public void cancelWorkflowCase(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.changeCase_impl(
            this,
            workflowProcess,
            operator,
            conn,
            false,
            workflowCase,
            4);
    }

    /**
     * Same shape as cancel, forwarding the constant 5 instead of 4.
     */
    public void closeWorkflowCase(WorkflowProcess workflowProcess, Participant operator, WorkflowCase workflowCase)
            throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.changeCase_impl(this, workflowProcess, operator, conn, true, workflowCase, 5);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound form forwarding 5, matching the self-connecting close.
     */
    public void closeWorkflowCase(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.changeCase_impl(
            this,
            workflowProcess,
            operator,
            conn,
            false,
            workflowCase,
            5);
    }

    /**
     * Same shape again, forwarding the constant 3.
     */
    public void suspendWorkflowCase(WorkflowProcess workflowProcess, Participant operator, WorkflowCase workflowCase)
            throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.changeCase_impl(this, workflowProcess, operator, conn, true, workflowCase, 3);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound form forwarding 3.
     */
    public void suspendWorkflowCase(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.changeCase_impl(
            this,
            workflowProcess,
            operator,
            conn,
            false,
            workflowCase,
            3);
    }

    /**
     * Same shape again, forwarding the constant 2.
     */
    public void resumeWorkflowCase(WorkflowProcess workflowProcess, Participant operator, WorkflowCase workflowCase)
            throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.changeCase_impl(this, workflowProcess, operator, conn, true, workflowCase, 2);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound form forwarding 2.
     */
    public void resumeWorkflowCase(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.changeCase_impl(
            this,
            workflowProcess,
            operator,
            conn,
            false,
            workflowCase,
            2);
    }

    /**
     * Creates a work for the given activity and performer within the case, returning the id that
     * createWork_impl generated, unchanged.
     */
    public String createWorkflowWork(
        WorkflowProcess workflowProcess,
        Participant operator,
        WorkflowCase workflowCase,
        WorkflowActivity activity,
        Participant performer,
        Date arriveTime)
        throws WorkflowException {

        Connection conn = null;
        String workId = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            workId =
                internalCaseDatabase.createWork_impl(
                    this,
                    workflowProcess,
                    operator,
                    conn,
                    true,
                    workflowCase,
                    activity,
                    performer,
                    arriveTime);
            return workId;
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound form; the returned id refers to a row that is not yet committed while the
     * transaction's connection has auto-commit off.
     */
    public String createWorkflowWork(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase,
        WorkflowActivity activity,
        Participant performer,
        Date arriveTime)
        throws WorkflowException {

        Connection conn = null;
        String workId = null;
        conn = userTransaction.getStoreConnection().get();
        workId =
            internalCaseDatabase.createWork_impl(
                this,
                workflowProcess,
                operator,
                conn,
                false,
                workflowCase,
                activity,
                performer,
                arriveTime);
        return workId;
    }

    /**
     * Like createWorkflowWork but routed to createSubWork_impl with an extra parentWork argument,
     * which is passed after activity and before performer.
     */
    public String createWorkflowSubWork(
        WorkflowProcess workflowProcess,
        Participant operator,
        WorkflowCase workflowCase,
        WorkflowActivity activity,
        WorkflowWork parentWork,
        Participant performer,
        Date arriveTime)
        throws WorkflowException {

        Connection conn = null;
        String workId = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            workId =
                internalCaseDatabase.createSubWork_impl(
                    this,
                    workflowProcess,
                    operator,
                    conn,
                    true,
                    workflowCase,
                    activity,
                    parentWork,
                    performer,
                    arriveTime);
            return workId;
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound sub-work create; argument order matches the self-connecting form, with the
     * transaction inserted after operator.
     */
    public String createWorkflowSubWork(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase,
        WorkflowActivity activity,
        WorkflowWork parentWork,
        Participant performer,
        Date arriveTime)
        throws WorkflowException {

        Connection conn = null;
        String workId = null;
        conn = userTransaction.getStoreConnection().get();
        workId =
            internalCaseDatabase.createSubWork_impl(
                this,
                workflowProcess,
                operator,
                conn,
                false,
                workflowCase,
                activity,
                parentWork,
                performer,
                arriveTime);
        return workId;
    }

    /**
     * Writes the work object's state through updateWork_impl.
     */
    public void updateWorkflowWork(WorkflowProcess workflowProcess, Participant operator, WorkflowWork workflowWork)
            throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.updateWork_impl(this, workflowProcess, operator, conn, true, workflowWork);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    public void updateWorkflowWork(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowWork workflowWork)
        throws WorkflowException {

        // The connection is fetched and used in one step; unlike the self-connecting form there is
        // nothing to catch here.
        Connection conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.updateWork_impl(this, workflowProcess, operator, conn, false, workflowWork);
    }

    /**
     * Removes a single work through deleteWork_impl on a freshly opened connection.
     */
    public void deleteWorkflowWork(WorkflowProcess workflowProcess, Participant operator, WorkflowWork workflowWork)
            throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.deleteWork_impl(this, workflowProcess, operator, conn, true, workflowWork);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound work delete on the caller's connection.
     */
    public void deleteWorkflowWork(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowWork workflowWork)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.deleteWork_impl(this, workflowProcess, operator, conn, false, workflowWork);
    }

    /**
     * Finds a work by id within the given case; the case object is forwarded, so the helper can
     * use it to scope the lookup.
     */
    public WorkflowWork findWorkflowWork(
        WorkflowProcess workflowProcess,
        Participant operator,
        WorkflowCase workflowCase,
        String workId)
        throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            return internalCaseDatabase.findWork_impl(this, workflowProcess, operator, conn, true, workflowCase, workId);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Lists works for a performer with the given itemStatus across the process; this and the
     * overload below call two different getWorkList_impl overloads, told apart only by the extra
     * WorkflowCase argument.
     */
    public List getWorkflowWorkList(
        WorkflowProcess workflowProcess,
        Participant operator,
        Participant performer,
        int itemStatus)
        throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            return internalCaseDatabase.getWorkList_impl(
                this,
                workflowProcess,
                operator,
                conn,
                true,
                performer,
                itemStatus);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Same listing narrowed to one case by passing workflowCase before performer; itemStatus is
     * forwarded unchanged.
     */
    public List getWorkflowWorkList(
        WorkflowProcess workflowProcess,
        Participant operator,
        WorkflowCase workflowCase,
        Participant performer,
        int itemStatus)
        throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            return internalCaseDatabase.getWorkList_impl(
                this,
                workflowProcess,
                operator,
                conn,
                true,
                workflowCase,
                performer,
                itemStatus);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound work lookup within a case.
     */
    public WorkflowWork findWorkflowWork(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase,
        String workId)
        throws WorkflowException {

        Connection conn = userTransaction.getStoreConnection().get();
        return internalCaseDatabase.findWork_impl(this, workflowProcess, operator, conn, false, workflowCase, workId);
    }

    /**
     * Transaction-bound process-wide work list; picks the getWorkList_impl overload without a case
     * argument.
     */
    public List getWorkflowWorkList(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        Participant performer,
        int itemStatus)
        throws WorkflowException {

        Connection conn = userTransaction.getStoreConnection().get();
        return internalCaseDatabase.getWorkList_impl(
            this,
            workflowProcess,
            operator,
            conn,
            false,
            performer,
            itemStatus);
    }

    /**
     * Transaction-bound work list for one case; picks the getWorkList_impl overload that takes the
     * case.
     */
    public List getWorkflowWorkList(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase,
        Participant performer,
        int itemStatus)
        throws WorkflowException {

        Connection conn = userTransaction.getStoreConnection().get();
        return internalCaseDatabase.getWorkList_impl(
            this,
            workflowProcess,
            operator,
            conn,
            false,
            workflowCase,
            performer,
            itemStatus);
    }

    /**
     * Records a path from fromWork to toWork in the case, tagged with batchNo and eventType, and
     * returns the id that createPath_impl produced.
     */
    public String createWorkflowPath(
        WorkflowProcess workflowProcess,
        Participant operator,
        WorkflowCase workflowCase,
        WorkflowWork fromWork,
        WorkflowWork toWork,
        String batchNo,
        int eventType)
        throws WorkflowException {

        Connection conn = null;
        String pathId = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            pathId =
                internalCaseDatabase.createPath_impl(
                    this,
                    workflowProcess,
                    operator,
                    conn,
                    true,
                    workflowCase,
                    fromWork,
                    toWork,
                    batchNo,
                    eventType);
            return pathId;
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound path create. Creating the target work and the path on the same transaction
     * keeps both pending together on one connection.
     */
    public String createWorkflowPath(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase,
        WorkflowWork fromWork,
        WorkflowWork toWork,
        String batchNo,
        int eventType)
        throws WorkflowException {

        Connection conn = null;
        String pathId = null;
        conn = userTransaction.getStoreConnection().get();
        pathId =
            internalCaseDatabase.createPath_impl(
                this,
                workflowProcess,
                operator,
                conn,
                false,
                workflowCase,
                fromWork,
                toWork,
                batchNo,
                eventType);
        return pathId;
    }

    /**
     * Finds a path by id within the given case.
     */
    public WorkflowPath findWorkflowPath(
        WorkflowProcess workflowProcess,
        Participant operator,
        WorkflowCase workflowCase,
        String pathId)
        throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            return internalCaseDatabase.findPath_impl(this, workflowProcess, operator, conn, true, workflowCase, pathId);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Lists paths attached to one work; isInPath is forwarded unchanged and decides inside
     * getPathList_impl which side of the work the paths are taken from.
     */
    public List getWorkflowPathList(
        WorkflowProcess workflowProcess,
        Participant operator,
        WorkflowWork workflowWork,
        boolean isInPath)
        throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            return internalCaseDatabase.getPathList_impl(this, workflowProcess, operator, conn, true, workflowWork, isInPath);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound path lookup.
     */
    public WorkflowPath findWorkflowPath(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase,
        String pathId)
        throws WorkflowException {

        Connection conn = userTransaction.getStoreConnection().get();
        return internalCaseDatabase.findPath_impl(this, workflowProcess, operator, conn, false, workflowCase, pathId);
    }

    /**
     * Transaction-bound path list, forwarding isInPath unchanged.
     */
    public List getWorkflowPathList(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowWork workflowWork,
        boolean isInPath)
        throws WorkflowException {

        Connection conn = userTransaction.getStoreConnection().get();
        return internalCaseDatabase.getPathList_impl(this, workflowProcess, operator, conn, false, workflowWork, isInPath);
    }

    /**
     * Deletes a single path through deletePath_impl.
     */
    public void deleteWorkflowPath(WorkflowProcess workflowProcess, Participant operator, WorkflowPath workflowPath)
            throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.deletePath_impl(this, workflowProcess, operator, conn, true, workflowPath);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound path delete on the caller's connection.
     */
    public void deleteWorkflowPath(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowPath workflowPath)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.deletePath_impl(this, workflowProcess, operator, conn, false, workflowPath);
    }

    /**
     * Event convenience overload: forwards with an empty description to the self-connecting full
     * form.
     */
    public void createWorkflowCaseEvent(
        WorkflowProcess workflowProcess,
        WorkflowCase workflowCase,
        Participant operator,
        Date opTime,
        int eventType)
        throws WorkflowException {
        createWorkflowCaseEvent(workflowProcess, workflowCase, operator, opTime, eventType, "");
    }

    /**
     * Transaction-bound event convenience overload: forwards with an empty description to the
     * transaction-bound full form.
     */
    public void createWorkflowCaseEvent(
        WorkflowProcess workflowProcess,
        UserTransaction userTransaction,
        WorkflowCase workflowCase,
        Participant operator,
        Date opTime,
        int eventType)
        throws WorkflowException {
        createWorkflowCaseEvent(workflowProcess, userTransaction, workflowCase, operator, opTime, eventType, "");
    }

    /**
     * Unlike most helpers here, createCaseEvent_impl receives no operator ahead of the connection;
     * the operator comes after the case, together with opTime, eventType and description, so
     * argument order must be kept exactly when editing.
     */
    public void createWorkflowCaseEvent(
        WorkflowProcess workflowProcess,
        WorkflowCase workflowCase,
        Participant operator,
        Date opTime,
        int eventType,
        String description)
        throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.createCaseEvent_impl(
                this,
                workflowProcess,
                conn,
                true,
                workflowCase,
                operator,
                opTime,
                eventType,
                description);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound case event, with the same argument order as the self-connecting form.
     */
    public void createWorkflowCaseEvent(
        WorkflowProcess workflowProcess,
        UserTransaction userTransaction,
        WorkflowCase workflowCase,
        Participant operator,
        Date opTime,
        int eventType,
        String description)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.createCaseEvent_impl(
            this,
            workflowProcess,
            conn,
            false,
            workflowCase,
            operator,
            opTime,
            eventType,
            description);
    }

    /**
     * Work-event convenience overload: description defaults to an empty string.
     */
    public void createWorkflowWorkEvent(
        WorkflowProcess workflowProcess,
        WorkflowWork workflowWork,
        Participant operator,
        Date opTime,
        int eventType)
        throws WorkflowException {
        createWorkflowWorkEvent(workflowProcess, workflowWork, operator, opTime, eventType, "");
    }

    /**
     * Transaction-bound work-event convenience overload: description defaults to an empty string.
     */
    public void createWorkflowWorkEvent(
        WorkflowProcess workflowProcess,
        UserTransaction userTransaction,
        WorkflowWork workflowWork,
        Participant operator,
        Date opTime,
        int eventType)
        throws WorkflowException {
        createWorkflowWorkEvent(workflowProcess, userTransaction, workflowWork, operator, opTime, eventType, "");
    }

    /**
     * Records an event against a work; as with case events, operator is passed after the work
     * rather than before the connection.
     */
    public void createWorkflowWorkEvent(
        WorkflowProcess workflowProcess,
        WorkflowWork workflowWork,
        Participant operator,
        Date opTime,
        int eventType,
        String description)
        throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.createWorkEvent_impl(
                this,
                workflowProcess,
                conn,
                true,
                workflowWork,
                operator,
                opTime,
                eventType,
                description);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound work event with the same argument order as the self-connecting form.
     */
    public void createWorkflowWorkEvent(
        WorkflowProcess workflowProcess,
        UserTransaction userTransaction,
        WorkflowWork workflowWork,
        Participant operator,
        Date opTime,
        int eventType,
        String description)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.createWorkEvent_impl(
            this,
            workflowProcess,
            conn,
            false,
            workflowWork,
            operator,
            opTime,
            eventType,
            description);
    }

    /**
     * Stores a new parameter value for the case through createCaseParameter_impl.
     */
    public void createWorkflowParameter(
        WorkflowProcess workflowProcess,
        Participant operator,
        WorkflowCase workflowCase,
        WorkflowParameter parameter)
        throws WorkflowException {

        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.createCaseParameter_impl(
                this,
                workflowProcess,
                operator,
                conn,
                true,
                workflowCase,
                parameter);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound parameter create.
     */
    public void createWorkflowParameter(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase,
        WorkflowParameter parameter)
        throws WorkflowException {

        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.createCaseParameter_impl(
            this,
            workflowProcess,
            operator,
            conn,
            false,
            workflowCase,
            parameter);
    }

    /**
     * Changes an existing parameter of the case through updateCaseParameter_impl; whether a
     * missing parameter is created or rejected is up to the helper.
     */
    public void updateWorkflowParameter(
        WorkflowProcess workflowProcess,
        Participant operator,
        WorkflowCase workflowCase,
        WorkflowParameter parameter)
        throws WorkflowException {
        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            internalCaseDatabase.updateCaseParameter_impl(
                this,
                workflowProcess,
                operator,
                conn,
                true,
                workflowCase,
                parameter);
        } catch (SQLException sqlex) {
            throw new WorkflowException(sqlex);
        }
    }

    /**
     * Transaction-bound parameter update.
     */
    public void updateWorkflowParameter(
        WorkflowProcess workflowProcess,
        Participant operator,
        UserTransaction userTransaction,
        WorkflowCase workflowCase,
        WorkflowParameter parameter)
        throws WorkflowException {
        Connection conn = null;
        conn = userTransaction.getStoreConnection().get();
        internalCaseDatabase.updateCaseParameter_impl(
            this,
            workflowProcess,
            operator,
            conn,
            false,
            workflowCase,
            parameter);
    }

    /**
     * Opens the connection that every transaction-bound method above uses and wraps it, together
     * with this instance, in a UserTransactionImpl; the caller owns the result from then on.
     */
    public UserTransaction getUserTransaction() throws WorkflowException {
        UserTransaction userTransaction = null;
        Connection conn = null;
        try {
            conn = ConnUtils.getConnection(getStore());
            // With auto-commit off, statements run through the returned transaction stay pending
            // on this connection until it is committed.
            conn.setAutoCommit(false);
            userTransaction = new UserTransactionImpl(this, conn);
            return userTransaction;
        } catch (SQLException sqlex) {
            // Reached when opening the connection or switching auto-commit fails; in the second
            // case conn is already open and is handed to cleanupNoThrow before the exception is
            // rethrown, while in the first it is still null.
            ConnUtils.cleanupNoThrow(conn);
            throw new WorkflowException(sqlex);
        }
    }
}
