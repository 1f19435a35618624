/*
 * Tallies a binary classifier's outcomes twice over: each count call updates both a running total
 * and the tally for the current test set. newTestSet starts a fresh per-set tally and leaves the
 * total alone. MicroResults keeps the four confusion counts and derives precision, recall,
 * accuracy and F1 from them, returning 0 whenever a denominator is zero.
 */
package com.eldatra.common.util.misc;

import java.util.Formatter;

/**
 * Maintains a count of true/false positives/negatives for a set of samples from n test sets. 
 */
public class BinaryClassificationResults
{
  private MicroResults  m_total = new MicroResults();
  private MicroResults  m_current = new MicroResults();
  
  private int           m_testSets = 1;
  
  /**
   * Earlier per-set counts survive only inside the total; a reference already taken from
   * getCurrentMicroResults still points at the old set.
   */
  public void newTestSet()
    { m_current = new MicroResults(); }
  
  public MicroResults getCurrentMicroResults()
    { return m_current; }
  
  public MicroResults getTotal()
    { return m_total; }
  
  /**
   * truth is the actual label and classification the predicted one; e.g. truth true with
   * classification false adds a false negative to both tallies.
   */
  public void count( boolean truth, boolean classification )
    {
      m_total.count( truth, classification );
      
      if ( m_current.sampleCount() == 0 )
        { m_testSets++; }
      
      m_current.count( truth, classification );
    }
  
  public static class MicroResults
  {
    public int truePositives;
    public int trueNegatives;
    public int falsePositives;
    public int falseNegatives;
    
    public void count( boolean truth, boolean classification )
      {
        if ( truth )
          { if ( classification ) { truePositives++; } else { falseNegatives++; } }
        else
          { if ( classification ) { falsePositives++; } else { trueNegatives++; } }
      }
    
    public double precision()
      {
        if ( truePositives + falsePositives > 0 )
          { return ((double)truePositives)/( truePositives + falsePositives ); }
        else
          { return 0.; }
      }
    
    public double recall()
      {
        if ( truePositives + falseNegatives > 0 )
          { return ((double)truePositives)/( truePositives + falseNegatives ); }
        else
          { return 0.; }
      }
    
    public double accuracy()
      {
        if ( sampleCount() > 0 )
          { return ((double)truePositives + trueNegatives)/sampleCount(); }
        else
          { return 0.; }
      }
    
    /**
     * 2TP/(2TP+FN+FP) equals the harmonic mean of precision and recall: TP=3, FP=1, FN=2 gives 6/9
     * ≈ 0.667, matching precision 0.75 and recall 0.6.
     */
    public double f1()
      {
        if ( 2*truePositives + falseNegatives + falsePositives > 0 )
          { return 2.*truePositives/( 2*truePositives + falseNegatives + falsePositives ); }
        else
          { return 0.; }
      }
    
    public int sampleCount()
      { return truePositives + trueNegatives + falsePositives + falseNegatives; }
    
    public String toInfoString()
      {
        return 
          "samples=" + sampleCount() + 
          " true_positives=" + truePositives +
          " true_negatives=" + trueNegatives +
          " false_positives=" + falsePositives +
          " false_negatives=" + falseNegatives +
          " recall=" + recall() +
          " precision=" + precision() +
          " f1=" + f1();
      }
    
    public static String toRowHeader()
      {
        Formatter f = new Formatter();
        f.format( "%-10s %6s %6s %6s %6s %6s %6s%% %6s%% %6s%% %6s%%",
          "",
          "n", "true+", "true-", "false+", "false-",
          "recall", "prec", "f1", "acc" );
        return f.toString();
      }
    
    public String toRowString( String label )
      {
        // The label is cut to ten characters so the %-10s column lines up with toRowHeader; the
        // four ratios print as percentages with one decimal.
        if ( label.length() > 10 )
          { label = label.substring( 0, 10 ); }
        
        Formatter f = new Formatter();
        
        f.format( "%-10s %6d %6d %6d %6d %6d %6.1f%% %6.1f%% %6.1f%% %6.1f%%",
          label,
          sampleCount(), truePositives, trueNegatives, falsePositives, falseNegatives,
          recall()*100., precision()*100., f1()*100., accuracy()*100. );
        
        return f.toString();
      }
    
    /**
     * The order is TP, FN, FP, TN, which differs from the field order.
     */
    public String toString()
      {
        return
          truePositives + "," +
          falseNegatives + "," +
          falsePositives + "," +
          trueNegatives;
      }
  }
}
