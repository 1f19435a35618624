package com.eldatra.common.util.swing;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class Components {

    // Should never be instantiated
    private Components() {
    }

    /**
     * A mouse listener that shows the popup where the platform's popup trigger (a right click
     * on most) happens; some platforms trigger on press, others on release.
     */
    public static MouseListener createPopupListener(final JPopupMenu popup) {
        return new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showIfTrigger(e);
            }

            public void mouseReleased(MouseEvent e) {
                showIfTrigger(e);
            }

            private void showIfTrigger(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    // Shown at the event's point, in the coordinates of the component that got it.
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        };
    }

    /**
     * The window the component sits in (the component itself when it is one), or null when it
     * sits in none.
     */
    public static Component getTopLevelAncestor(Component component) {
        // getWindowAncestor looks only above the component, so a window is returned here itself.
        if (component instanceof Window) {
            return component;
        }
        return SwingUtilities.getWindowAncestor(component);
    }
}
