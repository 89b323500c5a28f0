/*
 * Bridges Floorplan and Android's Parcel. writeToParcel and the Parcel constructor hold the Parcel
 * in a field while Floorplan drives the writes or reads through the IFloorplanParcelizer
 * callbacks, then clear it. Node lists are handed to ParcelablePListNode, which recurses through
 * the node tree. The callbacks work only while one of those two calls is running, because the
 * field is null otherwise.
 */
package com.syrivel.android.core.service.assets.floorplan.parcelizing;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.android.core.service.assets.floorplan.parsing.Floorplan;
import com.syrivel.android.core.service.assets.floorplan.parsing.PListNode;

import java.util.ArrayList;
import java.util.List;

public class ParcelableFloorplan implements Parcelable, IFloorplanParcelizer {
	
	private final Floorplan floorplan;
	/**
	 * Non-null only during writeToParcel or the Parcel constructor; every read and write callback
	 * uses it.
	 */
	private Parcel parcel;
	
	public ParcelableFloorplan(Floorplan floorplan) {
		this.floorplan = floorplan;
	}
	
	public ParcelableFloorplan(Parcel in) {
		parcel = in;
		// The empty floorplan is a placeholder; unparcelize overwrites its fields in the same
		// order parcelize wrote them.
		this.floorplan = Floorplan.emptyFloorplan();
		this.floorplan.unparcelize(this);
		parcel = null;
	}

	public Floorplan floorplan() {
		return floorplan;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		parcel = dest;
		floorplan.parcelize(this, flags);
		parcel = null;
	}
	
	public static Floorplan unparcelize(Parcel in) {
		ParcelableFloorplanCreator parcelableFloorplanCreator = new ParcelableFloorplanCreator();
		return parcelableFloorplanCreator.createFromParcel(in).floorplan;
	}

	@Override
	public void writePListNodes(List<PListNode> nodes, int flags) {
		// Each node is wrapped so writeTypedList can call its writeToParcel, which writes the
		// node's whole subtree.
		List<ParcelablePListNode> parcelablePListNodes = new ArrayList<ParcelablePListNode>();
		for (PListNode pListNode : nodes) {
			parcelablePListNodes.add(new ParcelablePListNode(pListNode));
		}
		parcel.writeTypedList(parcelablePListNodes);
	}

	@Override
	public List<PListNode> readPListNodes() {
		List<PListNode> nodes = new ArrayList<PListNode>();
		// PlistNodeCreator yields the PListNode itself rather than its wrapper, so the list fills
		// with plain nodes.
		parcel.readTypedList(nodes, new ParcelablePListNode.PlistNodeCreator());
		return nodes;
	}

	@Override
	public void writeString(String fileName, int flags) {
		parcel.writeString(fileName);
	}

	@Override
	public void writeDouble(double doubleToParcelize, int flags) {
		parcel.writeDouble(doubleToParcelize);
	}

	@Override
	public String readString() {
		return parcel.readString();
	}


	@Override
	public double readDouble() {
		return parcel.readDouble();
	}

	public static class ParcelableFloorplanCreator implements Parcelable.Creator<ParcelableFloorplan> {
		@Override
		public ParcelableFloorplan createFromParcel(Parcel source) {
			return new ParcelableFloorplan(source);
		}

		@Override
		public ParcelableFloorplan[] newArray(int size) {
			return new ParcelableFloorplan[size];
		}
	}

}
