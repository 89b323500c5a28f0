/*
 * Wraps a LatticePoint as an A* search node. G holds the cost from the start, H the estimate to
 * the goal and F their sum, and parent is followed back when the path is built. compareTo orders
 * nodes by F ascending, so sorting the open list puts the cheapest first. Equality is by the
 * lattice point's oid, so newly built neighbour nodes match nodes already in the open or closed
 * lists.
 */
package com.syrivel.android.core.map.astar.algorithm;

import com.syrivel.android.core.map.astar.LatticePoint;

import java.util.ArrayList;
import java.util.List;

public class AStarNode implements Comparable<AStarNode>{
	
	AStarNode parent;
	long G;
	long H;
	long F;
	List<AStarNode> connectedPoints;
	LatticePoint latticePoint;
	long added;
	
	AStarNode(LatticePoint latticePoint){
		this.latticePoint = latticePoint;
	}
	
	long getDistanceTo2(AStarNode node){
		long distance = (long) (this.latticePoint.getDistanceToObject(node.latticePoint) * node.latticePoint.getBias() * latticePoint.getBias());
		if (node.latticePoint.getBoothOid() != -1 || latticePoint.getBoothOid() != -1){
			distance = distance * 100L;
		}
		return distance;
	}
	
	long getDistanceTo(AStarNode node){
		return (long) (this.latticePoint.getDistanceToObject(node.latticePoint) * node.latticePoint.getBias() * latticePoint.getBias());
	}
	
	/**
	 * Cost is the distance times both points' biases, truncated to long; entering a booth point
	 * (boothOid not -1) costs 100 times more. Example: distance 5 with biases 1 and 2 gives 10, or
	 * 1000 into a booth.
	 */
	long getDistanceMultipliedByBiasTo(AStarNode node){
		double distance = latticePoint.getDistanceToObject(node.latticePoint) * node.latticePoint.getBias() * latticePoint.getBias();
		
		// passing through a booth is heavily penalized
		if (node.latticePoint.getBoothOid() != -1){
			distance = distance * 100;
		}
		
		return (long) distance;
	}
	
	long getHeuristicDistanceTo(LatticePoint end){
		return latticePoint.getHeuristicDistanceToObject(end);
	}
	
	/**
	 * Built once and cached; each neighbour gets a new node, so search state lives on these
	 * copies.
	 */
	List<AStarNode> getConnectedPoints(){
		if(connectedPoints == null){
			connectedPoints = new ArrayList<AStarNode>();
			for(LatticePoint currentNode : this.latticePoint.getConnectedPoints()){
				connectedPoints.add(new AStarNode(currentNode));
			}
		}
		return connectedPoints;
	}
	public LatticePoint getLatticePoint() {
		return latticePoint;
	}

	public AStarNode getParent() {
		return parent;
	}
	
	public int getX() {
		return latticePoint.getX();
	}

	public int getY() {
		return latticePoint.getY();
	}


	@Override
	public int compareTo(AStarNode another) {
		return another.F < F ? 1 : (another.F > F ? -1 : 0);
	}
	
	public String toString(){
		return "F:" + F + "; G:" + G + "; H: " + H + ";node : " + latticePoint.toString();
	}
	
	@Override
	public boolean equals(Object node){
		return this.latticePoint.getOid() == ((AStarNode) node).latticePoint.getOid();
	}
	
	@Override
	public int hashCode() {
		return this.latticePoint.hashCode();
	}
}
