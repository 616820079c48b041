/**
 * Runtime exception holding a cause and a mutable message. ErrorHelper appends to message when
 * rewrapping, and ErrorReporter reads both fields.
 */
final class WrappedException extends RuntimeException {

    Throwable cause;
    String message;

    WrappedException(Throwable thrown, String message) {
        this.cause = thrown;
        this.message = message;
        this.initCause(thrown);
    }

    private static char[] alphabet;

    static {
        // Fills 'A'–'Z', 'a'–'z' and '0'–'9', then puts '*' at 62 and '-' at 63.
        alphabet = new char[64];
        int i;
        for (i = 0; i < 26; ++i) {
            alphabet[i] = (char) (65 + i);
        }

        for (i = 26; i < 52; ++i) {
            alphabet[i] = (char) (97 + (-26) + i);
        }

        for (i = 52; i < 62; ++i) {
            alphabet[i] = (char) (48 + (-52) + i);
        }

        alphabet[63] = 45;
        alphabet[62] = 42;
    }
}
