package net.ot24.sip;

/**
 * A failed call into the SIP stack (SofiaJni).
 */
public class SofiaException extends Exception {
	private static final long serialVersionUID = 1L;

	public SofiaException(String message) {
		super(message);
	}
}
