/*
 * Holds a parsed floorplan: the top-level plist dictionaries plus a file name, a width and a
 * height. Instances come from FloorplanBuilder. parcelize and unparcelize pass the four fields to
 * an IFloorplanParcelizer in one fixed order, so the two methods must change together.
 */
package com.syrivel.android.core.service.assets.floorplan.parsing;

import com.syrivel.android.core.service.assets.floorplan.parcelizing.IFloorplanParcelizer;
import com.syrivel.android.core.utils.SherpaEqualsBuilder;
import com.syrivel.android.core.utils.SherpaHashCodeBuilder;

import java.util.Collections;
import java.util.List;

public class Floorplan {

	/**
	 * Package-private, unlike the other fields; unparcelize replaces the whole list.
	 */
	List<PListNode> nodes;
	private String fileName;
	private double width;
	private double height;

	private Floorplan(List<PListNode> nodes, String fileName, double width, double height) {
		this.nodes = nodes;
		this.fileName = fileName;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * The node list is the immutable empty list, and the other fields keep the builder defaults:
	 * an empty file name and zero width and height.
	 */
	public static Floorplan emptyFloorplan() {
		return Floorplan.newBuilder().nodes(Collections.<PListNode> emptyList()).build();
	}
	
	public String fileName() {
		return fileName;
	}
	
	public void parcelize(IFloorplanParcelizer parcelizer, int flags) {
		// The order is nodes, file name, width, height; unparcelize reads back in exactly this
		// sequence because the parcel carries no field tags.
		parcelizer.writePListNodes(nodes, flags);
		parcelizer.writeString(fileName, flags);
		parcelizer.writeDouble(width, flags);
		parcelizer.writeDouble(height, flags);
	}

	public void unparcelize(IFloorplanParcelizer parcelizer) {
		this.nodes = parcelizer.readPListNodes();
		this.fileName = parcelizer.readString();
		this.width = parcelizer.readDouble();
		this.height = parcelizer.readDouble();		
	}

	public static FloorplanBuilder newBuilder() {
		return new FloorplanBuilder();
	}

	@Override
	public String toString() {
		return "Floorplan [nodes=" + nodes + ", fileName=" + fileName + ", width=" + width + ", height=" + height
				+ "]";
	}

	@Override
	public int hashCode() {
		// Hash and equals both use file name, height and nodes, so equal floorplans always hash
		// alike; width plays no part in either.
		return new SherpaHashCodeBuilder().append(fileName).append(height).append(nodes).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Floorplan other = (Floorplan) obj;
		return new SherpaEqualsBuilder().append(fileName, other.fileName).append(height, other.height).append(nodes, other.nodes)
				.isEquals();
	}

	public static class FloorplanBuilder {
		/**
		 * With these defaults, build() stores a null list or file name only if one is passed in.
		 */
		private List<PListNode> nodes = Collections.emptyList();
		private String fileName = "";
		private double width;
		private double height;

		private FloorplanBuilder() {
		}

		public FloorplanBuilder nodes(List<PListNode> nodes) {
			this.nodes = nodes;
			return this;
		}

		public FloorplanBuilder fileName(String fileName) {
			this.fileName = fileName;
			return this;
		}

		public FloorplanBuilder width(double width) {
			this.width = width;
			return this;
		}

		public FloorplanBuilder height(double height) {
			this.height = height;
			return this;
		}

		public Floorplan build() {
			return new Floorplan(nodes, fileName, width, height);
		}
	}
}
