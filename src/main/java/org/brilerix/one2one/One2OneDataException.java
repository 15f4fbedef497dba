package org.brilerix.one2one;

import java.util.Vector;

/**
 * Checked data exception. It keeps its own cause and copies the status code when it wraps another
 * One2OneDataException.
 */
public class One2OneDataException extends Exception {

	private Vector errorMessages = new Vector();

	/**
	 * Stays 0 unless it is set directly or copied from a wrapped One2OneDataException.
	 */
	private int statusCode = 0;
	private Throwable cause;

	public One2OneDataException(String paramString) {
		super(paramString);
	}

	public One2OneDataException(String paramString, Throwable paramThrowable) {
		super(paramString);
		setCause(paramThrowable);
		// Nested status codes carry outward, so wrapping several times keeps the innermost code.
		if ((paramThrowable instanceof One2OneDataException))
			this.statusCode = ((One2OneDataException) paramThrowable)
					.getStatusCode();
	}

	public One2OneDataException(Throwable paramThrowable) {
		super(paramThrowable.getMessage());
		setCause(paramThrowable);
		if ((paramThrowable instanceof One2OneDataException))
			this.statusCode = ((One2OneDataException) paramThrowable)
					.getStatusCode();
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public void setStatusCode( int paramInt) {
		this.statusCode = paramInt;
	}

	public void setCause(Throwable paramThrowable) {
		this.cause = paramThrowable;
	}

	public Vector getErrorMessages() {
		return this.errorMessages;
	}

	public Throwable getCause() {
		return this.cause;
	}

}
