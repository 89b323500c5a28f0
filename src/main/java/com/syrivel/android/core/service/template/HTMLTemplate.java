/*
 * Builds an HTML page by loading a template's content and a shared layout from AppDriver and
 * merging them. getContent reads the template by its id. buildHTMLLayout then loads the layout
 * stored under layoutHtml and swaps its stylesheet placeholder for a path in the app's files
 * directory. Finally the template content replaces the layout's content placeholder.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In charge of template content extraction and merge with the layout to get the final html page content
 */
public class HTMLTemplate implements AppDriverTemplate {

    private static final Pattern PATTERN_CSS = Pattern.compile("#\\{resourceRoot\\}/style/main.css");
    private static final Pattern PATTERN_HTML = Pattern.compile("\\{templateContent\\}");

    private String templateAppDriverId;


    public HTMLTemplate(String templateAppDriverId) {
        this.templateAppDriverId = templateAppDriverId;
    }

    /**
     * 1/ Go into AppDriver items to retrieve the data without reparsing it
     *
     * @return content to inject into the webview.
     */
    @Override
    public String getContent(Context context) {
        String templateContent = AppDriver.getInstance(context).getTemplateContent(templateAppDriverId);
        String layoutHTML = buildHTMLLayout(context);
        return decorateTemplateContentWithLayout(templateContent, layoutHTML);
    }

    private String decorateTemplateContentWithLayout(String templateContent, String layoutHTML) {
        // Only the first placeholder is replaced, and quoteReplacement keeps $ and backslashes
        // literal: layout <body>{templateContent}</body> with content <p>$5</p> gives
        // <body><p>$5</p></body>.
        return PATTERN_HTML.matcher(layoutHTML).replaceFirst(Matcher.quoteReplacement(templateContent));
    }


    private String buildHTMLLayout(Context context) {
        String layoutHTML = AppDriver.getInstance(context).getTemplateContent("layoutHtml");
        return insertCSSPath(context, layoutHTML);
    }

    private String insertCSSPath(Context context, String layoutHTML) {
        // This runs before the merge, so only the layout's own stylesheet placeholder is
        // rewritten, never one inside the template content.
        return PATTERN_CSS.matcher(layoutHTML).replaceFirst(getCSSFilePath(context));
    }

    private String getCSSFilePath(Context context) {
        return new StringBuilder()
                .append(context.getFilesDir().getAbsolutePath())
                .append(File.separator)
                .append(context.getString(R.string.css_file_name))
                .toString();
    }

}
