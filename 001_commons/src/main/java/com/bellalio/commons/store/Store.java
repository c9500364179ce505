/*
 * Holds the settings ConnUtils uses to open a database connection: a type, a URL, a driver class,
 * a user name and a password. The type must be one of three names, checked by isAvailableType in
 * the full constructor and in setType. The no-argument constructor leaves every field null, which
 * ConnUtils treats as the default connection. The other setters accept any value, including null.
 */
package com.bellalio.commons.store;

import java.io.Serializable;

/**
 * basic store configuration info.
 * <p>
 * strType can be one of "DataSource","DriverManager","XML".
 * </p>
 * <p>
 * When strType equals to "DataSource",strURL indicates JNDI name.
 * </p>
 * <p>
 * When strType equals to "DriverManager",strURL indicates JDBC URL.
 * </p>
 */
public class Store implements Serializable
{
	/**
	 * These strings match ConnectionFactory's. ConnUtils compares them ignoring case, but this
	 * class accepts only the exact spelling. XML passes validation yet leads ConnUtils to the
	 * default connection.
	 */
	public static final String TYPE_DRIVER_MANAGER = "DriverManager";    
    public static final String TYPE_DATA_SOURCE = "DataSource";
    
    /**
     * Store type in XML file.
     */
    public static final String TYPE_XML = "XML";
    
    /**
     * Dotted key names for the five settings.
     */
    public static final String STORE_TYPE = "store.type";
    public static final String STORE_URL = "store.url";    
    public static final String STORE_DRIVER = "store.driver";
    public static final String STORE_USERNAME = "store.userName";
    public static final String STORE_PASSWORD = "store.password";

    private String strType;

    private String strURL;
    private String strDriverClass;   
    
    private String strUserName;
    private String strPassword;

    /** 
     * 
     * Creates default 
     */
    public Store()
    {
    }

    public Store(String storeType,String storeURL,String userName,String password,String driverClass)
    {
    	// The constructor throws before assigning anything, and a null type is rejected too.
    	if(isAvailableType(storeType) == false)
        {
         	throw new IllegalArgumentException("Storetype["+storeType+"] not supported.");
        }
     	strType = storeType;
        strURL = storeURL;
        strDriverClass = driverClass;
        strUserName = userName;
        strPassword = password;
    }
    
    public String getType()
    {
        return strType;
    }
    
    public void setType(String storeType)
    {
    	// Because null is rejected, setType cannot clear a type once it is set.
    	if(isAvailableType(storeType) == false)
       	{
        	throw new IllegalArgumentException("Storetype["+storeType+"] not supported.");
       	}
        strType = storeType;
    }

    public String getURL()
    {
        return strURL;
    }

    public void setURL(String storeURL)
    {
        strURL = storeURL;
    }
    
    public String getUserName()
    {
        return strUserName;
    }

    public void setUserName(String userName)
    {
        strUserName = userName;
    }    

    public String getPassword()
    {
        return strPassword;
    }

    public void setPassword(String password)
    {
        strPassword = password;
    }    
    
    public String getDriverClass()
    {
        return strDriverClass;
    }
    
    public void setDriverClass(String driverClass)
    {
        strDriverClass = driverClass;
    }

    public String toString()
    {
    	// The password is left out of the text.
    	StringBuffer sb = new StringBuffer("Store[");
    	sb.append("type=");
    	sb.append(strType);
    	sb.append(",url=");
    	sb.append(strURL);    	
    	sb.append(",userName=");
    	sb.append(strUserName);        
    	sb.append(",driverClass=");
    	sb.append(strDriverClass);    	
    	sb.append("]");
    	return sb.toString();
    }
    
    private boolean isAvailableType(String type)
    {
    	// equals(null) is false for each constant, so a null type is refused; matching is
    	// case-sensitive, so "datasource" is refused as well.
    	if(TYPE_DRIVER_MANAGER.equals(type)==false && TYPE_DATA_SOURCE.equals(type)==false && TYPE_XML.equals(type)==false)
    		return false;
    	else
    		return true;
    		
    }    
}
