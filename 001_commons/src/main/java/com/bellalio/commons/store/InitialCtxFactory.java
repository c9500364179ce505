package com.bellalio.commons.store;

import java.lang.ref.WeakReference;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A factory to get a shared <code>InitialContext</code> object to execute
 * look ups on the system jndi context.
 *
 */
class InitialCtxFactory
{
    /**
     * cached initial context, held weakly.
     */    
    private static WeakReference ctxReference = null;

    /**
     * lookup the initial context, create a new instance if needed.
     *
     * @return the intialContext.
     * @throws NamingException
     *             if the context cannot be created.
     */
    public synchronized static InitialContext getInitialContext()
            throws NamingException
    {
        // The method is synchronized, so concurrent callers share one cached context instead of
        // each building and storing their own.
        InitialContext result = null;

        // find from reference
        if (ctxReference != null)
        {
            // The context is held weakly, so it can be collected once no caller keeps it. A null
            // result here means a new one must be built.
            result = (InitialContext) ctxReference.get();
        }
        // create a new instance
        if (result == null)
        {
            result = newInitialContext();
            ctxReference = new WeakReference(result);
        }
        return result;
    }

    /**
     * Creates a new initial context.
     */
    public static InitialContext newInitialContext() throws NamingException
    {
        // Every call creates a fresh, uncached context.
        return new InitialContext();
    }
}
