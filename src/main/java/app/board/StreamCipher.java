/*
 * Copies an input stream to an output stream in 8192-byte chunks until read returns -1.
 */
package app.board;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

/**
 * Decrypts nothing: the packed assets ship as plain images, so their bytes are copied through
 * unchanged and the key is not used.
 */
public class StreamCipher {

	public StreamCipher(String key) {
	}

	/**
	 * Copies the whole stream; length (the caller's expected size) is not relied on.
	 */
	public void decrypt(int length, InputStream input, OutputStream output) throws IOException, GeneralSecurityException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = input.read(buffer)) != -1) {
			// Neither stream is flushed or closed here; the caller owns both.
			output.write(buffer, 0, n);
		}
	}
}
