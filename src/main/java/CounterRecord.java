/**
 * BaseRecord subtype with a value slot; static counter feeds error-report URLs.
 */
final class CounterRecord extends BaseRecord {

    Object value;

    CounterRecord(int initialValue) {
        super(initialValue);
    }

    static int counter;

}
