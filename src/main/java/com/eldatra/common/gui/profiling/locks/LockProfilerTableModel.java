/*
 * Lays a list of lock events out as a grid whose rows are threads or locks, taken from LinkedMaps
 * that LockProfiler builds from the list on first use and then caches. When aligned by time, each
 * column is one event from the list in order; otherwise column n is the nth event of each row's
 * own list, with shorter rows padded by null. The event list and both flags must be set before the
 * grid is first read, because the maps are never rebuilt once cached. A static colour per event
 * type and a renderer built from this model paint each cell and format its text through the
 * model's profiler.
 */
package com.eldatra.common.gui.profiling.locks;

import com.eldatra.common.data.profiling.locks.LockEvent;
import com.eldatra.common.data.profiling.locks.LockEventTypeEnum;
import com.eldatra.common.data.profiling.locks.LockProfiler;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.collections.MapIterator;
import org.apache.commons.collections.map.LinkedMap;

public class LockProfilerTableModel extends AbstractTableModel {
    /**
     * Filled once in the static block; a type with no entry yields null from getBackgroundColor.
     */
    private static Map<LockEventTypeEnum, Color> s_eventTypeColorMap;

    static {
        Map<LockEventTypeEnum, Color> map = new HashMap<LockEventTypeEnum, Color>();
        // Requests and waits are yellow shades, acquisitions red shades, signals cyan shades and
        // releases green.
        map.put(LockEventTypeEnum.LOCK_REQUESTED, new Color(255, 255, 127));
        map.put(LockEventTypeEnum.LOCK_RELEASED_FOR_WAIT, new Color(255, 255, 0));
        map.put(LockEventTypeEnum.LOCK_ACQUIRED, new Color(255, 0, 0));
        map.put(LockEventTypeEnum.LOCK_REACQUIRED_AFTER_WAIT, new Color(192, 0, 0));
        map.put(LockEventTypeEnum.THREAD_SIGNALLED, new Color(0, 255, 255));
        map.put(LockEventTypeEnum.ALL_THREADS_SIGNALLED, new Color(0, 224, 255));
        map.put(LockEventTypeEnum.LOCK_RELEASED, new Color(0, 255, 0));
        s_eventTypeColorMap = map;
    }

    public static Color getBackgroundColor(LockEventTypeEnum lockEventType) {
        return s_eventTypeColorMap.get(lockEventType);
    }


    private LockProfiler m_lockProfiler;

    /**
     * Basis for both row maps and for the aligned columns; getLockEventList hands out this same
     * reference, which the panel passes straight to its list frames.
     */
    private List<LockEvent> m_lockEventList;

    /**
     * LinkedMap lets a row index select its key with get(int) and its event list with
     * getValue(int); both maps stay null until first requested.
     */
    private LinkedMap m_threadToToLockEventListMap;
    private LinkedMap m_lockToToLockEventListMap;

    private boolean m_displayByThread;
    private boolean m_alignEventsByTime;


    public LockProfilerTableModel() {
    }


    public LockProfiler getLockProfiler() {
        return m_lockProfiler;
    }

    public void setLockProfiler(LockProfiler lockProfiler) {
        m_lockProfiler = lockProfiler;
    }

    public List<LockEvent> getLockEventList() {
        return m_lockEventList;
    }

    public void setLockEventList(List<LockEvent> lockEventList) {
        m_lockEventList = lockEventList;
    }

    public LinkedMap getThreadToLockEventListMap() {
        // Built from whatever list is set at first call; a later setLockEventList does not clear
        // this cache.
        if (m_threadToToLockEventListMap == null) {
            m_threadToToLockEventListMap = LockProfiler.buildThreadToLockEventListMap(getLockEventList());
        }
        return m_threadToToLockEventListMap;
    }

    public LinkedMap getLockToLockEventListMap() {
        if (m_lockToToLockEventListMap == null) {
            m_lockToToLockEventListMap = LockProfiler.buildLockToLockEventListMap(getLockEventList());
        }
        return m_lockToToLockEventListMap;
    }

    public boolean alignEventsByTime() {
        return m_alignEventsByTime;
    }

    public void setAlignEventsByTime(boolean align) {
        m_alignEventsByTime = align;
    }

    public boolean displayByThread() {
        return m_displayByThread;
    }

    public void setDisplayByThread(boolean displayByThread) {
        m_displayByThread = displayByThread;
    }


    /**
     * Aligned mode gives one column per event. Otherwise the count is the longest row list: with
     * thread A holding 3 events and thread B holding 5, there are 5 columns and A's last two cells
     * are empty.
     */
    @Override
    public int getColumnCount() {
        int columnCount = 0;

        if (alignEventsByTime()) {
            columnCount = getLockEventList().size();
        } else if (displayByThread()) {
            // A MapIterator must be advanced with next() before getValue() returns that entry's
            // list.
            for (MapIterator iter = getThreadToLockEventListMap().mapIterator(); iter.hasNext(); /* empty */) {
                iter.next();
                List<LockEvent> threadLockEventList = (List<LockEvent>) iter.getValue();
                columnCount = Math.max(columnCount, threadLockEventList.size());
            }
        } else {
            for (MapIterator iter = getLockToLockEventListMap().mapIterator(); iter.hasNext(); /* empty */) {
                iter.next();
                List<LockEvent> lockLockEventList = (List<LockEvent>) iter.getValue();
                columnCount = Math.max(columnCount, lockLockEventList.size());
            }
        }

        return columnCount;
    }

    /**
     * One row per distinct map key, thread or lock, whichever mode is active; alignment does not
     * change the row count.
     */
    @Override
    public int getRowCount() {
        int rowCount = 0;

        if (displayByThread()) {
            rowCount = getThreadToLockEventListMap().size();
        } else {
            rowCount = getLockToLockEventListMap().size();
        }

        return rowCount;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object value = null;
        LockEvent lockEvent;

        // With events from threads T1, T2, T1 in that order, row T1 fills columns 0 and 2, row T2
        // fills column 1, and every other cell is null.
        if (alignEventsByTime()) {
            // one event per column; the row's key (LinkedMap.get(int)) decides whether it is shown
            lockEvent = getLockEventList().get(columnIndex);
            if (displayByThread()) {
                Thread thread = (Thread) getThreadToLockEventListMap().get(rowIndex);
                if (lockEvent.getThread().equals(thread)) {
                    value = lockEvent;
                }
            } else {
                Lock lock = (Lock) getLockToLockEventListMap().get(rowIndex);
                if (lockEvent.getLock().equals(lock)) {
                    value = lockEvent;
                }
            }
        } else {
            if (displayByThread()) {
                List<LockEvent> threadLockEventList = (List<LockEvent>) getThreadToLockEventListMap().getValue(rowIndex);
                // Columns past the end of a shorter row's list return null, which the renderer
                // draws as a blank white cell.
                if (columnIndex < threadLockEventList.size()) {
                    value = threadLockEventList.get(columnIndex);
                }
            } else {
                List<LockEvent> lockLockEventList = (List<LockEvent>) getLockToLockEventListMap().getValue(rowIndex);
                if (columnIndex < lockLockEventList.size()) {
                    value = lockLockEventList.get(columnIndex);
                }
            }
        }

        return value;
    }

    /**
     * The renderer is an inner class tied to this model instance and uses its profiler to turn an
     * event into cell text.
     */
    public TableCellRenderer buildTableCellRenderer() {
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // The superclass reuses one label for every cell, so background and text must be
                // reset on each call; setting the background afterwards also makes selected cells
                // keep their event colour instead of the selection colour.
                Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                Color color = Color.white;
                String text = "";

                if (value != null) {
                    LockEvent lockEvent = (LockEvent) value;
                    color = LockProfilerTableModel.getBackgroundColor(lockEvent.getType());
                    text = LockProfilerTableModel.this.getLockProfiler().getLockEventAsString(lockEvent, false);
                }
                
                component.setBackground(color);
                ((DefaultTableCellRenderer) component).setText(text);
                return component;
            }
        };
    }

}
