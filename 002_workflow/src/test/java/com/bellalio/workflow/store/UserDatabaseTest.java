/*
 * Checks the organisation model loaded from conf/workflow.sql: participants, departments, groups,
 * roles, categories and ranks, with their memberships, parents, ranks and package administrators.
 * The same checks run against the engine's JDBC-backed store and against an SpiUserDatabaseImpl
 * registered under the H2 driver name, which must give the same answers. Other tests rename tables
 * to make loads fail and check restart, lazily loaded member lists and recovery, then concurrent
 * removes, removing a department, and merging performers of two roles.
 */
package com.bellalio.workflow.store;

import static org.junit.Assert.*;

import com.bellalio.workflow.store.spi.SpiUserDatabaseImpl;
import com.bellalio.workflow.wfmc.xpdl.ActivityImpl;
import com.bellalio.workflow.wfmc.xpdl.TransitionImpl;

import java.io.File;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.h2.tools.RunScript;
import org.huihoo.willow.core.ContextBase;
import org.junit.BeforeClass;
import org.junit.Test;

import workflow.WorkflowException;
import workflow.store.spi.SpiUserDatabase;
import workflow.util.WorkflowUtils;
import workflow.wfmc.usermodel.Department;
import workflow.wfmc.usermodel.Group;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.usermodel.Role;
import workflow.wfmc.xpdl.XPDLObject;
import workflow.wfmc.xpdl.activity.PerformerType;

/**
 * The organisation model of the sample data (conf/workflow.sql) through the UserDatabaseImpl of
 * the started engine.
 */
public class UserDatabaseTest {
    /**
     * A database name of its own, so this class's rows stay apart from those of the other test
     * classes.
     */
    static final String URL = "jdbc:h2:mem:orgmodel;DB_CLOSE_DELAY=-1";
    static Connection conn;
    static UserDatabaseImpl users;

    /**
     * Reuses CaseDatabaseImplTest's settings and conf directory, points both stores at this
     * class's database, and starts a new engine on each call.
     */
    static UserDatabaseImpl start() throws Exception {
        Properties settings = CaseDatabaseImplTest.settings();
        settings.setProperty("workflow.store.user.store.url", URL);
        settings.setProperty("workflow.store.case.store.url", URL);
        ContextBase engine = new ContextBase();
        engine.start(settings, CaseDatabaseImplTest.CONF);
        return (UserDatabaseImpl) engine.getUserDatabase();
    }

    /** Starts an engine whose user store is the in-memory SpiUserDatabaseImpl. */
    static UserDatabaseImpl startInMemory() throws Exception {
        // Registering an instance under the driver name makes the engine start with it as its user
        // store; deregistering in finally lets later starts use the JDBC store again.
        DatabaseRegistry.registerUserDB("org.h2.Driver", new SpiUserDatabaseImpl());
        try {
            return start();
        } finally {
            DatabaseRegistry.deregisterUserDB("org.h2.Driver");
        }
    }

    @BeforeClass
    public static void startEngine() throws Exception {
        conn = DriverManager.getConnection(URL, "sa", "");
        RunScript.execute(conn, new FileReader(new File(CaseDatabaseImplTest.CONF, "workflow.sql")));
        users = start();
    }

    /**
     * Collects the ids from an iterator of XPDLObject and sorts them, so assertions compare a
     * string such as [bob, carol] regardless of iteration order.
     */
    static String ids(Iterator it) {
        ArrayList ids = new ArrayList();
        while (it.hasNext())
            ids.add(((XPDLObject) it.next()).getUUID());
        Collections.sort(ids);
        return ids.toString();
    }

    /**
     * Unknown ids give null rather than an exception; categories and ranks are reached only
     * through the wrapped SPI object.
     */
    static void listsAndFinds(UserDatabaseImpl db) {
        assertEquals("[alice, bob, carol, dave]", ids(db.getParticipants()));
        assertEquals("[office, sales]", ids(db.getDepartments()));
        assertEquals("[staff, team]", ids(db.getGroups()));
        assertEquals("[clerk, manager]", ids(db.getRoles()));
        assertEquals("carol", db.findParticipant("carol").getUUID());
        assertEquals("manager", db.findRole("manager").getUUID());
        assertNull(db.findParticipant("nobody"));
        SpiUserDatabase spi = db.getWrappedObject();
        assertEquals("[branch, head]", ids(spi.getCategories()));
        assertEquals("[senior, staff]", ids(spi.getRanks()));
        assertEquals("senior", spi.findRank("senior").getUUID());
        assertEquals("head", spi.findCategory("head").getUUID());
    }

    static void memberships(UserDatabaseImpl db) {
        Participant bob = db.findParticipant("bob");
        assertTrue(bob.isInGroup(db.findGroup("team")));
        assertFalse(bob.isInGroup(db.findGroup("staff")));
        assertTrue(bob.isInDepartment(db.findDepartment("sales")));
        assertFalse(bob.isInDepartment(db.findDepartment("office")));
        assertTrue(bob.isInRole(db.findRole("manager")));
        assertFalse(bob.isInRole(db.findRole("clerk")));

        // The member lists run the other way from the isIn checks above, from a group, department
        // or role to its participants.
        assertEquals("[bob, carol]", ids(db.findGroup("team").getParticipants()));
        assertEquals("[bob, carol]", ids(db.findDepartment("sales").getParticipants()));
        assertEquals("[team]", ids(db.findDepartment("sales").getGroups()));
        assertEquals("[carol, dave]", ids(db.findRole("clerk").getParticipants()));
        // sub-department and sub-group
        assertEquals("office", db.findDepartment("sales").getParentDepartment().getUUID());
        assertEquals("staff", db.findGroup("team").getParentGroup().getUUID());
        // rank and administrator
        assertEquals("senior", bob.getRank().getUUID());
        // bob administers pkg.sample but not other; the loop requires that alice is the one
        // participant administering other.
        assertTrue(bob.isAdministrator("pkg.sample"));
        assertFalse(bob.isAdministrator("other"));
        assertTrue(db.findParticipant("alice").isAdministrator("other"));
        for (Iterator it = db.getParticipants(); it.hasNext();) {
            Participant p = (Participant) it.next();
            assertEquals(p.getUUID(), p.getUUID().equals("alice"), p.isAdministrator("other"));
        }
        assertFalse(db.findParticipant("carol").isAdministrator("pkg.sample"));
    }

    @Test
    public void listsAndFindsTheOrganisation() {
        listsAndFinds(users);
    }

    @Test
    public void answersMemberships() {
        memberships(users);
    }

    @Test
    public void inMemoryDatabaseGivesTheSameAnswers() throws Exception {
        // The SPI-backed engine must pass the same listsAndFinds and memberships checks as the
        // JDBC-backed one.
        UserDatabaseImpl db = startInMemory();
        assertTrue(db.getWrappedObject() instanceof SpiUserDatabaseImpl);
        listsAndFinds(db);
        memberships(db);
    }

    @Test
    public void startSkipsLinksToUnknownIds() throws Exception {
        // A WF_USER_GROUP row naming a group id absent from the data must not make the restart
        // fail; the row is deleted in finally so the other tests see the original links.
        conn.createStatement().execute("INSERT INTO WF_USER_GROUP VALUES ('bob', 'gone')");
        try {
            users.stop();
            users.start();
        } finally {
            conn.createStatement().execute("DELETE FROM WF_USER_GROUP WHERE vc_groupid = 'gone'");
        }
    }

    /**
     * Renames table+suffix to table+to for each name; ("", "_OFF") hides tables from the store and
     * ("_OFF", "") brings them back.
     */
    static void rename(String suffix, String to, String... tables) throws Exception {
        for (String table : tables)
            conn.createStatement().execute("ALTER TABLE " + table + suffix + " RENAME TO " + table + to);
    }

    /** A link row whose group lookup fails stops start() with a WorkflowException. */
    @Test(expected = WorkflowException.class)
    public void startReportsAFailedLookup() throws Exception {
        // With WF_GROUP hidden, the group lookup during restart fails and must come out as a
        // WorkflowException; the rename back in finally runs before JUnit sees it.
        rename("", "_OFF", "WF_GROUP");
        try {
            users.stop();
            users.start();
        } finally {
            rename("_OFF", "", "WF_GROUP");
        }
    }

    /** A member list whose first load fails is loaded again by the next call. */
    @Test
    public void aFailedLoadIsNotKept() throws Exception {
        // The objects are fetched while the tables exist; each check or list is then first run
        // with the tables hidden and must throw, and after the rename back the same calls must
        // return the full data, so a failed load is not kept.
        Participant bob = users.findParticipant("bob");
        Group team = users.findGroup("team");
        Department sales = users.findDepartment("sales");
        Role clerk = users.findRole("clerk"), manager = users.findRole("manager");
        String[] tables = {"WF_USER_GROUP", "WF_USER_DEPARTMENT", "WF_USER_ROLE", "WF_GROUP"};
        rename("", "_OFF", tables);
        try {
            for (Runnable load : new Runnable[] {() -> bob.isInGroup(team), () -> bob.isInDepartment(sales),
                    () -> bob.isInRole(manager), team::getParticipants, sales::getParticipants, sales::getGroups,
                    clerk::getParticipants}) {
                try {
                    load.run();
                    fail("load did not fail");
                } catch (RuntimeException expected) {
                }
            }
        } finally {
            rename("_OFF", "", tables);
        }
        assertTrue(bob.isInGroup(team) && bob.isInDepartment(sales) && bob.isInRole(manager));
        assertEquals("[bob, carol]", ids(team.getParticipants()));
        assertEquals("[bob, carol]", ids(sales.getParticipants()));
        assertEquals("[team]", ids(sales.getGroups()));
        assertEquals("[carol, dave]", ids(clerk.getParticipants()));
    }

    /**
     * Waits at most 500 ms for the other thread and swallows a timeout or broken barrier, so one
     * side goes on even when the other never arrives.
     */
    static void meet(CyclicBarrier barrier) {
        try {
            barrier.await(500, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }
    }

    /** removeGroup and removeParticipant at once, each holding its own map's lock, both finish. */
    @Test
    public void concurrentRemovesFinish() throws Exception {
        CyclicBarrier both = new CyclicBarrier(2);
        // Each override meets the barrier before scanning, so both removes are inside their scans
        // at the same moment; daemon threads and 3 s joins keep a hang from blocking the run, and
        // the assertion reports it.
        SpiUserDatabaseImpl spi = new SpiUserDatabaseImpl() {
            public Iterator getParticipants() { meet(both); return super.getParticipants(); }
            public Iterator getGroups() { meet(both); return super.getGroups(); }
        };
        Group group = spi.createGroup("g", "g", null);
        Participant user = spi.createParticipant("p", "p", null, null);
        Thread[] threads = {new Thread(() -> spi.removeGroup(group)), new Thread(() -> spi.removeParticipant(user))};
        for (Thread t : threads) { t.setDaemon(true); t.start(); }
        for (Thread t : threads) t.join(3000);
        assertFalse(threads[0].isAlive() || threads[1].isAlive());
    }

    @Test
    public void removingADepartmentKeepsTheOtherGroupsDepartment() throws Exception {
        // After sales is removed, staff must still be in office, and team no longer counts as a
        // member of the removed sales.
        SpiUserDatabaseImpl spi = (SpiUserDatabaseImpl) startInMemory().getWrappedObject();
        Department sales = spi.findDepartment("sales");
        spi.removeDepartment(sales);
        assertTrue(spi.findGroup("staff").isInDepartment(spi.findDepartment("office")));
        assertFalse(spi.findGroup("team").isInDepartment(sales));
    }

    /** A participant in both roles an activity names gets one work. */
    @Test
    public void aMemberOfTwoPerformerRolesIsListedOnce() throws Exception {
        UserDatabaseImpl db = startInMemory();
        // carol is added to manager on top of clerk; an activity whose performers are both roles,
        // reached through a transition to it and resolved with a bare engine holding only this
        // user database, must list each member once.
        db.findRole("manager").addPaticipant(db.findParticipant("carol"));
        ContextBase engine = new ContextBase();
        engine.setUserDatabase(db);
        ActivityImpl both = new ActivityImpl();
        both.parsePerformers("clerk,manager");
        both.setPerformerType(PerformerType.PERFORMER_ROLE);
        TransitionImpl to = new TransitionImpl();
        to.setToWorkflowActivity(both);
        assertEquals("[alice, bob, carol, dave]", ids(WorkflowUtils.getParticipants(engine, null, null, to).iterator()));
    }
}
