package org.huihoo.willow.core;

import com.bellalio.workflow.threads.EventMonitorThread;

import workflow.script.interpretor.ScriptInterpretor;
import workflow.services.WorkflowContext;
import workflow.services.WorkflowService;
import workflow.store.CaseDatabase;
import workflow.store.UserDatabase;

/**
 * The workflow service of a server: holds the databases, context, script interpreter and monitor thread set on it.
 */
public class ContextBase implements WorkflowService {
    private CaseDatabase caseDatabase;
    private UserDatabase userDatabase;
    private WorkflowContext workflowContext;
    private ScriptInterpretor scriptInterpretor;
    private EventMonitorThread eventMonitorThread;

    public CaseDatabase getCaseDatabase() {
        return caseDatabase;
    }

    public void setCaseDatabase(CaseDatabase caseDatabase_) {
        this.caseDatabase = caseDatabase_;
    }

    public UserDatabase getUserDatabase() {
        return userDatabase;
    }

    public void setUserDatabase(UserDatabase userDatabase_) {
        this.userDatabase = userDatabase_;
    }

    public WorkflowContext getWorkflowContext() {
        return workflowContext;
    }

    public void setWorkflowContext(WorkflowContext workflowContext_) {
        this.workflowContext = workflowContext_;
    }

    public ScriptInterpretor getScriptInterpretor() {
        return scriptInterpretor;
    }

    public void setScriptInterpretor(ScriptInterpretor scriptInterpretor_) {
        this.scriptInterpretor = scriptInterpretor_;
    }

    public EventMonitorThread getEventMonitorThread() {
        return eventMonitorThread;
    }

    public void setEventMonitorThread(EventMonitorThread eventMonitorThread_) {
        this.eventMonitorThread = eventMonitorThread_;
    }
}
