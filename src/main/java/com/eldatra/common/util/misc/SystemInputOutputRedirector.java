package com.eldatra.common.util.misc;

import java.io.PrintStream;

/**
 * An instance of this class is used to redirect System out and/or err.  
 * System.in does not support re-direction.
 */
public class SystemInputOutputRedirector
{


    //
    // PRIVATE ATTRIBUTES
    //

    private PrintStream m_originalSystemOut;
    private PrintStream m_originalSystemErr;
    
    private PrintStream m_newSystemOut;
    private PrintStream m_newSystemErr;
    
    private boolean m_systemOutIsRedirected;
    private boolean m_systemErrIsRedirected;




    //
    // CONSTRUCTORS
    //


    /**
     * Constructs a new System Input Output Redirector.
     */
    public SystemInputOutputRedirector()
    {
        init(null, null);
    }


    /**
     * Constructs a new System Input Output Redirector.
     *
     * @param newSystemOut          The new System out to redirect to.
     * @param newSystemErr          The new System err to redirect to.
     */
    public SystemInputOutputRedirector(PrintStream newSystemOut, PrintStream newSystemErr)
    {
        init(newSystemOut, newSystemErr);
    }




    //
    // PRIVATE METHODS
    //

    private void init(PrintStream newSystemOut, PrintStream newSystemErr)
    {
        m_newSystemOut = newSystemOut;
        m_newSystemErr = newSystemErr;

        // Original streams are captured at start time, not construction time, so a later start
        // restores whatever was current then.
        m_originalSystemOut = null;  // set when redirection starts
        m_originalSystemErr = null;  // set when redirection starts

        m_systemOutIsRedirected = false;
        m_systemErrIsRedirected = false;
    }




    //
    // PUBLIC METHODS
    //

    /**
     * Gets the System out to redirect to.
     *
     * @return The System out to redirect to.
     */
    public PrintStream getNewSystemOut()
    {
        return m_newSystemOut;
    }


    /**
     * Sets the System out to redirect to.
     */
    public void setNewSystemOut(PrintStream newSystemOut)
    {
        m_newSystemOut = newSystemOut;
    }


    /**
     * Gets the System err to redirect to.
     *
     * @return The System err to redirect to.
     */
    public PrintStream getNewSystemErr()
    {
        return m_newSystemErr;
    }


    /**
     * Sets the System err to redirect to.
     */
    public void setNewSystemErr(PrintStream newSystemErr)
    {
        m_newSystemErr = newSystemErr;
    }


    /**
     * Gets the original System out before redirecting it.
     *
     * @return The original System out before redirecting it.
     */
    public PrintStream getOriginalSystemOut()
    {
        return m_originalSystemOut;
    }


    /**
     * Gets the original System err before redirecting it.
     *
     * @return The original System err before redirecting it.
     */
    public PrintStream getOriginalSystemErr()
    {
        return m_originalSystemErr;
    }


    /**
     * Determines if System out is being redirected.
     *
     * @return True if System out is being redirected; false otherwise.
     */
    public boolean isSystemOutBeingRedirected()
    {
        return m_systemOutIsRedirected;
    }


    /**
     * Determines if System err is being redirected.
     *
     * @return True if System err is being redirected; false otherwise.
     */
    public boolean isSystemErrBeingRedirected()
    {
        return m_systemErrIsRedirected;
    }


    /**
     * Starts to redirect System out to the newly set System out.
     */
    public synchronized void startRedirectingSystemOut()
    {
        // Repeated starts do nothing, so the saved original is not overwritten by the redirected
        // stream.
        if (this.isSystemOutBeingRedirected())
            return;
        m_originalSystemOut = System.out;
        PrintStream newSystemOut = this.getNewSystemOut();
        // A null new stream is passed straight to System.setOut; the flush in stop guards against
        // null.
        System.setOut(newSystemOut);
        m_systemOutIsRedirected = true;
    }


    /**
     * Starts to redirect System err to the newly set System err.
     */
    public synchronized void startRedirectingSystemErr()
    {
        if (this.isSystemErrBeingRedirected())
            return;
        m_originalSystemErr = System.err;
        PrintStream newSystemErr = this.getNewSystemErr();
        System.setErr(newSystemErr);
        m_systemErrIsRedirected = true;
    }


    /**
     * Stops redirecting System out back to the original System out
     * before it was redirected, and flushes the newly set System out.
     */
    public synchronized void stopRedirectingSystemOut()
    {
        if (!this.isSystemOutBeingRedirected())
            return;
        // Flushes before restoring, so output buffered in the new stream is not left behind.
        if (this.getNewSystemOut() != null)
            this.getNewSystemOut().flush();
        System.setOut(this.getOriginalSystemOut());
        m_systemOutIsRedirected = false;
        // Clearing the saved original lets the next start capture the stream current at that time.
        m_originalSystemOut = null;
    }


    /**
     * Stops redirecting System err back to the original System err
     * before it was redirected, and flushes the newly set System err.
     */
    public synchronized void stopRedirectingSystemErr()
    {
        if (!this.isSystemErrBeingRedirected())
            return;
        if (this.getNewSystemErr() != null)
            this.getNewSystemErr().flush();
        System.setErr(this.getOriginalSystemErr());
        m_systemErrIsRedirected = false;
        m_originalSystemErr = null;
    }

}
