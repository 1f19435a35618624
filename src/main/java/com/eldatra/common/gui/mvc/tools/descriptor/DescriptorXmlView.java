/*
 * Swing form that shows a DescriptorXml's package name, class name and XML text in two text fields
 * and a wrapped text pane, laid out with JGoodies Forms. buildChildViews creates the widgets and
 * fills them from the model, and doChildViewLayout places them. A model property event refreshes
 * only the matching widget, or every widget when the model itself is replaced. Edits go back to
 * the model only on permanent focus loss, through one shared FocusListener that picks the setter
 * by event source, and widgets stay enabled only while a model is attached.
 */
package com.eldatra.common.gui.mvc.tools.descriptor;

import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.gui.mvc.Controller;
import com.eldatra.common.gui.mvc.View;
import com.eldatra.common.gui.mvc.ViewUtils;
import com.eldatra.common.util.swing.TextPaneWrapPanel;
import com.eldatra.common.util.swing.Windows;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

public class DescriptorXmlView extends View {
    private JTextField m_packageNameTextField;
    private JTextField m_classNameTextField;
    private JTextPane m_descriptorXmlStringTextPane;

    /**
     * Test entry point that sets the look and feel and shows the view for a fresh DescriptorXml in
     * a frame.
     */
    public static void main(String[] args) {
        Windows.setFetchLookAndFeel();

        DescriptorXml model = new DescriptorXml();
        DescriptorXmlView view = new DescriptorXmlView(model);
        Windows.TESTbuildAndShowFrame(view, null, "TEST FRAME - DescriptorXmlView");
    }

    /**
     * With no model, each setValue method falls back to an empty string for its widget.
     */
    public DescriptorXmlView() {
        this(null);
    }

    public DescriptorXmlView(DescriptorXml model) {
        super(model);
        this.initialize();
    }

    public DescriptorXml getDescriptorXml() {
        return (DescriptorXml) super.getModel();
    }

    protected JTextField getPackageNameTextField() {
        return m_packageNameTextField;
    }

    protected JTextField getClassNameTextField() {
        return m_classNameTextField;
    }

    protected JTextPane getDescriptorXmlStringTextPane() {
        return m_descriptorXmlStringTextPane;
    }

    /**
     * No controller is built for this view, so controllerChange only re-evaluates the enable
     * state.
     */
    protected Controller buildController() {
        return null;
    }

    /**
     * The widgets must exist before the setValue calls below, which reach them through the
     * getters.
     */
    protected void buildChildViews() {
        // Create child widgets.
        m_packageNameTextField = this.buildPackageNameTextField();
        m_classNameTextField = this.buildClassNameTextField();
        m_descriptorXmlStringTextPane = this.buildDescriptorXmlStringTextPane();

        // Initialize child widgets.
        this.setValuePackageNameTextField();
        this.setValueClassNameTextField();
        this.setValueDescriptorXmlStringTextPane();
    }

    protected JTextField buildPackageNameTextField() {
        return new JTextField();
    }

    /**
     * Uses an empty string when no model is attached, otherwise copies the model's package name
     * into the field.
     */
    protected void setValuePackageNameTextField() {
        String name = "";
        if (this.hasModel()) {
            name = this.getDescriptorXml().getPackageName();
        }
        this.getPackageNameTextField().setText(name);
    }

    protected JTextField buildClassNameTextField() {
        return new JTextField();
    }

    protected void setValueClassNameTextField() {
        String name = "";
        if (this.hasModel()) {
            name = this.getDescriptorXml().getClassName();
        }
        this.getClassNameTextField().setText(name);
    }

    protected JTextPane buildDescriptorXmlStringTextPane() {
        return new JTextPane();
    }

    /**
     * Same pattern as the text fields: empty text without a model, otherwise the model's XML
     * string.
     */
    protected void setValueDescriptorXmlStringTextPane() {
        String xmlString = "";
        if (this.hasModel()) {
            xmlString = this.getDescriptorXml().getDescriptorXmlString();
        }
        this.getDescriptorXmlStringTextPane().setText(xmlString);
    }

    protected void doChildViewLayout() {
        // Columns are a 5dlu indent, a default-width label column, a 4dlu gap and a growing fill
        // column for inputs; rows alternate components with gaps, and the last row grows and fills
        // so the XML area takes any spare height.
        FormLayout layout = new FormLayout("5dlu, d, 4dlu, f:d:g", "p, 2dlu, p, 3dlu, p, 3dlu, p, 2dlu, f:p:g");

        PanelBuilder builder = new PanelBuilder(layout, this);
        CellConstraints cc = new CellConstraints();

        // The separator spans all four columns, including the indent, so it starts left of the
        // labels.
        builder.addSeparator("Class Descriptor", cc.xywh(1, 1, 4, 1));

        builder.addLabel("Package Name", cc.xy(2, 3));
        builder.add(this.getPackageNameTextField(), cc.xy(4, 3));

        builder.addLabel("Class Name", cc.xy(2, 5));
        builder.add(this.getClassNameTextField(), cc.xy(4, 5));

        // The XML label and its scroll pane span columns 2 to 4, so the text area is as wide as a
        // label plus its field.
        builder.addLabel("Descriptor XML", cc.xywh(2, 7, 3, 1));

        TextPaneWrapPanel wrapPanel = new TextPaneWrapPanel(this.getDescriptorXmlStringTextPane(), true);

        JScrollPane scrollPane = new JScrollPane(wrapPanel);
        Windows.setPreferredSize(scrollPane, 7, 3);
        builder.add(scrollPane, cc.xywh(2, 9, 3, 1));
    }

    /**
     * Dispatches on the property name: Model refreshes all widgets, owner changes nothing, and a
     * known model property refreshes only its own widget. Unknown names update no widget, but the
     * enable state is re-evaluated after every event.
     */
    public void modelChange(PropertyEvent evt) {
        if (evt.getPropertyName().equals("Model")) {
            // Update all widgets.
            this.setValuePackageNameTextField();
            this.setValueClassNameTextField();
            this.setValueDescriptorXmlStringTextPane();
        } else if (evt.getPropertyName().equals("owner")) {

        } else {
            if (evt.getPropertyName().equals(DescriptorXml.PROPERTY_PACKAGE_NAME)) {
                this.setValuePackageNameTextField();
            } else if (evt.getPropertyName().equals(DescriptorXml.PROPERTY_CLASS_NAME)) {
                this.setValueClassNameTextField();
            } else if (evt.getPropertyName().equals(DescriptorXml.PROPERTY_DESCRIPTOR_XML_STRING)) {
                this.setValueDescriptorXmlStringTextPane();
            }
        }
        this.setEnableState();
    }

    public void controllerChange(PropertyEvent evt) {
        this.setEnableState();
    }

    /**
     * The enabled state depends only on whether a model is attached, not on any controller.
     */
    protected void setEnableState() {
        if (this.hasModel()) {
            this.getPackageNameTextField().setEnabled(true);
            this.getClassNameTextField().setEnabled(true);
            this.getDescriptorXmlStringTextPane().setEnabled(true);
        } else {
            this.getPackageNameTextField().setEnabled(false);
            this.getClassNameTextField().setEnabled(false);
            this.getDescriptorXmlStringTextPane().setEnabled(false);
        }
    }

    protected void addChildViewListeners() {
        // One listener instance serves all three widgets and chooses the model setter by comparing
        // the event source with each widget.
        FocusListener textFieldListener = new FocusListener() {
            public void focusGained(FocusEvent e) {

            }

            public void focusLost(FocusEvent e) {
                // Temporary focus loss, such as to a popup or another window, is skipped, so the
                // model is written only when focus leaves the widget for good.
                if (e.isTemporary()) {
                    // Ignore temporary focus loss.
                } else {
                    // The cast to JTextComponent covers both JTextField and JTextPane; the setter
                    // runs even if the text is unchanged, and its boolean result is ignored.
                    String newValue = ((JTextComponent) e.getSource()).getText();
                    if (e.getSource() == DescriptorXmlView.this.getPackageNameTextField()) {
                        DescriptorXmlView.this.getDescriptorXml().setPackageName(newValue);
                    } else if (e.getSource() == DescriptorXmlView.this.getClassNameTextField()) {
                        DescriptorXmlView.this.getDescriptorXml().setClassName(newValue);
                    } else if (e.getSource() == DescriptorXmlView.this.getDescriptorXmlStringTextPane()) {
                        DescriptorXmlView.this.getDescriptorXml().setDescriptorXmlString(newValue);
                    }
                }
            }
        };

        this.getPackageNameTextField().addFocusListener(textFieldListener);
        this.getClassNameTextField().addFocusListener(textFieldListener);
        this.getDescriptorXmlStringTextPane().addFocusListener(textFieldListener);
    }

    /**
     * Hands each of the three widgets that addChildViewListeners registered on to
     * ViewUtils.removeFocusListeners.
     */
    protected void removeChildViewListeners() {
        ViewUtils.removeFocusListeners(this.getPackageNameTextField());
        ViewUtils.removeFocusListeners(this.getClassNameTextField());
        ViewUtils.removeFocusListeners(this.getDescriptorXmlStringTextPane());
    }

}

// EOF
