/*
 * Builds a view that shows a database-backed template in a WebView. The constructor copies four
 * optional XML attributes into fields, and a field stays null when its attribute is absent.
 * buildView looks up the template element registered under the template id and turns database
 * content into XML through Sqlite2Xml. The factory wraps that XML in a template object and a
 * WebView adapter, and buildView returns the adapter's WebView once the generated content has been
 * injected.
 */
package com.syrivel.android.core.appdriver.items;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.db.xml.Profile;
import com.syrivel.android.core.db.xml.Sqlite2Xml;
import com.syrivel.android.core.service.template.AppDriverTemplate;
import com.syrivel.android.core.service.template.webview.TemplateObjectFactory;
import com.syrivel.android.core.service.template.webview.WebViewAdapter;
import com.syrivel.android.core.utils.IntentUtils;

import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * <p> 
 * This item is inserted into another one and allows to display rich content related to it. 
 * </P>
 * 
 */
public class Template extends Item{

	/**
	 * Constructor.
	 * 
	 * @param atts
	 *            an array of XML tag attributes
	 */
	Template(Attributes atts) {
		super(atts);
		String s;
		s = atts.getValue("templateId");
		if (s != null)
			_templateId = s;
		s = atts.getValue("display");
		if (s != null)
			_display = s;
		s = atts.getValue("dataType");
		if (s != null)
			_dataType = s;
		s = atts.getValue("parameter");
		if (s != null)
			_parameter = s;
	}

	protected String _templateId;
	protected String _display;
	protected String _dataType;
	protected String _parameter;

	/** {@inheritDoc} */
	@Override
	public ItemTypes getType() {
		return ItemTypes.TEMPLATE;
	}

	/** {@inheritDoc} */
	@Override
	public void finishParsing() {
	}

	/** {@inheritDoc} */
	@Override
	public View buildView(Activity activity, AppDriver appDriver, DatabaseHelper helper, SQLiteDatabase readDb) {
		// The type of the template element found under _templateId decides which template object
		// the factory builds.
		com.syrivel.android.core.appdriver.element.Template template = (com.syrivel.android.core.appdriver.element.Template) appDriver.getTemplates().get(_templateId);
		AppDriverTemplate appDriverTemplate = TemplateObjectFactory.buildAppDriverTemplate(template.getType(), _templateId, buildXMLData(activity));
		WebViewAdapter webViewAdapter = TemplateObjectFactory.buildWebViewAdapter(activity, _templateId);
		webViewAdapter.injectContent(appDriverTemplate.getContent(activity));
		return webViewAdapter.getWebView();
	}

	private String buildXMLData(Activity activity) {
		try{
			// A parameter attribute takes priority over the launching intent; without it, the
			// first parameter value carried by the activity's intent is used.
			String parameter = _parameter == null ? IntentUtils.extractFirstParameterValueFrom(activity.getIntent()) : _parameter;
			// The template id is upper-cased with an English locale, so "agenda" looks up the
			// Profile named AGENDA whatever the device locale is.
			return Sqlite2Xml.getXml(Profile.valueOf(_templateId.toUpperCase(Locale.ENGLISH)), parameter, activity);
		} catch (Exception e) {
			// Any failure, checked or unchecked, is rethrown as a RuntimeException, so buildView
			// needs no throws clause.
			throw new RuntimeException(e);
		}
	}

}
