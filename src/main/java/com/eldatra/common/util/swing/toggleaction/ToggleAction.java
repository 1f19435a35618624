package com.eldatra.common.util.swing.toggleaction;

import javax.swing.Action;

/**
 * Action that also carries a selected state, for toggle-style controls.
 */
public interface ToggleAction extends Action {  
  boolean isSelected();
  /**
   * Sets whether an action is selected
   * @param b if <code>true</code> then the action is selected
   */
  void setSelected(boolean b);
}
