/*
 * Holds a tag equal to this class's simple name; HttpUtils reuses it as its own TAG.
 */
package unnamed;

public class LogConstants {

    public static final String TAG = LogConstants.class.getSimpleName();

}
