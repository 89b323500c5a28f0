package com.syrivel.android.core.synchronizer;

/**
 * Bag of values that can be returned by tasks.
 * 
 * 
 */
public class SynchronizerEvent {

	/**
	 * Class of the task and its state
	 */
	private Class _task;
	/**
	 * Set once by the constructors; there are no setters.
	 */
	private State _state;

	/**
	 * An optional message (like string resource or task attribute)
	 */
	private int _stringAttribute;

	/**
	 * An optional value (like an exception id or attribute)
	 */
	private int _intAttribute;

	/**
	 * Constructor for starting task
	 * 
	 * @param task
	 *            task to execute
	 * @param state
	 *            state of the task
	 */
	public SynchronizerEvent(Class task, State state) {
		// The task is identified by its Class, so listeners match events by type, not by instance.
		_task = task;
		_state = state;
	}

	/**
	 * Constructor
	 * 
	 * @param task
	 *            task to execute
	 * @param state
	 *            state of the task
	 * @param stringAttribuite
	 *            an optional message (like string resource)
	 * @param intAttribute
	 *            an optional value (like an exception id)
	 */
	public SynchronizerEvent(Class task, State state, int stringAttribuite, int intAttribute) {
		this(task, state);
		// Both attributes are ints, and the string one holds something like a resource id. Events
		// built with the two-argument constructor carry 0 for both, so 0 reads as unset.
		_stringAttribute = stringAttribuite;
		_intAttribute = intAttribute;
	}

	/**
	 * @return the task
	 */
	public Class getTask() {
		return _task;
	}

	/**
	 * @return the intAttribute
	 */
	public int getIntAttribute() {
		return _intAttribute;
	}

	/**
	 * @return the stringAttribute
	 */
	public int getStringAttribute() {
		return _stringAttribute;
	}

	/**
	 * @return the state
	 */
	public State getState() {
		return _state;
	}

	/**
	 * Possible state of the event.
	 */
	public static enum State {
		/** Task is working toward his goal */
		PROGRESS,
		/** Task has succeeded */
		SUCCESS,
		/** Task has failed */
		FAILED
	}
}
