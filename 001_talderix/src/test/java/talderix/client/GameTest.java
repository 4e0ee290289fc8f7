/*
 * Drives a Game window through its Client calls and through synthetic mouse, menu and dialog
 * input, then checks what it sends and paints. Most tests use RecordingServer, which turns
 * doAction, abortAction and disconnect into strings in call order, and read the board back through
 * pixel, which repaints first, or shown, which does not. Mouse events, presses and
 * layout-dependent lookups run through edt or onEdt, which block until the event thread has done
 * the work. One test instead runs the real ServerAmbassador against socket servers on the loopback
 * address.
 */
package talderix.client;

import static org.junit.Assert.*;

import talderix.client.animation.Explosion;
import talderix.client.infopanels.ActionDisplay;
import talderix.communication.client.ServerAmbassador;
import talderix.communication.messages.AcceptConnectionMessage;
import talderix.communication.messages.AvailableRolesMessage;
import talderix.communication.messages.GetAvailableRolesMessage;
import talderix.communication.messages.GetMapMessage;
import talderix.communication.messages.JoinAsRoleMessage;
import talderix.communication.messages.MapMessage;
import talderix.communication.messages.Message;
import talderix.communication.messages.UnitVisibleMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The client's in-game jobs, through Game's Client calls and its own mouse, menu and dialog
 * handlers; the server is a recorder of what the client sends, or a socket the test drives.
 */
public class GameTest {

    /** Records the client's requests as "target action [parameter]", "abort id", "disconnect". */
    static class RecordingServer implements Server {
        /**
         * Requests in the order the game made them; tests compare the whole list, so an extra or
         * missing request fails.
         */
        List<String> sent = new ArrayList<>();
        /**
         * Ids start at 0 in each test, so the n-th doAction gets id n-1, the id the tests pass to
         * actionReply and see in abort lines.
         */
        long nextId = 0;
        public boolean connect(String host, int port) { return false; }
        public Set getAvailableRoles() { return null; }
        public boolean joinAsRole(String role) { return false; }
        public BufferedImage getMap() { return null; }
        public void startGame() { }
        public long doAction(int target, Action a) {
            // A Piece parameter is written as its handle and a Position as x,y rounded to whole
            // numbers, so Load on piece 2 reads "1 Load 2".
            Object p = a.getParameter();
            String s = target + " " + a.getName();
            if (p instanceof Piece) s += " " + ((Piece) p).getHandle();
            if (p instanceof Position) s += " " + Math.round(((Position) p).getX()) + "," + Math.round(((Position) p).getY());
            sent.add(s);
            return nextId++;
        }
        public void abortAction(long id) { sent.add("abort " + id); }
        public void disconnect() { sent.add("disconnect"); }
    }

    /**
     * As these tests use them, the third argument is the parameter type, 0 none, 1 a map position
     * picked by a click, 2 another piece; the fourth marks an instantaneous action, sent at once
     * instead of queued.
     */
    static final Action HALT = new Action("Halt", "", 0, true), WAIT = new Action("Wait", "", 0, false),
        MOVE = new Action("Move", "", 1, false), LOAD = new Action("Load", "", 2, true),
        TOW = new Action("Tow", "", 2, false);
    static final int BLUE = 0x0000ff, B1 = InputEvent.BUTTON1_MASK;

    Game game;
    RecordingServer server = new RecordingServer();

    @Before
    public void setUp() throws Exception {
        // A solid blue 10 by 10 symbol for type Truck, so a dragged piece shows up as BLUE pixels.
        BufferedImage symbol = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics g = symbol.getGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, 10, 10);
        Symbols.addPieceSymbol("Truck", symbol);
        // The window is built on the event thread, and the recorder replaces the game's server
        // before any test input; a black 100 by 100 map gives the board fixed coordinates.
        edt(() -> {
            game = new Game("TALDERIX");
            game.server = server;
            game.setSize(640, 480); // the size of xvfb-run's screen
            game.setVisible(true);
            game.validate();
            game.map = new Map();
            game.map.loadMap(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB));
            game.board.loadMap(game.map);
        });
    }

    @After
    public void tearDown() throws Exception {
        edt(() -> game.dispose());
    }

    /**
     * Left click selects the piece and draws a red frame 5 pixels up and left of its point; unit
     * updates, unit messages and time updates all reach the info panel, and a click on empty
     * ground clears both the game's and the piece's selection.
     */
    @Test
    public void leftClickSelectsAndShowsThePieceAndEmptyGroundUnselects() throws Exception {
        Piece p = add(1, 20, 20, WAIT);
        click(20, 20);
        assertSame(p, game.selectedPiece);
        assertEquals(Color.red.getRGB() & 0xffffff, pixel(20, 20, -5)); // the frame
        game.updatePiece(1, new Property[] { new Property("Water", "30") });
        game.unitMessage(1, "Low on fuel");
        game.timeUpdate("12:00");
        String shown = text(game.pieceInfoPanel);
        for (String s : new String[] { "Unit 1", "Truck", "Fuel", "100", "Water", "30", "Low on fuel", "Current time: 12:00" })
            assertTrue(s, shown.contains(s));
        click(60, 60);
        assertNull(game.selectedPiece);
        assertFalse(p.isSelected());
        assertFalse(text(game.pieceInfoPanel).contains("Unit 1"));
    }

    /**
     * A point updated to pure red shows exactly and, hidden, darkens to 0xbe0000. After two
     * zoom-ins a map point covers more than one board pixel, so the pixel one right and down keeps
     * its colour.
     */
    @Test
    public void mapPointsBrightenInSightFadeOutOfItAndZoomingSetsTheScrollBars() throws Exception {
        game.mapUpdate(50, 50, 0xff0000);
        assertEquals(0xff0000, pixel(50, 50, 0));
        game.hideMapPoint(50, 50);
        assertEquals(0xbe0000, pixel(50, 50, 0));
        List<Component> zoom = all(game.board, JButton.class), bars = all(game.board, JScrollBar.class);
        zoom.removeIf(b -> ((JButton) b).getIcon() == null); // the scroll bars' arrows
        press((AbstractButton) zoom.get(0)); // in, twice: 3 times
        press((AbstractButton) zoom.get(0));
        assertEquals(0xbe0000, pixel(50, 50, 1));
        assertTrue(bars.get(0).isEnabled() != bars.get(1).isEnabled()); // the way the map overflows scrolls
        press((AbstractButton) zoom.get(1));
        press((AbstractButton) zoom.get(1));
        assertFalse(bars.get(0).isEnabled() || bars.get(1).isEnabled());
    }

    /**
     * Halt gets id 0 and Wait id 1; Move then waits for a target click under a crosshair and, the
     * piece being busy, is only queued. Load needs a piece: clicks on ground or on piece 3's ghost
     * send nothing, and the click on piece 2 sends "1 Load 2".
     */
    @Test
    public void ordersFromTheMenuWithAndWithoutParameters() throws Exception {
        Piece p = add(1, 20, 20, HALT, WAIT, MOVE, LOAD);
        add(2, 60, 20);
        add(3, 20, 60);
        game.removePiece(3); // leaves a ghost
        menu(20, 20, "Halt"); // instantaneous: sent, not queued
        menu(20, 20, "Wait"); // queued and started at once, the piece being idle
        menu(20, 20, "Move");
        assertEquals(Cursor.CROSSHAIR_CURSOR, game.board.board.getCursor().getType());
        click(40, 70); // the piece is busy: Move waits in the queue
        assertEquals(Cursor.DEFAULT_CURSOR, game.board.board.getCursor().getType());
        menu(20, 20, "Load");
        click(80, 80); // empty ground gives up
        menu(20, 20, "Load");
        click(20, 60); // so does a ghost
        menu(20, 20, "Load");
        click(60, 20);
        assertEquals(Arrays.asList("1 Halt", "1 Wait", "1 Load 2"), server.sent);
        // (30,45) is halfway between the piece at (20,20) and Move's target (40,70), so it lies on
        // the red line to that spot.
        assertEquals(0xff0000, pixel(30, 45, 0)); // the path to Move's spot
        assertEquals("Wait", p.getExecutingAction().getName());
        assertEquals("[Move]", p.getAllQueuedActions().toString());
        assertEquals(new Position(40, 70), ((Action) p.getAllQueuedActions().get(0)).getParameter());
    }

    /**
     * Of five Waits, id 0 starts and four queue. A success reply, the menu stop and the panel's
     * Stop each start the next at once, the stops first aborting the running id, so ids 1, 2 and 3
     * run in turn and one Wait stays queued; the failed reply for id 3 then empties the queue and
     * sends nothing more.
     */
    @Test
    public void queuedActionsRunInTurnStopStartsTheNextAndAFailureClearsTheQueue() throws Exception {
        Piece p = add(1, 20, 20, WAIT);
        for (int i = 0; i < 5; i++) menu(20, 20, "Wait"); // id 0 runs, four wait
        game.actionReply(0, true); // id 1 runs
        menu(20, 20, "Stop ongoing action"); // id 2 runs
        press(game.pieceInfoPanel, "Stop"); // id 3 runs
        assertEquals(1, p.getAllQueuedActions().size());
        game.actionReply(3, false);
        assertEquals(Arrays.asList("1 Wait", "1 Wait", "abort 1", "1 Wait", "abort 2", "1 Wait"), server.sent);
        assertNull(p.getExecutingAction());
        assertTrue(p.getAllQueuedActions().isEmpty());
    }

    /**
     * Two Moves, to (40,20) and to (40,80), queue behind a running Wait; list index 1 picks the
     * one to (40,80), and stopping it must keep the other although both are named Move.
     */
    @Test
    public void stopSelectedActionsRemovesExactlyTheChosenOfTwoSameNamed() throws Exception {
        Piece p = add(1, 20, 20, WAIT, MOVE);
        menu(20, 20, "Wait");
        menu(20, 20, "Move");
        click(40, 20);
        menu(20, 20, "Move");
        click(40, 80);
        ActionDisplay display = (ActionDisplay) all(game.pieceInfoPanel, ActionDisplay.class).get(0);
        JList list = (JList) all(display, JList.class).get(0);
        edt(() -> list.setSelectedIndex(1));
        for (int i = 0; i < 100 && (game.board.repaint || shown(40, 50) != 0xff0000); i++) Thread.sleep(20); // the path to (40,80), no repaint pending
        press(display, "Stop selected actions");
        assertEquals("[Move]", p.getAllQueuedActions().toString());
        assertEquals(new Position(40, 20), ((Action) p.getAllQueuedActions().get(0)).getParameter());
        // shown does not repaint, so this waits for the board to repaint on its own: (40,50) lies
        // on the leg from (40,20) to (40,80) and loses its red once that leg is gone.
        for (int i = 0; i < 100 && shown(40, 50) == 0xff0000; i++) Thread.sleep(20);
        assertNotEquals(0xff0000, shown(40, 50)); // the board shows the new path
        // Piece 2 gets one running and one queued Wait, as many as piece 1 has queued, so after
        // piece 1 is selected again the list must show its Move even though the list size is
        // unchanged.
        add(2, 60, 20, WAIT);
        menu(60, 20, "Wait");
        menu(60, 20, "Wait"); // as many queued as the first piece has
        click(20, 20);
        assertEquals("Move", list.getModel().getElementAt(0).toString());
    }

    /**
     * A second thread makes 20000 addPiece calls cycling through handles 2 to 101 at one spot
     * while this thread keeps looking pieces up; there is no assertion, and the test passes when
     * both loops end without throwing.
     */
    @Test
    public void piecesAreLookedUpWhileTheServerAddsThem() throws Exception {
        Thread adder = new Thread(() -> {
            for (int i = 0; i < 20000; i++)
                game.addPiece(2 + i % 100, "Unit", new Position(60, 60), new HashSet(), new HashMap(), "Truck");
        });
        adder.start();
        Point p = onEdt(() -> pt(60, 60));
        while (adder.isAlive()) {
            game.getPieceAt(p);
            game.getPiecesIntersecting(new Rectangle(p));
        }
    }

    /**
     * removePieceAction takes Move out of the right-click menu while Wait stays; addPieceAction
     * puts it back, and menu's press asserts the item exists.
     */
    @Test
    public void blockedActionsLeaveTheMenuAndComeBack() throws Exception {
        add(1, 20, 20, WAIT, MOVE);
        game.removePieceAction(1, new Action("Move", "", 1, false));
        mouse(MouseEvent.MOUSE_PRESSED, 20, 20, InputEvent.BUTTON3_MASK);
        assertNull(button(game.actionMenu, "Move"));
        assertNotNull(button(game.actionMenu, "Wait"));
        game.addPieceAction(1, new Action("Move", "", 1, false));
        menu(20, 20, "Move");
    }

    /**
     * A removed piece leaves a Ghost, and a new unit of the same type on that spot replaces it, so
     * only piece 2 is under the 1 by 1 rectangle. The menu on empty ground places a ghost of a
     * chosen type; with Use ghost units off, removing piece 2 leaves nothing.
     */
    @Test
    public void ghosts() throws Exception {
        add(1, 20, 20);
        game.removePiece(1);
        assertTrue(at(20, 20) instanceof Ghost);
        add(2, 20, 20); // a unit of the ghost's type on its spot: the ghost goes
        Enumeration there = onEdt(() -> game.getPiecesIntersecting(new Rectangle(pt(20, 20), new Dimension(1, 1))));
        assertEquals(2, ((Piece) there.nextElement()).getHandle());
        assertFalse(there.hasMoreElements());
        menu(60, 60, "Truck"); // the ghost menu on empty ground
        assertTrue(at(60, 60) instanceof Ghost);
        menu(60, 60, "Remove ghost");
        assertNull(at(60, 60));
        press(game.getJMenuBar(), "Use ghost units"); // off
        game.removePiece(2);
        assertNull(at(20, 20));
    }

    /**
     * The selected piece loses its selection and is replaced by an Explosion, which must be gone
     * within 100 polls of 50 ms.
     */
    @Test
    public void aDestroyedPieceExplodesAndIsThenGone() throws Exception {
        add(1, 20, 20);
        click(20, 20);
        game.destroyPiece(1);
        assertNull(game.selectedPiece);
        assertTrue(at(20, 20) instanceof Explosion);
        for (int i = 0; i < 100 && at(20, 20) != null; i++) Thread.sleep(50);
        assertNull(at(20, 20));
    }

    /**
     * Piece 1's actions are Wait, Tow and Load in that order, so the first one taking a piece is
     * Tow, sent with piece 2 as its parameter.
     */
    @Test
    public void droppingAPieceOnAnotherGivesItsFirstPieceActionWithTheOther() throws Exception {
        add(1, 20, 20, WAIT, TOW, LOAD);
        add(2, 60, 20);
        add(3, 20, 60, WAIT);
        drag(20, 20, 40, 40, 60, 20);
        assertEquals(Arrays.asList("1 Tow 2"), server.sent); // not instantaneous: queued, started
        drag(20, 60, 40, 40, 20, 20); // no action takes a piece: the drop is ignored
        assertEquals(1, server.sent.size());
    }

    /**
     * Disconnect aborts the running Wait, id 0, before disconnecting, and then the board,
     * selection, panel, title and map are reset.
     */
    @Test
    public void disconnectClearsBoardPanelAndTitle() throws Exception {
        add(1, 20, 20, WAIT);
        menu(20, 20, "Wait");
        game.setTitle("TALDERIX - Crew");
        press(game.getJMenuBar(), "Disconnect");
        assertEquals(Arrays.asList("1 Wait", "abort 0", "disconnect"), server.sent);
        assertCleared();
    }

    /**
     * answerDialogs runs on a Swing Timer, whose ticks reach the event thread while the modal
     * error waits, so it can read the error's text and close it; port 0 goes unused since no
     * connect dialog is expected.
     */
    @Test
    public void connectionLostShowsTheErrorAndClears() throws Exception {
        add(1, 20, 20);
        click(20, 20);
        game.setTitle("TALDERIX - Crew");
        StringBuilder seen = new StringBuilder();
        Timer closer = answerDialogs(seen, 0);
        try {
            edt(() -> game.connectionLost()); // returns once the modal error is closed
        } finally {
            // Stopped in finally so the Timer cannot close dialogs in later tests even when this
            // one fails.
            closer.stop();
        }
        assertTrue(seen.toString(), seen.toString().contains("Connection to server lost. Please try to connect again."));
        assertCleared();
    }

    /**
     * Connects twice through the dialogs while the socket server closes connection 1 during
     * connection 2's handshake; the end of connection 1 must show no dialog, keep the new title
     * and unit 2, and send no AbortGame on connection 2.
     */
    @Test
    public void connectingAgainWhileJoinedStartsTheNewGameAlone() throws Exception {
        game.server = new ServerAmbassador(game); // the program's own, for a server on a socket
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        // Port 0 takes any free port; closing the listener in finally makes accept throw, which
        // ends the accept thread through its empty catch.
        ServerSocket listener = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                Socket last = null;
                for (int n = 1; ; n++) {
                    Socket s = listener.accept();
                    serve(s, n, heard, last);
                    last = s;
                }
            } catch (IOException e) {
            }
        }).start();
        StringBuilder seen = new StringBuilder();
        Timer dialogs = answerDialogs(seen, listener.getLocalPort());
        try {
            for (int n = 1; n <= 2; n++) {
                press(game.getJMenuBar(), "Connect to game...");
                // Polls up to two seconds for the unit that connection n's map reply places at
                // (5,5).
                for (int i = 0; i < 100 && at(5, 5) == null; i++) Thread.sleep(20);
                Piece shown = at(5, 5);
                assertEquals(heard.toString(), "Truck " + n, shown == null ? null : shown.getName());
            }
            Thread.sleep(300); // time for the old connection's end to show, if it wrongly does
        } finally {
            dialogs.stop();
            listener.close();
        }
        assertEquals("", seen.toString());
        assertEquals("TALDERIX - Crew", game.getTitle());
        assertEquals("Truck 2", at(5, 5).getName());
        assertFalse(heard.toString(), heard.contains("2 AbortGame"));
    }

    /**
     * Plays a server on connection n: answers the handshake, shows the unit n and logs what it hears;
     * the connection before it ends while this one shakes hands.
     */
    static void serve(Socket s, int n, List<String> heard, Socket before) {
        new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                while (true) {
                    // Logs each request as the connection number plus the class name without
                    // Message, such as "2 GetMap"; the loop ends on the first IOException, as when
                    // either end closes the socket.
                    Message m = Message.read(in);
                    heard.add(n + " " + m.getClass().getSimpleName().replace("Message", ""));
                    if (m instanceof GetAvailableRolesMessage) {
                        // Closing the previous connection here makes its end arrive while the new
                        // one is still joining.
                        if (before != null) before.close();
                        new AvailableRolesMessage(Collections.singleton("Crew")).write(out);
                    }
                    if (m instanceof JoinAsRoleMessage) new AcceptConnectionMessage().write(out);
                    if (m instanceof GetMapMessage) {
                        // The map reply is followed by one visible unit at (5,5) named after the
                        // connection, which the test polls for.
                        new MapMessage(new Dimension(20, 20), new byte[1200], new HashMap()).write(out);
                        new UnitVisibleMessage(n, "Truck " + n, 5, 5, "Truck", new HashSet(), new HashMap()).write(out);
                    }
                    out.flush();
                }
            } catch (IOException e) {
            }
        }).start();
    }

    /** Fills in the connection and role dialogs that show up; others are read into seen and closed. */
    static Timer answerDialogs(StringBuilder seen, int port) {
        Timer t = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                // Only showing JDialogs count; every other window is given the title Loading and
                // skipped, as is a dialog titled Loading.
                String title = w instanceof JDialog && w.isShowing() ? ((JDialog) w).getTitle() : "Loading";
                // The connect dialog gets the loopback host in its first text field and the port
                // in its second; doClick(0) presses without a pause.
                if (title.equals("Connect to game")) {
                    ((JTextField) all(w, JTextField.class).get(0)).setText("127.0.0.1");
                    ((JTextField) all(w, JTextField.class).get(1)).setText("" + port);
                    button(w, "Connect").doClick(0);
                } else if (title.equals("Pick your role")) {
                    ((JList) all(w, JList.class).get(0)).setSelectedIndex(0);
                    button(w, "Select").doClick(0);
                } else if (!title.equals("Loading")) {
                    // Any other dialog's text is kept for the test to check and the dialog is
                    // disposed, which also ends a modal wait on it.
                    seen.append(text(w));
                    w.dispose();
                }
            }
        });
        t.start();
        return t;
    }

    /**
     * The reset expected after a closed or lost connection: no piece at (20,20), no selection, no
     * unit in the panel, the bare title and a 0 by 0 map.
     */
    void assertCleared() throws Exception {
        assertNull(at(20, 20));
        assertNull(game.selectedPiece);
        assertFalse(text(game.pieceInfoPanel).contains("Unit 1"));
        assertEquals("TALDERIX", game.getTitle());
        assertEquals(new Dimension(0, 0), game.map.getSize());
    }

    /**
     * Adds a Truck with Fuel 100 and the given actions in order, then finds it on the board, so a
     * failed add returns null.
     */
    Piece add(int handle, int x, int y, Action... actions) throws Exception {
        java.util.Map props = new HashMap();
        props.put("Fuel", "100");
        game.addPiece(handle, "Unit " + handle, new Position(x, y), new LinkedHashSet(Arrays.asList(actions)), props, "Truck");
        return at(x, y);
    }

    /** The board point of a map position. Call it on the event thread: the board's layout changes there. */
    Point pt(int x, int y) {
        return game.board.getScreenPoint(new Position(x, y));
    }

    Piece at(int x, int y) throws Exception {
        return onEdt(() -> game.getPieceAt(pt(x, y)));
    }

    /**
     * The event goes straight to the board's drawing component with click count 1 and popupTrigger
     * false, so the right-click menu must open from the button 3 mask alone.
     */
    void mouse(int id, int x, int y, int modifiers) throws Exception {
        edt(() -> game.board.board.dispatchEvent(new MouseEvent(game.board.board, id, 0, modifiers, pt(x, y).x, pt(x, y).y, 1, false)));
    }

    /**
     * Only a press is sent, with no release or click event, so selection and target picks must
     * happen on press.
     */
    void click(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, B1);
    }

    /** Right click at (x,y) and choose the item from the menu that opens. */
    void menu(int x, int y, String item) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_MASK);
        press(game.actionMenu, item);
    }

    /** Press the piece at (x,y), drag it over (ox,oy), where its symbol shows, and drop it at (tx,ty). */
    void drag(int x, int y, int ox, int oy, int tx, int ty) throws Exception {
        // A drag event at the piece's own point comes before the move to (ox,oy); after the
        // release the symbol must no longer be drawn there.
        click(x, y);
        mouse(MouseEvent.MOUSE_DRAGGED, x, y, B1);
        mouse(MouseEvent.MOUSE_DRAGGED, ox, oy, B1);
        assertEquals(BLUE, pixel(ox, oy, 0));
        mouse(MouseEvent.MOUSE_RELEASED, tx, ty, B1);
        assertNotEquals(BLUE, pixel(ox, oy, 0));
    }

    /** The colour the board paints at the map position (x,y), d pixels right and down. */
    int pixel(int x, int y, int d) throws Exception {
        return onEdt(() -> {
            // Repaints the off-screen buffer first so the reading reflects the game's current
            // state; the mask drops alpha.
            game.board.repaintOffscreenBuffer(game.board.boardSize());
            return ((BufferedImage) game.board.offscreenBuffer).getRGB(pt(x, y).x + d, pt(x, y).y + d) & 0xffffff;
        });
    }

    /** The colour the board last painted at the map position (x,y). */
    int shown(int x, int y) throws Exception {
        return onEdt(() -> ((BufferedImage) game.board.offscreenBuffer).getRGB(pt(x, y).x, pt(x, y).y) & 0xffffff);
    }

    static void press(Container c, String text) throws Exception {
        assertNotNull(text, button(c, text));
        press(button(c, text));
    }

    static void press(AbstractButton b) throws Exception {
        edt(() -> b.doClick(0));
    }

    static AbstractButton button(Container c, String text) {
        // A JMenu keeps its items in its popup, so its children come from getMenuComponents; the
        // search is depth first and returns the first match.
        for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
            if (b != null) return b;
        }
        return null;
    }

    static List<Component> all(Container c, Class type) {
        List<Component> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(k);
            if (k instanceof Container) found.addAll(all((Container) k, type));
        }
        return found;
    }

    /** The text the container shows in its labels, text areas and lists. */
    static String text(Container c) {
        StringBuilder s = new StringBuilder();
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel) s.append(((JLabel) k).getText()).append('\n');
            if (k instanceof JTextComponent) s.append(((JTextComponent) k).getText()).append('\n');
            if (k instanceof JList) {
                ListModel m = ((JList) k).getModel();
                for (int i = 0; i < m.getSize(); i++) s.append(m.getElementAt(i)).append('\n');
            }
            if (k instanceof Container) s.append(text((Container) k));
        }
        return s.toString();
    }

    static void edt(Runnable r) throws Exception {
        // Blocks until the event thread has run r; it must not be called on the event thread
        // itself, where invokeAndWait throws.
        SwingUtilities.invokeAndWait(r);
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        // The FutureTask holds the result or exception, and get rethrows an exception wrapped in
        // ExecutionException.
        FutureTask<T> f = new FutureTask<>(c);
        SwingUtilities.invokeAndWait(f);
        return f.get();
    }
}
