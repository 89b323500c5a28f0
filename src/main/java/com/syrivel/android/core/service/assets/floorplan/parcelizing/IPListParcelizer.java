/*
 * Contract through which PListNode writes and reads its attribute map and its keyed child lists;
 * reads must follow the order the writes used.
 */
package com.syrivel.android.core.service.assets.floorplan.parcelizing;

import com.syrivel.android.core.service.assets.floorplan.parsing.PListNode;

import java.util.HashMap;
import java.util.List;

public interface IPListParcelizer {

	void writePListNodes(HashMap<String, List<PListNode>> nodes, int flags);

	void writePListAttributes(HashMap<String, String> attributes);

	HashMap<String, String> readPListAttributes();

	HashMap<String, List<PListNode>> readPListNodes();

}
