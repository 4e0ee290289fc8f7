/*
 * Plays the server over a loopback socket: it writes a batch of messages, then runs a
 * DataInputExchangeHandler on the test thread against a RecordingClient and compares the calls it
 * recorded. The first run stops at the GetMapMessage, which the client does not take, and reports
 * connectionLost once. A second run reads the one message left and stops at end of stream. A
 * separate test gives the output handler a stream on which every write fails.
 */
package talderix.communication.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import talderix.client.Action;
import talderix.communication.messages.*;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.Test;

public class DataInputExchangeHandlerTest {
	/**
	 * Counts connectionLost calls; it is an instance field so the anonymous ambassadors can
	 * increment it.
	 */
	private int lost;

	/**
	 * Each server message becomes its Client call, a Ping is answered through the output queue,
	 * and a message the client doesn't take or the end of the stream loses the connection.
	 */
	@Test(timeout = 10000)
	public void serverMessagesBecomeClientCalls() throws Exception {
		// Port 0 picks a free port; the backlog of 1 lets the client connect before accept runs.
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ServerConnection sc = new ServerConnection();
		sc.connectToServer("127.0.0.1", ss.getLocalPort());
		Socket server = ss.accept();
		DataOutputStream out = new DataOutputStream(server.getOutputStream());
		Hashtable props = new Hashtable();
		props.put("Fuel", "100");
		Message[] sent = {
			new PingMessage(),
			new UnitPositionUpdateMessage(3, 1.5, 2.5),
			new UnitPropertyUpdateMessage(3, "Fuel", "80"),
			new UnitMessageMessage(3, "Out of water"),
			new TimeUpdateMessage("12:30"),
			new UnitVisibleMessage(4, "Engine 1", 40.5, 30.5, "Firefighter",
					Collections.singleton(new Action("Move", "Move to a point", 1, false)), props),
			new ActionBlockedMessage(4, true, "Water", "Spray", 1, false),
			new ActionBlockedMessage(4, false, "Stop", "Halt", 0, true),
			new MapUpdateMessage(5, 6, 0x123456),
			new UnitDeletedMessage(4),
			new UnitDestroyedMessage(3),
			new MapPointInvisibleMessage(7, 8),
			new ActionCompletedMessage(10),
			new ActionFailedMessage(11),
			// (258, 65280) and (1, 0x01020304)
			new MapPointsInvisibleMessage(new byte[] {0, 0, 1, 2, 0, 0, -1, 0, 0, 0, 0, 1, 1, 2, 3, 4}),
			// (1, 384) coloured FF,80,00
			new MapUpdatesMessage(new byte[] {0, 0, 0, 1, 0, 0, 1, (byte) 0x80, -1, (byte) 0x80, 0}),
			new GetMapMessage(),
			new TimeUpdateMessage("13:00"),
		};
		// Every message is written and flushed before any handler exists, so all of them wait in
		// the socket buffers.
		for (int i = 0; i < sent.length; i++) sent[i].write(out);
		out.flush();

		RecordingClient cl = new RecordingClient();
		ServerAmbassador sa = new ServerAmbassador(cl) {
			public void connectionLost() { lost++; }
		};
		MessageQueue queue = new MessageQueue();
		DataOutputExchangeHandler output = new DataOutputExchangeHandler(queue, sc, sa);
		// run() is called directly, so the test blocks here until the handler stops.
		new DataInputExchangeHandler(sc, cl, sa, output).run();
		// The PingMessage adds no line here; it only queues a PingReplyMessage, checked below.
		// ActionBlocked with true becomes removePieceAction, and with false addPieceAction.
		assertEquals(Arrays.asList(
				"updatePiece 3 1.5,2.5",
				"updatePiece 3 Fuel=80",
				"unitMessage 3 Out of water",
				"timeUpdate 12:30",
				"addPiece 4 Engine 1 40.5,30.5 Firefighter Move/Move to a point/1/false {Fuel=100}",
				"removePieceAction 4 Water/Spray/1/false",
				"addPieceAction 4 Stop/Halt/0/true",
				"mapUpdate 5,6=123456",
				"removePiece 4",
				"destroyPiece 3",
				"hideMapPoint 7,8",
				"actionReply 10 true",
				"actionReply 11 false",
				"hideMapPoints [258, 1] [65280, 16909060]",
				"mapUpdate 1,384=ff8000"), cl.calls);
		// One loss so far, from the GetMapMessage.
		assertEquals(1, lost);
		assertTrue(queue.take() instanceof PingReplyMessage);

		// The message after the unexpected one is still there; then the stream ends.
		server.close();
		// Closing the server side means this run reads TimeUpdate 13:00 and then meets end of
		// stream, which is the second loss.
		new DataInputExchangeHandler(sc, cl, sa, output).run();
		assertEquals("timeUpdate 13:00", cl.calls.get(cl.calls.size() - 1));
		assertEquals(2, lost);
		ss.close();
	}

	/** A write the server stream refuses loses the connection and ends the writer. */
	@Test(timeout = 10000)
	public void writeFailureLosesConnection() {
		// Every write to this stream throws IOException, so the first message the writer sends
		// fails.
		ServerConnection broken = new ServerConnection() {
			public DataOutputStream getDataOutputStream() {
				return new DataOutputStream(new OutputStream() {
					public void write(int b) throws IOException { throw new IOException("gone"); }
				});
			}
		};
		ServerAmbassador sa = new ServerAmbassador(new RecordingClient()) {
			public void connectionLost() { lost++; }
		};
		DataOutputExchangeHandler output = new DataOutputExchangeHandler(new MessageQueue(), broken, sa);
		output.addMessageToQueue(new PingReplyMessage());
		// run returns after the failed write instead of waiting for more messages in the queue.
		output.run();
		assertEquals(1, lost);
	}
}
