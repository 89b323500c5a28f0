/*
 * Records a segment from a start point to an end point and measures displacement from the start;
 * init and reset collapse the segment so both ends are the same point.
 */
package com.syrivel.android.core.map.fork;

import com.syrivel.android.core.map.geometry.Point;

public class MapVector {
	
    private Point origin = new Point(0, 0);

    private Point endSegment = origin;
    
    public void init(int tempX, int tempY) {
        origin = new Point(tempX, tempY);
        endSegment = origin;
    }

    public Point setEndPoint(int tempX, int tempY) {
        endSegment = new Point(tempX, tempY);
        
        return endSegment;
    }
    
    public int resolveYTranslation(int tempY){
        int maxDistance = Math.abs(resolveYDistance()); 
    
        // With a nonzero vertical extent this returns tempY minus the start Y, rounded; start Y
        // 20, end Y 50 and tempY 35 give 15. A zero extent returns 0 for any tempY.
        return (maxDistance == 0) ? 0 : (int) Math.round((1.0/maxDistance)*(tempY-origin.getY())*(maxDistance)); 
    }
    
    public int resolveXTranslation(int tempX){
        int maxDistance = Math.abs(resolveXDistance()); 
        
        return (maxDistance == 0) ? 0 : (int) Math.round((1.0/maxDistance)*(tempX-origin.getX())*(maxDistance)); 
    }
    
    public int resolveXDistance(){
        return endSegment.getX()-origin.getX();
    }

    public int resolveYDistance(){
        return endSegment.getY()-origin.getY();
    }
    
    public void reset() {
        // Both fields then refer to the same Point, so both distances read 0.
        this.endSegment = this.origin;
    }
}
