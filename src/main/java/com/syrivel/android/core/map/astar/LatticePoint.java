/*
 * A node of a floorplan's walking graph: an integer point plus its floorplan, its oid, a bias and
 * an optional booth. Neighbours are first recorded as oids through addConnectedPointOid.
 * MapDataSource.linkLatticePoints later turns them into object references by looking up each point
 * by its oid. Equality and hashing use the floorplan id, the bias, the coordinates and the booth's
 * foreign object id, never id or oid, and the connected-point list relies on that equality to skip
 * duplicates. LATTICE_POINT_NULL is the shared marker for a point that could not be found.
 */
package com.syrivel.android.core.map.astar;

import com.syrivel.android.core.map.geometry.GeometryUtils;
import com.syrivel.android.core.map.geometry.Point;
import com.syrivel.android.core.map.plist.Booth;
import com.syrivel.android.core.utils.SherpaEqualsBuilder;
import com.syrivel.android.core.utils.SherpaHashCodeBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * latticePointParsingPoints shows point that is result of parsing
 *
 */
public class LatticePoint extends Point {

    /**
     * Anonymous subclass whose equals is identity only. Its class differs from LatticePoint, so a
     * plain point's equals also returns false against it, and the marker matches nothing but
     * itself.
     */
    @SuppressWarnings("serial")
    public static LatticePoint LATTICE_POINT_NULL = new LatticePoint() {
        @Override
        public boolean equals(Object otherLatticePoint) {
            return this == otherLatticePoint;
        }
    };

    private boolean latticePointParsingPoints; // show is generated lattice point when parsing for tiles

    private int id;         // id of latticePoint in floorplan
    private int oid;        // object Id contain object index in floorPoint
    private int boothOid = -1;       // object Id get reference for booth connected latticePoint index from floorplan.

    private float bias;

    private int floorplanForeignId;

    /**
     * Neighbour oids as parsed; linkLatticePoints resolves them into connectedPoints by using each
     * oid as an index.
     */
    private List<Integer> connectedPointOids = new ArrayList<Integer>();
    private List<LatticePoint> connectedPoints = new ArrayList<LatticePoint>();
    private Booth booth;

    public boolean isLatticePointParsingPoints() {
        return latticePointParsingPoints;
    }

    public void setLatticePointParsingPoints(boolean latticePointParsingPoints) {
        this.latticePointParsingPoints = latticePointParsingPoints;
    }

    public int getBoothOid() {
        return boothOid;
    }

    public void setBoothOid(int boothOid) {
        this.boothOid = boothOid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setConnectedPoints(List<LatticePoint> connectedPoints) {
        this.connectedPoints = connectedPoints;
    }

    public int getFloorplanForeignId() {
        return floorplanForeignId;
    }

    public void setFloorplanForeignId(int floorplanForeignId) {
        this.floorplanForeignId = floorplanForeignId;
    }

    public float getBias() {
        return bias;
    }

    public void setBias(float bias) {
        this.bias = bias;
    }

    public Booth getBooth() {
        return booth;
    }

    public void setBooth(Booth booth) {
        this.booth = booth;
    }

    public List<Integer> getConnectedPointOids() {
        return connectedPointOids;
    }

    public List<LatticePoint> getConnectedPoints() {
        return connectedPoints;
    }

    public void setConnectedPointOids(List<Integer> connectedPointOids) {
        this.connectedPointOids = connectedPointOids;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    @Override
    public int getX() {
        return _x;
    }

    @Override
    public LatticePoint setX(int x) {
        this._x = x;
        return this;
    }

    @Override
    public int getY() {
        return _y;
    }

    @Override
    public LatticePoint setY(int y) {
        this._y = y;
        return this;
    }

    @Override
    public String toString() {
        return "LatticePoint [id=" + id + ", bias=" + bias + ", boothOid=" + boothOid + ", oid=" + oid + ", X=" + _x + " , Y=" + _y + ", connectedPointOids="
                + connectedPointOids + "]";
    }

    /**
     * Repeated oids are ignored, so the list keeps each neighbour once, in order of first
     * appearance.
     */
    public void addConnectedPointOid(Integer point) {
        if (!connectedPointOids.contains(point)) {
            connectedPointOids.add(point);
        }
    }

    /**
     * contains goes through equals, so a point equal by floorplan, bias, coordinates and booth to
     * one already listed is skipped even when it is a different object.
     */
    public void addConnectedPoint(LatticePoint latticePoint) {
        if (!connectedPoints.contains(latticePoint)) {
            connectedPoints.add(latticePoint);
        }
    }

    /**
     * Both distance methods make the same GeometryUtils call, so the heuristic always equals the
     * distance returned here.
     */
    public long getDistanceToObject(LatticePoint object) {
        return GeometryUtils.resolveDistanceBetweenPoints(this, object);
    }

    public long getHeuristicDistanceToObject(LatticePoint object) {
        return GeometryUtils.resolveDistanceBetweenPoints(this, object);
    }

    // check is points aligned
    public boolean isAlignedWithObject(LatticePoint point1, LatticePoint point2) {
        // True only when all three points share this point's floorplan and either all share one x
        // or all share one y. For example, (3,1), (3,8), (3,2) on one floorplan are aligned, while
        // (3,1), (4,1), (3,2) are not.
        return this.floorplanForeignId == point1.floorplanForeignId &&
                this.floorplanForeignId == point2.floorplanForeignId &&
                (
                        (
                                getX() == point1.getX() &&
                                        getX() == point2.getX()
                        ) ||
                                (
                                        getY() == point1.getY() &&
                                                getY() == point2.getY()
                                )
                );
    }

    public String getUid() {
        return null;
    }


    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal points hash alike; id and oid are left out of
        // both. The booth adds its foreign object id only when one is set.
        SherpaHashCodeBuilder hashCodeBuilder = new SherpaHashCodeBuilder()
                .append(floorplanForeignId)
                .append(bias)
                .append(_x)
                .append(_y);
        if (booth != null) {
            hashCodeBuilder.append(booth.getForeignObjectId());
        }
        return hashCodeBuilder.toHashCode();
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        // The exact class comparison makes subclasses, including LATTICE_POINT_NULL, unequal to
        // plain points.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LatticePoint that = (LatticePoint) o;

        SherpaEqualsBuilder equalsBuilder = new SherpaEqualsBuilder()
                .append(floorplanForeignId, that.floorplanForeignId)
                .append(bias, that.bias)
                .append(_x,that._x)
                .append(_y,that._y);
        // Either both booths are null or both are set; when both are set, only their foreign
        // object ids are compared.
        if (booth != null) {
            if (that.booth == null) {
                return false;
            }
            equalsBuilder.append(booth.getForeignObjectId(), that.booth.getForeignObjectId());

        } else if (that.booth != null) {
            return false;
        }
        return equalsBuilder.isEquals();
    }
}
