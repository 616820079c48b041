/**
 * ErrorHelper subtype with a payload slot; static seed feeds report URLs.
 */
class SessionState extends ErrorHelper {

    SessionState(int initialValue) {
        super(initialValue);
    }

    Object payload;

    static long seed;

}
