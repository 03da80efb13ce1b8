package com.velmemex.education.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    /**
     * Every match of regex in text: its first group when the pattern has one, else the whole match.
     */
    public static List<String> findAll(String regex, String text) {
        List<String> found = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            found.add(matcher.groupCount() > 0 ? matcher.group(1) : matcher.group());
        }
        return found;
    }

    /**
     * Removes every HTML tag, keeping the text between them.
     */
    public static String filtterHtml(String html) {
        return html == null ? null : html.replaceAll("<[^>]*>", "");
    }
}
