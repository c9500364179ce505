/*
 * A factory that returns a new XPDLParserImpl on every call, passing itself to the parser's
 * constructor.
 */
package com.bellalio.workflow.store.factory;

import com.bellalio.workflow.wfmc.xpdl.parser.XPDLParserImpl;

import workflow.WorkflowException;
import workflow.store.factory.XPDLParserFactory;
import workflow.wfmc.xpdl.parser.XPDLParser;

public class XPDLParserFactoryImpl extends XPDLParserFactory {	
	public XPDLParserFactoryImpl(){		
	}
	
	public XPDLParser newXPDLParser() throws WorkflowException {
		return new XPDLParserImpl(this);
	}

}
