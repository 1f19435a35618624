/*
 * Wraps a caller-supplied JTable in a form with an optional column of buttons and an optional
 * right-click menu for moving, adding and removing rows, plus any extra Actions the caller gives.
 * A nested controller builds the four row actions keyed by the ACTION_ names. Buttons and menu
 * items are made from those same Action objects, so they are enabled and disabled together.
 * Listeners on the table's selection and model call setEnableState, so Up, Down and Remove are
 * enabled only while a row is selected.
 */
package com.eldatra.common.gui.util;

import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.gui.mvc.ActionManager;
import com.eldatra.common.gui.mvc.Controller;
import com.eldatra.common.gui.mvc.View;
import com.eldatra.common.gui.mvc.ViewUtils;
import com.eldatra.common.util.swing.Components;
import com.eldatra.common.util.swing.Windows;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class TableEditorPane extends View
{
    /*** Statics ***/

    public static final int
        ORIENTATION_NONE = 1,
        ORIENTATION_NORTH = 2,
        ORIENTATION_SOUTH = 3,
        ORIENTATION_EAST = 4,
        ORIENTATION_WEST = 5,

        // this is ugly; what about editing rows, selection models, etc...(maybe not needed)
        ACTIONS_NONE = 0,
        ACTIONS_UP_DOWN = 1,
        ACTIONS_ADD_REMOVE = 2,
        ACTIONS_UP_DOWN_ADD_REMOVE = ACTIONS_UP_DOWN|ACTIONS_ADD_REMOVE;

    /**
     * These ids key the controller's action map and are used by every getAction lookup in the
     * pane.
     */
    public static final String
        ACTION_UP        = "Up",
        ACTION_DOWN      = "Down",
        ACTION_ADD       = "Add",
        ACTION_REMOVE    = "Remove";

    /*** Data Members ***/

    private JTable m_table;
    /**
     * Each predefined button stays null unless buttons are shown and the action set selects it,
     * and its getter then returns that null.
     */
    private JButton m_upButton;
    private JButton m_downButton;
    private JButton m_addButton;
    private JButton m_removeButton;
    private List    m_additionalButtons;
    private JPopupMenu m_popupMenu;

    /**
     * This is compared with == against the ACTIONS_ values, so only 0, 1, 2 or 3 select anything.
     * 3 is UP_DOWN|ADD_REMOVE and gives all four actions.
     */
    private int      m_predefinedActions;
    /**
     * A list of Action objects, each getting a button and a menu item after the predefined ones.
     * Null means there are none.
     */
    private List     m_additionalActions;
    private boolean  m_showButtons;
    /**
     * Only ORIENTATION_WEST changes the layout, putting the buttons left of the table. Every other
     * value, NONE included, puts them on the right.
     */
    private int      m_buttonOrientation;
    /**
     * When false, no popup is built, getPopupMenu returns null and the table gets no mouse
     * listener.
     */
    private boolean  m_showPopupMenu;

    /**
     * Demo: a three-row city table with all four row actions plus one extra action, buttons on the
     * west and the popup menu turned on.
     */
    public static void main(String[] args) 
    {
        // test table
        Object[][] rowData = {
            {"Dallas", "Texas"},
            {"Paris", "France"},
            {"London", "England"}
        };
        Object[] columnNames = {"City","State"};
        JTable table = new JTable(new DefaultTableModel(rowData, columnNames));
        
        List additionalActions = new ArrayList();
        additionalActions.add(new AbstractAction("ADDITIONAL...") {
            public void actionPerformed(ActionEvent evt) 
            {
                JOptionPane.showMessageDialog(null, "TEST OF ADDITIONAL ACTION");
            }
        });
        
        // test pannel
        TableEditorPane pane = new TableEditorPane(table, ACTIONS_UP_DOWN_ADD_REMOVE, true, ORIENTATION_WEST, true, additionalActions);

        Windows.TESTbuildAndShowFrame(pane);
    }


    /*** Constructors ***/

    public TableEditorPane(JTable aTable, int somePredefinedActions, boolean showButtons, int buttonOrientation, boolean showPopupMenu)
    {
        // Passing null means no extra buttons or menu items are added.
        this(aTable, somePredefinedActions, showButtons, buttonOrientation, showPopupMenu, null);
    }

    public TableEditorPane(JTable aTable, int somePredefinedActions, boolean showButtons, int buttonOrientation, boolean showPopupMenu, List someAdditionalActions)
    {
        super(null); // no controller provided so subclasses can do their thing
        m_table = aTable;
        m_predefinedActions = somePredefinedActions;
        m_additionalActions = someAdditionalActions;
        m_showButtons = showButtons;
        m_buttonOrientation = buttonOrientation;
        m_showPopupMenu = showPopupMenu;
        m_additionalButtons = null; // set in buildButtons() when additional actions are given
        // All configuration fields are assigned before initialize(), so any build step it starts
        // reads their final values.
        initialize();
    }

    /*** Properties ***/

    public JTable getTable()
    {
        return m_table;
    }

    public int getPredefinedActions()
    {
        return m_predefinedActions;
    }
    
    public List getAdditionalActions()
    {
        return m_additionalActions;
    }
    
    public int getButtonOrientation()
    {
        return m_buttonOrientation;
    }
    
    public boolean getShowButtons()
    {
        return m_showButtons;
    }
    
    public boolean getShowPopupMenu()
    {
        return m_showPopupMenu;
    }

    public JButton getUpButton()
    {
        return m_upButton;
    }

    public JButton getDownButton()
    {
        return m_downButton;
    }

    public JButton getAddButton()
    {
        return m_addButton;
    }

    public JButton getRemoveButton()
    {
        return m_removeButton;
    }
    
    public List getAdditionalButtons()
    {
        return m_additionalButtons;
    }
    
    public JPopupMenu getPopupMenu()
    {
        return m_popupMenu;
    }

    /*** Abstract MVC Methods ***/

    protected Controller buildController()
    {
        // The pane's buttons, menu items and setEnableState all look up this controller's actions
        // by the ACTION_ ids.
        return new TableEditorController(this);
    }

    protected void buildChildViews()
    {
        // Buttons and popup both call getController(), so the controller must exist by now. The
        // popup is built before buildTable, which attaches it to the table.
        buildButtons();
        m_popupMenu = buildPopupMenu();
        buildTable();
    }

    protected void doChildViewLayout()
    {
        // build the form: the buttons stand left of the table for ORIENTATION_WEST, else right of it
        boolean west = (getButtonOrientation() == ORIENTATION_WEST);
        // Buttons and table take columns 1 and 3, with a 4dlu gap column between them, and only
        // the table's column grows. For WEST this gives "f:d, 4dlu, f:d:g", with the table in
        // column 3.
        String colSpec = west ? "f:d, 4dlu, f:d:g" : "f:d:g, 4dlu, f:d";
        String rowSpec = ""; // built up below
        List buttons = new ArrayList();
        if (getShowButtons()) {
            // The order in which buttons are added here (up, down, add, remove, then extras) is
            // their top-to-bottom order in the form.
            if ((getPredefinedActions() == ACTIONS_UP_DOWN) || (getPredefinedActions() == ACTIONS_UP_DOWN_ADD_REMOVE)) {
                buttons.add(getUpButton());
                buttons.add(getDownButton());
            }
            if ((getPredefinedActions() == ACTIONS_ADD_REMOVE) || (getPredefinedActions() == ACTIONS_UP_DOWN_ADD_REMOVE)) {
                buttons.add(getAddButton());
                buttons.add(getRemoveButton());
            }
            if (getAdditionalButtons() != null) {
                buttons.addAll(getAdditionalButtons());
            }

            // Each button gets a "p" row, with a 3dlu gap row before every button after the first,
            // and a growing row closes the spec. Two buttons give "p,3dlu,p,p:g", four rows; no
            // buttons give just "p:g".
            Iterator i = buttons.iterator();
            while (i.hasNext()) {
                JButton button = (JButton)i.next();
                rowSpec += "p,";
                if (i.hasNext()) {
                    rowSpec += "3dlu,";
                }
            }
        }
        rowSpec += "p:g";
        FormLayout layout = new FormLayout(colSpec, rowSpec);
        // The builder lays the components out into this pane itself, with a standard dialog
        // border.
        PanelBuilder builder = new PanelBuilder(layout, this);
        builder.setDefaultDialogBorder();
        
        // add the views
        CellConstraints cc = new CellConstraints();        
        // The table spans two rows per button, and at least one row, which covers each button row
        // with its gap and the final growing row; with three buttons it spans rows 1 to 6.
        builder.add(new JScrollPane(getTable()), cc.xywh(west ? 3 : 1, 1, 1,Math.max(1, buttons.size()*2))); // need to provide height with multiplier (for rows containing DLUs...see JGoodies doc)
        // Buttons sit on odd rows 1, 3, 5 and so on, skipping the gap rows between them.
        int row = 1;
        Iterator i = buttons.iterator();
        while (i.hasNext()) {
            JButton button = (JButton)i.next();

            builder.add(button, cc.xy(west ? 1 : 3,row));
            row += 2;
        }
    }
    
    /**
     * Model events are ignored.
     */
    public void modelChange(PropertyEvent evt)
    {
    }

    public void controllerChange(PropertyEvent evt)
    {
        // default implemenation ignores so subclasses can do their thing
    }

    /*** Helpers ***/

    protected void buildButtons()
    {
        // Buttons are built from the controller's Action objects, so each button's enabled state
        // follows its action.
        if (getShowButtons()) {
            if ((getPredefinedActions() == ACTIONS_UP_DOWN) || (getPredefinedActions() == ACTIONS_UP_DOWN_ADD_REMOVE)) {
                Action action = getController().getAction(ACTION_UP);
                m_upButton = new JButton(action);
                
                action = getController().getAction(ACTION_DOWN);
                m_downButton = new JButton(action);
            }

            if ((getPredefinedActions() == ACTIONS_ADD_REMOVE) || (getPredefinedActions() == ACTIONS_UP_DOWN_ADD_REMOVE)) {
                Action action = getController().getAction(ACTION_ADD);
                m_addButton = new JButton(action);
                
                action = getController().getAction(ACTION_REMOVE);
                m_removeButton = new JButton(action);
            }
            
            if (getAdditionalActions() != null) {
                // This list is created only when buttons are shown and additional actions are
                // given. Otherwise getAdditionalButtons returns null.
                m_additionalButtons = new ArrayList();
                Iterator i = getAdditionalActions().iterator();
                while (i.hasNext()) {
                    Action action = (Action)i.next();
                    m_additionalButtons.add(new JButton(action));
                }
            }
        }
    }

    protected JPopupMenu buildPopupMenu()
    {
        JPopupMenu popupMenu = null;
        if (getShowPopupMenu()) {
            // The row under the click is selected before the menu shows, so actions that read the
            // selection work on the clicked row. x and y are used as table coordinates.
            popupMenu = new JPopupMenu() {
                public void show(Component c, int x, int y) 
                {
                    int row = getTable().rowAtPoint(new Point(x,y));
                    getTable().getSelectionModel().setSelectionInterval(row, row);
                    
                    super.show(c, x, y);
                }
            }; // end JPopupMenu
            if ((getPredefinedActions() == ACTIONS_UP_DOWN) || (getPredefinedActions() == ACTIONS_UP_DOWN_ADD_REMOVE)) {
                Action action = getController().getAction(ACTION_UP);
                popupMenu.add(action);

                action = getController().getAction(ACTION_DOWN);
                popupMenu.add(action);
            }

            if ((getPredefinedActions() == ACTIONS_ADD_REMOVE) || (getPredefinedActions() == ACTIONS_UP_DOWN_ADD_REMOVE)) {
                // The separator is added only when up/down items are already in the menu, so an
                // add/remove-only menu does not start with one.
                if (popupMenu.getComponentCount() > 0) {
                    popupMenu.addSeparator();
                }
                Action action = getController().getAction(ACTION_ADD);
                popupMenu.add(action);
                
                action = getController().getAction(ACTION_REMOVE);
                popupMenu.add(action);

            }
            
            // Extra actions come last, with no separator before them.
            if (getAdditionalActions() != null) {
                Iterator i = getAdditionalActions().iterator();
                while (i.hasNext()) {
                    Action action = (Action)i.next();
                    popupMenu.add(action);
                }
            }
        }
        return popupMenu;
    }

    protected void buildTable()
    {
        // add popup menu if needed
        if (getShowPopupMenu()) {
            getTable().addMouseListener(Components.createPopupListener(getPopupMenu()));
        }
    }

    /*** Helpers ***/

    protected void setEnableState()
    {
        // All four actions are looked up whatever the action set. This works because the
        // controller always builds all four.
        getController().getAction(ACTION_ADD).setEnabled(true); // always allow adding rows
        // Any selection counts, so a multi-row selection also enables Up and Down, though those
        // move only the lowest selected row.
        boolean rowsAreSelected = getTable().getSelectedRowCount() > 0;
        getController().getAction(ACTION_UP).setEnabled(rowsAreSelected);
        getController().getAction(ACTION_DOWN).setEnabled(rowsAreSelected);
        getController().getAction(ACTION_REMOVE).setEnabled(rowsAreSelected);
    }
    
    protected void addChildViewListeners()
    {
        // watch table selection
        ListSelectionListener listener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt)
            {
                // enforce enable state for up/down/remove
                setEnableState();
            }
        };
        // Selection changes re-run setEnableState, so Up, Down and Remove turn on and off as rows
        // are selected and deselected.
        getTable().getSelectionModel().addListSelectionListener(listener);

        // watch table contents
        TableModelListener tableModelListener = new TableModelListener() {
            public void tableChanged(TableModelEvent evt)
            {
                // re-evaluate enable state when table contents change
                setEnableState();
            }
        };
        // Model changes re-run it too, so a table emptied by Remove ends with those actions
        // disabled.
        getTable().getModel().addTableModelListener(tableModelListener);
    }
    
    protected void removeChildViewListeners()
    {
        // The casts require a DefaultListSelectionModel and an AbstractTableModel subclass. Any
        // other kind throws ClassCastException here.
        ViewUtils.removeListSelectionListeners((DefaultListSelectionModel)getTable().getSelectionModel());        
        ViewUtils.removeTableModelListeners((AbstractTableModel)getTable().getModel());        
    }

    /*** Controller ***/

    public static class TableEditorController extends Controller
    {
        /*** Constructors ***/

        public TableEditorController(TableEditorPane aView) 
        {
            // The pane becomes this controller's view, and getTableEditorPane casts it back.
            super(aView);
            initialize();
        }

        /*** Properties ***/

        public TableEditorPane getTableEditorPane()
        {
            return (TableEditorPane)getView();
        }

        /*** Controller overrides ***/

        public void modelChange(PropertyEvent anEvent)
        {
        }

        protected Map buildActionIdToIconResourceIdMapCustom()
        {
            // This map supplies no icon entries for the actions.
            Map map = new HashMap();
            return map;
        }

        protected Map buildActionIdToActionMapCustom()
        {
            Map map = new HashMap();
            final JTable table = getTableEditorPane().getTable();
            // The cast requires the table's model to be a DefaultTableModel. All four actions rely
            // on its insertRow, removeRow and data vector.
            final DefaultTableModel tableModel = (DefaultTableModel)table.getModel();

            Action action = new ActionManager.Action(ACTION_UP) {
                public void actionPerformedCustom(ActionEvent anEvent)
                {
                    // getSelectedRow gives the lowest selected index, or -1 when there is none.
                    // The guard row > 0 skips both -1 and the top row.
                    int row = table.getSelectedRow();
                    if (row > 0) {
                        // The row's own data Vector is removed and reinserted one place up, so row
                        // 2 moves to index 1 and is then selected there.
                        Vector selectedData = (Vector)tableModel.getDataVector().get(row);
                        tableModel.removeRow(row);
                        tableModel.insertRow(row-1, selectedData);
                        table.getSelectionModel().setSelectionInterval(row-1, row-1);
                    }
                }
            };
            map.put(ACTION_UP, action);
            
            action = new ActionManager.Action(ACTION_DOWN) {
                public void actionPerformedCustom(ActionEvent anEvent)
                {
                    int row = table.getSelectedRow();
                    // The last row stays where it is. With three rows, row 1 moves to index 2,
                    // while row 2 does not move.
                    if (row < table.getRowCount() - 1) {
                        Vector selectedData = (Vector)tableModel.getDataVector().get(row);
                        tableModel.removeRow(row);
                        tableModel.insertRow(row+1, selectedData);
                        table.getSelectionModel().setSelectionInterval(row+1, row+1);
                    }
                }
            };
            map.put(ACTION_DOWN, action);
            
            action = new ActionManager.Action(ACTION_ADD) {
                public void actionPerformedCustom(ActionEvent anEvent)
                {
                    // A new row goes above the selected row, pushing it down. With nothing
                    // selected it goes at the end, so a three-row table gets it at index 3. The
                    // new row is then selected.
                    int row = table.getSelectedRow();
                    if (row == -1) {
                        row = table.getRowCount(); // add at end by default
                    }
                    tableModel.insertRow(row, (Vector)null);
                    table.getSelectionModel().setSelectionInterval(row,row);
                }
            };
            map.put(ACTION_ADD, action);
            
            action = new ActionManager.Action(ACTION_REMOVE) {
                public void actionPerformedCustom(ActionEvent anEvent)
                {
                    int[] rows = table.getSelectedRows();
                    // The loop walks the selection from its end, and getSelectedRows is in
                    // ascending order. Removing the highest index first keeps the lower indices
                    // valid, so a selection of {1, 2} removes 2 and then 1.
                    for (int i = rows.length; i > 0; i--) {
                        int row = rows[i-1];
                        tableModel.removeRow(row);
                    }
                    
                    // The first removed index is reselected, pulled back to the new last row if
                    // needed. With three rows and {1, 2} removed, one row is left and row 0 is
                    // selected. A table left empty gets no selection.
                    if (rows.length > 0) {
                        int row = rows[0];
                        int rowCount = table.getRowCount();
                        if (rowCount > 0) {
                            if (row >= rowCount) {
                                row = rowCount - 1;
                            }
                            table.getSelectionModel().setSelectionInterval(row,row);
                        }
                    }
                }
            };
            map.put(ACTION_REMOVE, action);
            
            return map;
        }

    } // end TableEditorController
}
