/*
 * Tracks how each item of a batch ended up, next to the operation-level errors kept by
 * AbstractResult. Items are registered as unprocessed and then moved to success, failure or
 * indeterminate, and a change for an unregistered item throws. A failed item keeps its throwable
 * in a second map, and once an item has failed only addFailure may set its state again. The lists
 * per state and the text reports are built by scanning these two maps.
 */
package com.eldatra.clientserver.util;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Throwables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class AbstractBatchResult<E> extends AbstractResult {
    
    public static final State STATE_SUCCESS = new State("Success");
    
    public static final State STATE_FAILURE = new State("Failure");

    public static final State STATE_INDETERMINATE = new State("Unknown");
    
    public static final State STATE_UNPROCESSED = new State("Unprocessed");

    /**
     * Filled only by addFailure and never emptied here, so isFailedItem and the failure reports
     * keep an item once it has failed.
     */
    protected HashMap<E, Throwable> m_failedKeyToThrowableMap = new HashMap<E,Throwable>();
    
    protected HashMap<E, State> m_itemsToState;

    // constructor
    public AbstractBatchResult(Collection<E> a_itemsToProcess) {
        super();
        m_operationErrors = new ArrayList<Throwable>();
        m_itemsToState = new HashMap<E, State>();
        // With null, as from the no-argument constructor, nothing is registered until
        // setBatchItems is called.
        if (a_itemsToProcess != null) {
            setBatchItems(a_itemsToProcess);
        }
    }

    // constructor
    public AbstractBatchResult() {
        this(null);
    }

    // API
    public void setBatchItems(Collection<E> a_batchItemsToProcess) {
        // Resets each listed item to unprocessed, even one already in another state; the failure
        // map is not touched, and a null collection throws.
        for (E item : a_batchItemsToProcess) {
            m_itemsToState.put(item, STATE_UNPROCESSED);
        }
    }

    // API
    public boolean hasTransactionFailed() {
        return m_operationErrors.size() > 0;
    }

    // API
    public boolean hasItemProcessingFailed() {
        return m_failedKeyToThrowableMap.size() > 0;
    }

    // API
    public boolean hasErrorOccurredDuringTransaction() {
        return hasTransactionFailed() || hasItemProcessingFailed();
    }

    // API
    public void addFailure(E a_item, Throwable a_error) {
        // The state change runs first without enforcement, so an unknown item throws before
        // anything is stored or logged, while a succeeded or already failed item can still be
        // failed; a repeat failure replaces the stored throwable.
        associateStateWithItem(a_item, STATE_FAILURE, false);
        m_failedKeyToThrowableMap.put(a_item, a_error);
        Logger.getLogger(getClass()).error(a_item, a_error);
    }

    // API
    public void addSuccess(E a_item) throws FetchRuntimeException {
        // Throws if the item has already failed, with the stored throwable as the cause.
        associateStateWithItem(a_item, STATE_SUCCESS, true);
    }

    // API
    public void addIndeterminate(E a_item) throws FetchRuntimeException {
        associateStateWithItem(a_item, STATE_INDETERMINATE, true);
    }

    // API
    public void flagAllAsIndeterminate() throws FetchRuntimeException {
        Set<E> items = m_itemsToState.keySet();
        for (E item : items) {
            State state = m_itemsToState.get(item);
            // Stops at the first failed item it meets; HashMap key order is not fixed, so which
            // items were already switched before the throw varies.
            if (state.equals(STATE_FAILURE)) {
                throw new FetchRuntimeException("An error was associated with this item. "
                        + "Invalid state change", m_failedKeyToThrowableMap.get(item));
            }
            // Overwriting an existing key does not alter the map's structure, so this is allowed
            // inside the key-set loop.
            m_itemsToState.put(item, STATE_INDETERMINATE);
        }
    }

    // utility
    protected void associateStateWithItem(E a_item,
            State a_state, 
            boolean a_enforce) throws FetchRuntimeException {
        if (m_itemsToState.containsKey(a_item)) {
            if (a_enforce) {
                State state = m_itemsToState.get(a_item);
                if (state.equals(STATE_FAILURE)) {
                    throw new FetchRuntimeException("An error was associated with this item. "
                            + "Invalid state change", m_failedKeyToThrowableMap.get(a_item));
                }
            }
            m_itemsToState.put(a_item, a_state);
        } else {
            throw new RuntimeException("Item is not contained in this batch set");
        }
    }

    // API
    public List<E> getUnprocessedItems() {
        return getListOfItemsForState(STATE_UNPROCESSED);
    }

    // API
    public List<E> getIndeterminateItems() {
        return getListOfItemsForState(STATE_INDETERMINATE);
    }

    // API
    public List<E> getFailedItems() {
        return getListOfItemsForState(STATE_FAILURE);
    }

    // API
    public List<E> getSuccessfulItems() {
        return getListOfItemsForState(STATE_SUCCESS);
    }

    // API
    public Throwable getErrorForItem(E a_item) {
        return m_failedKeyToThrowableMap.get(a_item);
    }
    
    // API
    public boolean isFailedItem(E a_item) {
        return m_failedKeyToThrowableMap.containsKey(a_item);
    }

    // API
    public String getFullFailedItemErrorReport() {
        return getFailedItemErrorReport(false);
    }

    // API
    public String getAbridgedFailedItemErrorReport() {
        return getFailedItemErrorReport(true);
    }

    // API
    public String getFailedItemErrorReport(boolean abridged) {
        StringBuilder errorBuilder = new StringBuilder();
        // One line per failure, in unspecified map order; with messages A and B the abridged
        // report is A, newline, B, newline in either order, and a null message prints as null.
        for (Throwable t : m_failedKeyToThrowableMap.values()) {
            if (abridged) {
                errorBuilder.append(t.getMessage()).append("\n");
            } else {
                errorBuilder.append(Throwables.getStackTraceAsString(t)).append("\n");
            }
        }
        return errorBuilder.toString();
    }

    // API
    public HashMap<E, Throwable> getFailedKeyToThrowableMap() {
        // The live map is returned, so changes made by the caller alter this result's records.
        return m_failedKeyToThrowableMap;
    }

    // API
    public Map<E, State> getItemToStateMap() {
        return m_itemsToState;
    }    
    
    // API
    public List<E> getListOfItemsForState(State a_state) {
        // Scans every item and compares states by label; for items a, b and c where only b
        // succeeded, STATE_SUCCESS yields a new list holding just b.
        List<E> retVal = new ArrayList<E>();
        Set<E> items = m_itemsToState.keySet();
        for (E item : items) {
            State state = m_itemsToState.get(item);
            if (state.equals(a_state)) {
                retVal.add(item);
            }
        }
        return retVal;
    }
    
    /**
     * This class acts as a enumeration-like state object for an element of type E being processed by a method operation. 
     */
    @SuppressWarnings("PMD.SingularField")
    protected static class State {
        
        private String m_state;
        
        /**
         * Constructor.
         */
        protected State(String a_state) {
            m_state = a_state;
        }
        
        /**
         * A textual representation of the state.
         * @return A textual representation of the state.
         */
        protected String getState() {
            return m_state;
        }
        
        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object a_object) {
            
            if (this == a_object) {
                return true;
            }
            
            if (a_object == null) {
                return false;
            }
            
            State state = (State) a_object;
            
            // Equality is by label, so distinct State instances with the same text match in the
            // scans and failure checks.
            if (getState().equals(state.getState())) {
                return true;
            } else {
                return false;
            }
        }
    }
}
