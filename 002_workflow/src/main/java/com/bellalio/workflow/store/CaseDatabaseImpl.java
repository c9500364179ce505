/*
 * Secures each case and work-item operation of a wrapped SpiCaseDatabase. Every method follows the
 * same path: it resolves the session id to an operator with SecurityUtils.getParticipant, runs a
 * WorkflowCasePermission or WorkflowWorkPermission check, and delegates to the SPI. Create,
 * update, delete, cancel, suspend and resume check before delegating, because the object to judge
 * is already in hand. Find and list methods delegate first and check the loaded result, because
 * the rule depends on the creator or performer stored with it. A refusal surfaces as an
 * AccessCheckException. The check's boolean result is ignored.
 */
package com.bellalio.workflow.store;

import com.bellalio.workflow.security.SecurityUtils;
import com.bellalio.workflow.security.WorkflowCasePermission;
import com.bellalio.workflow.security.WorkflowWorkPermission;

import java.util.Date;
import java.util.List;

import workflow.WorkflowException;
import workflow.store.CaseDatabase;
import workflow.store.persistence.PrimaryKey;
import workflow.store.persistence.UserTransaction;
import workflow.store.spi.SpiCaseDatabase;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowProcess;

/**
 * 扩展安全的流程数据库操作类：流程实例转储和装载
 */
@SuppressWarnings("all")
public class CaseDatabaseImpl extends DatabaseImpl implements CaseDatabase {
    /**
     * Holds the same object that the constructor also hands to DatabaseImpl as spiDatabase.
     * Lifecycle calls therefore go through the inherited field, and case operations go through
     * this typed one.
     */
    protected SpiCaseDatabase spiCaseDatabase;

    /**
     * Both fields must point to one SPI instance. Otherwise start, stop and setStore would
     * configure a different object than the one serving the case calls.
     */
    public CaseDatabaseImpl(SpiCaseDatabase spiCaseDatabase_) {
        super(spiCaseDatabase_);
        this.spiCaseDatabase = spiCaseDatabase_;
    }

    /**
     * Gives direct access to the SPI. Calls made through it skip both the session lookup and the
     * permission checks.
     */
    public SpiCaseDatabase getWrappedObject() {
        return spiCaseDatabase;
    }

    /**
     * Needs no session. The transaction it returns is the one the UserTransaction overloads below
     * pass on to the SPI unchanged.
     */
    public UserTransaction getUserTransaction() throws WorkflowException {
        return spiCaseDatabase.getUserTransaction();
    }

    /**
     * As shown, WorkflowCasePermission.checkCreate returns true for every input. Creating a case
     * therefore fails only when the session lookup fails. The creator_ argument, not the session
     * operator, is what the SPI records.
     */
    public String createWorkflowCase(String session_, WorkflowProcess workflowProcess_, Participant creator_, Date creationTime_, String primaryKey_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        // Must run before the SPI call. A check placed after it would leave a persisted case
        // behind even when permission is refused.
        WorkflowCasePermission.checkCreate(oper_, workflowProcess_);
        // Returns whatever id string the SPI produces. The five overloads below differ only in
        // whether they pass a transaction, a name and a description through.
        return spiCaseDatabase.createWorkflowCase(workflowProcess_, creator_, creationTime_, primaryKey_);
    }

    public String createWorkflowCase(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, Participant creator_, Date creationTime_, String primaryKey_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkCreate(oper_, workflowProcess_);
        return spiCaseDatabase.createWorkflowCase(workflowProcess_, userTransaction_, creator_, creationTime_, primaryKey_);
    }

    public String createWorkflowCase(String session_, WorkflowProcess workflowProcess_, Participant creator_, Date creationTime_, String primaryKey_, String name_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkCreate(oper_, workflowProcess_);
        return spiCaseDatabase.createWorkflowCase(workflowProcess_, creator_, creationTime_, primaryKey_, name_);
    }

    public String createWorkflowCase(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, Participant creator_, Date creationTime_, String primaryKey_, String name_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkCreate(oper_, workflowProcess_);
        return spiCaseDatabase.createWorkflowCase(workflowProcess_, userTransaction_, creator_, creationTime_, primaryKey_, name_);
    }

    public String createWorkflowCase(String session_, WorkflowProcess workflowProcess_, Participant creator_, Date creationTime_, String primaryKey_, String name_, String description_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkCreate(oper_, workflowProcess_);
        return spiCaseDatabase.createWorkflowCase(workflowProcess_, creator_, creationTime_, primaryKey_, name_, description_);
    }

    public String createWorkflowCase(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, Participant creator_, Date creationTime_, String primaryKey_, String name_, String description_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkCreate(oper_, workflowProcess_);
        return spiCaseDatabase.createWorkflowCase(workflowProcess_, userTransaction_, creator_, creationTime_, primaryKey_, name_, description_);
    }

    /**
     * Loads first, then checks. The check passes a null result, so an id the SPI does not find
     * comes back as null rather than raising an exception. A found case passes only if the
     * operator administers its process's package or is its creator. For example, operator "u1"
     * fetching a case created by "u2", where "u1" is not an administrator, gets an
     * AccessCheckException.
     */
    public WorkflowCase findWorkflowCase(String session_, WorkflowProcess workflowProcess_, String workflowCaseId_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        // The SPI receives the resolved operator, not the session id, so any filtering it does is
        // keyed on that participant.
        WorkflowCase workflowCase_ = spiCaseDatabase.findWorkflowCase(workflowProcess_, oper_, workflowCaseId_);
        // The SPI call has already run, so a refused read still cost a load but never hands the
        // case to the caller.
        WorkflowCasePermission.checkFind(oper_, workflowCase_);
        return workflowCase_;
    }

    public WorkflowCase findWorkflowCase(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, String workflowCaseId_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCase workflowCase_ = spiCaseDatabase.findWorkflowCase(workflowProcess_, oper_, userTransaction_, workflowCaseId_);
        WorkflowCasePermission.checkFind(oper_, workflowCase_);
        return workflowCase_;
    }

    public WorkflowCase findWorkflowCase(String session_, WorkflowProcess workflowProcess_, PrimaryKey workflowCaseKey_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCase workflowCase_ = spiCaseDatabase.findWorkflowCase(workflowProcess_, oper_, workflowCaseKey_);
        WorkflowCasePermission.checkFind(oper_, workflowCase_);
        return workflowCase_;
    }

    public WorkflowCase findWorkflowCase(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, PrimaryKey workflowCaseKey_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCase workflowCase_ = spiCaseDatabase.findWorkflowCase(workflowProcess_, oper_, userTransaction_, workflowCaseKey_);
        WorkflowCasePermission.checkFind(oper_, workflowCase_);
        return workflowCase_;
    }

    /**
     * The list check is all-or-nothing. It walks the list in order and throws at the first case
     * the operator may not see, so a list of three cases with one foreign case returns nothing at
     * all. An empty list passes the check. The list is also rejected if an element is not a
     * WorkflowCase, since the cast fails.
     */
    public List getWorkflowCaseList(String session_, WorkflowProcess workflowProcess_, Participant creator_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        List workflowCaseList_ = spiCaseDatabase.getWorkflowCaseList(workflowProcess_, oper_, creator_);
        // The returned list is the same object the SPI produced, and it is never trimmed to the
        // permitted entries.
        WorkflowCasePermission.checkFind(oper_, workflowCaseList_);
        return workflowCaseList_;
    }

    public List getWorkflowCaseList(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, Participant creator_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        List workflowCaseList_ = spiCaseDatabase.getWorkflowCaseList(workflowProcess_, oper_, userTransaction_, creator_);
        WorkflowCasePermission.checkFind(oper_, workflowCaseList_);
        return workflowCaseList_;
    }

    /**
     * Checks the caller-supplied case object, so the creator compared is the one held in that
     * instance. The stored record is not re-read before the update.
     */
    public void updateWorkflowCase(String session_, WorkflowProcess workflowProcess_, WorkflowCase workflowCase_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        // A null case passes the check and is handed to the SPI as is.
        WorkflowCasePermission.checkUpdate(oper_, workflowCase_);
        spiCaseDatabase.updateWorkflowCase(workflowProcess_, oper_, workflowCase_);
    }

    public void updateWorkflowCase(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, WorkflowCase workflowCase_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkUpdate(oper_, workflowCase_);
        spiCaseDatabase.updateWorkflowCase(workflowProcess_, oper_, userTransaction_, workflowCase_);
    }

    /**
     * Same rule as update: only the package administrator or the case creator may delete.
     */
    public void deleteWorkflowCase(String session_, WorkflowProcess workflowProcess_, WorkflowCase workflowCase_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkDelete(oper_, workflowCase_);
        spiCaseDatabase.deleteWorkflowCase(workflowProcess_, oper_, workflowCase_);
    }

    public void deleteWorkflowCase(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, WorkflowCase workflowCase_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkDelete(oper_, workflowCase_);
        spiCaseDatabase.deleteWorkflowCase(workflowProcess_, oper_, userTransaction_, workflowCase_);
    }

    /**
     * Cancel uses the same creator-or-administrator rule. Only the operation word in the exception
     * message changes.
     */
    public void cancelWorkflowCase(String session_, WorkflowProcess workflowProcess_, WorkflowCase workflowCase_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkCancel(oper_, workflowCase_);
        spiCaseDatabase.cancelWorkflowCase(workflowProcess_, oper_, workflowCase_);
    }

    public void cancelWorkflowCase(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, WorkflowCase workflowCase_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkCancel(oper_, workflowCase_);
        spiCaseDatabase.cancelWorkflowCase(workflowProcess_, oper_, userTransaction_, workflowCase_);
    }

    /**
     * Suspend follows the same check-then-delegate order, so a refused operator never reaches the
     * SPI.
     */
    public void suspendWorkflowCase(String session_, WorkflowProcess workflowProcess_, WorkflowCase workflowCase_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkSuspend(oper_, workflowCase_);
        spiCaseDatabase.suspendWorkflowCase(workflowProcess_, oper_, workflowCase_);
    }

    public void suspendWorkflowCase(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, WorkflowCase workflowCase_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkSuspend(oper_, workflowCase_);
        spiCaseDatabase.suspendWorkflowCase(workflowProcess_, oper_, userTransaction_, workflowCase_);
    }

    /**
     * Resume is checked exactly like suspend, with no test of the case's current state here.
     */
    public void resumeWorkflowCase(String session_, WorkflowProcess workflowProcess_, WorkflowCase workflowCase_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkResume(oper_, workflowCase_);
        spiCaseDatabase.resumeWorkflowCase(workflowProcess_, oper_, workflowCase_);
    }

    public void resumeWorkflowCase(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, WorkflowCase workflowCase_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowCasePermission.checkResume(oper_, workflowCase_);
        spiCaseDatabase.resumeWorkflowCase(workflowProcess_, oper_, userTransaction_, workflowCase_);
    }

    /**
     * Work items use WorkflowWorkPermission. Access is granted to the item's performer or to an
     * administrator of the package owning the item's case's process. The creator of the case does
     * not count. A null result passes through as null.
     */
    public WorkflowWork findWorkflowWork(String session_, WorkflowProcess workflowProcess_, WorkflowCase workflowCase_, String workflowItemId_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowWork workflowItem_ = spiCaseDatabase.findWorkflowWork(workflowProcess_, oper_, workflowCase_, workflowItemId_);
        // The check reaches the package through getWorkflowCase() on the loaded item, not through
        // the workflowCase_ argument.
        WorkflowWorkPermission.checkFind(oper_, workflowItem_);
        return workflowItem_;
    }

    public WorkflowWork findWorkflowWork(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, WorkflowCase workflowCase_, String workflowItemId_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        WorkflowWork workflowItem_ = spiCaseDatabase.findWorkflowWork(workflowProcess_, oper_, userTransaction_, workflowCase_, workflowItemId_);
        WorkflowWorkPermission.checkFind(oper_, workflowItem_);
        return workflowItem_;
    }

    /**
     * Lists work items for the given performer and status code. The whole list is rejected if any
     * item belongs to another performer and the operator is not an administrator of its package.
     */
    public List getWorkflowWorkList(String session_, WorkflowProcess workflowProcess_, Participant performer_, int itemStatus_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        List workflowList_ = spiCaseDatabase.getWorkflowWorkList(workflowProcess_, oper_, performer_, itemStatus_);
        // The check is ordered after the SPI call, because performer data exists only on the
        // loaded items.
        WorkflowWorkPermission.checkFind(oper_, workflowList_);
        return workflowList_;
    }

    public List getWorkflowWorkList(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, Participant performer_, int itemStatus_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        List workflowList_ = spiCaseDatabase.getWorkflowWorkList(workflowProcess_, oper_, userTransaction_, performer_, itemStatus_);
        WorkflowWorkPermission.checkFind(oper_, workflowList_);
        return workflowList_;
    }

    /**
     * These variants narrow the query to one case but apply the same all-or-nothing list check.
     */
    public List getWorkflowWorkList(String session_, WorkflowProcess workflowProcess_, WorkflowCase workflowCase_, Participant performer_, int itemStatus_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        List workflowList_ = spiCaseDatabase.getWorkflowWorkList(workflowProcess_, oper_, workflowCase_, performer_, itemStatus_);
        WorkflowWorkPermission.checkFind(oper_, workflowList_);
        return workflowList_;
    }

    public List getWorkflowWorkList(String session_, WorkflowProcess workflowProcess_, UserTransaction userTransaction_, WorkflowCase workflowCase_, Participant performer_, int itemStatus_) throws WorkflowException {
        Participant oper_ = SecurityUtils.getParticipant(session_);
        List workflowList_ = spiCaseDatabase.getWorkflowWorkList(workflowProcess_, oper_, userTransaction_, workflowCase_, performer_, itemStatus_);
        WorkflowWorkPermission.checkFind(oper_, workflowList_);
        return workflowList_;
    }
}
