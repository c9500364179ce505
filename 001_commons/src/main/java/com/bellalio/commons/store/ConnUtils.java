package com.bellalio.commons.store;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Opens JDBC connections from a Store and closes JDBC resources. Each close helper comes in a
 * swallowing variant and a rethrowing variant.
 */
public class ConnUtils
{  
    /**
     * Opens a connection through JNDI or the DriverManager, depending on the
     * store configuration. The driver class is loaded first when one is given.
     * 
     * @param storeConfig the store configuration.
     * @return the opened connection.
     * @throws SQLException if the driver cannot be loaded or the connection fails.
     */
    public static Connection getConnection(Store storeConfig) throws SQLException
    {
       	// The method is chosen from the store type, whether a URL is set, and whether both
       	// credentials are set.
       	int cMethod=getConnectionMethod(storeConfig);
       	// A null store reads as an empty one, so it leads to the default connection.
       	if (storeConfig == null) storeConfig = new Store();
        
        String cString = storeConfig.getURL();
       	String cUserName = storeConfig.getUserName();
       	String cPassword = storeConfig.getPassword();
        String cDriver = storeConfig.getDriverClass();
        
        // The driver class is loaded only when one is configured. Loading it lets a
        // self-registering driver register with DriverManager. Any failure becomes an SQLException
        // that names the class, and the original exception is not attached.
        if (cDriver != null)
        {        	
            try
            {
                Class.forName(cDriver);
            }
            catch (Exception ex)
            {            	
                throw new SQLException("[" + ConnUtils.class.getName() + "] "
						+ "Can not load the database jdbc driver {" + cDriver
						+ "}");
            }
        }
        
        // Every branch returns. The default (CONN_DEFAULT) ignores the URL and credentials and
        // looks up DEFAULT_DATASOURCE_JNDI.
        switch(cMethod)
        {
        	case ConnectionFactory.CONN_DATESOURCE:
        		return ConnectionFactory.getConnectionByJDNI(cString);
        	case ConnectionFactory.CONN_DATESOURCE_LOGIN:
        		return ConnectionFactory.getConnectionByJDNI(cString,cUserName,cPassword);
        	case ConnectionFactory.CONN_DRIVERMANAGER:
        		return ConnectionFactory.getConnection(cString);
        	case ConnectionFactory.CONN_DRIVERMANAGER_LOGIN:        		
        		return ConnectionFactory.getConnection(cString,cUserName,cPassword);
        	default:
        		return ConnectionFactory.getConnectionByJDNI(ConnectionFactory.DEFAULT_DATASOURCE_JNDI); 
        }
    }
    
	/**
	 * close a given Statement, throws no exception if the close() fails.
	 *
	 * @param stmt
	 *            the Statement object.
	 */
	public static void cleanupNoThrow(Statement stmt)
	{
		// Throwable is caught, so a failing close() never replaces an exception the caller is
		// already propagating.
		if (stmt != null)
		{			
			try
			{
				stmt.close();
			}
			catch (Throwable th)
			{
				// do not care about it
			}
		}
	}
	
	/**
	 * close a given PreparedStatement, throws no exception if the close() fails.
	 *
	 * @param pstmt
	 *            the PreparedStatement object.
	 */
	public static void cleanupNoThrow(PreparedStatement pstmt)
	{
		if (pstmt != null)
			{			
			try
			{
				pstmt.close();
			}
			catch (Throwable th)
			{
				// do not care about it
			}
		}
	}

	/**
	 * close a given Connection, throws no exception if the close() fails.
	 *
	 * @param conn
	 *            the Connection object.
	 */
	public static void cleanupNoThrow(Connection conn)
	{
		if (conn != null)
		{
			try
			{
				conn.close();
			}
			catch (Throwable th)
			{
				// do not care about it
			}
		}
	}

	/**
	 * close a given Statement and then a given Connection, throws no exception
	 * if the close() fails.
	 *
	 * @param conn
	 *            the Connection object.
	 * @param stmt
	 *            the Statement object.
	 */
	public static void cleanupNoThrow(Connection conn, Statement stmt)
	{
		// The statement is closed before its connection, and the connection is still closed when
		// the statement's close() fails.
		if (stmt != null)
		{
			try
			{
				stmt.close();
			}
			catch (Throwable th)
			{
				// do not care about it
			}
		}

		if (conn != null)
		{
			try
			{
				conn.close();
			}
			catch (Throwable th)
			{
				// do not care about it
			}
		}
	}

	/**
	 * close a given PreparedStatement and then a given Connection, throws no
	 * exception if the close() fails.
	 *
	 * @param conn
	 *            the Connection object.
	 * @param pstmt
	 *            the PreparedStatement object.
	 */
	public static void cleanupNoThrow(Connection conn, PreparedStatement pstmt)
	{
		// The statement is closed before its connection, and the connection is still closed when
		// the statement's close() fails.
		if (pstmt != null)
		{
			try
			{
				pstmt.close();
			}
			catch (Throwable th)
			{
				// do not care about it
			}
		}

		if (conn != null)
		{
			try
			{
				conn.close();
			}
			catch (Throwable th)
			{
				// do not care about it
			}
		}
	}

	/**
	 * close a given Statement, throws a SQLException if the close() fails.
	 *
	 * @param stmt
	 *            the Statement object.
	 * @throws SQLException
	 *             if close() fails.
	 */
	public static void cleanupThrow(Statement stmt) throws SQLException
	{
		if (stmt != null)
		{
			stmt.close();
		}
	}
	
	/**
	 * close a given PreparedStatement, throws a SQLException if the close() fails.
	 *
	 * @param pstmt
	 *            the PreparedStatement object.
	 * @throws SQLException
	 *             if close() fails.
	 */
	public static void cleanupThrow(PreparedStatement pstmt) throws SQLException
	{
		if (pstmt != null)
		{
			pstmt.close();
		}
	}

	/**
	 * close a given Connection, throws a SQLException if the close() fails.
	 *
	 * @param conn
	 *            the Connection object.
	 * @throws SQLException
	 *             if close() fails.
	 */
	public static void cleanupThrow(Connection conn) throws SQLException
	{
		if (conn != null)
		{
			conn.close();
		}
	}

	/**
	 * close a given Statement then a given Connection, throws a SQLException if
	 * a close() fails.
	 *
	 * @param conn
	 *            the Connection object.
	 * @param stmt
	 *            the Statement object.
	 * @throws SQLException
	 *             if a close() fails.
	 */
	public static void cleanupThrow(Connection conn, Statement stmt)
			throws SQLException
	{
		// If stmt.close() throws, conn is still closed before the exception leaves.
		try
		{
			if (stmt != null)
			{
				stmt.close();
			}
		}
		finally
		{
			if (conn != null)
			{
				conn.close();
			}
		}
	}

	/**
	 * close a given PreparedStatement then a given Connection, throws a
	 * SQLException if a close() fails.
	 *
	 * @param conn
	 *            the Connection object.
	 * @param pstmt
	 *            the PreparedStatement object.
	 * @throws SQLException
	 *             if a close() fails.
	 */
	public static void cleanupThrow(Connection conn, PreparedStatement pstmt)
			throws SQLException
	{
		// If pstmt.close() throws, conn is still closed before the exception leaves.
		try
		{
			if (pstmt != null)
			{
				pstmt.close();
			}
		}
		finally
		{
			if (conn != null)
			{
				conn.close();
			}
		}
	}
	
    private static int getConnectionMethod(Store storeConfig)
    {
        if (storeConfig == null)
            return ConnectionFactory.CONN_DEFAULT;
        
        String connType   = storeConfig.getType();
        String connString = storeConfig.getURL();
        String connUserName = storeConfig.getUserName();
        String connPassword = storeConfig.getPassword();
        
        int result = ConnectionFactory.CONN_DEFAULT;

        // The type is compared ignoring case here, while Store.setType accepts only the exact
        // spelling.
        if (ConnectionFactory.TYPE_DATA_SOURCE.equalsIgnoreCase(connType))
        {
            // A DataSource store without a URL falls back to the default JNDI name. The login
            // variant needs both user name and password to be non-null; either one alone connects
            // without credentials.
            if (connString == null)
                result = ConnectionFactory.CONN_DEFAULT;
            else if (connUserName != null && connPassword != null)
                result = ConnectionFactory.CONN_DATESOURCE_LOGIN;            
            else
                result = ConnectionFactory.CONN_DATESOURCE;            
                
        }
        else if (ConnectionFactory.TYPE_DRIVER_MANAGER.equalsIgnoreCase(connType))
        {
            // The URL is not checked here. ConnectionFactory.getConnection rejects a null or blank
            // URL.
            if (connUserName != null && connPassword != null)
                result = ConnectionFactory.CONN_DRIVERMANAGER_LOGIN;            
            else
                result = ConnectionFactory.CONN_DRIVERMANAGER;            
                
        }
        else
        {
            // "XML", null, and any other type all lead to the default JNDI connection.
            result = ConnectionFactory.CONN_DEFAULT;
        }
        
        return result;
    
    }
}
