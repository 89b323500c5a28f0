/*
 * Prepares an XSLT stylesheet string for a template id so it can be run against XML data. The
 * template's markup is taken from AppDriver, its wrapper tags are removed and its image tags are
 * rewritten. Its reference to the layout stylesheet is then pointed at a layout.xsl file that
 * createLayoutXslFile writes to the app's files directory. The CSS placeholder is replaced with
 * the stylesheet path in both the layout file and the template.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.element.Template;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.FileIOUtils;
import com.syrivel.android.core.utils.ImageStreamUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Class to resolve the XSLT template. Merge the layout template and the template
 */
public class TemplateService {

    private static final Pattern PATTERN_CSS = Pattern.compile("#\\{resourceRoot\\}/style/main.css");

    public static String resolveXSLTTemplateContent(Context context, String templateAppDriverId) {
        Template templateSource = (Template) AppDriver.getInstance(context).getTemplates().get(templateAppDriverId);
        File layoutXslFile = createLayoutXslFile(context, (Template) AppDriver.getInstance(context).getTemplates().get("layoutXslt"));

        // Removes the <template ...> opening tag, matching up to the last '>' on its line, and
        // every closing template tag.
        String templateContent = templateSource.getData().replaceAll("<template .*>", "").replaceAll("</template>", "");
        templateContent = ImageStreamUtils.replaceAllImageTagByContextualizedPath(context, templateContent);
        // The layout file has to exist before its absolute path is substituted here, which is why
        // it is created at the start of the method.
        templateContent = templateContent.replaceAll("\\{resourceRoot\\}/layout.xsl", layoutXslFile.getAbsolutePath());
        return PATTERN_CSS.matcher(templateContent).
                replaceAll(
                        new StringBuilder()
                                .append(context.getFilesDir().getAbsolutePath())
                                .append(File.separator)
                                .append(context.getString(R.string.css_file_name))
                                .toString());
    }

    private static File createLayoutXslFile(Context context, Template layoutBase) {
        File layoutXsltFile = new File(new StringBuilder()
                .append(context.getFilesDir().getAbsolutePath())
                .append(File.separator)
                .append("layout.xsl")
                .toString()
        );
        // The file is written only when it is absent, so later calls reuse it; with dev mode on it
        // is rewritten on every call.
        if (!layoutXsltFile.exists() || SherpaPreferences.isDevModeActivated(context)) {
            try {
                String data = layoutBase.getData();
                String dataLayout = PATTERN_CSS.matcher(data).
                        replaceAll(
                                new StringBuilder()
                                        .append(context.getFilesDir().getAbsolutePath())
                                        .append(File.separator)
                                        .append(context.getString(R.string.css_file_name))
                                        .toString());
                FileIOUtils.writeDataToFile(dataLayout, layoutXsltFile);
            } catch (IOException e) {
                // XMLTemplate.getContent catches this, logs it and returns an empty page.
                throw new RuntimeException(e);
            }
        }
        return layoutXsltFile;
    }
}
