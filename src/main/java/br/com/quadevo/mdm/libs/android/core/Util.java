/*
 * Holds the shared date pattern, a stream-to-string reader and factories for date formats and Gson
 * used by the model classes. createDateFormat's format adds a colon to the zone offset, and its
 * parse removes that colon, so text written by one can be read back by the other. createGson takes
 * the raw pattern without that colon rewrite.
 */
package br.com.quadevo.mdm.libs.android.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
    /**
     * Z writes an offset such as -0300. The field is public and not final, so reassigning it
     * changes every format and Gson built afterwards.
     */
    public static String datePattern = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String new_string = "";
        String line = "";
        try {
            // readLine strips line terminators, so lines are joined with nothing between them:
            // "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                new_string += line;
            }
        } finally {
            // The caller's stream is closed here, whether reading completes or fails.
            in.close();
        }
        return new_string;
    }

    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat(datePattern) {
            // Writes the zone offset as +hh:mm instead of +hhmm
            @Override
            public StringBuffer format(Date date, StringBuffer toAppendTo,
                                       FieldPosition pos) {
                StringBuffer stringBuffer = super.format(date, toAppendTo, pos);
                // Inserting before the last two characters turns a trailing -0300 into -03:00.
                return stringBuffer.insert(stringBuffer.length() - 2, ':');
            }

            // Drops the colon of a +hh:mm zone offset before parsing
            @Override
            public Date parse(String text) throws ParseException {
                int i = text.length() - 2;
                // With i at length-2, the character at i-1 is cut out, so -03:00 becomes -0300.
                // The input must end in an hh:mm offset, and text shorter than three characters
                // makes substring throw.
                String s = text.substring(0, i - 1) + text.substring(i);
                return super.parse(s);
            }
        };
    }

    public static Gson createGson() {
        return new GsonBuilder().setDateFormat(datePattern).create();
    }
}
