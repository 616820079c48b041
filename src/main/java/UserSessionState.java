/**
 * SessionState subtype adding an extra slot; constructor forwards its argument unchanged.
 */
class UserSessionState extends SessionState {

    Object extra;

    UserSessionState(int initialValue) {
        super(initialValue);
    }
}
