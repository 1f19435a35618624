package com.eldatra.common.util.misc;

/**
 * A thread safe generator of sequential ids.
 */
public class SequenceGenerator 
{


    //
    // PRIVATE ATTRIBUTES
    //

    private int m_nextId;




    //
    // CONSTRUCTORS
    //

    /**
     * Constructs a new sequence generator with a default initial sequence
     * number of 1.
     */
    public SequenceGenerator()
    {
        // The first id handed out is 1 unless another start is given.
        m_nextId = 1;
    }


    /**
     * Constructs a new sequence generator with an initial sequence number to 
     * start with.
     *
     * @param startingId        The starting sequence number to begin with.
     */

    public SequenceGenerator(int startingId)
    {
        m_nextId = startingId;
    }




    //
    // PUBLIC METHODS
    //

    /**
     * Returns the next sequence number.
     *
     * @return                  The next sequence number.
     */
    public synchronized int getNextId()
    {
        // Post-increment returns the current value and moves on by one, so ids run 1, 2, 3 from a
        // default generator.
        int aNextId = m_nextId++;
        return aNextId;
    }


    /**
     * Gets "blocks" (or ranges) of ids without ever having to deal with them one at 
     * time.
     *
     * @param howMany           The number of contiguous ids to get a block or range of.
     * @return                  The first id in a contiguous block or range of ids.  This
     *                          replaces repeated calls to getNextId() with:
     *
     *                          <i>int theStartId = __generator__.getNextIds(N);
     *                          <br> for (int i=0; i < N; i++)
     *                          <br>   int theId = theStartId++;
     *                          </i>
     */
    public synchronized int getNextIds(int howMany)
    {
        // Reserves howMany ids in one step: starting at 5 with howMany 3 returns 5 and the next id
        // becomes 8. A zero count reserves nothing; a negative one moves the counter back.
        int aNextId = m_nextId;
        m_nextId += howMany;
        return aNextId;
    }


    /**
     * Sets the next sequence number.
     *
     * @param nextId            The next sequence number to hand out.
     */
    public void setNextId(int nextId)
    {
        // Unlike the getters this method is not synchronized, so a concurrent getNextId may not
        // see the new value at once.
        m_nextId = nextId;
    }

}
