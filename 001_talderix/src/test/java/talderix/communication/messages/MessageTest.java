/*
 * Round-trips one instance of each message class through a single buffer, reading them back with
 * Message.read and comparing a reflective text dump of each. dump renders a message as its class
 * name and public fields sorted by name, recursing into byte arrays, Actions, collections and
 * maps, so messages compare by content. The messages are read in the order written, so a reader
 * that takes too few or too many bytes upsets every comparison after it. A second test feeds input
 * that must end in IOException.
 */
package talderix.communication.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import talderix.client.Action;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeMap;

import org.junit.Test;

public class MessageTest {

	/** Every message, written and read back through Message.read, keeps its class and fields. */
	@Test
	public void everyMessageReadsBackWhatWasWritten() throws Exception {
		// The non-ASCII role checks that strings keep characters outside ASCII.
		LinkedHashSet roles = new LinkedHashSet(Arrays.asList("Pilots", "Firefighters", "Ärzte"));
		TreeMap icons = new TreeMap();
		icons.put("Plane", new byte[] {1, 2, (byte) 0xFF});
		// The empty icon checks a zero-length payload.
		icons.put("Truck", new byte[0]);
		LinkedHashSet actions = new LinkedHashSet();
		actions.add(new Action("Move", "Move to a point", 1, false));
		actions.add(new Action("Stop", "Stop at once", 0, true));
		TreeMap props = new TreeMap();
		props.put("Fuel", "100");
		props.put("Water", "30");
		// 1L << 40 is beyond int range, so the abort id must travel as a long.
		Message[] all = {
			new GetAvailableRolesMessage(), new JoinAsRoleMessage("Pilots"), new GetMapMessage(),
			new StartGameMessage(), new DisconnectMessage(), new AbortGameMessage(),
			new PingReplyMessage(), new AbortActionMessage(1L << 40),
			new ActionOnVoidMessage(1, 2, "Stop"), new ActionOnPositionMessage(3, 4, "Move", 5.25, -6.5),
			new ActionOnUnitMessage(7, 8, "Tow", 9),
			new AvailableRolesMessage(roles), new AcceptConnectionMessage(),
			new MapMessage(new Dimension(3, 2), new byte[] {10, 20, (byte) 200, 40, 50, 60}, icons),
			new PingMessage(), new TimeUpdateMessage("12:30"),
			new UnitVisibleMessage(11, "Engine 1", 40.5, 30.5, "Firefighter", actions, props),
			new UnitPositionUpdateMessage(12, 1.5, 2.5), new UnitPropertyUpdateMessage(13, "Fuel", "80"),
			new UnitMessageMessage(14, "Out of water"), new UnitDeletedMessage(15), new UnitDestroyedMessage(16),
			new ActionBlockedMessage(17, true, "Water", "Spray water", 1, false),
			new ActionCompletedMessage(18), new ActionFailedMessage(19),
			new MapUpdateMessage(20, 21, 0xFF8000), new MapUpdatesMessage(new byte[] {0, 0, 0, 1, 0, 0, 1, 2, -1, -128, 0}),
			new MapPointInvisibleMessage(22, 23), new MapPointsInvisibleMessage(new byte[] {0, 0, 1, 2, 0, 0, (byte) 0xFF, 0}),
		};
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < all.length; i++) all[i].write(out);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		for (int i = 0; i < all.length; i++) {
			assertEquals(dump(all[i]), dump(Message.read(in)));
		}
		// Nothing is left over, so each message read exactly the bytes it wrote.
		assertEquals(0, in.available());
	}

	/** An unknown tag, an empty stream and a message cut short are IOExceptions. */
	@Test
	public void unknownTagAndEndOfStreamAreIOExceptions() {
		// An unknown tag, an empty stream, and a JoinAsRole message cut short.
		byte[][] bad = { {99}, {}, {JoinAsRoleMessage.TAG, 0, 5, 'P'} };
		for (int i = 0; i < bad.length; i++) {
			try {
				Message.read(new DataInputStream(new ByteArrayInputStream(bad[i])));
				// fail throws AssertionError, which the catch below does not take, so any message
				// read here fails the test.
				fail("read " + Arrays.toString(bad[i]));
			}
			catch (IOException e) {
			}
		}
	}

	/**
	 * The class and every public field, arrays by content, collections in their order (roles
	 * keep theirs), Actions with all they carry, maps sorted by key.
	 */
	private static String dump(Object o) throws IllegalAccessException {
		// Byte arrays by content, since an array's own toString shows only its identity.
		if (o instanceof byte[]) return Arrays.toString((byte[]) o);
		if (o instanceof Action) {
			Action a = (Action) o;
			return a.getName() + "/" + a.getDescription() + "/" + a.getParameterType() + "/" + a.isInstantaneous();
		}
		if (o instanceof Collection) {
			String s = "[";
			// Collections in iteration order, so the roles' LinkedHashSet must come back in the
			// same order.
			for (Iterator i = ((Collection) o).iterator(); i.hasNext();) s += dump(i.next()) + " ";
			return s + "]";
		}
		if (o instanceof java.util.Map) {
			// Sorting by key makes the result independent of the map's own order.
			TreeMap sorted = new TreeMap((java.util.Map) o);
			String s = "{";
			for (Iterator i = sorted.keySet().iterator(); i.hasNext();) {
				Object key = i.next();
				s += key + "=" + dump(sorted.get(key)) + " ";
			}
			return s + "}";
		}
		if (o instanceof Message) {
			Field[] fields = o.getClass().getFields();
			// getFields returns public fields, inherited ones included, in no set order, so they
			// are sorted by name.
			Arrays.sort(fields, (a, b) -> a.getName().compareTo(b.getName()));
			String s = o.getClass().getSimpleName();
			for (int i = 0; i < fields.length; i++) s += " " + fields[i].getName() + "=" + dump(fields[i].get(o));
			return s;
		}
		// Numbers, strings and Dimension fall back to toString.
		return String.valueOf(o);
	}
}
