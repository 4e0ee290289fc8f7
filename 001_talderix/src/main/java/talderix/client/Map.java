/*
 * Keeps the map picture as an RGB image with a visibility grid of the same size. setSize rebuilds
 * both, and loadMap copies in a picture, fades it and marks every point hidden. updatePoint writes
 * a point's colour and marks it visible, while hidePoint darkens a visible point and marks it
 * hidden.
 */
package talderix.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** 
 * Map holds the map graphics and visibility of individual
 * map points 
 */
public class Map {
	private Dimension size;
	private BufferedImage map;
	private boolean[][] visibleAutomatons;

	public Map() {
		clear();
	}

	public Dimension getSize() {
		return new Dimension(size);
	}
	public Position getCenter() {
		return new Position((double) size.width / 2, (double) size.height / 2);
	}
	public Image getImage() {
		return map;
	}
	public void clear() {
		setSize(new Dimension(0,0));
	}
	public void loadMap(BufferedImage image) {
		if (image == null) {
			clear();
			return;
		}
		setSize(new Dimension(image.getWidth(),image.getHeight()));
		for (int x=0; x < size.width; x++)
			for (int y=0; y < size.height; y++)
				visibleAutomatons[x][y] = false;
		Graphics g = map.getGraphics();
		g.drawImage(image, 0, 0, size.width, size.height, null);
		//Fade it.
		g.setColor(new Color(0,0,0,64));
		g.fillRect(0,0,size.width,size.height);
	}
	public void hidePoint(int x, int y) {
		if (x >= size.width || y >= size.height || x < 0 || y < 0)
			return;
		
		// Only visible points are darkened, so hiding the same point twice does not darken it
		// twice.
		if (!visibleAutomatons[x][y]) 
			return;	
		visibleAutomatons[x][y] = false;
		// Darken the point to about three quarters of its brightness
		int oldColor = map.getRGB(x, y);
		// Each channel becomes half plus a quarter of itself, and the masks drop bits shifted in
		// from the next channel, so a channel of 0xFF becomes 0x7F + 0x3F = 0xBE.
		int newColor = (oldColor >> 1 & 0x7f7f7f) + (oldColor >> 2 & 0x3f3f3f);
		map.setRGB(x, y, newColor);
		
	}	
	public void updatePoint(int x, int y, int color) {
		if (x >= size.width || y >= size.height || x < 0 || y < 0)
			return;
		
		visibleAutomatons[x][y] = true;		
		map.setRGB( x , y , color );
	}
	public void setSize(Dimension dim) {
		size = new Dimension(dim);
		if (dim.width > 0 || dim.height > 0) {
			visibleAutomatons = new boolean[dim.width][dim.height];
			for (int x=0; x < dim.width; x++)
				for (int y=0; y < dim.height; y++)
					visibleAutomatons[x][y] = true;
	
			map = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
			Graphics g = map.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, dim.width, dim.height);
		} else {
			// With no size there is no image, so getImage returns null.
			map = null;
		}
	}

}
