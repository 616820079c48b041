/**
 * Base type whose constructor takes an int and ignores it.
 */
class BaseRecord {

    BaseRecord(int initialValue) {
    }
}
