package groovyjarjarantlr;

abstract class AlternativeElement extends GrammarElement {

    AlternativeElement next;

    /**
     * track automatable elements
     */
    protected int autoGenType;

    protected String enclosingRuleName;

    /**
     * Without an explicit type, an element starts at AUTO_GEN_NONE.
     */
    public AlternativeElement(Grammar g) {
        super(g);
        autoGenType = GrammarElement.AUTO_GEN_NONE;
    }

    public AlternativeElement(Grammar g, Token start) {
        super(g, start);
        autoGenType = GrammarElement.AUTO_GEN_NONE;
    }

    /**
     * Stores the given type without checking it against the AUTO_GEN constants.
     */
    public AlternativeElement(Grammar g, Token start, int autoGenType) {
        super(g, start);
        this.autoGenType = autoGenType;
    }

    /// Return the automatic AST generation type of this element.
    public int getAutoGenType() {
        return autoGenType;
    }

    /// Get the label for an element.  Not used in the base class.
    public String getLabel() {
        return null;
    }

    /// Set the label of an element.  Not used in the base class.
    public void setLabel(String label) {
    }

    public void setAutoGenType(int autoGenType) {
        this.autoGenType = autoGenType;
    }


}
