package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public class RawResourceReader {

	/**
	 * Blocks the calling thread for about one second before reading. The bytes are decoded with
	 * the platform default charset.
	 */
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

		byte[] buffer = new byte[inputStream.available()];

		while (inputStream.read(buffer) != -1)
			;

		contents = new String(buffer);

		return contents;
	}
}
