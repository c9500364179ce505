/*
 * Wires the engine together from a Properties object. start builds one Store per store key, parses
 * the workflow package, and has a StoreFactoryImpl build the user and case databases and the work
 * dispatcher. It points each of them at this object and at a SchemaContext backed by the same
 * settings. Then it starts the databases, a daemon EventMonitorThread and a daemon cleaner Timer.
 * Every getter returns null until start has run, and the setters can replace parts at any time.
 */
package org.huihoo.willow.core;

import com.bellalio.commons.store.Store;
import com.bellalio.workflow.script.ScriptInterpretorImpl;
import com.bellalio.workflow.store.CaseDatabaseImpl;
import com.bellalio.workflow.store.UserDatabaseImpl;
import com.bellalio.workflow.store.WorkDispatcherImpl;
import com.bellalio.workflow.store.factory.StoreFactoryImpl;
import com.bellalio.workflow.store.factory.XPDLParserFactoryImpl;
import com.bellalio.workflow.threads.EventMonitorThread;
import com.bellalio.workflow.threads.LitterCleaner;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.logging.LogFactory;

import workflow.WorkflowException;
import workflow.script.interpretor.ScriptInterpretor;
import workflow.services.WorkflowContext;
import workflow.services.WorkflowService;
import workflow.store.CaseDatabase;
import workflow.store.SchemaContext;
import workflow.store.UserDatabase;
import workflow.wfmc.xpdl.WorkflowPackage;

/**
 * The workflow service of a server: holds the databases, context, script interpreter and monitor thread set on it.
 */
public class ContextBase implements WorkflowService {
    private CaseDatabase caseDatabase;
    private UserDatabase userDatabase;
    private WorkflowContext workflowContext;
    private ScriptInterpretor scriptInterpretor;
    private EventMonitorThread eventMonitorThread;
    private WorkflowPackage workflowPackage;
    private WorkDispatcherImpl workDispatcher;

    /**
     * Starts the engine from settings_ (as in conf/workflow.properties): the stores
     * workflow.store.user, workflow.store.case and workflow.store.xpdl, each given as
     * key.store.type, .store.url, .store.driver, .store.userName, .store.password; the package id
     * workflow.package.id; the table names schema.*. A relative package file is taken from dir_.
     * Closed and cancelled cases are cleaned up every workflow.cleaner.interval seconds.
     */
    public void start(final Properties settings_, File dir_) throws WorkflowException {
        // The env table is shared: the XPDL parser and the store factory each read their Store
        // from it by key, and workflow.package.id goes into it as well.
        Hashtable env = new Hashtable();
        String[] keys = {"workflow.store.user", "workflow.store.case", "workflow.store.xpdl"};
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i] + ".";
            env.put(keys[i], new Store(settings_.getProperty(key + Store.STORE_TYPE), settings_.getProperty(key + Store.STORE_URL),
                settings_.getProperty(key + Store.STORE_USERNAME), settings_.getProperty(key + Store.STORE_PASSWORD),
                settings_.getProperty(key + Store.STORE_DRIVER)));
        }
        Store xpdlStore = (Store) env.get("workflow.store.xpdl");
        // Only an XML package store with a relative URL is resolved: with dir_ conf and URL
        // sample.xpdl it becomes conf/sample.xpdl, while database URLs and absolute paths stay as
        // given.
        if (Store.TYPE_XML.equals(xpdlStore.getType()) && !new File(xpdlStore.getURL()).isAbsolute()) {
            xpdlStore.setURL(new File(dir_, xpdlStore.getURL()).getPath());
        }
        // Hashtable rejects null values, so the package id is put only when it is set.
        if (settings_.getProperty("workflow.package.id") != null) {
            env.put("workflow.package.id", settings_.getProperty("workflow.package.id"));
        }
        // Parsing comes first, so a bad package throws before any database, thread or timer
        // exists.
        workflowPackage = new XPDLParserFactoryImpl().newXPDLParser().parse(env);

        // Reads settings_ at each call, so a table key such as schema.case maps to that property's
        // value, or to null when the property is absent.
        SchemaContext schemaContext = new SchemaContext() {
            public String getTableName(String key_) {
                return settings_.getProperty(key_);
            }
        };
        StoreFactoryImpl storeFactory = new StoreFactoryImpl();
        UserDatabaseImpl userDatabase_ = (UserDatabaseImpl) storeFactory.newUserDatabase(env);
        CaseDatabaseImpl caseDatabase_ = (CaseDatabaseImpl) storeFactory.newCaseDatabase(env);
        workDispatcher = (WorkDispatcherImpl) storeFactory.newWorkDispatcher(env);
        // All wiring happens before the start calls below, so no database starts without its
        // schema context and service.
        userDatabase_.setSchemaContext(schemaContext);
        caseDatabase_.setSchemaContext(schemaContext);
        userDatabase_.setWorkflowService(this);
        caseDatabase_.setWorkflowService(this);
        workDispatcher.setWorkflowService(this);
        setUserDatabase(userDatabase_);
        setCaseDatabase(caseDatabase_);
        setWorkflowContext(new WorkflowContext() {
            public void log(String message_) {
                LogFactory.getLog(ContextBase.class).info(message_);
            }
        });
        userDatabase_.start();
        caseDatabase_.start();

        // A daemon thread does not keep the JVM alive, so Main can return without stopping it.
        EventMonitorThread monitor = new EventMonitorThread();
        monitor.setDaemon(true);
        monitor.start();
        setEventMonitorThread(monitor);
        setScriptInterpretor(new ScriptInterpretorImpl());

        // Converts seconds to milliseconds: the default 3600 gives 3,600,000 ms, used both as the
        // first delay and as the period. A value of 0 or less makes schedule throw
        // IllegalArgumentException, and a non-number makes parseLong throw after the databases and
        // monitor have already started.
        long interval = Long.parseLong(settings_.getProperty("workflow.cleaner.interval", "3600")) * 1000;
        new Timer(true).schedule(new TimerTask() {
            public void run() {
                // ContextBase.this is the service itself; a plain this here would be the
                // TimerTask.
                LitterCleaner.clear(ContextBase.this);
            }
        }, interval, interval);
    }

    /**
     * The package loaded by start.
     */
    public WorkflowPackage getWorkflowPackage() {
        return workflowPackage;
    }

    /**
     * The work dispatcher built by start.
     */
    public WorkDispatcherImpl getWorkDispatcher() {
        return workDispatcher;
    }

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
