/*
 * Contract for producing the page content of a template, given an Android context.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * Interface implemented by each type of templates.
 * The aim: decouple the template content extraction of the output content generator.
 */
public interface AppDriverTemplate {

    String getContent(Context context);
}
