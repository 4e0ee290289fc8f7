package talderix.client.infopanels;

import talderix.client.Piece;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * The part of the PieceInfoPanel that lists the messages
 * of the currently selected piece, oldest first.
 */
public class MessageDisplay extends JPanel {
     Piece piece;
     JTextArea messages;

     public MessageDisplay() {
	  messages = new JTextArea(8, 30);
	  messages.setEditable(false);
	  messages.setLineWrap(true);
	  messages.setWrapStyleWord(true);

	  setLayout(new BorderLayout());
	  add(new JScrollPane(messages), BorderLayout.CENTER);

	  setBorder(BorderFactory.createTitledBorder
		    (BorderFactory.createLineBorder(Color.black),
		     "Messages",
		     TitledBorder.CENTER,
		     TitledBorder.TOP));
     }

     public void setPiece(Piece p) {
	  this.piece = p;

	  // With no piece the area is cleared.
	  if(piece == null) {
	      messages.setText("");
	      return;
	  }

	  StringBuffer text = new StringBuffer();
	  Enumeration en = piece.getMessages();
	  while(en.hasMoreElements()) {
	      text.append((String)en.nextElement()); text.append('\n');
	  }
	  messages.setText(text.toString());
	  // Show the newest message.
	  messages.setCaretPosition(messages.getDocument().getLength());
     }

}
