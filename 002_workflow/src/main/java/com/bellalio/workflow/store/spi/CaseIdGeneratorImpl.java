/*
 * Generates string ids for cases, work items, paths and path batches. Each id has the form
 * kind@instance@time@random. Kind is 0 to 3, one per method, and instance is the number this
 * generator drew from a static counter when it was built. Time is the current second as
 * yyyyMMddHHmmss, and random is a signed int from a shared SecureRandom. Every method ignores its
 * arguments, so two ids of one kind from one generator in the same second differ only by the
 * random part.
 */
package com.bellalio.workflow.store.spi;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import workflow.WorkflowException;
import workflow.store.spi.SpiCaseIdGenerator;

public class CaseIdGeneratorImpl implements SpiCaseIdGenerator {
    private static int cidInitNumber=0;
    /**
     * Synchronized so that generators built at the same time on different threads each get a
     * distinct number.
     */
    private static synchronized int nextCidNum() {
    	return cidInitNumber++;
    }

    private int cidNumber = nextCidNum();

    private static SecureRandom secureRandom=new SecureRandom();
    private static DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

    // Synchronized: all generators share the formatter, and SimpleDateFormat is not thread-safe.
    private static synchronized String formatDateTime(String prefix)
    {
    	if(secureRandom==null)
    	{
    		secureRandom=new SecureRandom();
    	}
    	
    	if(formatter==null)
    	{
    		formatter=new SimpleDateFormat("yyyyMMddHHmmss");
    	}
    	
    	// The whole random int: cut to five characters it repeated within a second and ids collided.
    	String random=String.valueOf(secureRandom.nextInt());
    	    	
    	// For example, generator number 3 in genWorkflowCaseID gives "0@3@", then the 14 time
    	// digits, then "@", then an int that may be negative, such as "@-1187342211".
    	return prefix + "@" + formatter.format(new Date()) + "@" + random;
    }

	@Override
	public String genWorkflowCaseID(String packageId, String processId) throws WorkflowException {
		return formatDateTime("0@" + cidNumber);
	}

	@Override
	public String genWorkflowWorkID(String packageId, String processId, String caseId) throws WorkflowException {
		return formatDateTime("1@" + cidNumber);
	}

	@Override
	public String genWorkflowPathID(String packageId, String processId, String caseId) throws WorkflowException {
		return formatDateTime("2@" + cidNumber);
	}

	@Override
	public String genWorkflowPathBatch(String packageId, String processId, String activityId, String caseId) throws WorkflowException {
		return formatDateTime("3@" + cidNumber);
	}
}
