/*
 * Runs each work-item operation (accept, dispatch, revert, fetch) inside its own user transaction
 * taken from the case database. Each method takes the transaction and passes it, the service, the
 * process, the operator and the wrapped case-database object to the matching DispatchController
 * core method. It commits only if that call returns normally, rolls back on a caught failure, and
 * always releases the transaction. Only dispatch catches every Exception and wraps it in
 * WorkflowException. The other three catch WorkflowException alone and rethrow it unchanged.
 */
package com.bellalio.workflow.store.spi;

import com.bellalio.workflow.store.CaseDatabaseImpl;
import com.bellalio.workflow.store.controller.DispatchController;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import workflow.WorkflowException;
import workflow.store.persistence.UserTransaction;
import workflow.store.spi.AbstractWorkDispatcher;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowProcess;

public class SpiWorkDispatcherImpl extends AbstractWorkDispatcher

{
  /**
   * Shared by all instances; dispatch logs at info level, the other three operations at debug.
   */
  private static Log log = LogFactory.getLog(SpiWorkDispatcherImpl.class);

  public boolean accept(WorkflowProcess workflowProcess, Participant operator, WorkflowWork workitem)
      throws workflow.WorkflowException

  {
    log.debug("[accept] workitem: " + workitem);

    workitem.getWorkflowActivity();
    workflowProcess.getWorkflowPackage();

    // The cast requires the service's case database to be a CaseDatabaseImpl; any other type
    // throws ClassCastException before a transaction is taken.
    CaseDatabaseImpl caseDatasource = (CaseDatabaseImpl) getWorkflowService().getCaseDatabase();
    // Obtained outside the try, so a failure here skips both rollback and release.
    UserTransaction userTransaction = caseDatasource.getUserTransaction();

    // The false default is never returned on failure, because every caught exception is rethrown.
    boolean resultDone = false;

    try
    {
      // The core call does all the work against this transaction and decides the returned flag;
      // this wrapper only ends the transaction.
      resultDone = DispatchController.accept_core(getWorkflowService(), workflowProcess, operator,
          caseDatasource.getWrappedObject(), userTransaction, workitem);

      // Commit is placed after the core call so its changes become visible together, and only when
      // it did not throw.
      userTransaction.commit();
    }
    catch (WorkflowException ex)
    {
      log.error(ex);
      userTransaction.rollback();
      // Rethrown as is, so callers see the core's own WorkflowException after the rollback.
      throw ex;
    }
    finally
    {
      // Runs after the commit or rollback on every path that got past obtaining the transaction.
      userTransaction.release();
    }

    return resultDone;
  }

  public boolean dispatch(WorkflowProcess workflowProcess, Participant operator, WorkflowWork workitem)
      throws WorkflowException

  {
    log.info("[dispatch] workitem: " + workitem);

    workitem.getWorkflowActivity();
    workflowProcess.getWorkflowPackage();

    CaseDatabaseImpl caseDatasource = (CaseDatabaseImpl) getWorkflowService().getCaseDatabase();
    UserTransaction userTransaction = caseDatasource.getUserTransaction();

    boolean resultDone = false;

    try
    {
      resultDone = DispatchController.dispatch_core(getWorkflowService(), workflowProcess, operator,
          caseDatasource.getWrappedObject(), userTransaction, workitem);

      userTransaction.commit();
    }
    catch (Exception wfsex)
    {
      // Passing the throwable as the second argument logs its stack trace as well as its message.
      log.error(wfsex, wfsex);
      userTransaction.rollback();
      // Wrapping lets any checked or runtime failure leave through the declared WorkflowException.
      throw new WorkflowException(wfsex);
    }
    finally
    {
      userTransaction.release();
    }

    return resultDone;
  }

  public boolean revert(WorkflowProcess workflowProcess, Participant operator, WorkflowWork workitem)
      throws WorkflowException

  {
    log.debug("[revert] workitem: " + workitem);

    workitem.getWorkflowActivity();
    workflowProcess.getWorkflowPackage();

    CaseDatabaseImpl caseDatasource = (CaseDatabaseImpl) getWorkflowService().getCaseDatabase();
    UserTransaction userTransaction = caseDatasource.getUserTransaction();

    boolean resultDone = false;

    try
    {
      resultDone = DispatchController.revert_core(getWorkflowService(), workflowProcess, operator,
          caseDatasource.getWrappedObject(), userTransaction, workitem);

      userTransaction.commit();
    }
    catch (WorkflowException ex)
    {
      log.error(ex, ex);
      userTransaction.rollback();
      throw ex;
    }
    finally
    {
      userTransaction.release();
    }

    return resultDone;
  }

  public boolean fetch(WorkflowProcess workflowProcess, Participant operator, WorkflowWork workitem)
      throws WorkflowException

  {
    log.debug("[fetch] workitem: " + workitem);

    workitem.getWorkflowActivity();
    workflowProcess.getWorkflowPackage();

    CaseDatabaseImpl caseDatasource = (CaseDatabaseImpl) getWorkflowService().getCaseDatabase();
    UserTransaction userTransaction = caseDatasource.getUserTransaction();

    boolean resultDone = false;

    try
    {
      resultDone = DispatchController.fetch_core(getWorkflowService(), workflowProcess, operator,
          caseDatasource.getWrappedObject(), userTransaction, workitem);

      userTransaction.commit();
    }
    catch (WorkflowException ex)
    {
      log.error(ex, ex);
      userTransaction.rollback();
      throw ex;
    }
    finally
    {
      userTransaction.release();
    }

    return resultDone;
  }
}
