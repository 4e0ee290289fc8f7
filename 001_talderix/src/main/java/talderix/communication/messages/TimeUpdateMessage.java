/*
 * Carries the game time as one string: write sends the tag byte and then the string in modified
 * UTF-8, and readFields reads the string back once the tag has been read.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The game time, as the client shows it.
 */
public class TimeUpdateMessage extends Message {
	static final int TAG = 24;

	public String time;

	public TimeUpdateMessage() {
	}

	public TimeUpdateMessage(String time) {
		this.time = time;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeUTF(time);
	}

	protected void readFields(DataInputStream in) throws IOException {
		time = in.readUTF();
	}
}
