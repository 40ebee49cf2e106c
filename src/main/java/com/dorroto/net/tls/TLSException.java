package com.dorroto.net.tls;

import java.io.IOException;

/**
 * A refused TLS session or login, carrying the server's result code where it gave one
 * (-253 bad server family, -252 bad user name or password, -251 service refused,
 * -250 permission denied, -249 authentication type mismatch).
 */
public class TLSException extends IOException {

	private final Integer errorCode;

	public TLSException(String message) {
		super(message);
		errorCode = null;
	}

	public TLSException(String message, int errorCode) {
		super(message);
		this.errorCode = Integer.valueOf(errorCode);
	}

	public boolean isErrorCodeSet() {
		return errorCode != null;
	}

	public int getErrorCode() {
		return errorCode == null ? 0 : errorCode.intValue();
	}
}
