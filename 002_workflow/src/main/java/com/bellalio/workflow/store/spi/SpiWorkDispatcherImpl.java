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

/**
 * Runs each work-item operation (accept, dispatch, revert, fetch) inside one user transaction
 * taken from the case database. The core step runs and then commits; on failure it rolls back;
 * release always follows.
 */
public class SpiWorkDispatcherImpl extends AbstractWorkDispatcher

{
  private static Log log;

  public boolean accept(WorkflowProcess workflowProcess, Participant operator, WorkflowWork workitem)
      throws workflow.WorkflowException

  {
    log.debug(new StringBuffer("[accept] workitem: ").append(workitem).toString());

    workitem.getWorkflowActivity();
    workflowProcess.getWorkflowPackage();

    // The cast requires the service's case database to be a CaseDatabaseImpl. Any other type fails
    // here with ClassCastException before a transaction is taken.
    CaseDatabaseImpl caseDatasource = (CaseDatabaseImpl) getWorkflowService().getCaseDatabase();
    UserTransaction userTransaction = caseDatasource.getUserTransaction();

    boolean resultDone = false;

    try
    {
      // The result is returned only after commit succeeds. On an exception the method throws, so
      // the initial false is never returned.
      resultDone = DispatchController.accept_core(getWorkflowService(), workflowProcess, operator,
          caseDatasource.getWrappedObject(), userTransaction, workitem);

      userTransaction.commit();
    }
    catch (WorkflowException ex)
    {
      // Only WorkflowException is rolled back here, and it is rethrown unchanged.
      log.error(ex);
      userTransaction.rollback();
      throw ex;
    }
    finally
    {
      // Release runs after commit or rollback, and also when any other exception type passes
      // through.
      userTransaction.release();
    }

    return resultDone;
  }

  public boolean dispatch(WorkflowProcess workflowProcess, Participant operator, WorkflowWork workitem)
      throws WorkflowException

  {
    log.info(new StringBuffer("[dispatch] workitem: ").append(workitem).toString());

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
      // Unlike the other operations, any exception is rolled back here and rethrown wrapped in a
      // WorkflowException.
      log.error(wfsex, wfsex);
      userTransaction.rollback();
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
    log.debug(new StringBuffer("[revert] workitem: ").append(workitem).toString());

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
    log.debug(new StringBuffer("[fetch] workitem: ").append(workitem).toString());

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

  static Class cachedClass;

  /**
   * Resolves this class's own Class object through its array type name. The component type of the
   * "[L...SpiWorkDispatcherImpl;" array class is SpiWorkDispatcherImpl, so the logger is named
   * after this class. cachedClass keeps it once it is set.
   */
  static
  {
    Class c;
    if (cachedClass != null)
    {
      c = cachedClass;
    }
    else
    {
      try
      {
        c = Class.forName("[L" + SpiWorkDispatcherImpl.class.getName() + ";").getComponentType();
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
      cachedClass = c;
    }

    log = LogFactory.getLog(c);
  }
}
