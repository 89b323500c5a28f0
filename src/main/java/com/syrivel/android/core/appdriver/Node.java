/*
 * Generic tree node for parsed app driver XML. Each node keeps an ElementType, a payload object, a
 * parent link, and text content. The attribute map and child list are created lazily. buildNode
 * links a new node both ways; the constructors alone set only the parent pointer. The mutators
 * return this so calls can be chained.
 */
package com.syrivel.android.core.appdriver;

import com.syrivel.android.core.appdriver.element.ElementType;
import com.syrivel.android.core.utils.SherpaEqualsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Node<T> {

	private ElementType _type;
	private T _object;
	private Node _parent;
	private HashMap<String, String> attributes;
	private List<Node<?>> nodes;
    private String content;

	public Node(ElementType type, T object) {
		_type = type;
		_object = object;
	}

	public Node(ElementType type, Node parent, T object) {
		_type = type;
		_parent = parent;
		_object = object;
	}

	/**
	 * A null parent gives a root. Otherwise the node is appended to the parent's child list, so
	 * children keep their build order.
	 */
	public static Node<?> buildNode(ElementType type, Node<?> parent,
			Object object) {
		Node<?> node = new Node(type, parent, object);
		if (parent != null) {
			parent.addNode(node);
		}
		return node;
	}

	public T getObject() {
		return _object;
	}

	public Node getParent() {
		return _parent;
	}

	public ElementType getType() {
		return _type;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Node #");
		sb.append("_type=").append(_type);
		// Prints the parent's attributes rather than the parent itself. The parent's toString
		// would print its nodes, including this one, and recurse without end.
		sb.append(", _parent=").append(_parent != null ? _parent.attributes : null);
		sb.append(", attributes=").append(attributes);
		sb.append(", nodes=").append(nodes);
		sb.append('#');
		return sb.toString();
	}

	public Node<T> addNode(Node<?> node) {
		// getNodes returns null until the first addNode call.
		if (nodes == null) {
			nodes = new ArrayList<Node<?>>();
		}
		nodes.add(node);
		return this;
	}

	public Node<T> addAttribute(String attributeName, String attributeValue) {
		if (attributes == null) {
			attributes = new HashMap<String, String>();
		}
		// A repeated attribute name replaces the earlier value.
		attributes.put(attributeName, attributeValue);
		return this;
	}

	public Node<T> setContent(String content) {
		this.content = content;
		return this;
	}

	public String getContent() {
		return content;
	}

	public List<Node<?>> getNodes() {
		return nodes;
	}

	public String getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		} if (object == null || getClass() != object.getClass()) {
			return false;
		} else {
			Node<?> other = (Node<?>) object;

			SherpaEqualsBuilder builder = new SherpaEqualsBuilder();
			// Only the child lists and attribute maps are compared. Type, payload, content and
			// parent are ignored.
			builder.append(nodes, other.nodes)
					.append(attributes, other.attributes);
			return builder.isEquals();
		}
	}
}
