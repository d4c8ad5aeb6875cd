/*
 * Reads an encrypted file whole and returns its decrypted bytes, using StreamCipher to decrypt
 * from the file stream into an in-memory buffer.
 */
package app.board;

import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

public class StreamDecryptor {

	public static byte[] decrypt(FileHandle encrypted) throws IOException, GeneralSecurityException {
		try (InputStream input = encrypted.read()) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// The count from available() is the byte count handed to the cipher.
			int length = input.available();
			StreamCipher sd = new StreamCipher("PLACEHOLDER_KEY");
			sd.decrypt(length, input, os);
			os.flush();
			byte[] data =  os.toByteArray();
			os.close();
			return data;
		}
	}

}
