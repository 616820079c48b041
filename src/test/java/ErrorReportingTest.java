import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class ErrorReportingTest {

    @Test
    public void wrapsAndExtendsWrappedException() {
        Exception cause = new Exception("cause");
        WrappedException wrapped = ErrorHelper.wrapException(cause, "loading");
        assertSame(cause, wrapped.cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("loading", wrapped.message);
        assertSame(wrapped, ErrorHelper.wrapException(wrapped, "map 3"));
        assertEquals("loading map 3", wrapped.message);
    }

    static String console(int code, String message, Throwable thrown) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            ErrorReporter.reportError(code, message, thrown);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void reportsOnConsole() {
        IllegalStateException boom = new IllegalStateException("boom"); int line = boom.getStackTrace()[0].getLineNumber();
        String printed = console(-30058, "bad%0aline", ErrorHelper.wrapException(boom, "context"));
        String nl = System.lineSeparator();
        String head = "Error: context | ErrorReportingTest.reportsOnConsole:" + line + " ";
        String tail = " | java.lang.IllegalStateException: boom | bad" + nl + "line" + nl;
        assertTrue(printed, printed.startsWith(head) && printed.endsWith(tail));
        String frames = printed.substring(head.length(), printed.length() - tail.length());
        assertTrue(frames, frames.matches("(\\S+ )*java.base/java.lang.reflect.Method.invoke:\\d+( \\S+)*"));
        assertEquals("Error: only message" + nl, console(-30058, "only message", null));
    }
}
