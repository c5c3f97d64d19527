// Stand-in for xUtils 2's DbException: the checked error the DbUtils stand-in throws.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
