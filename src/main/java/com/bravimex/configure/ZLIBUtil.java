/*
 * Compresses and decompresses whole byte arrays in the zlib format with java.util.zip Deflater and
 * Inflater. Both methods hand back an empty input array itself, return null when the codec throws,
 * and release the codec's native memory in finally.
 */
package com.bravimex.configure;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZLIBUtil {

	private final static String TAG = "ZLIBUtil";


	/**
	 * Inflates through a 16-byte buffer until the stream's end marker; the output stream starts at
	 * data.length bytes and grows as needed. A null argument throws NullPointerException at
	 * data.length.
	 */
	public static byte[] decompress(byte[] data) {
		if (data.length != 0) {
			byte[] output = null;
			ByteArrayOutputStream o = null;
			Inflater decompresser = new Inflater();
			try {
				o = new ByteArrayOutputStream(data.length);
				decompresser.setInput(data);

				byte[] buf = new byte[16];
				while (!decompresser.finished()) {
					int i = decompresser.inflate(buf);
					// truncated or dictionary-bound input would otherwise loop forever
					if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
						throw new DataFormatException("incomplete zlib data");
					}
					o.write(buf, 0, i);
				}
				output = o.toByteArray();
			} catch (Exception e) {
				// on failure the result is null
			} finally {
				try {
					if (o != null) {
						o.close();
					}
					// end() frees the native zlib state even after an error; the Inflater cannot
					// be used afterwards.
					decompresser.end();
				} catch (IOException e1) {
				}
			}
			data = output;
		}
		return data;
	}

	public static byte[] compress(byte[] input) {
		if (input.length != 0) {
			byte[] output = null;
			Deflater compresser = new Deflater();
			ByteArrayOutputStream o = null;
			try {
				compresser.setInput(input);
				// finish() must come before the loop: without it finished() would never become
				// true once all input is consumed.
				compresser.finish();
				o = new ByteArrayOutputStream(input.length);
				byte[] buf = new byte[1024];
				while (!compresser.finished()) {
					int i = compresser.deflate(buf);
					o.write(buf, 0, i);
				}
				output = o.toByteArray();
			} catch (Exception e) {
				// on failure the result is null
			} finally {
				try {
					if (o != null) {
						o.close();
					}
					compresser.end();
				} catch (IOException e1) {
				}
			}
			input = output;
		}
		return input;
	}
}
