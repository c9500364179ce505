package com.bellalio.commons.store;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * base factory of database connections. if a method failed to get a connection,
 * a SQLException will be thrown to inform the caller what had happened. there
 * are two kinds of method to get a connection: a) getConnection(), get a
 * connection from url connection string. b) getConnectionByJDNI(), get a
 * connection from a jndi JDBC DataSource object.
 *
 */
public final class ConnectionFactory
{
    /**
     * The JNDI name used for CONN_DEFAULT.
     */
    public static final String DEFAULT_DATASOURCE_JNDI = "dsexample";
    
    /**
     * These strings match the Store type constants, and ConnUtils compares them ignoring case.
     */
    public static final String TYPE_DRIVER_MANAGER = "DriverManager";
    public static final String TYPE_DATA_SOURCE = "DataSource";
    
    /** get database connection from a JNDI DataSource.*/
    public final static int CONN_DATESOURCE = 1;
    /** get database connection from a JNDI DataSource with a username and password.*/
    public final static int CONN_DATESOURCE_LOGIN = 2;
    /** get database connection from connection string.*/
    public final static int CONN_DRIVERMANAGER = 3;
    /** get database connection from connection string with a username and password.*/
    public final static int CONN_DRIVERMANAGER_LOGIN = 4;
    /** get default database connection.*/
    public final static int CONN_DEFAULT = 5;
 
	/**
	 * constructs a ConnectionFactory object.
	 */
	private ConnectionFactory()
	{
	}
    
	/**
	 * open a connection use the JDBC connection String.
	 */
	public static Connection getConnection(String url) throws SQLException
	{
		// A whitespace-only URL is rejected as well as a null or empty one.
		if (url == null || url.trim().length() == 0)
			throw new SQLException("Database connection string must not be null .");    	    	
    	
        return DriverManager.getConnection(url);
	}
	
	/**
	 * open a connection use the JDBC connection String and the given user/password.
	 */
	public static Connection getConnection(String url,String user,String pwd) throws SQLException
	{
		if (url == null || url.trim().length() == 0)
			throw new SQLException("Database connection string must not be null .");     	
		
        return DriverManager.getConnection(url,user,pwd);
	}
	
	/**
	 * open a connection use the JDBC DataSource which point to the name lookup in current JNDI initcontext.
	 */
	public static Connection getConnectionByJDNI(String name) throws SQLException
	{
		// Only null and empty names are rejected. Whitespace is not trimmed here, unlike the URL
		// checks.
		if (name == null || name.length() == 0)
			throw new SQLException("DataSource JNDI name must not be null .");
		
		DataSource ds=null;
        
        try
        {
            InitialContext ctx = InitialCtxFactory.getInitialContext();
            
            // Lookup and cast failures both become an SQLException that carries only
            // ex.toString(). A bound object that is not a DataSource fails with ClassCastException
            // and ends up here too.
            ds=(DataSource)ctx.lookup(name);
        }
        catch (Exception ex)
        {
            throw new SQLException(ex.toString());
        }
        
        return ds.getConnection();
	}
	
	/**
	 * open a connection use the JDBC DataSource which point to the name lookup in current JNDI initcontext.
	 */
	public static Connection getConnectionByJDNI(String name,String user,String pwd) throws SQLException
	{
		if (name == null || name.length() == 0)
			throw new SQLException("DataSource JNDI name must not be null .");
		
		DataSource ds=null;
        
        try
        {
            Context ctx = InitialCtxFactory.getInitialContext();
            
            ds=(DataSource)ctx.lookup(name);
        }
        catch (Exception ex)
        {
        	throw new SQLException(ex.toString());
        }
        
        // user and pwd are passed through unchanged, even when null.
        return ds.getConnection(user,pwd);    
	}	
}
