/**
 * Merges a message into a WrappedException. A throwable that is already a wrapper gets the text
 * appended after a space and is returned itself. Any other throwable gets a new wrapper around it.
 * At class load, a SessionState holding a decoded string is stored in instance.
 */
class ErrorHelper {

    static final WrappedException wrapException(Throwable throwable, String message) {
        ++wrapCount;
        WrappedException wrappedException;
        // A wrapper whose message is "a", rewrapped with "b", comes back as the same object with
        // message "a b", so wrappers never nest.
        if (throwable instanceof WrappedException) {
            WrappedException wrapper = (WrappedException) throwable;
            wrapper.message = wrapper.message + ' ' + message;
            wrappedException = wrapper;
        } else {
            wrappedException = new WrappedException(throwable, message);
        }

        return wrappedException;
    }

    static int wrapCount;

    static ErrorHelper instance;

    static {
        SessionState state = new SessionState(-33);
        state.payload = decodeString(xorChars("\r\0201\177j\000\007/`}:"));
        instance = state;
    }

    ErrorHelper(int initialValue) {
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        // Only a one-character input gets this extra XOR with 24, applied before the five-key
        // cycle.
        if (chars.length < 2) {
            char firstChar = chars[0];
            firstChar = (char) (firstChar ^ 24);
            chars[0] = firstChar;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        while (length > i) {
            char ch = chars[i];
            int key;
            // Keys repeat every five characters: index 7 gives 7 % 5 = 2, so key 67.
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;

                case 1:
                    key = 98;
                    break;

                case 2:
                    key = 67;
                    break;

                case 3:
                    key = 16;
                    break;

                default:
                    key = 24;
            }

            ch = (char) (ch ^ key);
            chars[i] = ch;
            ++i;
        }

        return new String(chars).intern();
    }

    public static int flag;

}
