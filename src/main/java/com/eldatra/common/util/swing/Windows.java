/*
 * Static helpers for placing, sizing and styling Swing windows and components, plus quick
 * test-frame builders. Placement methods read the default toolkit's screen size and a window's
 * current location and size, compute a new origin or bounds, and write them back with setLocation
 * or setSize. They take the int compass constants declared near the end of the class, and several
 * throw FetchRuntimeException for values they do not accept. Size methods map nine size constants
 * onto three buckets of pixel figures and one of three shapes, then halve them for most component
 * types. Look-and-feel methods are synchronized on the class and change UIManager only when the
 * requested class differs from the installed one.
 */
package com.eldatra.common.util.swing;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.gui.mvc.FetchFrame;
import com.eldatra.common.util.misc.Fetch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import org.apache.commons.lang.StringUtils;

/***
 General static utility functions for swing operations.
***/
public class Windows {

    /**
     * Every placement method below measures against this one rectangle, treated as starting at
     * (0,0).
     */
    public static Dimension getScreenSize () {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    public static void maximize (Window aWindow) {
        Dimension aBounds = getScreenSize();
        // leaves 90 pixels of the screen height uncovered
        aWindow.setSize (aBounds.width, aBounds.height-90);
        // Moving to the origin after resizing pins the window to the top-left corner, so on a
        // 1920x1080 screen the result is bounds (0,0,1920,990).
        aWindow.setLocation (0, 0);
    }

    /**
     * NORTH and WEST test for a negative origin, while SOUTH and EAST test whether origin plus
     * extent exceeds the screen size. For example, a 400-wide window at x=1600 on a 1920-wide
     * screen gives 2000 > 1920, so EAST is true. Any other constant, including the diagonal ones
     * and CENTER, throws FetchRuntimeException.
     */
    public static boolean edgeIsOffScreen (Window aWindow, int aDirectionIndex) {
        Dimension aScreenSize = getScreenSize();
        Point aLocation = aWindow.getLocation();
        Dimension aWindowSize = aWindow.getSize();
        boolean aSide;
        switch (aDirectionIndex) {
            case NORTH: {
                aSide = aLocation.y < 0;
                break;
            }
            case SOUTH: {
                aSide = aLocation.y + aWindowSize.height > aScreenSize.height;
                break;
            }
            case WEST: {
                aSide = aLocation.x < 0;
                break;
            }
            case EAST: {
                aSide = aLocation.x + aWindowSize.width > aScreenSize.width;
                break;
            }
            default: {
                throw new FetchRuntimeException ("Windows.edgeIsOffScreen(): Only EAST,WEST,NORTH,SOUTH are accepted.");
            }
        }
        return aSide;
    }

    public static void centerOnScreen (Window aWindow) {
        positionOnScreen (aWindow, CENTER);
    }

    /**
     * Places the window at one of nine screen positions without resizing it. The compass constant
     * is split into a horizontal and a vertical placement (MINIMUM, HALFWAY or MAXIMUM), and each
     * placement becomes a pixel offset. Example: a 400x300 window on a 1920x1080 screen gives
     * (760,390) for CENTER and (1520,780) for SOUTHEAST. Any failure, including one from the
     * window calls, is rethrown as FetchRuntimeException.
     */
    public static void positionOnScreen (Window aWindow, int aPosition) {
        try {
            Dimension aScreen = getScreenSize();
            Dimension aWindowSize = aWindow.getSize();
            // The clamp alters only the local Dimension used for arithmetic, so the window keeps
            // its size. A window wider or taller than the screen gets an offset of 0 on that axis
            // instead of a negative one.
            if ( aWindowSize.height > aScreen.height ) aWindowSize.height = aScreen.height;
            if ( aWindowSize.width > aScreen.width ) aWindowSize.width = aScreen.width;

            // Both placements start as CENTER, which matches none of the axis cases below. A value
            // outside the nine compass constants therefore leaves aX and aY at 0, and the window
            // lands in the top-left corner.
            int aXPosition = CENTER;
            int aYPosition = CENTER;
            switch (aPosition) {
                case NORTHEAST:
                case EAST:
                case SOUTHEAST: {
                    aXPosition = MAXIMUM;
                    break;
                }
                case NORTH:
                case CENTER:
                case SOUTH: {
                    aXPosition = HALFWAY;
                    break;
                }
                case NORTHWEST:
                case WEST:
                case SOUTHWEST: {
                    aXPosition = MINIMUM;
                    break;
                }
            }
            switch (aPosition) {
                case NORTHEAST:
                case NORTH:
                case NORTHWEST:{
                    aYPosition = MINIMUM;
                    break;
                }
                case EAST:
                case CENTER:
                case WEST:{
                    aYPosition = HALFWAY;
                    break;
                }
                case SOUTHEAST:
                case SOUTH:
                case SOUTHWEST: {
                    aYPosition = MAXIMUM;
                    break;
                }
            }
            int aX = 0;
            int aY = 0;
            switch (aXPosition) {
                case MINIMUM: {
                    aX = 0;
                    break;
                }
                case MAXIMUM: {
                    aX = aScreen.width - aWindowSize.width;
                    break;
                }
                case HALFWAY: {
                    // Integer division rounds toward zero, so a 401-wide window on a 1920-wide
                    // screen gives 1519/2 = 759.
                    aX = (aScreen.width - aWindowSize.width) / 2;
                    break;
                }
            }
            switch (aYPosition) {
                case MINIMUM: {
                    aY = 0;
                    break;
                }
                case MAXIMUM: {
                    aY = aScreen.height - aWindowSize.height;
                    break;
                }
                case HALFWAY: {
                    aY = (aScreen.height - aWindowSize.height) / 2;
                    break;
                }
            }
            aWindow.setLocation (aX, aY);

        }
        catch (Throwable e) {
            throw new FetchRuntimeException (e);
        }
    }

    /**
     * Moves the new window so it touches the given side of the existing window and is centred
     * along that side; the existing window is not changed. Example: existing at (100,100) sized
     * 400x400 and new sized 200x200 gives (200,-100) for NORTH and (500,200) for EAST. No clamping
     * is done, so the result can lie off screen, which edgeIsOffScreen can test afterwards.
     */
    public static void positionNextTo (Window aNewWindow, Window aExistingWindow, int aDirectionIndex) {
        try {
            Point aExistingLocation = aExistingWindow.getLocation();
            Dimension aExistingSize = aExistingWindow.getSize();
            Dimension aNewSize = aNewWindow.getSize();
            int aX, aY;
            switch (aDirectionIndex) {
                case NORTH: {
                    // A new window wider than the existing one makes the difference negative, so
                    // it overhangs both sides equally.
                    aX = aExistingLocation.x + (aExistingSize.width - aNewSize.width)/2;
                    aY = aExistingLocation.y - aNewSize.height;
                    break;
                }
                case SOUTH: {
                    aX = aExistingLocation.x + (aExistingSize.width - aNewSize.width)/2;
                    aY = aExistingLocation.y + aExistingSize.height;
                    break;
                }
                case EAST: {
                    aX = aExistingLocation.x + aExistingSize.width;
                    aY = aExistingLocation.y + (aExistingSize.height - aNewSize.height)/2;
                    break;
                }
                case WEST: {
                    aX = aExistingLocation.x - aNewSize.width;
                    aY = aExistingLocation.y + (aExistingSize.height - aNewSize.height)/2;
                    break;
                }
                default: {
                    throw new FetchRuntimeException ("Windows.positionNextTo(): Only EAST,WEST,NORTH,SOUTH are accepted.");
                }
            }
            aNewWindow.setLocation (aX, aY);
        }
        catch (Throwable e) {
            throw new FetchRuntimeException (e);
        }
    }

    /**
     * Gives up a strip of the existing window equal to the new window's height (NORTH, SOUTH) or
     * width (EAST, WEST) on the named side. A later positionNextTo with the same direction then
     * puts the new window in the freed space. Example: existing at (100,100) sized 400x400 and new
     * 200x200 with NORTH gives location (100,300) and size 400x200, and positionNextTo NORTH then
     * places the new window at (200,100). If the new window's extent is at least the existing
     * one's, the computed size is zero or negative and is passed to setSize as is.
     */
    public static void shrinkExistingWindowToFitNewWindow (Window aExistingWindow, Window aNewWindow, int aDirectionIndex) {
        try {
            Point aExistingLocation = aExistingWindow.getLocation();
            Dimension aExistingSize = aExistingWindow.getSize();
            Dimension aNewSize = aNewWindow.getSize();
            switch (aDirectionIndex) {
                case NORTH: {
                    // For NORTH and WEST the top or left edge moves inward before falling through
                    // to the shared shrink, which keeps the far edge where it was. SOUTH and EAST
                    // only shrink and keep the origin.
                    aExistingLocation.y += aNewSize.height;
                    // Intentionally Fall Thru
                }
                case SOUTH: {
                    aExistingSize.height -= aNewSize.height;
                    break;
                }
                case WEST: {
                    aExistingLocation.x += aNewSize.width;
                    // Intentionally Fall Thru
                }
                case EAST: {
                    aExistingSize.width -= aNewSize.width;
                    break;
                }
                default: {
                    throw new FetchRuntimeException ("Windows.shrinkExistingWindowToFitNewWindow(): Only EAST,WEST,NORTH,SOUTH are accepted.");
                }
            }
            // The edits above were made to the local Point and Dimension values; the window
            // changes only when they are written back here.
            aExistingWindow.setLocation (aExistingLocation.x, aExistingLocation.y);
            aExistingWindow.setSize (aExistingSize.width, aExistingSize.height);
        }
        catch (Throwable e) {
            throw new FetchRuntimeException (e);
        }
    }

    /**
     * With DISPOSE_ON_CLOSE the frame is disposed when the user closes it, which is also what lets
     * windowClosed events fire for it.
     */
    public static void disposeFrameWhenUserCloses (JFrame frame) {
        frame.setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
    }

    /**
     * windowClosed fires only once the window has been disposed, not when it is merely hidden. For
     * a user close to reach Fetch.exitSystem(0), pair this with disposeFrameWhenUserCloses, as
     * TESTbuildAndShowFrame does.
     */
    public static void exitSystemWhenClosed (Window aWindow) {
        aWindow.addWindowListener (new WindowAdapter () {
            public void windowClosed (WindowEvent e) {
                Fetch.exitSystem (0);
            }
        });
    }

    /** sets the look and feel named by the "lookandfeel" Fetch property, falling back to Plastic when it is blank. **/
    public static synchronized void setFetchLookAndFeel () {
        String aClassName = Fetch.getFetchProperty ("lookandfeel");
        // StringUtils.isBlank is true for a null, empty or whitespace-only value, so an unset
        // property also selects Plastic.
        if (StringUtils.isBlank (aClassName)) Windows.setPlasticLookAndFeel();
        else setLookAndFeel (aClassName);
    }

    /** uses the platform's system look and feel. **/
    public static synchronized void setSystemLookAndFeel () {
        Windows.setLookAndFeel (javax.swing.UIManager.getSystemLookAndFeelClassName());
    }

    /** uses the JGoodies Plastic XP look and feel. **/
    public static synchronized void setPlasticLookAndFeel () {
        Windows.setLookAndFeel ("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
    }

    /**
     * Installs the named look-and-feel class through UIManager unless the installed look and feel
     * already has exactly that class name, so repeated calls with the same name leave UIManager
     * alone. Each checked exception UIManager can raise (unknown or unsupported class, failure to
     * create or access it) is rewrapped as FetchRuntimeException. Being static synchronized, it
     * shares the class lock with the other look-and-feel setters, so two threads cannot interleave
     * the check and the set.
     */
    public static synchronized void setLookAndFeel (String aClassName) {
        try {
            LookAndFeel aLookAndFeel = UIManager.getLookAndFeel();
            if (aLookAndFeel == null || !aLookAndFeel.getClass().getName().equals (aClassName)) {
                javax.swing.UIManager.setLookAndFeel (aClassName);
            }
        }
        catch (UnsupportedLookAndFeelException e) {
            throw new FetchRuntimeException (e);
        }
        catch (IllegalAccessException e) {
            throw new FetchRuntimeException (e);
        }
        catch (ClassNotFoundException e) {
            throw new FetchRuntimeException (e);
        }
        catch (InstantiationException e) {
            throw new FetchRuntimeException (e);
        }
    }

    /**
     * Sets a component's actual size from a size constant and a shape. The nine size constants
     * fall into three buckets of short and long sides: 200/300, 400/600 and 800/1200. Square uses
     * the mean of the two sides, horizontal puts the long side in the width, and vertical puts it
     * in the height. Example: SIZE_MEDIUM with SHAPE_HORIZONTAL_RECTANGLE on a JPanel halves to
     * 200/300 and sets 300x200, while SIZE_SMALL with SHAPE_SQUARE on a JDialog sets 250x250.
     */
    public static void setSize (Component aComponent, int aDesiredSizeIndex, int aShapeIndex) {
        int aMin;
        int aMax;
        switch (aDesiredSizeIndex) {
            case Windows.SIZE_VERY_VERY_SMALL:
            case Windows.SIZE_VERY_SMALL:
            case Windows.SIZE_SMALL:
            {
                aMin = 200;
                aMax = 300;
                break;
            }
            case Windows.SIZE_SMALL_MEDIUM:
            case Windows.SIZE_MEDIUM:
            case Windows.SIZE_MEDIUM_LARGE:
            {
                aMin = 400;
                aMax = 600;
                break;
            }
            case Windows.SIZE_LARGE:
            case Windows.SIZE_VERY_LARGE:
            case Windows.SIZE_VERY_VERY_LARGE:
            {
                aMin = 800;
                aMax = 1200;
                break;
            }
            default:
            {
                throw new FetchRuntimeException ("Unexpected desired size: '" + aDesiredSizeIndex + "'.");
            }
        }
        // Only top-level JFrame and JDialog keep the full figures; the JScrollPane branch and the
        // fallback branch both halve.
        if (aComponent instanceof JFrame ||
            aComponent instanceof JDialog)
        {
            // do nothing
        }
        else if (aComponent instanceof JScrollPane) {
            aMin /= 2; aMax /= 2;
        }
        else {
            aMin /= 2; aMax /= 2;
        }

        Dimension result;
        switch (aShapeIndex) {
            case Windows.SHAPE_SQUARE:
            {
                int aSide = (aMin+aMax)/2;
                result = new Dimension (aSide,aSide);
                break;
            }
            case Windows.SHAPE_HORIZONTAL_RECTANGLE:
            {
                result = new Dimension (aMax,aMin);
                break;
            }
            case Windows.SHAPE_VERTICAL_RECTANGLE:
            {
                result = new Dimension (aMin,aMax);
                break;
            }
            default:
            {
                throw new FetchRuntimeException ("Unexpected shape: '" + aShapeIndex + "'.");
            }
        }
        setSize (aComponent, result);
    }

    /**
     * Both setSize overloads end in this single Component.setSize call.
     */
    public static void setSize (Component aComponent, Dimension aDimension) {
        aComponent.setSize (aDimension);
    }

    /**
     * Each convenience overload from here down passes a fixed combination of min, max and
     * preferred flags to the full method. All three sizes are still computed there, and the flags
     * only pick which ones are applied.
     */
    public static void setMinSize (JComponent aJComponent, int aDesiredSizeIndex, int aShapeIndex) {
        setMinMaxPreferredSizes (aJComponent, aDesiredSizeIndex, aShapeIndex, true, false, false);
    }

    public static void setMaxSize (JComponent aJComponent, int aDesiredSizeIndex, int aShapeIndex) {
        setMinMaxPreferredSizes (aJComponent, aDesiredSizeIndex, aShapeIndex, false, true, false);
    }

    public static void setPreferredSize (JComponent aJComponent, int aDesiredSizeIndex, int aShapeIndex) {
        setMinMaxPreferredSizes (aJComponent, aDesiredSizeIndex, aShapeIndex, false, false, true);
    }

    public static void setMinPreferredSizes (JComponent aJComponent, int aDesiredSizeIndex, int aShapeIndex) {
        setMinMaxPreferredSizes (aJComponent, aDesiredSizeIndex, aShapeIndex, true, false, true);
    }

    public static void setMaxPreferredSizes (JComponent aJComponent, int aDesiredSizeIndex, int aShapeIndex) {
        setMinMaxPreferredSizes (aJComponent, aDesiredSizeIndex, aShapeIndex, false, true, true);
    }

    public static void setMinMaxSizes (JComponent aJComponent, int aDesiredSizeIndex, int aShapeIndex) {
        setMinMaxPreferredSizes (aJComponent, aDesiredSizeIndex, aShapeIndex, true, true, false);
    }

    public static void setMinMaxPreferredSizes (JComponent aJComponent, int aDesiredSizeIndex, int aShapeIndex) {
        setMinMaxPreferredSizes (aJComponent, aDesiredSizeIndex, aShapeIndex, true, true, true);
    }

    /**
     * Derives minimum, preferred and maximum sizes, each as a short and a long side that double
     * from min to preferred to max. The small bucket gives 100/150, 200/300 and 400/600, and the
     * medium and large buckets use twice and four times those figures. Example: SIZE_LARGE with
     * SHAPE_VERTICAL_RECTANGLE on a JPanel gives min 400x600, preferred 800x1200 and max
     * 1600x2400.
     */
    public static void setMinMaxPreferredSizes (JComponent aJComponent, int aDesiredSizeIndex, int aShapeIndex, boolean aSetMin, boolean aSetMax, boolean aSetPreferred) {
        int aMinShort;
        int aMinLong;
        int aPrefShort;
        int aPrefLong;
        int aMaxShort;
        int aMaxLong;
        switch (aDesiredSizeIndex) {
            case Windows.SIZE_VERY_VERY_SMALL:
            case Windows.SIZE_VERY_SMALL:
            case Windows.SIZE_SMALL:
            {
                aMinShort = 100;
                aMinLong = 150;
                aPrefShort = 200;
                aPrefLong = 300;
                aMaxShort = 400;
                aMaxLong = 600;
                break;
            }
            case Windows.SIZE_SMALL_MEDIUM:
            case Windows.SIZE_MEDIUM:
            case Windows.SIZE_MEDIUM_LARGE:
            {
                aMinShort = 200;
                aMinLong = 300;
                aPrefShort = 400;
                aPrefLong = 600;
                aMaxShort = 800;
                aMaxLong = 1200;
                break;
            }
            case Windows.SIZE_LARGE:
            case Windows.SIZE_VERY_LARGE:
            case Windows.SIZE_VERY_VERY_LARGE:
            {
                aMinShort = 400;
                aMinLong = 600;
                aPrefShort = 800;
                aPrefLong = 1200;
                aMaxShort = 1600;
                aMaxLong = 2400;
                break;
            }
            default:
            {
                throw new FetchRuntimeException ("Unexpected desired size: '" + aDesiredSizeIndex + "'.");
            }
        }
        // Only a JPanel keeps the full figures and every other JComponent gets half. Unlike the
        // setSize overload, frames and dialogs cannot arrive here, since they are not JComponents.
        if (aJComponent instanceof JPanel) {
            // do nothing
        }
        else if (aJComponent instanceof JScrollPane) {
            aMinShort /= 2; aMinLong /= 2; aPrefShort /= 2; aPrefLong /= 2; aMaxShort /= 2; aMaxLong /= 2;
        }
        else {
            aMinShort /= 2; aMinLong /= 2; aPrefShort /= 2; aPrefLong /= 2; aMaxShort /= 2; aMaxLong /= 2;
        }

        Dimension aMinimum;
        Dimension aMaximum;
        Dimension aPreference;
        switch (aShapeIndex) {
            case Windows.SHAPE_SQUARE:
            {
                // Square sides are the mean of short and long, using integer division. A
                // JScrollPane at SIZE_SMALL halves to 50/75, so its minimum side is 62, its
                // preferred side 125 and its maximum side 250.
                int aSideMimimum = (aMinShort+aMinLong)/2;
                int aSideMaximum = (aMaxShort+aMaxLong)/2;
                int aSidePreferred = (aPrefShort+aPrefLong)/2;
                aMinimum = new Dimension (aSideMimimum,aSideMimimum);
                aMaximum = new Dimension (aSideMaximum,aSideMaximum);
                aPreference = new Dimension (aSidePreferred,aSidePreferred);
                break;
            }
            case Windows.SHAPE_HORIZONTAL_RECTANGLE:
            {
                aMinimum = new Dimension (aMinLong,aMinShort);
                aMaximum = new Dimension (aMaxLong,aMaxShort);
                aPreference = new Dimension (aPrefLong,aPrefShort);
                break;
            }
            case Windows.SHAPE_VERTICAL_RECTANGLE:
            {
                aMinimum = new Dimension (aMinShort,aMinLong);
                aMaximum = new Dimension (aMaxShort,aMaxLong);
                aPreference = new Dimension (aPrefShort,aPrefLong);
                break;
            }
            default:
            {
                throw new FetchRuntimeException ("Unexpected shape: '" + aShapeIndex + "'.");
            }
        }
        setMinMaxPreferredSizes (aJComponent, aMinimum, aMaximum, aPreference, aSetMin, aSetMax, aSetPreferred);
    }

    public static void setMinMaxPreferredSizes (JComponent aComponent, Dimension aMinimum, Dimension aMaximum, Dimension aPreference) {
        setMinMaxPreferredSizes (aComponent, aMinimum, aMaximum, aPreference, true, true, true);
    }

    /**
     * Only the flagged Dimensions are read, so the others may be null when their flag is false.
     * Each set call replaces any earlier value of that property on the component.
     */
    public static void setMinMaxPreferredSizes (JComponent aComponent, Dimension aMinimum, Dimension aMaximum, Dimension aPreference, boolean aSetMin, boolean aSetMax, boolean aSetPreferred) {
        if (aSetMin) aComponent.setMinimumSize (aMinimum);
        if (aSetMax) aComponent.setMaximumSize (aMaximum);
        if (aSetPreferred) aComponent.setPreferredSize (aPreference);
    }

    /**
     * Builds a 2x2 frame centred on screen, shows it and brings it to the front, then hides it and
     * returns it hidden. Showing it once makes the frame displayable, and hiding does not undo
     * that, so it stays displayable until disposed; the caller owns it.
     */
    public static JFrame getInvisibleCenteredFrontFrame () {
        JFrame f = new JFrame();
        f.setSize (2,2);
        centerOnScreen (f);
        f.setVisible (true);
        f.toFront();
        f.setVisible (false);
        return f;
    }

    public static FetchFrame TESTbuildAndShowFrame (Component aComponent) {
        return TESTbuildAndShowFrame (aComponent, null, null);
    }
    public static FetchFrame TESTbuildAndShowFrame (Component aComponent, List aListOfActions) {
        return TESTbuildAndShowFrame (aComponent, aListOfActions, null);
    }
    public static FetchFrame TESTbuildAndShowFrame (Component aComponent, String aWindowTitle) {
        return TESTbuildAndShowFrame (aComponent, null, aWindowTitle);
    }
    /**
     * Wraps a component in a new FetchFrame for manual testing; the frame disposes on user close
     * and then calls Fetch.exitSystem(0). When a list is given, each element must be an Action or
     * the cast throws ClassCastException, and each becomes one item of an "Actions" menu. An empty
     * list still adds the empty menu. The component fills the centre of a BorderLayout content
     * pane.
     */
    public static FetchFrame TESTbuildAndShowFrame (Component aComponent, List aListOfActionsOrNull, String aWindowTitleOrNull) {
        FetchFrame f = new FetchFrame (aWindowTitleOrNull);
        disposeFrameWhenUserCloses (f);
        exitSystemWhenClosed (f);
        if (aListOfActionsOrNull != null) {
            JMenuBar aMenuBar = new JMenuBar();
            JMenu aMenu = new JMenu ("Actions");
            Iterator i = aListOfActionsOrNull.iterator();
            while (i.hasNext()) {
                Action aAction = (Action) i.next();
                aMenu.add (new JMenuItem (aAction));
            }
            aMenuBar.add (aMenu);
            f.setJMenuBar (aMenuBar);
        }
        f.getContentPane().setLayout (new BorderLayout());
        f.getContentPane().add (aComponent, BorderLayout.CENTER);
        // pack must come before setLocationRelativeTo(null), because centring on screen uses the
        // packed size.
        f.pack();
        f.setLocationRelativeTo (null);
        f.setVisible (true);
        return f;
    }

    /**
     * Axis placements used inside positionOnScreen. Because they differ from every compass value,
     * the CENTER default there matches no axis case.
     */
    public static final int MINIMUM = 11;
    public static final int HALFWAY = 12;
    public static final int MAXIMUM = 13;
    /**
     * Compass positions. edgeIsOffScreen, positionNextTo and shrinkExistingWindowToFitNewWindow
     * accept only NORTH, SOUTH, EAST and WEST, while positionOnScreen maps all nine.
     */
    public static final int NORTHEAST = 21;
    public static final int NORTH = 22;
    public static final int NORTHWEST = 23;
    public static final int EAST = 24;
    public static final int CENTER = 25;
    public static final int WEST = 26;
    public static final int SOUTHEAST = 27;
    public static final int SOUTH = 28;
    public static final int SOUTHWEST = 29;

    /**
     * Only three buckets are distinguished: values 1 to 3, 4 to 6 and 7 to 9 each yield the same
     * figures.
     */
    public static final int SIZE_VERY_VERY_SMALL = 1;
    public static final int SIZE_VERY_SMALL = 2;
    public static final int SIZE_SMALL = 3;
    public static final int SIZE_SMALL_MEDIUM = 4;
    public static final int SIZE_MEDIUM = 5;
    public static final int SIZE_MEDIUM_LARGE = 6;
    public static final int SIZE_LARGE = 7;
    public static final int SIZE_VERY_LARGE = 8;
    public static final int SIZE_VERY_VERY_LARGE = 9;

    /**
     * The shape decides which dimension gets the long side; square uses the mean of short and
     * long.
     */
    public static final int SHAPE_SQUARE = 1;
    public static final int SHAPE_HORIZONTAL_RECTANGLE = 2;
    public static final int SHAPE_VERTICAL_RECTANGLE = 3;

    /**
     * Hand-run demo: a 400x400 frame is centred, and a 200x200 frame with three buttons starts in
     * the screen's north-east corner. Each click first advances the shared m_location through
     * NORTH, EAST, SOUTH, WEST and back to NORTH; the starting NORTHEAST falls into the last else
     * and becomes NORTH. The click then shrinks the big frame, moves the small one, or does both
     * in that order.
     */
    public static void main (String [] args) {
        class MyFrame extends JFrame {
            public int m_location = NORTHEAST;
        }
        final MyFrame existingFrame = new MyFrame();
        existingFrame.setSize (400,400);
        positionOnScreen (existingFrame, CENTER);
        existingFrame.setVisible (true);
        final MyFrame newFrame = new MyFrame();
        newFrame.setSize (200,200);
        class MyAction extends AbstractAction {
            public void actionPerformed (ActionEvent e) {
                if (newFrame.m_location == NORTH) newFrame.m_location = EAST;
                else if (newFrame.m_location == EAST) newFrame.m_location = SOUTH;
                else if (newFrame.m_location == SOUTH) newFrame.m_location = WEST;
                else if (newFrame.m_location == WEST) newFrame.m_location = NORTH;
                else newFrame.m_location = NORTH;
                // The name stored under the "Name" key picks the operation. All three buttons
                // share the same newFrame.m_location, so the direction cycle carries on across
                // buttons.
                String aName = (String)getValue ("Name");
                if (aName.equals ("Shrink")) {
                    shrinkExistingWindowToFitNewWindow (existingFrame, newFrame, newFrame.m_location);
                }
                else if (aName.equals ("Move")) {
                    positionNextTo (newFrame, existingFrame, newFrame.m_location);
                }
                else if (aName.equals ("Shrink And Move")) {
                    // Shrinking first means positionNextTo measures the already reduced frame, so
                    // the small frame lands in the strip just freed.
                    shrinkExistingWindowToFitNewWindow (existingFrame, newFrame, newFrame.m_location);
                    positionNextTo (newFrame, existingFrame, newFrame.m_location);
                }
            }
        };
        MyAction shrink = new MyAction();
        shrink.putValue ("Name", "Shrink");
        MyAction move = new MyAction();
        move.putValue ("Name", "Move");
        MyAction shrinkAndMove = new MyAction();
        shrinkAndMove.putValue ("Name", "Shrink And Move");
        // A JFrame content pane uses BorderLayout by default, so the three buttons stack north,
        // centre and south.
        newFrame.getContentPane().add (new JButton (shrink), BorderLayout.NORTH);
        newFrame.getContentPane().add (new JButton (move), BorderLayout.CENTER);
        newFrame.getContentPane().add (new JButton (shrinkAndMove), BorderLayout.SOUTH);
        positionOnScreen (newFrame, newFrame.m_location);
        newFrame.setVisible (true);

    }

}
