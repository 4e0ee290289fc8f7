package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message between client and server: a one-byte type tag, then the fields, written with
 * DataOutputStream's own methods. Byte arrays go as a length and the bytes, sets and maps as a
 * count and the entries.
 */
public abstract class Message {

	/** Writes the tag and the fields. The caller flushes. */
	public abstract void write(DataOutputStream out) throws IOException;

	/** Reads the fields that follow the tag. A message without fields has nothing to read. */
	protected void readFields(DataInputStream in) throws IOException {
	}

	/**
	 * Reads one message. An unknown tag or the end of the stream, also in the middle of a
	 * message, is an IOException.
	 */
	public static Message read(DataInputStream in) throws IOException {
		Message m;
		int tag = in.readByte();
		switch (tag) {
		case GetAvailableRolesMessage.TAG: m = new GetAvailableRolesMessage(); break;
		case JoinAsRoleMessage.TAG: m = new JoinAsRoleMessage(); break;
		case GetMapMessage.TAG: m = new GetMapMessage(); break;
		case StartGameMessage.TAG: m = new StartGameMessage(); break;
		case DisconnectMessage.TAG: m = new DisconnectMessage(); break;
		case AbortGameMessage.TAG: m = new AbortGameMessage(); break;
		case PingReplyMessage.TAG: m = new PingReplyMessage(); break;
		case AbortActionMessage.TAG: m = new AbortActionMessage(); break;
		case ActionOnVoidMessage.TAG: m = new ActionOnVoidMessage(); break;
		case ActionOnPositionMessage.TAG: m = new ActionOnPositionMessage(); break;
		case ActionOnUnitMessage.TAG: m = new ActionOnUnitMessage(); break;
		case AvailableRolesMessage.TAG: m = new AvailableRolesMessage(); break;
		case AcceptConnectionMessage.TAG: m = new AcceptConnectionMessage(); break;
		case MapMessage.TAG: m = new MapMessage(); break;
		case PingMessage.TAG: m = new PingMessage(); break;
		case TimeUpdateMessage.TAG: m = new TimeUpdateMessage(); break;
		case UnitVisibleMessage.TAG: m = new UnitVisibleMessage(); break;
		case UnitPositionUpdateMessage.TAG: m = new UnitPositionUpdateMessage(); break;
		case UnitPropertyUpdateMessage.TAG: m = new UnitPropertyUpdateMessage(); break;
		case UnitMessageMessage.TAG: m = new UnitMessageMessage(); break;
		case UnitDeletedMessage.TAG: m = new UnitDeletedMessage(); break;
		case UnitDestroyedMessage.TAG: m = new UnitDestroyedMessage(); break;
		case ActionBlockedMessage.TAG: m = new ActionBlockedMessage(); break;
		case ActionCompletedMessage.TAG: m = new ActionCompletedMessage(); break;
		case ActionFailedMessage.TAG: m = new ActionFailedMessage(); break;
		case MapUpdateMessage.TAG: m = new MapUpdateMessage(); break;
		case MapUpdatesMessage.TAG: m = new MapUpdatesMessage(); break;
		case MapPointInvisibleMessage.TAG: m = new MapPointInvisibleMessage(); break;
		case MapPointsInvisibleMessage.TAG: m = new MapPointsInvisibleMessage(); break;
		default: throw new IOException("Unknown message type " + tag);
		}
		m.readFields(in);
		return m;
	}

	static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
		out.writeInt(data.length);
		out.write(data);
	}

	static byte[] readBytes(DataInputStream in) throws IOException {
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return data;
	}
}
