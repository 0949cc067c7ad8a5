/*
 * Reads big-endian binary data from a byte array or a classpath resource, returning numbers as
 * ints and compound values as comma-separated strings built in one reused StringBuffer. Read
 * failures are printed and turned into 0, an empty or partial string, or null, so callers never
 * see an IOException. close releases the stream and buffer; no read may follow it.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader {
	private DataInputStream input;
	private StringBuffer buffer;

	public DataReader(final byte[] data, final int index) {
		buffer = new StringBuffer();
		// Reads from index to the end of the array, so index must lie within it.
		input = new DataInputStream(
				new ByteArrayInputStream(data, index, data.length - index));
	}

	public DataReader(final String path) {
		buffer = new StringBuffer();
		// The path is resolved as Class.getResourceAsStream does, e.g. /12.xml at the classpath
		// root.
		final InputStream stream = DataReader.class
				.getResourceAsStream(path);
		input = new DataInputStream(stream);
	}

	public final void close() {
		try {
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		input = null;
		buffer = null;
	}

	// read a single character at a time until you get \0 or the end of the
	// stream and use StringBuffer to return a full string
	public final String readLine() {
		int nextChar;
		buffer.setLength(0);
		try {
			// read returns -1 at end of stream, so the loop stops at either a zero byte or the
			// end; the zero is consumed and left out of the result.
			while ((nextChar = input.read()) > 0) {
				buffer.append((char) nextChar);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

	public final int readInt() {
		try {
			// A short read raises EOFException, which lands here and yields 0.
			return input.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public final int readUnsignedByte() {
		try {
			return input.readUnsignedByte();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private int readUnsignedShort() {
		short value = 0;
		try {
			// Returns the big-endian 16-bit value with its sign, e.g. bytes FF FE give -2.
			value = input.readShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (value > 32767) {
			return value - 65535 - 1;
		}
		return value;
	}

	public final int readShort() {
		try {
			return input.readShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private int readSignedByte() {
		int value = 0;
		try {
			value = input.read();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// e.g. 200 becomes 200 - 256 = -56; end of stream leaves -1.
		if (value > 127) {
			// this if statement checks whether the 8th bit is set
			value = value - 255 - 1;
		}
		return value;
	}

	public final String readRect() {
		buffer.setLength(0);
		// Four 16-bit values joined as text, e.g. 0,16,32,-8.
		buffer.append(this.readUnsignedShort());
		buffer.append(",");
		buffer.append(this.readUnsignedShort());
		buffer.append(",");
		buffer.append(this.readUnsignedShort());
		buffer.append(",");
		buffer.append(this.readUnsignedShort());

		return buffer.toString();
	}

	public final String readPoint() {
		buffer.setLength(0);
		// Two signed bytes joined as text, e.g. 3,-2.
		buffer.append(this.readSignedByte());
		buffer.append(",");
		buffer.append(this.readSignedByte());

		return buffer.toString();
	}

	private String readBytesAsString(int length) {
		buffer.setLength(0);
		int nextChar;
		try {
			// Writes each byte as a decimal number with commas between and none trailing: bytes 1,
			// 2 and 255 give 1,2,255.
			for (int i = 0; i < length - 1; i++) {
				nextChar = input.read();
				buffer.append(nextChar);
				buffer.append(",");
			}
			if (length > 0) {
				nextChar = input.read();
				buffer.append(nextChar);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

	public final String readCountedString() {
		int length = 0;
		try {
			// The leading byte is the count; end of stream gives -1, which yields an empty string.
			length = input.read();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readBytesAsString(length);
	}

	public final byte[] readBytes(final int numBytes) {
		return readFully(input, numBytes);
	}

	private static byte[] readFully(final InputStream in, final int size) {
		byte[] bytes = new byte[size];
		int bytesRead = 0;
		try {
			do {
				int count;
				// read may return fewer bytes than asked, so this loops until the array is full or
				// the stream ends.
				bytesRead += count = in.read(bytes, bytesRead, bytes.length - bytesRead);
				if (count == -1) {
					break;
				}
			} while (bytesRead < bytes.length);
		} catch (IOException ex) {
			// An IOException yields null rather than a partial array.
			bytes = null;
		}
		return bytes;
	}
}
