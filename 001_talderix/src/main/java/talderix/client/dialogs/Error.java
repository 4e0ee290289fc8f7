package talderix.client.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal error message.
 */
public class Error {

     /**
      * Shows @param message over @param parent and returns once the user closes it.
      */
     public static void display(String message, Component parent) {
	  JOptionPane.showMessageDialog
	      (parent, message, "Error", JOptionPane.ERROR_MESSAGE);
     }
}
