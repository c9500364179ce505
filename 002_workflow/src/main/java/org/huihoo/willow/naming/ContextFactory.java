package org.huihoo.willow.naming;

/**
 * Holds the one WillowContext of this JVM.
 */
public class ContextFactory {
    private static final WillowContext willowContext = new WillowContext();

    public static WillowContext getWillowContext() {
        return willowContext;
    }
}
