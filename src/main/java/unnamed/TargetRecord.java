package unnamed;

/** A product of the user-choice details: its id, its token and its type. */
public final class TargetRecord {
    /**
     * The test reads name as the product id and label as its token.
     */
    public final String name;
    public final String label;
    public final StatusKind status;

    public TargetRecord(String name, String label, StatusKind status) {
        this.name = name;
        this.label = label;
        this.status = status;
    }
}
