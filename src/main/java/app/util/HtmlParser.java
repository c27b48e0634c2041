/*
 * Pulls fragments out of captive-portal HTML with plain index searches rather than a parser. One
 * method returns the target of a meta refresh tag and the other returns a whole WISPr gateway
 * parameter block.
 */
package app.util;

public class HtmlParser {

    public static String extractRefreshUrl(String body) {

        if (body == null) {
            return null;
        }

        String result = null;

        String lowerBody = body.toLowerCase();

        // The tag is searched in a lower-cased copy, so matching ignores letter case, but text is
        // cut from the original body.
        int startIndex = lowerBody.indexOf("<meta http-equiv=\"refresh\"");

        // When the tag is absent startIndex is -1, and this search simply starts from the
        // beginning of the body.
        int endIndex = lowerBody.indexOf(">", startIndex);

        if (startIndex > -1 && endIndex > -1) {
            // This drops the character just before '>'. For example, a tag ending in url=/a">
            // yields a result ending in url=/a.
            endIndex--;
            result = new String(body.substring(startIndex, endIndex));
            lowerBody = result.toLowerCase();
        }

        // lowerBody now holds only the tag when one was found. Without a tag, result stays null,
        // so a "url=" elsewhere in the body still leads to null.
        int index = lowerBody.indexOf("url=");
        if (index < 0) {
            return null;
        }
        index = index + "url=".length();

        if (result != null && result.length() > 0) {
            // index is relative to the cut-out tag, which is why lowerBody was reassigned to it
            // above.
            result = new String(result.substring(index));
        }

        return result;
    }

    public static String extractWisprParams(String body) {

        if (body == null) {
            return null;
        }

        String result = null;
        // Unlike the refresh search, these searches are case-sensitive.
        int startIndex = body.indexOf("<WISPAccessGatewayParam");
        int lastIndex = body.indexOf("</WISPAccessGatewayParam>", startIndex);

        int endIndex = lastIndex + "WISPAccessGatewayParam".length();
        // 22 plus 3 equals 25, the length of the closing tag, so the substring ends just after
        // '>'.
        endIndex = endIndex + 3;

        if (startIndex > -1 && lastIndex > -1) {
            result = new String(body.substring(startIndex, endIndex));

            // Bare ampersands are escaped only when no "&amp;" is present, so text that is already
            // escaped is not escaped twice.
            if (!result.contains("&amp;")) {
                result = result.replace("&", "&amp;");
            }
        }

        return result;
    }

}
