package com.eldatra.common.util.swing.toggleaction;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * A listener on an action's property changes that updates a component. The component is held
 * weakly, so the action does not keep it alive: once it is gone, getTarget returns null.
 */
public abstract class AbstractActionPCL implements PropertyChangeListener {

  private final WeakReference m_target;

  /**
   * The action is not kept here.
   */
  public AbstractActionPCL(JComponent target, Action action) {
    m_target = new WeakReference(target);
  }

  /**
   * Null once the component has been collected, so callers must check.
   */
  public JComponent getTarget() {
    return (JComponent) m_target.get();
  }
}
