/*
 * Thin Swing facade whose three presentation methods each pass the table and arguments straight to
 * the same-named JTables method.
 */
package com.eldatra.common.util.javax;

import com.eldatra.common.util.swing.JTables;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * @see JTables
 */
public class Tables {

  // ================ Presentation ===================================

  public static void customizeTableHeader(JTable aTable, TableCellRenderer aHeaderRenderer) {
    JTables.customizeTableHeader(aTable, aHeaderRenderer);
  }

  public static void customizeTableHeaderKeepCurrentWidths(JTable aTable, TableCellRenderer aHeaderRenderer) {
    JTables.customizeTableHeaderKeepCurrentWidths(aTable, aHeaderRenderer);
  }

  public static void hideColumn(JTable aTable, int anIndex) {
    JTables.hideColumn(aTable, anIndex);
  }

}
