/*
 * A plist dictionary node: string attributes plus child nodes grouped under keys, with a link to
 * the parent that is set when the node is attached. FloorplanParser and BoothDto build it through
 * addAttribute and addNode. parcelize and unparcelize pass attributes and then children to an
 * IPListParcelizer.
 */
package com.syrivel.android.core.service.assets.floorplan.parsing;

import com.syrivel.android.core.service.assets.floorplan.parcelizing.IPListParcelizer;
import com.syrivel.android.core.utils.SherpaEqualsBuilder;
import com.syrivel.android.core.utils.SherpaHashCodeBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PListNode {

	private HashMap<String, List<PListNode>> nodes = new HashMap<String, List<PListNode>>();
	private HashMap<String, String> attributes = new HashMap<String, String>();
	/**
	 * Set only by addNode on the child; nodes rebuilt from a parcel have no parent because it is
	 * never written.
	 */
	private PListNode parentNode;

	public PListNode addAttribute(String key, String value) {
		String valueToStore = value;
		String storedValue = attributes.get(key);
		if (null != storedValue) {
			// A repeated key appends with a comma: adding 3 and then 7 under ids stores "3,7".
			valueToStore = storedValue + ',' + value;
		}
		attributes.put(key, valueToStore);
		return this;
	}

	public PListNode addAttribute(String key, boolean value) {
		addAttribute(key, Boolean.toString(value));
		return this;
	}

	public PListNode addAttribute(String key, Integer value) {
		addAttribute(key, Integer.toString(value));
		return this;
	}

	public String getAttribute(String attributeKey) {
		String value = attributes.get(attributeKey);
		// Missing keys read as the empty string, never null.
		if (value == null)
			value = "";
		return value;
	}

	public PListNode addNode(String key, PListNode value) {
		List<PListNode> nodes = this.nodes.get(key);
		if (null == nodes) {
			nodes = new ArrayList<PListNode>();
			this.nodes.put(key, nodes);
		}
		// Recording the parent lets FloorplanParser climb back up when a dictionary closes.
		value.parentNode = this;
		nodes.add(value);
		return this;
	}

	public PListNode getParent() {
		return this.parentNode;
	}

	public void parcelize(IPListParcelizer parcelizer, int flags) {
		parcelizer.writePListAttributes(attributes);
		parcelizer.writePListNodes(nodes, flags);
	}

	public void unparcelize(IPListParcelizer parcelizer) {
		this.attributes = parcelizer.readPListAttributes();
		this.nodes = parcelizer.readPListNodes();
	}

	@Override
	public String toString() {
		return "PListNode [nodes=" + nodes + ", attributes=" + attributes + "]";
	}

	@Override
	public int hashCode() {
		return new SherpaHashCodeBuilder().append(attributes).append(nodes).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		PListNode other = (PListNode) obj;
		return new SherpaEqualsBuilder().append(attributes, other.attributes).append(nodes, other.nodes).isEquals();
	}

}
