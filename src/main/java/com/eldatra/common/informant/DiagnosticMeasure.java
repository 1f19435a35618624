/*
 * Accumulates wall-clock milliseconds over repeated started()/ended() pairs and keeps a map of
 * named property values. Each started() overwrites the start time and each ended() adds the time
 * since then to the total, so calls must alternate beginning with started(); a second started()
 * discards the first.
 */
package com.eldatra.common.informant;

import java.util.HashMap;

/**
 * Measures the performance of some piece of code. Instances of this class are
 * used by the DiagnosticManager class.
 */

public class DiagnosticMeasure
{

    // <editor-fold desc="Members">

    private String name                 = "";
    /**
     * Property values keyed by name; reset() leaves them in place.
     */
    private HashMap properties          = new HashMap();
    private long startTime              = 0L;
    private long elapsedTime            = 0L;
    private long size                   = 0L;
    private long count                  = 0L;
    private float incrementPct          = 0F;
    private float targetPct             = 0F;

    // </editor-fold>

    // <editor-fold desc="Constructors">

    public DiagnosticMeasure()
    {
    }

    public DiagnosticMeasure(String aName)
    {
        this();

        setName(aName);
    }

    // </editor-fold>

    // <editor-fold desc="Methods">

    public void ended()
    {
        // Adds the gap since the last started(): a start at 1000 ms and an end at 1250 ms add 250.
        // Without a prior started(), startTime is 0 and the whole clock reading is added.
        elapsedTime += System.currentTimeMillis() - startTime;
    }

    public long getElapsedTime()
    {
        return elapsedTime;
    }

    public String getName()
    {
        return name;
    }

    public Object getProperty(String propertyName)
    {
        return properties.get(propertyName);
    }

    public void reset()
    {
        // The name and properties survive a reset.
        elapsedTime = 0L;
        count = 0L;
    }

    public void setName(String newName)
    {
        this.name = newName;
    }

    public void setProperty(String propertyName, Object propertyValue)
    {
        properties.put(propertyName, propertyValue);
    }

    public void started()
    {
        startTime = System.currentTimeMillis();
    }

    // </editor-fold>

}
