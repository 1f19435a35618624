/*
 * Provides a Swing window for browsing database tables. The Session menu asks for connection
 * details, the list at the top shows that session's table names, and choosing a name loads the
 * whole table into the JTable below. Components are created lazily by their getters and wired
 * together in getSplitPane. The menu, list and button listeners all update the same session,
 * selected-name and model fields. Every reload refills the model, resets the row height and then
 * fires a structure change, so columns are rebuilt and rows grown for images shrink back.
 */
package com.eldatra.common.gui.database;

import com.eldatra.common.informant.Informant;
import com.eldatra.common.persistence.DbSession;
import com.eldatra.common.sql.FetchSQLException;
import com.eldatra.common.util.javax.Strings;
import com.eldatra.common.util.misc.IntList;
import com.eldatra.common.util.swing.Windows;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class TableViewerFrame extends JFrame {

   /**
    * Row height restored before every reload, undoing heights the image renderer raised for the
    * previous table.
    */
   public static final int DEFAULT_ROW_HEIGHT = 16;

   private JSplitPane  m_splitPane;
   private JList       m_tableList;
   private JTable      m_table;

   private DatabaseTableModel  m_databaseTableModel;

   private DbSession m_dbSession;

   /**
    * Name of the table currently loaded. The list listener compares against it to skip reloading
    * the same name. It is set to null whenever the list is rebuilt, so picking the same name again
    * still loads it.
    */
   private String    m_selectedDatabaseTableName;

   /**
    * Mirrors the View menu checkbox and selects between AUTO_RESIZE_ALL_COLUMNS and
    * AUTO_RESIZE_OFF.
    */
   private boolean   m_fitAllColumns;

   /**
    * Holds an in-memory snapshot of one table: column labels, JDBC type codes, and rows. Each row
    * is a List of String or byte[] in column order. populate replaces all three lists at once.
    */
   private class DatabaseTableModel extends AbstractTableModel {

      private List    m_columnLabels = new ArrayList();
      private IntList m_columnTypes  = new IntList();
      private List    m_dataRows     = new ArrayList();

      public int getColumnCount() {
         return m_columnLabels.size();
      }

      public int getRowCount() {
         return m_dataRows.size();
      }

      public String getColumnName(int column) {
         return (String)m_columnLabels.get(column);
      }

      public int getColumnWidth(int column) {
    	  
    	  		return 150;
      }

      /**
       * Indices beyond the current lists return an empty string instead of throwing.
       */
      public Object getValueAt(int rowNum, int column) {
         if( (rowNum < getRowCount()) && (column < getColumnCount()) ) {
        	 List dataRow = (List)m_dataRows.get(rowNum);
        	 Object object = dataRow.get(column);
        	 return object; 
         } 
         else {
            return "";
         }
      }

      public boolean adjustRowHeightForImages() {
         return true;
      }

      /**
       * The model does not override getColumnClass, so AbstractTableModel reports Object.class for
       * every column. This renderer therefore draws every cell.
       */
      public void setTableCellRenderer(JTable table) {
         DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable  table,
                                                           Object  value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int     row,
                                                           int     column) {

               String    text = null;
               ImageIcon image = null;
               // Binary values are decoded into an ImageIcon. The row is only ever grown here, so
               // the tallest image in a row sets its height until the next reload resets it.
               if (value instanceof byte[]) {
                  byte[] bytes = (byte[])value;
                  image = new ImageIcon(bytes);
                  if (adjustRowHeightForImages()) {
                     int imageHeight = image.getIconHeight();
                     if (imageHeight > table.getRowHeight(row)) {
                        table.setRowHeight(row, imageHeight);
                     }
                  }
                  value = image;
               }
               else {
                  // populate stores only String or byte[], and the out-of-range fallback is also a
                  // String. A SQL NULL gives null text and a blank cell.
                  text = (String)value;
               }

               // The superclass call applies selection and focus colours. Icon and text are then
               // overwritten, so an image cell shows no text and a text cell shows no icon.
               DefaultTableCellRenderer component = (DefaultTableCellRenderer)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
               component.setOpaque(true);
               component.setIcon(image);
               component.setText(text);
               return component;
            }
         };
         table.setDefaultRenderer(Object.class, renderer);
      }

      /**
       * All lists are reset first, so a null name leaves an empty model; clearTableModel relies on
       * this. Otherwise every row of the table is read into memory. JDBC columns are 1-based,
       * hence the i - 1 when indexing the type list.
       */
      public void populate(String tableName) {

      	m_columnLabels = new ArrayList();
      	m_dataRows     = new ArrayList();
      	m_columnTypes  = new IntList();

      	if (tableName != null) {
	         try {
		         String sql = "select * from " + tableName;
		
		         ResultSet resultSet = getDbSession().executeQuery(sql);
		
		         ResultSetMetaData metaData = resultSet.getMetaData();
		
		         int colCount = metaData.getColumnCount();
		         for (int i = 1; i <= colCount; i++) {
			         m_columnLabels.add(metaData.getColumnLabel(i));
			         m_columnTypes.add(metaData.getColumnType(i));
		         }
		
		         while (resultSet.next()) {
			         List row = new ArrayList();
			         for (int i = 1; i <= colCount; i++) {
				         int type = m_columnTypes.get(i - 1);
				         // Only LONGVARBINARY and VARBINARY columns are read as bytes for image
				         // display. Every other type is read with getString.
				         if( (type == Types.LONGVARBINARY) || (type == Types.VARBINARY) ) {
				            byte[] byteValue = resultSet.getBytes(i);
				            row.add(byteValue);
				         }
				         else {
				            String value = resultSet.getString(i);
				            row.add(value);
				         }
				      }
			         m_dataRows.add(row);
			      }
		         getDbSession().closeResultSet(resultSet);
	         } catch(SQLException e) {
	         	// The checked SQLException is wrapped so it can propagate out of listener code.
	         	throw new FetchSQLException(e);
	         }
         }
      }
   }

   /**
    * getSplitPane at the content-pane step creates m_splitPane, the list and the table. That is
    * why the divider location can be set at the end, after the window is maximized.
    */
   public TableViewerFrame() {
      Windows.setSystemLookAndFeel();
      setSize(700, 800);
      m_fitAllColumns             = false;
      m_selectedDatabaseTableName = null;

      setContentPane(getSplitPane());
      // Set up the menu bar
      JMenuBar menuBar = new JMenuBar();

      final JMenuItem connectMenuItem;
      {
         JMenu dbSessionMenu = menuBar.add(new JMenu("Session"));
         connectMenuItem      = dbSessionMenu.add(new JMenuItem("Connect..."));
      }

      final JCheckBoxMenuItem fitAllMenuItem;
      {
         JMenu viewMenu = menuBar.add(new JMenu("View"));

         fitAllMenuItem  = (JCheckBoxMenuItem)viewMenu.add(new JCheckBoxMenuItem("Fit All Columns"));
         fitAllMenuItem.setSelected(m_fitAllColumns);
      }

      // A single listener serves both menu items and dispatches on the event source. For Connect,
      // a cancelled dialog returns null and keeps the current session. A Throwable from parsing
      // the entry or from listing tables is shown as an alert through Informant.
      ActionListener listener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == connectMenuItem) {
               try {
                  DbSession dbSession = EstablishSessionDialog.showSessionDialog(getDbSession());
                  if (dbSession != null) {
                     establishDbSession(dbSession);
                  }
               } catch (Throwable t) {
                  Informant.getCurrent().showAlert(t.getMessage());
               }
            }
            else if (source == fitAllMenuItem) {
               // The checkbox has already toggled when the action fires, so isSelected gives the
               // new state.
               m_fitAllColumns = fitAllMenuItem.isSelected();
               setAutoResizeMode();
            }
         }
      };

      connectMenuItem.addActionListener(listener);
      fitAllMenuItem.addActionListener(listener);
      setJMenuBar(menuBar);

      Windows.centerOnScreen(this);
      Windows.maximize(this);

      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      m_splitPane.setDividerLocation(400);
   }

   public DbSession getDbSession() {
      return m_dbSession;
   }

   /**
    * Refresh List rebuilds the names and clears the table view. Refresh Tables reloads the
    * selected table; if nothing is selected, populate(null) simply empties the view.
    */
   public JSplitPane getSplitPane() {
      if (m_splitPane == null) {
         JButton refreshListButton = new JButton("Refresh List");
         ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               populateTableList();
            }
         };
         refreshListButton.addActionListener(listener);

         JButton refreshTableButton = new JButton("Refresh Tables");
         listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               populateTableModel(m_selectedDatabaseTableName);
            }
         };
         refreshTableButton.addActionListener(listener);

         JPanel topPane = new JPanel();
         topPane.setLayout(new BoxLayout(topPane, BoxLayout.X_AXIS));

         topPane.add(new JScrollPane(getTableList()));
         topPane.add(refreshListButton);
         topPane.add(refreshTableButton);

         JScrollPane bottomPane = new JScrollPane(getTable());
         m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPane, bottomPane);
      }
      return m_splitPane;
   }

   public JList getTableList() {
      if (m_tableList == null) {
         m_tableList = new JList();
         m_tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         ListSelectionListener listener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
               // The null check ignores the empty selection that occurs when setListData replaces
               // the list contents.
               String tableName = (String)m_tableList.getSelectedValue();
               if ( (tableName != null) &&
                    (!tableName.equals(m_selectedDatabaseTableName)) ) {
                  m_selectedDatabaseTableName = tableName;
                  populateTableModel(tableName);
               }
            }
         };
         m_tableList.addListSelectionListener(listener);
      }
      return m_tableList;
   }

   /**
    * The renderer is installed once, when the table is first created.
    */
   public JTable getTable() {
      if (m_table == null) {
         m_table = new JTable(getTableModel());
         getTableModel().setTableCellRenderer(m_table);
      }
      return m_table;
   }

   public DatabaseTableModel getTableModel() {
      if (m_databaseTableModel == null) {
         m_databaseTableModel = new DatabaseTableModel();
      }
      return m_databaseTableModel;
   }

   /**
    * The field is set before listing because populateTableList reads the session through
    * getDbSession.
    */
   private void establishDbSession(DbSession dbSession) {
      m_dbSession = dbSession;

      populateTableList();
   }

   /**
    * Without a session the list is just emptied. getTables is asked only for type "TABLE" with
    * null catalog, schema and name pattern, meaning no filtering on those. The finally block
    * updates the list even when an exception is propagating, using whatever names were collected
    * so far.
    */
   private void populateTableList() {
      DbSession dbSession   = getDbSession();
      List           tableNames  = new ArrayList();
      Connection     connection  = null;
      try {
         if (dbSession != null) {
            connection = dbSession.getAvailableConnection();
            String       tableTypes[] = new String [] {"TABLE"};
            ResultSet resultSet = connection.getMetaData().getTables(null, null, null, tableTypes);
            while(resultSet.next()) {
               tableNames.add(resultSet.getString("TABLE_NAME"));
            }
            resultSet.close();
         }
      } catch(SQLException e) {
      	throw new FetchSQLException(e);
      } finally {
      	if (dbSession != null) {
      	   dbSession.releaseConnection(connection);
      	}
	      // Sorts case-insensitively, so "orders" and "Orders" end up next to each other.
	      Collections.sort(tableNames, Strings.getIgnoreCaseComparator());
	      getTableList().setListData(tableNames.toArray());
	      // Reset together with the clear so that no stale table stays on screen after the session
	      // or list changes.
	      m_selectedDatabaseTableName = null;
	      clearTableModel();
      }
   }

   private void clearTableModel() {
      getTableModel().populate(null);
      getTable().setRowHeight(DEFAULT_ROW_HEIGHT);
      // A structure change makes the JTable rebuild its columns from the new labels, which is
      // needed when the column count differs.
      getTableModel().fireTableStructureChanged();
   }

   private void populateTableModel(String databaseTableName) {
      getTableModel().populate(databaseTableName);
      getTable().setRowHeight(DEFAULT_ROW_HEIGHT);
      getTableModel().fireTableStructureChanged();
   }

   private void setAutoResizeMode() {
      if (m_fitAllColumns) {
         getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      }
      else {
         getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      }
   }

   /**
    * Loads the JDBC driver class by name so DriverManager can locate it, then opens the viewer.
    */
   public static void main(String args[]) throws Throwable {
      Class.forName("com.mysql.jdbc.Driver");
      new TableViewerFrame().setVisible(true);
   }
}
