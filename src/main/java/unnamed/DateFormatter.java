package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
