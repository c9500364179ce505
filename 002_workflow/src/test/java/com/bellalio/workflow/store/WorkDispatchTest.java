/*
 * Drives cases through WorkDispatcherImpl on one engine started over an in-memory H2 database,
 * using the sample package's main process and the shapes, inst, poll and fork processes parsed
 * from shapes.xpdl. Each test creates a case, picks its works from the case lists by performer and
 * status, calls dispatch, accept, fetch or revert, and checks which activities then appear in
 * which list and what the data fields hold. In these lists a new case's first work and accepted
 * works show under status 2, works offered to a performer under 1, and works passed on under 3.
 */
package com.bellalio.workflow.store;

import static org.junit.Assert.*;

import com.bellalio.workflow.store.factory.XPDLParserFactoryImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.huihoo.willow.core.ContextBase;
import org.huihoo.willow.naming.ContextFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import workflow.wfmc.runtime.WorkflowCase;
import workflow.wfmc.runtime.WorkflowSubWork;
import workflow.wfmc.runtime.WorkflowWork;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.xpdl.WorkflowPackage;
import workflow.wfmc.xpdl.WorkflowProcess;

/**
 * The jobs of advancing cases, on the sample package and on src/test/resources/shapes.xpdl (an OR
 * split with a branch rejected straight into its OR join, a ROUTE join, a manual tool activity,
 * instance joins, a sub-flow whose first activity is manual, OR splits whose rejected branches pass
 * another OR join or end).
 */
public class WorkDispatchTest {
    static final String URL = "jdbc:h2:mem:dispatch;DB_CLOSE_DELAY=-1";
    static ContextBase engine;
    static CaseDatabaseImpl cases;
    static WorkDispatcherImpl works;
    static String session;
    /**
     * The shapes.xpdl processes are parsed apart from the engine's own package, yet their cases
     * are created and stored through the same case database.
     */
    static WorkflowProcess main, shapes, inst, poll, fork;
    static Participant alice, bob, carol, dave;

    /** The engine from conf/workflow.properties on a fresh database, cleaning up every second. */
    @BeforeClass
    public static void start() throws Exception {
        RunScript.execute(DriverManager.getConnection(URL, "sa", ""), new FileReader("conf/workflow.sql"));
        Properties settings = new Properties();
        settings.load(new FileInputStream("conf/workflow.properties"));
        settings.setProperty("workflow.store.user.store.url", URL);
        settings.setProperty("workflow.store.case.store.url", URL);
        // A cleaner interval of 1 lets the end-of-case test see the clean-up well within its 60 s
        // timeout.
        settings.setProperty("workflow.cleaner.interval", "1");
        engine = new ContextBase();
        engine.start(settings, new File("conf"));
        cases = (CaseDatabaseImpl) engine.getCaseDatabase();
        works = engine.getWorkDispatcher();
        main = engine.getWorkflowPackage().getMainProcess();
        WorkflowPackage more = new XPDLParserFactoryImpl().newXPDLParser().parse(new File("src/test/resources/shapes.xpdl"));
        shapes = more.getMainProcess();
        inst = more.findWorkflowProcess("inst");
        poll = more.findWorkflowProcess("poll");
        fork = more.findWorkflowProcess("fork");
        alice = engine.getUserDatabase().findParticipant("alice");
        bob = engine.getUserDatabase().findParticipant("bob");
        carol = engine.getUserDatabase().findParticipant("carol");
        dave = engine.getUserDatabase().findParticipant("dave");
        session = ContextFactory.getWillowContext().getGlobalSessionManager().createSession(alice).getId();
    }

    static WorkflowCase newCase(WorkflowProcess process, Participant creator) throws Exception {
        // Creates a case with a null primary key and reads it back, so callers hold the stored
        // case.
        return cases.findWorkflowCase(session, process, cases.createWorkflowCase(session, process, creator, new Date(), null));
    }

    static List list(WorkflowCase c, Participant performer, int status) throws Exception {
        return cases.getWorkflowWorkList(session, c.getWorkflowProcess(), c, performer, status);
    }

    /** The activity ids of the works, sorted. */
    static String acts(List list) {
        List ids = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            ids.add(((WorkflowWork) list.get(i)).getWorkflowActivity().getUUID());
        }
        Collections.sort(ids);
        return ids.toString();
    }

    /**
     * Fails unless exactly one work matches, which is how the tests assert that a single work was
     * offered.
     */
    static WorkflowWork only(WorkflowCase c, Participant performer, int status) throws Exception {
        List list = list(c, performer, status);
        assertEquals(1, list.size());
        return (WorkflowWork) list.get(0);
    }

    /**
     * Opens and closes a connection of its own for each count; the case id is joined into the SQL
     * text.
     */
    static int rows(String table, WorkflowCase c) throws Exception {
        Connection conn = DriverManager.getConnection(URL, "sa", "");
        try {
            ResultSet rs = conn.createStatement().executeQuery("SELECT count(*) FROM " + table + " WHERE vc_caseid='" + c.getUUID() + "'");
            rs.next();
            return rs.getInt(1);
        } finally {
            conn.close();
        }
    }

    /** shapes: draft, then check's OR split: t3 (script sets result) via the ROUTE join, t4 rejected. */
    static WorkflowCase advanceToReview() throws Exception {
        WorkflowCase c = newCase(shapes, carol);
        // The first dispatch passes carol's draft on; the second passes check, whose OR split runs
        // its condition scripts.
        works.dispatch(session, only(c, carol, 2));
        works.dispatch(session, only(c, carol, 1));
        return c;
    }

    @Test(timeout = 60000)
    public void acceptRunsTheToolApplication() throws Exception {
        WorkflowCase c = newCase(shapes, carol);
        works.dispatch(session, only(c, carol, 2));
        WorkflowWork check = only(c, carol, 1);
        // Accepting check runs its tool, which sets result to small; check then shows among
        // carol's status 2 works.
        works.accept(session, check);
        assertEquals("small", check.getWorkflowCase().getCaseContext().getParameter("result").getValue());
        assertEquals("[check]", acts(list(c, carol, 2)));
    }

    @Test(timeout = 60000)
    public void dispatchThroughAndSplitAndJoinAndXorToUserAndRoleMembers() throws Exception {
        // amount 100: the XOR split passes approve by, the OR split gives notify to alice
        WorkflowCase small = newCase(main, alice);
        works.dispatch(session, only(small, alice, 2));
        assertEquals("[notify]", acts(list(small, alice, 1)));
        // Everything but notify was passed on within the same dispatch, including the joins and
        // the sub-flow step sstep.
        assertEquals("[andjoin, archive, check, orsplit, review, sstep]", acts(list(small, null, 3)));
        // amount 5000: the XOR split takes approve, one work for each manager
        WorkflowCase large = newCase(main, alice);
        WorkflowWork draft = only(large, alice, 2);
        // Raising amount on the work's case context before dispatch is what steers the XOR split
        // toward approve.
        draft.getWorkflowCase().getCaseContext().getParameter("amount").setValue(Integer.valueOf(5000));
        works.dispatch(session, draft);
        assertEquals("[approve]", acts(list(large, alice, 1)));
        assertEquals("[approve]", acts(list(large, bob, 1)));
    }

    @Test(timeout = 60000)
    public void orSplitsWithRejectedBranchesJoin() throws Exception {
        WorkflowCase c = advanceToReview();
        assertEquals("[orjoin, rjoin, route]", acts(list(c, null, 3)));
        assertEquals("[review]", acts(list(c, dave, 1)));
        // fork: rejected branches past another OR join, and into the end with no OR join
        WorkflowCase f = newCase(fork, carol);
        works.dispatch(session, only(f, carol, 2));
        // Dispatching fork's first work must still reach a single review for dave.
        assertEquals("[review]", acts(list(f, dave, 1)));
    }

    /** The performer accepts and dispatches its one waiting work. */
    static void pass(WorkflowCase c, Participant performer) throws Exception {
        WorkflowWork work = only(c, performer, 1);
        works.accept(session, work);
        works.dispatch(session, work);
    }

    @Test(timeout = 60000)
    public void instanceJoinsOfOneActivitysWorksForEachPerformer() throws Exception {
        WorkflowCase c = newCase(inst, carol);
        works.dispatch(session, only(c, carol, 2));
        pass(c, alice);
        assertEquals("[]", acts(list(c, alice, 1)));   // INSTANCE_AND waits for bob's sign
        pass(c, bob);
        assertEquals("[vote]", acts(list(c, alice, 1)));
        pass(c, bob);
        assertEquals("[review]", acts(list(c, dave, 1)));   // INSTANCE_XOR goes on at the first vote
        // alice's later vote must not produce a second review work for dave.
        pass(c, alice);
        assertEquals("[review]", acts(list(c, dave, 1)));
    }

    @Test(timeout = 60000)
    public void subFlowGivesItsFirstManualActivityToEachPerformer() throws Exception {
        // poll's sub-flow begins with a manual activity, so carol and dave each receive a
        // WorkflowSubWork rather than a plain work.
        WorkflowCase c = newCase(poll, carol);
        works.dispatch(session, only(c, carol, 2));
        assertTrue(only(c, carol, 1) instanceof WorkflowSubWork);
        assertTrue(only(c, dave, 1) instanceof WorkflowSubWork);
    }

    @Test(timeout = 60000)
    public void subFlowRunsAndReturnsToItsParent() throws Exception {
        WorkflowCase c = newCase(main, alice);
        // Dispatching main's draft passes through the sub-flow step sstep and back; among the
        // passed works, the one WorkflowSubWork must sit on sstep and link to its parent work on
        // review.
        works.dispatch(session, only(c, alice, 2));
        List done = list(c, null, 3);
        // If no sub-work is listed, sub stays null and the next assertion fails with a
        // NullPointerException.
        WorkflowSubWork sub = null;
        for (int i = 0; i < done.size(); i++) {
            if (done.get(i) instanceof WorkflowSubWork) {
                sub = (WorkflowSubWork) done.get(i);
            }
        }
        assertEquals("sstep", sub.getWorkflowActivity().getUUID());
        assertEquals("review", sub.getParentWorkflowWork().getWorkflowActivity().getUUID());
        assertEquals(2, rows("WF_WORK_EVENT", c));   // 505 into the sub-process, 506 back
    }

    @Test(timeout = 60000)
    public void fetchTakesBackAndRevertSendsBack() throws Exception {
        WorkflowCase c = advanceToReview();
        // dave accepts review, then each round dispatches it and fetches it back; each fetch
        // withdraws approve from alice, and review ends among dave's status 2 works.
        WorkflowWork review = only(c, dave, 1);
        works.accept(session, review);
        for (int i = 0; i < 2; i++) {   // the second fetch sees only the second dispatch
            works.dispatch(session, review);
            assertEquals("[approve]", acts(list(c, alice, 1)));
            works.fetch(session, review);
            assertEquals("[]", acts(list(c, alice, 1)));
        }
        assertEquals("[review]", acts(list(c, dave, 2)));

        works.dispatch(session, review);
        WorkflowWork approve = only(c, alice, 1);
        works.accept(session, approve);
        // Reverting alice's accepted approve puts it in her status 3 list and hands review back to
        // dave.
        works.revert(session, approve);
        assertEquals("[approve]", acts(list(c, alice, 3)));
        works.dispatch(session, only(c, dave, 1));   // goes straight back to the reverting performer
        assertEquals("[approve]", acts(list(c, alice, 1)));
    }

    @Test(timeout = 60000)
    public void conditionScriptChangesAreStoredWithTheCase() throws Exception {
        WorkflowCase c = advanceToReview();   // through check's OR split
        // Each check rereads the case from the store, so the value a condition script wrote must
        // have been saved with the case, not only held in memory.
        assertEquals("routed", cases.findWorkflowCase(session, shapes, c.getUUID()).getCaseContext().getParameter("result").getValue());
        pass(c, dave);   // through review's XOR split
        assertEquals("reviewed", cases.findWorkflowCase(session, shapes, c.getUUID()).getCaseContext().getParameter("result").getValue());
    }

    @Test(timeout = 60000)
    public void caseReachesItsEndIsClosedAndCleanedUp() throws Exception {
        WorkflowCase c = newCase(main, alice);
        works.dispatch(session, only(c, alice, 2));
        works.dispatch(session, only(c, alice, 1));
        // Two dispatches take main to its end: the case reads status 5 while its data field and
        // dispatch rows still exist.
        assertEquals(5, cases.findWorkflowCase(session, main, c.getUUID()).getStatus());
        assertTrue(rows("WF_CASE_DATAFIELD", c) > 0 && rows("WF_ACTIVITY_DISPATCH", c) > 0);
        // Polls every 100 ms until the cleaner has removed those rows; the 60 s test timeout
        // bounds the wait.
        while (rows("WF_CASE_DATAFIELD", c) + rows("WF_ACTIVITY_DISPATCH", c) > 0) {
            Thread.sleep(100);   // until the service's clean-up has run
        }
    }
}
