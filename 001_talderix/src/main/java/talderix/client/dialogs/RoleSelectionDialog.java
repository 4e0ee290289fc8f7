/*
 * Lets the user pick one role name from a sorted list in a modal dialog that is built once and
 * reused. showDialog clears the shared result, fills the list, and blocks in setVisible(true).
 * Select, or a double click, stores the list's selected value before hiding the dialog. Cancel
 * hides it and leaves the result null. The static value field carries the answer from the
 * listeners back to showDialog.
 */
package talderix.client.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog asking the user to pick a role from a list.
 */
public class RoleSelectionDialog extends JDialog {

     private JList list;

     private static RoleSelectionDialog dialog = null;

     private static String value = null;

     private RoleSelectionDialog(Frame f) {
	  super(f, "Pick your role", true);

	  // Action handling objects:
	  AbstractButton cancelButton = new JButton("Cancel");
	  final JButton selectButton = new JButton("Select");

	  cancelButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent ev) {
		      dialog.setVisible(false);
		  }
	      });

	  selectButton.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent ev) {
		      // With no row selected this stores null. With a range selected, JList returns the
		      // value at the lowest selected index.
		      value = (String)list.getSelectedValue();
		      dialog.setVisible(false);
		  }
	  });

	  getRootPane().setDefaultButton(selectButton);

	  // List:
	  list = new JList();
	  // Allows one contiguous range to be selected, though only its first value is read.
	  list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	  list.addMouseListener(new MouseAdapter() {

		  public void mouseClicked(MouseEvent ev) {
		      // Double click selects:
		      if(ev.getClickCount() == 2) {
			  // Sends a double click through the Select listener, so both paths store the value
			  // the same way.
			  selectButton.doClick();
		      }
		  }
	      });

	  JComponent scrollPane = new JScrollPane(list);
	  scrollPane.setPreferredSize(new Dimension(250, 80));
	  scrollPane.setMinimumSize(new Dimension(250, 80));
	  scrollPane.setAlignmentX(0);

	  // Content panel:
	  JPanel content = new JPanel();
	  content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

	  JLabel rolesLabel = new JLabel("Available roles");
	  rolesLabel.setLabelFor(list);
	  content.add(rolesLabel);
	  content.add(Box.createRigidArea(new Dimension(0, 5)));
	  content.add(scrollPane);
	  content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

	  // Buttons:
	  JPanel buttons = new JPanel();
	  buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
	  buttons.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
	  buttons.add(Box.createHorizontalGlue());
	  buttons.add(cancelButton);
	  buttons.add(Box.createRigidArea(new Dimension(10, 0)));
	  buttons.add(selectButton);

	  // Frame components:
	  Container frame = getContentPane();
	  frame.add(content, BorderLayout.CENTER);
	  frame.add(buttons, BorderLayout.SOUTH);

	  // Only Cancel or Select can hide the dialog and end showDialog's wait.
	  setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

	  pack();
     }

     private void setValue(String value) {
	  RoleSelectionDialog.value = value;
	  // Selects the matching row and scrolls it into view.
	  list.setSelectedValue(RoleSelectionDialog.value, true);
     }

     public static String showDialog(Frame parent, Set roles) {
	  if(dialog == null) {
	      dialog = new RoleSelectionDialog(parent);
	  }

	  // Reset:
	  value = null;

	  // Make a sorted array from the alternative, set it in the list:
	  String[] roleArray = new String[roles.size()];
	  // Each element is cast to String, so the set must hold only strings. The loop runs exactly
	  // roles.size() times.
	  Iterator i = roles.iterator();
	  for(int j = 0; j < roleArray.length; j++) {
	      roleArray[j] = (String)i.next();
	  }
	  // Sorts in natural String order. For example, {"scout", "archer"} is listed as archer,
	  // scout.
	  Arrays.sort(roleArray);
	  dialog.list.setListData(roleArray);

	  // Show the dialog:
	  dialog.setLocationRelativeTo(parent);
	  dialog.setVisible(true);

	  // Holds null after Cancel, after Select with no row chosen, or when the set was empty.
	  return value;
     }

}
