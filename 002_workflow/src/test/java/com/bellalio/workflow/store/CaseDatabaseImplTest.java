/*
 * Runs the engine on an in-memory H2 database built from conf/workflow.sql and checks, through
 * CaseDatabaseImpl, how cases and their works are created, found, listed, changed and removed.
 * Every call passes the id of a session opened for alice in startEngine, so that method must run
 * first, and all tests share its engine, connection and database rows. Count queries on the shared
 * connection confirm what the store wrote to its tables. Other tests check that calls are refused
 * to a participant who neither owns a case nor administers its package, that work ids do not
 * repeat, and that unknown or expired sessions are refused.
 */
package com.bellalio.workflow.store;

import static org.junit.Assert.*;

import com.bellalio.workflow.security.AccessCheckException;
import com.bellalio.workflow.wfmc.runtime.CaseImpl;
import com.bellalio.workflow.wfmc.runtime.PrimaryKeyImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;

import org.h2.tools.RunScript;
import org.huihoo.willow.core.ContextBase;
import org.huihoo.willow.naming.ContextFactory;
import org.huihoo.willow.session.SessionManager;
import org.junit.BeforeClass;
import org.junit.Test;

import workflow.WorkflowException;
import workflow.store.persistence.UserTransaction;
import workflow.store.spi.SpiCaseDatabase;
import workflow.store.spi.SpiCaseIdGenerator;
import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowProcess;

/**
 * The engine started from conf/workflow.properties on a fresh H2 database, driven through
 * CaseDatabaseImpl with a session id.
 */
public class CaseDatabaseImplTest {
    /**
     * Directory holding workflow.properties, workflow.sql and sample.xpdl; UserDatabaseTest reads
     * the same directory through this field.
     */
    static final File CONF = new File("conf");
    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while no connection is open, so
     * the engine's connections and this class's connection see the same tables.
     */
    static final String URL = "jdbc:h2:mem:casedb;DB_CLOSE_DELAY=-1";
    /**
     * Opened before the engine so the schema script can run first; later reused by count and by
     * the package insert.
     */
    static Connection conn;
    static ContextBase engine;
    static CaseDatabaseImpl cases;
    static WorkflowProcess process;
    static Participant alice;
    /**
     * Id of alice's session; each CaseDatabaseImpl call in the tests is made under it unless a
     * test opens its own.
     */
    static String session;

    /**
     * Loads the shipped settings and points both the user store and the case store at the
     * in-memory URL, so one database serves both; UserDatabaseTest calls this and then overrides
     * both URLs again.
     */
    static Properties settings() throws Exception {
        Properties settings = new Properties();
        settings.load(new FileInputStream(new File(CONF, "workflow.properties")));
        settings.setProperty("workflow.store.user.store.url", URL);
        settings.setProperty("workflow.store.case.store.url", URL);
        return settings;
    }

    @BeforeClass
    public static void startEngine() throws Exception {
        // The script runs before engine.start so the stores the engine is pointed at already hold
        // their tables and sample rows.
        conn = DriverManager.getConnection(URL, "sa", "");
        RunScript.execute(conn, new FileReader(new File(CONF, "workflow.sql")));
        engine = new ContextBase();
        engine.start(settings(), CONF);
        cases = (CaseDatabaseImpl) engine.getCaseDatabase();
        process = engine.getWorkflowPackage().getMainProcess();
        alice = engine.getUserDatabase().findParticipant("alice");
        // The session comes from the global session manager reached through ContextFactory, the
        // same manager later tests use to open, invalidate and time out sessions.
        session = ContextFactory.getWillowContext().getGlobalSessionManager().createSession(alice).getId();
    }

    /**
     * Looks a case up by id under alice's session; after deleteWorkflowCase it returns null, as
     * the life-cycle test shows.
     */
    static WorkflowCase find(String caseId) throws WorkflowException {
        return cases.findWorkflowCase(session, process, caseId);
    }

    /**
     * Binds the case id to the single placeholder and reads the first row, which a count(*) query
     * always has.
     */
    static int count(String sql, String caseId) throws Exception {
        PreparedStatement pstmt = conn.prepareStatement(sql);
        pstmt.setString(1, caseId);
        ResultSet rs = pstmt.executeQuery();
        rs.next();
        return rs.getInt(1);
    }

    /**
     * Checks the package read from conf, then stores sample.xpdl's bytes in WF_PACKAGE and starts
     * a second engine whose XPDL store is that table over DriverManager; with null in place of the
     * conf directory, the package id and main process it reports must come from the stored row.
     */
    @Test
    public void startsWithThePackageFromTheFileAndFromTheJdbcStore() throws Exception {
        assertEquals("main", process.getUUID());
        assertEquals("alice", alice.getUUID());

        PreparedStatement pstmt = conn.prepareStatement("INSERT INTO WF_PACKAGE (vc_uuid, vc_xpdl) VALUES (?, ?)");
        pstmt.setString(1, "pkg.sample");
        pstmt.setBytes(2, Files.readAllBytes(new File(CONF, "sample.xpdl").toPath()));
        pstmt.executeUpdate();
        Properties settings = settings();
        settings.setProperty("workflow.store.xpdl.store.type", "DriverManager");
        settings.setProperty("workflow.store.xpdl.store.url", URL);
        settings.setProperty("workflow.store.xpdl.store.driver", "org.h2.Driver");
        settings.setProperty("workflow.store.xpdl.store.userName", "sa");
        settings.setProperty("workflow.store.xpdl.store.password", "");
        ContextBase fromJdbc = new ContextBase();
        fromJdbc.start(settings, null);
        assertEquals("pkg.sample", fromJdbc.getWorkflowPackage().getUUID());
        assertEquals("main", fromJdbc.getWorkflowPackage().getMainProcess().getUUID());
    }

    @Test
    public void createsCasesWithFirstWorkPathAndDataFields() throws Exception {
        // The three plain overloads take a key; a key and name; or a key, name and description.
        // The fourth joins the caller's UserTransaction, which is committed and then released
        // before the case is read back.
        String byKey = cases.createWorkflowCase(session, process, alice, new Date(), "k1");
        String byName = cases.createWorkflowCase(session, process, alice, new Date(), "k2", "named");
        String byDescription = cases.createWorkflowCase(session, process, alice, new Date(), "k3", "named", "described");
        UserTransaction ut = cases.getUserTransaction();
        String inTransaction = cases.createWorkflowCase(session, process, ut, alice, new Date(), "k4", "in tx", "described");
        ut.commit();
        ut.release();

        assertEquals("k1", find(byKey).getPrimaryKey().getUUID());
        assertEquals("named", find(byName).getName());
        assertEquals("described", find(byDescription).getDescription());
        WorkflowCase created = find(inTransaction);
        assertEquals("in tx", created.getName());
        // A fresh case reads status 1 and lists exactly one work under status 2, on the draft
        // activity.
        assertEquals(1, created.getStatus());
        List works = cases.getWorkflowWorkList(session, process, created, alice, 2);
        assertEquals(1, works.size());
        WorkflowWork first = (WorkflowWork) works.get(0);
        assertEquals("draft", first.getWorkflowActivity().getUUID());
        // The first work has one path row with a null vc_from and vc_to set to that work's id, so
        // the path begins with no predecessor.
        assertEquals(1, count("SELECT count(*) FROM WF_PATH WHERE vc_caseid=? AND vc_from IS NULL AND vc_to='" + first.getUUID() + "'", inTransaction));
        // The test sets no data field, yet amount reads 100 and result reads none as soon as the
        // case exists.
        assertEquals(Integer.valueOf(100), created.getCaseContext().getParameter("amount").getValue());
        assertEquals("none", created.getCaseContext().getParameter("result").getValue());
    }

    @Test
    public void findsCasesByIdAndKeyAndListsACreatorsCases() throws Exception {
        Participant bob = engine.getUserDatabase().findParticipant("bob");
        String caseId = cases.createWorkflowCase(session, process, bob, new Date(), "find-key", "found");
        assertEquals("found", find(caseId).getName());
        assertEquals(caseId, cases.findWorkflowCase(session, process, new PrimaryKeyImpl("find-key")).getUUID());

        List bobs = cases.getWorkflowCaseList(session, process, bob);
        assertEquals(1, bobs.size());
        WorkflowCase listed = (WorkflowCase) bobs.get(0);
        assertEquals(caseId, listed.getUUID());
        assertEquals("bob", listed.getCreator().getUUID());
        // Listed cases carry their case context, so data fields are readable without a separate
        // find.
        assertNotNull(listed.getCaseContext().getParameter("amount"));
    }

    @Test
    public void updatesSuspendsResumesCancelsAndDeletesACase() throws Exception {
        String caseId = cases.createWorkflowCase(session, process, alice, new Date(), "life", "life", "kept");
        CaseImpl workflowCase = (CaseImpl) find(caseId);
        workflowCase.setName("renamed");
        UserTransaction ut = cases.getUserTransaction();
        // The rename is rolled back, so the stored name must stay as created; the overload without
        // a transaction then stores the rename at once.
        cases.updateWorkflowCase(session, process, ut, workflowCase);
        ut.rollback();
        ut.release();
        assertEquals("life", find(caseId).getName());
        cases.updateWorkflowCase(session, process, workflowCase);
        assertEquals("renamed", find(caseId).getName());
        assertEquals("kept", find(caseId).getDescription());

        // The status reads 3 after suspend, 2 after resume rather than the initial 1, and 4 after
        // cancel, by which point the case has four WF_CASE_EVENT rows.
        cases.suspendWorkflowCase(session, process, workflowCase);
        assertEquals(3, find(caseId).getStatus());
        cases.resumeWorkflowCase(session, process, workflowCase);
        assertEquals(2, find(caseId).getStatus());
        cases.cancelWorkflowCase(session, process, workflowCase);
        assertEquals(4, find(caseId).getStatus());
        assertEquals(4, count("SELECT count(*) FROM WF_CASE_EVENT WHERE vc_caseid=?", caseId));
        // Deletion removes the case and every row in WF_WORK for it, yet one WF_CASE_EVENT row of
        // type 505 remains for its id.
        cases.deleteWorkflowCase(session, process, workflowCase);
        assertNull(find(caseId));
        assertEquals(0, count("SELECT count(*) FROM WF_WORK WHERE vc_caseid=?", caseId));
        assertEquals(1, count("SELECT count(*) FROM WF_CASE_EVENT WHERE vc_caseid=? AND int_type=505", caseId));
    }

    @Test
    public void listsWorksByPerformerAndStatusAndFindsOne() throws Exception {
        Participant carol = engine.getUserDatabase().findParticipant("carol");
        WorkflowCase workflowCase = find(cases.createWorkflowCase(session, process, alice, new Date(), "works"));
        // The extra work on notify for carol is made directly through the wrapped SPI store,
        // inside a transaction committed before it is looked up.
        SpiCaseDatabase spi = cases.getWrappedObject();
        UserTransaction ut = cases.getUserTransaction();
        String workId = spi.createWorkflowWork(process, alice, ut, workflowCase, process.findWorkflowActivity("notify"), carol, new Date());
        ut.commit();
        ut.release();

        assertEquals("notify", cases.findWorkflowWork(session, process, workflowCase, workId).getWorkflowActivity().getUUID());
        assertEquals(1, cases.getWorkflowWorkList(session, process, carol, 1).size());
        List arrived = cases.getWorkflowWorkList(session, process, workflowCase, carol, 1);
        assertEquals(workId, ((WorkflowWork) arrived.get(0)).getUUID());

        // Accepting through the work dispatcher moves the work out of carol's status 1 list and
        // into her status 2 list.
        engine.getWorkDispatcher().accept(session, (WorkflowWork) arrived.get(0));
        assertEquals(0, cases.getWorkflowWorkList(session, process, workflowCase, carol, 1).size());
        List accepted = cases.getWorkflowWorkList(session, process, carol, 2);
        assertEquals(1, accepted.size());

        WorkflowWork work = (WorkflowWork) accepted.get(0);
        // Storing a dispatch time through the SPI is what moves the work from the status 2 list to
        // the status 3 list, both across all of carol's cases and in this case.
        work.setDispatchTime(new Date());
        ut = cases.getUserTransaction();
        spi.updateWorkflowWork(process, carol, ut, work);
        ut.commit();
        ut.release();
        assertEquals(1, cases.getWorkflowWorkList(session, process, carol, 3).size());
        assertEquals(1, cases.getWorkflowWorkList(session, process, workflowCase, carol, 3).size());
        assertEquals(0, cases.getWorkflowWorkList(session, process, workflowCase, carol, 2).size());
    }

    @Test
    public void casesAndWorksAreOpenToTheirOwnersAndPackageAdministratorsOnly() throws Exception {
        SessionManager sessions = ContextFactory.getWillowContext().getGlobalSessionManager();
        Participant carol = engine.getUserDatabase().findParticipant("carol");
        // carol owns the case; bob may read its works because he administers pkg.sample, while
        // every call dave attempts, reading or changing, must be refused.
        String carols = sessions.createSession(carol).getId();
        String daves = sessions.createSession(engine.getUserDatabase().findParticipant("dave")).getId();
        String bobs = sessions.createSession(engine.getUserDatabase().findParticipant("bob")).getId();
        String caseId = cases.createWorkflowCase(carols, process, carol, new Date(), "owned");
        WorkflowCase workflowCase = cases.findWorkflowCase(carols, process, caseId);
        WorkflowWork draft = (WorkflowWork) cases.getWorkflowWorkList(carols, process, workflowCase, carol, 2).get(0);
        assertEquals(1, cases.getWorkflowWorkList(bobs, process, workflowCase, carol, 2).size());   // bob administers pkg.sample

        // Each lambda is one operation dave attempts; a call that returns normally fails the test
        // with its index, and a refusal must be an AccessCheckException whose message begins with
        // "dave may not ".
        Callable[] byDave = {
            () -> cases.findWorkflowCase(daves, process, caseId),
            () -> cases.getWorkflowCaseList(daves, process, carol),
            () -> { cases.cancelWorkflowCase(daves, process, workflowCase); return null; },
            () -> cases.findWorkflowWork(daves, process, workflowCase, draft.getUUID()),
            () -> cases.getWorkflowWorkList(daves, process, workflowCase, carol, 2),
            () -> engine.getWorkDispatcher().dispatch(daves, draft),
        };
        for (int i = 0; i < byDave.length; i++) {
            try {
                byDave[i].call();
                fail("call " + i);
            } catch (AccessCheckException e) {
                assertTrue(e.getMessage().startsWith("dave may not "));
            }
        }
        // The refused cancel and dispatch left the case at status 1 and its draft work still
        // listed for carol.
        assertEquals(1, find(caseId).getStatus());
        assertEquals(1, cases.getWorkflowWorkList(carols, process, workflowCase, carol, 2).size());
    }

    @Test
    public void workIdsOfOneSecondDiffer() throws Exception {
        SpiCaseIdGenerator ids = cases.getWrappedObject().getCaseIdGenerator();
        Set seen = new HashSet();
        // Draws 1000 work ids for the same package, process and case in a tight loop; HashSet.add
        // returns false on a repeat, so any duplicate id fails the test.
        for (int i = 0; i < 1000; i++) {
            assertTrue(seen.add(ids.genWorkflowWorkID("pkg.sample", "main", "c")));
        }
    }

    @Test
    public void unknownOrInvalidatedSessionTimesOut() throws Exception {
        SessionManager sessions = ContextFactory.getWillowContext().getGlobalSessionManager();
        org.huihoo.willow.session.WillowSession invalidated = sessions.createSession(alice);
        invalidated.invalidate();
        String idle = sessions.createSession(alice).getId();
        // The interval is set to 1 before a 20 ms sleep, so the session opened just before it
        // counts as idle when the calls run.
        sessions.setMaxInactiveInterval(1);
        Thread.sleep(20);
        // An id never issued, one from an invalidated session and one idle session must each be
        // refused with the message "WorkflowSession timeOut".
        String[] ids = {"no-such-session", invalidated.getId(), idle};
        try {
            for (int i = 0; i < ids.length; i++) {
                try {
                    cases.createWorkflowCase(ids[i], process, alice, new Date(), "refused");
                    fail();
                } catch (WorkflowException e) {
                    assertEquals("WorkflowSession timeOut", e.getMessage());
                }
            }
        } finally {
            // The interval is restored in finally because the session manager is global and the
            // tests share alice's session.
            sessions.setMaxInactiveInterval(30 * 60 * 1000L);
        }
        // No refused call may have left a case row with the key refused.
        assertEquals(0, count("SELECT count(*) FROM WF_CASE WHERE vc_primarykey=?", "refused"));
    }
}
