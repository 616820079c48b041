/*
 * Builds a one-line error report from a throwable and/or a message, prints it, and sends it to the
 * server when an applet is present. reportError condenses the stack trace into frame names, adds
 * the exception summary and the message, and prints a line-broken copy to standard output. It then
 * encodes the report with ParamEncoder and requests a URL relative to the applet's code base. That
 * URL also carries counters, a token or seed, and two system properties. All literal text comes
 * from encodedStrings, which xorChars and decodeString decode at class load.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

final class ErrorReporter {

    private static char[] base64Table;

    static {
        // Slots 0–25 become 'A'–'Z' (65 + idx), 26–51 become 'a'–'z' (71 + 26 = 97), 52–61 become
        // '0'–'9' (-4 + 52 = 48), and slots 62 and 63 become '+' and '/'.
        base64Table = new char[64];
        int idx;
        for (idx = 0; idx < 26; ++idx) {
            base64Table[idx] = (char) (65 + idx);
        }

        for (idx = 26; idx < 52; ++idx) {
            base64Table[idx] = (char) (71 + idx);
        }

        for (idx = 52; idx < 62; ++idx) {
            base64Table[idx] = (char) (-4 + idx);
        }

        base64Table[62] = 43;
        base64Table[63] = 47;
    }

    /**
     * Any exception raised while building or sending the report is caught and printed, not
     * propagated. reportCount counts every call, including the nested one below.
     */
    static final void reportError(int code, String errorMsg, Throwable thrown) {
        ++reportCount;
        try {
            String report = "";
            Throwable cause = thrown;
            if (null != thrown) {
                String wrapperMsg = "";
                // Only one wrapper level is removed: its message starts the frame list, and its
                // cause supplies the stack trace.
                if (cause instanceof WrappedException) {
                    WrappedException wrapped = (WrappedException) cause;
                    wrapperMsg = wrapped.message + encodedStrings[11];
                    cause = wrapped.cause;
                }
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                cause.printStackTrace(pw);
                pw.close();
                String trace = sw.toString();
                BufferedReader br = new BufferedReader(new StringReader(trace));
                String firstLine = br.readLine();
                while (true) {
                    String line = br.readLine();
                    if (null == line) {
                        break;
                    }
                    int open = line.indexOf('(');
                    int close = line.indexOf(')', open + 1);

                    String clean;
                    // A frame such as "\tat pkg.Cls.run(Cls.java:12)" is cut at '(' and then after
                    // its last space and tab, leaving "pkg.Cls.run".
                    if (-1 != open) {
                        clean = line.substring(0, open);
                    } else {
                        clean = line;
                    }
                    String sub = clean.trim();
                    sub = sub.substring(sub.lastIndexOf(' ') + 1);
                    sub = sub.substring(sub.lastIndexOf('\t') + 1);
                    wrapperMsg = wrapperMsg + sub;
                    if (-1 != open && -1 != close) {
                        // When encodedStrings[8] occurs after '(', the text from its end up to ')'
                        // is appended straight after the frame name; frames lacking either
                        // parenthesis skip this.
                        int prefix = line.indexOf(encodedStrings[8], open);
                        if (0 <= prefix) {
                            sub = line.substring(prefix + encodedStrings[8].length(), close);
                            wrapperMsg = wrapperMsg + sub;
                        }
                    }

                    wrapperMsg = wrapperMsg + ' ';
                }

                report = wrapperMsg + encodedStrings[1] + firstLine;
            }
            // With thrown null, report is still empty here. The separator encodedStrings[11] is
            // added only when both a throwable and a message are given.
            if (null != errorMsg) {
                if (null != thrown) {
                    report = report + encodedStrings[11];
                }
                report = report + errorMsg;
            }
            String formatted = report;

            int index;
            // Each encodedStrings[7] becomes a newline in the console copy only. The search
            // resumes one character past the inserted newline, so new text is not rescanned.
            for (index = formatted.indexOf(encodedStrings[7]); -1 != index; index = formatted.indexOf(encodedStrings[7], index + "\n".length())) {
                formatted = formatted.substring(0, index) + "\n" + formatted.substring(index + encodedStrings[7].length());
            }

            System.out.println(encodedStrings[2] + formatted);
            // The unreplaced report is what gets encoded and sent, keyed by 30173 + code.
            String encodedReport = ParamEncoder.encode(30173 + code, report);
            if (null != AppletAccess.applet) {
                String version = encodedStrings[10];
                String home = encodedStrings[13];
                try {
                    version = System.getProperty(encodedStrings[4]);
                    home = System.getProperty(encodedStrings[0]);
                    // The nested call runs only after both property reads succeed. It passes
                    // -30058 with no message or throwable, and since its code equals -30058 it
                    // does not recurse again.
                    if (code != -30058) {
                        reportError(-30058, null, null);
                    }
                } catch (Exception ignored) {
                }

                URL codeBase = AppletAccess.applet.getCodeBase();
                StringBuilder builder = new StringBuilder().append(encodedStrings[6]).append(CounterRecord.counter * 1789382081)
                        .append(encodedStrings[9]).append(Tuning.value * 1563146929).append(encodedStrings[14]);
                // The token is used when present; otherwise the seed product is appended as a
                // decimal string.
                if (null != ParamEncoder.token) {
                    builder.append(ParamEncoder.encode(86, ParamEncoder.token));
                } else {
                    builder.append("" + SessionState.seed * -3860586384055192343L);
                }

                builder.append(encodedStrings[5]).append(ParamEncoder.encode(91, version));
                builder.append(encodedStrings[12]).append(ParamEncoder.encode(105, home));
                builder.append(encodedStrings[3]).append(encodedReport);

                // Opening the stream sends the request. One byte of the response is read, and the
                // stream is closed in finally even if the read throws.
                URL url = new URL(codeBase, builder.toString());
                DataInputStream dis = new DataInputStream(url.openStream());
                try {
                    dis.read();
                } finally {
                    dis.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    static int reportCount;

    private static final String[] encodedStrings;

    static ErrorHelper helper;

    static {
        encodedStrings = new String[]{decodeString(xorChars("\026\002}Hu\024\014fL")), decodeString(xorChars("\000C")), decodeString(xorChars("9\021yF)FC")), decodeString(xorChars("Z\021nY4\016\0276")), decodeString(xorChars("\026\002}Hu\n\006yZ2\023\r")), decodeString(xorChars("Z\025n[(\025\014e\024")), decodeString(xorChars("\031\021yF)C\000d\\5\010\006y\024")), decodeString(xorChars("YSj")), decodeString(xorChars("R\tj_:")), decodeString(xorChars("Z\025jE.\031^")), decodeString(xorChars("\t\r`G4\013\r")), decodeString(xorChars("\\\037+")), decodeString(xorChars("Z\013dD>A")), decodeString(xorChars("\t\r`G4\013\r")), decodeString(xorChars("Z\027dB>\022^"))};
    }

    static {
        SessionState state = new SessionState(-33);
        state.payload = decodeString(xorChars("9\021yF).\006{F)\010\006y"));
        helper = state;
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        // Only a one-character input takes this XOR with 91, so its single char ends up XORed with
        // both 91 and 124.
        if (chars.length < 2) {
            char firstChar = chars[0];
            firstChar = (char) (firstChar ^ 91);
            chars[0] = firstChar;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        while (length > i) {
            char ch = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;

                case 1:
                    key = 99;
                    break;

                case 2:
                    key = 11;
                    break;

                case 3:
                    key = 41;
                    break;

                default:
                    key = 91;
            }

            ch = (char) (ch ^ key);
            chars[i] = ch;
            ++i;
        }

        return new String(chars).intern();
    }
}
