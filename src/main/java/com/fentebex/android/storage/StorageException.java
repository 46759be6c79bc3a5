/*
 * Checked IOException subtype with an optional message or cause, so IOException handlers also
 * catch it.
 */
package com.fentebex.android.storage;

import java.io.IOException;

public class StorageException extends IOException {
	public StorageException() {
	}

	public StorageException(String detailMessage) {
			super(detailMessage);
	}

	public StorageException(Throwable cause) {
			super(cause);
	}
}
