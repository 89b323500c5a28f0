/*
 * Holds floorplan names in their given order. prioritize pushes a name to the front, and getFirst
 * reads the front without removing it, so the name prioritized last wins.
 */
package com.syrivel.android.core.map.astar;

import java.util.LinkedList;

public class StringQueueAdapter {
	private final LinkedList<String> strings;
	private StringQueueAdapter(LinkedList<String> strings){
		this.strings = strings;
	}
	
	public static StringQueueAdapter build(String[] stringArray){
		if(stringArray == null) throw new IllegalArgumentException();
		LinkedList<String> strings = new LinkedList<String>();
		for(String floorplanName : stringArray){
			strings.add(floorplanName);
		}
		return new StringQueueAdapter(strings);
	}
	
	/**
	 * There is no duplicate check, so a name already present appears twice.
	 */
	public void prioritize(String floorplanName){
		strings.addFirst(floorplanName);
	}

	public String getFirst(){
		if(strings.isEmpty()){
			throw new IllegalStateException("list is empty");
		}
		return strings.getFirst();
	}
}
