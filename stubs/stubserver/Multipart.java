/*
 * Part of the stand-in API server (ApiServer), not the real one: it reads the multipart/form-data
 * uploads (document images, avatar) into their text fields and file parts.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** A minimal multipart/form-data reader for the stand-in API server: parts by field name. */
final class Multipart {
    record Part(String filename, String type, byte[] data) {}

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|[;\\s])filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)");
    private static final byte[] HEAD_END = "\r\n\r\n".getBytes(ISO_8859_1);

    private Multipart() {}

    static Map<String, Part> parse(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = BOUNDARY.matcher(type == null ? "" : type);
        if (!b.find()) throw new ApiServer.Fail(422, "درخواست باید multipart/form-data باشد");
        byte[] delim = ("--" + b.group(1).trim()).getBytes(ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // the CRLF after the delimiter
            int headEnd = indexOf(body, HEAD_END, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)); // drop CRLF
            String name = group(NAME, head);
            if (name != null) {
                String partType = group(TYPE, head);
                parts.put(name, new Part(group(FILENAME, head), partType == null ? null : partType.trim(), data));
            }
            pos = next;
        }
        return parts;
    }

    private static String group(Pattern p, String s) {
        Matcher m = p.matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
