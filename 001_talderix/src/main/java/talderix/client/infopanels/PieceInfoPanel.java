package talderix.client.infopanels;

import talderix.client.Game;
import talderix.client.Piece;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The main panel in which information of the pieces state is shown.
 * The PieceInfoPanel consists of 3 panels:
 *
 * - A property panel, showing the properties of the piece.
 *
 * - A MessageDisplay, in which received messages are shown.
 *
 * - An ActionDisplay, where queued actions are listed.
 *   That box also shows the action currently executed.
 *
 * PieceInfoPanel is purely passive: the displays are refreshed
 * through the update methods.
 *
 */
public class PieceInfoPanel extends JPanel {


     Piece piece;

     JLabel pieceName, pieceType, time;

     // Sub-panels:
     ActionDisplay actionDisplay;
     PropertyDisplay propertyDisplay;
     MessageDisplay messageDisplay;

     public static final int
         FILL = 10;

     /**
      * Construct the PieceInfoPanel.
      */
     public PieceInfoPanel(Game game) {
	  // Create the sub-panels:
	  actionDisplay = new ActionDisplay(game) {
		  // Held at preferred size so the horizontal box does not stretch this panel.
		  public Dimension getMaximumSize() {
		      return getPreferredSize();
		  }
	      };
	  actionDisplay.setAlignmentX(0.5f);
	  propertyDisplay = new PropertyDisplay();
	  propertyDisplay.setAlignmentX(0.5f);
	  // Also held at preferred size. The vertical glue below it takes any extra height.
	  messageDisplay = new MessageDisplay() {
		  public Dimension getMaximumSize() {
		      return getPreferredSize();
		  }
	      };
	  messageDisplay.setAlignmentX(0.5f);

	  // Labels:
	  pieceName = new JLabel(" ");
	  pieceName.setHorizontalAlignment(SwingConstants.CENTER);
	  pieceName.setAlignmentX(0.5f);
	  pieceType = new JLabel(" ");
	  pieceType.setHorizontalAlignment(SwingConstants.CENTER);
	  pieceType.setAlignmentX(0.5f);
	  time = new JLabel(" ");
	  time.setHorizontalAlignment(SwingConstants.LEFT);
	  time.setAlignmentX(0);
	  time.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));


	  // --- Layout construction --- //

	  // Action & Property sub-panel:
	  Box top = Box.createHorizontalBox();
	  top.add(propertyDisplay);
	  Component fillPanel = Box.createHorizontalStrut(FILL);
	  top.add(fillPanel);
	  top.add(actionDisplay);

	  // Center panels:
	  JPanel center = new JPanel();
	  center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
	  center.add(Box.createVerticalStrut(FILL));
	  center.add(pieceName);
	  center.add(pieceType);
	  center.add(Box.createVerticalStrut(FILL));
	  center.add(top);
	  center.add(Box.createVerticalStrut(FILL));
	  // Add messagedisplay:
	  {
	      center.add(messageDisplay);
	      center.add(Box.createVerticalGlue());
	  }
	  center.add(Box.createVerticalStrut(FILL));

	  // Create the main panel using the created sub-panels:
	  JPanel mainPanel = new JPanel();
	  mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
	  mainPanel.add(Box.createHorizontalStrut(FILL));
	  mainPanel.add(center);
	  mainPanel.add(Box.createHorizontalStrut(FILL));
	  mainPanel.setBorder(BorderFactory.createEtchedBorder());

	  // --- Construct application --- //

	  setLayout(new BorderLayout());
	  add(Box.createHorizontalStrut(FILL),
	      BorderLayout.EAST);
	  add(Box.createHorizontalStrut(FILL),
	      BorderLayout.WEST);
	  // The time label sits above the etched main panel, outside its border.
	  add(time,
	      BorderLayout.NORTH);
	  add(Box.createVerticalStrut(FILL),
	      BorderLayout.SOUTH);
	  add(mainPanel,
	      BorderLayout.CENTER);
     }

     /**
      * Show the given piece, usually called when the
      * selected piece has changed.
      */
     public void setPiece(Piece p) {
	  this.piece = p;

	  // A piece with no name, or an empty one, also gets a blank type.
	  if(p == null || p.getName() == null || p.getName().equals("")) {
	      pieceName.setText(" ");
	      pieceType.setText(" ");
	  }
	  else {
	      pieceName.setText(p.getName());
	      pieceType.setText(p.getType());
	  }


	  // Update panels:
	  propertyDisplay.setPiece(p);
	  actionDisplay.setPiece(p);
	  messageDisplay.setPiece(p);
     }

     /**
      * Update the displayed time string.
      */
     public void updateTime(String timeText) {
	  time.setText("Current time: " + timeText);
     }

     /**
      * The update methods refresh from the stored piece, so call setPiece first after the
      * selection changes.
      */
     public void updateActionDisplay() {
	  actionDisplay.setPiece(piece);
     }

     public void updatePropertyDisplay() {
	  propertyDisplay.setPiece(piece);
     }

     public void updateMessageDisplay() {
	  messageDisplay.setPiece(piece);
     }
}
