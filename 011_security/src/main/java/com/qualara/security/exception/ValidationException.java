/*
 * Unchecked exception carrying only a message, for reporting failed validation.
 */
package com.qualara.security.exception;

public class ValidationException extends RuntimeException {
	
	private static final long serialVersionUID = -477110385069688083L;

	public ValidationException(String msg) {
    super(msg);
  }
}
