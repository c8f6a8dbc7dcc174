package com.valdaria.weme;

/**
 * The outcome of a Weme request: where it came from and its code, 0 for success.
 */
public class WmError
{
    private static final int SUCCESS = 0;

    private final String source;
    private final int code;

    private WmError(String source, int code)
    {
        this.source = source;
        this.code = code;
    }

    public static WmError getSuccessResult(String source)
    {
        return new WmError(source, SUCCESS);
    }

    public static WmError getResult(String source, int code)
    {
        return new WmError(source, code);
    }

    @Override
    public String toString()
    {
        return this.source + ": " + (this.code == SUCCESS ? "success" : "error " + this.code);
    }
}
