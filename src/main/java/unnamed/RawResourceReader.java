/*
 * Reads a raw resource fully into a String using the platform default charset, after first pausing
 * the calling thread for one second.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawResourceReader {

	public static String readRawResource(final Context context, int resourceId) throws IOException {
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		InputStream inputStream = null;
		String contents = "";

		Resources resources = context.getResources();

		inputStream = resources.openRawResource(resourceId);
		try {
			// available() may report 0, so the buffer is at least one byte; the loop reads until
			// -1 whatever the buffer size.
			byte[] buffer = new byte[Math.max(inputStream.available(), 1)];
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int count;

			while ((count = inputStream.read(buffer)) != -1)
				output.write(buffer, 0, count);

			contents = new String(output.toByteArray());
		} finally {
			inputStream.close();
		}

		return contents;
	}
}
