/*
 * Shows the selected piece's properties as two read-only text areas side by side, names on the
 * left and values on the right. setPiece rebuilds both texts from the piece's property array, or
 * clears them when there is no piece.
 */
package talderix.client.infopanels;

import talderix.client.Piece;
import talderix.client.Property;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * The part of the PieceInfoPanel that displays the properties
 * of the currently selected piece on board.
 */
public class PropertyDisplay extends JPanel {
     Piece piece;
     JTextArea propertyNames, propertyValues;

     public PropertyDisplay() {

	  propertyNames = new JTextArea();
	  propertyNames.setEditable(false);
	  propertyNames.setBackground(getBackground());
	  propertyNames.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

	  propertyValues = new JTextArea();
	  propertyValues.setEditable(false);
	  propertyValues.setBackground(getBackground());
	  propertyValues.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

	  // One row with two equal columns, so names and values each get half the width.
	  setLayout(new GridLayout(1, 2));
	  add(propertyNames);
	  add(propertyValues);

	  setBorder(BorderFactory.createTitledBorder
		    (BorderFactory.createLineBorder(Color.black),
		     "Properties",
		     TitledBorder.CENTER,
		     TitledBorder.TOP));
     }

     public void setPiece(Piece p) {

	  this.piece = p;

	  StringBuffer names, values;
	  // A null piece clears both areas and skips reading any properties.
	  if(piece == null) {
	      propertyNames.setText("");
	      propertyValues.setText("");
	      return;
	  }

	  // Valid properties from the piece:
	  Property[] properties = piece.getProperties();

	  names = new StringBuffer();
	  values = new StringBuffer();
	  // Each property adds exactly one line to both buffers, so line i of the names sits beside
	  // line i of the values. For example, two properties give "a\nb\n" beside "1\n2\n".
	  for(int i = 0; i < properties.length; i++) {
	      names.append(properties[i].getName()); names.append('\n');
	      values.append(properties[i].getValue()); values.append('\n');
	  }

	  propertyValues.setText(values.toString());
	  propertyNames.setText(names.toString());
     }

}
