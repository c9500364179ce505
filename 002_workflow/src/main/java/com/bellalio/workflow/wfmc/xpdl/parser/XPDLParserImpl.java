package com.bellalio.workflow.wfmc.xpdl.parser;

import com.bellalio.commons.store.Store;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import workflow.WorkflowException;
import workflow.store.factory.XPDLParserFactory;
import workflow.wfmc.xpdl.WorkflowPackage;
import workflow.wfmc.xpdl.parser.XPDLParser;

/**
 * Parser that reads XPDL from a file, a stream or a store description; every route ends in
 * XPDLParserFile or XPDLParserJDBC.
 */
public class XPDLParserImpl extends XPDLParser {
    /**
     * A factory instantiated this parser.
     */
    protected XPDLParserFactory xpf;

    /**
     * Constructor. Keep the factory instantiated this parser.
     */
    public XPDLParserImpl(XPDLParserFactory xpf) throws WorkflowException {
        this.xpf = xpf;
    }

    /**
     * Return a <code>WorkflowPackage</code> instance which abstracted a XPDL package.
     *
     * @param f The File to parse
     *
     * @return The <code>WorkflowPackage</code> instance abstracting a XPDL package.
     */
    public WorkflowPackage parse(File f) throws WorkflowException {
        // The stream is handed straight to the stream overload for the whole parse, then closed.
        try (FileInputStream fis = new FileInputStream(f)) {
            return parse(fis);
        } catch (IOException e) {
            // A missing or unreadable file is printed and also rethrown, wrapped as WorkflowException.
            e.printStackTrace();
            throw new WorkflowException(e);
        }
    }

    /**
     * Return a <code>WorkflowPackage</code> instance which abstracted a XPDL package.
     *
     * @param env The environment holding the XPDL store and the package id
     * @return The <code>WorkflowPackage</code> instance abstracting a XPDL package.
     */
    public WorkflowPackage parse(Hashtable env) throws WorkflowException {
        // env must hold a Store under "workflow.store.xpdl"; without one, getType is called on
        // null.
        Store store = (Store) env.get("workflow.store.xpdl");
        String storeType = store.getType();

        // Only the type "XML" reads a file, and the store's URL string is used as a file path. Any
        // other type, including null, goes to the JDBC path with "workflow.package.id".
        if ("XML".equals(storeType)) {
            return parse(new File(store.getURL()));
        }

        return XPDLParserJDBC.parseJDBC(this, store,
            (String) env.get("workflow.package.id"));
    }

    /**
     * Return a <code>WorkflowPackage</code> instance which abstracted an XPDL package.
     *
     * @param is The source input stream
     *
     * @return The <code>WorkflowPackage</code> instance abstracting an XPDL package.
     */
    public WorkflowPackage parse(InputStream is) throws WorkflowException {
        return XPDLParserFile.parseFile(this, is);
    }

    /**
     * Return true if this parser validates.
     *
     * @return true if this parser validates, false otherwise.
     */
    public boolean isValidating() {
        // The factory is asked each time, so it decides whether parseFile runs validatePackage.
        return xpf.isValidating();
    }
}
