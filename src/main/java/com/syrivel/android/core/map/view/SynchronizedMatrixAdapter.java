/*
 * Wraps a single Matrix and uses that matrix as the lock for scaling, translating and the identity
 * check, so these updates from different threads do not interleave.
 */
package com.syrivel.android.core.map.view;

import android.graphics.Matrix;

public class SynchronizedMatrixAdapter {
	private final Matrix _matrix = new Matrix();

	public Matrix getMatrix() {
		return _matrix;
	}

	public boolean isIdentity() {
		synchronized (_matrix) {
			return _matrix.isIdentity();
		}
	}

	public boolean hasBeenTransformed() {
		return !_matrix.isIdentity();
	}

	/**
	 * Post-multiplies, so the scale is applied after whatever transform the matrix already holds.
	 */
	public void postScale(float sx, float sy, float px, float py) {
		synchronized (_matrix) {
			_matrix.postScale(sx, sy, px, py);
		}
	}

	public void postTranslate(float dx, float dy) {
		synchronized (_matrix) {
			_matrix.postTranslate(dx, dy);
		}
	}
	
	public void reset() {
		_matrix.reset();
	}

}
