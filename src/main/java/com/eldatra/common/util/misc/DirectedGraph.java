/*
 * Models a directed graph in which each node is keyed by an object and records the objects
 * pointing to it; outgoing edges are found by scanning every node. A node's depth is the length of
 * the longest predecessor chain above it, computed on demand by recursion and cached. Nodes on or
 * below a cycle get PART_OF_CYCLE. Adding a predecessor to an existing node through
 * addToExistingNode resets every cached depth, since one new edge can move nodes far downstream.
 * Depth orders the listings and toString, and getPaths enumerates paths that never repeat a node.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DirectedGraph
{
  /**
   * As Integer.MAX_VALUE, this sorts cycle nodes after every real depth when objects are ordered
   * by depth.
   */
  public static final int PART_OF_CYCLE = Integer.MAX_VALUE;
  
  /**
   * Both markers are negative, so they cannot clash with a computed depth, which starts at 0.
   */
  public static final int DEPTH_UNKNOWN = -101;
  public static final int DEPTH_BEING_BUILT = -102;
  
  private class NodeNotFoundException extends FetchRuntimeException
    {
      private NodeNotFoundException( Object successor )
        { super( "Node not found: '" + successor.toString() + "'" ); }
    }
  
  /**
   * Holds one successor, the set of its immediate predecessors (the graph's incoming edges) and
   * its cached depth.
   */
  private class Node
    {
      private Object m_successor;
      private Set m_predecessors;     
      private int m_depth;
      
      private Node( Object successor, Object predecessor )
        {
          m_successor = successor;
          m_predecessors = new HashSet();
          addPredecessor( predecessor );
          m_depth = DEPTH_UNKNOWN;
        }
      
      private Object getSuccessor()
        { return m_successor; }
      
      private Set getPredecessors()
        { return m_predecessors; }
      
      private void addPredecessor( Object predecessor )
        {
          // A null predecessor is ignored, which lets a node be created with no incoming edge.
          if ( predecessor != null )
            { m_predecessors.add(predecessor); }
        }
      
      private int getDepth()
        { return m_depth; }
      
      private void setDepth( int depth )
        { m_depth = depth; }
      
      public String toString()
        { return "(" + m_depth + ") " + Collections.asCommaDelimitedString(m_predecessors) + " ==> " + m_successor; }
    }
  
  private HashMap m_nodeMap;
  
  public DirectedGraph()
    {
      m_nodeMap = new HashMap();
    }
  
  /**
   * Replaces any node already stored under this key and discards its predecessors. Each
   * predecessor must itself be added as a node before depths are requested, or getNode throws
   * NodeNotFoundException during the recursion.
   */
  public void addNode( Object successor, Object predecessor )
    {
      m_nodeMap.put( successor, new Node(successor,predecessor) );
    }
  
  public void addToExistingNode( Object successor, Object predecessor )
    {
      Node node = (Node) m_nodeMap.get( successor );
      
      if ( node == null )
        { addNode( successor, predecessor ); }
      else
        {
          node.addPredecessor( predecessor );
          Iterator i = m_nodeMap.values().iterator();
          while ( i.hasNext() )
            { ((Node) i.next()).setDepth( DEPTH_UNKNOWN ); }
        }
    }
  
  public String toString()
    { return toString( "" ); }
  
  public String toString( String leading )
    {
      StringBuffer sb = new StringBuffer();
      
      Iterator i = getObjectsOrderedByDepth().iterator();
      while ( i.hasNext() )
        {
          Object object = i.next();
          getNode( object );
          
          sb.append( leading );
          sb.append( object.toString() );
          sb.append( " ==> " );
          sb.append( Collections.asCommaDelimitedString(getImmediateSuccessors(object)) );
          sb.append( '\n' );
        }
      
      return sb.toString();
    }
  
  public Set getObjects()
    { return new HashSet( m_nodeMap.keySet() ); }
  
  private Comparator getNodeDepthComparator()
    {
      return new Comparator()
        {
          // Orders by depth and breaks ties by the successors' toString text, so equal depths
          // still come out in a repeatable order.
          public int compare( Object a, Object b )
            {
              Node nodeA = (Node) a;
              Node nodeB = (Node) b;
              int depthA = getNodeDepth( nodeA );
              int depthB = getNodeDepth( nodeB );
              if ( depthA != depthB )
                { return depthA - depthB; }
              else
                { return nodeA.getSuccessor().toString().compareTo( nodeB.getSuccessor().toString() ); }
            }
        };
    }
  
  public List getObjectsOrderedByDepth()
    { return asOrderedList( m_nodeMap.keySet() ); }
  
  /**
   * Sorts nodes rather than objects so the comparator can reach their depths, then swaps each node
   * for its object in place. Every object must be a node key, or getNode throws.
   */
  public List asOrderedList( Collection objects )
    {
      ArrayList ordered = new ArrayList( objects.size() );
      
      Iterator iter = objects.iterator();
      while ( iter.hasNext() )
        {
          Object successor = iter.next();
          ordered.add( getNode(successor) );
        }
      java.util.Collections.sort( ordered, getNodeDepthComparator() );
      
      for ( int i = 0; i < ordered.size(); i++ )
        { ordered.set( i, ((Node) ordered.get( i )).getSuccessor() ); }
      
      return ordered;
    }
  
  public HashSet getImmediatePredecessors( Object successor )
    {
      Node node = getNode( successor );
      return new HashSet( node.getPredecessors() );
    }
  
  public Set getAllPredecessors( Object successor )
    {
      Set allPredecessors = new HashSet();
      
      Iterator i = getNode( successor ).getPredecessors().iterator();
      while ( i.hasNext() )
        { addToAllPredecessors( i.next(), allPredecessors ); }
      
      return allPredecessors;
    }
  
  /**
   * The visited set also stops the walk when predecessors form a cycle.
   */
  private void addToAllPredecessors( Object predecessor, Set allPredecessors )
    {
      if ( !allPredecessors.contains(predecessor) )
        {
          allPredecessors.add( predecessor );
          
          Iterator i = getNode( predecessor ).getPredecessors().iterator();
          while ( i.hasNext() )
            { addToAllPredecessors( i.next(), allPredecessors ); }
        }
    }
  
  /**
   * Scans all nodes because only incoming edges are stored; an object that is no node's
   * predecessor yields an empty set, not an exception.
   */
  public Set getImmediateSuccessors( Object predecessor )
    {
      Set immediateSuccessors = new HashSet();
      Iterator i = m_nodeMap.values().iterator();
      while ( i.hasNext() )
        {
          Node node = (Node) i.next();
          if ( node.getPredecessors().contains(predecessor) )
            { immediateSuccessors.add( node.getSuccessor() ); }
        }
      return immediateSuccessors;
    }
  
  public Set getAllSuccessors( Object predecessor )
    {
      Set allSuccessors = new HashSet();
      
      Iterator i = getImmediateSuccessors( predecessor ).iterator();
      while ( i.hasNext() )
        { addToAllSuccessors( i.next(), allSuccessors ); }
      
      return allSuccessors;
    }
  
  private void addToAllSuccessors( Object successor, Set allSuccessors )
    {
      if ( !allSuccessors.contains(successor) )
        {
          allSuccessors.add( successor );
          
          Iterator i = getImmediateSuccessors( successor ).iterator();
          while ( i.hasNext() )
            { addToAllSuccessors( i.next(), allSuccessors ); }
        }
    }
  
  public IntList getNodeDepths()
    {
      Set depths = new TreeSet();
      
      Iterator i = m_nodeMap.keySet().iterator();
      while ( i.hasNext() )
        { depths.add( new Integer(getNodeDepth(i.next())) ); }
      
      IntList depthList = new IntList();
      Iterator i1 = depths.iterator();
      while ( i1.hasNext() )
        { depthList.add( ((Integer) i1.next()).intValue() ); }
      return depthList;
    }
  
  /**
   * The depths were gathered in a TreeSet, so the list is ascending and its last entry is the
   * largest, which is PART_OF_CYCLE if any cycle exists.
   */
  public int getMaxNodeDepth()
    {
      IntList depths = getNodeDepths();
      return depths.get( depths.size() - 1 );
    }
  
  public int getNodeDepth( Object successor )
    { return getNodeDepth( getNode(successor) ); }
  
  private int getNodeDepth( Node node )
    {
      if ( node.getDepth() == DEPTH_UNKNOWN )
        { buildNodeDepth( node ); }
      return node.getDepth();
    }
  
  public boolean containsCycle()
    {
      Iterator i = m_nodeMap.values().iterator();
      while ( i.hasNext() )
        { if ( getNodeDepth((Node) i.next()) == PART_OF_CYCLE ) { return true; } }
      return false;
    }
  
  private Node getNode( Object successor )
    {
      Node node = (Node) m_nodeMap.get( successor );
      if ( node == null )
        { throw new NodeNotFoundException( successor ); }
      return node;
    }
  
  /**
   * Depth is 0 with no predecessors, else one more than the deepest predecessor: with A alone, B
   * after A, and C after A and B, A=0, B=1, C=max(1, 2)=2. Marking DEPTH_BEING_BUILT first catches
   * cycles: with A after B and B after A, building A recurses into B, B finds A still being built
   * and becomes PART_OF_CYCLE, and A inherits that.
   */
  private synchronized void buildNodeDepth( Node node )
    {
      if ( node.getDepth() == DEPTH_BEING_BUILT )
        { node.setDepth( PART_OF_CYCLE ); }
      else
        {
          node.setDepth( DEPTH_BEING_BUILT );
          
          if ( node.getPredecessors().isEmpty() )
            { node.setDepth( 0 ); }
          else 
            {
              int maxDepth = Integer.MIN_VALUE;
              
              Iterator i = node.getPredecessors().iterator();
              while ( i.hasNext() )
                {
                  int anotherDepth = getNodeDepth( i.next() );
                  // getNodeDepth builds only from DEPTH_UNKNOWN, so a predecessor higher up the
                  // current recursion comes back as DEPTH_BEING_BUILT here.
                  if ( anotherDepth == PART_OF_CYCLE || anotherDepth == DEPTH_BEING_BUILT )
                    {
                      node.setDepth( PART_OF_CYCLE );
                      return;
                    }
                  else
                    { maxDepth = Math.max( maxDepth, anotherDepth + 1 ); }
                }
              
              node.setDepth( maxDepth );
            }
        }
    }
  
  public List getPathsOrdered( Object predecessor, Object successor )
    {
      List paths = getPaths( predecessor, successor );
      java.util.Collections.sort( paths, DirectedGraphPath.getComparatorShortestToLongest() );
      return paths;
    }
  
  public List getPaths( Object predecessor, Object successor )
    {      
      List paths = new ArrayList();
      addToPaths( predecessor, successor, new DirectedGraphPath(), paths );    
      return paths;
    }
  
  /**
   * Depth-first search that appends the current object to a clone of the path before each step to
   * a child, skipping children already on the path. With edges A→B→C, getPaths(A, C) passes [A] to
   * B and [A, B] to C, and reaching C records [A, B, C]. Equal arguments give one single-object
   * path.
   */
  private void addToPaths( Object candidateSuccessor, Object targetSuccessor, DirectedGraphPath currentPath, List allPaths )
    {
      if ( candidateSuccessor.equals(targetSuccessor) )
        {
          currentPath.add( candidateSuccessor );
          allPaths.add( currentPath );
        }
      else
        {
          Set candidateChildren = getImmediateSuccessors( candidateSuccessor );

          Iterator i = candidateChildren.iterator();
          while ( i.hasNext() )
            {
              Object candidateChild = i.next();
              if ( !currentPath.contains( candidateChild ) )
                {
                  DirectedGraphPath pathCopy = (DirectedGraphPath) currentPath.clone();
                  pathCopy.add( candidateSuccessor );

                  addToPaths( candidateChild, targetSuccessor, pathCopy, allPaths );
                }
            }
        }
    }
}
