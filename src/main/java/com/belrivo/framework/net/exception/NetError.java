package com.belrivo.framework.net.exception;

/**
 * Failure of a network call. The type tells what went wrong; getMessage gives the text, taken
 * from the cause when the error wraps an exception.
 */
public class NetError extends Exception {

    public static final int ParseError = 0;
    public static final int NoConnectError = 1;
    public static final int AuthError = 2;
    public static final int NoDataError = 3;
    public static final int BusinessError = 4;
    public static final int OtherError = 5;

    private final int type;

    public NetError(String message, int type) {
        super(message);
        this.type = type;
    }

    public NetError(Throwable exception, int type) {
        super(exception);
        this.type = type;
    }

    @Override
    public String getMessage() {
        if (getCause() != null) {
            return getCause().getMessage();
        }
        return super.getMessage();
    }

    public int getType() {
        return type;
    }
}
