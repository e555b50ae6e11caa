/*
 * Reads an InputStream to its end into a byte array, bufferSize bytes at a time; in is never
 * closed here, so the caller keeps ownership of it.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	public static byte[] readBytes(InputStream in, int bufferSize) throws IOException {
		byte[] buffer = new byte[bufferSize];
		ByteArrayOutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			int nbytes = 0;
			// The loop stops when read returns -1 at end of stream. It also stops when read
			// returns 0, which a bufferSize of 0 causes at once.
			while ((nbytes = in.read(buffer)) > 0) {
				outputStream.write(buffer, 0, nbytes);
			}
			return outputStream.toByteArray();
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}
}
