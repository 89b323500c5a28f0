/*
 * Same XSLT handling as XMLTemplate, with no members of its own.
 */
package com.syrivel.android.core.service.template;

public class XMLLoginTemplate extends XMLTemplate {

    public XMLLoginTemplate(String templateAppDriverId, String xmlData) {
        super(templateAppDriverId, xmlData);
    }
}
