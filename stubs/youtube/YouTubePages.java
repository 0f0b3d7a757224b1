// Stand-in for the YouTube web pages that the app reads with Jsoup (youtube.com can't be had
// here): a small HTTP server on loopback that builds, for each request, the ytInitialData that the
// app's parsers read, from the made-up channels and videos in stubs/youtube/channels.json (or the
// file named by the system property youtube.data). start() also sends the JVM's https requests
// for www.youtube.com and m.youtube.com to it; other hosts keep the JDK's own handler.
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YouTubePages {
    /** Channels on one search results page and videos on one page of a channel's grid. */
    public static final int SEARCH_PAGE_SIZE = 4;
    public static final int GRID_PAGE_SIZE = 6;
    /** The server's port, kept where every Robolectric sandbox of the JVM sees it. */
    private static final String PORT = "youtube.stub.port";
    private static final Pattern CHANNEL_VIDEOS = Pattern.compile("/(?:channel|user)/([^/]+)/videos|(/c/[^/]+)/videos");

    private final JSONArray channels;

    private YouTubePages(JSONArray channels) {
        this.channels = channels;
    }

    /** Starts the server and routes youtube.com to it, once per JVM. */
    public static synchronized void start() throws Exception {
        if (System.getProperty(PORT) != null) {
            return;
        }
        byte[] data = Files.readAllBytes(Paths.get(System.getProperty("youtube.data", "stubs/youtube/channels.json")));
        YouTubePages pages = new YouTubePages(new JSONArray(new String(data, StandardCharsets.UTF_8)));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", pages::handle);
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        URL jdkHttps = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (url.getHost().equals("www.youtube.com") || url.getHost().equals("m.youtube.com")) {
                    // Served as plain HTTP on loopback, so no TLS handshake takes place as it
                    // would with the real https pages.
                    return new URL("http", "127.0.0.1", Integer.getInteger(PORT), url.getFile()).openConnection();
                }
                return new URL(jdkHttps, url.toString()).openConnection();
            }
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject data;
        try {
            data = page(exchange.getRequestURI().getPath(), query);
        } catch (JSONException | RuntimeException e) {
            data = null;
        }
        // Each page is only a script that sets ytInitialData, without the rest of the markup and
        // scripts a real YouTube page carries.
        byte[] body = (data == null ? "Not found" : "<html><body><script>var ytInitialData = " + data + ";</script></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(data == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject page(String path, Map<String, String> query) throws JSONException {
        if (path.equals("/results")) {
            String page = query.get("page");
            // Results here hold only channels whose title contains the query, a fixed number to a
            // page, while real YouTube search also returns videos and ranks what it finds.
            return search(query.getOrDefault("search_query", ""), page == null ? 1 : Integer.parseInt(page));
        }
        if (path.equals("/playlist")) {
            JSONObject channel = channel("id", query.get("list"));
            return channel == null ? null : playlist(channel);
        }
        Matcher matcher = CHANNEL_VIDEOS.matcher(path);
        if (!matcher.matches()) {
            return null;
        }
        JSONObject channel = matcher.group(2) != null ? channel("path", matcher.group(2)) : channel("id", matcher.group(1));
        if (channel == null) {
            return null;
        }
        String token = query.get("continuation");
        if (token != null) {
            return nest(grid(channel, Integer.parseInt(token)), "continuationContents", "gridContinuation");
        }
        JSONArray videos = channel.getJSONArray("videos");
        JSONObject content = videos.length() == 0
                ? nest("This channel has no videos.", "messageRenderer", "text", "simpleText")
                : nest(grid(channel, 0), "gridRenderer");
        JSONArray tabs = new JSONArray()
                .put(nest("Home", "tabRenderer", "title"))
                .put(nest(content, "tabRenderer", "content", "sectionListRenderer", "contents", 0, "itemSectionRenderer", "contents", 0));
        // The .invalid top-level domain is reserved and never resolves, so any fetch of these
        // avatar and banner URLs fails, unlike the art on real channel pages.
        String art = "//yt3.example.invalid/" + channel.getString("id");
        JSONObject header = new JSONObject()
                .put("title", channel.getString("title"))
                .put("avatar", thumbnails(art + "/avatar-88", art + "/avatar-176"))
                .put("mobileBanner", thumbnails(art + "/banner-320", art + "/banner-640"));
        return new JSONObject()
                .put("header", nest(header, "c4TabbedHeaderRenderer"))
                .put("contents", nest(tabs, "twoColumnBrowseResultsRenderer", "tabs"));
    }

    /** The channels whose title holds q, ignoring case, SEARCH_PAGE_SIZE to a page. */
    private JSONObject search(String q, int page) throws JSONException {
        JSONArray results = new JSONArray();
        int found = 0;
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            if (channel.getString("title").toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))
                    && found++ / SEARCH_PAGE_SIZE == page - 1) {
                results.put(nest(channelRenderer(channel), "channelRenderer"));
            }
        }
        return nest(results, "contents", "twoColumnSearchResultsRenderer", "primaryContents", "sectionListRenderer", "contents", 0,
                "itemSectionRenderer", "contents");
    }

    private static JSONObject channelRenderer(JSONObject channel) throws JSONException {
        String id = channel.getString("id");
        JSONArray description = new JSONArray();
        for (String word : channel.getString("description").split("(?<= )")) {
            description.put(new JSONObject().put("text", word));
        }
        JSONArray videoCount = new JSONArray()
                .put(new JSONObject().put("text", "Videos "))
                .put(new JSONObject().put("text", String.valueOf(channel.getJSONArray("videos").length())));
        JSONObject renderer = new JSONObject()
                .put("channelId", id)
                .put("title", new JSONObject().put("simpleText", channel.getString("title")))
                .put("thumbnail", thumbnails("//yt3.example.invalid/" + id + "/avatar-88", "//yt3.example.invalid/" + id + "/avatar-176"))
                .put("descriptionSnippet", new JSONObject().put("runs", description))
                .put("videoCountText", new JSONObject().put("runs", videoCount));
        if (channel.has("subscribers")) {
            renderer.put("subscriberCountText", new JSONObject().put("simpleText", channel.getString("subscribers")));
        }
        return renderer;
    }

    /** One page of the channel's videos from offset, with a continuation while more remain. */
    private static JSONObject grid(JSONObject channel, int offset) throws JSONException {
        JSONArray videos = channel.getJSONArray("videos");
        JSONArray items = new JSONArray();
        int end = Math.min(videos.length(), offset + GRID_PAGE_SIZE);
        for (int i = offset; i < end; i++) {
            JSONArray video = videos.getJSONArray(i);
            items.put(nest(video(video, new JSONObject().put("simpleText", video.getString(1)))
                    .put("shortViewCountText", new JSONObject().put("simpleText", video.getString(3)))
                    .put("publishedTimeText", new JSONObject().put("simpleText", video.getString(4))), "gridVideoRenderer"));
        }
        JSONObject grid = new JSONObject().put("items", items);
        if (end < videos.length()) {
            // The continuation token is just the decimal index of the next video, and
            // clickTrackingParams is a fixed label, whereas real YouTube sends opaque encoded
            // strings for both.
            JSONObject next = new JSONObject().put("continuation", String.valueOf(end)).put("clickTrackingParams", "grid-" + end);
            grid.put("continuations", new JSONArray().put(nest(next, "nextContinuationData")));
        }
        return grid;
    }

    /** All of a type-3 channel's videos, their titles in runs. */
    private static JSONObject playlist(JSONObject channel) throws JSONException {
        JSONArray videos = channel.getJSONArray("videos");
        JSONArray items = new JSONArray();
        for (int i = 0; i < videos.length(); i++) {
            JSONArray video = videos.getJSONArray(i);
            JSONArray runs = new JSONArray().put(new JSONObject().put("text", video.getString(1)));
            items.put(nest(video(video, new JSONObject().put("runs", runs)), "playlistVideoRenderer"));
        }
        JSONObject tab = nest(items, "tabRenderer", "content", "sectionListRenderer", "contents", 0, "itemSectionRenderer", "contents", 0,
                "playlistVideoListRenderer", "contents");
        return nest(new JSONArray().put(tab), "contents", "twoColumnBrowseResultsRenderer", "tabs");
    }

    /** A video entry from [id, title, duration, views, published]. */
    private static JSONObject video(JSONArray video, JSONObject title) throws JSONException {
        String id = video.getString(0);
        return new JSONObject()
                .put("videoId", id)
                .put("title", title)
                .put("thumbnail", thumbnails("https://i.ytimg.com/vi/" + id + "/hqdefault.jpg"))
                .put("thumbnailOverlays", new JSONArray().put(nest(video.getString(2), "thumbnailOverlayTimeStatusRenderer", "text", "simpleText")));
    }

    private JSONObject channel(String key, String value) throws JSONException {
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).optString(key).equals(value)) {
                return channels.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject thumbnails(String... urls) throws JSONException {
        JSONArray thumbnails = new JSONArray();
        for (String url : urls) {
            thumbnails.put(new JSONObject().put("url", url));
        }
        return new JSONObject().put("thumbnails", thumbnails);
    }

    /** Wraps value in the path, from the inside out: a String key makes an object, an int a one-element array. */
    private static JSONObject nest(Object value, Object... path) throws JSONException {
        for (int i = path.length - 1; i >= 0; i--) {
            value = path[i] instanceof String ? new JSONObject().put((String) path[i], value) : new JSONArray().put(value);
        }
        return (JSONObject) value;
    }
}
