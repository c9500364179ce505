package com.bellalio.workflow.store;

import static org.junit.Assert.*;

import com.bellalio.commons.store.Store;
import com.bellalio.workflow.store.factory.StoreFactoryImpl;
import com.bellalio.workflow.store.spi.SpiUserDatabaseImpl;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.junit.BeforeClass;
import org.junit.Test;

import workflow.store.SchemaContext;
import workflow.store.spi.SpiUserDatabase;
import workflow.wfmc.usermodel.Department;
import workflow.wfmc.usermodel.Group;
import workflow.wfmc.usermodel.Participant;
import workflow.wfmc.usermodel.Role;

/**
 * The organisation model of the sample data (conf/workflow.sql), through UserDatabaseImpl.
 */
public class UserDatabaseTest {
    static final String URL = "jdbc:h2:mem:orgmodel;DB_CLOSE_DELAY=-1";
    static Store store = new Store(Store.TYPE_DRIVER_MANAGER, URL, "sa", "", "org.h2.Driver");

    @BeforeClass
    public static void data() throws Exception {
        RunScript.execute(URL, "sa", "", "conf/workflow.sql", null, false);
    }

    static UserDatabaseImpl open() throws Exception {
        final Properties p = new Properties();
        p.load(new FileInputStream("conf/workflow.properties"));
        Hashtable env = new Hashtable();
        env.put("workflow.store.user", store);
        UserDatabaseImpl db = (UserDatabaseImpl) new StoreFactoryImpl().newUserDatabase(env);
        db.setSchemaContext(new SchemaContext() {
            public String getTableName(String key) { return p.getProperty(key); }
        });
        db.start();
        return db;
    }

    static String ids(Iterator it) {
        ArrayList ids = new ArrayList();
        while (it.hasNext()) {
            Object o = it.next();
            ids.add(o == null ? null : ((workflow.wfmc.xpdl.XPDLObject) o).getUUID());
        }
        java.util.Collections.sort(ids);
        return ids.toString();
    }

    static void listsAndFinds(UserDatabaseImpl db) {
        assertEquals("[alice, bob, carol, dave]", ids(db.getParticipants()));
        assertEquals("[office, sales]", ids(db.getDepartments()));
        assertEquals("[staff, team]", ids(db.getGroups()));
        assertEquals("[clerk, manager]", ids(db.getRoles()));
        assertEquals("carol", db.findParticipant("carol").getUUID());
        assertEquals("office", db.findDepartment("sales").getParentDepartment().getUUID());
        assertEquals("staff", db.findGroup("team").getParentGroup().getUUID());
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

        assertEquals("[bob, carol]", ids(db.findGroup("team").getParticipants()));
        assertEquals("[bob, carol]", ids(db.findDepartment("sales").getParticipants()));
        assertEquals("[team]", ids(db.findDepartment("sales").getGroups()));
        assertEquals("[carol, dave]", ids(db.findRole("clerk").getParticipants()));
        // rank and administrator
        assertEquals("senior", bob.getRank().getUUID());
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
    public void listsAndFindsTheOrganisation() throws Exception {
        listsAndFinds(open());
    }

    @Test
    public void answersMemberships() throws Exception {
        memberships(open());
    }

    @Test
    public void inMemoryDatabaseGivesTheSameAnswers() throws Exception {
        DatabaseRegistry.registerUserDB(store.getDriverClass(), new SpiUserDatabaseImpl());
        try {
            UserDatabaseImpl db = open();
            assertTrue(db.getWrappedObject() instanceof SpiUserDatabaseImpl);
            listsAndFinds(db);
            memberships(db);
        } finally {
            DatabaseRegistry.deregisterUserDB(store.getDriverClass());
        }
    }

    @Test
    public void startSkipsLinksToUnknownIdsAndRemoveDepartmentKeepsOtherGroups() throws Exception {
        Connection c = DriverManager.getConnection(URL, "sa", "");
        c.createStatement().execute("INSERT INTO WF_USER_GROUP VALUES ('bob', 'gone')");
        try {
            open();
        } finally {
            c.createStatement().execute("DELETE FROM WF_USER_GROUP WHERE vc_groupid = 'gone'");
            c.close();
        }

        DatabaseRegistry.registerUserDB(store.getDriverClass(), new SpiUserDatabaseImpl());
        try {
            SpiUserDatabaseImpl spi = (SpiUserDatabaseImpl) open().getWrappedObject();
            Department sales = spi.findDepartment("sales");
            spi.removeDepartment(sales);
            assertTrue(spi.findGroup("staff").isInDepartment(spi.findDepartment("office")));
            assertFalse(spi.findGroup("team").isInDepartment(sales));
        } finally {
            DatabaseRegistry.deregisterUserDB(store.getDriverClass());
        }
    }
}
