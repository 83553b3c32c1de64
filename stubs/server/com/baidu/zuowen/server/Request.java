// Part of the server stand-in: one request's parameters (query string with PHP-style array keys,
// multipart body), and the user known from its bduss.
package com.baidu.zuowen.server;

import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
    private static final Pattern ARRAY_KEY = Pattern.compile("([^\\[]+)\\[(\\d*)\\](?:\\[([^\\]]+)\\])?");
    private static final Pattern BDUSS = Pattern.compile("BDUSS-(\\d+)-([0-9a-f]*)");

    public final String path;
    /** The first value of each key; keys repeat in some requests, the first one counts. */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** Files of a multipart body, by part name. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> cookies = new HashMap<String, String>();
    /** The body as text. */
    final String body;

    Request(String path, String rawQuery, Headers headers, byte[] body) {
        this.path = path;
        this.body = new String(body, StandardCharsets.UTF_8);
        parseForm(rawQuery);
        String type = headers.getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        String cookie = headers.getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) {
                    cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
        }
    }

    public String param(String key) {
        return params.get(key);
    }

    public String param(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String key, int def) {
        String v = params.get(key);
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The rows of a PHP-style array: name[0][field]=v, name[1][field]=v ... in index order. */
    public List<Map<String, String>> rows(String name) {
        TreeMap<Integer, Map<String, String>> rows = new TreeMap<Integer, Map<String, String>>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            Matcher m = ARRAY_KEY.matcher(e.getKey());
            if (m.matches() && m.group(1).equals(name) && m.group(3) != null && !m.group(2).isEmpty()) {
                Map<String, String> row = rows.get(Integer.valueOf(m.group(2)));
                if (row == null) {
                    row = new HashMap<String, String>();
                    rows.put(Integer.valueOf(m.group(2)), row);
                }
                row.put(m.group(3), e.getValue());
            }
        }
        return new ArrayList<Map<String, String>>(rows.values());
    }

    /** The values of a PHP-style list: name[]=v or name[0]=v ... */
    public List<String> values(String name) {
        List<String> values = new ArrayList<String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            Matcher m = ARRAY_KEY.matcher(e.getKey());
            if (m.matches() && m.group(1).equals(name) && m.group(3) == null) {
                values.add(e.getValue());
            }
        }
        return values;
    }

    /** The signed-in user's uid, or null: known from the bduss parameter or the BDUSS cookie. */
    public Long uid() {
        Matcher m = bduss();
        return m == null ? null : Long.valueOf(m.group(1));
    }

    /** The signed-in user's name as the sign-in stand-in encoded it in the bduss. */
    public String userName() {
        Matcher m = bduss();
        if (m == null) {
            return null;
        }
        String hex = m.group(2);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** The signed-in user's uid; status code 2 where nobody is signed in. */
    public long user() throws ZuowenServer.Reply {
        Long uid = uid();
        if (uid == null) {
            throw new ZuowenServer.Reply(2, "请先登录");
        }
        return uid;
    }

    private Matcher bduss() {
        String b = param("bduss", cookies.get("BDUSS"));
        if (b == null) {
            return null;
        }
        Matcher m = BDUSS.matcher(b);
        return m.matches() && m.group(2).length() % 2 == 0 ? m : null;
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!params.containsKey(key)) {
                params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else if (!params.containsKey(name.group(1))) {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
