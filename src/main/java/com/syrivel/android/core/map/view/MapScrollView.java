package com.syrivel.android.core.map.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.map.astar.Path;
import com.syrivel.android.core.map.geometry.Point;
import com.syrivel.android.core.map.plist.Booth;
import com.syrivel.android.core.map.plist.CustomFloorplan;
import com.syrivel.android.core.map.utils.MapUtils;
import com.syrivel.android.core.map.view.popup.MapRouteDialog;
import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.dialog.DynamicAlertDialogListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapScrollView extends View implements View.OnTouchListener {
    private static final Logger __log = Logger.getLogger();
    
    private int _textAscent;
    private int _textHeight;
    private static final double ZOOM_POWER = 1.5;
    
    // Logical map dimension
    private int _mapWidth;
    private int _mapHeight;
    
    // We fix the minimal x/y coordinate for the view
    private static final int MAP_MIN_X = 0;
    private static final int MAP_MIN_Y = -75;

    // Maximum number of tiles which will show at the same time.
    private static final int MAP_MAX_TILES = 50;
    private static final int MAP_MIN_TILES = 3;
    private final int[] zoomLevels;
    private int zoomLevelSelector;
    	
    // Largest allowed view start coordinates
    private int _maxViewStartX;

    private int _maxViewStartY;
    private final GestureDetector gestureDetector;
    private SynchronizedMatrixAdapter _matrix;
    private ContinueScroll _continueScroll = new ContinueScroll();
    private ExecutorService _service;
    
    // Double-buffering is used because all redraw operations are performed on
    // background threads, which are not synchronized.
    private Bitmap _mapViewBitmap1;
    private Bitmap _mapViewBitmap2;
    
    // Current top coordinates of the displayed view
    private int _viewStartX = 0;
    private int _viewStartY = MAP_MIN_Y;
    
    // Cache of the tiles already requested
    private TileCache _tileCache = new TileCache();

    // Map rendering utility for double-buffered case
    private Canvas _mapViewCanvas;
    private CustomFloorplan _plist;
    
    // Already selected booth
    private Booth _selectedBooth = new Booth();
    
    // Refresh selection
    private boolean refresh = false;

    boolean handlerRunnedOnce;

    // Way finding variables
    public static Path wayFindingPath = new Path();
    
    // Way findings booths for the dialog
	private String startBoothSelected;
	private String endBoothSelected;
  
    public MapScrollView(Context context, CustomFloorplan plist) {
        super(context);
        this.gestureDetector = new GestureDetector(context.getApplicationContext(), new MapGestureListener(this));
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setOnTouchListener(this);
        this.setBackgroundColor(getBackgroundColor());
        
        this._plist = plist;
        this._service = Executors.newFixedThreadPool(4);
        this._matrix = new SynchronizedMatrixAdapter();
        this._mapWidth = (int)this._plist.getMapWidth();
        this._mapHeight = (int)this._plist.getMapHeight();
        // The divisor 256 is the tile size in pixels, so this is roughly the map width in tiles at
        // ratio 1. The zoom ratio divides map coordinates, so a larger ratio shows more of the
        // map.
        final int totalTiles = (_mapWidth/Tile.TILE_SIZE + 1);

        // Sets the maximum and minimum number of tiles shown at any time
        int max = totalTiles / MAP_MIN_TILES;
        int min = Math.max(1, totalTiles / MAP_MAX_TILES);
        
        // Calculates the number of different zoom levels possible
        int numberOfPossibleZoomLevels = 1;
        // Each step multiplies by 1.5 and truncates to int, but grows by at least 1, so a map
        // under 50 tiles wide (min 1) still ends. For a 25600-wide map, totalTiles = 101, min = 2
        // and max = 33, giving 9 levels: 2, 3, 4, 6, 9, 13, 19, 28, 42.
        int n = min;
        while(n < max) {
            n = Math.max(n + 1, (int) (n * ZOOM_POWER));
            numberOfPossibleZoomLevels++;
        }

        // Allocates the array holding the possible zoom levels
        this.zoomLevels = new int[numberOfPossibleZoomLevels];
        
        // Calculates all the options
        n = min;
        // The last level can exceed max, because the loop stops on the first value that is at
        // least max.
        this.zoomLevels[0] = min;
        for(int i=1; i<numberOfPossibleZoomLevels; i++) {
            n = Math.max(n + 1, (int) (n * ZOOM_POWER));
            this.zoomLevels[i] = n;
        }
        
        // Starts on the largest ratio, which is the most zoomed-out view.
        this.zoomLevelSelector = zoomLevels.length - 1;
    }

	int getBackgroundColor()
    {
        return this.getContext().getResources().getColor(
        R.color.map_background_color);
    }
	
	// Getters
    public int getTextAscent() {
        return _textAscent;
    }

    public int getTextHeight() {
        return _textHeight;
    }
    
    public Path getWayFindingPath() {
		return wayFindingPath;
	}
    
    public boolean needRefresh() {
    	return refresh;
   }

    @Override
    protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both buffers always match the current view size, so old ones are released before new
        // ones are made.
        if (this._mapViewBitmap1 != null) {
            _mapViewBitmap1.recycle();
        }        
        if (_mapViewBitmap2 != null) {
            _mapViewBitmap2.recycle();
        }

        if (w > 0 && h > 0) {            
            _mapViewBitmap1 = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
            _mapViewBitmap2 = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);

            // Only the front buffer is cleared here; the back buffer is cleared in putTileOnBitmap
            // before each copy.
            _mapViewBitmap1.eraseColor(getBackgroundColor());     
            _mapViewCanvas = new Canvas(_mapViewBitmap1);
            
            // if width or height has change limit and readjust the scrolling boundaries
            adjustBoundaries();
            // Redraw the visible tiles
            drawTilesAsynchronously();
            
            // Update view
            invalidate();
        }

    }
    
    public int getZoomRatio() {
        return zoomLevels[zoomLevelSelector];
    }
    
    public int getZoomLevel() {
        return zoomLevelSelector;
    }
    
    /**
     * Runs on pool threads. The lock on this allows one pass at a time and serialises it with
     * changeZoomLevel.
     */
    void drawTilesAsynchronously() {
		synchronized (this) {
			int tileToStartDisplayX = MapUtils.pixelToTile(_viewStartX,
					zoomLevels[zoomLevelSelector]);
			int tileToStartDisplayY = MapUtils.pixelToTile(_viewStartY,
					zoomLevels[zoomLevelSelector]);
			int tileToStopDisplayX = MapUtils.pixelToTile(_viewStartX
					+ getWidth(), zoomLevels[zoomLevelSelector]);
			int tileToStopDisplayY = MapUtils.pixelToTile(_viewStartY
					+ getHeight(), zoomLevels[zoomLevelSelector]);
			final int zoomRatio = zoomLevels[zoomLevelSelector];

			for (int currentTileY = tileToStopDisplayY; currentTileY >= tileToStartDisplayY; currentTileY--) {
				for (int currentTileX = tileToStopDisplayX; currentTileX >= tileToStartDisplayX; currentTileX--) {
					Tile tile = _tileCache.findTile(zoomRatio, currentTileX,
							currentTileY);

					if (tile == null || refresh) {
						// load tile if tile is not in the cache or a refresh is requested
						loadTile(zoomRatio, currentTileY, currentTileX);
					} else {
						// draw tile if tile is in cache and finished loading
						if (tile.isLoaded()) {
							putTileOnBitmap(tile);
						} else {
							// or mark it
							putEmptyTile(currentTileY, currentTileX);
						}
					}
				}
			}
			// Cleared only after every visible tile was requeued, so one refresh request reloads
			// the whole visible area once.
			refresh = false;
		}
	}

    
    synchronized void putTileOnBitmap(Tile tile) {
		// Drops a finished tile if the view has scrolled away from it or the zoom has changed
		// since it was requested.
		if (!viewHasChangedSinceTileLoadingStart(tile)) {
			// Double buffering basically consists in switching back and forth
            // between these 2 bitmaps : we alternately apply a matrix to copy
            // these from one to the other.
            //   In order to avoid wasting CPU and memory, we only create a matrix
            // when scrolling and we're sure than the objects currently in the 
            // queue are drawn.
			if (_matrix.hasBeenTransformed()) {
				// Copies the front buffer through the pending scroll matrix into the back buffer,
				// then resets the matrix. Both happen under the matrix lock so onDraw never
				// applies a half-updated translation.
				_mapViewBitmap2.eraseColor(getBackgroundColor());
				_mapViewCanvas.setBitmap(_mapViewBitmap2);

				synchronized (_matrix) {
					_mapViewCanvas.drawBitmap(_mapViewBitmap1,
							_matrix.getMatrix(), null);
					_matrix.reset();
				}

				// swap buffers
				Bitmap temp = _mapViewBitmap1;
				// After the swap the canvas targets the new front buffer, which onDraw shows.
				_mapViewBitmap1 = _mapViewBitmap2;
				_mapViewBitmap2 = temp;

			}
			// Tile positions are in view pixels at the current ratio, so subtracting the view
			// start gives screen coordinates.
			_mapViewCanvas.drawBitmap(tile.getBitmap(), tile.pixelX - _viewStartX, tile.pixelY - _viewStartY, null);

		}
	}

    private boolean viewHasChangedSinceTileLoadingStart(Tile tile) {
		return viewPositionHasChangedSinceTileLoadingStart(tile) || zoomLevelHasChangedSinceTileLoadingStart(tile);
	}
    
    private boolean viewPositionHasChangedSinceTileLoadingStart(Tile tile) {
		// The tile counts as gone when it lies wholly outside the view. With view start X 600 and
		// tile X 300, 600 - 300 = 300 > 256, so it lies fully to the left.
		return _viewStartX - tile.pixelX > Tile.TILE_SIZE 
				|| _viewStartX + getWidth() < tile.pixelX
				|| _viewStartY - tile.pixelY > Tile.TILE_SIZE
				|| _viewStartY + getHeight() < tile.pixelY;
	}

    private boolean zoomLevelHasChangedSinceTileLoadingStart(Tile tile) {
		return tile.zoomLevel != zoomLevels[zoomLevelSelector];
	}
    
    private void putEmptyTile(int currentTileY, int currentTileX) {
        __log.d(MapScrollView.class, "isProcessing tile:"+currentTileX+"/"+currentTileY);
    }

	private void loadTile(int zoomRatio, int currentTileY, int currentTileX)
    {
        // The tile is stored before the job is queued. Later passes then see it as pending instead
        // of loading it again.
        final Tile newTile = new Tile(currentTileX, currentTileY, zoomRatio);
        // This add an empty tile in the cache and avoids requeueing
        _tileCache.storeTile(newTile);
        final MapGeneratorJob currentJob = new MapGeneratorJob(newTile, this);
        _service.submit(currentJob);
    }
	
    /**
     * Selects the largest ratio and moves the view back to its top-left limits.
     */
    public void zoomOnMinimumLevel() {
        changeZoomLevel(zoomLevels.length - 1);
        this._viewStartX = MAP_MIN_X;
        this._viewStartY = MAP_MIN_Y;
    }
 
	// This function is synchronized to prevent concurrency on 
	// changing the zoom level and reseting the canvas matrix
    public synchronized void changeZoomLevel(int newZoomLevelSelector)
    {
        // Everything is computed with the old selector, so this must come before it changes. The
        // values are the old view size and start converted into new-level pixels. Example: width
        // 480, ratio 9 to 6 gives 720, and start 300 becomes 450.
        int oldZoomWidth = this.getWidth()* zoomLevels[zoomLevelSelector] / zoomLevels[newZoomLevelSelector];
        int oldZoomHeigh = this.getHeight()*zoomLevels[zoomLevelSelector] / zoomLevels[newZoomLevelSelector];
        int viewStartX = (_viewStartX*zoomLevels[zoomLevelSelector] / zoomLevels[newZoomLevelSelector]);
        int viewStartY = (_viewStartY*zoomLevels[zoomLevelSelector] / zoomLevels[newZoomLevelSelector]);

        // Change level and readjust map boundaries
        zoomLevelSelector = newZoomLevelSelector;
        // The bounds must match the new ratio before the start is checked against them.
        adjustBoundaries();

        // If not at starting point or max scroll then look up view around center
        if (_maxViewStartX != 0 && viewStartX <= _maxViewStartX) {
            // Keeps the old centre on screen. With the example above, 360 + 450 - 240 = 570.
            this._viewStartX = Math.max(0, oldZoomWidth/2 + viewStartX - this.getWidth()/2);
        } else {
            this._viewStartX = _maxViewStartX;
        }
        if (_maxViewStartY!= 0 && viewStartY <= _maxViewStartY) {
            this._viewStartY = Math.max(0, oldZoomHeigh/2 + viewStartY - this.getHeight()/2);
        } else {
            this._viewStartY = _maxViewStartY;
        }
                
        _service.submit(new HandleTilesJob(this));
    }

    /**
     * Scrolling may go 75 pixels above the map top. The bottom and right limits are floored at the
     * minimum, so a map smaller than the view never scrolls.
     */
    private void adjustBoundaries() {
        // Limit the bottom boundary of the view
        _maxViewStartY = _mapHeight/ zoomLevels[zoomLevelSelector] - getHeight();
        if (_maxViewStartY < MAP_MIN_Y) _maxViewStartY = MAP_MIN_Y;
        // Limits the right boundary of the view
        _maxViewStartX = _mapWidth/ zoomLevels[zoomLevelSelector] - getWidth();
        if (_maxViewStartX < MAP_MIN_X) _maxViewStartX = MAP_MIN_X;      
        // Compute the text metrics
        Paint p = new Paint();
        // Text size is in pixels. Ascent is negative, so it is negated before rounding up.
        p.setTextSize(12);

        float a = -p.ascent();
        _textAscent = (int) Math.ceil(a);

        float d = a + p.descent();
        _textHeight = (int) Math.ceil(d);
    }
    
    /**
     * A lower selector means a smaller ratio, which is a closer view.
     */
    public void zoomIn()
    {
        if (zoomLevelSelector-1 >= 0) changeZoomLevel(zoomLevelSelector - 1);
    }

    public void zoomOut()
    {
        if (zoomLevelSelector+1 < zoomLevels.length) {
            changeZoomLevel(zoomLevelSelector+1);
        }
    }
    
    /**
     * After shutdownNow, the pool rejects every later submit, so scroll and zoom calls must not
     * arrive once the view is detached; a fling still posted is removed first.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        if (__log.isLogged()) {
        	__log.w(MapScrollView.class, "onDetachedFromWindow");
        }
        // drawing is no longer needed, we can shutdown all job
        removeCallbacks(_continueScroll);
        _service.shutdownNow();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (_mapViewBitmap1 != null) {
            // The pending scroll translation is applied here, so a scroll shows at once, before
            // tiles are redrawn.
            synchronized (_matrix) {
                canvas.drawBitmap(_mapViewBitmap1, _matrix.getMatrix(), null);
            }    
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // pass the events to the gesture detector
        // a return value of true means the detector is handling it
        // a return value of false means the detector didn't
        // recognize the event
        return gestureDetector.onTouchEvent(event) ? true : super.onTouchEvent(event);
    }
       
 // Overload methods
    public void doSingleTapUp(MotionEvent ev) {
        int screenX = (int)ev.getX();
        int screenY = (int)ev.getY();
        doSingleTapUp(screenX,screenY);
    }
    
    public void doSingleTapUp(int screenX, int screenY) {
        // Converts screen to view pixels. findClickedBooth then multiplies by the ratio to get map
        // coordinates.
        int x = _viewStartX + screenX;
        int y = _viewStartY + screenY;

        Tile tile = findSelectedTile(x, y);
        if (tile == null) {
            __log.d(MapScrollView.class, "Tile cannot be found in cache.");  
        } else {
            // A tap only resolves booths on a cached tile; otherwise nothing is selected.
            Booth clickedBooth = findClickedBooth(x, y, tile);
            if (clickedBooth != null) {
                selectBooth(clickedBooth);
                showExhibitorsSelectionDialog(clickedBooth);
            }
        }
    }

    public void selectBooth(Booth clickedBooth) {
        this._selectedBooth.unselect();
        this._selectedBooth = clickedBooth;
        this._selectedBooth.select();
    }

    Booth findClickedBooth(int x, int y, Tile tile) {
        int zoomRatio = zoomLevels[zoomLevelSelector];
        // The first valid booth containing the point wins when booths overlap.
        Point clickedPoint = new Point(x * zoomRatio, y * zoomRatio);
        for (Booth booth : findBoothMatchingWithTile(tile)) {
            if (booth.isValid() && booth.containsPoint(clickedPoint)) {
                return booth;
            }
        }
        return null;
    }
    
    private void showExhibitorsSelectionDialog(Booth booth) {
        // The context must be an AppDriverActivity, otherwise this cast throws.
        final AppDriverActivity activityContext = (AppDriverActivity)this.getContext();
        DynamicAlertDialogListener listener = new DynamicAlertDialogListener("exhibitorDetail",booth.getExhibitorIds());
        final String dialogTitle = this.getContext().getString(R.string.exhibitorSelectionDialogTitle);
        activityContext.showAlertDialog(dialogTitle, booth.getExhibitorNames(), listener);
        
        // Forces the visible tiles to be regenerated after the selection change.
        refresh = true;
        _service.submit(new HandleTilesJob(this));
        invalidate();
    }

    private Tile findSelectedTile(int x, int y) {
        final int zoomRatio = zoomLevels[zoomLevelSelector];
        int tileX = MapUtils.pixelToTile(x, zoomRatio);
        int tileY = MapUtils.pixelToTile(y, zoomRatio);
        return _tileCache.findTile(zoomRatio, tileX, tileY);
    }

    public ArrayList<Booth> findBoothMatchingWithTile(Tile tile) {        
        return _plist.findBoothMatchingWithTile(tile);
    }

    public void doScroll(float distanceX, float distanceY) {  
        // Check if we went over boundaries and correct it
        int newViewStartY = (int)(_viewStartY + distanceY);
        // Clamps the start between its fixed minimum and the limit set by adjustBoundaries.
        if (newViewStartY < MAP_MIN_Y) {
            _viewStartY = MAP_MIN_Y;
        } else if (newViewStartY > _maxViewStartY) {
            _viewStartY = _maxViewStartY;
        } else {
            _viewStartY = newViewStartY;
        }
     
        // Check if we went over boundaries and correct it
        int newViewStartX = (int)(_viewStartX + distanceX);
        if (newViewStartX < MAP_MIN_X) {
            _viewStartX = MAP_MIN_X;
        } else if (newViewStartX > _maxViewStartX) {
            _viewStartX = _maxViewStartX;
        } else {
            _viewStartX = newViewStartX;
        }

        _service.submit(new HandleTilesJob(this));
        invalidate();
    }

    public void doFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    { 
        // Fling velocity becomes a per-tick step. For example, 2400 becomes 120, which init caps
        // at 60.
        this._continueScroll.init((int)velocityX / 20, (int)velocityY / 20);
        post(_continueScroll);
    }    


    public void doDoubleTap(MotionEvent ev)
    {
        zoomIn();
    }
    
    public void doDown(MotionEvent ev) {
      // A new touch stops any fling still running. There is no handler when the view is not
      // attached.
      if(getHandler() != null) {
          getHandler().removeCallbacks(_continueScroll);
      }          
    }
        
    /**
     * Fling animation run on the UI thread every 30 ms. It holds full speed for 180 ms, then
     * slows. Steps above 10 shrink by 0.7 per tick, on an unrounded float. Steps at or below 10
     * lose 2 per tick. From 60: 42, 29, 20, 14, 10, 8, 6, 4, 2, 0.
     */
    private class ContinueScroll implements Runnable
    {
        private final static long FREE_SPIN_MILLIS = 180;
        private final static int SCROLL_REPEAT_INTERVAL = 30;

        private final static int MAX_DELTA = 60; 
        private final static float FRICTION_COEF = 0.7F;

        int _signDeltaX;
        int _signDeltaY;  
        
        int _absDeltaX;
        int _absDeltaY;
        
        float _floatDeltaX;
        float _floatDeltaY;
        
        long _freeSpinTime;
               
        public void init(int deltaX, int deltaY)
        {
            _signDeltaY = 0;
            if (deltaY > 0) _signDeltaY = 1;
            else if (deltaY < 0) _signDeltaY = -1;            
            _absDeltaY = Math.abs(deltaY);

            _signDeltaX = 0;
            if (deltaX > 0) _signDeltaX = 1;
            else if (deltaX < 0) _signDeltaX = -1;
            _absDeltaX = Math.abs(deltaX);

            // Don't let scroll speed get ridiculous
            if (_absDeltaY > MAX_DELTA) _absDeltaY = MAX_DELTA;
            if (_absDeltaX > MAX_DELTA) _absDeltaX = MAX_DELTA;
            
            _floatDeltaY = _absDeltaY;
            _floatDeltaX = _absDeltaX;
            
            _freeSpinTime = System.currentTimeMillis() + FREE_SPIN_MILLIS;
        }
        
        @Override
        public void run()
        {
        
            if (System.currentTimeMillis() > _freeSpinTime) {
                if (_absDeltaY <= 10) {
                    _absDeltaY -= 2;                    
                } else {
                    _floatDeltaY *= FRICTION_COEF;
                    _absDeltaY = (int)_floatDeltaY;
                }
                if (_absDeltaY < 0) {
                    _absDeltaY = 0;
                }
                if (_absDeltaX <= 10) {
                    _absDeltaX -= 2;                    
                } else {
                    _floatDeltaX *= FRICTION_COEF;
                    _absDeltaX = (int)_floatDeltaX;
                }
                if (_absDeltaX < 0) {
                    _absDeltaX = 0;
                }
            }
            float distanceX, distanceY;
            // A positive fling velocity moves the content with the finger, so the view start
            // decreases.
            int newViewStartY = _viewStartY + (_signDeltaY == 1 ? -_absDeltaY : _absDeltaY);
            int newViewStartX = _viewStartX + (_signDeltaX == 1 ? -_absDeltaX : _absDeltaX);
            if (newViewStartY < MAP_MIN_Y) {
                distanceY = _viewStartY;
                _viewStartY = MAP_MIN_Y;
                // Reaching an edge stops motion on that axis only.
                _absDeltaY = 0;
            } else if (newViewStartY > _maxViewStartY) {
                distanceY = _maxViewStartY - _viewStartY;
                _viewStartY = _maxViewStartY;
                _absDeltaY = 0;
            } else {
                distanceY = newViewStartY - _viewStartY;
                _viewStartY = newViewStartY;
            }
            if (newViewStartX < MAP_MIN_X) {
                distanceX = _viewStartX;
                _viewStartX = MAP_MIN_X;
                _absDeltaX = 0;
            } else if (newViewStartX > _maxViewStartX) {
                distanceX = _maxViewStartX - _viewStartX;
                _viewStartX = _maxViewStartX;
                _absDeltaX = 0;
            } else {
                distanceX = newViewStartX - _viewStartX;
                _viewStartX = newViewStartX;
            }
            
            // Reschedules itself until both axes reach zero.
            if (_absDeltaY > 0 || _absDeltaX > 0) {
                postDelayed(this, SCROLL_REPEAT_INTERVAL);
            }

            // Shifts the shown buffer by the distance actually moved, to cover the gap until tiles
            // for the new area are drawn.
            _matrix.postTranslate(-distanceX, -distanceY);
            _service.submit(new HandleTilesJob(MapScrollView.this));
            invalidate();
        }    
    }
    
    // Wraps up all the background tasks
    private class HandleTilesJob implements Runnable {
        private MapScrollView _mapView;

        public HandleTilesJob(MapScrollView mapView)
        {
            _mapView = mapView;
        }
        
        @Override
        public void run()
        {
            // Runs on a pool thread, so the redraw request goes through postInvalidate.
            _mapView.drawTilesAsynchronously();
            postInvalidate();
        }
    }

	/**
	 * Restores state without clamping or redrawing. The zoom level is a selector index that must
	 * be within zoomLevels.
	 */
	public void applyAttributes(MapViewState attributes) {
		Point startPoint = attributes.getViewStartCoordinate();
		this._viewStartX = startPoint.getX();
		this._viewStartY = startPoint.getY();
		this.zoomLevelSelector = attributes.getZoomLevel();
		this._selectedBooth = attributes.getSelectedBooth();
	}

	public MapViewState resolveAttribute() {
		return MapViewState.build(this);
	}
    
	public Point getViewStartCoordinate() {
		return new Point(this._viewStartX, this._viewStartY);
	}
	
	public Booth getSelectedBooth() {
		return _selectedBooth;
	}
	
	public void zoomOnBooth(Booth booth) {
		zoomToIdealZoomLevel(booth);
		centerOnBooth(booth);
		// The zoom change queued its redraw before the view start moved onto the booth.
		_service.submit(new HandleTilesJob(this));
	}
	
	// Calculates the ideal zoom level
	private void zoomToIdealZoomLevel(Booth booth) {
    	// Dimensions of the phone screen
		Activity activity = (Activity) super.getContext();
		// For each level, compares the booth size in view pixels with 15% of the display size.
		// Example: display 480 wide gives a target of 72. A 600-wide booth at ratios 2 to 13 gives
		// 300, 200, 150, 100, 66, 46, so index 4 (ratio 9) is nearest.
		Display display = activity.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeigh = display.getHeight();
    	
    	// Dimensions of the booth we are looking for on the current levels of zoom
    	int bootW = booth.getRect().getW();
    	int bootH = booth.getRect().getH();
    	
    	// Needed as we will find the closest object in a in a list of distances
    	ArrayList<Double> distancesW = new ArrayList<Double>();
    	ArrayList<Double> distancesH = new ArrayList<Double>();
    	
	    	// W
		for (int zl : this.zoomLevels) {
			int relativeBoothWidth = bootW / zl; 
				// Percentage of how much of the screen we want the booth to take
			double bestWidth = ((double)screenWidth * .15);
			double closestDistanceW = Math.abs(relativeBoothWidth - bestWidth);
			distancesW.add(closestDistanceW);
			
	    	// H
	    	int relativeBoothHeight = bootH / zl;
	    		// Percentage of how much of the screen we want the booth to take
	    	double bestHeight = ((double)screenHeigh * .15);
			double closestDistanceH = Math.abs(relativeBoothHeight - bestHeight);
			distancesH.add(closestDistanceH);
		}
			
		// indexOf picks the first level on a tie. The larger index of the two is the larger ratio,
		// so both dimensions use the farther-out fit.
		int niceZoomLevelW = distancesW.indexOf(Collections.min(distancesW));
		int niceZoomLevelH = distancesH.indexOf(Collections.min(distancesH));
		
	    // use the value that zooms out the most
		changeZoomLevel(Math.max(niceZoomLevelH, niceZoomLevelW));
	}
	
	// Centers the view on a booth
	private void centerOnBooth(Booth booth) {
		// Dimensions of the phone screen
		Activity activity = (Activity) super.getContext();
		Display display = activity.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeigh = display.getHeight();
    	
    	int bootX = booth.getRect().getX(); 
    	int bootY = booth.getRect().getY();
    	int bootW = booth.getRect().getW();
    	int bootH = booth.getRect().getH();
    	
    	// Must run after the zoom change, so that the ratio and the scroll limits are current.
    	int currentZoomLevel = zoomLevels[zoomLevelSelector];  // ZL = Zoom Level
    		// View coordinates that put the booth at the center of the screen
    	int x = ((bootX - ((screenWidth * currentZoomLevel) / 2)) + (bootW /2)) / currentZoomLevel;
    	// The booth centre in map units, minus half the display in map units, converted to view
    	// pixels. Example: X 3000, width 600, display 480, ratio 6 gives (3000 - 1440 + 300) / 6 =
    	// 310.
    	int y = ((bootY - ((screenHeigh * currentZoomLevel) / 2)) + (bootH /2)) / currentZoomLevel;
	    // Fit the view in the grid
    	if (x > _maxViewStartX) {
    		// Clamps to 0, not to the scroll minimum, so a centred booth never sets a negative
    		// start.
    		x = _maxViewStartX;
    	} else if (x < 0) {
    		x = 0;
    	}
    	if (y > _maxViewStartY) {
    		y = _maxViewStartY;
    	} else if (y < 0) {
    		y = 0;
    	}

    	// Set values
		this._viewStartX = x;
    	this._viewStartY = y;
    }
	
	public void displayBoothSelectionDialog() {
		MapRouteDialog mapRouteDialog= new MapRouteDialog(this);
		mapRouteDialog.show();
	}
	
	public String getStartBoothSelected() {
		return startBoothSelected;
	}
	public void setStartBoothSelected(String startBoothSelected) {
		this.startBoothSelected = startBoothSelected;
	}

	public String getEndBoothSelected() {
		return endBoothSelected;
	}
	
	public void setEndBoothSelected(String endBoothSelected) {
		this.endBoothSelected = endBoothSelected;
	}

	public void clearWayFindingPath() {
		// The path is static, so clearing it affects every instance of this view.
		wayFindingPath.clear();
		refresh = true;
		_service.submit(new HandleTilesJob(MapScrollView.this));
	    invalidate();
	}

}
