/*
 * Keeps a selected flag on a Swing action and keeps every button that registers for it in step. A
 * click on a button reaches actionPerformed, which copies the button's selected state into the
 * action through setSelected. setSelected fires a "selected" property change only when the value
 * really changes. Listeners added by installActionPCL push the new value into their button and
 * repaint it, so a menu item and a toggle button sharing one action show the same state. A
 * listener whose getTarget returns null removes itself from the action that fired the event.
 */
package com.eldatra.common.util.swing.toggleaction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.Serializable;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;

public abstract class AbstractToggleAction extends AbstractAction
                            implements ToggleAction, Cloneable, Serializable {
  
  /**
   * boolean - if action is selected
   */
  protected boolean selected = false;
  
  public AbstractToggleAction() {
    super();
  }

  public AbstractToggleAction(String name) {
    super(name);
  }

  public AbstractToggleAction(String name, Icon icon) {
    super(name, icon);
  }

  public Object clone() {
    AbstractToggleAction copy = null;
    try {
      copy = (AbstractToggleAction)super.clone();
      copy.selected = selected;
    }
    catch (CloneNotSupportedException exc) {
      // This should never happen
    }
    
    return copy;
  }


  public boolean isSelected() {
    return selected;
  }
  

  public void setSelected(boolean selected) {
    if (this.selected != selected) {
      this.selected = selected;
      // The field is already updated here, so the old value is its negation; setting the current
      // value again fires nothing.
      firePropertyChange("selected", new Boolean(!this.selected), new Boolean(this.selected));
    }
  }
  

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source instanceof AbstractButton) {
      AbstractButton button = (AbstractButton) source;
      // Events from sources that are not buttons leave the state unchanged.
      setSelected(button.isSelected());
    }
  }


  public void installActionPCL(JComponent component) {
    addPropertyChangeListener(
      new AbstractActionPCL(component, this) {
        public void propertyChange(PropertyChangeEvent pce) {
          String propertyName = pce.getPropertyName();
          AbstractButton button = (AbstractButton) getTarget();
          
          if (button == null) {
            Action action = (Action) pce.getSource();
            action.removePropertyChangeListener(this);
          }
          else {
	    if (propertyName.equals("selected")) {
	      button.setSelected(((Boolean)pce.getNewValue()).booleanValue());
	      button.repaint();
	    }
	  }
        }
      }
    );
  }


  /**
   * Demo: a check-box menu item and a toggle button share one action and stay in step once each
   * has a listener installed.
   */
  public static void main(String[] args) {
    AbstractToggleAction toggleAction = new AbstractToggleAction("ToggledAction") {
      public void actionPerformed(ActionEvent ae) {
        super.actionPerformed(ae);
      }
    };
    JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(toggleAction);
    JToggleButton toggleButton = new JToggleButton(toggleAction);
    
    toggleAction.installActionPCL(toggleButton);
    toggleAction.installActionPCL(menuItem);
    
    
    // Display a frame with these components in it
    JFrame fr = new JFrame();
    JMenuBar menuBar = new JMenuBar();
    fr.setJMenuBar(menuBar);
    JMenu menu = menuBar.add(new JMenu("Menu"));
    menu.add(menuItem);
    fr.getContentPane().setLayout(new BorderLayout());
    fr.getContentPane().add(new JButton("NormalButton"), BorderLayout.NORTH);
    fr.getContentPane().add(toggleButton, BorderLayout.SOUTH);
    fr.pack();
    fr.setLocationRelativeTo(null);
    fr.setVisible(true);
  }
}
