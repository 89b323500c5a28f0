/*
 * Picks implementations for a template. The login web view adapter is used only for the id
 * loginRequiredFullTemplate, in any letter case, and the plain adapter otherwise. XMLTemplate is
 * used only when the type is exactly xslt, and HTMLTemplate for any other type, null included.
 */
package com.syrivel.android.core.service.template.webview;

import android.app.Activity;

import com.syrivel.android.core.service.template.AppDriverTemplate;
import com.syrivel.android.core.service.template.HTMLTemplate;
import com.syrivel.android.core.service.template.XMLTemplate;

public class TemplateObjectFactory {

    public static WebViewAdapter buildWebViewAdapter(Activity activity, String appDriverTemplateId) {
        return "loginRequiredFullTemplate".equalsIgnoreCase(appDriverTemplateId)
                ? new LoginWebViewAdapter(activity) : new WebViewAdapter(activity);
    }

    public static AppDriverTemplate buildAppDriverTemplate(String templateType, String appDriverTemplateId, String xmlData) {
        return "xslt".equals(templateType) ? new XMLTemplate(appDriverTemplateId, xmlData) :
                new HTMLTemplate(appDriverTemplateId);
    }
}
