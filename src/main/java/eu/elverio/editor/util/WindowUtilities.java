/*
 * Swing helpers: set the look and feel (native, cross-platform or Motif), open a dialog, show or
 * hide a wait cursor over a whole window, and give the default text field border. Look-and-feel
 * failures are printed, not thrown. startWaitCursor and stopWaitCursor act on the same glass pane
 * and are meant to be called in pairs, with stop restoring the default cursor and hiding the pane.
 */
package eu.elverio.editor.util;

import eu.elverio.editor.ICursors;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class WindowUtilities {
	
	/**
	 * Exists only so getTextFieldBorder can return its border; that border comes from the look and
	 * feel in effect when the class was loaded, and later look-and-feel changes do not update this
	 * field.
	 */
	private static JTextField textField = new JTextField();
	
	/** 
	 * Tell system to use native look and feel with a light gray
	 * background for the components. Metal (Java) LAF is the default otherwise.
	 */
	public static void setNativeLookAndFeel() {
		try {
			UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName());
			// The colors are put after setLookAndFeel, since installing a look and feel loads its
			// own defaults. UIManager.put values override the look-and-feel defaults;
			// Panel.background is set in both tables. Components already created keep their old
			// colors until their UI is updated.
			UIDefaults uid = UIManager.getLookAndFeelDefaults();
			Color accentColor = new Color(232, 232, 232);
			uid.put("Panel.background",accentColor);
			UIManager.put("TabbedPane.background",accentColor);
			UIManager.put("PopupMenu.background",accentColor);
			
			UIManager.put("Button.background", accentColor);
			UIManager.put("CheckBox.background", accentColor);
			UIManager.put("CheckBoxMenuItem.background", accentColor);
			UIManager.put("ComboBox.background", accentColor);
			UIManager.put("ComboBox.buttonBackground", accentColor);
			UIManager.put("DesktopIcon.background", accentColor);
			UIManager.put("FormattedTextField.inactiveBackground", accentColor);
			UIManager.put("InternalFrame.borderColor", accentColor);
			UIManager.put("InternalFrame.inactiveTitleBackground",accentColor);
			UIManager.put("Label.background", accentColor);
			UIManager.put("Menu.background", accentColor);
			UIManager.put("MenuBar.background", accentColor);
			UIManager.put("MenuItem.background", accentColor);
			UIManager.put("OptionPane.background", accentColor);
			UIManager.put("Panel.background", accentColor);
			UIManager.put("PopupMenu.background", accentColor);
			UIManager.put("RadioButton.background", accentColor);
			UIManager.put("RadioButtonMenuItem.background", accentColor);
			UIManager.put("ScrollBar.background", accentColor);
			UIManager.put("ScrollBar.foreground", accentColor);
			UIManager.put("ScrollBar.track", accentColor);
			UIManager.put("ScrollPane.background", accentColor);
			UIManager.put("SplitPane.background", accentColor);
			UIManager.put("TabbedPane.light", accentColor);
			UIManager.put("TabbedPane.unselectedBackground", accentColor);
			UIManager.put("TableHeader.background", accentColor);
			UIManager.put("TextField.inactiveBackground", accentColor);
			UIManager.put("ToolBar.background", accentColor);
			UIManager.put("ToolBar.dockingBackground", accentColor);
			UIManager.put("ToolBar.floatingBackground", accentColor);
			UIManager.put("Viewport.background", accentColor);
			
			// These lowercase keys are base system colors rather than per-component keys.
			UIManager.put("control", accentColor);
			UIManager.put("inactiveCaptionBorder", accentColor);
			UIManager.put("menu", accentColor);
			UIManager.put("vscrollbar", accentColor);
			UIManager.put("windowBorder", accentColor);
			
		} catch (Exception e) {
			System.out.println("Error setting native LAF: " + e);
		}
	}

	public static void setJavaLookAndFeel() {
		try {
			UIManager.setLookAndFeel(
				UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
			System.out.println("Error setting Java LAF: " + e);
		}
	}
	
	/** Sets the Motif look and feel.
	 */
	public static void setMotifLookAndFeel() {
		try {
			// Fails into the catch below on a runtime that lacks the Motif classes.
			UIManager.setLookAndFeel
			("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
		} catch (Exception e) {
			System.out.println("Error setting Motif LAF: " + e);
		}
	}
	
	/**
	 * The dialog is owned by jFrame but not modal, so setVisible returns at once and the caller
	 * gets the dialog already shown.
	 */
	public static JDialog openDialog(JFrame jFrame, String title,Container container){
         
        JDialog jDialog = new JDialog(jFrame, title);
        jDialog.setContentPane(container);
        jDialog.setResizable(false);
        // pack runs before positioning so the size is known; passing null centres the dialog on
        // the screen, not over the frame.
        jDialog.pack();
        jDialog.setLocationRelativeTo(null);
        jDialog.setVisible(true);
        
        return jDialog;
	}
	
	public static void startWaitCursor(JComponent component){
		// The component must already be inside a window whose top level is a RootPaneContainer,
		// such as a JFrame or JDialog; otherwise the ancestor is null or the cast fails.
		RootPaneContainer root = (RootPaneContainer) component.getTopLevelAncestor();
		root.getGlassPane().setCursor(ICursors.WAIT_CURSOR);
		// Making the glass pane visible shows its cursor over the whole window content.
		root.getGlassPane().setVisible(true);
	}
	
	public static void stopWaitCursor(JComponent component){
		RootPaneContainer root = (RootPaneContainer) component.getTopLevelAncestor();
		// Resets the cursor before hiding the pane, undoing both steps of startWaitCursor.
		root.getGlassPane().setCursor(ICursors.DEFAULT_CURSOR);
		root.getGlassPane().setVisible(false);
	}
	
	public static Border getTextFieldBorder(){
		return textField.getBorder();
	}
}
