/*
 * Builds the Swing actions that reorder and delete rows in the three tables of the view descriptor
 * editor: widgets, controller properties and controller actions. The map built in
 * buildActionIdToActionMapCustom binds each ACTION_ id to its action. Each action stops cell
 * editing in its table, reads the selection from ViewDescriptorView and calls the matching move or
 * remove method on the ViewDescriptor model. Each table shows a placeholder row after its items,
 * and the row helpers at the bottom keep that row from being moved or removed.
 */
package com.eldatra.common.gui.mvc.tools.descriptor;

import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.gui.mvc.ActionManager;
import com.eldatra.common.gui.mvc.Controller;
import com.eldatra.common.util.swing.JTables;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

/**
 * Will manage the edition of the descriptors of view
 */
public class ViewDescriptorController extends Controller {
	public static final String ACTION_WIDGET_UP = "WidgetUp";
	public static final String ACTION_WIDGET_DOWN = "WidgetDown";
	public static final String ACTION_WIDGET_REMOVE = "WidgetRemove";
	
	public static final String ACTION_CONTROLLER_PROPERTY_UP = "ControllerPropertyUp";
	public static final String ACTION_CONTROLLER_PROPERTY_DOWN = "ControllerPropertyDown";
	public static final String ACTION_CONTROLLER_PROPERTY_REMOVE = "ControllerPropertyRemove";
	
	public static final String ACTION_CONTROLLER_ACTION_UP = "ControllerActionUp";
	public static final String ACTION_CONTROLLER_ACTION_DOWN = "ControllerActionDown";
	public static final String ACTION_CONTROLLER_ACTION_REMOVE = "ControllerActionRemove";
	
	public ViewDescriptorController(ViewDescriptorView view) {
		super(view);
		initialize();
	}
	
	/**
	 * The cast assumes the controller's model is a ViewDescriptor; any other model type throws
	 * ClassCastException here.
	 */
	public ViewDescriptor getViewDescriptor() {
		return (ViewDescriptor) getModel();
	}
	
	/**
	 * Same cast rule as the model getter: the view passed to the constructor must be a
	 * ViewDescriptorView.
	 */
	public ViewDescriptorView getViewDescriptorView() {
		return (ViewDescriptorView) getView();
	}
	
	public void modelChange(PropertyEvent evt) {
		if(evt.getPropertyName().equals("Model") ||
		   evt.getPropertyName().equals("owner")) {
			
		}
	}
	
	/**
	 * Returns an empty map, so this controller gives none of its actions a custom icon.
	 */
	protected Map buildActionIdToIconResourceIdMapCustom() {
		Map map = new HashMap();
		
		return map;
	}
	
	/**
	 * Puts nine actions into the map, three per table. Several share the labels Up, Down and
	 * Remove, so only the ACTION_ key tells them apart.
	 */
	protected Map buildActionIdToActionMapCustom() {
		Map map = new HashMap();
		javax.swing.Action action;
		
		//* Widgets actions
		action = new ActionManager.Action("Up") {
			public void actionPerformedCustom(ActionEvent e) {
				// Cell editing is stopped before the selection is read, so no editor stays open on
				// a row whose item is about to move.
				JTables.stopCellEditing(getViewDescriptorView().getWidgetTable());
				
				int selectedRow = getViewDescriptorView().getWidgetTable().getSelectedRow();
				// -1 means no selection; row 0 and the placeholder row cannot move up, so these do nothing.
				if(selectedRow != -1 &&
				   !isFirstRow(selectedRow) &&
				   !isLastRow(getViewDescriptorView().getWidgetTable(), selectedRow)) {
					getViewDescriptor().moveWidgetInList(selectedRow, selectedRow - 1);
				}
			}
		};
		map.put(ACTION_WIDGET_UP, action);
		
		action = new ActionManager.Action("Down") {
			public void actionPerformedCustom(ActionEvent e) {
				JTables.stopCellEditing(getViewDescriptorView().getWidgetTable());
				
				int selectedRow = getViewDescriptorView().getWidgetTable().getSelectedRow();
				// The last item and the placeholder row below it cannot move down; e.g. with 4
				// items and the placeholder (5 rows), rows 3 and 4 are refused and row 2 moves to 3.
				if(selectedRow != -1 &&
				   !isLastItemOrPlaceholderRow(getViewDescriptorView().getWidgetTable(), selectedRow)) {
					getViewDescriptor().moveWidgetInList(selectedRow, selectedRow + 1);
				}
			}
		};
		map.put(ACTION_WIDGET_DOWN, action);
		
		action = new ActionManager.Action("Remove") {
			public void actionPerformedCustom(ActionEvent e) {
				JTables.stopCellEditing(getViewDescriptorView().getWidgetTable());
				
				int[] selectedRows = getViewDescriptorView().getWidgetTable().getSelectedRows();
				// Rows are removed from the highest index down because each removal shifts the
				// rows below it up. With rows 1 and 3 selected, removing 1 first would make the
				// old row 3 become row 2, and the wrong item would then be removed.
				for(int i=selectedRows.length-1; i >= 0; i--) {
					int row = selectedRows[i];
					// The placeholder row has no list entry, so it is skipped; with 5 rows and
					// rows 2 and 4 selected, only row 2 is removed.
					if(!isLastRow(getViewDescriptorView().getWidgetTable(), row)) {
						getViewDescriptor().removeWidgetFromList(row);
					}
				}
			}
		};
		map.put(ACTION_WIDGET_REMOVE, action);
		
		//* Controller Properties actions
		action = new ActionManager.Action("Up") {
			public void actionPerformedCustom(ActionEvent e) {
				JTables.stopCellEditing(getViewDescriptorView().getControllerPropertyTable());
				
				int selectedRow = getViewDescriptorView().getControllerPropertyTable().getSelectedRow();
				// Same guard as the widget Up action, applied to the controller property table.
				if(selectedRow != -1 &&
				   !isFirstRow(selectedRow) &&
				   !isLastRow(getViewDescriptorView().getControllerPropertyTable(), selectedRow)) {
					getViewDescriptor().moveControllerPropertyInList(selectedRow, selectedRow - 1);
				}
			}
		};
		map.put(ACTION_CONTROLLER_PROPERTY_UP, action);
		
		action = new ActionManager.Action("Down") {
			public void actionPerformedCustom(ActionEvent e) {
				JTables.stopCellEditing(getViewDescriptorView().getControllerPropertyTable());
				
				int selectedRow = getViewDescriptorView().getControllerPropertyTable().getSelectedRow();
				if(selectedRow != -1 &&
				   !isLastItemOrPlaceholderRow(getViewDescriptorView().getControllerPropertyTable(), selectedRow)) {
					getViewDescriptor().moveControllerPropertyInList(selectedRow, selectedRow + 1);
				}
			}
		};
		map.put(ACTION_CONTROLLER_PROPERTY_DOWN, action);
		
		action = new ActionManager.Action("Remove") {
			public void actionPerformedCustom(ActionEvent e) {
				JTables.stopCellEditing(getViewDescriptorView().getControllerPropertyTable());
				
				int[] selectedRows = getViewDescriptorView().getControllerPropertyTable().getSelectedRows();
				// Highest index first, as in the widget Remove action, so earlier removals do not
				// shift the rows still to be removed.
				for(int i=selectedRows.length-1; i >= 0; i--) {
					int row = selectedRows[i];
					if(!isLastRow(getViewDescriptorView().getControllerPropertyTable(), row)) {
						getViewDescriptor().removeControllerPropertyFromList(row);
					}
				}
			}
		};
		map.put(ACTION_CONTROLLER_PROPERTY_REMOVE, action);
		
		//* Controller Actions Actions
		action = new ActionManager.Action("Up") {
			public void actionPerformedCustom(ActionEvent e) {
				JTables.stopCellEditing(getViewDescriptorView().getControllerActionTable());
				
				int selectedRow = getViewDescriptorView().getControllerActionTable().getSelectedRow();
				// Same guard as the widget Up action, applied to the controller action table.
				if(selectedRow != -1 &&
				   !isFirstRow(selectedRow) &&
				   !isLastRow(getViewDescriptorView().getControllerActionTable(), selectedRow)) {
					getViewDescriptor().moveControllerActionInList(selectedRow, selectedRow - 1);
				}
			}
		};
		map.put(ACTION_CONTROLLER_ACTION_UP, action);
		
		action = new ActionManager.Action("Down") {
			public void actionPerformedCustom(ActionEvent e) {
				JTables.stopCellEditing(getViewDescriptorView().getControllerActionTable());
				
				int selectedRow = getViewDescriptorView().getControllerActionTable().getSelectedRow();
				if(selectedRow != -1 &&
				   !isLastItemOrPlaceholderRow(getViewDescriptorView().getControllerActionTable(), selectedRow)) {
					getViewDescriptor().moveControllerActionInList(selectedRow, selectedRow + 1);
				}
			}
		};
		map.put(ACTION_CONTROLLER_ACTION_DOWN, action);
		
		action = new ActionManager.Action("Remove") {
			public void actionPerformedCustom(ActionEvent e) {
				JTables.stopCellEditing(getViewDescriptorView().getControllerActionTable());
				
				int[] selectedRows = getViewDescriptorView().getControllerActionTable().getSelectedRows();
				// Reverse order keeps the lower selected indices valid while higher rows are
				// removed.
				for(int i=selectedRows.length-1; i >= 0; i--) {
					int row = selectedRows[i];
					if(!isLastRow(getViewDescriptorView().getControllerActionTable(), row)) {
						getViewDescriptor().removeControllerActionFromList(row);
					}
				}
			}
		};
		map.put(ACTION_CONTROLLER_ACTION_REMOVE, action);
		
		return map;
	}
	
	/**
	 * Used only by the Up actions, since row 0 has no row above it.
	 */
	protected boolean isFirstRow(int row) {
		return row == 0;
	}
	
	/**
	 * True for the last item row and the placeholder row after it.
	 */
	protected boolean isLastItemOrPlaceholderRow(JTable table, int row) {
		// With an empty list the table holds only the placeholder, so the row count is 1, the
		// bound is -1, and row 0 is refused.
		return row >= table.getRowCount() - 2;
	}

	protected boolean isLastRow(JTable table, int row) {
		// Only the placeholder matches; with 5 rows, row 4 is refused and rows 0 to 3 are items.
		return row == table.getRowCount() - 1;
	}
}
