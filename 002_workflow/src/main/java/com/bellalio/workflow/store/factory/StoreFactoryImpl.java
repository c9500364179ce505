/*
 * Builds the user database, case database and work dispatcher from an environment table. Each
 * method reads a Store from the table and fetches the SPI object registered in DatabaseRegistry
 * under that store's driver class. It clones that object, configures the clone, and wraps it in
 * the matching implementation class, so the registered object itself is never given a store. A
 * CloneNotSupportedException from any clone call is rethrown as a WorkflowException.
 */
package com.bellalio.workflow.store.factory;

import com.bellalio.commons.store.Store;
import com.bellalio.workflow.store.CaseDatabaseImpl;
import com.bellalio.workflow.store.DatabaseRegistry;
import com.bellalio.workflow.store.UserDatabaseImpl;
import com.bellalio.workflow.store.WorkDispatcherImpl;
import com.bellalio.workflow.store.spi.CaseIdGeneratorImpl;

import java.util.Hashtable;

import workflow.WorkflowException;
import workflow.store.CaseDatabase;
import workflow.store.UserDatabase;
import workflow.store.WorkflowDispatcher;
import workflow.store.factory.StoreFactory;
import workflow.store.spi.SpiCaseDatabase;
import workflow.store.spi.SpiUserDatabase;
import workflow.store.spi.SpiWorkDispatcher;

public class StoreFactoryImpl extends StoreFactory{	 
	public  UserDatabase newUserDatabase(Hashtable env) throws WorkflowException{		
		// Hashtable.get returns null for an absent key, so a missing "workflow.store.user" entry
		// surfaces as a NullPointerException on the next line.
		Store store=(Store)env.get("workflow.store.user");
		
		SpiUserDatabase gudb=DatabaseRegistry.getUserDatabase(store.getDriverClass());
		try
		{
			SpiUserDatabase gudb_clone=(SpiUserDatabase)gudb.clone();
			gudb_clone.setStore(store);
			return new UserDatabaseImpl(gudb_clone);
		}catch(CloneNotSupportedException e)
		{
			throw new WorkflowException(e);
		}		
	}

	public  CaseDatabase newCaseDatabase(Hashtable env) throws WorkflowException
	{	
		Store store=(Store)env.get("workflow.store.case");
		
		SpiCaseDatabase gcdb=DatabaseRegistry.getCaseDatabase(store.getDriverClass());
		try
		{
			SpiCaseDatabase gcdb_clone=(SpiCaseDatabase)gcdb.clone();
			gcdb_clone.setStore(store);
			// Each case database gets its own generator, and each new generator draws the next
			// number from a static counter.
			gcdb_clone.setCaseIdGenerator(new CaseIdGeneratorImpl());
			return new CaseDatabaseImpl(gcdb_clone);
		}catch(CloneNotSupportedException e)
		{
			throw new WorkflowException(e);
		}
	}

	public  WorkflowDispatcher newWorkDispatcher(Hashtable env) throws WorkflowException{	
		// The dispatcher reads the case store key, not a key of its own, and its clone is never
		// given a store.
		Store store=(Store)env.get("workflow.store.case");
		
		SpiWorkDispatcher gwd=DatabaseRegistry.getWorkDispatcher(store.getDriverClass());
		try
		{
			SpiWorkDispatcher gwd_clone=(SpiWorkDispatcher)gwd.clone();
			return new WorkDispatcherImpl(gwd_clone);
		}catch(CloneNotSupportedException e)
		{
			throw new WorkflowException(e);
		}
	}	
}
