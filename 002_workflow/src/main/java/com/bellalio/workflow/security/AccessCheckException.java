/*
 * Checked exception the case and work-item permission checks throw when an operator may not act on
 * an object; each constructor passes its message and cause to WorkflowException.
 */
package com.bellalio.workflow.security;

import workflow.WorkflowException;

/**
 *  * 访问权限检查异常
 */
@SuppressWarnings("all")
public class AccessCheckException extends WorkflowException {
    public AccessCheckException() {
    }
    public AccessCheckException(String msg) {
        super(msg);
    }
    public AccessCheckException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
    public AccessCheckException(Throwable rootCause) {
        super(rootCause);
    }
}
