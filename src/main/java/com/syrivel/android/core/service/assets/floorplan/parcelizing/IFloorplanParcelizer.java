/*
 * Contract through which Floorplan writes and reads its nodes, file name and two doubles in a
 * fixed order, so each read must mirror a write.
 */
package com.syrivel.android.core.service.assets.floorplan.parcelizing;

import com.syrivel.android.core.service.assets.floorplan.parsing.PListNode;

import java.util.List;

public interface IFloorplanParcelizer {

	void writePListNodes(List<PListNode> nodes, int flags);

	List<PListNode> readPListNodes();

	void writeString(String fileName, int flags);

	void writeDouble(double doubleToParcelize, int flags);

	String readString();

	double readDouble();
}
