/*
 * Asks the user for a host name and port through one modal dialog that is built once and reused.
 * showDialog writes the defaults into the shared HostPort and the text fields, then blocks in
 * setVisible(true) until a button hides the dialog. Connect copies the edited host and parsed port
 * into that HostPort. Cancel sets it to null, so the caller gets either the filled HostPort or
 * null.
 */
package talderix.client.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog asking the user for what host and port he wants to connect.
 */
public class ConnectionDialog extends JDialog {

     private JTextField hostField, portField;

     /**
      * Created on the first showDialog call and kept, so the frame passed on that first call stays
      * the owner for every later call.
      */
     private static ConnectionDialog dialog = null;

     private static HostPort hostPort = null;

     private ConnectionDialog(Frame f) {
	  // The last argument makes the dialog modal, which is what lets showDialog wait for the
	  // user's answer.
	  super(f, "Connect to game", true);

	  if(hostPort == null)
	      hostPort = new HostPort();

	  // Action handling objects:
	  AbstractButton cancelButton = new JButton("Cancel");
	  JButton connectButton = new JButton("Connect");

	  cancelButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent ev) {
		      // Clearing the shared result makes showDialog return null for this showing.
		      hostPort = null; // Discard connection info.
		      dialog.setVisible(false);
		  }
	      });

	  connectButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent ev) {
		      String host = hostField.getText();

		      // Host names shouldn't contain spaces:
		      if(host.indexOf(' ') != -1) {
			  // Only a space makes the host invalid, so an empty host passes. The dialog stays
			  // open so the user can correct the entry.
			  JOptionPane.showMessageDialog
			      (dialog, "Invalid hostname.", "Error", JOptionPane.ERROR_MESSAGE);
			  return;
		      }

		      // The host is stored before the port is parsed, so a rejected port still leaves the
		      // new host in the shared HostPort while the dialog stays open.
		      hostPort.host = host;

		      try {
			  // The dialog hides only after the port parses. For example, "80a" throws
			  // NumberFormatException and shows the error instead.
			  hostPort.port = Integer.parseInt(portField.getText());
			  dialog.setVisible(false);
		      } catch(NumberFormatException e) {
			  JOptionPane.showMessageDialog
			      (dialog, "Invalid port.", "Error", JOptionPane.ERROR_MESSAGE);
		      }
		  }
	  });

	  getRootPane().setDefaultButton(connectButton);

	  // Host field panel:
	  JLabel hostLabel = new JLabel("Hostname");
	  hostLabel.setAlignmentX(0);
	  JLabel portLabel = new JLabel("Port");
	  hostField = new JTextField(25);
	  portField = new JTextField(6) {
		  public Dimension getMaximumSize() {
		      return new Dimension(10000, 8888);
		  }
	      };
	  GridBagLayout layout = new GridBagLayout();
	  GridBagConstraints constraints = new GridBagConstraints();
	  JPanel content = new JPanel();
	  content.setLayout(layout);

	  // One constraints object is reused for every cell. setConstraints stores a copy, so each
	  // later change to gridwidth affects only the components set after it.
	  constraints.anchor = GridBagConstraints.WEST;

	  layout.setConstraints(hostLabel, constraints);
	  content.add(hostLabel);
	  Component h = Box.createHorizontalStrut(10);
	  layout.setConstraints(h, constraints);
	  content.add(h);
	  // REMAINDER ends the first row after the host field, so the port label starts a new row.
	  constraints.gridwidth = GridBagConstraints.REMAINDER;
	  layout.setConstraints(hostField, constraints);
	  content.add(hostField);

	  // RELATIVE makes the port label the next-to-last cell in its row, leaving the last cell to
	  // the port field.
	  constraints.gridwidth = GridBagConstraints.RELATIVE;
	  layout.setConstraints(portLabel, constraints);
	  content.add(portLabel);
	  constraints.gridwidth = GridBagConstraints.REMAINDER;
	  layout.setConstraints(portField, constraints);
	  content.add(portField);

	  // Buttons:
	  JPanel buttons = new JPanel();
	  buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
	  buttons.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
	  buttons.add(Box.createHorizontalGlue());
	  buttons.add(cancelButton);
	  buttons.add(Box.createRigidArea(new Dimension(10, 0)));
	  buttons.add(connectButton);

	  // Frame components:
	  Container frame = getContentPane();
	  JPanel panel = new JPanel();
	  panel.setLayout(new BorderLayout());
	  panel.add(content, BorderLayout.CENTER);
	  panel.add(buttons, BorderLayout.SOUTH);
	  panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

	  frame.add(panel, BorderLayout.CENTER);

	  // Closing the window does nothing. Only Cancel or a valid Connect hides the dialog and ends
	  // showDialog's wait.
	  setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

	  pack();
     }

     public static HostPort showDialog(Frame parent,
				       String defaultHost,
				       int defaultPort) {

	  // After a Cancel the shared HostPort is null, so a fresh one is made before the defaults are
	  // written into it.
	  if(hostPort == null)
	      hostPort = new HostPort();

	  hostPort.host = defaultHost;
	  hostPort.port = defaultPort;


	  if(dialog == null) {
	      dialog = new ConnectionDialog(parent);
	  }

	  // Set up defaults:
	  dialog.hostField.setText(defaultHost);
	  dialog.portField.setText("" + defaultPort);

	  dialog.setLocationRelativeTo(parent);
	  dialog.setVisible(true);

	  return hostPort;
     }

}
