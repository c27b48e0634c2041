/*
 * Keeps an editable string and changes it in place: insertText splices new text in under a length
 * cap, and deleteSelection removes the span that a TextSelection marks.
 */
package app.text;

public class TextBuffer {

    public String text="";


    /**
     * Inserts text at the given position, cutting it so that the whole text is at most maxLength long.
     *
     * @return number of characters inserted
     */
    public int insertText(String insertion, int position, int maxLength) {
        // A null or empty insertion leaves the text unchanged and reports 0.
        if (insertion != null && !insertion.equals("")) {
            if (position < 0) {
                throw new IllegalArgumentException("Start position must be non-negative");
            } else if (position > this.text.length()) {
                throw new IllegalArgumentException("Start position must be less than the actual text length");
            } else {
                int insertedLength = insertion.length();
                String prefix = "";
                String part;
                // Prefix and suffix split the text at position; when position equals the length,
                // the suffix is empty, so the insertion is appended.
                if (position > 0) {
                    part = this.text.substring(0, position);
                    prefix = part;
                }

                String suffix;
                if (position >= 0 && position < this.text.length()) {
                    part = this.text;
                    suffix = part.substring(position, part.length());
                } else {
                    suffix = "";
                }

                boolean exceedsMax;
                if (this.text.length() + insertion.length() > maxLength) {
                    exceedsMax = true;
                } else {
                    exceedsMax = false;
                }

                // The insertion is cut to the room left under maxLength; e.g. text "abc",
                // inserting "wxyz" at 1 with maxLength 5 leaves room 2, gives "awxbc" and returns
                // 2, while text already at or above the cap leaves room 0 and returns 0.
                if (exceedsMax) {
                    maxLength = Math.max(0, maxLength - this.text.length());
                    insertedLength = maxLength;

                    insertion = insertion.substring(0, maxLength);
                }

                part = prefix.concat(insertion);
                this.text = part.concat(suffix);
                return insertedLength;
            }
        } else {
            return 0;
        }
    }

    public char charAt(int index) {
        return this.text.charAt(index);
    }

    public int getLength() {
        return this.text.length();
    }

    /**
     * Keeps the text before start and from end onward; e.g. "hello" with start 1 and end 3 becomes
     * "hlo".
     */
    public void deleteSelection(TextSelection selection) {
        int boundary = selection.getStart();
        String prefix = "";
        String current;
        // A start of 0 or less, or one past the text length, keeps no prefix.
        if (0 < boundary) {
            current = this.text;
            boolean startInText;
            if (selection.getStart() <= current.length()) {
                startInText = true;
            } else {
                startInText = false;
            }

            if (startInText) {
                current = this.text;
                current = current.substring(0, selection.getStart());
                prefix = current;
            }
        }

        boundary = selection.getEnd();
        String suffix = "";
        // An end that is negative, or at or past the length, keeps no suffix, so a selection left
        // at -1, -1 empties the text.
        if (boundary >= 0) {
            current = this.text;
            if (selection.getEnd() < current.length()) {
                current = this.text;
                boundary = selection.getEnd();
                current = current.substring(boundary, this.text.length());
                suffix = current;
            }
        }

        current = prefix.concat(suffix);
        this.text = current;
    }
}
