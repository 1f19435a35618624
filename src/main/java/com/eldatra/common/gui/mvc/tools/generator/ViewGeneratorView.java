/*
 * A Swing view for the view generator that builds a ViewGeneratorController bound to itself and a
 * ViewDescriptorView as its child. It pushes the generator's ViewDescriptor into that child and
 * builds the Generate button from the controller's action. main shows it in a test frame with a
 * new, empty ViewGenerator.
 */
package com.eldatra.common.gui.mvc.tools.generator;

import com.eldatra.common.gui.mvc.Controller;
import com.eldatra.common.gui.mvc.View;
import com.eldatra.common.gui.mvc.tools.descriptor.ViewDescriptor;
import com.eldatra.common.gui.mvc.tools.descriptor.ViewDescriptorView;
import com.eldatra.common.util.swing.Windows;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;

public class ViewGeneratorView extends AbstractGeneratorView {

    // Constructors 

    public ViewGeneratorView(ViewGenerator model) {
        super(model);
    }

    // Main

    public static void main(String[] args) throws Throwable {
        // Standalone launcher: it applies the look and feel before any component is built, then
        // shows the view in a test frame on the west side of the screen.
        Windows.setFetchLookAndFeel();

        ViewGenerator model = new ViewGenerator();
        ViewGeneratorView view = new ViewGeneratorView(model);
        JFrame frame = Windows.TESTbuildAndShowFrame(view, "TEST FRAME - ViewGeneratorView");
        Windows.positionOnScreen(frame, Windows.WEST);
    }

    // Child Accessors

    public ViewGenerator getViewGenerator() {
        return (ViewGenerator) getModel();
    }

    protected ViewDescriptorView getViewDescriptorView() {
        return (ViewDescriptorView) getDescriptorView();
    }

    // Factory Methods

    protected Controller buildController() {
        // The controller's Generate action reads this view's descriptor tables through
        // getViewDescriptorView.
        return new ViewGeneratorController(this);
    }

    protected View buildDescriptorView() {
        return new ViewDescriptorView();
    }

    protected void setValueDescriptorView() {
        ViewDescriptor viewDescriptor;

        viewDescriptor = null;

        // Without a model, the descriptor view is given null, so it does not keep showing an
        // earlier descriptor.
        if (hasModel()) {
            viewDescriptor = getViewGenerator().getViewDescriptor();
        }

        getViewDescriptorView().setModel(viewDescriptor);
    }

    protected JButton buildGenerateButton() {
        JButton generateButton;
        Action action;

        // The button shares the controller's Action, so its text and enabled state follow that
        // action; the controller must have registered it under ACTION_GENERATE.
        action = getController().getAction(ViewGeneratorController.ACTION_GENERATE);
        generateButton = new JButton(action);

        return generateButton;
    }
}
