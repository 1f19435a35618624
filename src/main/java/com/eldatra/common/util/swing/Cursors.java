package com.eldatra.common.util.swing;

import com.eldatra.common.error.FetchRuntimeException;

import java.awt.Component;
import java.awt.Cursor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Logger;

public class Cursors {

    // Should never be instantiated
    private Cursors() {
    }

    /**
     * Shared by the whole class.
     */
    private static final Logger s_logger = Logger.getLogger(Cursors.class);

    /**
     * @param setOnTopLevelAncestor if true, then the cursor is actually set on
     *            the top most ancestor.
     */
    public static void setWaitCursorDuringRunnable(Component component,
            Runnable runnable, boolean setOnTopLevelAncestor) {
        Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        setCursorDuringRunnable(component, runnable, waitCursor,
                setOnTopLevelAncestor);
    }

    public static void setCursorDuringRunnable(Component component,
            Runnable runnable, int predefinedCursorType,
            boolean setOnTopLevelAncestor) {

        Cursor predefinedCursor = Cursor
                .getPredefinedCursor(predefinedCursorType);
        setCursorDuringRunnable(component, runnable, predefinedCursor,
                setOnTopLevelAncestor);
    }

    /**
     * @param setOnTopLevelAncestor if true, then the cursor is actually set on
     *            the top most ancestor.
     */
    public static void setCursorDuringRunnable(Component component,
            Runnable runnable, Cursor cursor, boolean setOnTopLevelAncestor) {
        Cursor originalCursor = null;
        boolean componentWasHiddenGlassPane = false;

        try {
            if (component != null) {
                if (setOnTopLevelAncestor) {
                    Component topLevelAncestor = Components
                            .getTopLevelAncestor(component);

                    if (topLevelAncestor != null) {

                        // For a JFrame the cursor is set on its glass pane,
                        // which is shown while the runnable executes if it
                        // was hidden.
                        if (topLevelAncestor instanceof JFrame) {
                            component = ((JFrame) topLevelAncestor)
                                    .getGlassPane();
                            if (!component.isVisible()) {
                                componentWasHiddenGlassPane = true;
                            }
                        } else {
                            component = topLevelAncestor;
                        }
                    }
                }

                // Reached only when component is non-null; after the branch above this may be the
                // glass pane or top-level ancestor rather than the argument.
                originalCursor = component.getCursor();

                // Set only when the cursor differs, so the finally block restores only what was
                // changed; null-safe comparison covers an unset cursor.
                if (!ObjectUtils.equals(originalCursor, cursor)) {
                    setCursor(component, cursor);

                    // A hidden glass pane would not show its cursor, so it is made visible for the
                    // duration and hidden again afterwards.
                    if (componentWasHiddenGlassPane) {
                        component.setVisible(true);
                    }
                }
            }

            // Runs even when component is null; the cursor is then left alone.
            runnable.run();

        } finally {
            // Restores in finally so an exception from the runnable cannot leave the wait cursor
            // or a visible glass pane behind.
            if (component != null
                    && !ObjectUtils.equals(originalCursor, cursor)) {
                setCursor(component, originalCursor);

                if (componentWasHiddenGlassPane) {
                    component.setVisible(false);
                }
            }
        }
    }

    private static void setCursor(Component component, Cursor cursor) {

        // Single hook method through which all cursors in this class are set.
        component.setCursor(cursor);
    }

    /**
     * This method ensures that it will set the cursor on the Swing
     * EventDispatchThread. NOTE: This method is not called by other methods in
     * this class. Use selectively.
     */
    private static void setCursorOnEventDispatchThread(Component component,
            final Cursor cursor) {

        // Already on the dispatch thread, so setting directly avoids deadlocking in invokeAndWait.
        if (SwingUtilities.isEventDispatchThread()) {

            setCursor(component, cursor);
        } else {
            Runnable setCursorRunnable = new Runnable() {
                public void run() {
                    setCursor(component, cursor);
                }
            };

            try {
                // Blocks until the cursor is set; errors inside the runnable and interruption are
                // both rethrown unchecked.
                SwingUtilities.invokeAndWait(setCursorRunnable);
            } catch (InvocationTargetException e) {
                throw new FetchRuntimeException(e);
            } catch (InterruptedException e) {
                throw new FetchRuntimeException(e);
            }
        }
    }

}
