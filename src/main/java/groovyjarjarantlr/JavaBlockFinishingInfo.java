package groovyjarjarantlr;

/**
 * Class to hold needed information to complete code generation for block.
 */
class JavaBlockFinishingInfo {
    /**
     * String for the postscript that needs to be inserted after a block.
     * May be null if there is no postscript needed
     */
    String postscript;
    /** Did a block get a switch statement? */
    boolean generatedSwitch;
    /** Does the block need an error clause? */
    boolean needAnErrorClause;
    /** Did a block-opening if get generated? */
    boolean generatedAnIf;

    /**
     * The defaults expect an error clause. generatedAnIf stays false by field default.
     */
    public JavaBlockFinishingInfo() {
        postscript = null;
        generatedSwitch = false;
        needAnErrorClause = true;
    }

    /**
     * Argument order is postscript, switch, if, then error clause. Three booleans are easy to
     * swap.
     */
    public JavaBlockFinishingInfo(String ps,
                                  boolean genS, boolean generatedAnIf, boolean n) {
        postscript = ps;
        generatedSwitch = genS;
        this.generatedAnIf = generatedAnIf;
        needAnErrorClause = n;
    }
}
