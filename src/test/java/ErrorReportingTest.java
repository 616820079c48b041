/*
 * Tests error wrapping, console reporting and reporting to a local HTTP server that stands in for
 * the applet's home. The reporting tests capture System.out through console, and the server test
 * reads the recorded request URIs through query. The server test sets the static fields
 * AppletAccess.applet, CounterRecord.counter, Tuning.value, SessionState.seed and
 * ParamEncoder.token, and resets them in a finally block so other tests start from null and zero.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.applet.Applet;
import java.applet.AppletStub;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;

public class ErrorReportingTest {

    @Test
    public void wrapsAndExtendsWrappedException() {
        Exception cause = new Exception("cause");
        WrappedException wrapped = ErrorHelper.wrapException(cause, "loading");
        assertSame(cause, wrapped.cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("loading", wrapped.message);
        // Wrapping an already wrapped exception returns the same object and appends the new
        // context after a space, so "loading" plus "map 3" gives "loading map 3".
        assertSame(wrapped, ErrorHelper.wrapException(wrapped, "map 3"));
        assertEquals("loading map 3", wrapped.message);
    }

    /**
     * Swaps System.out for an autoflushing buffer around one reportError call, and restores the
     * real stream in finally even if reporting throws.
     */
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
        IllegalStateException boom = new IllegalStateException("boom");
        // The first frame is where boom was created, and the report must show it as
        // Class.method:line.
        int line = boom.getStackTrace()[0].getLineNumber();
        String printed = console(-30058, "bad%0aline", ErrorHelper.wrapException(boom, "context"));
        String nl = System.lineSeparator();
        String head = "Error: context | ErrorReportingTest.reportsOnConsole:" + line + " ";
        // The expected layout is context, frames, exception and message, joined by " | ", with the
        // message's %0a printed as a line separator.
        String tail = " | java.lang.IllegalStateException: boom | bad" + nl + "line" + nl;
        assertTrue(printed, printed.startsWith(head) && printed.endsWith(tail));
        String frames = printed.substring(head.length(), printed.length() - tail.length());
        // The frames part is space-separated and must include the reflective Method.invoke frame,
        // so more than the top frame is printed.
        assertTrue(frames, frames.matches("(\\S+ )*java.base/java.lang.reflect.Method.invoke:\\d+( \\S+)*"));
        // With no throwable, only the message follows "Error: ".
        assertEquals("Error: only message" + nl, console(-30058, "only message", null));
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> values = new LinkedHashMap<>();
        // Splits the raw query before decoding, so an encoded & inside a value such as "bad&x=1"
        // stays in one value; limit 2 keeps any later = in the value.
        for (String pair : uri.getRawQuery().split("&")) {
            String[] keyValue = pair.split("=", 2);
            values.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        return values;
    }

    @Test
    public void reportsToHomeServer() throws Exception {
        List<URI> requests = new CopyOnWriteArrayList<>();
        // Port 0 asks for a free port; each request's URI is recorded and answered with 200 and a
        // one-byte body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI());
            exchange.sendResponseHeaders(200, 1);
            exchange.getResponseBody().write(1);
            exchange.close();
        });
        server.start();
        URL codeBase = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/game/");
        Applet applet = new Applet();
        // The proxy stub answers only getCodeBase; every other stub method returns null.
        applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AppletStub.class},
                (proxy, method, args) -> method.getName().equals("getCodeBase") ? codeBase : null));
        String printed;
        try {
            AppletAccess.applet = applet;
            // The expected counter and value parameters below depend on these settings.
            CounterRecord.counter = 1;
            Tuning.value = 1;
            SessionState.seed = 1;
            ParamEncoder.token = "my token";
            printed = console(-30058, "bad&x=1", ErrorHelper.wrapException(new Exception("boom"), "context"));
            // With no token, the second report is expected to carry a derived token instead.
            ParamEncoder.token = null;
            console(-30058, "second", null);
            console(0, "third", null);
        } finally {
            AppletAccess.applet = null;
            ParamEncoder.token = null;
            CounterRecord.counter = Tuning.value = 0;
            SessionState.seed = 0;
            server.stop(0);
        }
        // Three reports yield four requests; the test checks the first, second and fourth.
        assertEquals(4, requests.size());
        assertEquals("/game/error", requests.get(0).getPath());
        Map<String, String> first = query(requests.get(0));
        // LinkedHashMap in query keeps the sent order, so this checks parameter order too.
        assertEquals("[counter, value, token, version, home, report]", first.keySet().toString());
        assertEquals("1789382081", first.get("counter"));
        assertEquals("1563146929", first.get("value"));
        assertEquals("my token", first.get("token"));
        assertEquals(System.getProperty("java.version"), first.get("version"));
        assertEquals(System.getProperty("java.home"), first.get("home"));
        String report = first.get("report");
        assertTrue(report, report.startsWith("context | ErrorReportingTest.reportsToHomeServer:"));
        assertTrue(report, report.endsWith(" | java.lang.Exception: boom | bad&x=1"));
        // The console line and the sent report carry the same text.
        assertEquals("Error: " + report + System.lineSeparator(), printed);
        Map<String, String> second = query(requests.get(1));
        assertEquals("-3860586384055192343", second.get("token"));
        assertEquals("second", second.get("report"));
        assertEquals("third", query(requests.get(3)).get("report"));
    }
}
