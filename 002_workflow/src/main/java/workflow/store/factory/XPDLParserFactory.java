package workflow.store.factory;

/**
 * Makes XPDL parsers; when validating, the parsers check the package's required extended attributes.
 */
public abstract class XPDLParserFactory {
    private boolean validating = false;

    public boolean isValidating() {
        return validating;
    }

    public void setValidating(boolean validating_) {
        this.validating = validating_;
    }
}
