package talderix.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

/** 
 * The Board represents the map and the surrounding unscrollable space.
 * Map and unit symbols are painted in that order.
 */

public class Board extends JPanel {

	/* Component infrastructure */
	private Game game;
	JComponent board;
	private JScrollBar horizontalScrollbar;
	private JScrollBar verticalScrollbar;
	private AdjustmentListener horScrollListener;
	private AdjustmentListener vertScrollListener;
	private JButton zoomInButton;
	private JButton zoomOutButton;

	/* Map related stuff */
	Image offscreenBuffer; // Hold the image of the map tiles and unit symbols
	/**
	 * Zoom step, 0 after loadMap; positive values magnify and negative values shrink (see
	 * getZoomFactor).
	 */
	private int zoom; //How much the user has zoomed
	Map map;
	/**
	 * Map coordinates of the top-left visible map point; adjustZoom keeps it at 0 or above, and
	 * the scrollbars set it directly.
	 */
	private Position mapUL; //Map position shown at the upper left corner of the board
	/**
	 * Board offset of the map's top-left corner; non-zero only when the map at this zoom is
	 * narrower or shorter than the board, so that it is centered.
	 */
	private Point boardUL; //Screen coordinates of the upper left corner of the map
	private Piece draggedPiece; //Piece being dragged (see dragPieceTo)
	private Point dragPoint; //Board point the dragged piece is painted at, or null

	/* Thread State */
	boolean repaint = false;

	public Board(Game game) {
		super();
		this.game = game;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Allocated once at full screen size, so any board up to the screen's size can be drawn
		// into it without reallocating on resize.
		offscreenBuffer = new BufferedImage(
			screenSize.width,
			screenSize.height,
			BufferedImage.TYPE_INT_RGB);

		/*
		 * board is the scrolling area; it paints through the offscreen buffer
		 * and re-centers the map whenever it is resized.
		 */

		board = new JComponent() {
			public Dimension getMinimumSize() {
				return new Dimension(200, 200);
			}
			// Every resize re-centers on the middle of the map and recomputes the offsets and
			// scrollbar ranges for the new size; before a map is loaded only the size changes.
			public void reshape(int x, int y, int width, int height) {
				if (map != null) {
					Position mapCenter = map.getCenter();
					super.reshape(x, y, width, height);
					adjustZoom(mapCenter);
				} else
					super.reshape(x, y, width, height);
			}
			public void paint(Graphics g) {
				Dimension size = getSize();
				repaintOffscreenBuffer(size);
				g.drawImage(offscreenBuffer, 0, 0, this);
			}
		};
		horizontalScrollbar = new JScrollBar(JScrollBar.HORIZONTAL);
		horScrollListener = new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// Scrollbar values are map coordinates, so they go straight into mapUL.
				Board.this.mapUL.x = e.getValue();
				board.repaint();
			}
		};
		verticalScrollbar = new JScrollBar(JScrollBar.VERTICAL);
		vertScrollListener = new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				Board.this.mapUL.y = e.getValue();
				board.repaint();
			}
		};

		zoomInButton = new JButton() {
			public Dimension getMinimumSize() {
				Dimension d = super.getMinimumSize();
				d.width = 25;
				return d;
			}
		};
		zoomInButton.setIcon(
			new ImageIcon(
				ClassLoader.getSystemClassLoader().getResource("talderix/client/icons/zoomin.gif")));
		zoomInButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zoomIn();
				board.repaint();
			}
		});
		zoomOutButton = new JButton() {
			public Dimension getMinimumSize() {
				Dimension d = super.getMinimumSize();
				d.width = 25;
				return d;
			}
		};
		zoomOutButton.setIcon(
			new ImageIcon(
				ClassLoader.getSystemClassLoader().getResource("talderix/client/icons/zoomout.gif")));
		zoomOutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zoomOut();
				board.repaint();
			}
		});
		Container bottomPanel = new Box(BoxLayout.X_AXIS);
		zoomInButton.setAlignmentY(Component.LEFT_ALIGNMENT);
		zoomOutButton.setAlignmentY(Component.LEFT_ALIGNMENT);
		horizontalScrollbar.setAlignmentY(Component.LEFT_ALIGNMENT);
		bottomPanel.add(zoomInButton);
		bottomPanel.add(zoomOutButton);
		bottomPanel.add(horizontalScrollbar);
		setLayout(new BorderLayout());
		add(board, BorderLayout.CENTER);
		add(verticalScrollbar, BorderLayout.EAST);
		add(bottomPanel, BorderLayout.SOUTH);

		// No starting zoom, so scrollbars and zoom buttons will not do anything now.
		horizontalScrollbar.setEnabled(false);
		verticalScrollbar.setEnabled(false);
		zoomInButton.setEnabled(false);
		zoomOutButton.setEnabled(false);

		// Thread that repaints the board when requested through repaintBoard().
		new Thread("Repainter thread") {
			// A daemon, so it doesn't keep the program alive once the windows are gone.
			{ setDaemon(true); }
			// Polls every 100 ms, so any number of repaintBoard calls within that time cause a
			// single repaint. The loop has no exit; an interrupt only cuts one sleep short.
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
						if (shouldRepaint()) {
							clearRepaint();
							board.repaint();
						}
					} catch (InterruptedException e) {
					}
				}
			}
			// The flag is read and cleared under the Board's lock, the same lock repaintBoard sets
			// it under.
			private boolean shouldRepaint() {
				synchronized (Board.this) {
					return Board.this.repaint;
				}
			}
			private void clearRepaint() {
				synchronized (Board.this) {
					Board.this.repaint = false;
				}
			}
		}
			.start();
	}

	public void setBoardCursor(Cursor cursor) {
		board.setCursor(cursor);
	}

	/**
	 * Inverse of getScreenPoint. At zoom 1 (factor 2), with boardUL (0,0) and mapUL (100,50),
	 * pixel (40,10) gives map position (120,55).
	 */
	public Position getPositionAt(Point p) {
		if (p == null || mapUL == null || boardUL == null)
			System.out.println("getPositionAt: p = " + p + ", mapUL = " + mapUL + ", boardUL = " + boardUL);
		return new Position(
			mapUL.x + (p.x - boardUL.x) / getZoomFactor(),
			mapUL.y + (p.y - boardUL.y) / getZoomFactor());
	}
	/**
	 * The scaled offset is floored, so all map positions inside one zoomed pixel land on the same
	 * screen point.
	 */
	public Point getScreenPoint(Position p) {
		return new Point(
			boardUL.x + (int) Math.floor(((p.x - mapUL.x) * getZoomFactor())),
			boardUL.y + (int) Math.floor(((p.y - mapUL.y) * getZoomFactor())));
	}
	/**
	 * Symbols keep their image size at every zoom and are centered on the piece's screen point; a
	 * piece without a symbol gets a 1x1 box at the origin.
	 */
	public Rectangle getPieceBounds(Piece piece) {
		/* Get center and size of symbol */
		Image symbol = piece.getSymbol();
		if (symbol == null)
			return new Rectangle(0, 0, 1, 1);
		int width = symbol.getWidth(board);
		int height = symbol.getHeight(board);
		Point symbolCenter = getScreenPoint(piece.getPosition());
		int left = symbolCenter.x;
		int top = symbolCenter.y;
		return new Rectangle(
			left - width / 2, 
			top - height / 2, 
			width, 
			height);
	}

	/**
	 * Starts at zoom 0 (factor 1), centered on the map. Only the zoom buttons are enabled here;
	 * adjustZoom enables the scrollbars when the map is larger than the board.
	 */
	public void loadMap(Map map) {
	    this.map = map;
		mapUL = new Position(0, 0);
		boardUL = new Point(0, 0);
		zoom = 0;
		// Initial zoom level available:
		zoomInButton.setEnabled(true);
		zoomOutButton.setEnabled(true);
		adjustZoom(this.map.getCenter());
	}
	/**
	 * The map object stays set, so later point updates still reach it, but they fall outside its
	 * now empty size and are ignored.
	 */
	public void clearMap() {
		if (map == null)
			return;
		map.clear();
		// Disable scroll bars and zoom buttons, since we do not have any map data.
		horizontalScrollbar.setEnabled(false);
		verticalScrollbar.setEnabled(false);
		zoomInButton.setEnabled(false);
		zoomOutButton.setEnabled(false);
	}
	public void mapUpdate(int x, int y, int color) {
		if (map == null)
			return;
		map.updatePoint(x,y,color);
	}
	public void hideMapPoint(int x, int y) {
		if (map == null)
			return;
		map.hidePoint(x,y);
	}

	public void addBoardMouseListener(MouseListener listener) {
		board.addMouseListener(listener);
	}
	public void addBoardMouseMotionListener(MouseMotionListener listener) {
		board.addMouseMotionListener(listener);
	}
	/**
	 * Paints the piece's symbol centered on the point, over the board; a null point hides it. The
	 * offset from the drag start is not used.
	 */
	public void dragPieceTo(Piece piece, Point point, Dimension offset) {
		draggedPiece = piece;
		dragPoint = point;
		board.repaint();
	}
	public void repaintBoard() {
		synchronized (this) {
			repaint = true;
		}
	}

	public Dimension boardSize() {
		return board.getSize();
	}

	/**
	 * Zoom 2 gives factor 3 and zoom -2 gives 1/3; zoom 0 is 1:1, so the factor is never zero.
	 */
	private double getZoomFactor() {
		if (zoom >= 0)
			return 1 + zoom;
		else
			return 1.0 / (1 - zoom);
	}
	/** 
	 * Repaint the offscreen buffer.
	 * If the map does not cover the whole board, the background is painted
	 * black first, and *then* the actual map is put on.
	 */
	final void repaintOffscreenBuffer(Dimension size) {
		Graphics g = offscreenBuffer.getGraphics();
		if (map == null) {
			g.setColor(Color.white);
			g.fillRect(0, 0, size.width, size.height);
			g.dispose();
			return;
		} else {
			Dimension imgDim = map.getSize();
			// Board corners converted to map coordinates; they may lie outside the map when it is
			// drawn with an offset.
			Position screenPointUL = getPositionAt(new Point(0, 0));
			Position screenPointLR =
				getPositionAt(new Point(size.width - 1, size.height - 1));

			/* Find visible rectangle in map coordinates */
			int srcLeft =
				(int) Math.floor(Math.max(screenPointUL.x, mapUL.x));
			// The visible area is intersected with the map so the source rectangle copied below
			// stays inside the map image.
			int srcTop =
				(int) Math.floor(Math.max(screenPointUL.y, mapUL.y));
			int srcRight =
				(int) Math.ceil(Math.min(screenPointLR.x, imgDim.width - 1));
			int srcBottom =
				(int) Math.ceil(Math.min(screenPointLR.y, imgDim.height - 1));

			/* Find offscreen rectangle to put result in */
			Point targetUL =
				getScreenPoint(new Position(srcLeft, srcTop));
			Point targetLR =
				getScreenPoint(new Position(srcRight, srcBottom));

			/* Fill offscreen buffer */
			int destLeft = targetUL.x;
			int destTop = targetUL.y;
			int destRight = targetLR.x;
			int destBottom = targetLR.y;

			// Black shows only where the map does not reach an edge of the board; otherwise the
			// map image covers every pixel.
			if (destLeft > 0
				|| destTop > 0
				|| destRight < size.width - 1
				|| destBottom < size.height - 1) {
				g.setColor(Color.black);
				g.fillRect(0, 0, size.width, size.height);
			}
			if (map.getImage() != null)
				g.drawImage(
					map.getImage(),
					destLeft,
					destTop,
					destRight,
					destBottom,
					srcLeft,
					srcTop,
					srcRight,
					srcBottom,
					this);
		}
		g.setColor(Color.red);

		// Draw path of selected unit, if exists
		Enumeration en = game.getSelectedPiecePositions();
		// Consecutive positions of the selected piece are joined by red lines; with one position
		// or none, nothing is drawn.
		if (en != null) {
			Point p1 = null, p2;
			while (en.hasMoreElements()) {
				p2 = getScreenPoint((Position) en.nextElement());
				if (p1 != null)
					g.drawLine(p1.x, p1.y, p2.x, p2.y);
				p1 = p2;
			}
		}

		// Draw unit symbols
		en = game.getPiecesIntersecting(new Rectangle(0,0,size.width,size.height));
		// Pieces are found using the board rectangle in screen coordinates and drawn after the map
		// and path, so they appear on top.
		while (en.hasMoreElements()) {
			Piece piece = (Piece) en.nextElement();
			piece.paint(g, getPieceBounds(piece));
		}
		if (dragPoint != null) {
			Rectangle r = getPieceBounds(draggedPiece);
			r.setLocation(dragPoint.x - r.width / 2, dragPoint.y - r.height / 2);
			draggedPiece.paint(g, r);
		}
		g.dispose();
	}

	/**
	 * Zooming keeps the game's preferred center in the middle of the board where the map's size
	 * allows.
	 */
	private void zoomIn() {
		Position pos = game.getPreferredCenter();
		zoom++;
		adjustZoom(pos);
	}
	private void zoomOut() {
		Position pos = game.getPreferredCenter();
		zoom--;
		adjustZoom(pos);
	}
	/**
	 * newplace is the caller's Position itself, so on any axis where the whole map fits, the
	 * caller's position is moved to the map center.
	 */
	final void adjustZoom(Position center) {
		double factor = getZoomFactor();
		Position newplace = center;
		Dimension bDim = boardSize();
		Point centerofboard = new Point(bDim.width / 2, bDim.height / 2);

		Dimension imgDim = map.getSize();
		Position mapCenter = map.getCenter();

		/* Adjust position with respect to border and center */

		/* adjust x */
		if (imgDim.width * factor <= bDim.width) // entire map fits hor.
			newplace.x = mapCenter.x;
		/* adjust y */
		if (imgDim.height * factor <= bDim.height) // entire map fits vert.
			newplace.y = mapCenter.y;

		// Half of the visible map span lies to the left of the center. With a map 1000 wide, a
		// board 400 wide and factor 2, 200 map units are visible, so center 500 gives mapUL.x 400.
		mapUL.x = Math.max(0.0, Math.min(newplace.x - bDim.width / factor / 2.0, imgDim.width - bDim.width / factor));
		mapUL.y = Math.max(0.0, Math.min(newplace.y - bDim.height / factor / 2.0, imgDim.height - bDim.height / factor));

		// With a board 800 wide and a map 200 wide at factor 2 (400 px), boardUL.x = 400 - 200 =
		// 200, which centers the map; a wider map gives 0.
		boardUL.x =
			(int) Math.max(0.0, centerofboard.x - imgDim.width * factor / 2.0);
		boardUL.y =
			(int) Math.max(0.0, centerofboard.y - imgDim.height * factor / 2.0);

		int minX = 0;
		int maxX = imgDim.width - 1;
		int visibleX = (int) Math.round(bDim.width / factor);
		int posX = (int) Math.round(mapUL.x);
		// Scrolling is enabled only when fewer map units are visible than the map's last index;
		// the thumb spans the visible units, and a block step moves one screen.
		if (visibleX < maxX) {
			// The listener is detached while the values change, so this update does not write back
			// into mapUL or trigger a repaint.
			horizontalScrollbar.removeAdjustmentListener(horScrollListener);
			horizontalScrollbar.setValues(posX, visibleX, minX, maxX);
			horizontalScrollbar.setBlockIncrement(visibleX);
			horizontalScrollbar.addAdjustmentListener(horScrollListener);
			horizontalScrollbar.setEnabled(true);
		} else
			horizontalScrollbar.setEnabled(false);

		int minY = 0;
		int maxY = imgDim.height - 1;
		int visibleY = (int) Math.round(bDim.height / factor);
		int posY = (int) Math.round(mapUL.y);
		if (visibleY < maxY) {
			verticalScrollbar.removeAdjustmentListener(vertScrollListener);
			verticalScrollbar.setValues(posY, visibleY, minY, maxY);
			verticalScrollbar.setBlockIncrement(visibleY);
			verticalScrollbar.addAdjustmentListener(vertScrollListener);
			verticalScrollbar.setEnabled(true);
		} else
			verticalScrollbar.setEnabled(false);
	}
}
