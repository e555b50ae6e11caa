/*
 * Saves one Java object to a file with standard serialization and reads it back, closing the
 * streams in finally blocks whether or not the operation throws.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;

public class ObjectFiles {

	/** for use where System.getProperty('line.separator') is needed */
	public static final String lineSeparator = System.getProperty("line.separator");

	/** for use where Charset.defaultCharset() is needed */
	public static final Charset defaultCharset = Charset.defaultCharset();

	/**
	 * Closing the ObjectInputStream also closes the file stream beneath it. fileIn is closed on
	 * its own only when the ObjectInputStream constructor, which reads the stream header, has
	 * thrown.
	 */
	public static Object readObject(final File file) throws IOException, ClassNotFoundException {
		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(file);
			in = new ObjectInputStream(fileIn);
			return in.readObject();
		} finally {
			if (in != null)
				in.close();
			else if (fileIn != null)
				fileIn.close();
		}
	}

	/**
	 * FileOutputStream replaces any existing content of the file, and closing out flushes the
	 * serialized bytes.
	 */
	public static void writeObject(final File file, final Object object) throws IOException {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
		} finally {
			if (out != null)
				out.close();
		}
	}

}
