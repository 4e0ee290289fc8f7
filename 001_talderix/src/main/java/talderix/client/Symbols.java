package talderix.client;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * The symbol image of each piece type.
 */
public class Symbols {
	// key=String (type); data=Image
	private static Hashtable symbols = new Hashtable();

	/**
	 * The image is loaded fully (ImageIcon waits for it), so its size is known at once.
	 */
	public static void addPieceSymbol(String type, Image image) {
		symbols.put(type, new ImageIcon(image).getImage());
	}
	/** The symbol of @param type, or null if there is none */
	public static Image getPieceSymbol(String type) {
		return (Image)symbols.get(type);
	}
	/** Enumeration of the types (Strings) that have a symbol */
	public static Enumeration getAllPieceTypes() {
		return symbols.keys();
	}
}
