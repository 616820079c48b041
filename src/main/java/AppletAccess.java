/*
 * Static slot for the current applet; the example and tests assign it.
 */
import java.applet.Applet;

class AppletAccess {

    static Applet applet;

}
