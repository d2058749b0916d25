package com.ixvetec.util.bbcode;

import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;

import com.ixvetec.view.HtmlView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders HTML or BBCode into an HtmlView.
 */
public class HtmlHelper {

    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;

    private static final Pattern STYLE = Pattern.compile("\\[(/?[biu])\\]", FLAGS);
    /** [url]href[/url] or [url=href]text[/url]. */
    private static final Pattern URL = Pattern.compile("\\[url(?:=\"?([^\\]\"]*)\"?)?\\](.*?)\\[/url\\]", FLAGS);
    private static final Pattern QUOTE_WITH_NAME = Pattern.compile("\\[quote=\"?([^\\]\";]*)[^\\]]*\\]", FLAGS);
    private static final Pattern QUOTE = Pattern.compile("\\[(/?)quote\\]", FLAGS);

    private HtmlHelper() {
    }

    public static void htmlToView(HtmlView view, String html) {
        if (html == null) {
            view.setText("");
            return;
        }
        Spanned text = Html.fromHtml(html);
        view.setText(text);
        // Links are made clickable only where there are some (the view may be a recycled row), so
        // a plain text row keeps its clicks.
        boolean hasLinks = text.getSpans(0, text.length(), URLSpan.class).length > 0;
        view.setMovementMethod(hasLinks ? LinkMovementMethod.getInstance() : null);
    }

    public static void bbCodeToView(HtmlView view, String bbcode) {
        htmlToView(view, bbCodeToHtml(bbcode));
    }

    /**
     * Converts [b], [i], [u], [url], [url=...], [quote] and [quote=name] to HTML; angle brackets
     * of the text are escaped and line breaks kept.
     */
    private static String bbCodeToHtml(String bbcode) {
        if (bbcode == null) {
            return null;
        }
        String html = bbcode.replace("<", "&lt;").replace(">", "&gt;");
        html = html.replace("\r\n", "\n").replace("\n", "<br/>");
        html = STYLE.matcher(html).replaceAll("<$1>");
        html = QUOTE_WITH_NAME.matcher(html).replaceAll("<blockquote><b>$1:</b><br/>");
        html = QUOTE.matcher(html).replaceAll("<$1blockquote>");
        Matcher m = URL.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String href = (m.group(1) != null ? m.group(1) : m.group(2)).trim().replace("\"", "&quot;");
            m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + href + "\">" + m.group(2) + "</a>"));
        }
        return m.appendTail(sb).toString();
    }
}
