/*
 * Pairs the operation errors of AbstractResult with a single output value, which stays null until
 * setOutput is called.
 */
package com.eldatra.clientserver.util;

public class BaseResult <E> extends AbstractResult {

    protected E m_output;

    public BaseResult() {
        super();
    }

    // API
    public void setOutput(E a_output) {
        m_output = a_output;
    }
    
    // API
    public E getOutput() {
        return m_output;
    }
}
