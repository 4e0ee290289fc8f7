package talderix.client;

import talderix.client.animation.AnimatedPiece;
import talderix.client.animation.Animator;
import talderix.client.animation.Explosion;
import talderix.client.dialogs.About;
import talderix.client.dialogs.ConnectionDialog;
import talderix.client.dialogs.HostPort;
import talderix.client.dialogs.LoadingInfo;
import talderix.client.dialogs.RoleSelectionDialog;
import talderix.client.infopanels.PieceInfoPanel;
import talderix.communication.client.ServerAmbassador;
import talderix.util.JavaVersion;
import talderix.util.VersionNumber;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.MouseInputAdapter;

/** 
 * This class is the main class of the whole Client.
 */
public class Game extends JFrame implements Client,Animator {
    
    // The title of the game
    private String gameTitle;
    
    // The server ambassador
    Server server = new ServerAmbassador(this);
    
    // Last host:port to which we tried to connect to
    private HostPort lastHost;
    
    // The board
    Board board;
    
    // The map
    Map map;
    
    // The piece info panel
    PieceInfoPanel pieceInfoPanel = new PieceInfoPanel(this);
    
    // A list of pieces executing an action.
    // Key=Long (action id); Data=Piece
    private Hashtable actionExecutingPieces;
    
    // The action ids mapped to piece ids.
    // key=Integer (piece handle); data=Long (action id)
    private Hashtable actionIds;
    
    // The id (actually negative) used by the last extra-gamelogic piece added
    // used for assigning handles to ghosts and explosions.
    private int lastExtraPieceId = 0;
    
    // The selected piece (may be null)
    Piece selectedPiece=null;
    
    // The selected action (may be null)
    Action selectedAction=null;
    
    // The listener to the action menu
    private ActionListener actionMenuListener = new ActionListener() {
        // The board is repainted first, so even the early return without a selection refreshes it.
        public void actionPerformed(ActionEvent e) {
            board.repaintBoard();
            if(selectedPiece==null) return;
            Action ourAction;
            try {
                // getMyAction hands back a clone, so parameters set on the action later never
                // change the one held by the menu item, and repeated clicks queue separate
                // actions.
                ourAction = ((ActionMenuItem)e.getSource()).getMyAction();
                // Parameter type 0: the action needs no parameter.
                if(ourAction.getParameterType()==0) {
                    if(ourAction.isInstantaneous()) {
                        server.doAction(selectedPiece.getHandle(), ourAction);
                    } else {
                        selectedPiece.queue(ourAction);
                        pieceInfoPanel.updateActionDisplay();
                        // Start only when the piece is idle. Otherwise the queued action waits
                        // until actionReply reports success on the current one and calls
                        // executeNextAction.
                        if(selectedPiece.getExecutingAction()==null)
                          executeNextAction(selectedPiece);
                    }
                    return;
                } else {
                    // Now, this action needs a parameter. Continue in boardClicks.
                    selectAction(ourAction);
                }
            } catch(Exception ex) { /* If a ClassCastException or NullPointerException 
            should be thrown, do nothing at all. */ }
        }
    };
    
    // The listener to clicks on the board
    private MouseListener boardClicks = new MouseAdapter() {
        // The left button is tested first and returns, so a click with the left button pressed
        // never opens the popup.
        public void mousePressed(MouseEvent e) { 
            board.repaintBoard();
            // Left mouse click
            if( (e.getModifiers() & InputEvent.BUTTON1_MASK ) != 0) {
                // With no pending action, a left click selects a piece, or unselects on empty
                // space.
                if(selectedAction==null) { // Piece selection
                    Piece ourPiece = getPieceAt(e.getPoint());
                    selectPiece(ourPiece);
                } else { // action parameter selection
                    // Parameter type 1: a position.
                    if(selectedAction.getParameterType()==1) {
                        Position ourPosition = board.getPositionAt(e.getPoint());
                        selectedAction.setParameter(ourPosition);
                    }
                    // Parameter type 2: a piece.
                    if(selectedAction.getParameterType()==2) {
                        Piece ourPiece = getPieceAt(e.getPoint());
                        // Ghosts and explosions get negative handles, counting down from -1. A
                        // click on one of them or on empty space cancels the pending action
                        // instead of sending it.
                        if(ourPiece==null || ourPiece.getHandle()<0) {
                            unselectAction(); // Give up
                            return;
                        } 
                        else selectedAction.setParameter(ourPiece);
                    }
                    // Now, perform the action.
                    if(selectedAction.isInstantaneous()) server.doAction(selectedPiece.getHandle(), selectedAction);
                    else {
                        selectedPiece.queue(selectedAction);
                        pieceInfoPanel.updateActionDisplay();
                        if(selectedPiece.getExecutingAction()==null)
                          executeNextAction(selectedPiece);                   
                    }
                    // Cleared after either path so the next left click selects pieces again. If
                    // the parameter type is neither 1 nor 2, the action is sent with no parameter
                    // set.
                    unselectAction();
                }
                return;
            }
            // Right or middle mouse click
            if( (e.getModifiers() & InputEvent.BUTTON2_MASK ) != 0 ||
                    (e.getModifiers() & InputEvent.BUTTON3_MASK ) != 0) {
                Piece ourPiece = getPieceAt(e.getPoint());
                // A right click on empty space keeps the current selection, so that piece's menu
                // is shown again. The ghost menu appears only when nothing is selected.
                if(ourPiece!=null) selectPiece(ourPiece);
                // The old popup is hidden before being replaced, so at most one is open.
                if(actionMenu!=null) { 
                    actionMenu.setVisible(false);
                    actionMenu = null;
                }
                if(selectedPiece!=null) {
                    if(selectedPiece instanceof Ghost) {
                        // The ghost action menu is cached in getGhostActionMenu and reused.
                        actionMenu = getGhostActionMenu();
                    } else { 
                        actionMenu = createActionMenu(selectedPiece);
                    }
                }
                else {    
                    if(useGhosts) {
                        // Copied because the ghost menu items read ghostMenuClick only when
                        // chosen, after this event is gone.
                        ghostMenuClick = new Point(e.getPoint());
                        actionMenu = getGhostMenu();
                    }
                }
                if(actionMenu!=null) actionMenu.show(board, e.getX(), e.getY());
                return;
            }
        }
    };
    
    // The listener to mouse dragging on the board.
    private MouseInputAdapter boardDrags = new MouseInputAdapter()  {
        // Drag start
        private MouseEvent lastDragStart=null;
        // Currently dragged piece (or null)
        private Piece draggedPiece=null;
        // lastDragStart null means no drag is in progress. The first drag event records the start
        // point and the piece under it; later events move the piece's symbol.
        public void mouseDragged(MouseEvent e) {
            // New drag start?
            if(lastDragStart==null) {
                lastDragStart=e;
                draggedPiece = getPieceAt(e.getPoint());
                // No selected action? Piece drag + drop.
                if(selectedAction==null && draggedPiece!=null) {
                    selectPiece(draggedPiece);
                    // Update the property table and its buttons.
                    pieceInfoPanel.updatePropertyDisplay();
                    return;
                }
                
                // Else: selected action.
                
                return;
            }
            // Ongoing drag.
            mouseMoved(e);
        }
        // draggedPiece is only set together with lastDragStart, so lastDragStart is non-null
        // whenever the offset is computed. Offset example: start (100,50), pointer (130,40) gives
        // Dimension(30,-10).
        public void mouseMoved(MouseEvent e) {
            // Out of the board? If dragging a piece, hide the piece
            if(!board.board.contains(e.getPoint()) && draggedPiece!=null) {
                board.dragPieceTo(draggedPiece, null, null);
                return;
            }
            if(draggedPiece!=null) {
                board.dragPieceTo(draggedPiece, 
                        e.getPoint(), 
                        new Dimension(e.getPoint().x-lastDragStart.getPoint().x,
                                      e.getPoint().y-lastDragStart.getPoint().y)
                );
            }

        }
        // Dropping on empty space or on the dragged piece itself only ends the drag. Dropping on a
        // different piece chooses the dragged piece's first action that takes a piece and clicks
        // the target with it, as the menu and a left click would.
        public void mouseReleased(MouseEvent e) {
            // Drag end
            lastDragStart=null;
            if(draggedPiece!=null) { // Stop dragging a piece
                board.dragPieceTo(draggedPiece, null, null);                
                Piece target = getPieceAt(e.getPoint());
                Enumeration actions = draggedPiece.getActions();
                while(target!=null && target!=draggedPiece && actions.hasMoreElements()) {
                    Action a = (Action)actions.nextElement();
                    if(a.getParameterType()!=2) continue;
                    selectAction((Action)a.clone());
                    boardClicks.mousePressed(e);
                    break;
                }
            }
            draggedPiece=null;
        }
    };
    
    // All pieces
    // key=Integer (handle); data=Piece
    private HashMap pieces = new HashMap() {
        // Because the old entry is removed first, super.put never finds a previous value, so this
        // put always returns null rather than the replaced piece.
        public Object put(Object key, Object data) {
            // Remove previous piece with the same handle
            remove(key);
            return super.put(key,data);
        }
    };
    
    // The action popup menu.
    JPopupMenu actionMenu;
    
    // The ghost popup menu.
    private JPopupMenu ghostActionMenu;
    
    // The last click on the map (used by the ghostMenu().
    Point ghostMenuClick = new Point(0,0);
    
    // Should we use 'ghosts'?
    boolean useGhosts = true;
    
    /** The constructor.
     *
     * @param name The title of the game.
     */
    public Game(String name) {
        // Kept so the title can be restored without the role suffix on disconnect.
        gameTitle = new String(name);
        actionExecutingPieces = new Hashtable();
        actionIds = new Hashtable();
        board = new Board(this);
        board.addBoardMouseListener(boardClicks);
        board.addBoardMouseMotionListener(boardDrags);
        board.addBoardMouseListener(boardDrags);
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(board,BorderLayout.CENTER);
        this.getContentPane().add(pieceInfoPanel,BorderLayout.EAST);
        
        JMenu gameMenu = new JMenu("Game");
        
        JMenuItem connectItem = new JMenuItem("Connect to game...");
        connectItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connectToGame();
            }
        });
        connectItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK));
        gameMenu.add(connectItem);
        
        JMenuItem disconnectItem = new JMenuItem("Disconnect");
        disconnectItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                disconnectFromGame();
            }
        });
        gameMenu.add(disconnectItem);
        
        gameMenu.addSeparator();
        
        // Unchecking only stops new ghosts from being added; ghosts already on the board remain.
        JCheckBoxMenuItem useGhostsItem = new JCheckBoxMenuItem("Use ghost units", useGhosts);
        useGhostsItem.addItemListener(new ItemListener() {
                  public void itemStateChanged(ItemEvent e) {
                        if (e.getStateChange() == ItemEvent.SELECTED)
                            useGhosts = true;
                        else
                            useGhosts = false;
                  }
        });
        gameMenu.add(useGhostsItem);
        
        gameMenu.addSeparator();
        
        JMenuItem quitItem = new JMenuItem("Quit");
        quitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                quit();
            }
        });
        quitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.ALT_MASK));
        gameMenu.add(quitItem);
        
    
        JMenu infoMenu = new JMenu("Info");
         
        JMenuItem aboutItem = new JMenuItem("About...");
        aboutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                About.display(Game.this);
            }
        });
        aboutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_MASK));
        infoMenu.add(aboutItem);
       
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(gameMenu);
        menuBar.add(infoMenu);
        this.setJMenuBar(menuBar);
        
        // Update the title of this window.
        this.setTitle(name);
        
        // Set frame size.
        this.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Example with a 1600x1200 screen: the window is 1200x800 at (200,200), leaving equal
        // margins of 1/8 of the width and 1/6 of the height on each side. pack() above lays out
        // the components first; setSize then overrides the packed size.
        this.setSize(screenSize.width*3/4, screenSize.height*2/3);
        this.setLocation(screenSize.width/8,screenSize.height/6);
        
        // Add a WindowListener
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window runs quit, which exits the JVM after disconnecting.
                quit();
            }
        });
    }
    
    /** Get the piece that is on a board position.
     *
     * @param p The position of the piece.
     * @return The piece at that position; null if no piece exists there.
     */
    public Piece getPieceAt(Point p) {
        // Iterator through the pieces.
        Iterator it;
        synchronized(pieces) { it = new Vector(pieces.values()).iterator(); }
        
        // If several pieces are at that position, the last one found is chosen.
        Piece result = null;
        while(it.hasNext()) {
            Piece piece = (Piece)it.next();
            // With overlapping pieces the last match wins. HashMap iteration order is unspecified,
            // so which overlapping piece that is doesn't follow the order pieces were added.
            if(board.getPieceBounds(piece).contains(p)) result = piece;
        }
        return result;
    }
    
    /** Get all pieces that have an area which intersects with a given rectangle.
     *
     * @param r The rectangle from which we'll collect every piece that intersects with it.
     * @return The result (Enumeration with Piece objects).
     */
    public Enumeration getPiecesIntersecting(Rectangle r) {
        // Iterator through the pieces.
        Iterator it;
        synchronized(pieces) { it = new Vector(pieces.values()).iterator(); }
        
        // Create a result vector.
        Vector result = new Vector();
        
        while(it.hasNext()) {
            Piece piece = (Piece)it.next();
            if(board.getPieceBounds(piece).intersects(r)) result.addElement(piece);
        }
        // The result is a separate Vector; it is empty, never null, when nothing intersects.
        return result.elements();
    }
    
    /** Get the preferred position to be in the board center.
     *
     * @return The position.
     */
    public Position getPreferredCenter() {
        if(selectedPiece==null) {
            Dimension size = board.boardSize();
            // With nothing selected, the position under the board's middle pixel is used, e.g.
            // (400,300) for an 800x600 board.
            return board.getPositionAt(new Point(size.width/2,size.height/2));
        } else { 
            return selectedPiece.getPosition();
        }
    }
    
    /** Get the position of the selected piece and the target positions of
     * its executing and queued actions.
     * 
     * @return The positions as an Enumeration of Position objects; null if no piece is selected.
     */
    public Enumeration getSelectedPiecePositions() {
        if(selectedPiece==null) return null;
        
        // Create a Vector of Positions.
        Vector result = new Vector();
        // The first element is always the selected piece's own position, followed by the executing
        // action's target and then the queued targets in queue order. Each is copied into a new
        // Position so callers cannot change an action's parameter. A piece target contributes that
        // piece's position at call time.
        result.add(selectedPiece.getPosition());
        
        // Is this piece executing an action which has coordinates?
        // Parameter type 1: a position; parameter type 2: a piece.
        Action ourAction = selectedPiece.getExecutingAction();
        if(ourAction!=null) {
            if(ourAction.getParameterType()==1) {
                Position position = (Position)ourAction.getParameter();
                result.add(new Position(position));
            } else if(ourAction.getParameterType()==2) {
                Piece target = (Piece)ourAction.getParameter();
                result.add(new Position(target.getPosition()));
            }      
        }
        // Iterate through this piece's actions.
        Enumeration actions = selectedPiece.getAllQueuedActions().elements();
        while(actions.hasMoreElements()) {
            Action a = (Action)actions.nextElement();
            if(a.getParameterType()==1) {
                Position position = (Position)a.getParameter();
                result.add(new Position(position));
            } else if(a.getParameterType()==2) {
                Piece target = (Piece)a.getParameter();
                result.add(new Position(target.getPosition()));
            }
        }        
        return result.elements();
        
    }
     
    // -----------------------------------------------------------------------
    //           IMPLEMENTED FUNCTIONS OF Client
    // -----------------------------------------------------------------------
    
    /** Set map points to something specified.
     *
     * @param x The x positions.
     * @param y The y positions.
     * @param data The data to set.
     */
    public void mapUpdate(int[] x, int[] y, int[] data) {
        // The loop runs over data.length, so x and y must be at least that long. The board is
        // repainted once after all points rather than per point.
        for(int i=0, j=data.length; i<j; i++)
          board.mapUpdate(x[i],y[i],data[i]);
        board.repaintBoard();
    }
    
    /** Set a map point to something specified.
     *
     * @param x The x position.
     * @param y The y position.
     * @param data The data to set.
     */
    public void mapUpdate(int x, int y, int data) {
        board.mapUpdate(x,y,data);
        board.repaintBoard();
    }
    
    /** Hide specified map points.
     *
     * @param x The x position.
     * @param y The y position.
     */
    public void hideMapPoints(int[] x, int[] y) {
        // Bounded by x.length; y must be at least as long.
        for(int i=0, j=x.length; i<j; i++) board.hideMapPoint(x[i],y[i]);
        board.repaintBoard();
    }
    
    /** Hide a map point from the player.
     *
     * @param x The x position.
     * @param y The y position.
     */
    public void hideMapPoint(int x, int y) {
        board.hideMapPoint(x,y);
        board.repaintBoard();
    }    
    
    /** Print a message to a unit or building in the game.
     *
     * @param handle The handle of the unit or building in question.
     * @param message The message to be printed.
     */
    public void unitMessage(int handle, String message) {
        Piece target;
        // Messages for an unknown handle are dropped. The panel refreshes only when the target is
        // the selected piece.
        synchronized(pieces) { target = ((Piece)pieces.get(new Integer(handle))); }
        if(target==null) return;
        target.addMessage(message);
        if(target==selectedPiece) pieceInfoPanel.updateMessageDisplay();
    }
    
    /** Display the current time / turn / date / duration to the user.
     *
     * @param time The time string.
     */
    public void timeUpdate(String time) {
        pieceInfoPanel.updateTime(time);
    }
    
    /** Add a piece.
     *
     * @param handle The piece handle.
     * @param name The piece's name string.
     * @param position The position.
     * @param actions A set of actions.
     * @param properties A map of properties.
     * @param type The piece type.
     */
    public void addPiece(int handle,
                         String name,
                         Position position,
                         Set actions,
                         java.util.Map properties,
                         String type
                         ) {
        
        // Create the piece.
        Piece piece = new Piece(handle, position, name, type);
        // Any existing piece with this handle is replaced.
        synchronized(pieces) { pieces.put(new Integer(piece.getHandle()), piece); }
        
        // First, add the actions.
        if(actions!=null) {
            Iterator it = actions.iterator();
            while(it.hasNext()) {
                Action a = (Action)it.next();
                piece.addAction(a);
            }
        }      
        
        // Now, add the properties.
        if(properties!=null) {
            Iterator it = properties.keySet().iterator();
            while(it.hasNext()) {
                String key = (String)it.next();
                // Every property value must be a String, otherwise the cast throws and the
                // remaining properties are not set.
                piece.setProperty(key, (String)properties.get(key));
            }
        }
        
        // Then, check if there's a "ghost" unit on the same space.
        // If there is, and if that ghost is the same type as the piece,
        // remove it.
        Iterator it;
        synchronized(pieces) { it = new Vector(pieces.values()).iterator(); }
        while(it.hasNext()) {
            Piece ghost = (Piece)it.next();
            if(ghost.getPosition().equals(position) &&
                    ghost instanceof Ghost &&
                    ghost.getType().equals(type)
                    ) {
                // Remove the ghost piece (the map is keyed by handle) and select the actual
                // piece, if that was selected before.
                if(selectedPiece==ghost) selectPiece(piece);
                synchronized(pieces) { pieces.remove(new Integer(ghost.getHandle())); }
            }
        }
        board.repaintBoard();
    }
    
    /** Update an existing piece.
     *
     * @param handle The piece handle.
     * @param properties The changed properties.
     */
    public void updatePiece(int handle, Property[] properties) {
        Piece piece;
        synchronized(pieces) { piece = ((Piece)pieces.get(new Integer(handle))); }
        if(piece==null) return;
        for(int i=0, j=properties.length; i<j; i++) {
            piece.setProperty(properties[i]);
        }
        if(piece==selectedPiece) pieceInfoPanel.updatePropertyDisplay();
    }
    
    /** Update an existing piece.
     *
     * @param handle The piece handle.
     * @param position The new position.
     */
    public void updatePiece(int handle, Position position) {
        Piece piece;
        synchronized(pieces) { piece = ((Piece)pieces.get(new Integer(handle))); }
        if(piece==null) return;
        piece.setPosition(position);
        board.repaintBoard();
    }
    
    /** Remove a piece from the game.
     *
     * @param handle The piece handle.
     */
    public void removePiece(int handle) {
        Piece piece;
        synchronized(pieces) { piece = ((Piece)pieces.get(new Integer(handle))); }
        if(piece==null) return;
        // Add a ghost unit to the same position.
        Piece ghost = addGhostPiece(piece.getPosition(), piece.getType());
        if(selectedPiece==piece) {
            selectPiece(ghost);
        }
        // The ghost was selected above before this call, so the selection check inside
        // destroyPiece no longer matches and the ghost stays selected. Passing false removes the
        // piece without an explosion. When ghosts are off, addGhostPiece returned null and the
        // piece was simply unselected above.
        destroyPiece(handle, false); // Don't explode yet.
        board.repaintBoard();
    }
    
    /** Remove a piece from the game, start an explosion animation instead and
     * make the explosion eventually remove itself.
     *
     * @param handle The piece handle.
     */
    public void destroyPiece(int handle) {
        destroyPiece(handle, true);
    }
        
    /** Add an action which a piece can perform.
     *
     * @param handle The piece handle.
     * @param action The action.
     */
    public void addPieceAction(int handle, Action action) {
        Piece piece;
        synchronized(pieces) { piece = ((Piece)pieces.get(new Integer(handle))); }
        if(piece==null) return;
        piece.addAction(action);
    }
    
    /** Make the piece no longer able to perform an action.
     *
     * @param handle The piece handle.
     * @param action The action.
     */
    public void removePieceAction(int handle, Action action) {
        Piece piece;
        synchronized(pieces) { piece = ((Piece)pieces.get(new Integer(handle))); }
        if(piece==null) return;
        piece.removeAction(action);
    }
        
    
    /** Send the status of the requested action.
     *
     * @param id The id being replied to.
     * @param success Wheter (true) or not (false) the action was a success.
     */
    public void actionReply(long id, boolean success) {
        Piece piece;
        // An id missing here has already been dropped, for instance by abortExecutingAction, so a
        // late reply for an aborted action is ignored.
        synchronized(pieces) { piece = ((Piece)actionExecutingPieces.get(new Long(id))); }
        if(piece==null) {
            return;
        }
        // Stop listening to the action id.
        actionExecutingPieces.remove(new Long(id));
        // Both tables are cleared before the next action starts, because executeNextAction stores
        // the new id under the same piece handle.
        actionIds.remove(new Integer(piece.getHandle()));
        // If the action was successful, perform another action on the piece.
        if(success) executeNextAction(piece);
        // If the action failed, empty piece's queue.
        else piece.abortAllExecutingActions();
        if(piece==selectedPiece) pieceInfoPanel.updateActionDisplay();
        board.repaintBoard();
    }   
    
    /** Inform of a connection lost to the server.
     *
     * Disconnect and inform the user.
     */
    public void connectionLost() {
        Toolkit.getDefaultToolkit().beep();
        talderix.client.dialogs.Error.display(
            "Connection to server lost. Please try to connect again.",
            Game.this);        
        disconnectFromGame();
    }
    
    /** Inform of progress loading a map.
     *
     * @param percentage The percentage loaded (0-1).
     */
    public void mapLoadingProgressUpdate(double percentage) {
        // The value is a fraction, e.g. 0.25 for a quarter loaded.
        LoadingInfo.update(percentage);
    }
    
    // -----------------------------------------------------------------------
    //           IMPLEMENTED FUNCTIONS OF Animator
    // -----------------------------------------------------------------------
    
    /** Repaint the animation panel.
     *
     * @param animation The AnimatedPiece that is calling us.
     */
    public void repaintAnimation(AnimatedPiece animation) {
        board.repaintBoard();
    }
    
    /** Called if an AnimatedPiece is done animating and is ready to be removed.
     *
     * @param animation The AnimatedPiece that is calling us.
     */
    public void animationDone(AnimatedPiece animation) {
        // The explosion is itself a piece in the map, so removing it must not explode. Passing
        // true here would start a new explosion every time one finishes.
        this.destroyPiece(animation.getHandle(), false);
    }

    // -----------------------------------------------------------------------
    //           OTHER METHODS
    // -----------------------------------------------------------------------
    
    /** Stop the performance of a piece's currently performed action.
     *
     * @param piece The piece in question.
     * @param allQueueToo Wheter (=true) or not (=false) the whole queue 
     * should be stopped.
     */
    public void abortExecutingAction(Piece piece, boolean allQueueToo) {
        if(piece==null) return;
        // Nothing is sent when no server action id is recorded for the piece, for instance when it
        // is idle.
        Long id = (Long)actionIds.get(new Integer(piece.getHandle()));
        if(id==null) return;
        server.abortAction(id);
        actionExecutingPieces.remove(id);
        actionIds.remove(new Integer(piece.getHandle()));
        // With allQueueToo false, the next queued action starts at once.
        if(allQueueToo) piece.abortAllExecutingActions();
        else executeNextAction(piece);
        if(piece==selectedPiece) pieceInfoPanel.updateActionDisplay();
        board.repaintBoard();
        
    }
    
    /** Stop the currently performed action.
     *
     * @param piece The piece in question.
     */
    public void abortExecutingAction(Piece piece) {
        abortExecutingAction(piece, false);
    }
                    
    /** Get the menu of possible 'ghosts' to be put on a board click
     * position. 'Ghosts' are kind of pieces that are put in place of destroyed
     * pieces after their previous position has been observed by the player.
     * 
     * @return The menu.
     */
    final JPopupMenu getGhostMenu() {
        // Built anew on each call, one item per piece type. The type string doubles as the action
        // command so each item adds its own type.
        JPopupMenu ghostMenu = new JPopupMenu();
        
        // Get an enumeration of all available piece types.
        Enumeration types = Symbols.getAllPieceTypes();
        // Iterate through them and add them as menu items.
        while(types.hasMoreElements()) {
            String type = (String)types.nextElement();
            JMenuItem item;
            Image icon = Symbols.getPieceSymbol(type);
            item = new JMenuItem(type, new ImageIcon(icon));
            item.setActionCommand(type);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String type = e.getActionCommand();                    
                    Position where = board.getPositionAt(ghostMenuClick);
                    addGhostPiece(where,type);
                }
            });
            ghostMenu.add(item);
        }
        return ghostMenu;
    }

      
    
    /** Get the menu that should appear for ghosts upon their selection.
     *
     * @return The menu.
     */
    final JPopupMenu getGhostActionMenu() {
        // Built once and reused. The listener reads selectedPiece when clicked, so it acts on the
        // ghost selected at that moment and does nothing if a non-ghost is selected.
        if(ghostActionMenu!=null) return ghostActionMenu;
        ghostActionMenu = new JPopupMenu();
        // Add an item that removes the ghost unit.
        JMenuItem item = new JMenuItem("Remove ghost");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(selectedPiece!=null && selectedPiece instanceof Ghost)
                    destroyPiece(selectedPiece.getHandle(), false);
            }
        });
        ghostActionMenu.add(item);
        return ghostActionMenu;
    }
    
    /** Execute the next action in a piece's queue.
     *
     * @param piece The piece.
     */
    final void executeNextAction(Piece piece) {
        if(piece==null) return;
        // Returns null when the queue is empty, and then nothing is sent.
        Action action = piece.executeNextAction();
        if(action==null) return;
        // The server's id is recorded both ways: id to piece for actionReply, and handle to id for
        // abortExecutingAction.
        long id = server.doAction(piece.getHandle(), action);
        actionExecutingPieces.put(new Long(id),piece);
        actionIds.put(new Integer(piece.getHandle()), new Long(id));
        if(selectedPiece==piece) pieceInfoPanel.updateActionDisplay();
    }
    
    /** Select a piece.
     *
     * @param p The piece to select.
     */
    final void selectPiece(Piece p) {
        // The old flag is cleared before the new one is set, so selecting the same piece again
        // leaves it selected. Any pending parameter action is dropped on every selection.
        if(selectedPiece!=null) selectedPiece.setSelected(false);
        if(p!=null) p.setSelected(true);
        selectedPiece = p;
        unselectAction();
        pieceInfoPanel.setPiece(selectedPiece);
        board.repaintBoard();
    }

    /** Unselect the currently selected piece.
     *
     */
    private void unselectPiece() {
        selectPiece(null);
    }
    
    /** Select an action which requires parameters.
     *
     * @param a The action to select.
     */
    private void selectAction(Action a) {
        selectedAction = a;
        // The crosshair marks that the next left click supplies a parameter. A null action
        // restores the default cursor.
        board.setBoardCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
        if(a==null) board.setBoardCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /** Unselect the currently selected (parameter-requiring) action.
     *
     */
    final void unselectAction() {
        selectAction(null);

    }

    /** Remove a piece from the game.
     *
     * @param handle The piece handle.
     * @param explode Should the piece explode upon its destruction?
     */
    private void destroyPiece(int handle, boolean explode) {
        Piece piece;
        synchronized(pieces) { piece = ((Piece)pieces.remove(new Integer(handle))); }
        if(piece==null) return;
        if(explode) {
            // Create an Explosion.
            lastExtraPieceId--;
            // Explosions draw on the same counter as ghosts, so their handles never collide with
            // each other; the first extra piece gets -1.
            Explosion explosion = new Explosion(lastExtraPieceId, piece.getPosition(), piece.getName(), piece.getType(), this);
            synchronized(pieces) { pieces.put(new Integer(explosion.getHandle()), explosion); }
            explosion.startAnimation();
        }
        if(selectedPiece==piece) unselectPiece();
        board.repaintBoard();
    }
    
    /** Add a ghost piece, only if there isn't a ghost piece of that type
     * already at the given position.
     *
     * @param on The position of the ghost (x,y)
     * @param type The unit type.
     * @return The existing or newly created ghost piece; null if useGhosts==false.
     */
    private Piece addGhostPiece(Position on, String type) {
        // Callers receive null when ghosts are turned off and must accept it.
        if(useGhosts==false) return null;
        // Check all pieces on the board.
        Iterator it;
        synchronized(pieces) { it = new Vector(pieces.values()).iterator(); }
        while(it.hasNext()) {
            Piece p = (Piece)it.next();
            // If the piece is a ghost, is of same type, and sits on the same
            // position, don't add a new one.
            if(p.getPosition().equals(on) && p instanceof Ghost &&
                    p.getType().equals(type)) return p;
        }
        // Didn't find a similar ghost; add a new one.
        lastExtraPieceId--;
        // The name is always "Ghost"; only the type tells ghosts apart.
        Piece ghost = new Ghost(lastExtraPieceId, on, "Ghost", type);
        synchronized(pieces) { pieces.put(new Integer(ghost.getHandle()), ghost); }
        board.repaintBoard();
        return ghost;
    }
    
    /** Get the menu for the actions that a piece can perform.
     *
     * @param piece The piece which has the actions.
     * @return A JPopupMenu with the item ready; or JPopupMenu containing
     *         "No actions available".
     */
    final JPopupMenu createActionMenu(Piece piece) {
        JPopupMenu result = new JPopupMenu();
        // Create a vector of ActionMenuItems
        Vector actionItems = new Vector();

        // Iterate through the actions of the piece.
        Enumeration actions = piece.getActions();
        while(actions.hasMoreElements()) {
            Action action = (Action)actions.nextElement();
            AbstractButton button = new ActionMenuItem(this,action);
            button.addActionListener(this.actionMenuListener);
            // Create a button with the ActionMenuItem and that listener,
            // then add the button.
            actionItems.add(button);
        }
        // Never returns null: a piece without actions gets a single disabled item.
        if(actionItems.size() > 0) {
            
            // Add an "Idle" option.
            JMenuItem idleItem = new JMenuItem("Stop ongoing action");
            idleItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    abortExecutingAction(selectedPiece);
                }
            });
            // The enabled state is fixed when the menu is built; the listener acts on whichever
            // piece is selected when clicked.
            if(selectedPiece!=null && selectedPiece.getExecutingAction()==null)
              idleItem.setEnabled(false);
            result.add(idleItem);
            
            // Add a separator.
            result.addSeparator();
            
            // Add the action items
            Enumeration aitems = actionItems.elements();
            while(aitems.hasMoreElements()) result.add((JMenuItem)aitems.nextElement());
            return result;
            
        } else {
            JMenuItem empty = new JMenuItem("No actions available");
            empty.setEnabled(false);
            result.add(empty);
            return result;
        }
    }
    
    /** Quit the program.
     *
     */
    final void quit() {
            // Disconnecting first aborts running actions and informs the server before the process
            // exits.
            disconnectFromGame();
            board=null;
            System.exit(0);
     }
    
    /** Disconnect from the game and stop all action performances.
     *
     * The whole list of pieces will be removed.
     */
     private void disconnectFromGame() {
         // Every piece's actions, whole queue included, are aborted while the server connection is
         // still open, before server.disconnect below.
         Iterator it;
         synchronized(pieces) { it = new Vector(pieces.values()).iterator(); }
         while(it.hasNext()) abortExecutingAction((Piece)it.next(),true);
         server.disconnect();
         this.unselectPiece();
         this.pieceInfoPanel.setPiece(null);
         // After this, handles and action ids from the old game are forgotten, so replies that
         // arrive later find nothing and are ignored by actionReply.
         synchronized(pieces) { pieces.clear(); }
         actionExecutingPieces = new Hashtable();
         actionIds = new Hashtable();
         board.clearMap();
         board.repaintBoard();
         this.setTitle(gameTitle);
     }

    /** Open a dialog that gets the server and port information and
     * connect to a computer using Internet.
     *
     */
    private void connectToGame() {
        // Prepare something for a (most likely invalid) default connection value.
        if(lastHost==null) {
            // Placeholder shown as the dialog default on first use.
            lastHost = new HostPort("somecomputer.example.com",7000);
        }
        HostPort newHost = ConnectionDialog.showDialog(Game.this,lastHost.getHost(), lastHost.getPort());
        // Cancelling the dialog leaves any existing connection untouched, since the disconnect
        // comes afterward.
        if(newHost==null) return;
        lastHost = new HostPort(newHost);
        disconnectFromGame();
        // A new ambassador for each connection: the old one's threads still use the old socket.
        server = new ServerAmbassador(this);
        if(!server.connect(newHost.getHost(), newHost.getPort())) {
            talderix.client.dialogs.Error.display("Could not connect to that server.",this);
            return;
        }
        // Select the role.
        String newRole = RoleSelectionDialog.showDialog(Game.this, server.getAvailableRoles());
        // Cancelling role selection drops the new connection.
        if(newRole==null) {
            server.disconnect();
            return;
        }
        // If role selection fails, disconnect.
        if(!server.joinAsRole(newRole)) {
            talderix.client.dialogs.Error.display("Could not use the role " + newRole + ". Please try again.",this);
            server.disconnect();
            return;
        }
        
        // Load the map.
        map = new Map();
        
        // Start a thread that loads the map, so that while loading we display the info window.
        new Thread("Thread that loads the map") { 
            // The map loads on a separate thread so LoadingInfo.display below can show the
            // progress window meanwhile; the thread hides it when done.
            public void run() {
                map.loadMap(server.getMap()); 
                LoadingInfo.hide();
            }
        }.start();
        LoadingInfo.display("Loading map, please wait...", this);

        // Add role info to the title.
        this.setTitle(gameTitle+" - "+ newRole);
        
        // Load the map information from the server.
        board.loadMap(map);
        
        // Play the game.
        server.startGame();
        
        board.repaintBoard();

    }        
        
    /** The main method.
     *
     * <br>Checks for Java version and starts the game.
     *
     * @param args The command line arguments.
     */
    public static void main(String args[]) {
        // Check for Java version.
        final VersionNumber minVersion = new VersionNumber(1,3,0);
        // Below 1.3.0 the program exits with status 1.
        VersionNumber runningVersion = new JavaVersion();
        if(runningVersion.lessThan(minVersion)) {
            System.out.println("Running Java version " + runningVersion + ".");
            System.out.println("Java version " + minVersion +
                    " or later required. Exiting.");
            System.exit(1);    
        }
        
        // Create the main game window.
        Game game = new Game("TALDERIX");
        
        // Show the main game window.
        game.setVisible(true);
        
        game.connectToGame();
    }

    /** This class is used by Game as a JMenuItem
     * by putting another class's data inside a JButton.
     *
     */
    private static class ActionMenuItem extends JMenuItem {
        
        // Our action
        Action action;
        
        private final Game game;
        
        /** The constructor.
         * @param game The main Game.
         * @param action The Action that this class should copy.
         */
        public ActionMenuItem(Game game, Action action) {
            // The menu label is the action's name.
            super(action.getName());
            this.game=game;
            this.action = action;
        }
        
        /** Get the action that we're using.
         *
         * @return A clone() of our action.
         */
        public Action getMyAction() { return (Action)action.clone(); }
    }    

   
    
}
