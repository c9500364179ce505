package com.bellalio.commons.data.core;

/**
 * Checked exception thrown by the readers, writers and samples of the data transfer framework.
 */
public class CoreException extends Exception {

    public CoreException(String message) {
        super(message);
    }

    public CoreException(Throwable rootCause) {
        super(rootCause);
    }
}
