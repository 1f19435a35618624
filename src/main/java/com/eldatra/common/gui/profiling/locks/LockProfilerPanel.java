/*
 * Shows a LockProfiler's recorded lock events as a colour-coded grid, with a toolbar whose options
 * rebuild the grid and a right-click menu that opens filtered event lists. The Refresh button and
 * every checkbox and radio button call buildAndAddTableModel, which reads the live control states,
 * builds a fresh LockProfilerTableModel through LockProfilerTableModelBuilder, installs it and
 * then re-applies column headers and widths. The column-width field only changes m_columnWidth and
 * re-applies headers, without rebuilding. Popup items read the LockEvent under the selected cell
 * and use its thread and lock to filter either the profiler's full event copy or the current
 * model's list, then open a LockEventListPanel frame.
 */
package com.eldatra.common.gui.profiling.locks;

import com.eldatra.common.data.profiling.locks.LockEvent;
import com.eldatra.common.data.profiling.locks.LockEventTypeEnum;
import com.eldatra.common.data.profiling.locks.LockProfiler;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.swing.Windows;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.locks.Lock;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;

public class LockProfilerPanel extends JPanel {
    private Logger s_logger = Logger.getLogger(LockProfilerPanel.class);

    public static final int DEFAULT_JTABLE_ROW_HEIGHT = 16;
    /**
     * Starting preferred width, in pixels, for every table column; it seeds both m_columnWidth and
     * the text shown in the width field.
     */
    public static final int DEFAULT_TABLE_COLUMN_WIDTH = 50;

    /**
     * Chooses what the popup opens: ALL* constants start from the profiler's full event copy,
     * DISPLAYED* from the current model's list. The suffix adds filtering by the selected cell's
     * thread, lock or both.
     */
    public static enum ViewLockEventEnum {
        ALL,
        ALL_FOR_SELECTED_THREAD,
        ALL_FOR_SELECTED_LOCK,
        ALL_FOR_SELECTED_THREAD_AND_LOCK,
        DISPLAYED,
        DISPLAYED_FOR_SELECTED_THREAD,
        DISPLAYED_FOR_SELECTED_LOCK,
        DISPLAYED_FOR_SELECTED_THREAD_AND_LOCK
    };

    /**
     * Source for every model rebuild and for the thread and lock aliases used in list-frame
     * titles.
     */
    private LockProfiler m_lockProfiler;

    private JToolBar m_toolBar;
    private JTextField m_columnWidthTextField;
    private JButton m_refreshButton;
    private JCheckBox m_alignEventsByTimeCheckBox;
    private JRadioButton m_displayByThreadRadioButton;
    private JRadioButton m_displayByLockRadioButton;
    private JCheckBox m_collapseDuplicateEventsCheckBox;
    private JCheckBox m_collapseReleasedLocksCheckBox;

    /**
     * Pixel width applied to every column by setTableHeaders; it changes only when the width field
     * loses focus holding a parseable integer.
     */
    private int m_columnWidth;

    private JXTable m_table;

    /**
     * Built once in the constructor from the first model and kept across rebuilds, so cell text is
     * always formatted through that first model's profiler.
     */
    private TableCellRenderer m_tableCellRenderer;

    /**
     * Replaced on each rebuild; setTableHeaders, getSelectedLockEvent and the DISPLAYED* popup
     * items all read whichever model is current.
     */
    private LockProfilerTableModel m_tableModel;


    /**
     * Wraps a new panel in a frame sized by Windows and centred on screen, returning it without
     * making it visible.
     */
    public static JFrame newLockProfilerFrame(LockProfiler lockProfiler) {
        JFrame frame = new JFrame();
        LockProfilerPanel panel = new LockProfilerPanel(lockProfiler);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        Windows.setSize(frame, Windows.SIZE_LARGE, Windows.SHAPE_HORIZONTAL_RECTANGLE);
        frame.setLocationRelativeTo(null);
        return frame;
    }

    /**
     * Order matters here: controls get their default states before the first model is built,
     * because buildTableModel reads those states. The table is created after the model, because
     * its renderer comes from that model.
     */
    public LockProfilerPanel(LockProfiler lockProfiler) {
        m_lockProfiler = lockProfiler;

        m_columnWidth = DEFAULT_TABLE_COLUMN_WIDTH;

        Action action = null;
        FocusListener focusListener = null;

        // Rebuilds the model with the current option settings, without changing any of them.
        action = new AbstractAction("Refresh") {
            public void actionPerformed(ActionEvent event) {
                buildAndAddTableModel();
            }
        };
        m_refreshButton = new JButton(action);

        m_columnWidthTextField = new JTextField(String.valueOf(m_columnWidth));
        // Fixes the field at 30 pixels wide while keeping its natural height, so the toolbar does
        // not stretch it.
        Dimension dimension = new Dimension(30, m_columnWidthTextField.getPreferredSize().height);
        Windows.setMinMaxPreferredSizes(m_columnWidthTextField, dimension, dimension, dimension);
        // The width takes effect only on focus loss; pressing Enter alone does nothing, as no
        // action listener is attached. Typing 80 and tabbing away sets every column to 80 pixels,
        // while text such as "abc" fails to parse and leaves the previous width in place.
        focusListener = new FocusAdapter() {
            public void focusLost(FocusEvent event) {
                String text = m_columnWidthTextField.getText();
                if (text != null) {
                    try {
                        m_columnWidth = Integer.parseInt(text);
                        // Only widths and headers change; the model is not rebuilt.
                        setTableHeaders();
                    } catch (NumberFormatException e) {
                    }
                }
            }
        };
        m_columnWidthTextField.addFocusListener(focusListener);

        action = new AbstractAction("Align Events By Time") {
            public void actionPerformed(ActionEvent event) {
                buildAndAddTableModel();
            }
        };
        m_alignEventsByTimeCheckBox = new JCheckBox(action);

        action = new AbstractAction("Display By Thread") {
            public void actionPerformed(ActionEvent event) {
                buildAndAddTableModel();
            }
        };
        m_displayByThreadRadioButton = new JRadioButton(action);

        action = new AbstractAction("Display By Lock") {
            public void actionPerformed(ActionEvent event) {
                buildAndAddTableModel();
            }
        };
        m_displayByLockRadioButton = new JRadioButton(action);

        // The group makes the two radio buttons exclusive, so isDisplayByThread returning false
        // means rows are locks.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(m_displayByThreadRadioButton);
        buttonGroup.add(m_displayByLockRadioButton);

        action = new AbstractAction("Collapse Duplicate Events") {
            public void actionPerformed(ActionEvent event) {
                buildAndAddTableModel();
            }
        };
        m_collapseDuplicateEventsCheckBox = new JCheckBox(action);

        action = new AbstractAction("Collapse Released Locks") {
            public void actionPerformed(ActionEvent event) {
                buildAndAddTableModel();
            }
        };
        m_collapseReleasedLocksCheckBox = new JCheckBox(action);

        m_toolBar = new JToolBar();
        m_toolBar.add(m_refreshButton);
        m_toolBar.add(new JLabel("Column Width"));
        m_toolBar.add(m_columnWidthTextField);
        m_toolBar.add(m_alignEventsByTimeCheckBox);
        m_toolBar.add(m_displayByThreadRadioButton);
        m_toolBar.add(m_displayByLockRadioButton);
        m_toolBar.add(m_collapseReleasedLocksCheckBox);
        m_toolBar.add(m_collapseDuplicateEventsCheckBox);

        // Calling setSelected programmatically fires no action event, so these defaults do not
        // trigger rebuilds before the table exists.
        m_alignEventsByTimeCheckBox.setSelected(true);
        m_displayByThreadRadioButton.setSelected(true);
        m_collapseReleasedLocksCheckBox.setSelected(false);
        m_collapseDuplicateEventsCheckBox.setSelected(false);

        // Must come after the defaults above, since the builder receives the four option flags
        // read from these controls.
        m_tableModel = buildTableModel();
        m_tableCellRenderer = m_tableModel.buildTableCellRenderer();

        // every cell uses the same renderer, which colours it by event type
        m_table = new JXTable() {
            public TableCellRenderer getCellRenderer(int row, int column) {
                return m_tableCellRenderer;
            }
        };
        // With auto-resize off, the preferred widths set in setTableHeaders are kept and the table
        // scrolls horizontally instead of squeezing many event columns into the viewport.
        m_table.setAutoResizeMode(JXTable.AUTO_RESIZE_OFF);
        m_table.setModel(m_tableModel);
        m_table.setRowHeightEnabled(true);
        m_table.setHorizontalScrollEnabled(true);
        // Cell selection lets a single cell be selected, and getSelectedLockEvent reads that cell
        // for the popup items.
        m_table.setCellSelectionEnabled(true);
        // Needs the model already set, since it walks the model's columns and, when aligned by
        // time, its event list.
        setTableHeaders();

        // Final so that the anonymous mouse listener below can show it.
        final JPopupMenu popupMenu = new JPopupMenu();

        action = new AbstractAction("View All Events") {
            public void actionPerformed(ActionEvent event) {
                openEventListFrame(ViewLockEventEnum.ALL);
            }};
        popupMenu.add(new JMenuItem(action));

        action = new AbstractAction("View All Events For Selected Thread") {
            public void actionPerformed(ActionEvent event) {
                openEventListFrame(ViewLockEventEnum.ALL_FOR_SELECTED_THREAD);
            }};
        popupMenu.add(new JMenuItem(action));

        action = new AbstractAction("View All Events For Selected Lock") {
            public void actionPerformed(ActionEvent event) {
                openEventListFrame(ViewLockEventEnum.ALL_FOR_SELECTED_LOCK);
            }};
        popupMenu.add(new JMenuItem(action));

        action = new AbstractAction("View All Events For Selected Thread And Lock") {
            public void actionPerformed(ActionEvent event) {
                openEventListFrame(ViewLockEventEnum.ALL_FOR_SELECTED_THREAD_AND_LOCK);
            }};
        popupMenu.add(new JMenuItem(action));

        // Items above read the profiler's full history; items below read only the events in the
        // current model.
        popupMenu.addSeparator();

        action = new AbstractAction("View Displayed Events") {
            public void actionPerformed(ActionEvent event) {
                openEventListFrame(ViewLockEventEnum.DISPLAYED);
            }};
        popupMenu.add(new JMenuItem(action));

        action = new AbstractAction("View Displayed Events For Selected Thread") {
            public void actionPerformed(ActionEvent event) {
                openEventListFrame(ViewLockEventEnum.DISPLAYED_FOR_SELECTED_THREAD);
            }};
        popupMenu.add(new JMenuItem(action));

        action = new AbstractAction("View Displayed Events For Selected Lock") {
            public void actionPerformed(ActionEvent event) {
                openEventListFrame(ViewLockEventEnum.DISPLAYED_FOR_SELECTED_LOCK);
            }};
        popupMenu.add(new JMenuItem(action));

        action = new AbstractAction("View Displayed Events For Selected Thread And Lock") {
            public void actionPerformed(ActionEvent event) {
                openEventListFrame(ViewLockEventEnum.DISPLAYED_FOR_SELECTED_THREAD_AND_LOCK);
            }};
        popupMenu.add(new JMenuItem(action));


        // Both press and release are checked because the popup trigger arrives on press on some
        // platforms and on release on others.
        MouseListener mouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                // select the clicked cell before the popup is shown
                Point p = event.getPoint();
                // changeSelection takes view indices, as rowAtPoint and columnAtPoint give them.
                int rowIndex = m_table.rowAtPoint(p);
                int colIndex = m_table.columnAtPoint(p);

                // The two false arguments replace any existing selection with the single clicked
                // cell rather than toggling or extending it.
                m_table.changeSelection(rowIndex, colIndex, false, false);
                maybeShowPopup(event);
            }
            public void mouseReleased(MouseEvent event) {
                maybeShowPopup(event);
            }
            private void maybeShowPopup(MouseEvent event) {
                if (event.isPopupTrigger()) {
                    popupMenu.show(event.getComponent(), event.getX(), event.getY());
                }
            }
        };
        m_table.addMouseListener(mouseListener);

        this.setLayout(new BorderLayout());
        add(new JScrollPane(m_table), BorderLayout.CENTER);
        add(m_toolBar, BorderLayout.NORTH);
    }


    private JXTable getTable() {
        return m_table;
    }

    private LockProfilerTableModel getTableModel() {
        return m_tableModel;
    }

    private LockProfiler getLockProfiler() {
        return m_lockProfiler;
    }

    /**
     * These four accessors read the controls live, so each rebuild uses whatever the user last
     * chose.
     */
    public boolean isAlignEventsByTime() {
        return m_alignEventsByTimeCheckBox.isSelected();
    }

    public boolean isDisplayByThread() {
        return m_displayByThreadRadioButton.isSelected();
    }

    public boolean isCollapseDuplicateEvents() {
        return m_collapseDuplicateEventsCheckBox.isSelected();
    }

    public boolean isCollapseReleasedLocks() {
        return m_collapseReleasedLocksCheckBox.isSelected();
    }

    private int getColumnWidth() {
        return m_columnWidth;
    }

    /**
     * Setting a new model makes the table recreate its columns, which drops earlier header values
     * and widths; setTableHeaders must therefore run after setModel.
     */
    private void buildAndAddTableModel() {
        m_tableModel = buildTableModel();
        getTable().setModel(m_tableModel);
        setTableHeaders();
    }

    /**
     * The builder's four flags are passed positionally: collapse duplicates, collapse released
     * locks, align by time, then display by thread.
     */
    private LockProfilerTableModel buildTableModel() {
        LockProfilerTableModelBuilder builder = new LockProfilerTableModelBuilder(getLockProfiler());
        return builder.buildTableModel(isCollapseDuplicateEvents(),
                                       isCollapseReleasedLocks(),
                                       isAlignEventsByTime(),
                                       isDisplayByThread());
    }

    /**
     * When events are aligned by time, column i holds event i of the model's list, so its header
     * is that event's own getIndex value. Otherwise the header is the column position, so column 2
     * means the third event in each row's own list.
     */
    private void setTableHeaders() {
        JXTable table = getTable();

        int preferredWidth = getColumnWidth();

        // Assumes the column model matches the table model, which holds after setModel recreates
        // the columns; in aligned mode the event list size equals the column count.
        for (int colIndex = 0; colIndex < m_tableModel.getColumnCount(); colIndex++) {
            TableColumn column = table.getColumnModel().getColumn(colIndex);
            if (isAlignEventsByTime()) {
                // each column holds a single event, so label it with the event's index
                LockEvent lockEvent = m_tableModel.getLockEventList().get(colIndex);
                column.setHeaderValue(String.valueOf(lockEvent.getIndex()));
                column.setPreferredWidth(preferredWidth);
            } else {
                column.setHeaderValue(String.valueOf(colIndex));
                column.setPreferredWidth(preferredWidth);
            }
        }

        // Re-lays out the table so the new preferred widths show at once.
        table.validate();
    }

    /**
     * ALL* cases filter a copy taken from the profiler, while DISPLAYED* cases pass the model's
     * own list; LockProfiler.getLockEventsContaining receives null in whichever of the thread or
     * lock slots is not being filtered.
     */
    private void openEventListFrame(ViewLockEventEnum viewLockEventEnum) {
        List<LockEvent> lockEventList = null;
        String title = null;
        Thread thread;
        Lock lock;

        switch (viewLockEventEnum) {
        case ALL:
            lockEventList = getLockProfiler().getLockEventListCopy();
            title = "LockEvent List - All";
            break;
        case ALL_FOR_SELECTED_THREAD:
            lockEventList = getLockProfiler().getLockEventListCopy();
            thread = getSelectedThread();
            // Every LockEventTypeEnum value is passed, so filtering is by thread or lock only,
            // never by event type.
            lockEventList = LockProfiler.getLockEventsContaining(lockEventList, thread, null, EnumSet.allOf(LockEventTypeEnum.class));
            title = "LockEvent List - All For Thread " + getLockProfiler().getThreadAlias(thread);
            break;
        case ALL_FOR_SELECTED_LOCK:
            lockEventList = getLockProfiler().getLockEventListCopy();
            lock = getSelectedLock();
            lockEventList = LockProfiler.getLockEventsContaining(lockEventList, null, lock, EnumSet.allOf(LockEventTypeEnum.class));
            title = "LockEvent List - All For Lock " + getLockProfiler().getLockAlias(lock);
            break;
        case ALL_FOR_SELECTED_THREAD_AND_LOCK:
            lockEventList = getLockProfiler().getLockEventListCopy();
            thread = getSelectedThread();
            lock = getSelectedLock();
            lockEventList = LockProfiler.getLockEventsContaining(lockEventList, thread, lock, EnumSet.allOf(LockEventTypeEnum.class));
            title = "LockEvent List - All For Thread " + getLockProfiler().getThreadAlias(thread) + " Lock " + getLockProfiler().getLockAlias(lock);
            break;
        case DISPLAYED:
            lockEventList = getTableModel().getLockEventList();
            title = "LockEvent List - Displayed";
            break;
        case DISPLAYED_FOR_SELECTED_THREAD:
            lockEventList = getTableModel().getLockEventList();
            thread = getSelectedThread();
            lockEventList = LockProfiler.getLockEventsContaining(lockEventList, thread, null, EnumSet.allOf(LockEventTypeEnum.class));
            title = "LockEvent List - Displayed For Thread " + getLockProfiler().getThreadAlias(thread);
            break;
        case DISPLAYED_FOR_SELECTED_LOCK:
            lockEventList = getTableModel().getLockEventList();
            lock = getSelectedLock();
            lockEventList = LockProfiler.getLockEventsContaining(lockEventList, null, lock, EnumSet.allOf(LockEventTypeEnum.class));
            title = "LockEvent List - Displayed For Lock " + getLockProfiler().getLockAlias(lock);
            break;
        case DISPLAYED_FOR_SELECTED_THREAD_AND_LOCK:
            lockEventList = getTableModel().getLockEventList();
            thread = getSelectedThread();
            lock = getSelectedLock();
            lockEventList = LockProfiler.getLockEventsContaining(lockEventList, thread, lock, EnumSet.allOf(LockEventTypeEnum.class));
            title = "LockEvent List - Displayed For Thread " + getLockProfiler().getThreadAlias(thread) + " Lock " + getLockProfiler().getLockAlias(lock);
            break;
        default:
            // Every current constant has a case, so this is reached only if a constant is added
            // without a matching branch here.
            throw new FetchRuntimeException("Unknown ViewLockEventEnum: '" + viewLockEventEnum + "'.");
        }

        // Skips opening a frame when no list was obtained, for instance if the model's event list
        // is null.
        if (lockEventList != null) {
            JFrame lockEventListFrame = LockEventListPanel.newLockEventListFrame(getLockProfiler(), lockEventList);
            lockEventListFrame.setTitle(title);
            // Unlike newLockProfilerFrame, this method makes the list frame visible itself.
            lockEventListFrame.setVisible(true);
        }
    }

    /**
     * Returns null when no row or no column is selected, and also when the selected cell is one of
     * the empty cells that getValueAt reports as null.
     */
    private LockEvent getSelectedLockEvent() {
        LockEvent lockEvent = null;

        int selectedRow = getTable().getSelectedRow();
        if (selectedRow != -1) {
            int selectedColumn = getTable().getSelectedColumn();
            if (selectedColumn != -1) {
                // The selection is in view indices; the model is read with its own.
                lockEvent = (LockEvent) getTableModel().getValueAt(getTable().convertRowIndexToModel(selectedRow),
                        getTable().convertColumnIndexToModel(selectedColumn));
            }
        }

        return lockEvent;
    }

    /**
     * Null whenever getSelectedLockEvent finds no event, and the title and filter then receive
     * that null.
     */
    private Thread getSelectedThread() {
        Thread thread = null;
        LockEvent lockEvent = getSelectedLockEvent();
        if (lockEvent != null) {
            thread = lockEvent.getThread();
        }
        return thread;
    }

    /**
     * Same null rule as getSelectedThread, applied to the event's lock.
     */
    private Lock getSelectedLock() {
        Lock lock = null;
        LockEvent lockEvent = getSelectedLockEvent();
        if (lockEvent != null) {
            lock = lockEvent.getLock();
        }
        return lock;
    }

}
