/*
 * Wires one Generate action between a ViewGenerator model and its view. When the action fires, it
 * commits pending edits in three descriptor tables and asks the model for the generated view class
 * source. It also asks for a controller class source when the model has a controller. Each source
 * can then be shown in its own output frame and written to disk, as the model's two flags decide.
 * Saving asks the model for each target path, asks the user before overwriting an existing file,
 * and creates missing directories and the file before writing. A failure to create a file is
 * rethrown as an unchecked FetchRuntimeException.
 */
package com.eldatra.common.gui.mvc.tools.generator;

import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.gui.mvc.ActionManager;
import com.eldatra.common.gui.mvc.Controller;
import com.eldatra.common.informant.Informant;
import com.eldatra.common.informant.InformantFrame;
import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.swing.JTables;
import com.eldatra.common.util.swing.Windows;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class ViewGeneratorController extends Controller {

    // ACTIONS
    public static final String ACTION_GENERATE = "Generate";

    // Constructors 

    public ViewGeneratorController(ViewGeneratorView view) {
        super(view);

        initialize();
    }

    // Child Accessors

    public ViewGenerator getViewGenerator() {
        // The cast assumes the model set on this controller is a ViewGenerator; any other model
        // type fails here with a ClassCastException.
        return (ViewGenerator) getModel();
    }

    public ViewGeneratorView getViewGeneratorView() {
        return (ViewGeneratorView) getView();
    }

    // ViewGeneratorModel Change Response

    public void modelChange(PropertyEvent evt) {
        if (evt.getPropertyName().equals("Model")
                || evt.getPropertyName().equals("owner")) {

        }
    }

    // Factory Methods

    protected Map buildActionIdToIconResourceIdMapCustom() {
        // No action is given a custom icon, so an empty map is returned.
        Map map = new HashMap();

        return map;
    }

    /**
     * The only entry is ACTION_GENERATE; ViewGeneratorView.buildGenerateButton looks the action up
     * by this same id, so the key must not change on one side only.
     */
    protected Map buildActionIdToActionMapCustom() {
        Map map = new HashMap();

        Action action = null;

        // ACTION_GENERATE
        action = new ActionManager.Action(ACTION_GENERATE) {
            public void actionPerformedCustom(ActionEvent e) {

                // Edits still open in the widget, action and property tables are ended before
                // generation, so the generator reads the tables' settled values rather than
                // missing the cell being typed.
                JTables.stopCellEditing(getViewGeneratorView().getViewDescriptorView().getWidgetTable());
                JTables.stopCellEditing(getViewGeneratorView().getViewDescriptorView().getControllerActionTable());
                JTables.stopCellEditing(getViewGeneratorView().getViewDescriptorView().getControllerPropertyTable());

                String viewClassAsString = getViewGenerator().generateJavaViewClassAsString();
                // Stays null when the model has no controller; every later use of it sits inside a
                // hasController() check.
                String controllerClassAsString = null;
                if (getViewGenerator().hasController()) {
                    controllerClassAsString = getViewGenerator().generateJavaControllerClassAsString();
                }

                if (getViewGenerator().getDisplayGeneratedClasses()) // Display classes in frames
                {
                    Informant informant;
                    InformantFrame viewFrame;

                    // Each generated class gets its own Informant whose output goes to a new
                    // frame; the frame is titled, sized and placed on the east of the screen
                    // before the source is printed into it.
                    informant = new Informant();
                    informant.setDestinationToInformantFrame();
                    viewFrame = informant.getInformantFrame();
                    viewFrame.setTitle("View - " + getViewGenerator().getViewDescriptor().getViewClassNameWithPackage());
                    Windows.setSize(viewFrame, Windows.SIZE_MEDIUM_LARGE, Windows.SHAPE_VERTICAL_RECTANGLE);
                    Windows.positionOnScreen(viewFrame, Windows.EAST);
                    viewFrame.validate();
                    informant.println(viewClassAsString);

                    if (getViewGenerator().hasController()) {
                        InformantFrame controllerFrame;

                        informant = new Informant();
                        informant.setDestinationToInformantFrame();
                        controllerFrame = informant.getInformantFrame();
                        controllerFrame.setTitle("Controller - " + getViewGenerator().getViewDescriptor().getControllerClassNameWithPackage());
                        Windows.setSize(controllerFrame, Windows.SIZE_MEDIUM_LARGE, Windows.SHAPE_VERTICAL_RECTANGLE);
                        Windows.positionOnScreen(controllerFrame, Windows.EAST);
                        // The controller frame is first placed east like the view frame, then
                        // moved beside the view frame on its west side, so the two frames sit next
                        // to each other instead of on top of each other.
                        Windows.positionNextTo(viewFrame, controllerFrame, Windows.WEST);
                        controllerFrame.validate();
                        informant.println(controllerClassAsString);
                    }
                }

                if (getViewGenerator().getSaveGeneratedClasses()) // Save classes on disk
                {
                    String msg;
                    boolean save;
                    int result;
                    String filePath;
                    File viewFile;
                    File controllerFile;

                    //// View

                    save = false;

                    filePath = getViewGenerator().getAbsoluteFilePath(ViewGenerator.VIEW);
                    // getAbsoluteFilePath returns null when no root path is set; the user is told
                    // and nothing is saved.
                    if (filePath == null) {
                        JOptionPane.showMessageDialog(getView(), "No root file path is set.", "Save Generated View", JOptionPane.ERROR_MESSAGE);
                        // Returning here ends the whole action, so the controller file is not
                        // saved either, even when a controller exists.
                        return;
                    }

                    viewFile = new File(filePath);
                    if (viewFile.exists()) {
                        msg = "View class '"
                                + viewFile.getAbsolutePath()
                                + "' alredy exists."
                                + " Overwrite?";
                        result = JOptionPane.showConfirmDialog(getView(),
                                msg,
                                "Save Generated View",
                                JOptionPane.YES_NO_OPTION);

                        // Only an explicit Yes saves; No or closing the dialog leaves the existing
                        // file as it is.
                        if (result == JOptionPane.YES_OPTION) {
                            save = true;
                        }
                    } else {
                        try {
                            // Missing parent directories are created first so that createNewFile
                            // can succeed for a new package folder; an IOException ends the
                            // action, and the controller file is then not written.
                            viewFile.getParentFile().mkdirs();
                            viewFile.createNewFile();
                            save = true;
                        } catch (IOException exception) {
                            throw new FetchRuntimeException(exception);
                        }
                    }

                    if (save) {
                        // The file is written only when it was just created or the user agreed to
                        // overwrite it.
                        Files.replaceContents(viewFile, viewClassAsString);
                    }

                    if (getViewGenerator().hasController()) {

                        //// Controller

                        save = false;

                        filePath = getViewGenerator().getAbsoluteFilePath(ViewGenerator.CONTROLLER);

                        controllerFile = new File(filePath);
                        if (controllerFile.exists()) {
                            msg = "Controller class '"
                                    + controllerFile.getAbsolutePath()
                                    + "' alredy exists."
                                    + " Overwrite?";
                            result =
                                    JOptionPane.showConfirmDialog(getView(),
                                    msg,
                                    "Save Generated Controller",
                                    JOptionPane.YES_NO_OPTION);

                            if (result == JOptionPane.YES_OPTION) {
                                save = true;
                            }
                        } else {
                            try {
                                controllerFile.getParentFile().mkdirs();
                                controllerFile.createNewFile();
                                save = true;
                            } catch (IOException exception) {
                                throw new FetchRuntimeException(exception);
                            }
                        }

                        if (save) {
                            Files.replaceContents(controllerFile, controllerClassAsString);
                        }
                    }
                }
            }
        };
        // The action is stored under the same id that is used as its name.
        map.put(ACTION_GENERATE, action);

        return map;
    }
}
