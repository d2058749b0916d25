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

    private static final Pattern BOLD = Pattern.compile("\\[b\\](.*?)\\[/b\\]", FLAGS);
    private static final Pattern ITALIC = Pattern.compile("\\[i\\](.*?)\\[/i\\]", FLAGS);
    private static final Pattern UNDERLINE = Pattern.compile("\\[u\\](.*?)\\[/u\\]", FLAGS);
    private static final Pattern URL = Pattern.compile("\\[url\\](.*?)\\[/url\\]", FLAGS);
    private static final Pattern URL_WITH_TEXT = Pattern.compile("\\[url=\"?([^\\]\"]*)\"?\\](.*?)\\[/url\\]", FLAGS);
    /** Quote content holding no other quote, so the innermost quotes are replaced first. */
    private static final String QUOTE_CONTENT = "((?:(?!\\[quote[\\]=]).)*?)";
    private static final Pattern QUOTE = Pattern.compile("\\[quote\\]" + QUOTE_CONTENT + "\\[/quote\\]", FLAGS);
    private static final Pattern QUOTE_WITH_NAME = Pattern.compile(
            "\\[quote=\"?([^\\]\";]*)[^\\]]*\\]" + QUOTE_CONTENT + "\\[/quote\\]", FLAGS);

    private HtmlHelper() {
    }

    public static void htmlToView(HtmlView view, String html) {
        if (html == null) {
            view.setText("");
            return;
        }
        Spanned text = Html.fromHtml(html);
        view.setText(text);
        // Links are made clickable only where there are some, so a plain text row keeps its
        // clicks.
        if (text.getSpans(0, text.length(), URLSpan.class).length > 0) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void bbCodeToView(HtmlView view, String bbcode) {
        htmlToView(view, bbCodeToHtml(bbcode));
    }

    /**
     * Converts [b], [i], [u], [url], [url=...] and [quote], [quote=name] (nested quotes too) to
     * HTML; angle brackets of the text are escaped and line breaks kept.
     */
    public static String bbCodeToHtml(String bbcode) {
        if (bbcode == null) {
            return null;
        }
        String html = bbcode.replace("<", "&lt;").replace(">", "&gt;");
        html = html.replace("\r\n", "\n").replace("\n", "<br/>");
        html = BOLD.matcher(html).replaceAll("<b>$1</b>");
        html = ITALIC.matcher(html).replaceAll("<i>$1</i>");
        html = UNDERLINE.matcher(html).replaceAll("<u>$1</u>");
        html = replaceUrls(URL_WITH_TEXT, html, true);
        html = replaceUrls(URL, html, false);
        // Innermost quotes first: repeat until nothing is left to replace.
        String previous;
        do {
            previous = html;
            html = QUOTE_WITH_NAME.matcher(html).replaceAll("<blockquote><b>$1:</b><br/>$2</blockquote>");
            html = QUOTE.matcher(html).replaceAll("<blockquote>$1</blockquote>");
        } while (!html.equals(previous));
        return html;
    }

    private static String replaceUrls(Pattern pattern, String html, boolean withText) {
        Matcher m = pattern.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String href = m.group(1).trim().replace("\"", "&quot;");
            String text = withText ? m.group(2) : m.group(1);
            m.appendReplacement(sb, Matcher.quoteReplacement("<a href=\"" + href + "\">" + text + "</a>"));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
