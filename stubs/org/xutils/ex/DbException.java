/*
 * Stand-in for xUtils 3's org.xutils.ex.DbException (xUtils is not served here): a failed
 * database call; the SQLite error is its cause.
 */
package org.xutils.ex;

import java.io.IOException;

public class DbException extends IOException {

    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
