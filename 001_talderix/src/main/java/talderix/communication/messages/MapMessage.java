package talderix.communication.messages;

import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The map: its size, its colours as R,G,B bytes a pixel, row by row (pixel (x,y) at
 * (y*width+x)*3), and the icons, unit type -> image file (GIF or PNG) bytes.
 */
public class MapMessage extends Message {
	static final int TAG = 22;

	public Dimension size;
	public byte[] mapRGB;
	public java.util.Map icons;

	public MapMessage() {
	}

	public MapMessage(Dimension size, byte[] mapRGB, java.util.Map icons) {
		this.size = size;
		this.mapRGB = mapRGB;
		this.icons = icons;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeInt(size.width);
		out.writeInt(size.height);
		writeBytes(out, mapRGB);
		out.writeInt(icons.size());
		for (Iterator i = icons.keySet().iterator(); i.hasNext();) {
			String type = (String) i.next();
			out.writeUTF(type);
			writeBytes(out, (byte[]) icons.get(type));
		}
	}

	protected void readFields(DataInputStream in) throws IOException {
		size = new Dimension(in.readInt(), in.readInt());
		mapRGB = readBytes(in);
		icons = new Hashtable();
		for (int n = in.readInt(); n > 0; n--) {
			icons.put(in.readUTF(), readBytes(in));
		}
	}
}
