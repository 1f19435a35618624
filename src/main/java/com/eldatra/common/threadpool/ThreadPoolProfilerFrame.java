/*
 * Shows a live Swing view of a ThreadPool, read through a ThreadPoolProfiler, and lets the user
 * start or stop profiling and set an auto-refresh rate. The constructor registers named text
 * styles, then init builds the actions, the toolbar and a tree of split panes holding one status
 * text pane and four tables. Each refresh, from the Refresh button or the Swing timer, clears
 * every view and rebuilds it from fresh pool queries. The spinner value, the timer and the
 * profiling state are kept in step by resetTimer and setEnableState. Cell renderers read sibling
 * cells from the models, so they depend on the fixed column order.
 */
package com.eldatra.common.threadpool;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.gui.util.DecoratedPanel;
import com.eldatra.common.util.javax.Dates;
import com.eldatra.common.util.javax.Numbers;
import com.eldatra.common.util.misc.Fetch;
import com.eldatra.common.util.swing.Windows;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import kiwi.ui.KTable;

public class ThreadPoolProfilerFrame extends JFrame {
	/**
	 * Indexes into m_actions; NUMBER_OF_ACTIONS sizes that array, so a new action needs a new
	 * index below it and a larger count.
	 */
	public static final int ACTION_START_PROFILING = 0;
	public static final int ACTION_STOP_PROFILING = 1;
	public static final int ACTION_REFRESH = 2;
	public static final int NUMBER_OF_ACTIONS = 3;
	
	/**
	 * Seconds between automatic refreshes when the frame opens, so the timer first fires every
	 * 1000 ms.
	 */
	private static final int INITIAL_REFRESH_RATE = 1;
	private static final String TRUE_AS_STRING = String.valueOf(true);
	/**
	 * Compared with the text in the "Working" column, which getBooleanAsString fills with
	 * String.valueOf, so the two always match.
	 */
	private static final String FALSE_AS_STRING = String.valueOf(false);
	
	/**
	 * Style names registered in m_styleContext by the constructor and looked up by
	 * populateInfoTable.
	 */
	private static final String LABEL = "Label";
	private static final String VALUE = "Value";
	private static final String VALUE_WARNING = "ValueWarning";
	private static final String VALUE_SEVERE_WARNING = "ValueSevereWarning";
	
	/**
	 * Holds the four named styles and backs the status document, so the styles must be added here
	 * before that document is filled.
	 */
	private StyleContext m_styleContext = new StyleContext();
	
	private ThreadPoolProfiler m_profiler;
	private Action[] m_actions;
	private JToolBar m_toolBar;
	private JSpinner m_refreshSpinner;
	private Timer m_refreshTimer;
	
	private JSplitPane m_mainSplitPane;
	private JSplitPane m_leftSplitPane;
	private JSplitPane m_workerSplitPane;
	private JSplitPane m_infoSplitPane;
	
	private JTextPane m_infoTable;
	private KTable m_groupInfoTable;
	private KTable m_pendingTable;
	private KTable m_workerTable;
	private KTable m_emergencyWorkerTable;
	
	private DefaultStyledDocument m_infoTableModel;
	private DefaultTableModel m_groupInfoTableModel;
	private DefaultTableModel m_pendingTableModel;
	private DefaultTableModel m_workerTableModel;
	private DefaultTableModel m_emergencyWorkerTableModel;
	
	
	
	/**
	 * Main method for testing.
	 */
	public static void main(String[] args) {
		// Shared by the scheduling loop and by every task, which picks its own sleep time from it.
		final Random random = new Random();
		
		ThreadPool threadPool = new ThreadPool(10, 2000);
		threadPool.setUseEmergencyWorkerThreadIfNeeded(true);
		threadPool.start();

		Object[] groups = new Object[] {"Red", "Blue", "Green", "Yellow", "Black"};
		for (int i = 0; i < groups.length; i++) {
			// Group i gets the arguments (i+1)*2 and i*10, so "Red" gets 2 and 0, and "Black" gets
			// 10 and 40.
			threadPool.setThreadGroupLimits(groups[i], (i+1)*2, i*10);
		}
		
		ThreadPoolProfiler profiler = new ThreadPoolProfiler(threadPool);
		profiler.startProfiling();

		ThreadPoolProfilerFrame frame = new ThreadPoolProfilerFrame(profiler);
		frame.setSize(1000, 800);
		frame.setTitle("Thread Pool 1");
		Windows.centerOnScreen(frame);
		frame.setVisible(true);
		
		List groupList = new ArrayList(threadPool.getGroups());
		
		for (int i = 0; i < 200; i++) {
			// Draws an index from 0 to 5 into the pool's group list.
			Object group = groupList.get(random.nextInt(6));
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						// Each task sleeps a whole number of seconds from 0 to 30, so the tables
						// show tasks of different lengths.
						long millis = random.nextInt(31)*1000;
						Thread.currentThread().sleep(millis);
					} catch (InterruptedException e) {
						// Eat it.
					}
				}
			};
			threadPool.scheduleForExecution(runnable, group);
		}
	}

	/**
	 * The styles are added before init because init calls refresh, and populateInfoTable looks
	 * each style up by name in m_styleContext.
	 */
	public ThreadPoolProfilerFrame(ThreadPoolProfiler profiler) {
		Style style;
		style = m_styleContext.addStyle(LABEL, null);
		StyleConstants.setFontFamily(style, "Courier");
		StyleConstants.setBold(style, true);
		style = m_styleContext.addStyle(VALUE, null);
		StyleConstants.setFontFamily(style, "Courier");
		StyleConstants.setBold(style, false);
		StyleConstants.setForeground(style, Color.blue);
		style = m_styleContext.addStyle(VALUE_WARNING, null);
		StyleConstants.setFontFamily(style, "Courier");
		StyleConstants.setBold(style, true);
		StyleConstants.setForeground(style, Color.black);
		StyleConstants.setBackground(style, Color.yellow);
		style = m_styleContext.addStyle(VALUE_SEVERE_WARNING, null);
		StyleConstants.setFontFamily(style, "Courier");
		StyleConstants.setBold(style, true);
		StyleConstants.setForeground(style, Color.white);
		StyleConstants.setBackground(style, Color.red);

		init(profiler);
	}
	
	/**
	 * Order matters here. buildActions must run first, because getToolBar and setEnableState read
	 * m_actions. getToolBar creates the spinner that setEnableState and getRefreshDelay use. The
	 * initial refresh fills the views before the timer is started.
	 */
	private void init(final ThreadPoolProfiler profiler) {
		m_profiler = profiler;
		buildActions();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getToolBar(), BorderLayout.NORTH);
		getContentPane().add(getMainSplitPane(), BorderLayout.CENTER);
		
		setEnableState();
		refresh();
		
		int delay = getRefreshDelay();
		// A spinner value of 0 means auto-refresh is off, so the timer is created but not started.
		if (delay > 0) {
			getTimer().start();
		}
	}
	
	private ThreadPoolProfiler getProfiler() {
		return m_profiler;
	}

	private ThreadPool getThreadPool() {
		return m_profiler.getThreadPool();
	}

	private void buildActions() {
		m_actions = new Action[NUMBER_OF_ACTIONS];
		
		// Start Profiling
		m_actions[ACTION_START_PROFILING] = new AbstractAction("Start Profiling") {
			public void actionPerformed(ActionEvent e) {
				startProfiling();
			}
		};
		
		// Stop Profiling
		m_actions[ACTION_STOP_PROFILING] = new AbstractAction("Stop Profiling") {
			public void actionPerformed(ActionEvent e) {
				stopProfiling();
			}
		};

		// Refresh
		m_actions[ACTION_REFRESH] = new AbstractAction("Refresh") {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		};
	}
	
	/**
	 * Refresh and the spinner are usable only while profiling. Start and Stop are enabled opposite
	 * to each other, so exactly one of them can be pressed.
	 */
	private void setEnableState() {
		boolean isProfiling = isProfiling();
	
		getAction(ACTION_START_PROFILING).setEnabled(!isProfiling);
		getAction(ACTION_STOP_PROFILING).setEnabled(isProfiling);
		getAction(ACTION_REFRESH).setEnabled(isProfiling);
		getRefreshSpinner().setEnabled(isProfiling);
	}
	
	private Action getAction(int actionId) {
		return m_actions[actionId];
	}
	
	private Timer getTimer() {
		// Created lazily with the spinner's delay at that moment. Later spinner changes reach it
		// through resetTimer. Its listener runs on the Swing event thread, so refresh may update
		// the models directly.
		if (m_refreshTimer == null) {
			ActionListener listener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			};
			
			m_refreshTimer = new Timer(getRefreshDelay(), listener);
		}
		
		return m_refreshTimer;
	}
	
	private JToolBar getToolBar() {
		if (m_toolBar == null) {
			m_toolBar = new JToolBar();
			m_toolBar.setFloatable(false);
			m_toolBar.add(new JButton(getAction(ACTION_START_PROFILING)));
			m_toolBar.add(new JButton(getAction(ACTION_STOP_PROFILING)));
			m_toolBar.addSeparator();
			m_toolBar.add(new JButton(getAction(ACTION_REFRESH)));
			m_toolBar.addSeparator();
			m_toolBar.add(new JLabel("Auto Refresh (0=off)"));
			m_toolBar.add(getRefreshSpinner());
		}
		
		return m_toolBar;
	}
	
	private JSpinner getRefreshSpinner() {
		if (m_refreshSpinner == null) {
			// Refresh rate in whole seconds from 0 to 60, starting at INITIAL_REFRESH_RATE.
			SpinnerNumberModel model = new SpinnerNumberModel(INITIAL_REFRESH_RATE, 0, 60, 1);
			m_refreshSpinner = new JSpinner(model);
			// Caps only the width at 50 pixels. The toolbar would otherwise stretch the spinner
			// across the free space.
			m_refreshSpinner.setMaximumSize(new Dimension(50, m_refreshSpinner.getMaximumSize().height));
			ChangeListener changeListener = new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					resetTimer();
				}
			};
			m_refreshSpinner.addChangeListener(changeListener);
		}
		
		return m_refreshSpinner;
	}
	
	/**
	 * Converts the spinner's seconds to the milliseconds a Swing Timer takes, so 5 becomes 5000
	 * and 0 stays 0.
	 */
	private int getRefreshDelay() {
		int delayAsSeconds = ((Number)getRefreshSpinner().getValue()).intValue();
		return delayAsSeconds * 1000;
	}
	
	private void resetTimer() {
		int delay = getRefreshDelay();
		Timer timer = getTimer();
		// The delay is stored even when the timer is stopped, so a later start uses the current
		// spinner value.
		timer.setDelay(delay);
		
		// The timer runs only while profiling and with a non-zero delay. restart drops a pending
		// tick so the new delay counts from now; otherwise start is used.
		if (isProfiling() && delay > 0) {
			if (timer.isRunning()) {
				getTimer().restart();
			} else {
				getTimer().start();
			}
		} else {
			getTimer().stop();
		}
	}
	
	private JSplitPane getMainSplitPane() {
		if (m_mainSplitPane == null) {
			m_mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			m_mainSplitPane.add(getLeftSplitPane());
			m_mainSplitPane.add(getWorkerSplitPane());
			// A resize weight of 0.50 gives extra width equally to the left column and the worker
			// column.
			m_mainSplitPane.setResizeWeight(0.50);
		}
		
		return m_mainSplitPane;
	}
	
	private JSplitPane getLeftSplitPane() {
		if (m_leftSplitPane == null) {
			m_leftSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			m_leftSplitPane.add(getInfoSplitPane());
			JScrollPane pendingTaskPane = new JScrollPane(getPendingTable());
			m_leftSplitPane.add(new DecoratedPanel("Pending Tasks", null, pendingTaskPane));
			// The top pane, status plus groups, gets a third of extra height and the pending list
			// gets the rest.
			m_leftSplitPane.setResizeWeight(0.333);
		}
		
		return m_leftSplitPane;
	}
	
	private JSplitPane getInfoSplitPane() {
		if (m_infoSplitPane == null) {
			m_infoSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			m_infoSplitPane.add(new DecoratedPanel("Status", null, getInfoTable()));
			JScrollPane groupInfoPane = new JScrollPane(getGroupInfoTable());
			m_infoSplitPane.add(new DecoratedPanel("Groups", null, groupInfoPane));
			// The status pane takes a quarter of extra height and the groups table three quarters.
			m_infoSplitPane.setResizeWeight(0.25);
		}
		
		return m_infoSplitPane;
	}
	
	private JSplitPane getWorkerSplitPane() {
		if (m_workerSplitPane == null) {
			m_workerSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			m_workerSplitPane.add(new DecoratedPanel("Workers", null, new JScrollPane(getWorkerTable())));
			m_workerSplitPane.add(new DecoratedPanel("Emergency Workers", null, new JScrollPane(getEmergencyWorkerTable())));
			// Almost all extra height goes to the regular workers and little to the emergency
			// workers.
			m_workerSplitPane.setResizeWeight(0.95);
		}
		
		return m_workerSplitPane;
	}
	
	private JTextPane getInfoTable() {
		if (m_infoTable == null) {
			m_infoTable = new JTextPane(getInfoTableModel());
		}
		
		return m_infoTable;
	}
	
	private KTable getGroupInfoTable() {
		if (m_groupInfoTable == null) {
			m_groupInfoTable = new KTable();
			m_groupInfoTable.setEditable(false);
			m_groupInfoTable.setCellSelectionEnabled(false);
			m_groupInfoTable.setSortable(true);
			m_groupInfoTable.setDefaultRenderer(Object.class, buildGroupInfoCellRenderer());
			m_groupInfoTable.setModel(getGroupInfoTableModel());
		}

		return m_groupInfoTable;
	}

	private KTable getPendingTable() {
		if (m_pendingTable == null) {
			m_pendingTable = new KTable();
			m_pendingTable.setEditable(false);
			m_pendingTable.setCellSelectionEnabled(false);
			m_pendingTable.setSortable(true);
			m_pendingTable.setModel(getPendingTableModel());
		}

		return m_pendingTable;
	}
	
	private KTable getWorkerTable() {
		if (m_workerTable == null) {
			m_workerTable = new KTable();
			m_workerTable.setEditable(false);
			m_workerTable.setCellSelectionEnabled(false);
			m_workerTable.setSortable(true);
			m_workerTable.setDefaultRenderer(Object.class, buildWorkerCellRenderer());
			m_workerTable.setModel(getWorkerTableModel());
		}
		
		return m_workerTable;
	}

	private KTable getEmergencyWorkerTable() {
		if (m_emergencyWorkerTable == null) {
			m_emergencyWorkerTable = new KTable();
			m_emergencyWorkerTable.setEditable(false);
			m_emergencyWorkerTable.setCellSelectionEnabled(false);
			m_emergencyWorkerTable.setSortable(true);
			m_emergencyWorkerTable.setModel(getEmergencyWorkerTableModel());
			m_emergencyWorkerTable.setDefaultRenderer(Object.class, buildEmergencyWorkerCellRenderer());
		}

		return m_emergencyWorkerTable;
	}

	private DefaultStyledDocument getInfoTableModel() {
		if (m_infoTableModel == null) {
			// Built on m_styleContext, so the styles registered in the constructor can be fetched
			// by name for inserts into this document.
			m_infoTableModel = new DefaultStyledDocument(m_styleContext);
		}
		
		return m_infoTableModel;
	}
	
	private DefaultTableModel getGroupInfoTableModel() {
		if (m_groupInfoTableModel == null) {
			// The renderer from buildGroupInfoCellRenderer pairs column 1 with 3 and column 2 with
			// 4 by index, so the order here must stay as it is.
			String[] columnNames = {"Group", "Working", "Pending", "Max Workers", "Max Pending"};
			m_groupInfoTableModel = new DefaultTableModel(columnNames, 0);
		}
		
		return m_groupInfoTableModel;
	}
	
	private DefaultTableModel getPendingTableModel() {
		if (m_pendingTableModel == null) {
			String[] columnNames = {"Position", "Group", "Task", "Scheduled", "Time Waiting"};
			m_pendingTableModel = new DefaultTableModel(columnNames, 0);
		}
		
		return m_pendingTableModel;
	}

	private DefaultTableModel getWorkerTableModel() {
		if (m_workerTableModel == null) {
			// Column 1 ("Working") is read by the worker cell renderer to grey out idle rows.
			String[] columnNames = {"Thread", "Working", "Group", "Task", "Scheduled", "Executed", "Time Executing"};
			m_workerTableModel = new DefaultTableModel(columnNames, 0);
		}
		
		return m_workerTableModel;
	}
	
	private DefaultTableModel getEmergencyWorkerTableModel() {
		if (m_emergencyWorkerTableModel == null) {
			// Column 1 ("Working") is read by the emergency cell renderer, as in the worker table.
			String[] columnNames = {"Group", "Working", "Task", "Scheduled", "Executed", "Time Executing"};
			m_emergencyWorkerTableModel = new DefaultTableModel(columnNames, 0);
		}

		return m_emergencyWorkerTableModel;
	}

	public boolean isProfiling() {
		return getProfiler().isProfiling();
	}
	
	public void startProfiling() {
		// Calls only when the state really changes, so a repeated press neither restarts the
		// profiler nor the timer. The button state is still re-synced either way.
		if (!getProfiler().isProfiling()) {
			getProfiler().startProfiling();
			resetTimer();
		}
		
		setEnableState();
	}
	
	public void stopProfiling() {
		// The timer is stopped through resetTimer, because isProfiling is now false.
		if (getProfiler().isProfiling()) {
			getProfiler().stopProfiling();
			resetTimer();
		}
		
		setEnableState();
	}
	
	/**
	 * Rebuilds every view from scratch. Each populate method clears its model and queries the pool
	 * on its own.
	 */
	private void refresh() {
		populateInfoTable();
		populateGroupInfoTable();
		populatePendingTable();
		populateWorkerTable();
		populateEmergencyWorkerTable();
	}
	
	private void populateInfoTable() {
		ThreadPool pool = getThreadPool();
		
		DefaultStyledDocument doc = getInfoTableModel();
		try {
			// Clears the whole document, so each refresh starts from offset 0.
			doc.remove(0, doc.getLength());

			// Tracks where the next insert goes. It is advanced by each piece's length, so every
			// insertString appends to the text so far.
			int offset = 0;
			String text;
			Style style;

			// Worker Threads
			text = "Workers:   ";
			style = m_styleContext.getStyle(LABEL);
			doc.insertString(offset, text, style);
			offset += text.length();
			
			int runningCount = pool.getRunningThreadCount();
			int max = pool.getMaxThreads();
			text = "working=" + runningCount + ", total=" + pool.getWorkerThreadCount() + ",";
			// Warns only when a limit exists (0 means unlimited) and every allowed thread is
			// working. With max=10 and 10 working, "working=10," and "max=10" are yellow and the
			// middle stays blue.
			if (max != 0 && runningCount == max) {
				text = "working=" + runningCount + ",";
				style = m_styleContext.getStyle(VALUE_WARNING);
				doc.insertString(offset, text, style);
				offset += text.length();
 
				text = " total=" + pool.getWorkerThreadCount() + ", min=" + getLimitAsString(pool.getMinThreads()) + ", ";
				style = m_styleContext.getStyle(VALUE);
				doc.insertString(offset, text, style);
				offset += text.length();
				
				text = "max=" + getLimitAsString(pool.getMaxThreads()) + Fetch.LINE_SEPARATOR;
				style = m_styleContext.getStyle(VALUE_WARNING);
				doc.insertString(offset, text, style);
				offset += text.length();
			} else {
				// Normal case: the whole worker line is one blue piece.
				text = "working=" + runningCount + ", total=" + pool.getWorkerThreadCount() + ", min=" + getLimitAsString(pool.getMinThreads()) + ", max=" + getLimitAsString(pool.getMaxThreads()) + Fetch.LINE_SEPARATOR;
				style = m_styleContext.getStyle(VALUE);
				doc.insertString(offset, text, style);
				offset += text.length();
			}

			// Pending Tasks
			text = "Pending:   ";
			style = m_styleContext.getStyle(LABEL);
			doc.insertString(offset, text, style);
			offset += text.length();

			text = "waiting=" + pool.getPendingTaskCount();
			style = m_styleContext.getStyle(VALUE);
			doc.insertString(offset, text, style);
			offset += text.length();
			
			int blocked = pool.getBlockedWhileSchedulingCount();
			// The blocked count is shown only when positive, as a red segment after the waiting
			// count.
			if (blocked > 0) {
				text = ", ";
				style = m_styleContext.getStyle(VALUE);
				doc.insertString(offset, text, style);
				offset += text.length();

				text = "BLOCKED FROM SCHEDULING=" + blocked;
				style = m_styleContext.getStyle(VALUE_SEVERE_WARNING);
				doc.insertString(offset, text, style);
				offset += text.length();
			}

			// The line break is added whether or not the blocked segment was, so the emergency
			// line always starts on its own line.
			text = Fetch.LINE_SEPARATOR;
			style = m_styleContext.getStyle(VALUE);
			doc.insertString(offset, text, style);
			offset += text.length();

			// Emergency Worker Threads
			text = "Emergency: ";
			style = m_styleContext.getStyle(LABEL);
			doc.insertString(offset, text, style);
			offset += text.length();
			
			// When emergency workers are off, the counts are not shown.
			if (!pool.useEmergencyWorkerThreadIfNeeded()) {
				text = "<disabled>";
				style = m_styleContext.getStyle(VALUE);
				doc.insertString(offset, text, style);
				offset += text.length();
			} else {
				int workingCount = pool.getRunningEmergencyThreadCount();			
				text = "working=" + workingCount + ",";
				// Any running emergency worker is shown in red, and zero is shown in blue.
				if (workingCount > 0) {
					style = m_styleContext.getStyle(VALUE_SEVERE_WARNING);
				} else {
					style = m_styleContext.getStyle(VALUE);
				}
				doc.insertString(offset, text, style);
				offset += text.length();
				
				text = " total=" + pool.getEmergencyWorkerThreadCount();
				style = m_styleContext.getStyle(VALUE);
				doc.insertString(offset, text, style);
				offset += text.length();
			}
			
		} catch (BadLocationException e) {
			// insertString and remove declare the checked BadLocationException. This method has no
			// throws clause, so it is rethrown wrapped in FetchRuntimeException.
			throw new FetchRuntimeException(e);
		}
	}
	
	private String getGroupAsString(Object group) {
		String groupAsString;
		if (group == null) {
			groupAsString = "";
		} else {
			groupAsString = String.valueOf(group);
		}
		
		return groupAsString;
	}
	
	/**
	 * 0 is shown as "<unlimited>" and any other value as its number, so 5 becomes "5". The group
	 * renderer compares against this text.
	 */
	private String getLimitAsString(int limit) {
		if (limit == 0) {
			return "<unlimited>";
		} else {
			return String.valueOf(limit);
		}
	}
	
	/**
	 * Produces the exact "true"/"false" text that the renderers compare with FALSE_AS_STRING.
	 */
	private String getBooleanAsString(boolean b) {
		return String.valueOf(b);
	}
	
	private void populateGroupInfoTable() {
		DefaultTableModel tableModel = getGroupInfoTableModel();
		// Removes all old rows before the current groups are added.
		tableModel.setRowCount(0);

		// First sort by group name.
		Comparator comparator = new Comparator() {
			public int compare(Object o1, Object o2) {
				// A null group sorts before every named group. Other groups sort by their
				// String.valueOf text, so "Black" comes before "Blue".
				if (o1 == null) {
					return -1;
				} else if (o2 == null) {
					return 1;
				} else {
					return String.valueOf(o1).compareTo(String.valueOf(o2));
				}
			}
		};

		ThreadPool pool = getThreadPool();
		List groups = new ArrayList(pool.getGroups());
		Collections.sort(groups, comparator);
		
		// Then add to the table model.
		Iterator i = groups.iterator();
		while (i.hasNext()) {
			Object group = i.next();
			ThreadPool.GroupInfo groupInfo = pool.getGroupInfo(group);
			
			// Counts are stored as Integers and limits as strings, which is why the renderer
			// compares both sides through their string form.
			Object[] dataRow = {
				groupInfo.getName(),
				Numbers.newInteger(groupInfo.runningThreadCount),
				Numbers.newInteger(groupInfo.pendingTaskCount),
				getLimitAsString(groupInfo.maxThreads),
				getLimitAsString(groupInfo.maxPendingTasks)};
			
			tableModel.addRow(dataRow);
		}
	}

	private DefaultTableCellRenderer buildGroupInfoCellRenderer() {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			// Highlights a count cell and its limit cell in yellow when the count equals the
			// limit. Column c (1 or 2) pairs with column c+2. The limit is compared as text, so
			// "<unlimited>" never matches and unlimited groups are never highlighted. The view row
			// and column are converted to the model's, so the lookup holds while the table is
			// sorted or its columns are moved.
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				DefaultTableCellRenderer component = (DefaultTableCellRenderer)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				Color background = null;
				
				String currentValue = null;
				String maxValue = null;
				int modelColumn = table.convertColumnIndexToModel(column);
				switch (modelColumn) {
					case 1: // Working
					case 2: // Pending
						currentValue = String.valueOf(value);
						maxValue = (String)getGroupInfoTableModel().getValueAt(table.convertRowIndexToModel(row), modelColumn + 2);
						break;
											
					case 3: // Max Workers
					case 4: // Max Pending
						currentValue = String.valueOf(getGroupInfoTableModel().getValueAt(table.convertRowIndexToModel(row), modelColumn - 2));
						maxValue = (String)value;
						break;
				}
				
				if (modelColumn != 0) {
					if (currentValue.equals(maxValue)) {
						background = Color.yellow;
					}
				}
				
				// One renderer instance paints every cell, so the colour is set on every call,
				// null included. Otherwise a yellow cell would pass its colour to the next cell
				// painted.
				component.setBackground(background);
				return component;
			}
		};

		return renderer;
	}
	
	private DefaultTableCellRenderer buildWorkerCellRenderer() {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				DefaultTableCellRenderer component = (DefaultTableCellRenderer)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				Color foreground = null;
				
				// The row's "Working" value is read from the model at the converted row, so every
				// cell in an idle row is greyed, not just the "Working" cell. This holds while the
				// table is sorted.
				String running = (String)getWorkerTableModel().getValueAt(table.convertRowIndexToModel(row), 1);
				if (running.equals(FALSE_AS_STRING)) {
					foreground = Color.lightGray;
				}
				
				// Set on every call so grey text from an idle row does not carry over to a busy
				// row painted by the same shared component.
				component.setForeground(foreground);
				return component;
			}
		};

		return renderer;
	}
	
	private DefaultTableCellRenderer buildEmergencyWorkerCellRenderer() {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				DefaultTableCellRenderer component = (DefaultTableCellRenderer)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

				Color foreground = null;
				
				// Same rule as the worker renderer: a row whose model column 1 is "false" is drawn
				// in light grey.
				String running = (String)getEmergencyWorkerTableModel().getValueAt(table.convertRowIndexToModel(row), 1);
				if (running.equals(FALSE_AS_STRING)) {
					foreground = Color.lightGray;
				}
				
				component.setForeground(foreground);
				return component;
			}
		};

		return renderer;
	}
	
	private void populatePendingTable() {
		DefaultTableModel tableModel = getPendingTableModel();
		tableModel.setRowCount(0);
		
		ThreadPool pool = getThreadPool();
		// The list's order is used as the queue position shown in the first column.
		LinkedList tasks = pool.getPendingTasks();
		
		int index = 0;
		
		Iterator iter = tasks.iterator();
		while (iter.hasNext()) {
			Object runnableOrWrappedRunnable = iter.next();
			// A null entry is skipped before the index increases, so positions stay continuous
			// from 1.
			if (runnableOrWrappedRunnable == null) {
				continue;
			}
			
			index++;
			Object group = null;
			// Only wrapped entries carry a group. A plain Runnable is looked up under the null
			// group.
			if (runnableOrWrappedRunnable instanceof ThreadPool.WrappedRunnable) {
				group = ((ThreadPool.WrappedRunnable)runnableOrWrappedRunnable).group;
			}
			
			ThreadPool.GroupInfo groupInfo = pool.getGroupInfo(group);
			String groupAsString = groupInfo.getName();
			Date timeScheduled = getProfiler().getTimeScheduled(runnableOrWrappedRunnable);
			
			String timeScheduledString;
			String timeElapsedString;
			// The profiler may hold no schedule time for a task, for example one queued before
			// profiling began. Both time columns are then left blank.
			if (timeScheduled == null) {
				timeScheduledString = "";
				timeElapsedString = "";
			} else {
				timeScheduledString = Dates.toTimeString(timeScheduled);
				// Whole seconds since scheduling, truncated by integer division, so 90,500 ms
				// shows as "90".
				timeElapsedString = String.valueOf((System.currentTimeMillis() - timeScheduled.getTime()) / 1000L);
			}
			
			Object[] dataRow = {
					Numbers.newInteger(index),
					groupAsString,
					String.valueOf(runnableOrWrappedRunnable),
					timeScheduledString,
					timeElapsedString};
			tableModel.addRow(dataRow);
		}
	}
	
	private void populateWorkerTable() {
		DefaultTableModel tableModel = getWorkerTableModel();
		tableModel.setRowCount(0);
		
		ThreadPool pool = getThreadPool();
		LinkedList workers = pool.getWorkerThreads();
		
		int index = 0;
		
		// Every worker gets a row, idle ones included, numbered from 1 in list order.
		Iterator iter = workers.iterator();
		while (iter.hasNext()) {
			ThreadPool.WorkerThread worker = (ThreadPool.WorkerThread)iter.next();
			index++;
			
			boolean running = false;
			Object group = null;
			Object runnableOrWrappedRunnable = worker.getCurrentRunnableOrWrappedRunnable();
			
			String taskAsString;
			String timeScheduledAsString;
			String timeStartedAsString;
			String timeElapsedAsString;
			
			// An idle worker has no current task. Its row shows "false", blank task and time
			// fields, and the null group's name.
			if (runnableOrWrappedRunnable == null) {
				taskAsString = "";
				timeScheduledAsString = "";
				timeStartedAsString = "";
				timeElapsedAsString = "";
			} else {
				running = true;
				if (runnableOrWrappedRunnable instanceof ThreadPool.WrappedRunnable) {
					group = ((ThreadPool.WrappedRunnable)runnableOrWrappedRunnable).group;
				}
		
				taskAsString = String.valueOf(runnableOrWrappedRunnable);
				Date timeScheduled = getProfiler().getTimeScheduled(runnableOrWrappedRunnable);
				if (timeScheduled == null) {
					timeScheduledAsString = "";
				} else {
					timeScheduledAsString = Dates.toTimeString(timeScheduled);
				}
				// Start time and elapsed seconds come from the worker itself, not the profiler, so
				// they are filled even when no schedule time was recorded.
				timeStartedAsString = Dates.toTimeString(new Date(worker.getCurrentTimeStarted()));
				// Elapsed milliseconds are divided into whole seconds before narrowing to int, so
				// 125,900 ms shows as "125".
				int elapsed = (int)((System.currentTimeMillis() - worker.getCurrentTimeStarted()) / 1000L);
				timeElapsedAsString = String.valueOf(elapsed);
			}
			
			ThreadPool.GroupInfo groupInfo = pool.getGroupInfo(group);
			String groupAsString = groupInfo.getName();
			
			Object[] dataRow = {
					Numbers.newInteger(index),
					getBooleanAsString(running),
					groupAsString,
					taskAsString,
					timeScheduledAsString,
					timeStartedAsString,
					timeElapsedAsString};
				
			tableModel.addRow(dataRow);
		}
	}

	private void populateEmergencyWorkerTable() {
		DefaultTableModel tableModel = getEmergencyWorkerTableModel();
		tableModel.setRowCount(0);
		
		ThreadPool pool = getThreadPool();
		Collection wrappedRunnables = pool.getEmergencyWorkerWrappedRunnables();
		// A null collection leaves the table empty after the clear above.
		if (wrappedRunnables != null) {
			int index = 0;		
			Iterator iter = wrappedRunnables.iterator();
			while (iter.hasNext()) {
				ThreadPool.WrappedRunnable wrappedRunnable = (ThreadPool.WrappedRunnable)iter.next();
				index++;
				
				boolean running = false;
				Object group = null;
				String taskAsString;
				String timeScheduledAsString;
				String timeStartedAsString;
				String timeElapsedAsString;
				
				// A null entry still gets a row, showing "false", blank fields and the null
				// group's name.
				if (wrappedRunnable == null) {
					taskAsString = "";
					timeScheduledAsString = "";
					timeStartedAsString = "";
					timeElapsedAsString = "";
				} else {
					group = wrappedRunnable.group;
					running = true;
			
					taskAsString = String.valueOf(wrappedRunnable);
					
					Date timeScheduled = getProfiler().getTimeScheduled(wrappedRunnable);
					if (timeScheduled == null) {
						timeScheduledAsString = "";
					} else {
						timeScheduledAsString = Dates.toTimeString(timeScheduled);
					}
					
					// The start time comes from the profiler's record of when an emergency worker
					// ran this task. Without one, both the start and elapsed columns are blank.
					Date timeStarted = getProfiler().getTimeEmergencyWorkerExecuted(wrappedRunnable);
					if (timeStarted == null) {
						timeStartedAsString = "";
						timeElapsedAsString = "";
					} else {
						timeStartedAsString = Dates.toTimeString(timeStarted);
						int elapsed = (int)((System.currentTimeMillis() - timeStarted.getTime()) / 1000L);
						timeElapsedAsString = String.valueOf(elapsed);
					}
				}
				
				ThreadPool.GroupInfo groupInfo = pool.getGroupInfo(group);
				String groupAsString = groupInfo.getName();
				
				// This table has no numbering column, unlike the worker table, so the group comes
				// first. This matches getEmergencyWorkerTableModel's column order, where "Working"
				// is column 1.
				Object[] dataRow = {
						groupAsString,
						getBooleanAsString(running),
						taskAsString,
						timeScheduledAsString,
						timeStartedAsString,
						timeElapsedAsString};
					
				tableModel.addRow(dataRow);
			}
		}
	}
}
