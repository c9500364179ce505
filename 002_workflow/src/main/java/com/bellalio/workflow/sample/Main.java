/*
 * Reads the settings file and uses its case-store URL and credentials to run workflow.sql from the
 * same directory, then starts a ContextBase with that directory as its base. One session id from
 * the global SessionManager is passed to every case-database call. The loop alternates two
 * work-list queries for alice: items of list 1 are accepted and items of list 2 are dispatched,
 * and the case is re-read each round. However the loop stops, the final case status and the size
 * of list 3 are printed.
 */
package com.bellalio.workflow.sample;

import com.bellalio.workflow.store.CaseDatabaseImpl;
import com.bellalio.workflow.store.WorkDispatcherImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.huihoo.willow.core.ContextBase;
import org.huihoo.willow.naming.ContextFactory;

import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowProcess;

/**
 * Sample host: creates the tables of workflow.sql on the (fresh) database of the settings, starts
 * the engine, opens a session for alice, creates a case of the main process and drives it by
 * accepting and dispatching alice's work items, printing each step.
 * <p>
 * Usage: Main [settings file, default conf/workflow.properties]
 * </p>
 */
public class Main {
    public static void main(String[] args) throws Exception {
        File settingsFile = new File(args.length > 0 ? args[0] : "conf/workflow.properties");
        Properties settings = new Properties();
        FileInputStream in = new FileInputStream(settingsFile);
        settings.load(in);
        in.close();

        // The schema script runs on its own JDBC connection before the engine starts, so the
        // tables exist before the case is created, and that connection is closed before the engine
        // starts.
        Connection conn = DriverManager.getConnection(settings.getProperty("workflow.store.case.store.url"),
            settings.getProperty("workflow.store.case.store.userName"), settings.getProperty("workflow.store.case.store.password"));
        RunScript.execute(conn, new FileReader(new File(settingsFile.getParentFile(), "workflow.sql")));
        conn.close();

        ContextBase engine = new ContextBase();
        engine.start(settings, settingsFile.getParentFile());
        // The cast reaches createWorkflowCase and the work-list queries, which the CaseDatabase
        // interface does not declare.
        CaseDatabaseImpl cases = (CaseDatabaseImpl) engine.getCaseDatabase();
        WorkDispatcherImpl dispatcher = engine.getWorkDispatcher();
        WorkflowProcess process = engine.getWorkflowPackage().getMainProcess();
        System.out.println("engine started, package " + engine.getWorkflowPackage().getUUID());

        Participant alice = engine.getUserDatabase().findParticipant("alice");
        String session = ContextFactory.getWillowContext().getGlobalSessionManager().createSession(alice).getId();
        System.out.println("session opened for " + alice.getUUID());

        String caseId = cases.createWorkflowCase(session, process, alice, new Date(), "sample-1", "Sample case", "created by the sample");
        WorkflowCase workflowCase = cases.findWorkflowCase(session, process, caseId);
        System.out.println("case " + caseId + " created, status " + workflowCase.getStatus());

        try {
            // each round accepts what has arrived for alice and dispatches what she has accepted
            for (int round = 1; round <= 20 && workflowCase.getStatus() != 5; round++) {
                List arrived = cases.getWorkflowWorkList(session, process, workflowCase, alice, 1);
                for (int i = 0; i < arrived.size(); i++) {
                    WorkflowWork work = (WorkflowWork) arrived.get(i);
                    System.out.println("accept   " + work.getWorkflowActivity().getUUID() + " " + work.getUUID());
                    dispatcher.accept(session, work);
                }
                // This query runs after the accept pass, so items accepted in this round are
                // dispatched in the same round.
                List accepted = cases.getWorkflowWorkList(session, process, workflowCase, alice, 2);
                if (accepted.isEmpty()) {
                    System.out.println("no work item for alice");
                    break;
                }
                for (int i = 0; i < accepted.size(); i++) {
                    WorkflowWork work = (WorkflowWork) accepted.get(i);
                    System.out.println("dispatch " + work.getWorkflowActivity().getUUID() + " " + work.getUUID());
                    dispatcher.dispatch(session, work);
                }
                // Re-read so that the loop condition tests the status after this round's
                // dispatches.
                workflowCase = cases.findWorkflowCase(session, process, caseId);
            }
        } catch (Exception e) {
            // A failure in any round ends the loop but not the program, so the summary below still
            // prints.
            System.out.println("stopped: " + e);
        }
        workflowCase = cases.findWorkflowCase(session, process, caseId);
        System.out.println("case status " + workflowCase.getStatus()
            + ", dispatched by alice: " + cases.getWorkflowWorkList(session, process, workflowCase, alice, 3).size());
    }
}
