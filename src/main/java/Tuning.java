/**
 * Holds one static int that the tests set to 1, then reset.
 */
class Tuning {

    static int value;

}
