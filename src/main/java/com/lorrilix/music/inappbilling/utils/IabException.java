/*
 * Checked exception carrying an IabResult. The code-and-message constructors wrap those values in
 * a new result, and all four constructors chain to the one that takes a result and a cause.
 */
package com.lorrilix.music.inappbilling.utils;

public class IabException extends Exception {

    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return mResult;
    }
}
