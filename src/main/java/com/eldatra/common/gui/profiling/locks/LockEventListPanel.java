/*
 * A Swing panel that lists lock-profiler events in a table, with a toolbar checkbox that switches
 * stack traces between one line and wrapped multi-line text. The table model and the single
 * renderer built from it draw every cell. Toggling the checkbox sets the model's multi-line flag,
 * and the renderer applies that flag on its next paint by changing row heights.
 * newLockEventListFrame wraps the panel in a sized, centred frame but does not show it.
 */
package com.eldatra.common.gui.profiling.locks;

import com.eldatra.common.data.profiling.locks.LockEvent;
import com.eldatra.common.data.profiling.locks.LockProfiler;
import com.eldatra.common.util.swing.Windows;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

public class LockEventListPanel extends JPanel {

    // Attributes

    private LockProfiler m_lockProfiler;
    List<LockEvent> m_lockEventList;
    // View
    private JToolBar m_toolBar;
    private JCheckBox m_displayMultiLineCheckBox;
    private JXTable m_table;
    private TableCellRenderer m_tableCellRenderer;
    private LockEventListTableModel m_tableModel;

    // New Frame

    public static JFrame newLockEventListFrame(LockProfiler lockProfiler, List<LockEvent> lockEventList) {
        JFrame frame;
        LockEventListPanel panel;

        frame = new JFrame();

        panel = new LockEventListPanel(lockProfiler, lockEventList);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(panel, BorderLayout.CENTER);

        Windows.setSize(frame, Windows.SIZE_MEDIUM_LARGE, Windows.SHAPE_HORIZONTAL_RECTANGLE);
        // A null argument centres the frame on the screen; the caller still has to make the frame
        // visible.
        frame.setLocationRelativeTo(null);

        return frame;
    }

    // Constructors
    public LockEventListPanel(
            LockProfiler lockProfiler,
            List<LockEvent> lockEventList) {
        this.m_lockProfiler = lockProfiler;
        this.m_lockEventList = lockEventList;

        // View
        ItemListener itemListener = new ItemListener() {

            // Only the model's flag is changed here; the renderer reads it while painting and then
            // sets the heights of the stack-trace rows.
            public void itemStateChanged(ItemEvent e) {
                boolean displayMultiLine;

                displayMultiLine = m_displayMultiLineCheckBox.isSelected();
                setDisplayMultiLine(displayMultiLine);
                getTable().validate();
            }
        };

        m_displayMultiLineCheckBox = new JCheckBox("Multi Line");
        m_displayMultiLineCheckBox.addItemListener(itemListener);

        m_toolBar = new JToolBar();
        m_toolBar.add(m_displayMultiLineCheckBox);

        // A new checkbox is already unselected, so this fires no item event and the model keeps
        // its default of false.
        m_displayMultiLineCheckBox.setSelected(false);

        m_tableModel = new LockEventListTableModel(getLockProfiler(), lockEventList);
        m_tableCellRenderer = m_tableModel.buildTableCellRenderer();
        // Every cell, whatever its column class, uses the one model renderer, which chooses what
        // to show from the model column index.
        m_table = new JXTable() {

            public TableCellRenderer getCellRenderer(int row, int column) {
                return m_tableCellRenderer;
            }
        };
        // With auto-resize off and horizontal scrolling on, the preferred widths (for example 600
        // for Stack Trace) are kept and the table scrolls sideways instead of squeezing the
        // columns.
        m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        m_table.setModel(m_tableModel);
        // Lets individual rows keep the heights the renderer sets for wrapped stack traces.
        m_table.setRowHeightEnabled(true);
        m_table.setHorizontalScrollEnabled(true);
        m_table.setCellSelectionEnabled(true);

        // Must run after setModel, because the table's columns are created from the model when it
        // is set.
        setTableHeaders();

        // LockEventListPanel
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(m_table), BorderLayout.CENTER);
        this.add(m_toolBar, BorderLayout.NORTH);
    }

    // Accessors
    private LockProfiler getLockProfiler() {
        return m_lockProfiler;
    }

    // Child Accessors
    private JXTable getTable() {
        return m_table;
    }

    private LockEventListTableModel getTableModel() {
        return m_tableModel;
    }

    // Attribute Accessors
    private boolean isDisplayMultiLine() {
        return m_displayMultiLineCheckBox.isSelected();
    }

    // Attribute Mutators
    private void setDisplayMultiLine(boolean displayMultiLine) {
        getTableModel().setDisplayMultiLine(displayMultiLine);
    }

    // Table

    private void setTableHeaders() {
        JXTable table;

        table = getTable();

        // Column model and table model are walked with the same index, which matches right after
        // construction because no column has been moved yet.
        for (int colIndex = 0; colIndex < getTableModel().getColumnCount(); colIndex++) {
            TableColumn column = table.getColumnModel().getColumn(colIndex);
            String columnName = getTableModel().getColumnName(colIndex);
            int preferredWidth = getTableModel().getPreferredColumnWidth(colIndex);
            column.setHeaderValue(columnName);
            column.setPreferredWidth(preferredWidth);
        }
    }
}
