/*
 * Holds one floor plan: its name, size and scale, plus booths keyed by string and lattice points
 * keyed by integer, both filled in bulk through the putAll methods. Lookup by foreign object id
 * goes straight to the map key. Lookups by oid, number or id scan every booth and return the first
 * match in HashMap iteration order, or null. findBoothMatchingWithTile scales each booth's
 * bounding box by the tile's zoom level and keeps the booths that overlap the tile.
 */
package com.syrivel.android.core.map.plist;

import com.syrivel.android.core.map.astar.LatticePoint;
import com.syrivel.android.core.map.geometry.Rect;
import com.syrivel.android.core.map.view.Tile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomFloorplan {

	public static final String VERSION = "VERSION_FLOORPLAN";

	private int id;
	private String _name;	

	private int _unitsPerFoot;

	private double _mapWidth; 	// Map width in units
	private double _mapHeight;	// Map height in units

	private String floorplanFileName;

	/**
	 * findBoothByForeignObjectId lowercases its argument in the English locale before looking it
	 * up, so only keys stored in lower case can be found through it.
	 */
	private final HashMap<String, Booth> _booths = new HashMap<String, Booth>();
	/**
	 * findLatticePointByBooth looks entries up by the booth's oid, so the keys are matched against
	 * oids.
	 */
	private final HashMap<Integer, LatticePoint> _latticePoints = new HashMap<>();

	@Deprecated
	public Collection<Booth> getBooth() {	
		return _booths.values();
	}

	/**
	 * Booths that share a number overwrite each other, and the one met last in iteration order
	 * wins. Building the map also caches every booth's name array.
	 */
	public Map<String, String[]> findAllExhibitorNameByBoothNumber() {

		Map<String, String[]> exhibitorNamesByBoothId = new HashMap<>();
		Collection<Booth> booths = _booths.values();

		for (Booth booth : booths) {
			exhibitorNamesByBoothId.put(booth.getBoothNumber(), booth.getExhibitorNames());
		}

		return exhibitorNamesByBoothId;
	}

	public void putAllLatticePoints(HashMap<Integer, LatticePoint> latticePoints) {
		_latticePoints.putAll(latticePoints);
	}

	/**
	 * A new list on each call, so callers can change it without touching the map. The LatticePoint
	 * objects themselves are shared.
	 */
	public List<LatticePoint> getLatticePoints() {
		return new ArrayList<>(_latticePoints.values());
	}

	public Booth findBoothByForeignObjectId(String foreignObjectId) {

		return _booths.get(foreignObjectId.toLowerCase(Locale.ENGLISH));

	}

	/**
	 * This is a linear scan. If several booths share an oid, which one is returned depends on
	 * HashMap order.
	 */
	public Booth findBoothByOid(int oid) {

		Collection<Booth> booths = _booths.values();
		Iterator<Booth> iterator = booths.iterator();
		Booth booth = null;

		while (iterator.hasNext()) {
			Booth b = iterator.next();
			if (oid == b.getOid()) {
				booth = b;
				break;
			}
		}

		return booth;
	}

	public Booth findBoothByNumber(String boothNumber) {
		Collection<Booth> booths = _booths.values();
		Booth booth = null;

		for (Booth b : booths) {
			if (boothNumber.equals(b.getBoothNumber())) {
				booth = b;
				break;
			}
		}

		return booth;
	}

	public Booth findBoothById(int id) {
		Collection<Booth> booths = _booths.values();
		Booth booth = null;

		for (Booth b : booths) {
			if (id == b.getId()) {
				booth = b;
				break;
			}
		}

		return booth;
	}

	public List<Booth> getBooths() {

		// Like getLatticePoints, this is a fresh list of the shared Booth objects.
		return new ArrayList<>(_booths.values());

	}

	public int getTotalLatticePoints() {
		return _latticePoints.size();	
	}

	public ArrayList<Booth> findBoothMatchingWithTile(Tile tile) {

		ArrayList<Booth> result = new ArrayList<Booth>();

		Collection<Booth> booths = _booths.values();

		for (Booth booth : booths) {

			Rect rect = booth.getRect();

			// Integer division truncates, so rect x 1030 at zoom level 4 becomes 257. A zoom level
			// of 0 throws ArithmeticException.
			int x = rect.getX() / tile.zoomLevel;
			int y = rect.getY() / tile.zoomLevel;
			int width = rect.getW() / tile.zoomLevel;
			int heigth = rect.getH() / tile.zoomLevel;

			if (boothIntersectTile(tile, x, y, width, heigth)) {
				result.add(booth);
			}
		}

		return result;
	}

	/**
	 * Tiles are taken as 256 pixels square. On each axis the booth overlaps when its start or end
	 * lies strictly inside the tile, or when it spans the whole tile, edges on the tile's borders
	 * included. With the tile at pixelX 256, a booth at x 300 overlaps on x, and so does a booth
	 * at x 256 of width 256.
	 */
	private boolean boothIntersectTile(Tile tile, int x, int y, int width,
			int heigth) {

		// A booth that only touches a tile border from outside is left out. For example, x 512
		// with width 100 against a tile at pixelX 256 fails all three x tests.
		return ( ( tile.pixelX < x && x < tile.pixelX + Tile.TILE_SIZE ) || 
				( ( tile.pixelX < x + width && x + width < tile.pixelX + Tile.TILE_SIZE ) ||
						( ( x <= tile.pixelX && tile.pixelX + Tile.TILE_SIZE <= x + width ) ) ) )&&
						( tile.pixelY < y && y < tile.pixelY + Tile.TILE_SIZE || 
								( tile.pixelY < y + heigth && y + heigth < tile.pixelY + Tile.TILE_SIZE ) ||
								( ( y <= tile.pixelY && tile.pixelY + Tile.TILE_SIZE <= y + heigth ) ) );
	}

	public double getMapWidth() {
		return _mapWidth;
	}

	public double getMapHeight() {
		return _mapHeight;
	}

	void setUnit(int value) {
		_unitsPerFoot = value;
	}

	void setName(String name) {
		this._name = name;
	}

	public String getName() {
		return _name;
	}

	void setHeight(int h) {
		_mapHeight = h;
	}

	void setWidth(int w) {
		_mapWidth = w;
	}

	public void putAllBooths(HashMap<String, Booth> booths) {
		_booths.putAll(booths);
	}

	public String getFloorplanFileName() {
		return floorplanFileName;
	}

	public void setFloorplanFileName(String floorplanFileName) {
		this.floorplanFileName = floorplanFileName;
	}

	/**
	 * Returns null when no lattice point is stored under the booth's oid.
	 */
	public LatticePoint findLatticePointByBooth(Booth booth) {
		return _latticePoints.get(booth.getOid());
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}



}
