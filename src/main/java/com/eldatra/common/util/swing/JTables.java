/*
 * Static helpers for JTable instances: they install header renderers, collapse a column, set up
 * spreadsheet-style editing, refresh a model without losing the selection, and export the table as
 * comma-separated text. setEasyEditing attaches focus listeners that call stopCellEditing, so
 * leaving an editor commits its value. writeDataToFile builds the whole export in memory and
 * writes it with one call.
 */
package com.eldatra.common.util.swing;

import com.eldatra.common.informant.Informant;
import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.javax.Strings;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JTables {

  public static void customizeTableHeader( JTable aTable, TableCellRenderer aHeaderRenderer ) {

    Enumeration anEnumeration = aTable.getColumnModel().getColumns();
    while( anEnumeration.hasMoreElements() ) {
      ( ( TableColumn ) anEnumeration.nextElement() ).setHeaderRenderer( aHeaderRenderer );
    }
  }

  public static void customizeTableHeaderKeepCurrentWidths( JTable aTable, TableCellRenderer aHeaderRenderer ) {

    Enumeration anEnumeration = aTable.getColumnModel().getColumns();
    while( anEnumeration.hasMoreElements() ) {
      TableColumn aTableColumn = ( TableColumn ) anEnumeration.nextElement();
      aTableColumn.setHeaderRenderer( aHeaderRenderer );
    }
  }

  /**
   * The column is collapsed to zero width but stays in the column model, so anIndex is a
   * column-model index and later indices do not shift.
   */
  public static void hideColumn( JTable aTable, int anIndex ) {
    TableColumnModel aColumnModel = aTable.getColumnModel();
    TableColumn aColumn = aColumnModel.getColumn( anIndex );
    aColumn.setMinWidth( 0 );
    aColumn.setMaxWidth( 0 );
    aColumn.setPreferredWidth( 0 );
  }

  /**
   * Sets the editing behavior to be as if a spreadsheet.
   * 
   * <table>
   * <tr>
   * <td valign=top>1</td>
   * <td>User can start editing a cell by selecting it and typing, or by
   * clicking it once.</td>
   * </tr>
   * <tr>
   * <td valign=top>2</td>
   * <td>Moving the focus away from the editor ends the editing process and
   * commits the editing.</td>
   * </tr>
   * </table>
   */

  public static void setEasyEditing( final JTable table ) {

    // Without this, typing into a selected cell starts an edit while focus stays on the table, so
    // the editor's focus-lost listener below would not fire.
    table.setSurrendersFocusOnKeystroke( true );

    // Only the default editors for these three classes are changed; editors for other column
    // classes keep their normal behaviour.
    Class[] classArray = new Class[] { Object.class, Number.class, Boolean.class };
    for( int i = 0; i < classArray.length; i++ ) {

      TableCellEditor editor = table.getDefaultEditor( classArray[i] );
      // Only DefaultCellEditor exposes a click count and an editor component, so custom editors
      // are skipped.
      if( editor instanceof DefaultCellEditor ) {

        ( ( DefaultCellEditor ) editor ).setClickCountToStart( 1 );

        FocusListener focusListener = new FocusAdapter() {

          public void focusLost( FocusEvent e ) {
            stopCellEditing( table );
          }
        };

        ( ( DefaultCellEditor ) editor ).getComponent().addFocusListener( focusListener );
      }
    }
  }

  /**
   * Safe to call when nothing is being edited: a null editor means no edit is in progress.
   */
  public static void stopCellEditing( JTable table ) {
    TableCellEditor editor = table.getCellEditor();
    if( editor != null ) {
      editor.stopCellEditing();
    }
  }

  public static void fireTableDataChangedKeepSelection( JTable table ) {

    TableModel model = table.getModel();

    // Other model types get no event at all, and their selection is left untouched.
    if( model instanceof AbstractTableModel ) {

      // Save off the selection of columns and rows...
      int[] selectedColumns = table.getSelectedColumns();
      // The selection is captured before the data-changed event, which resets the table's
      // selection.
      int[] selectedRows = table.getSelectedRows();

      ( ( AbstractTableModel ) model ).fireTableDataChanged();

      // Try to change the selection back:
      for( int i = 0; i < selectedColumns.length; i++ ) {

        int column = selectedColumns[i];
        // Indices past the new size are dropped: with selected rows {2, 7} and 5 rows afterwards,
        // only row 2 is reselected.
        if( column < table.getColumnCount() ) {

          table.addColumnSelectionInterval( column, column );
        }
      }

      for( int i = 0; i < selectedRows.length; i++ ) {

        int row = selectedRows[i];
        if( row < table.getRowCount() ) {

          table.addRowSelectionInterval( row, row );
        }
      }
    }
  }

  public static void writeDataToFile( JTable table, File file ) {

    StringBuffer sb = new StringBuffer();

    // The header row holds unquoted column names, while the body cells below are quoted.
    for( int col = 0; col < table.getColumnCount(); col++ ) {

      if( col != 0 ) {
        sb.append( "," );
      }

      sb.append( table.getColumnName( col ) );
    }
    sb.append( Informant.LINE_SEPARATOR );

    for( int row = 0; row < table.getRowCount(); row++ ) {

      for( int col = 0; col < table.getColumnCount(); col++ ) {

        if( col != 0 ) {
          sb.append( "," );
        }

        Object value = table.getValueAt( row, col );

        TableCellRenderer renderer = table.getCellRenderer( row, col );

        // For label-based renderers the rendered text is exported; other renderers fall back to
        // the model value's text.
        Component component =
            renderer.getTableCellRendererComponent( table, value, false, false, row, col );
        // A JLabel renderer yields the text as displayed, including any formatting. Any other
        // renderer falls back to the model value, with null becoming an empty string.
        String text = component instanceof JLabel ? ( ( JLabel ) component ).getText()
            : ( value == null ? "" : value.toString() );

        // Quotes inside the quoted text are escaped with a backslash
        String escapedText = '"' + Strings.replace( text, "\"", "\\\"" ) + '"';

        // For example, the text a"b is written as "a\"b".
        sb.append( escapedText );
      }

      sb.append( Informant.LINE_SEPARATOR );
    }

    Files.append( file, sb.toString() );
  }

}
