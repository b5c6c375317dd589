package unnamed;

/** A billing result: its response code, its debug message and the raw code. */
public final class TaggedRecord {
    public final ShapeKind shape;
    public final String name;
    /**
     * id keeps the raw code even when shape is ERROR; for example, 99.
     */
    public final long id;

    public TaggedRecord(ShapeKind shape, String name, long id) {
        this.shape = shape;
        this.name = name;
        this.id = id;
    }
}
