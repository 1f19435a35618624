/*
 * Lets the user edit the values of a Map in a modal OK/Cancel dialog that shows one table row per
 * entry, with the key on the left and the value on the right. Edits are first staged as key to new
 * value, and showDialog copies them into the given map only when OK is pressed. The table model is
 * built once and refilled from the map each time the dialog opens, so the same editor can be shown
 * again and will reflect earlier changes.
 */
package com.eldatra.common.gui.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class MapEditor
{
    private String m_title;
    /**
     * This is the caller's map itself, not a copy, so accepted edits are put straight into the map
     * the caller passed in.
     */
    private Map m_map;
    /**
     * Holds the staged edits. It is emptied when a dialog starts and on cancel, and after OK it
     * still holds the edits that were applied.
     */
    private Map m_newValueMap;

    private JScrollPane m_tableScrollPane;
    private JTable m_table;
    private DefaultTableModel m_tableModel;

    public MapEditor(Map someMap, String aTitle)
    {
        m_title = aTitle;
        m_map = someMap;
        m_newValueMap = new HashMap();
    }

    /*** Properties ***/

    public Map getMap()
    {
        return m_map;
    }

    public Map getNewValueMap()
    {
        return m_newValueMap;
    }

    /*** Interface ***/
    
    public void showDialog()
    {
        // set up
        m_newValueMap.clear();
        // Refilling shows values committed by an earlier dialog. addRow does not go through
        // setValueAt, so refilling stages nothing.
        populateTableModel();
        
        // display dialog
        int rc = JOptionPane.showOptionDialog(null,         // parent component
                                              getTableScrollPane(), // msg
                                              m_title,      // title
                                              JOptionPane.OK_CANCEL_OPTION, // optionType
                                              JOptionPane.PLAIN_MESSAGE, // messageType
                                              null, // icon
                                              null, // options  (null implies use optionType)
                                              null);// init value
                                              
        // handle result
        if (rc == JOptionPane.OK_OPTION) {
            // commit a cell edit still in progress
            if (getTable().isEditing()) {
                // This must run before the copy loop, because stopping the editor pushes the typed
                // text through setValueAt into the staged map. Without it, the last edit would be
                // lost.
                getTable().getCellEditor().stopCellEditing();
            }
            // apply changes
            Iterator i = m_newValueMap.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry)i.next();
                m_map.put(entry.getKey(), entry.getValue());
            }
        }
        else {
        
            // Cancelling the open editor keeps its text out of the staged map before the map is
            // cleared.
            if (getTable().isEditing()) {
                getTable().getCellEditor().cancelCellEditing();
            }
            m_newValueMap.clear();
        }
    }

    /*** Helpers ***/

    public JScrollPane getTableScrollPane()
    {
        if (m_tableScrollPane == null) {
            m_tableScrollPane = new JScrollPane(getTable());
        }
        return m_tableScrollPane;
    }
    
    public JTable getTable()
    {
        if (m_table == null) {
            m_table = new JTable(getTableModel());
            // When this is reached from showDialog, the rows were just filled and are rebuilt a
            // second time.
            populateTableModel();
        }
        return m_table;
    }
    
    public DefaultTableModel getTableModel()
    {
        if (m_tableModel == null) {
            Object[] columnNames = {"Name", "Value"};
            // Only the value column is editable; every edit records key to new value in the staged
            // map, so a value edited twice keeps the last one. The editor gives text: a value of
            // another type is rebuilt in its own type from that text, or the edit is not taken.
            m_tableModel = new DefaultTableModel(columnNames, 0) {
                public boolean isCellEditable(int row, int column)
                {
                    return column == 1;
                }

                public void setValueAt(Object aValue, int row, int column)
                {
                    Object oldValue = getValueAt(row, column);
                    if ((aValue instanceof String) && (oldValue != null) && !(oldValue instanceof String)) {
                        try {
                            // This calls the value class's one-String constructor. With the demo
                            // data, typing 99 for ABC gives Integer 99, while typing abc for ABC
                            // or anything for XYZ fails, because ArrayList has no such
                            // constructor.
                            aValue = oldValue.getClass().getConstructor(new Class[] {String.class}).newInstance(new Object[] {aValue});
                        }
                        catch (Exception e) {
                            // Returns before the cell or the staged map changes, so the table
                            // keeps showing the old value.
                            return;
                        }
                    }
                    super.setValueAt(aValue, row, column);

                    Object key = getValueAt(row, 0);
                    m_newValueMap.put(key, aValue);
                }
            };
        }
        return m_tableModel;
    }
    
    public void populateTableModel()
    {
        DefaultTableModel tableModel = getTableModel();
        // Clearing first keeps repeated calls from duplicating rows. Row order follows the map's
        // iteration order.
        tableModel.setRowCount(0);
        Iterator i = m_map.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            Object[] row = new Object[2];
            row[0] = entry.getKey();
            row[1] = entry.getValue();
            tableModel.addRow(row);
        }
    }
    
    /*** Main ***/
    
    public static void main(String[] args) 
    {
        Map map = new HashMap();
        map.put("ABC", new Integer(1243));
        map.put("XYZ", new ArrayList());
        
        System.out.println(map);
        
        MapEditor editor = new MapEditor(map, "Test");
        editor.showDialog();
        System.out.println(map);
        editor.showDialog();
        System.out.println(map);
        editor.showDialog();
        System.out.println(map);
    }
}
