package jb.activity.mbook.iab.security;

/**
 * Used to encapsulate a billing result.
 */
public class IabResultException extends Exception {
    IabResult result;

    public IabResultException(int response, String message) {
        this(new IabResult(response, message));
    }
    
    public IabResultException(int response, String message, Exception e) {
        this(new IabResult(response, message), e);
    }

    public IabResultException(IabResult r) {
        this(r, null);
    }

    public IabResultException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    /**
     * Returns the IAB result (error) that this exception signals.
     */
    public IabResult getResult() { return result; }
}
