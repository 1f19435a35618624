/*
 * Edits a ViewDescriptor model through a Swing form. The form has four text fields and a checkbox
 * for the descriptor's names and flag, plus three tables for its widget, controller property and
 * controller action lists. Text fields write back to the model when they lose focus for good, and
 * the checkbox writes back on every change event. Table cells write back through each inner table
 * model's setValueAt, which reads and updates the descriptor's lists directly. modelChange reloads
 * fields or tables according to the event's property name, and setEnableState enables or disables
 * every control together depending on hasModel(). The up, down and remove buttons take their
 * Actions from the controller by name, so the controller must exist before buildChildViews runs.
 */
package com.eldatra.common.gui.mvc.tools.descriptor;

import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.gui.mvc.Controller;
import com.eldatra.common.gui.mvc.View;
import com.eldatra.common.gui.mvc.ViewUtils;
import com.eldatra.common.util.swing.JTables;
import com.eldatra.common.util.swing.Windows;
import com.jgoodies.forms.builder.ButtonStackBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class ViewDescriptorView extends View {
    /**
     * Model column indexes for the widget table; the inner table model's switch statements and
     * WIDGET_TABLE_COLUMN_NAMES both depend on these exact values, so the constants and the name
     * array must stay in the same order.
     */
    public static final int WIDGET_COLUMN_NAME = 0;
    public static final int WIDGET_COLUMN_PACKAGE = 1;
    public static final int WIDGET_COLUMN_CLASS = 2;
    public static final int WIDGET_COLUMN_LABEL = 3;
    public static final int WIDGET_COLUMN_HAS_POPULATE = 4;
    public static final int WIDGET_COLUMN_HAS_SET_VALUE = 5;
    /**
     * Its length is the widget table's column count, six here, and each entry is the header for
     * the column index of the same number.
     */
    public static final String[] WIDGET_TABLE_COLUMN_NAMES = new String[]{"Name", "Package", "Class",
	    "Label", "Populate?", "SetValue?"};

    /**
     * Column indexes for the controller property table, matching the order of
     * CONTROLLER_PROPERTY_TABLE_COLUMN_NAMES.
     */
    public static final int CONTROLLER_PROPERTY_COLUMN_NAME = 0;
    public static final int CONTROLLER_PROPERTY_COLUMN_PACKAGE = 1;
    public static final int CONTROLLER_PROPERTY_COLUMN_CLASS = 2;
    public static final String[] CONTROLLER_PROPERTY_TABLE_COLUMN_NAMES = new String[]{"Name", "Package",
	    "Class"};

    /**
     * Column indexes for the controller action table, matching the order of
     * CONTROLLER_ACTION_TABLE_COLUMN_NAMES.
     */
    public static final int CONTROLLER_ACTION_COLUMN_NAME = 0;
    public static final int CONTROLLER_ACTION_COLUMN_ICON_NAME = 1;
    public static final int CONTROLLER_ACTION_COLUMN_LABEL = 2;
    public static final String[] CONTROLLER_ACTION_TABLE_COLUMN_NAMES = new String[]{"Name",
	    "IconName", "Label"};

    private JTextField m_packageNameTextField;
    private JTextField m_classNameTextField;
    private JTextField m_modelClassNameTextField;
    private JTextField m_controllerClassNameTextField;
    private JCheckBox m_hasCustomMethodsCheckBox;

    private JTable m_widgetTable;
    private WidgetTableModel m_widgetTableModel;
    private JButton m_widgetUpButton;
    private JButton m_widgetDownButton;
    private JButton m_widgetRemoveButton;

    private JTable m_controllerPropertyTable;
    private ControllerPropertyTableModel m_controllerPropertyTableModel;
    private JButton m_controllerPropertyUpButton;
    private JButton m_controllerPropertyDownButton;
    private JButton m_controllerPropertyRemoveButton;

    private JTable m_controllerActionTable;
    private ControllerActionTableModel m_controllerActionTableModel;
    private JButton m_controllerActionUpButton;
    private JButton m_controllerActionDownButton;
    private JButton m_controllerActionRemoveButton;

    /**
     * Test entry point that shows the form in a frame, bound to a freshly constructed, empty
     * ViewDescriptor.
     */
    public static void main(String[] args) {
	Windows.setFetchLookAndFeel();

	ViewDescriptor model = new ViewDescriptor();
	ViewDescriptorView view = new ViewDescriptorView(model);

	Windows.TESTbuildAndShowFrame(view, null, "TEST FRAME - ViewDescriptorView");
    }

    /**
     * Passes a null model up to View; the setValue methods and the table models' getRowCount check
     * hasModel() before they read the descriptor.
     */
    public ViewDescriptorView() {
	this(null);
    }

    public ViewDescriptorView(ViewDescriptor model) {
	super(model);
	initialize();
    }

    /**
     * Casts the inherited model, so a model of any other type fails here with a
     * ClassCastException.
     */
    public ViewDescriptor getViewDescriptor() {
	return (ViewDescriptor) getModel();
    }

    protected JTextField getPackageNameTextField() {
	return m_packageNameTextField;
    }

    protected JTextField getClassNameTextField() {
	return m_classNameTextField;
    }

    protected JTextField getModelClassNameTextField() {
	return m_modelClassNameTextField;
    }

    protected JTextField getControllerClassNameTextField() {
	return m_controllerClassNameTextField;
    }

    protected JCheckBox getHasCustomMethodsCheckBox() {
	return m_hasCustomMethodsCheckBox;
    }

    protected WidgetTableModel getWidgetTableModel() {
	return m_widgetTableModel;
    }

    public JTable getWidgetTable() {
	return m_widgetTable;
    }

    protected JButton getWidgetUpButton() {
	return m_widgetUpButton;
    }

    protected JButton getWidgetDownButton() {
	return m_widgetDownButton;
    }

    protected JButton getWidgetRemoveButton() {
	return m_widgetRemoveButton;
    }

    protected ControllerPropertyTableModel getControllerPropertyTableModel() {
	return m_controllerPropertyTableModel;
    }

    public JTable getControllerPropertyTable() {
	return m_controllerPropertyTable;
    }

    protected JButton getControllerPropertyUpButton() {
	return m_controllerPropertyUpButton;
    }

    protected JButton getControllerPropertyDownButton() {
	return m_controllerPropertyDownButton;
    }

    protected JButton getControllerPropertyRemoveButton() {
	return m_controllerPropertyRemoveButton;
    }

    protected ControllerActionTableModel getControllerActionTableModel() {
	return m_controllerActionTableModel;
    }

    public JTable getControllerActionTable() {
	return m_controllerActionTable;
    }

    protected JButton getControllerActionUpButton() {
	return m_controllerActionUpButton;
    }

    protected JButton getControllerActionDownButton() {
	return m_controllerActionDownButton;
    }

    protected JButton getControllerActionRemoveButton() {
	return m_controllerActionRemoveButton;
    }

    @Override
    protected Controller buildController() {
	// The controller built here supplies the named Actions that the nine up, down and remove
	// buttons are constructed from.
	return new ViewDescriptorController(this);
    }

    @Override
    protected void buildChildViews() {
	m_packageNameTextField = buildPackageNameTextField();
	m_classNameTextField = buildClassNameTextField();
	m_modelClassNameTextField = buildModelClassNameTextField();
	m_controllerClassNameTextField = buildControllerClassNameTextField();
	m_hasCustomMethodsCheckBox = buildHasCustomMethodsCheckBox();

	// Each table model is built before its JTable because buildWidgetTable and its two siblings
	// pass getXTableModel() into the JTable constructor; reversing the order would hand the table
	// a null model.
	m_widgetTableModel = buildWidgetTableModel();
	m_widgetTable = buildWidgetTable();
	m_widgetUpButton = buildWidgetUpButton();
	m_widgetDownButton = buildWidgetDownButton();
	m_widgetRemoveButton = buildWidgetRemoveButton();

	m_controllerPropertyTableModel = buildControllerPropertyTableModel();
	m_controllerPropertyTable = buildControllerPropertyTable();
	m_controllerPropertyUpButton = buildControllerPropertyUpButton();
	m_controllerPropertyDownButton = buildControllerPropertyDownButton();
	m_controllerPropertyRemoveButton = buildControllerPropertyRemoveButton();

	m_controllerActionTableModel = buildControllerActionTableModel();
	m_controllerActionTable = buildControllerActionTable();
	m_controllerActionUpButton = buildControllerActionUpButton();
	m_controllerActionDownButton = buildControllerActionDownButton();
	m_controllerActionRemoveButton = buildControllerActionRemoveButton();

	// Populating only notifies each table that its data changed; the rows themselves are read on
	// demand from the descriptor lists through the table models.
	populateWidgetTable();
	populateControllerPropertyTable();
	populateControllerActionTable();

	setValuePackageNameTextField();
	setValueClassNameTextField();
	setValueModelClassNameTextField();
	setValueControllerClassNameTextField();
	setValueHasCustomMethodsCheckBox();

	setValueWidgetTableModel();
	setValueWidgetTable();

	setValueControllerPropertyTableModel();
	setValueControllerPropertyTable();

	setValueControllerActionTableModel();
	setValueControllerActionTable();
    }

    protected JTextField buildPackageNameTextField() {
	return new JTextField();
    }

    protected void setValuePackageNameTextField() {
	// With no model the field is set to the empty string, so a previous model's text does not
	// linger.
	String name = "";
	if (hasModel()) {
	    name = getViewDescriptor().getPackageName();
	}
	getPackageNameTextField().setText(name);
    }

    protected JTextField buildClassNameTextField() {
	return new JTextField();
    }

    protected void setValueClassNameTextField() {
	String name = "";
	if (hasModel()) {
	    name = getViewDescriptor().getViewClassName();
	}
	getClassNameTextField().setText(name);
    }

    protected JTextField buildModelClassNameTextField() {
	return new JTextField();
    }

    protected void setValueModelClassNameTextField() {
	String name = "";
	if (hasModel()) {
	    name = getViewDescriptor().getModelClassName();
	}
	getModelClassNameTextField().setText(name);
    }

    protected JTextField buildControllerClassNameTextField() {
	return new JTextField();
    }

    protected void setValueControllerClassNameTextField() {
	String name = "";
	if (hasModel()) {
	    name = getViewDescriptor().getControllerClassName();
	}
	getControllerClassNameTextField().setText(name);
    }

    protected JCheckBox buildHasCustomMethodsCheckBox() {
	return new JCheckBox();
    }

    protected void setValueHasCustomMethodsCheckBox() {
	// Unlike the text fields, the checkbox keeps its previous selection when there is no model.
	if (hasModel()) {
	    getHasCustomMethodsCheckBox().setSelected(getViewDescriptor().hasCustomMethods());
	}
    }

    protected WidgetTableModel buildWidgetTableModel() {
	return new WidgetTableModel();
    }

    protected void setValueWidgetTableModel() {
    }

    protected JTable buildWidgetTable() {
	// The anonymous JTable overrides two methods: it takes column classes straight from the widget
	// table model, and it clears the editor on the placeholder row.
	JTable table = new JTable(getWidgetTableModel()) {
	    public Class getColumnClass(int column) {
		// Reports Boolean for the two method-flag columns, which gives them JTable's checkbox
		// renderer and editor; every other column uses the Object text editor.
		return getWidgetTableModel().getColumnClass(column);
	    }

	    // When editing starts on the name cell of the trailing placeholder row, the editor text is
	    // emptied so the user does not begin with "<New Widget>". The cast assumes that column's
	    // editor component is a JTextField.
	    public Component prepareEditor(TableCellEditor editor, int row, int column) {
		Component component = super.prepareEditor(editor, row, column);
		if (column == WIDGET_COLUMN_NAME && getWidgetTableModel().isLastRow(row)) {
		    JTextField textField = (JTextField) component;
		    textField.setText("");
		}
		return component;
	    }
	};
	JTables.setEasyEditing(table);
	return table;
    }

    protected void populateWidgetTable() {
	// Used both at build time and from modelChange; the row count is recomputed from the
	// descriptor list on each query.
	JTables.fireTableDataChangedKeepSelection(getWidgetTable());
    }

    protected void setValueWidgetTable() {
    }

    protected JButton buildWidgetUpButton() {
	// The button takes its text, icon and enabled state from the controller Action named
	// "WidgetUp". The fully qualified javax.swing.Action keeps it apart from the unqualified
	// Action type used by the action table model.
	javax.swing.Action action = getController().getAction("WidgetUp");
	return new JButton(action);
    }

    protected JButton buildWidgetDownButton() {
	javax.swing.Action action = getController().getAction("WidgetDown");
	return new JButton(action);
    }

    protected JButton buildWidgetRemoveButton() {
	javax.swing.Action action = getController().getAction("WidgetRemove");
	return new JButton(action);
    }

    protected ControllerPropertyTableModel buildControllerPropertyTableModel() {
	return new ControllerPropertyTableModel();
    }

    protected void setValueControllerPropertyTableModel() {
    }

    /**
     * Same pattern as buildWidgetTable, but for the controller property table: it delegates column
     * classes and clears the name editor on the "<New Controller Property>" row.
     */
    protected JTable buildControllerPropertyTable() {
	JTable table = new JTable(getControllerPropertyTableModel()) {
	    public Class getColumnClass(int column) {
		return getControllerPropertyTableModel().getColumnClass(column);
	    }

	    public Component prepareEditor(TableCellEditor editor, int row, int column) {
		Component component = super.prepareEditor(editor, row, column);
		if (column == CONTROLLER_PROPERTY_COLUMN_NAME
			&& getControllerPropertyTableModel().isLastRow(row)) {
		    JTextField textField = (JTextField) component;
		    textField.setText("");
		}
		return component;
	    }
	};
	JTables.setEasyEditing(table);
	return table;
    }

    protected void populateControllerPropertyTable() {
	JTables.fireTableDataChangedKeepSelection(getControllerPropertyTable());
    }

    protected void setValueControllerPropertyTable() {
    }

    protected JButton buildControllerPropertyUpButton() {
	javax.swing.Action action = getController().getAction("ControllerPropertyUp");
	return new JButton(action);
    }

    protected JButton buildControllerPropertyDownButton() {
	javax.swing.Action action = getController().getAction("ControllerPropertyDown");
	return new JButton(action);
    }

    protected JButton buildControllerPropertyRemoveButton() {
	javax.swing.Action action = getController().getAction("ControllerPropertyRemove");
	return new JButton(action);
    }

    protected ControllerActionTableModel buildControllerActionTableModel() {
	return new ControllerActionTableModel();
    }

    protected void setValueControllerActionTableModel() {
    }

    /**
     * Same pattern as buildWidgetTable, but for the controller action table: it delegates column
     * classes and clears the name editor on the "<New Controller Action>" row.
     */
    protected JTable buildControllerActionTable() {
	JTable table = new JTable(getControllerActionTableModel()) {
	    public Class getColumnClass(int column) {
		return getControllerActionTableModel().getColumnClass(column);
	    }

	    public Component prepareEditor(TableCellEditor editor, int row, int column) {
		Component component = super.prepareEditor(editor, row, column);
		if (column == CONTROLLER_ACTION_COLUMN_NAME
			&& getControllerActionTableModel().isLastRow(row)) {
		    JTextField textField = (JTextField) component;
		    textField.setText("");
		}
		return component;
	    }
	};
	JTables.setEasyEditing(table);
	return table;
    }

    protected void populateControllerActionTable() {
	JTables.fireTableDataChangedKeepSelection(getControllerActionTable());
    }

    protected void setValueControllerActionTable() {
    }

    protected JButton buildControllerActionUpButton() {
	javax.swing.Action action = getController().getAction("ControllerActionUp");
	return new JButton(action);
    }

    protected JButton buildControllerActionDownButton() {
	javax.swing.Action action = getController().getAction("ControllerActionDown");
	return new JButton(action);
    }

    protected JButton buildControllerActionRemoveButton() {
	javax.swing.Action action = getController().getAction("ControllerActionRemove");
	return new JButton(action);
    }

    /**
     * Columns are a 5dlu indent, a label column, a growing field column, a gap and a button
     * column. Rows 15, 19 and 23 use f:p:g, so the three table scroll panes share any extra
     * height. Text fields span columns 4 to 6, while each table spans columns 2 to 4 and leaves
     * column 6 for its button stack.
     */
    protected void doChildViewLayout() {
	FormLayout layout = new FormLayout(
		"5dlu, d, 4dlu, f:d:g, 4dlu, d",
		"p, 2dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 7dlu, p, 2dlu, f:p:g, 7dlu, p, 2dlu, f:p:g, 7dlu, p, 2dlu, f:p:g");

	PanelBuilder builder = new PanelBuilder(layout, this);
	CellConstraints cc = new CellConstraints();

	builder.addSeparator("View", cc.xywh(1, 1, 6, 1));
	builder.addLabel("Package Name", cc.xy(2, 3));
	builder.add(getPackageNameTextField(), cc.xywh(4, 3, 3, 1));
	builder.addLabel("View Class Name", cc.xy(2, 5));
	builder.add(getClassNameTextField(), cc.xywh(4, 5, 3, 1));
	builder.addLabel("Model Class Name", cc.xy(2, 7));
	builder.add(getModelClassNameTextField(), cc.xywh(4, 7, 3, 1));
	builder.addLabel("Controller Class Name", cc.xy(2, 9));
	builder.add(getControllerClassNameTextField(), cc.xywh(4, 9, 3, 1));
	builder.addLabel("Has Custom Methods", cc.xy(2, 11));
	builder.add(getHasCustomMethodsCheckBox(), cc.xywh(4, 11, 3, 1));

	builder.addSeparator("Widgets", cc.xywh(1, 13, 6, 1));
	JScrollPane scrollPane = new JScrollPane(getWidgetTable());
	Windows.setPreferredSize(scrollPane, 6, 2);
	builder.add(scrollPane, cc.xywh(2, 15, 3, 1));
	// Each button stack puts a related gap between up and down and a wider unrelated gap before
	// remove.
	ButtonStackBuilder buttonBuilder = new ButtonStackBuilder();
	buttonBuilder.addGridded(getWidgetUpButton());
	buttonBuilder.addRelatedGap();
	buttonBuilder.addGridded(getWidgetDownButton());
	buttonBuilder.addUnrelatedGap();
	buttonBuilder.addGridded(getWidgetRemoveButton());
	JPanel buttonPanel = buttonBuilder.getPanel();
	builder.add(buttonPanel, cc.xywh(6, 15, 1, 1));

	builder.addSeparator("Controller Properties", cc.xywh(1, 17, 6, 1));
	scrollPane = new JScrollPane(getControllerPropertyTable());
	Windows.setPreferredSize(scrollPane, 6, 2);
	builder.add(scrollPane, cc.xywh(2, 19, 3, 1));
	buttonBuilder = new ButtonStackBuilder();
	buttonBuilder.addGridded(getControllerPropertyUpButton());
	buttonBuilder.addRelatedGap();
	buttonBuilder.addGridded(getControllerPropertyDownButton());
	buttonBuilder.addUnrelatedGap();
	buttonBuilder.addGridded(getControllerPropertyRemoveButton());
	buttonPanel = buttonBuilder.getPanel();
	builder.add(buttonPanel, cc.xywh(6, 19, 1, 1));

	builder.addSeparator("Controller Actions", cc.xywh(1, 21, 6, 1));
	scrollPane = new JScrollPane(getControllerActionTable());
	Windows.setPreferredSize(scrollPane, 6, 2);
	builder.add(scrollPane, cc.xywh(2, 23, 3, 1));
	buttonBuilder = new ButtonStackBuilder();
	buttonBuilder.addGridded(getControllerActionUpButton());
	buttonBuilder.addRelatedGap();
	buttonBuilder.addGridded(getControllerActionDownButton());
	buttonBuilder.addUnrelatedGap();
	buttonBuilder.addGridded(getControllerActionRemoveButton());
	buttonPanel = buttonBuilder.getPanel();
	builder.add(buttonPanel, cc.xywh(6, 23, 1, 1));
    }

    @Override
    public void modelChange(PropertyEvent evt) {
	// A "Model" event hands the view a new model, so every field and table is reloaded; "owner"
	// events refresh nothing; every event still updates the enabled state below.
	if (evt.getPropertyName().equals("Model")) {
	    setValuePackageNameTextField();
	    setValueClassNameTextField();
	    setValueModelClassNameTextField();
	    setValueControllerClassNameTextField();
	    setValueHasCustomMethodsCheckBox();
	    populateWidgetTable();
	    populateControllerPropertyTable();
	    populateControllerActionTable();
	} else if (!evt.getPropertyName().equals("owner")) {

	    // Only a list-change event refreshes its own table; any other property name apart from
	    // "Model" and "owner" leaves the fields untouched and only recomputes the enabled state.
	    if (evt.getPropertyName().equals("widgetList")) {
		populateWidgetTable();
		setValueWidgetTable();
	    } else if (evt.getPropertyName().equals("controllerPropertyList")) {
		populateControllerPropertyTable();
		setValueControllerPropertyTable();
	    } else if (evt.getPropertyName().equals("controllerActionList")) {
		populateControllerActionTable();
		setValueControllerActionTable();
	    }
	}

	setEnableState();
    }

    @Override
    public void controllerChange(PropertyEvent evt) {
	// Controller changes never reload data; they only re-evaluate which controls are enabled.
	setEnableState();
    }

    protected void setEnableState() {
	// All seventeen controls switch together: everything is enabled when a model is present and
	// everything is disabled otherwise, with no per-row or per-selection logic here.
	if (hasModel()) {
	    getPackageNameTextField().setEnabled(true);
	    getClassNameTextField().setEnabled(true);
	    getModelClassNameTextField().setEnabled(true);
	    getControllerClassNameTextField().setEnabled(true);
	    getHasCustomMethodsCheckBox().setEnabled(true);
	    
	    getWidgetTable().setEnabled(true);
	    getWidgetUpButton().setEnabled(true);
	    getWidgetDownButton().setEnabled(true);
	    getWidgetRemoveButton().setEnabled(true);

	    getControllerPropertyTable().setEnabled(true);
	    getControllerPropertyUpButton().setEnabled(true);
	    getControllerPropertyDownButton().setEnabled(true);
	    getControllerPropertyRemoveButton().setEnabled(true);

	    getControllerActionTable().setEnabled(true);
	    getControllerActionUpButton().setEnabled(true);
	    getControllerActionDownButton().setEnabled(true);
	    getControllerActionRemoveButton().setEnabled(true);
	    
	} else {
	    getPackageNameTextField().setEnabled(false);
	    getClassNameTextField().setEnabled(false);
	    getModelClassNameTextField().setEnabled(false);
	    getControllerClassNameTextField().setEnabled(false);
	    getHasCustomMethodsCheckBox().setEnabled(false);

	    getWidgetTable().setEnabled(false);
	    getWidgetUpButton().setEnabled(false);
	    getWidgetDownButton().setEnabled(false);
	    getWidgetRemoveButton().setEnabled(false);

	    getControllerPropertyTable().setEnabled(false);
	    getControllerPropertyUpButton().setEnabled(false);
	    getControllerPropertyDownButton().setEnabled(false);
	    getControllerPropertyRemoveButton().setEnabled(false);

	    getControllerActionTable().setEnabled(false);
	    getControllerActionUpButton().setEnabled(false);
	    getControllerActionDownButton().setEnabled(false);
	    getControllerActionRemoveButton().setEnabled(false);
	}
    }

    protected void addChildViewListeners() {
	// One listener serves all four text fields and works out which descriptor setter to call by
	// comparing the event source with each field.
	FocusListener textFieldListener = new FocusListener() {
	    public void focusGained(FocusEvent e) {
		// DO NOTHING
	    }

	    public void focusLost(FocusEvent e) {
		// A temporary focus loss, such as the window being deactivated, does not commit the text;
		// only a permanent loss copies the field's text into the descriptor.
		if (!e.isTemporary()) {
		    String newValue = ((JTextField) e.getSource()).getText();

		    if (e.getSource() == getPackageNameTextField()) {
			getViewDescriptor().setPackageName(newValue);
		    } else if (e.getSource() == getClassNameTextField()) {
			getViewDescriptor().setViewClassName(newValue);
		    } else if (e.getSource() == getModelClassNameTextField()) {
			getViewDescriptor().setModelClassName(newValue);
		    } else if (e.getSource() == getControllerClassNameTextField()) {
			getViewDescriptor().setControllerClassName(newValue);
		    } 
		}
	    }
	};
	getPackageNameTextField().addFocusListener(textFieldListener);
	getClassNameTextField().addFocusListener(textFieldListener);
	getModelClassNameTextField().addFocusListener(textFieldListener);
	getControllerClassNameTextField().addFocusListener(textFieldListener);

	// A ChangeListener on a JCheckBox fires for arm, press and rollover changes as well as
	// selection, so setHasCustomMethods may be called repeatedly with an unchanged value; the
	// hasModel() check skips the write when no model is bound.
	ChangeListener changeListener = new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
		if (hasModel()) {
		    getViewDescriptor().setHasCustomMethods(getHasCustomMethodsCheckBox().isSelected());
		}
	    }
	};
	getHasCustomMethodsCheckBox().addChangeListener(changeListener);	
    }

    /**
     * Undoes the listener set-up in addChildViewListeners for the same four text fields and the
     * checkbox; the tables and buttons have no listeners registered in this class.
     */
    protected void removeChildViewListeners() {
	ViewUtils.removeFocusListeners(getPackageNameTextField());
	ViewUtils.removeFocusListeners(getClassNameTextField());
	ViewUtils.removeFocusListeners(getModelClassNameTextField());
	ViewUtils.removeFocusListeners(getControllerClassNameTextField());
	ViewUtils.removeChangeListeners(getHasCustomMethodsCheckBox());
    }

    /**
     * Presents the descriptor's widget list plus one trailing placeholder row. With three widgets
     * there are four rows: rows 0 to 2 map to list indexes 0 to 2, and row 3 is the "<New Widget>"
     * entry.
     */
    private class WidgetTableModel extends AbstractTableModel {
	public WidgetTableModel() {
	}

	public int getColumnCount() {
	    return WIDGET_TABLE_COLUMN_NAMES.length;
	}

	public String getColumnName(int columnIndex) {
	    return WIDGET_TABLE_COLUMN_NAMES[columnIndex];
	}

	/**
	 * Only columns 4 and 5, the populate and setValue flags, are Boolean; the other four columns
	 * are plain objects edited as text.
	 */
	public Class getColumnClass(int column) {
	    Class columnClass = Object.class;
	    switch (column) {
	    case WIDGET_COLUMN_HAS_POPULATE:
	    case WIDGET_COLUMN_HAS_SET_VALUE:
		columnClass = Boolean.class;
		break;
	    default:
		break;
	    }
	    return columnClass;
	}

	/**
	 * Returns 0 when there is no model, so the table shows no placeholder row at all; otherwise it
	 * returns the list size plus one.
	 */
	public int getRowCount() {
	    int rowCount = 0;
	    if (hasModel()) {
		rowCount += getViewDescriptor().getWidgetList().size() + 1;
	    }
	    return rowCount;
	}

	/**
	 * Recomputed from getRowCount on every call, so after a widget is added the placeholder moves
	 * down one index. With an empty list, row 0 is the last row.
	 */
	private boolean isLastRow(int rowIndex) {
	    return (rowIndex == (getRowCount() - 1));
	}

	/**
	 * On the placeholder row only the name cell is editable; entering a name there is how a new
	 * widget gets created.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
	    boolean editable = true;
	    if (isLastRow(rowIndex) && columnIndex != WIDGET_COLUMN_NAME) {
		editable = false;
	    }
	    return editable;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
	    Object value = null;
	    if (isLastRow(rowIndex)) {
		switch (columnIndex) {
		case WIDGET_COLUMN_NAME:
		    value = "<New Widget>";
		    break;
		default:
		    value = null;
		    break;
		}
	    } else {
		// Assumes every element of the widget list is a Widget, and that rowIndex is below the
		// list size, which holds for every row except the placeholder.
		Widget widget = (Widget) getViewDescriptor().getWidgetList().get(rowIndex);
		switch (columnIndex) {
		case WIDGET_COLUMN_NAME:
		    value = widget.getName();
		    break;
		case WIDGET_COLUMN_PACKAGE:
		    value = widget.getPackageName();
		    break;
		case WIDGET_COLUMN_CLASS:
		    value = widget.getClassName();
		    break;
		case WIDGET_COLUMN_LABEL:
		    value = widget.getLabelName();
		    break;
		case WIDGET_COLUMN_HAS_POPULATE:
		    // Boxed as Boolean to match getColumnClass, so the checkbox renderer receives the type
		    // it expects.
		    value = new Boolean(widget.hasPopulateMethod());
		    break;
		case WIDGET_COLUMN_HAS_SET_VALUE:
		    value = new Boolean(widget.hasSetValueMethod());
		    break;
		default:
		    value = null;
		    break;
		}
	    }
	    return value;
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
	    // With no model, edits are silently dropped.
	    if (hasModel()) {
		if (isLastRow(rowIndex)) {
		    if (columnIndex == WIDGET_COLUMN_NAME) {
			// An empty name typed into the placeholder adds nothing. A non-empty name creates a
			// Widget with empty second and third arguments and appends it. When the descriptor
			// reports a "widgetList" change, modelChange repopulates the table, and the new widget
			// takes the placeholder's old row index.
			if (!((String) value).equals("")) {
			    Widget widget = new Widget((String) value, "", "");
			    getViewDescriptor().addWidget(widget);
			}
		    } else {
			// isCellEditable keeps the placeholder's other cells read-only, so this branch is
			// reached only if setValueAt is called directly for one of those cells.
			throw new FetchRuntimeException("Should not be here.");
		    }
		} else {
		    // Edits to existing rows go straight to the Widget object fetched from the list. The
		    // value casts assume String for the text columns and Boolean for the flag columns, as
		    // the column classes imply.
		    Widget widget = (Widget) getViewDescriptor().getWidgetList().get(rowIndex);
		    switch (columnIndex) {
		    case WIDGET_COLUMN_NAME:
			widget.setName((String) value);
			break;
		    case WIDGET_COLUMN_PACKAGE:
			widget.setPackageName((String) value);
			break;
		    case WIDGET_COLUMN_CLASS:
			widget.setClassName((String) value);
			break;
		    case WIDGET_COLUMN_LABEL:
			widget.setLabelName((String) value);
			break;
		    case WIDGET_COLUMN_HAS_POPULATE:
			widget.setHasPopulateMethod(((Boolean) value).booleanValue());
			break;
		    case WIDGET_COLUMN_HAS_SET_VALUE:
			widget.setHasSetValueMethod(((Boolean) value).booleanValue());
			break;
		    default:
			break;
		    }
		}
	    }
	}
    }

    /**
     * Same placeholder-row design as WidgetTableModel, for the descriptor's controller property
     * list with three text columns.
     */
    private class ControllerPropertyTableModel extends AbstractTableModel {
	public ControllerPropertyTableModel() {
	}

	public int getColumnCount() {
	    return CONTROLLER_PROPERTY_TABLE_COLUMN_NAMES.length;
	}

	public String getColumnName(int columnIndex) {
	    return CONTROLLER_PROPERTY_TABLE_COLUMN_NAMES[columnIndex];
	}

	/**
	 * The switch has only a default branch, so every column reports Object and is edited as text.
	 */
	public Class getColumnClass(int column) {
	    Class columnClass = Object.class;
	    switch (column) {
	    default:
		break;
	    }
	    return columnClass;
	}

	/**
	 * Returns 0 with no model; otherwise it returns the list size plus one, so two properties give
	 * three rows, with row 2 as the placeholder.
	 */
	public int getRowCount() {
	    int rowCount = 0;
	    if (hasModel()) {
		rowCount += getViewDescriptor().getControllerPropertyList().size() + 1;
	    }
	    return rowCount;
	}

	private boolean isLastRow(int rowIndex) {
	    return (rowIndex == (getRowCount() - 1));
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
	    boolean editable = true;
	    if (isLastRow(rowIndex) && columnIndex != CONTROLLER_PROPERTY_COLUMN_NAME) {
		editable = false;
	    }
	    return editable;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
	    Object value = null;
	    if (isLastRow(rowIndex)) {
		switch (columnIndex) {
		case CONTROLLER_PROPERTY_COLUMN_NAME:
		    value = "<New Controller Property>";
		    break;
		default:
		    value = null;
		    break;
		}
	    } else {
		Property property = (Property) getViewDescriptor().getControllerPropertyList().get(
			rowIndex);
		switch (columnIndex) {
		case CONTROLLER_PROPERTY_COLUMN_NAME:
		    value = property.getName();
		    break;
		case CONTROLLER_PROPERTY_COLUMN_PACKAGE:
		    value = property.getPackageName();
		    break;
		case CONTROLLER_PROPERTY_COLUMN_CLASS:
		    value = property.getClassName();
		    break;
		default:
		    value = null;
		    break;
		}
	    }
	    return value;
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
	    if (hasModel()) {
		if (isLastRow(rowIndex)) {
		    if (columnIndex == CONTROLLER_PROPERTY_COLUMN_NAME) {
			// A non-empty name creates a Property with an empty second argument and adds it to the
			// descriptor; an empty name is ignored.
			if (!((String) value).equals("")) {
			    Property property = new Property((String) value, "");
			    getViewDescriptor().addControllerProperty(property);
			}
		    } else {
			// Reached only when a non-name cell of the placeholder row is written directly,
			// because isCellEditable blocks those cells.
			throw new FetchRuntimeException("Should not be here.");
		    }
		} else {
		    Property property = (Property) getViewDescriptor().getControllerPropertyList().get(
			    rowIndex);
		    switch (columnIndex) {
		    case CONTROLLER_PROPERTY_COLUMN_NAME:
			property.setName((String) value);
			break;
		    case CONTROLLER_PROPERTY_COLUMN_PACKAGE:
			property.setPackageName((String) value);
			break;
		    case CONTROLLER_PROPERTY_COLUMN_CLASS:
			property.setClassName((String) value);
			break;
		    default:
			break;
		    }
		}
	    }
	}
    }

    /**
     * Same placeholder-row design, for the controller action list. The unqualified Action here is
     * a type with a three-String constructor, distinct from the javax.swing.Action used for the
     * buttons.
     */
    private class ControllerActionTableModel extends AbstractTableModel {
	public ControllerActionTableModel() {
	}

	public int getColumnCount() {
	    return CONTROLLER_ACTION_TABLE_COLUMN_NAMES.length;
	}

	public String getColumnName(int columnIndex) {
	    return CONTROLLER_ACTION_TABLE_COLUMN_NAMES[columnIndex];
	}

	/**
	 * Every column reports Object because the switch has only a default branch.
	 */
	public Class getColumnClass(int column) {
	    Class columnClass = Object.class;
	    switch (column) {
	    default:
		break;
	    }
	    return columnClass;
	}

	/**
	 * Returns 0 with no model; otherwise it returns the list size plus one for the "<New
	 * Controller Action>" row.
	 */
	public int getRowCount() {
	    int rowCount = 0;
	    if (hasModel()) {
		rowCount += getViewDescriptor().getControllerActionList().size() + 1;
	    }
	    return rowCount;
	}

	private boolean isLastRow(int rowIndex) {
	    return (rowIndex == (getRowCount() - 1));
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
	    boolean editable = true;
	    if (isLastRow(rowIndex) && columnIndex != CONTROLLER_ACTION_COLUMN_NAME) {
		editable = false;
	    }
	    return editable;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
	    Object value = null;
	    if (isLastRow(rowIndex)) {
		switch (columnIndex) {
		case CONTROLLER_ACTION_COLUMN_NAME:
		    value = "<New Controller Action>";
		    break;
		default:
		    value = null;
		    break;
		}
	    } else {
		Action action = (Action) getViewDescriptor().getControllerActionList().get(rowIndex);
		switch (columnIndex) {
		case CONTROLLER_ACTION_COLUMN_NAME:
		    value = action.getName();
		    break;
		case CONTROLLER_ACTION_COLUMN_ICON_NAME:
		    value = action.getIconName();
		    break;
		case CONTROLLER_ACTION_COLUMN_LABEL:
		    value = action.getLabel();
		    break;
		default:
		    value = null;
		    break;
		}
	    }
	    return value;
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
	    if (hasModel()) {
		if (isLastRow(rowIndex)) {
		    if (columnIndex == CONTROLLER_ACTION_COLUMN_NAME) {
			// A non-empty name creates an Action with empty second and third arguments and adds
			// it; an empty name adds nothing.
			if (!((String) value).equals("")) {
			    Action action = new Action((String) value, "", "");
			    getViewDescriptor().addControllerAction(action);
			}
		    } else {
			throw new FetchRuntimeException("Should not be here.");
		    }
		} else {
		    // Existing rows update the Action object in place, taking the edited value as a String
		    // for all three columns.
		    Action action = (Action) getViewDescriptor().getControllerActionList().get(
			    rowIndex);
		    switch (columnIndex) {
		    case CONTROLLER_ACTION_COLUMN_NAME:
			action.setName((String) value);
			break;
		    case CONTROLLER_ACTION_COLUMN_ICON_NAME:
			action.setIconName((String) value);
			break;
		    case CONTROLLER_ACTION_COLUMN_LABEL:
			action.setLabel((String) value);
			break;
		    default:
			break;
		    }
		}
	    }
	}
    }
}
