package unnamed;

public final class TransformedText {
    public final RichText text;
    public final OffsetTranslator offsetMapping;

    public TransformedText(RichText text, OffsetTranslator offsetMapping) {
        this.text = text;
        this.offsetMapping = offsetMapping;
    }

    @Override
    public final boolean equals(Object o) {
        // Text is compared with AppRuntime.areEqual and offsetMapping with equals. hashCode uses the
        // same two fields, so equal objects hash alike.
        if (this != o) {
            return (o instanceof TransformedText) && AppRuntime.areEqual(this.text, ((TransformedText) o).text) && this.offsetMapping.equals(((TransformedText) o).offsetMapping);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both fields must be non-null here.
        return this.offsetMapping.hashCode() + (this.text.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "TransformedText(text=" + this.text + ", offsetMapping=" + this.offsetMapping + ')';
    }
}
