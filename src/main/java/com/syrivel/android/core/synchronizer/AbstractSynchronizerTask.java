/*
 * Orders synchronizer tasks by ascending priority number.
 */
package com.syrivel.android.core.synchronizer;

/**
 * Base class comparing tasks by priority
 */
public abstract class AbstractSynchronizerTask implements SynchronizerTask {

	@Override
	public int compareTo(SynchronizerTask another) {
		// Example: this task at 2 and another at 5 gives -1, so PRIORITY_LEVEL_1 tasks sort first.
		return another.getPriority() < getPriority() ? 1 : another.getPriority() == getPriority() ? 0 : -1;
	}
}
