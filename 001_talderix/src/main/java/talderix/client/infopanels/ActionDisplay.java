package talderix.client.infopanels;

import talderix.client.Action;
import talderix.client.Game;
import talderix.client.Piece;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel in which the state of queuing actions for a piece is
 * presented.
 *
 * It consists of a panel showing the currently executing action,
 * a scrollable list with all scheduled actions for the piece,
 * and two buttons for deleting selected queued actions in the
 * scheduled action list and aborting the currently executing action.
 */
public class ActionDisplay extends JPanel implements ActionListener {

     /**
      *	Game used to abort executing actions.
      */
     protected Game game;

     /**
      *	The currently selected piece.
      */
     protected Piece activePiece;

     /**
      *	List view of queued actions to display.
      */
     protected JList actionInfo;

     /**
      *	The list data shown in actionInfo.
      */
     protected Vector listedActions;

     /**
      *	Ongoing action information.
      */
     protected JLabel executingAction;

     protected JButton removeButton, abortButton;

     /**
      *	Create the ActionDisplay.
      */
     public ActionDisplay(Game game) {
	  this.game = game;

	  // Scheduled :
	  actionInfo = new JList();
	  actionInfo.setAlignmentX(0.5f);
	  actionInfo.addListSelectionListener(new ListSelectionListener() {
		  public void valueChanged(ListSelectionEvent ev) {
		      // Removal is possible only with a piece, at least one queued action and a selected
		      // row.
		      if(activePiece == null || // Nothing to work on?
			 activePiece.getAllQueuedActions().size() <= 0 ||
			 actionInfo.getSelectedIndex() == -1) {
			  removeButton.setEnabled(false);
		      } else {
			  removeButton.setEnabled(true);
		      }
		  }
	      });

	  // Executing :
	  executingAction = new JLabel(" ");
	  executingAction.setHorizontalAlignment(SwingConstants.CENTER);
	  executingAction.setAlignmentX(0.5f);

	  // Stop action :
	  abortButton = new JButton("Stop");
	  abortButton.setAlignmentX(0.5f);
	  abortButton.addActionListener(this);

	  // Stop selected actions:
	  removeButton = new JButton("Stop selected actions");
	  removeButton.setAlignmentX(0.5f);
	  removeButton.addActionListener(this);

	  // Executing action panel:
	  JPanel upper = new JPanel();
	  upper.setLayout(new BorderLayout());
	  upper.add(executingAction, BorderLayout.CENTER);
	  JPanel buttonPanel = new JPanel();
	  buttonPanel.add(Box.createHorizontalGlue());
	  buttonPanel.add(abortButton);
	  buttonPanel.add(Box.createHorizontalGlue());
	  upper.add(buttonPanel, BorderLayout.SOUTH);
	  upper.setBorder
	      (BorderFactory.createTitledBorder
	       (BorderFactory.createLineBorder(Color.gray),
		"Ongoing action",
		TitledBorder.CENTER, TitledBorder.TOP));

	  // Layout variables:
	  int fill = 10;

	  // Left panel:

	  // Queued action list:
	  JComponent scrollPane = new JScrollPane(actionInfo);
	  scrollPane.setAlignmentX(0.5f);

	  JPanel left = new JPanel();
	  left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));
	  left.add(upper);
	  left.add(Box.createVerticalStrut(fill));
	  left.add(scrollPane);
	  left.add(Box.createVerticalStrut(fill));
	  JPanel right = new JPanel() {
		  public Dimension getMaximumSize() {
		      return getPreferredSize();
		  }
	      };
	  right.add(Box.createHorizontalGlue());
	  right.add(removeButton);
	  right.add(Box.createHorizontalGlue());
	  left.add(right);
	  left.add(Box.createVerticalStrut(fill));

	  // Add:
	  setLayout(new BorderLayout());
	  add(Box.createHorizontalStrut(10), BorderLayout.WEST);
	  add(left, BorderLayout.CENTER);
	  add(Box.createHorizontalStrut(10), BorderLayout.EAST);

	  // Set titled border to the whole panel:
	  setBorder(BorderFactory.createTitledBorder
		    (BorderFactory.createLineBorder(Color.black),
		     "Actions",
		     TitledBorder.CENTER,
		     TitledBorder.TOP));

	  // Starts with empty contents and the Stop button disabled.
	  setPiece(null);
     }


     /**
      *	Register a new piece in the view, and instruct it to
      *	display any actions the piece might have.
      */
     public void setPiece(Piece p) {
	  Piece previousPiece = activePiece;
	  activePiece = p;

	  // Update the list by inserting a new model:
	  Vector actionList = getListData(activePiece);
	  // The model is replaced only when the piece or the listed actions, which include the blank
	  // row, differ from those shown. Replacing the model clears the selection.
	  if(previousPiece != p ||
	     !actionList.equals(listedActions)) {
	      listedActions = actionList;
	      actionInfo.setListData(actionList);
	  }

	  if(activePiece != null) {
	      Action current = activePiece.getExecutingAction();
	      if(current != null) {
		      abortButton.setEnabled(true);
		  executingAction.setText(current.toString());
	      }
	      else {
		  abortButton.setEnabled(false);
		  executingAction.setText(" ");
	      }
	  }
	  else {
	      abortButton.setEnabled(false);
	      executingAction.setText(" ");
	  }
     }

     // Overridden:
     public Dimension getMinimumSize() {
	  return new Dimension(230, 300);
     }

     // Implements ActionListener:
     public void actionPerformed(ActionEvent ev) {
	  if(ev.getSource() == removeButton) {
	      removeSelectedActions();
	  }
	  else if(ev.getSource() == abortButton) {
	      // Re-enabled afterwards whether or not the piece still has an action. The next setPiece
	      // sets the state from the piece.
	      abortButton.setEnabled(false);
	      abortCurrentAction();
	      abortButton.setEnabled(true);
	  }
     }


     // Local methods..

     /**
      *	Translate the piece actions into a vector.
      */
     Vector getListData(Piece activePiece) {

	  // Main actions:
	  Vector v = null;
	  if(activePiece == null) {
	      v = new Vector();
	  }
	  else {
	      v = activePiece.getAllQueuedActions();
	  }

	  // Blank trailing entry:
	  v.add(" ");

	  return v;
     }

     /**
      *	Remove from the Piece any actions selected in the list.
      */
     void removeSelectedActions() {
	  if(activePiece == null)
	      return;

	  int[] selected = actionInfo.getSelectedIndices();
	  Vector queuedActions = activePiece.getAllQueuedActions();
	  for(int i = 0; i < selected.length; i++) {
	      // Indices at or past the queue size, such as the blank trailing row, are skipped.
	      if(selected[i] < queuedActions.size()) {
		  Action a = (Action)queuedActions.elementAt
		      (selected[i]);
		  activePiece.abortQueuedAction(a);
	      }
	  }

	  // Reset the displayed info, and the path drawn on the board:
	  setPiece(activePiece);
	  game.repaint();
     }

     /**
      *	Ask the game to abort the action the piece is executing.
      */
     void abortCurrentAction() {
	  game.abortExecutingAction(activePiece);
     }

}
