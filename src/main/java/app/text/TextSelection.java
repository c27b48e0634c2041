/*
 * Holds a start and end index for TextBuffer.deleteSelection; both begin at -1 until they are set.
 */
package app.text;

public class TextSelection {

    public int start  = -1;
    public int end    = -1;

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return this.end;
    }

    public int getStart() {
        return this.start;
    }

}
