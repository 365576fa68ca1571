package com.ec.a.format;

/**
 * Checks on text typed by the user.
 */
public class EmojiUtils {

    /**
     * True when the text holds a digit of any script; false for null.
     */
    public static boolean containsDigit(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
