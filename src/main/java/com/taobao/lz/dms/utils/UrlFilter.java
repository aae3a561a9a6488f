/*
 * Rewrites URLs so only whitelisted parts survive, using rules loaded once into static tables that
 * all callers share. An init overload reads a whitelist and a blacklist. load parses them, and
 * buildUrlParams sorts each whitelist rule into the table for its path kind (any, exact, regex)
 * and parameter kind (all or listed). Filter rejects blank, IP, blacklisted or port-9999 hosts,
 * uses findDomain to find the whitelisted domain suffix, asks getUrlParams which query parameters
 * to keep, and rebuilds the URL. Before any init call the tables are empty, so every host counts
 * as unlisted.
 */
package com.taobao.lz.dms.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class UrlFilter {

    /**
     * File names looked up under confDir, or at the classpath root when either file is absent from
     * the file system.
     */
    private static final String BLACK_LIST_FILE = "black_list.txt";
    private static final String WHITE_LIST_FILE = "white_list.txt";
    private static final String STAR = "*";
    private static final String LOCAL_HOST="127.0.0.1";

    private static final Pattern REGEX_IP_ADDR = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.\\d{1,3}$");
    /**
     * Compiled patterns keyed by their source text; regex path rules from every domain add here,
     * so equal texts share one entry.
     */
    private static final Map<String, Pattern> REGEX_PATH_LIST = new HashMap<String, Pattern>();
    private static final Set<String> DOMAIN_WHITE_LIST = new HashSet<String>();
    /**
     * Every domain named in any whitelist rule; Filter treats hosts outside this set as unlisted.
     */
    private static final Set<String> PARAM_DOMAIN_WHITE_LIST = new HashSet<String>();
    private static final Set<String> DOMAIN_BLACK_LIST = new HashSet<String>();
    /**
     * Domain-wide parameter names from rules whose path is "*".
     */
    private static final Map<String, Set<String>> XPATH_PARAM_WHITE_LIST = new HashMap<String, Set<String>>();
    /**
     * The next four tables hold path rules per domain: PATH_ for exact paths, RPATH_ for regex
     * texts looked up in REGEX_PATH_LIST; XPARAM sets list paths whose whole query is kept, PARAM
     * maps give each path its allowed names.
     */
    private static final Map<String, Set<String>> PATH_XPARAM_WHITE_LIST = new HashMap<String, Set<String>>();
    private static final Map<String, Map<String, Set<String>>> PATH_PARAM_WHITE_LIST = new HashMap<String, Map<String, Set<String>>>();
    private static final Map<String, Set<String>> RPATH_XPARAM_WHITE_LIST = new HashMap<String, Set<String>>();
    private static final Map<String, Map<String, Set<String>>> RPATH_PARAM_WHITE_LIST = new HashMap<String, Map<String, Set<String>>>();

    /**
     * Shared by both init overloads, so whichever runs first decides where all rules come from.
     */
    private static AtomicBoolean inited = new AtomicBoolean(false);

    public static synchronized void init(String blackConfPath, String whiteConfPath)
            throws IOException {
        // Only the first call loads, and later calls wait for it, then return even with other
        // paths. The flag is set before loading, so a failed load is never retried and leaves the
        // lists as far as they got.
        if (!inited.compareAndSet(false, true)) {
            return;
        }
        // Both names go through Class.getResourceAsStream, so a path without a leading slash is
        // relative to this class's package, and a missing resource gives null.
        InputStream whiteInput = UrlFilter.class.getResourceAsStream(whiteConfPath);
        InputStream blackInput = UrlFilter.class.getResourceAsStream(blackConfPath);
        load(blackInput, whiteInput);
    }

    public static synchronized void init(FileSystem fs, String confDir) throws IOException {
        if (!inited.compareAndSet(false, true)) {
            return;
        }
        Path whitePath = new Path(confDir, WHITE_LIST_FILE);
        Path blackPath = new Path(confDir, BLACK_LIST_FILE);
        InputStream whiteStream;
        InputStream blackStream;

        // The file system is used only when both files exist; otherwise both come from the
        // classpath root, never one from each source.
        if (fs.exists(whitePath) && fs.exists(blackPath)) {
            whiteStream = fs.open(whitePath);
            blackStream = fs.open(blackPath);
        } else {
            whiteStream = UrlFilter.class.getResourceAsStream("/" + WHITE_LIST_FILE);
            blackStream = UrlFilter.class.getResourceAsStream("/" + BLACK_LIST_FILE);
        }
        load(blackStream, whiteStream);
    }

    /**
     * Reads the whitelist first, then the blacklist, closing the readers in finally; a failure
     * while reading the whitelist also closes the still unread blacklist stream before rethrowing.
     */
    private static void load(InputStream blackInput, InputStream whiteInput) throws IOException {

        // white list
        BufferedReader whiteReader = null;
        try {
            whiteReader = new BufferedReader(new InputStreamReader(whiteInput, "utf-8"));
            String line = null;
            while ((line = whiteReader.readLine()) != null) {
                // A limit of -1 keeps trailing empty fields, so "a.com;*;;" still has four;
                // shorter lines, blank ones included, are skipped and fields past the fourth
                // ignored. E.g. "a.com,b.com;/item;id,sku;false" adds both domains, each mapping
                // exact path /item to {id, sku}.
                String[] fields = line.split(";", -1);
                if (fields == null || fields.length < 4) {
                    continue;
                }
                String domains = fields[0];
                String path = fields[1];
                String params = fields[2];
                // Only "true", in any case, makes a regex path; anything else, blank included,
                // means an exact path.
                boolean isRegexPath = Boolean.parseBoolean(fields[3]);
                for (String domain : domains.split(",")) {
                    PARAM_DOMAIN_WHITE_LIST.add(domain);
                    buildUrlParams(domain, path, params, isRegexPath);
                }
            }
        } catch (IOException | RuntimeException e) {
            if (blackInput != null) {
                blackInput.close();
            }
            throw e;
        } finally {
            if (whiteReader != null) {
                whiteReader.close();
            }
        }

        // black list
        BufferedReader blackReader = null;
        try {
            blackReader = new BufferedReader(new InputStreamReader(blackInput, "utf-8"));
            String line = null;
            while ((line = blackReader.readLine()) != null) {
                // Each non-blank line is taken whole and untrimmed as one domain, so findDomain
                // must produce exactly this text for a host to be blocked.
                if (MrUtils.isBlank(line)) {
                    continue;
                }
                DOMAIN_BLACK_LIST.add(line);
            }
        } finally {
            if (blackReader != null) {
                blackReader.close();
            }
        }
    }

    /**
     * Path "*" with params "*" keeps the whole domain, path "*" with a list sets domain-wide
     * names, and other paths go to the exact or regex tables. A repeated domain-wide rule or a
     * repeated path with a list replaces the earlier set, while "*"-parameter paths accumulate.
     */
    private static void buildUrlParams(String domain, String path, String params, boolean isRegexPath) {
        if (STAR.equals(path)) {

            if (STAR.equals(params)) {
                DOMAIN_WHITE_LIST.add(domain);
            } else {
                XPATH_PARAM_WHITE_LIST.put(domain, parseParamList(params));
            }
        } else {

            if (isRegexPath) {
                REGEX_PATH_LIST.put(path, Pattern.compile(path));
                if (STAR.equals(params)) {
                    Set<String> set = RPATH_XPARAM_WHITE_LIST.get(domain);
                    if (set == null) {
                        set = new HashSet<String>();
                        RPATH_XPARAM_WHITE_LIST.put(domain, set);
                    }
                    set.add(path);
                } else {
                    Map<String, Set<String>> map = RPATH_PARAM_WHITE_LIST.get(domain);
                    if (map == null) {
                        map = new HashMap<String, Set<String>>();
                        RPATH_PARAM_WHITE_LIST.put(domain, map);
                    }
                    map.put(path, parseParamList(params));
                }
            } else {
                if (STAR.equals(params)) {
                    Set<String> set = PATH_XPARAM_WHITE_LIST.get(domain);
                    if (set == null) {
                        set = new HashSet<String>();
                        PATH_XPARAM_WHITE_LIST.put(domain, set);
                    }
                    set.add(path);
                } else {
                    Map<String, Set<String>> map = PATH_PARAM_WHITE_LIST.get(domain);
                    if (map == null) {
                        map = new HashMap<String, Set<String>>();
                        PATH_PARAM_WHITE_LIST.put(domain, map);
                    }
                    map.put(path, parseParamList(params));
                }
            }
        }

    }

    /**
     * A blank list yields null rather than an empty set, so such a rule allows no names; names are
     * not trimmed and duplicates collapse.
     */
    private static Set<String> parseParamList(String params) {
        if (MrUtils.isBlank(params)) {
            return null;
        }
        Set<String> paramSet = new HashSet<String>();
        for (String param : params.split(",")) {
            paramSet.add(param);
        }
        return paramSet;
    }

    /**
     * Returns "" for blank or "-", a placeholder for unparseable or rejected hosts, the URL
     * unchanged for fully whitelisted domains or paths, and otherwise the part before '?' plus
     * only the allowed parameters. is_static decides whether an unlisted domain keeps its
     * query-free URL or gets the placeholder.
     */
    public static String Filter(String url, boolean is_static) throws IOException {
        if (MrUtils.isBlank(url) || "-".equals(url)) {
            return "";
        }

        URL urlObj = null;

        try {
            urlObj = new URL(url);
        } catch (Exception e) {
            return "http://xxx";
        }

        String host = urlObj.getHost();
        int port = urlObj.getPort();
        if (MrUtils.isBlank(host) || port == 9999 || REGEX_IP_ADDR.matcher(host).matches()
                || findDomain(host, DOMAIN_BLACK_LIST) != null) {
            if(LOCAL_HOST.equals(host)){
                return "http://" + LOCAL_HOST;
            }else {
                return "http://xxx";
            }
        }

        // The prefix is cut from the raw string, not rebuilt from urlObj, so scheme, port and user
        // info stay as written, and without a '?' any fragment stays too.
        StringBuilder buffer = new StringBuilder();
        int pos = url.indexOf("?");
        if (pos < 0) {
            buffer.append(url);
        } else {
            buffer.append(url.substring(0, pos));
        }

        // Shortest suffix wins: with both shop.com and m.shop.com listed, host a.m.shop.com
        // resolves to shop.com and only its rules apply.
        String domain = findDomain(host, PARAM_DOMAIN_WHITE_LIST);
        if (domain == null) {
            if (is_static) {
                return buffer.toString();
            } else {
                return "http://xxx";
            }
        }

        if (DOMAIN_WHITE_LIST.contains(domain)) {
            return url;
        }

        String path = urlObj.getPath();
        UrlParams ups = getUrlParams(domain, path);
        if (ups.isMatchNon()) {
            return buffer.toString();
        } else if (ups.isMatchAll()) {
            return url;
        }

        String query = urlObj.getQuery();
        if (MrUtils.isBlank(query)) {
            return buffer.toString();
        }

        // Kept parameters stay in their order and raw form; pieces without '=' or with an empty
        // name such as "=1" are dropped, and hasAnd puts '?' before the first kept one and '&'
        // before the rest.
        boolean hasAnd = false;
        for (String param : Constants.SEPARTOR_URL.split(query)) {
            pos = param.indexOf("=");
            if (pos > 0) {
                String paramName = param.substring(0, pos);
                if (ups.contains(paramName)) {
                    if (hasAnd) {
                        buffer.append("&").append(param);
                    } else {
                        buffer.append("?").append(param);
                        hasAnd = true;
                    }
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Gathers domain-wide names first, then tries path rules in a fixed order and returns at the
     * first hit: an all-parameters hit sets matchAll, so Filter keeps the whole URL without using
     * the gathered names, while a listed hit adds its names to them.
     */
    protected static UrlParams getUrlParams(String domain, String path) {
        UrlParams ups = new UrlParams();

        Set<String> params = XPATH_PARAM_WHITE_LIST.get(domain);
        if (params != null) {
            ups.addParams(params);
        }

        // 精确path，全参数
        Set<String> paths = PATH_XPARAM_WHITE_LIST.get(domain);
        if (paths != null && paths.contains(path)) {
            ups.setMatchAll(true);
            return ups;
        }

        // 精确path，精确参数
        Map<String, Set<String>> pathParams = PATH_PARAM_WHITE_LIST.get(domain);
        if (pathParams != null && pathParams.containsKey(path)) {
            ups.addParams(pathParams.get(path));
            return ups;
        }

        // 正则path，全参数
        paths = RPATH_XPARAM_WHITE_LIST.get(domain);
        if (paths != null) {
            // Sets and maps iterate in hash order, so when several patterns match the path, which
            // rule is used does not follow file order.
            for (String tmpPath : paths) {
                Pattern pattern = REGEX_PATH_LIST.get(tmpPath);
                if (pattern.matcher(path).matches()) {
                    ups.setMatchAll(true);
                    return ups;
                }
            }
        }

        // 正则path，精确参数
        pathParams = RPATH_PARAM_WHITE_LIST.get(domain);
        if (pathParams != null) {
            for (Map.Entry<String, Set<String>> entry : pathParams.entrySet()) {
                Pattern pattern = REGEX_PATH_LIST.get(entry.getKey());
                if (pattern.matcher(path).matches()) {
                    ups.addParams(entry.getValue());
                    return ups;
                }
            }
        }

        // matchNon makes Filter drop the whole query; with domain-wide names but no path hit,
        // those names alone decide.
        if (ups.getParams() == null) {
            ups.setMatchNon(true);
        }
        return ups;
    }

    /**
     * Tries suffixes from two labels up to the whole host and returns the first one in the set;
     * e.g. a.b.example.com checks example.com, b.example.com, then a.b.example.com. A single-label
     * host such as localhost never matches.
     */
    protected static String findDomain(String domain, Set<String> list) {
        String[] snippet = domain.split("\\.");
        int level = snippet.length;
        if (level > 1) {
            for (int i = 1; i < level; i++) {
                String tmpDomain = interceptDomain(snippet, i + 1);
                if (list.contains(tmpDomain)) {
                    return tmpDomain;
                }
            }
        }
        return null;
    }

    /**
     * Joins the last level labels with dots; a level equal to the length gives the whole host, and
     * a larger one gives "".
     */
    protected static String interceptDomain(String[] domain, int level) {
        StringBuilder builder = new StringBuilder();
        int domainLevel = domain.length;
        if (domainLevel == level) {
            for (int i = 0; i < domainLevel; i++) {
                builder.append(domain[i]);
                if (i != domainLevel - 1) {
                    builder.append(".");
                }
            }
        } else if (domainLevel > level) {
            for (int i = domainLevel - level; i < domainLevel; i++) {
                builder.append(domain[i]);
                if (i != domainLevel - 1) {
                    builder.append(".");
                }
            }
        }
        return builder.toString();
    }

}
