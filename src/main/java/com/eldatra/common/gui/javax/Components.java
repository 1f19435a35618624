/*
 * Finds the JFrame that ultimately contains a Swing component and logs the argument's type and the
 * ancestor it finds through Tracer. It returns null for null input, for an object that is not a
 * JComponent, and when the top-level ancestor is missing or is not a JFrame, such as a dialog.
 */
package com.eldatra.common.gui.javax;

import com.eldatra.common.util.misc.Tracer;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class Components
  {
    
    public static JFrame getTopLevelJFrame( Object anObject )
      {
      final String aMethodName = "getTopLevelJFrame";
      
      Tracer.debug( null, aMethodName, "Object type: " + (( anObject != null ) ? anObject.getClass().toString() : "null" ));

      if (( anObject instanceof JComponent ))
        {
        Tracer.debug( null, aMethodName, "Instance of JComponent is true ..." );
        Container aTopLevelContainer = ((JComponent)anObject).getTopLevelAncestor();
        Tracer.debug( null, aMethodName, "aTopLevelContainer type: " + (( aTopLevelContainer != null ) ? aTopLevelContainer.getClass().toString() : "null" ));
        
        if (( aTopLevelContainer instanceof JFrame ))
          {
          return (JFrame)aTopLevelContainer;
          }
        return null;
        }
      else
        {
        return null;
        }
      }
  }
