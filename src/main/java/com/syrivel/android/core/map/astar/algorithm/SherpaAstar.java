package com.syrivel.android.core.map.astar.algorithm;

import com.syrivel.android.core.map.astar.LatticePoint;
import com.syrivel.android.core.map.astar.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class SherpaAstar {
	/**
	 * Shared across all searches and only ever added to.
	 */
	public static HashSet<LatticePoint> testedNodes = new HashSet<LatticePoint>();
	public static HashSet<LatticePoint> closedNodes = new HashSet<LatticePoint>();
	/**
	 * Never reset, so each search needs a new instance.
	 */
	private ArrayList<AStarNode> openList = new ArrayList<AStarNode>();
	private HashSet<AStarNode> closedList = new HashSet<AStarNode>();
	private AStarNode bestNode;
	
	public Path findPathBetween(LatticePoint start, LatticePoint end){
		AStarNode startNode = new AStarNode(start);
		// G is the cost from the start and F is G plus H. The start's F is read only when the
		// start is the goal itself, and that path costs nothing.
		startNode.F = 0;
		openList.add(startNode);
		bestNode = openList.get(0);
		
		return performAStar(end);
	}
	
	private Path performAStar(LatticePoint end){
		while (!bestNode.latticePoint.equals(end) && openList.size() > 0){
			// Index 0 is bestNode because the list was sorted after the previous expansion.
			openList.remove(0);
			closedList.add(bestNode);
			closedNodes.add(bestNode.latticePoint);
			
	        for (AStarNode node : bestNode.getConnectedPoints()) {
	        	testedNodes.add(node.latticePoint);
	        	
	            if (closedList.contains(node)){
	                continue;
	            }

	            if (openList.contains(node)) {
	                AStarNode nodeFound = findNodeFromOpenList(node);
	                // G is the cost from the start through bestNode; a cheaper one takes the node over.
	                long G = bestNode.G + bestNode.getDistanceMultipliedByBiasTo(nodeFound);
	                if (nodeFound.G > G) {
	                	nodeFound.parent = bestNode;
	                    nodeFound.G = G;
	                    nodeFound.F = nodeFound.G + nodeFound.H;
	                    }

	                continue;
	            }

	        	node.G = bestNode.G + bestNode.getDistanceMultipliedByBiasTo(node);
	            node.H = node.getHeuristicDistanceTo(end);
	            node.parent = bestNode;
	            node.F = node.G + node.H;
	            node.added = System.currentTimeMillis();
	            openList.add(node);
	        }
	        
	        // Collections.sort is stable, so nodes with equal F keep their insertion order.
	        Collections.sort(openList);
	        if (openList.isEmpty()) {
	        	// Every point reachable from the start is closed: there is no route to the goal.
	        	return new Path();
	        }
	        bestNode = openList.get(0);
        }
		
		return buildPath();
	}

    public void displayOpenList(){
        StringBuilder buff = new StringBuilder();
        for(int i = 0 ; i < 100  && i < openList.size() ; i++){
            AStarNode node = openList.get(i);
            buff.append(node.getLatticePoint().getOid() + " [F:"+node.F+", G:"+node.G+", H:"+node.H+"] ");
        }
    }
	
	/**
	 * Follows parents from bestNode back to start, so points are added end-first. The cost is
	 * bestNode's F, which at the goal is its G.
	 */
	private Path buildPath() {
		AStarNode previous = bestNode;
		Path path = new Path().setCost(bestNode.F);
		while(previous != null){
			path.addPoints(previous.latticePoint);
			previous = previous.parent;
		}
		return path;
	}
	
	/**
	 * Linear scan. It returns the instance already in the list, not the freshly built neighbour.
	 */
	private AStarNode findNodeFromOpenList(AStarNode nodeSearched){
		for (AStarNode node : openList) {
			if(node.equals(nodeSearched)){
				return node;
			}
		}
		return null;
		
	}
}
