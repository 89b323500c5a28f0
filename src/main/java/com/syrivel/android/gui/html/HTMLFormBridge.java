/*
 * Receives form content as a JSON string and flattens its "form" array of name/value objects into
 * a map. It then hands itself to the submit strategy, which reads values by field name. For
 * example, {"form":[{"name":"city","value":"Lyon"}]} makes extractHTMLAttributeValue("city")
 * return "Lyon".
 */
package com.syrivel.android.gui.html;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTMLFormBridge {
	public interface JSONFormSubmitStrategy{
		public void submit(HTMLFormBridge form);
	}
	private JSONFormSubmitStrategy strategy;
	
	private static final String FORM_ATTRIBUTE_NAME = "form";
	/**
	 * The map lives as long as this object, so entries from an earlier submit remain unless a
	 * later one overwrites them.
	 */
	private HashMap<String,String> formValues = new HashMap<String, String>();
	private JSONObject formAsJSON;
	
	private HTMLFormBridge(){}
	
	public static HTMLFormBridge build(JSONFormSubmitStrategy strategy){
		HTMLFormBridge jsonForm = new HTMLFormBridge();
		jsonForm.strategy = strategy;
		return jsonForm;
	}
	
	public String extractHTMLAttributeValue(String attributeHTMLName){
		String value = formValues.get(attributeHTMLName);
		// A missing field yields an empty string rather than null.
		if(value == null){
			value = "";
		}
		return value;
	}	
	
	public void submit(String json) throws JSONException{
		// Malformed JSON throws here, before anything is stored or the strategy runs.
		formAsJSON = new JSONObject(json);
		storeFormAttributes();

		// Runs only after every element has been stored, so the strategy sees the complete map.
		this.strategy.submit(this);
	}
	private void storeFormAttributes() throws JSONException {
		JSONArray formElements = formAsJSON.getJSONArray(FORM_ATTRIBUTE_NAME);
		for (int i = 0; i < formElements.length() ; i++) {
			JSONObject htmlInput = formElements.getJSONObject(i);
			// A duplicate name keeps the later value. A missing "name" or "value" key throws,
			// which leaves the earlier entries stored and means the strategy is not called.
			formValues.put(htmlInput.getString("name"),htmlInput.getString("value"));
		}
	}
}
