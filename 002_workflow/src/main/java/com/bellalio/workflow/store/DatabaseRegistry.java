/*
 * Keeps three static maps from a key string to case-database, user-database and work-dispatcher
 * SPI instances. A lookup falls back to the instance under WILLOW_DRIVER_CLASS when the key has no
 * entry. Defaults for all three are installed when the class loads. The maps are shared JVM-wide,
 * so registering a key affects every caller.
 */
package com.bellalio.workflow.store;

import com.bellalio.workflow.store.spi.SpiCaseDatabaseImpl;
import com.bellalio.workflow.store.spi.SpiUserDatabaseImpl_RT;
import com.bellalio.workflow.store.spi.SpiWorkDispatcherImpl;

import org.apache.commons.collections.FastHashMap;

import workflow.store.spi.SpiCaseDatabase;
import workflow.store.spi.SpiUserDatabase;
import workflow.store.spi.SpiWorkDispatcher;

/**
 * SPI流程库实现类注册辅助类：提供不同的SPI流程库实现类的注册功能;实现根据流程定义的不同的厂商标识来查找对应的流程库实现类的功能
 *  流程定义中存在厂商标识的属性,根据厂商标识可以加载到对应的有针对性的实现类
 */
@SuppressWarnings("all")
public class DatabaseRegistry {
    /**
     * Fallback key under which each default SPI implementation is stored.
     */
    public static final String WILLOW_DRIVER_CLASS = "com.bellalio.workflow.jdbc";
    /**
     * FastHashMap in fast mode serves reads without locking and copies the map on each write. That
     * suits rare registration and frequent lookup.
     */
    private static FastHashMap caseDBS = new FastHashMap();
    private static FastHashMap userDBS = new FastHashMap();
    private static FastHashMap dispDBS = new FastHashMap();

    static {
        loadOnStartup();
    }

    public static final SpiCaseDatabase getCaseDatabase(String schemaDriver_) {
        return lookupCaseDB(schemaDriver_);
    }

    public static final SpiUserDatabase getUserDatabase(String schemaDriver_) {
        return lookupUserDB(schemaDriver_);
    }

    public static final SpiWorkDispatcher getWorkDispatcher(String schemaDriver_) {
        return lookupDispDB(schemaDriver_);
    }

    /**
     * Example: with only the defaults present, lookupCaseDB("k") misses and returns the default
     * SpiCaseDatabaseImpl. If the default key itself was removed, an unknown key returns null.
     */
    public static final SpiCaseDatabase lookupCaseDB(String dbKey_) {
        SpiCaseDatabase database = (SpiCaseDatabase) caseDBS.get(dbKey_);
        if (null == database)
            database = (SpiCaseDatabase) caseDBS.get(WILLOW_DRIVER_CLASS);
        return database;
    }

    public static final SpiUserDatabase lookupUserDB(String dbKey_) {
    	SpiUserDatabase database = (SpiUserDatabase) userDBS.get(dbKey_);
        if (null == database)
            database = (SpiUserDatabase) userDBS.get(WILLOW_DRIVER_CLASS);
        return database;
    }

    public static final SpiWorkDispatcher lookupDispDB(String dbKey_) {
    	SpiWorkDispatcher dispatcher = (SpiWorkDispatcher) dispDBS.get(dbKey_);
        if (null == dispatcher)
        	dispatcher = (SpiWorkDispatcher) dispDBS.get(WILLOW_DRIVER_CLASS);
        return dispatcher;
    }

    /**
     * Despite the name, this clears all entries and reinstalls a fresh default instance, so
     * lookups keep working.
     */
    public static void deregisterCaseDB() {
        caseDBS.clear();
        SpiCaseDatabaseImpl defaultDatabase = new SpiCaseDatabaseImpl();
        caseDBS.put(WILLOW_DRIVER_CLASS, defaultDatabase);
    }

    public static void deregisterUserDB() {
        userDBS.clear();
        SpiUserDatabaseImpl_RT defaultDatabase = new SpiUserDatabaseImpl_RT();
        userDBS.put(WILLOW_DRIVER_CLASS, defaultDatabase);
    }

    public static void deregisterDispDB() {
        dispDBS.clear();
        SpiWorkDispatcherImpl defaultDispatcher = new SpiWorkDispatcherImpl();
        dispDBS.put(WILLOW_DRIVER_CLASS, defaultDispatcher);
    }

    /**
     * Removing WILLOW_DRIVER_CLASS here removes the fallback, and later misses then return null.
     */
    public static void deregisterCaseDB(String dbKey_) {
        caseDBS.remove(dbKey_);
    }

    public static void deregisterUserDB(String dbKey_) {
        userDBS.remove(dbKey_);
    }

    public static void deregisterDispDB(String dbKey_) {
        dispDBS.remove(dbKey_);
    }

    /**
     * Putting an existing key replaces the earlier instance, and it can overwrite the default.
     */
    public static void registerCaseDB(String dbKey_, SpiCaseDatabase database_) {
        caseDBS.put(dbKey_, database_);
    }

    public static void registerUserDB(String dbKey_, SpiUserDatabase database_) {
        userDBS.put(dbKey_, database_);
    }

    public static void registerDispDB(String dbKey_, SpiWorkDispatcher dispatcher_) {
        dispDBS.put(dbKey_, dispatcher_);
    }

    /**
     * Each map is filled in slow (synchronized) mode, then switched to fast mode for later reads.
     */
    private static void loadOnStartup() {
        caseDBS.setFast(false);
        deregisterCaseDB();
        caseDBS.setFast(true);

        userDBS.setFast(false);
        deregisterUserDB();
        userDBS.setFast(true);

        dispDBS.setFast(false);
        deregisterDispDB();
        dispDBS.setFast(true);
    }
}
