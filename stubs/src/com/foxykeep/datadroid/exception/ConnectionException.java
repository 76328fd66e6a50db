// Stand-in for DataDroid's com.foxykeep.datadroid.exception.ConnectionException (not served).
package com.foxykeep.datadroid.exception;

public class ConnectionException extends Exception
{
    private final int statusCode;

    public ConnectionException(String message, int statusCode)
    {
        super(message);
        this.statusCode = statusCode;
    }

    public ConnectionException(Throwable cause)
    {
        super(cause);
        this.statusCode = -1;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}
