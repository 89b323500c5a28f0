/*
 * Unchecked exception thrown by UserDataService when pulling or pushing user data fails, wrapping
 * the underlying cause or a message.
 */
package com.syrivel.android.core.service.userdata;

public class UserDataSynchronizingException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UserDataSynchronizingException(Throwable throwable) {
		super(throwable);
	}

	public UserDataSynchronizingException(final String detailMessage) {
		super(detailMessage);
	}

	public UserDataSynchronizingException(String msg, Exception e) {
		super(msg, e);
	}

}
