/*
 * Shows a modal information box with the program's name and the Java version it runs on, taken
 * from JavaVersion's string form.
 */
package talderix.client.dialogs;

import talderix.util.JavaVersion;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Modal dialog telling what this program is.
 */
public class About {

     public static void display(Frame parent) {
	  // Blocks until the user closes the box.
	  JOptionPane.showMessageDialog
	      (parent,
	       "TALDERIX\n" +
	       "Client for games played against a game server.\n\n" +
	       "Running on Java " + new JavaVersion() + ".",
	       "About TALDERIX",
	       JOptionPane.INFORMATION_MESSAGE);
     }
}
