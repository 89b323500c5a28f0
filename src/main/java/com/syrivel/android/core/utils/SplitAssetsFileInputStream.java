/*
 * Joins numbered asset chunks into one InputStream. The array read opens the chunk at
 * _currentChunk when it is needed, returns what that chunk gives, and moves to the next chunk when
 * the current one reports its end. The single-byte read goes through the same path. close marks
 * every chunk as read, so any read after it returns -1.
 */
package com.syrivel.android.core.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file stored in the assets as several chunks, named after the base path followed by the
 * chunk number ("plan.0", "plan.1", ...), as one stream. Each chunk is opened only when the
 * previous one has been read to its end.
 */
public class SplitAssetsFileInputStream extends InputStream {

	private final Context _context;
	private final String _assetBasePath;
	private final int _chunkCount;

	/** Number of the chunk being read. */
	private int _currentChunk = 0;
	private InputStream _currentStream;

	public SplitAssetsFileInputStream(final Context context, final String assetBasePath, final int chunkCount) {
		_context = context;
		_assetBasePath = assetBasePath;
		_chunkCount = chunkCount;
	}

	@Override
	public int read() throws IOException {
		final byte[] single = new byte[1];
		final int length = read(single, 0, 1);
		// The mask turns the signed byte into 0 to 255, so byte -1 reads as 255 and is not taken
		// for the end of the stream.
		return length == -1 ? -1 : single[0] & 0xff;
	}

	@Override
	public int read(final byte[] buffer, final int offset, final int length) throws IOException {
		if (length == 0) {
			return 0;
		}
		while (_currentChunk < _chunkCount) {
			if (_currentStream == null) {
				// If a chunk is missing, open throws IOException out of this read.
				_currentStream = _context.getAssets().open(_assetBasePath + "." + _currentChunk);
			}
			final int read = _currentStream.read(buffer, offset, length);
			if (read != -1) {
				return read;
			}
			// This chunk is over: the next read goes on with the following one.
			_currentStream.close();
			_currentStream = null;
			_currentChunk++;
		}
		return -1;
	}

	@Override
	public void close() throws IOException {
		if (_currentStream != null) {
			_currentStream.close();
			_currentStream = null;
		}
		_currentChunk = _chunkCount;
	}
}
