package com.syrivel.android.core.appdriver.element;

/**
 * Noeud principal de type ressource, sans traitement en fin de parse.
 * 
 */
public class Ressource extends XmlMainNode {
	
	public Ressource(String tagName){
		super(tagName);
	}

	/**
	 * Nothing to finalise, because a ressource node keeps no buffered text.
	 */
	@Override
	public void finishParsing() {}
}
