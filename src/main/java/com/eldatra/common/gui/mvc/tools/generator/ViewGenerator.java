/*
 * Produces Java source text for a Swing view class and its matching controller class from a
 * ViewDescriptor stored as a generator property. Each generate method clears the shared print
 * buffer inherited from AbstractGenerator and then calls private print helpers in a fixed order.
 * Each helper appends indented lines to that buffer, and the method returns the buffer's text. The
 * VIEW and CONTROLLER codes pick the branch each helper takes, and any other code makes those
 * helpers throw FetchRuntimeException. Names and lists come from the descriptor on each call, and
 * getAbsoluteFilePath turns the package into the directory where each generated file belongs.
 */
package com.eldatra.common.gui.mvc.tools.generator;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.gui.mvc.tools.descriptor.Action;
import com.eldatra.common.gui.mvc.tools.descriptor.Property;
import com.eldatra.common.gui.mvc.tools.descriptor.ViewDescriptor;
import com.eldatra.common.gui.mvc.tools.descriptor.Widget;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ViewGenerator extends AbstractGenerator {
    /**
     * VIEW and CONTROLLER are the only type codes the type-switched helpers accept; any other int
     * reaches their default branch and throws FetchRuntimeException.
     */
    public static final int VIEW = 1;
    public static final int CONTROLLER = 2;

    /**
     * Key under which the descriptor is stored and read back through the base class's property
     * value methods.
     */
    public static final String PROPERTY_VIEW_DESCRIPTOR = "viewDescriptor";

    private ViewDescriptor m_viewDescriptor;

    /**
     * Runs the base initialization first, then puts a new empty ViewDescriptor in the field.
     */
    public void initialize() {
        super.initialize();
        m_viewDescriptor = new ViewDescriptor();
    }

    /**
     * Reads the descriptor back from the property store and casts it; if that property holds no
     * descriptor, every delegating getter below dereferences null and throws NullPointerException.
     */
    public ViewDescriptor getViewDescriptor() {
        return (ViewDescriptor) super.getPropertyValue(PROPERTY_VIEW_DESCRIPTOR);
    }

    /**
     * Stores the descriptor under PROPERTY_VIEW_DESCRIPTOR and passes on the base class's boolean
     * result unchanged.
     */
    public boolean setViewDescriptor(ViewDescriptor newValue) {
        return super.setPropertyValue(PROPERTY_VIEW_DESCRIPTOR, newValue);
    }

    /**
     * This getter and the others down to getControllerPropertyList look the descriptor up again on
     * each call, so a descriptor replaced between two generations is used by the next one.
     */
    public String getPackageName() {
        return getViewDescriptor().getPackageName();
    }

    public String getViewClassName() {
        return getViewDescriptor().getViewClassName();
    }

    public String getModelClassName() {
        return getViewDescriptor().getModelClassName();
    }

    public String getControllerClassName() {
        return getViewDescriptor().getControllerClassName();
    }

    public boolean hasCustomMethods() {
        return getViewDescriptor().hasCustomMethods();
    }

    public List getWidgetList() {
        return getViewDescriptor().getWidgetList();
    }

    public String getViewGetterName() {
        return getViewDescriptor().getViewGetterName();
    }

    public String getModelGetterName() {
        return getViewDescriptor().getModelGetterName();
    }

    public String getControllerGetterName() {
        return getViewDescriptor().getControllerGetterName();
    }

    public boolean hasController() {
        return getViewDescriptor().hasController();
    }

    public List getControllerActionList() {
        return getViewDescriptor().getControllerActionList();
    }

    public List getControllerPropertyList() {
        return getViewDescriptor().getControllerPropertyList();
    }

    /**
     * Returns null as soon as the root path is null, before the type is checked, so an unknown
     * type with no root returns null rather than throwing. Example: root "/src", package
     * "com.acme.ui" and view class "CustomerView" give "/src/com/acme/ui/CustomerView.java".
     */
    public String getAbsoluteFilePath(int type) {
        String filePath = getRootFilePath();
        if (filePath == null) {
            return null;
        }
        switch (type) {
            case VIEW:
                // Package dots become path separators so the file lands in the directory layout
                // that matches its package declaration.
                filePath = filePath + "/" +
                           StringUtils.replace(getPackageName(), ".", "/") + "/" +
                           getViewClassName() + ".java";
                break;
            case CONTROLLER:
                filePath = filePath + "/" +
                           StringUtils.replace(getPackageName(), ".", "/") + "/" +
                           getControllerClassName() + ".java";
                break;
            default:
                throw new FetchRuntimeException("Unknown type: '" + type + "'.");
        }
        return filePath;
    }

    /**
     * The section order here is the order of members in the generated class, and a bare print()
     * between sections leaves one blank line. Both generate methods are synchronized on the
     * instance, so they never run at the same time on one generator.
     */
    public synchronized String generateJavaViewClassAsString() {
        int type = VIEW;
        // The buffer is instance state shared by both generate methods; without this reset, the
        // new class text would be appended after the previous generation's output.
        resetPrintBuffer();
        printPackage();
        print();
        printImports(type);
        print();
        printClass(type);
        print();
        printInstanceVariables(type);
        print();
        printMainMethod();
        print();
        printConstructors(type);
        print();
        printInstanceVariableGetters(type);
        print();
        printBuildControllerMethod();
        print();
        printBuildChildViewsMethod();
        print();
        printBuildAndPopulateAndSetValueMethods();
        print();
        printDoChildViewLayoutMethod();
        print();
        printModelAndControllerChangeMethods(type);
        print();
        printSetEnableStateMethods();
        print();
        printChildViewListenerMethods();
        print();
        printCustomMethods(type);
        print();
        printClassEnd(type);
        return getPrintBuffer().toString();
    }

    /**
     * Builds the controller source, which has no main method. It adds a constants section that the
     * generated setters and action maps refer to by name, and a pair of action map builders.
     */
    public synchronized String generateJavaControllerClassAsString() {
        int type = CONTROLLER;
        resetPrintBuffer();
        printPackage();
        print();
        printImports(type);
        print();
        printClass(type);
        print();
        printConstants(type);
        print();
        printInstanceVariables(type);
        print();
        printConstructors(type);
        print();
        printInstanceVariableGetters(type);
        print();
        printModelAndControllerChangeMethods(type);
        print();
        printBuildActionIdMapMethods();
        print();
        printCustomMethods(type);
        print();
        printClassEnd(type);
        return getPrintBuffer().toString();
    }

    /**
     * A LinkedHashSet keeps imports in first-insertion order and drops repeats. For example, two
     * widgets of the same class yield one import line, and a widget class already in the fixed
     * list is not printed twice.
     */
    private LinkedHashSet getImports(int type) {
        LinkedHashSet imports = new LinkedHashSet();
        switch (type) {
            case VIEW:
                imports.add("com.jgoodies.forms.builder.PanelBuilder");
                imports.add("com.jgoodies.forms.layout.CellConstraints");
                imports.add("com.jgoodies.forms.layout.FormLayout");

                imports.add("com.eldatra.common.data.mvc.Model");
                imports.add("com.eldatra.common.data.object.PropertyEvent");
                imports.add("com.eldatra.common.error.FetchRuntimeException");
                imports.add("com.eldatra.common.gui.mvc.Controller");
                imports.add("com.eldatra.common.gui.mvc.View");
                imports.add("com.eldatra.common.gui.mvc.ViewUtils");
                imports.add("com.eldatra.common.util.swing.Windows");
                // Each widget adds its fully qualified class so the generated field declarations
                // and build methods compile with simple class names.
                Iterator widgets = getWidgetList().iterator();
                Widget widget;
                while (widgets.hasNext()) {
                    widget = (Widget) widgets.next();
                    imports.add(widget.getClassNameWithPackage());
                }
                break;
            case CONTROLLER:
                imports.add("java.awt.event.ActionEvent");
                imports.add("java.util.HashMap");
                imports.add("java.util.Map");
                imports.add("javax.swing.Action");

                imports.add("com.eldatra.common.data.mvc.Model");
                imports.add("com.eldatra.common.data.object.PropertyEvent");
                imports.add("com.eldatra.common.gui.mvc.ActionManager");
                imports.add("com.eldatra.common.gui.mvc.Controller");
                imports.add("com.eldatra.common.gui.mvc.View");
                imports.add("com.eldatra.common.error.FetchRuntimeException");
                // Each controller property adds its fully qualified class for the same reason,
                // since its field, getter and setter use the simple name.
                Iterator properties = getControllerPropertyList().iterator();
                Property property;
                while (properties.hasNext()) {
                    property = (Property) properties.next();
                    imports.add(property.getClassNameWithPackage());
                }
                break;
            default:
                throw new FetchRuntimeException("Unknown type: '" + type + "'.");
        }
        return imports;
    }

    private void printPackage() {
        print("package " + getPackageName() + ";");
    }

    /**
     * Writes one import statement per entry, in the set's insertion order.
     */
    private void printImports(int type) {
        Iterator imports = getImports(type).iterator();
        String importClass;
        while (imports.hasNext()) {
            importClass = (String) imports.next();
            print("import " + importClass + ";");
        }
    }

    /**
     * The view always extends View and the controller always extends Controller, matching the
     * imports added for each type.
     */
    private void printClass(int type) {
        switch (type) {
            case VIEW:
                print("public class " + getViewClassName() + " extends View {");
                break;
            case CONTROLLER:
                print("public class " + getControllerClassName() + " extends Controller {");
                break;
            default:
                throw new FetchRuntimeException("Unknown type: '" + type + "'.");
        }
    }

    /**
     * The type argument is not used; both classes close with a single brace at indent zero.
     */
    private void printClassEnd(int type) {
        print("}");
    }

    /**
     * VIEW prints nothing. CONTROLLER prints one string constant per action, then a blank line,
     * then one per property. For example, an action with constant name ACTION_SAVE and name save
     * gives: public static final String ACTION_SAVE = "save";
     */
    private void printConstants(int type) {
        switch (type) {
            case VIEW:
                break;
            case CONTROLLER:
                Iterator actions = getControllerActionList().iterator();
                Action action;
                while (actions.hasNext()) {
                    action = (Action) actions.next();
                    print(1, "public static final String " + action.getConstantName() +
                             " = \"" + action.getName() + "\";");
                }
                print();
                Iterator properties = getControllerPropertyList().iterator();
                Property property;
                while (properties.hasNext()) {
                    property = (Property) properties.next();
                    print(1, "public static final String " + property.getConstantName() +
                             " = \"" + property.getName() + "\";");
                }
                break;
            default:
                throw new FetchRuntimeException("Unknown type: '" + type + "'.");
        }
    }

    /**
     * Declares one private field per widget for a view or per property for a controller, named by
     * the item's variable name.
     */
    private void printInstanceVariables(int type) {
        switch (type) {
            case VIEW:
                Iterator widgets = getWidgetList().iterator();
                Widget widget;
                while (widgets.hasNext()) {
                    widget = (Widget) widgets.next();
                    print(1, "private " + widget.getClassName() + " " + widget.getVariableName() + ";");
                }
                break;
            case CONTROLLER:
                Iterator properties = getControllerPropertyList().iterator();
                Property property;
                while (properties.hasNext()) {
                    property = (Property) properties.next();
                    print(1, "private " + property.getClassName() + " " + property.getVariableName() + ";");
                }
                break;
            default:
                throw new FetchRuntimeException("Unknown type: '" + type + "'.");
        }
    }

    /**
     * The generated main needs the model class to have a public no-argument constructor. It builds
     * a view on a new model and shows it in a test frame whose title ends with the view class
     * name.
     */
    private void printMainMethod() {
        print(1, "public static void main(String[] args){");
        print(2, "Windows.setFetchLookAndFeel();");
        print(2, getModelClassName() + " model = new " + getModelClassName() + "();");
        print(2, getViewClassName() + " view = new " + getViewClassName() + "(model);");
        print(2, "Windows.TESTbuildAndShowFrame(view, \"TEST FRAME - " + getViewClassName() + "\");");
        print(1, "}");
    }

    /**
     * The view constructor takes the model and the controller constructor takes the view. Both
     * pass the argument to super before calling initialize.
     */
    private void printConstructors(int type) {
        switch (type) {
            case VIEW:
                print(1, "public " + getViewClassName() + "(" + getModelClassName() + " model){");
                print(2, "super(model);");
                print(2, "initialize();");
                print(1, "}");
                break;
            case CONTROLLER:
                print(1, "public " + getControllerClassName() + "(" + getViewClassName() + " view){");
                print(2, "super(view);");
                print(2, "initialize();");
                print(1, "}");
                break;
            default:
                throw new FetchRuntimeException("Unknown type: '" + type + "'.");
        }
    }

    /**
     * Model and view getters cast the untyped base accessors to the generated class types, so
     * callers get typed access.
     */
    private void printInstanceVariableGetters(int type) {
        switch (type) {
            case VIEW:
                // print model getter
                print(1, "public " + getModelClassName() + " " + getModelGetterName() + "(){");
                print(2, "return (" + getModelClassName() + ")getModel();");
                print(1, "}");

                // The typed controller getter is emitted only when the descriptor has a
                // controller, matching buildController, which otherwise returns null.
                if (hasController()) {
                    // print controller getter
                    print();
                    print(1, "public " + getControllerClassName() + " " + getControllerGetterName() + "(){");
                    print(2, "return (" + getControllerClassName() + ")getController();");
                    print(1, "}");
                }

                print();
                Iterator widgets = getWidgetList().iterator();
                Widget widget;
                while (widgets.hasNext()) {
                    widget = (Widget) widgets.next();
                    // Widget getters are protected and just return the field; the layout and
                    // enable-state code reach widgets only through these getters.
                    print(1, "protected " + widget.getClassName() + " " + widget.getGetterName() +
                             "(){ return " + widget.getVariableName() + "; }");
                }
                break;
            case CONTROLLER:
                // print model getter
                print(1, "public " + getModelClassName() + " " + getModelGetterName() + "(){");
                print(2, "return (" + getModelClassName() + ")getModel();");
                print(1, "}");

                // print view getter
                print();
                print(1, "public " + getViewClassName() + " " + getViewGetterName() + "(){");
                print(2, "return (" + getViewClassName() + ")getView();");
                print(1, "}");

                print();
                Iterator properties = getControllerPropertyList().iterator();
                Property property;
                while (properties.hasNext()) {
                    property = (Property) properties.next();
                    print(1, "protected " + property.getClassName() + " " + property.getGetterName() +
                             "(){ return " + property.getVariableName() + "; }");
                    // The generated setter compares with ==, so an equal but distinct object still
                    // replaces the value and fires an event. The event is keyed by the property's
                    // constant from printConstants and carries the old and new values.
                    print(1, "protected void " + property.getSetterName() + "(" + property.getClassName() + " newValue){");
                    print(2, "if (" + property.getVariableName() + " == newValue){");
                    print(3, "return;");
                    print(2, "}");
                    print(2, "Object oldValue = " + property.getVariableName() + ";");
                    print(2, property.getVariableName() + " = newValue;");
                    print(2, "fireReplaceObjectPropertyEvent(" + property.getConstantName() +
                             ", oldValue, newValue);");
                    print(1, "}");
                }
                break;
            default:
                throw new FetchRuntimeException("Unknown type: '" + type + "'.");
        }

    }

    /**
     * The generated buildController creates the named controller with this view, or returns null
     * when the descriptor has no controller.
     */
    private void printBuildControllerMethod() {
        print(1, "protected Controller buildController(){");
        if (hasController()) {
            print(2, "return new " + getControllerClassName() + "(this);");
        }
        else {
            print(2, "return null;");
        }
        print(1, "}");
    }

    /**
     * Three separate passes build every widget first, then call each populate method, then each
     * set-value method. This way a populate or set-value body can use any widget, not only the
     * ones built before it.
     */
    private void printBuildChildViewsMethod() {
        print(1, "protected void buildChildViews(){");
        Iterator widgets = getWidgetList().iterator();
        Widget widget;
        while (widgets.hasNext()) {
            widget = (Widget) widgets.next();
            print(2, widget.getVariableName() + " = " + widget.getBuilderName() + "();");
        }
        print();
        widgets = getWidgetList().iterator();
        while (widgets.hasNext()) {
            widget = (Widget) widgets.next();
            if (widget.hasPopulateMethod()) {
                print(2, widget.getPopulateName() + "();");
            }
        }
        print();
        widgets = getWidgetList().iterator();
        while (widgets.hasNext()) {
            widget = (Widget) widgets.next();
            if (widget.hasSetValueMethod()) {
                print(2, widget.getSetValueName() + "();");
            }
        }
        print(1, "}");
    }

    /**
     * For each widget, emits its build method and then, only where the descriptor asks for them,
     * its populate and set-value methods, each preceded by a blank line.
     */
    private void printBuildAndPopulateAndSetValueMethods() {
        Iterator widgets = getWidgetList().iterator();
        Widget widget;

        while (widgets.hasNext()) {
            widget = (Widget) widgets.next();

            print();

            // print build method
            printBuildMethod(widget);

            if (widget.hasPopulateMethod()) {
                print();
                printPopulateMethod(widget);
            }

            if (widget.hasSetValueMethod()) {
                print();
                printSetValueMethod(widget);
            }
        }
    }

    /**
     * The build method uses the widget class's no-argument constructor; a subclass can override it
     * to configure the widget.
     */
    private void printBuildMethod(Widget widget) {
        print(1, "protected " + widget.getClassName() + " " + widget.getBuilderName() + "(){");
        print(2, "return new " + widget.getClassName() + "();");
        print(1, "}");
    }

    /**
     * Populate and set-value methods are emitted with empty bodies, to be filled in within the
     * generated class.
     */
    private void printPopulateMethod(Widget widget) {
        print(1, "protected void " + widget.getPopulateName() + "(){");
        print(1, "}");
    }

    private void printSetValueMethod(Widget widget) {
        print(1, "protected void " + widget.getSetValueName() + "(){");
        print(1, "}");
    }

    /**
     * The column spec is fixed at four columns: a margin, the label column, a gap and a growing
     * component column. The row spec starts with one row for the separator and adds a gap and a
     * row for each visual widget. For example, two visual widgets give "p, 2dlu, p, 3dlu, p".
     */
    private void printDoChildViewLayoutMethod() {
        // placeholder title for the generated separator
        String separator = "XXXXXX";
        int y;

        print(1, "protected void doChildViewLayout() {");
        print(2, "FormLayout layout = new FormLayout(");
        print(3, "\"5dlu, d, 4dlu, f:d:g\",");
        printWithoutNewLine(3, "\"p");
        Iterator widgets = getWidgetList().iterator();
        Widget widget;
        // Only the gap between the separator and the first widget row is 2dlu; later gaps are
        // 3dlu.
        boolean first = true;
        while (widgets.hasNext()) {
            widget = (Widget) widgets.next();

            if (widget.isVisualComponent()) {
                if (first) {
                    printWithoutNewLine(", 2dlu, p");
                    first = false;
                }
                else {
                    printWithoutNewLine(", 3dlu, p");
                }
            }
        }
        // Closes the row-spec string literal and ends the line that printWithoutNewLine left open.
        printWithoutNewLine("\"");
        print();
        print(2, ");");
        print(2, "PanelBuilder builder = new PanelBuilder(layout,this);");
        print(2, "builder.setDefaultDialogBorder();");
        print(2, "CellConstraints cc = new CellConstraints();");

        // The separator sits in row 1 and spans all four columns. Each widget row is two rows
        // further on, stepping over the gap rows in the spec, so widgets land in rows 3, 5, 7 and
        // so on.
        y = 1;
        print(2, "builder.addSeparator(\"" + separator + "\", cc.xywh(1, " + String.valueOf(y) + ", 4, 1));");
        y += 2;

        widgets = getWidgetList().iterator();
        while (widgets.hasNext()) {
            widget = (Widget) widgets.next();

            // This test must match the one used to build the row spec. Each visual widget adds
            // exactly one row there and takes exactly one row here, which keeps y within the
            // declared rows.
            if (widget.isVisualComponent()) {

                // The label is optional and goes in column 2; the component always goes in column
                // 4 on the same row.
                if (widget.hasLabel()) {
                    print(2, "builder.addLabel(\"" + widget.getLabelName() + "\"," +
                             " cc.xy(2, " + String.valueOf(y) + "));");
                }
                print(2, "builder.add(" + widget.getGetterName() + "()," +
                         " cc.xy(4, " + String.valueOf(y) + "));");
                y += 2;
            }
        }
        print(1, "}");
    }

    /**
     * Both types get a modelChange stub with empty branches for the model, owner and other
     * properties. Only the view version calls setEnableState after the branches, so widget
     * enabling follows every model event.
     */
    private void printModelAndControllerChangeMethods(int type) {
        switch (type) {
            case VIEW:
                print(1, "public void modelChange(PropertyEvent evt) {");
                print(2, "if (evt.getPropertyName().equals(View.PROPERTY_MODEL)){");
                print(2, "}");
                print(2, "else if (evt.getPropertyName().equals(Model.PROPERTY_OWNER)){");
                print(2, "}");
                print(2, "else{");
                print(2, "}");
                print();
                print(2, "setEnableState();");
                print(1, "}");
                break;
            case CONTROLLER:
                print(1, "public void modelChange(PropertyEvent evt) {");
                print(2, "if (evt.getPropertyName().equals(View.PROPERTY_MODEL)){");
                print(2, "}");
                print(2, "else if (evt.getPropertyName().equals(Model.PROPERTY_OWNER)){");
                print(2, "}");
                print(2, "else{");
                print(2, "}");
                print(1, "}");
                break;
            default:
                throw new FetchRuntimeException("Unknown type: '" + type + "'.");
        }

        // A second switch adds controllerChange to the view only, which also re-runs
        // setEnableState; for the controller this switch prints nothing.
        switch (type) {
            case VIEW:
                print();
                print(1, "public void controllerChange(PropertyEvent evt) {");
                print(2, "setEnableState();");
                print(1, "}");
                break;
            case CONTROLLER:
                break;
            default:
                throw new FetchRuntimeException("Unknown type: '" + type + "'.");
        }
    }

    /**
     * The generated method enables every visual widget while the view has a model and disables
     * them all otherwise. Non-visual widgets are left out of both branches.
     */
    private void printSetEnableStateMethods() {
        print(1, "protected void setEnableState() {");
        print(2, "if (hasModel()){");
        Iterator widgets = getWidgetList().iterator();
        Widget widget;
        while (widgets.hasNext()) {
            widget = (Widget) widgets.next();

            if (widget.isVisualComponent()) {
                print(3, widget.getGetterName() + "().setEnabled(true);");
            }
        }
        print(2, "}");
        print(2, "else{");
        widgets = getWidgetList().iterator();
        while (widgets.hasNext()) {
            widget = (Widget) widgets.next();

            if (widget.isVisualComponent()) {
                print(3, widget.getGetterName() + "().setEnabled(false);");
            }
        }
        print(2, "}");
        print(1, "}");
    }

    /**
     * Emits empty add and remove listener hooks for the child widgets.
     */
    private void printChildViewListenerMethods() {
        print(1, "protected void addChildViewListeners(){");
        print(1, "}");
        print();
        print(1, "protected void removeChildViewListeners(){");
        print(1, "}");
    }

    /**
     * The icon map gets an entry only for actions that have an icon. The action map gets one entry
     * per action: an anonymous ActionManager.Action with the action's label and an empty
     * actionPerformedCustom, keyed by the action's constant.
     */
    private void printBuildActionIdMapMethods() {
        print(1, "protected Map buildActionIdToIconResourceIdMapCustom(){");
        print(2, "Map map = new HashMap();");
        Iterator actions = getControllerActionList().iterator();
        Action action;
        while (actions.hasNext()) {
            action = (Action) actions.next();
            if (action.hasIcon()) {
                print(2, "map.put(" + action.getConstantName() + ",\"" + action.getIconPathName() + "\");");
            }
        }
        print(2, "return map;");
        print(1, "}");

        print();
        print(1, "protected Map buildActionIdToActionMapCustom(){");
        print(2, "Map map = new HashMap();");
        print(2, "Action action;");
        print();
        actions = getControllerActionList().iterator();
        while (actions.hasNext()) {
            action = (Action) actions.next();
            print(2, "action = new ActionManager.Action(\"" + action.getLabel() + "\"){");
            print(3, "public void actionPerformedCustom(ActionEvent e){");
            print(3, "}");
            print(2, "};");
            print(2, "map.put(" + action.getConstantName() + ", action);");
            print();
        }
        print(2, "return map;");
        print(1, "}");
    }

    /**
     * Hooks are emitted only when the descriptor asks for custom methods. The view gets eight: the
     * initialize and terminate triples plus model listener add and remove hooks that take the old
     * and new model. The controller gets four, without initializeCustom and terminateCustom.
     */
    private void printCustomMethods(int type) {
        if (hasCustomMethods()) {
            switch (type) {
                case VIEW:
                    printCustomMethod("preInitializeCustom");
                    print();
                    printCustomMethod("initializeCustom");
                    print();
                    printCustomMethod("postInitializeCustom");
                    print();
                    printCustomMethod("preTerminateCustom");
                    print();
                    printCustomMethod("terminateCustom");
                    print();
                    printCustomMethod("postTerminateCustom");
                    print();
                    printCustomMethod("addModelListenersCustom", "Model oldValue, Model newValue");
                    print();
                    printCustomMethod("removeModelListenersCustom", "Model oldValue, Model newValue");
                    break;
                case CONTROLLER:
                    printCustomMethod("preInitializeCustom");
                    print();
                    printCustomMethod("postInitializeCustom");
                    print();
                    printCustomMethod("preTerminateCustom");
                    print();
                    printCustomMethod("postTerminateCustom");
                    print();
                    break;
                default:
                    throw new FetchRuntimeException("Unknown type: '" + type + "'.");
            }
        }
    }

    /**
     * Shorthand for a hook with an empty parameter list.
     */
    private void printCustomMethod(String methodName) {
        printCustomMethod(methodName, "");
    }

    /**
     * The arguments string is inserted verbatim between the parentheses, and the emitted method
     * has an empty body.
     */
    private void printCustomMethod(String methodName, String argumentsString) {
        print(1, "protected void " + methodName + "(" + argumentsString + "){");
        print(1, "}");
    }

}
