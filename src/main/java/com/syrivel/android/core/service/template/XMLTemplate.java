/*
 * Renders XML data to HTML through an XSLT stylesheet that TemplateService resolves for the
 * template id. The XML and stylesheet strings become InputSources, and a transformer built from
 * the stylesheet writes into a StringWriter. The output then has its link and image paths
 * rewritten and is unescaped. Any failure along the way is logged with the id and data and yields
 * an empty string.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.valdedor.saxon.trax.Processor;
import com.valdedor.saxon.trax.Result;
import com.valdedor.saxon.trax.Templates;
import com.valdedor.saxon.trax.Transformer;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;

import org.xml.sax.InputSource;

public class XMLTemplate implements AppDriverTemplate {

    public static final String ASSET_IMAGE_TAG = "[image]";

    private static final Logger LOGGER = Logger.getLogger();
    private String templateAppDriverId;
    private String xmlData;

    public XMLTemplate(String templateAppDriverId, String xmlData) {
        this.templateAppDriverId = templateAppDriverId;
        this.xmlData = xmlData;
    }

    @Override
    public String getContent(Context context) {
        String result;
        try {
            String xsl = TemplateService.resolveXSLTTemplateContent(
                    context,
                    templateAppDriverId
            );
            InputSource xml = buildInputSource(xmlData);
            InputSource xslt = buildInputSource(xsl);
            // Gives the stylesheet a base system id so relative references inside it have
            // something to resolve against.
            xslt.setSystemId("file://");

            StringWriter writer = new StringWriter();
            Result resultSaxon = new Result(writer);

            Transformer xsltTransformer = buildXsltTransformer(xslt);
            xsltTransformer.transform(xml, resultSaxon);

            String htmlContent = writer.toString()
                    .replaceAll("(?<=(href=\"))#", "")
                    .replaceAll("(?<=\\ssrc=\\\")[a-zA-Z0-9/-_/\\.]*/(?=([a-zA-Z0-9-_]*)\\.png\\\")"
                            , new StringBuilder().append(context.getFilesDir().getAbsolutePath())
                                    .append(File.separator).toString());

            result = StringUtils.unescapeHTML(htmlContent);
        } catch (Exception e) {
            LOGGER.e(XMLTemplate.class, "ERROR : Template [" + templateAppDriverId + "] processing failed with data [" + xmlData + "]", e);
            result = "";
        }
        return result;
    }

    private Transformer buildXsltTransformer(InputSource xslt) throws Exception {
        Processor xsltProcessor = Processor.newInstance("xslt");
        Templates templates = xsltProcessor.process(xslt);
        Transformer trans = templates.newTransformer();
        // Sets the resourceRoot stylesheet parameter to assets/ followed by ASSET_IMAGE_TAG,
        // giving assets/[image].
        trans.setParameter("resourceRoot", "", "assets/" + ASSET_IMAGE_TAG);
        return trans;
    }

    private InputSource buildInputSource(String content) {
        InputSource inputSource = new InputSource();
        inputSource.setEncoding("UTF-8");
        inputSource.setByteStream(new ByteArrayInputStream(content.getBytes()));
        return inputSource;
    }
}
