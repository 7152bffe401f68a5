package app.download;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseUtils {

    public static final Pattern CONTENT_RANGE = Pattern.compile("bytes\\s+(\\d+)-\\d+/(\\d+|\\*)");

    public static String getHeader(Response response, String name) {
        return response.header(name);
    }

    /**
     * Null when the reply has no Content-Range of the form "bytes start-end/total".
     */
    public static ResumeInfo getResumeInfo(Response response) {
        String range = getHeader(response, "Content-Range");
        if (range == null) {
            return null;
        }
        Matcher matcher = CONTENT_RANGE.matcher(range.trim());
        return matcher.matches() ? new ResumeInfo(Long.parseLong(matcher.group(1))) : null;
    }

    /**
     * The body's length in bytes, or -1 when it is unknown.
     */
    public static long getContentLength(Response response) {
        ResponseBody body = response.body();
        return body != null ? body.contentLength() : -1;
    }
}
