/*
 * A checked exception for data errors that carries an integer status code, 0 by default, and a
 * cause held in its own field and returned by getCause. When the cause is itself a
 * One2OneDataException its status code is copied, so wrapping keeps the code.
 */
package org.brilerix.one2one;

import java.util.Vector;

public class One2OneDataException extends Exception {

	private Vector errorMessages = new Vector();

	private int statusCode = 0;
	private Throwable cause;

	public One2OneDataException(String message) {
		super(message);
	}

	public One2OneDataException(String message, Throwable cause) {
		super(message);
		setCause(cause);
		if (cause instanceof One2OneDataException)
			this.statusCode = ((One2OneDataException) cause)
					.getStatusCode();
	}

	public One2OneDataException(Throwable cause) {
		// The cause must be non-null, because its message is read first.
		super(cause.getMessage());
		setCause(cause);
		if (cause instanceof One2OneDataException)
			this.statusCode = ((One2OneDataException) cause)
					.getStatusCode();
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setCause(Throwable cause) {
		this.cause = cause;
	}

	public Vector getErrorMessages() {
		return this.errorMessages;
	}

	public Throwable getCause() {
		return this.cause;
	}

}
