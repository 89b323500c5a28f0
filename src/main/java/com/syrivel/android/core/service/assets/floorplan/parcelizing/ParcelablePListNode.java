/*
 * Writes a PListNode tree to an Android Parcel and reads it back. PListNode sets the order
 * (attributes, then child lists) and calls back into this class, which writes to dest during
 * writeToParcel or reads from in during the Parcel constructor. Child lists are written as typed
 * lists of new wrappers, so writing and reading recurse once per nested node. Example: a node with
 * attributes {a=1} and no children writes the int 1, the strings a and 1, then the int 0.
 */
package com.syrivel.android.core.service.assets.floorplan.parcelizing;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.android.core.service.assets.floorplan.parsing.PListNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class ParcelablePListNode implements Parcelable, IPListParcelizer {

	private final PListNode node;
	/**
	 * dest is set only for the length of one write and in only for one read; both are cleared
	 * afterwards.
	 */
	private Parcel dest;
	private Parcel in;

	public ParcelablePListNode(PListNode node) {
		this.node = node;
	}

	public ParcelablePListNode(Parcel in) {
		this.in = in;
		this.node = new PListNode();
		this.node.unparcelize(this);
		this.in = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		this.dest = dest;
		this.node.parcelize(this, flags);
		this.dest = null;
	}

	public static PListNode unparcelize(Parcel in) {
		ParcelablePlistNodeCreator parcelablePListNodecreator = new ParcelablePListNode.ParcelablePlistNodeCreator();
		return parcelablePListNodecreator.createFromParcel(in).getNode();
	}

	@Override
	public void writePListNodes(HashMap<String, List<PListNode>> nodes, int flags) {
		// The entry count comes first so the reader knows how many list-and-key pairs follow.
		dest.writeInt(nodes.size());
		Set<Entry<String, List<PListNode>>> entrySet = nodes.entrySet();
		for (Entry<String, List<PListNode>> entry : entrySet) {
			List<PListNode> pListNodes = entry.getValue();
			ArrayList<ParcelablePListNode> parcelablePListNodes = new ArrayList<ParcelablePListNode>();
			for (PListNode pListNode : pListNodes) {
				parcelablePListNodes.add(new ParcelablePListNode(pListNode));
			}
			// The node list is written before its key; readPListNodes reads in the same order
			dest.writeTypedList(parcelablePListNodes);
			dest.writeString(entry.getKey());
		}
	}

	@Override
	public void writePListAttributes(HashMap<String, String> attributes) {
		// Layout is the count, then key and value strings alternating for each entry.
		dest.writeInt(attributes.size());
		Set<Entry<String, String>> entrySet = attributes.entrySet();
		for (Entry<String, String> entry : entrySet) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}

	@Override
	public HashMap<String, String> readPListAttributes() {
		HashMap<String, String> attributes = new HashMap<String, String>();
		int attributesSize = in.readInt();
		for (int i = 0; i < attributesSize; i++) {
			// Java evaluates arguments left to right, so the first readString is the key and the
			// second is the value, matching the write order.
			attributes.put(in.readString(), in.readString());
		}
		return attributes;
	}

	@Override
	public HashMap<String, List<PListNode>> readPListNodes() {
		HashMap<String, List<PListNode>> childNodes = new HashMap<String, List<PListNode>>();
		int childNodesSize = in.readInt();
		PlistNodeCreator plistNodeCreator = new PlistNodeCreator();
		for (int i = 0; i < childNodesSize; i++) {
			List<PListNode> plistNodes = new ArrayList<PListNode>();
			// Reads one list, then the key that follows it; the shared creator recurses into each
			// child's own attributes and lists.
			in.readTypedList(plistNodes, plistNodeCreator);
			childNodes.put(in.readString(), plistNodes);
		}
		return childNodes;
	}

	public PListNode getNode() {
		return node;
	}

	public static class ParcelablePlistNodeCreator implements Parcelable.Creator<ParcelablePListNode> {
		@Override
		public ParcelablePListNode createFromParcel(Parcel source) {
			return new ParcelablePListNode(source);

		}

		@Override
		public ParcelablePListNode[] newArray(int size) {
			return new ParcelablePListNode[size];
		}
	}

	/**
	 * Returns the unwrapped PListNode so readTypedList can fill a List<PListNode> directly;
	 * ParcelablePlistNodeCreator returns the wrapper instead.
	 */
	public static class PlistNodeCreator implements Parcelable.Creator<PListNode> {
		@Override
		public PListNode createFromParcel(Parcel source) {
			ParcelablePListNode parcelablePListNode = new ParcelablePListNode(source);
			return parcelablePListNode.getNode();
		}

		@Override
		public PListNode[] newArray(int size) {
			return new PListNode[size];
		}
	}

}
