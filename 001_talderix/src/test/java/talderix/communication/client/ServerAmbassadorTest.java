/*
 * Drives ServerAmbassador against a ServerSocket owned by the test, through roles, joining, the
 * map download, game start, action requests, ping and disconnect. connect() sets the fields ss,
 * server, in and out, which send() and the @After close() use. Further tests cover a disconnect
 * during the handshake and a map buffer of the wrong size.
 */
package talderix.communication.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import talderix.client.Action;
import talderix.client.Piece;
import talderix.client.Position;
import talderix.client.Symbols;
import talderix.communication.messages.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashSet;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

/**
 * The test plays the server. During the handshake the client waits for each reply, so the reply
 * is sent first and the request read afterwards.
 */
public class ServerAmbassadorTest {
	private ServerSocket ss;
	private Socket server;
	private DataInputStream in;
	private DataOutputStream out;

	/**
	 * The client's connect must succeed before accept, which the backlog allows. The 5 s read
	 * timeout makes a missing request fail instead of hang.
	 */
	private ServerAmbassador connect(RecordingClient cl) throws Exception {
		ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ServerAmbassador sa = new ServerAmbassador(cl);
		assertTrue(sa.connect("127.0.0.1", ss.getLocalPort()));
		server = ss.accept();
		server.setSoTimeout(5000);
		in = new DataInputStream(server.getInputStream());
		out = new DataOutputStream(server.getOutputStream());
		return sa;
	}

	private void send(Message m) throws Exception {
		m.write(out);
		out.flush();
	}

	@After
	public void close() throws Exception {
		// Null checks, because a test can fail before connect sets these fields.
		if (server != null) server.close();
		if (ss != null) ss.close();
	}

	@Test(timeout = 20000)
	public void handshakeThenJoinedTraffic() throws Exception {
		RecordingClient cl = new RecordingClient();
		ServerAmbassador sa = connect(cl);

		LinkedHashSet roles = new LinkedHashSet(Arrays.asList("Pilots", "Firefighters"));
		send(new AvailableRolesMessage(roles));
		// A LinkedHashSet goes out, and the roles come back in the server's order.
		assertEquals(Arrays.asList("Pilots", "Firefighters"), new ArrayList(sa.getAvailableRoles()));
		assertTrue(Message.read(in) instanceof GetAvailableRolesMessage);

		// An unknown role gets the roles again: refused, the handshake goes on.
		send(new AvailableRolesMessage(roles));
		// The reply to an unknown role is the roles list, not AcceptConnectionMessage, so
		// joinAsRole returns false, yet its request was still sent.
		assertFalse(sa.joinAsRole("Nobody"));
		assertEquals("Nobody", ((JoinAsRoleMessage) Message.read(in)).role);
		send(new AcceptConnectionMessage());
		assertTrue(sa.joinAsRole("Pilots"));
		assertEquals("Pilots", ((JoinAsRoleMessage) Message.read(in)).role);

		// A 3x2 map; bytes above 127 must not turn negative.
		byte[] rgb = new byte[18];
		// i*15 passes 127 from i = 9 on: 135 is stored as -121. That is why the expected value
		// masks each byte with 0xFF.
		for (int i = 0; i < rgb.length; i++) rgb[i] = (byte) (i * 15);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 5x4 PNG icon; Symbols later reports width 5 for "Plane".
		ImageIO.write(new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		Hashtable icons = new Hashtable();
		icons.put("Plane", png.toByteArray());
		send(new MapMessage(new Dimension(3, 2), rgb, icons));
		BufferedImage map = sa.getMap();
		assertTrue(Message.read(in) instanceof GetMapMessage);
		assertEquals(3, map.getWidth());
		assertEquals(2, map.getHeight());
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 3; x++) {
				// Bytes are in row-major RGB order, three per pixel, e.g. pixel (1,1) starts at
				// byte (3+1)*3 = 12.
				int p = (y * 3 + x) * 3;
				int expected = ((rgb[p] & 0xFF) << 16) + ((rgb[p + 1] & 0xFF) << 8) + (rgb[p + 2] & 0xFF);
				assertEquals("pixel " + x + "," + y, expected, map.getRGB(x, y) & 0xFFFFFF);
			}
		}
		// Four progress reports from 0 to 1 in thirds for the 3x2 map.
		assertEquals(Arrays.asList(0.0, 1.0 / 3, 2.0 / 3, 1.0), cl.progress);
		assertEquals(5, Symbols.getPieceSymbol("Plane").getWidth(null));

		sa.startGame();
		assertTrue(Message.read(in) instanceof StartGameMessage);
		Action move = new Action("Move", "Move to a point", 1, false);
		move.setParameter(new Position(4.5, 5.5));
		Action tow = new Action("Tow", "Tow a unit", 2, false);
		tow.setParameter(new Piece(9));
		// doAction numbers requests from 0 in call order. The parameter type picks the message: 0
		// gives ActionOnVoid, 1 (a Position) gives ActionOnPosition, and 2 (a Piece) gives
		// ActionOnUnit carrying the piece's id 9.
		assertEquals(0, sa.doAction(7, new Action("Stop", "Halt", 0, true)));
		assertEquals(1, sa.doAction(7, move));
		assertEquals(2, sa.doAction(8, tow));
		sa.abortAction(1);
		ActionOnVoidMessage v = (ActionOnVoidMessage) Message.read(in);
		// Lists of boxed values: the id must equal a Long 0L and the target an Integer.
		assertEquals(Arrays.asList(0L, 7, "Stop"), Arrays.asList(v.id, v.target, v.type));
		ActionOnPositionMessage p = (ActionOnPositionMessage) Message.read(in);
		assertEquals(Arrays.asList(1L, 7, "Move", 4.5, 5.5), Arrays.asList(p.id, p.target, p.type, p.x, p.y));
		ActionOnUnitMessage u = (ActionOnUnitMessage) Message.read(in);
		assertEquals(Arrays.asList(2L, 8, "Tow", 9), Arrays.asList(u.id, u.target, u.type, u.unit));
		assertEquals(1, ((AbortActionMessage) Message.read(in)).id);

		send(new PingMessage());
		assertTrue(Message.read(in) instanceof PingReplyMessage);

		sa.disconnect();
		assertTrue(Message.read(in) instanceof AbortGameMessage);
		// No Client call in the whole session, since the ping is answered without the client.
		assertEquals(Collections.emptyList(), cl.calls);
	}

	@Test(timeout = 10000)
	public void disconnectDuringTheHandshakeEndsTheConnection() throws Exception {
		RecordingClient cl = new RecordingClient();
		ServerAmbassador sa = connect(cl);
		// After a disconnect during the handshake, the server gets DisconnectMessage and then end
		// of stream (-1); startGame writes nothing more.
		sa.disconnect();
		sa.startGame();
		assertTrue(Message.read(in) instanceof DisconnectMessage);
		assertEquals(-1, in.read());
		assertEquals(Collections.emptyList(), cl.calls);
	}

	/** A map buffer shorter than width*height*3 loses the connection. */
	@Test(timeout = 10000)
	public void badMapSizeLosesConnection() throws Exception {
		RecordingClient cl = new RecordingClient();
		ServerAmbassador sa = connect(cl);
		// A 2x2 map needs 2*2*3 = 12 bytes, and 11 is one short, so getMap returns null and the
		// client hears connectionLost.
		send(new MapMessage(new Dimension(2, 2), new byte[11], new Hashtable()));
		assertNull(sa.getMap());
		assertEquals(Arrays.asList("connectionLost"), cl.calls);
	}
}
