/*
 * Collects errors raised by a whole operation and reports on them. Each registered error is
 * appended to a list and logged, and the report methods turn that list into text, either messages
 * only or full stack traces, one line per error.
 */
package com.eldatra.clientserver.util;

import com.eldatra.common.util.javax.Throwables;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractResult {

    protected List<Throwable> m_operationErrors;

    // constructor
    public AbstractResult() {
        m_operationErrors = new ArrayList<Throwable>();
    }

    // API
    public boolean hasTransactionFailed() {
        return m_operationErrors.size() > 0;
    }

    // API
    public void registerOperationError(Throwable a_error) {
        m_operationErrors.add(a_error);

        // Add the error to the log4j stream.
        Logger.getLogger(getClass()).error(a_error);
    }

    // API
    public void registerOperationErrors(List<Throwable> a_errors) {
        // Registers in list order, so each error is stored and logged one by one; a null list
        // throws.
        for (Throwable t : a_errors) {
            registerOperationError(t);
        }
    }

    // API
    public List<Throwable> getOperationErrors() {
        // Returns the live list, so caller changes affect hasTransactionFailed and the reports.
        return m_operationErrors;
    }

    // API
    public String getOperationErrorReport(boolean abridged) {
        StringBuilder errorBuilder = new StringBuilder();
        // Errors appear in registration order; with none registered the report is an empty string.
        for (Throwable t : m_operationErrors) {
            if (abridged) {
                errorBuilder.append(t.getMessage()).append("\n");
            } else {
                errorBuilder.append(Throwables.getStackTraceAsString(t)).append("\n");
            }
        }
        return errorBuilder.toString();
    }

    // API
    public String getFullOperationErrorReport() {
        return getOperationErrorReport(false);        
    }
    
    // API
    public String getAbridgedOperationErrorReport() {
        return getOperationErrorReport(true);        
    }
}
