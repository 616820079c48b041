import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

/**
 * The library's example: parses its last argument as a number and reports the failure.
 * Arguments: [code base URL] text. With a code base it plays the browser and sets the applet.
 */
class Example {

    public static void main(String[] args) throws Exception {
        // With two or more arguments the first is the code base URL; the text is always the last
        // argument, so a single argument runs without an applet.
        if (args.length > 1) {
            URL codeBase = new URL(args[0]);
            Applet applet = new Applet();
            // Document base and code base are the same URL, the applet reports active, and it has
            // no parameters or applet context.
            applet.setStub(new AppletStub() {
                public boolean isActive() {
                    return true;
                }

                public URL getDocumentBase() {
                    return codeBase;
                }

                public URL getCodeBase() {
                    return codeBase;
                }

                public String getParameter(String name) {
                    return null;
                }

                public AppletContext getAppletContext() {
                    return null;
                }

                public void appletResize(int width, int height) {
                }
            });
            AppletAccess.applet = applet;
        }
        // With no arguments at all this index is -1 and throws ArrayIndexOutOfBoundsException.
        String text = args[args.length - 1];
        try {
            System.out.println(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            WrappedException wrapped = ErrorHelper.wrapException(e, "parsing input");
            ErrorReporter.reportError(-30058, "not a number: " + text, wrapped);
        }
    }
}
