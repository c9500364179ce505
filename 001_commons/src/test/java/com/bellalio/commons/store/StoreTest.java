/*
 * Runs one set of statements through jStatement against a Store of each type: a driver-manager
 * store with an H2 URL, and a data-source store resolved through JNDI. JNDI is served by a proxy
 * context, installed through the initial-context-factory system property, whose lookup returns an
 * H2 in-memory DataSource. The data-source test also covers a store without a URL and no store at
 * all.
 */
package com.bellalio.commons.store;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class StoreTest {

    /** Initial context whose every lookup gives one H2 DataSource. */
    public static class Jndi implements InitialContextFactory {
        public Context getInitialContext(Hashtable env) {
            final JdbcDataSource ds = new JdbcDataSource();
            // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection
            // closes, so the table made by one statement is still there for the next.
            ds.setURL("jdbc:h2:mem:jndi;DB_CLOSE_DELAY=-1");
            ds.setUser("sa");
            // Every method other than lookup, close included, returns null.
            return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] {Context.class},
                    (proxy, method, args) -> method.getName().equals("lookup") ? ds : null);
        }
    }

    @Test
    public void driverManagerStore() throws Exception {
        queries(new Store(Store.TYPE_DRIVER_MANAGER, "jdbc:h2:mem:dm;DB_CLOSE_DELAY=-1", "sa", "", "org.h2.Driver"));
    }

    @Test
    public void dataSourceStoreThroughJndi() throws Exception {
        // New InitialContext instances now use Jndi, so "jdbc/test" resolves to the H2 data
        // source.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
        queries(new Store(Store.TYPE_DATA_SOURCE, "jdbc/test", null, null, null));
        // without a URL the default name is looked up
        assertEquals(3, jStatement.executeQuery(new Store(Store.TYPE_DATA_SOURCE, null, null, null, null), "select * from t").getRowCount());
        // and so it is for no store at all
        assertEquals(3, jStatement.executeQuery((Store) null, "select * from t").getRowCount());
    }

    private void queries(Store store) throws Exception {
        assertEquals(0, jStatement.executeUpdate(store, "create table t(id int, name varchar(9))"));
        // The batch is run with true; each insert reports one row.
        assertArrayEquals(new int[] {1, 1, 1}, jStatement.executeUpdate(store, new String[] {
            "insert into t values(1,'a')", "insert into t values(2,'b')", "insert into t values(3,'c')"}, true));
        jResultSet all = jStatement.executeQuery(store, "select id, name from t order by id");
        assertEquals(3, all.getRowCount());
        assertTrue(all.absolute(2));
        // "name" is found although H2 reports the column as NAME, so column lookup here does not
        // depend on case.
        assertEquals("2", all.getString("ID"));
        assertEquals("b", all.getString("name"));
        all.release();
        // With 2 and 1 the result holds one row, "c", the third by id.
        jResultSet page = jStatement.executeQuery(store, "select name from t order by id", 2, 1);
        assertEquals(1, page.getRowCount());
        page.absolute(1);
        assertEquals("c", page.getString("name"));
        // With 2 and 2 on three rows the call returns null, whereas a query that matches nothing
        // gives a result with row count 0.
        assertNull(jStatement.executeQuery(store, "select name from t", 2, 2));
        assertEquals(0, jStatement.executeQuery(store, "select name from t where id > 3").getRowCount());
    }
}
