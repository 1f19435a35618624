/*
 * Presents a list of LockEvent objects as an 11-column table in which every cell of a row holds
 * the whole event, and a nested renderer picks the field to show for each column. Column names and
 * preferred widths come from two parallel static arrays indexed by model column. The renderer
 * colours each row by event type. In the stack-trace column, it either word-wraps the text and
 * raises the row height, or brings tall rows back down to 16 pixels, depending on the multi-line
 * flag the panel sets.
 */
package com.eldatra.common.gui.profiling.locks;

import com.eldatra.common.data.profiling.locks.LockEvent;
import com.eldatra.common.data.profiling.locks.LockProfiler;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Strings;
import com.eldatra.common.util.misc.Fetch;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

public class LockEventListTableModel extends AbstractTableModel {

    // Contants
    public static final String INDENT_STRING = "  ";
    // Class Attributes
    private static String[] s_columnNames = // Column Names

            new String[]{
                "Index",
                "Thread Alias",
                "Lock Alias",
                "Type",
                "Hold Count",
                "Stack Trace",
                "Thread",
                "Lock",
                "Conditon Alias",
                "Condition",
                "Time"
            };
    /**
     * Must keep the same length and order as s_columnNames, since both are read with the same
     * column index; index 5 is Stack Trace at 600.
     */
    private static int[] s_preferredColumnWidths = // Preferred Column Sizes

            new int[]{
                50, 50, 50, 110, 40, 600, 100, 100, 50, 20, 50
            };

    // Class Accessor

    public static String[] getColumnNames() {
        // The shared static array itself is returned, so a change made by a caller affects every
        // instance of the model.
        return s_columnNames;
    }

    public static int[] getPreferredColumnWidths() {
        return s_preferredColumnWidths;
    }
    private LockProfiler m_lockProfiler;
    // Model
    private List<LockEvent> m_lockEventList;
    // View
    private boolean m_displayMultiLine;


    // Constructors

    public LockEventListTableModel(
            LockProfiler lockProfiler,
            List<LockEvent> lockEventList) {
        this.m_lockProfiler = lockProfiler;

        this.m_lockEventList = lockEventList;

        // View  
        m_displayMultiLine = false;
    }

    // Accessors
    public LockProfiler getLockProfiler() {
        return m_lockProfiler;
    }

    // Model Accessors
    public List<LockEvent> getLockEventList() {
        return m_lockEventList;
    }

    // View Attribute Accessors
    public boolean isDisplayMultiLine() {
        return m_displayMultiLine;
    }

    // View Attribute Mutators
    public void setDisplayMultiLine(boolean displayMultiLine) {
        m_displayMultiLine = displayMultiLine;
    }

    // TableModel 
    public int getColumnCount() {
        // The count comes from the names array, so it is 11 and the widths array must match it.
        return getColumnNames().length;
    }

    // TableModel
    public String getColumnName(int columnIndex) {
        return getColumnNames()[columnIndex];
    }

    public int getPreferredColumnWidth(int columnIndex) {
        return getPreferredColumnWidths()[columnIndex];
    }

    // TableModel
    public int getRowCount() {
        List<LockEvent> lockEventList;
        int rowCount;

        lockEventList = getLockEventList();
        rowCount = lockEventList.size();
        return rowCount;
    }

    // TableModel   
    public Object getValueAt(int rowIndex, int columnIndex) {
        List<LockEvent> lockEventList;
        LockEvent lockEvent;

        // Begin
        lockEventList = getLockEventList();
        // The column index is ignored: every column of a row gets the same LockEvent, and the
        // renderer picks the field.
        lockEvent = lockEventList.get(rowIndex);

        // End
        return lockEvent;
    }

    // Factory Methods

    public TableCellRenderer buildTableCellRenderer() {
        // Begin
        return new MyTableCellRenderer();
    }

    /**
     * An inner class, so it can read the enclosing model's profiler and multi-line flag.
     */
    public class MyTableCellRenderer extends DefaultTableCellRenderer {

        private JTextArea m_multiLineRenderer;
        private FontMetrics m_fontMetrics;

        // Constructors

        public MyTableCellRenderer() {
            // Begin
            this.setOpaque(true);

            // Multi Line Renderer
            m_multiLineRenderer = new JTextArea();
            m_multiLineRenderer.setLineWrap(true);
            m_multiLineRenderer.setWrapStyleWord(true);
            m_multiLineRenderer.setOpaque(true);
            // The metrics are taken once from the text area's initial font and are used both to
            // wrap to the column width and to compute row heights.
            m_fontMetrics = m_multiLineRenderer.getFontMetrics(m_multiLineRenderer.getFont());
        }

        // TableCellRenderer
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            Component component;
            Color color;
            String text;

            // Begin
            component = m_multiLineRenderer; // Default Renderer

            color = Color.white;
            // A null value leaves an empty white cell.
            text = "";

            if (value != null) {
                LockEvent lockEvent;
                Object data;

                lockEvent = (LockEvent) value;

                data = null;
                // Switching on the model index keeps the right field under a column after the user
                // drags it elsewhere, while the error message reports the view index.
                switch (table.convertColumnIndexToModel(column)) {
                    case 0:
                        data = new Long(lockEvent.getIndex());

                        break;
                    case 1:
                        data = getLockProfiler().getThreadAlias(lockEvent.getThread());

                        break;
                    case 2:
                        data = getLockProfiler().getLockAlias(lockEvent.getLock());

                        break;
                    case 3:
                        data = lockEvent.getType();

                        break;
                    case 4:
                        data = lockEvent.getLockHoldCount();

                        break;
                    case 5:
                        // The indent grows with the hold count; for example a count of 2 puts four
                        // spaces before the trace text.
                        data = StringUtils.repeat(INDENT_STRING, lockEvent.getLockHoldCount()) + lockEvent.getStackTraceAsString();

                        break;
                    case 6:
                        data = lockEvent.getThread();

                        break;
                    case 7:
                        data = lockEvent.getLock();

                        break;
                    case 8:
                        data = getLockProfiler().getConditionAlias(lockEvent.getCondition());

                        break;
                    case 9:
                        data = lockEvent.getCondition();

                        break;
                    case 10:
                        data = new Long(lockEvent.getTime());

                        break;
                    default:
                        throw new FetchRuntimeException("Unknown column: '" + column + "'.");
                }
                // String.valueOf turns a null field, such as a missing alias, into the text
                // "null".
                text = String.valueOf(data);
                // The background depends only on the event type, so all cells of a row share one
                // colour.
                color = LockProfilerTableModel.getBackgroundColor(lockEvent.getType());

                if (table.convertColumnIndexToModel(column) == 5) {

                    if (isDisplayMultiLine()) {
                        int width;
                        List word;

                        // Text is wrapped to the column's current width; only when this gives more
                        // than one line is the text rejoined with line separators and the row
                        // height set to lines × font height, for example 4 × 15 = 60 pixels.
                        width = table.getColumnModel().getColumn(column).getWidth();
                        word = Strings.wordWrap(text, width, m_fontMetrics);
                        if (word.size() > 1) {
                            int newRowHeight;

                            // Replace Text
                            text = StringUtils.join(word.iterator(), Fetch.LINE_SEPARATOR);

                            // Replace Row Height
                            newRowHeight = word.size() * m_fontMetrics.getHeight();
                            table.setRowHeight(row, newRowHeight);
                        }
                    } else {
                        int currentRowHeight;

                        currentRowHeight = table.getRowHeight(row);
                        // With multi-line off, rows taller than 16 pixels are reset to 16, and
                        // shorter rows are left as they are.
                        if (currentRowHeight > 16) {
                            table.setRowHeight(row, 16);
                        }
                    }
                }
            }
            // The cast holds because the component is always the JTextArea built in the
            // constructor.
            component.setBackground(color);
            ((JTextComponent) component).setText(text);

            // End
            return component;

        }
    }
}
