package app.types;

/**
 * Nullability is carried by kind; the rest comes from SimpleTypeBase.
 */
public final class PrimitiveType extends SimpleTypeBase {
    // 0 means not nullable, any other value nullable
    public final int kind;

    public PrimitiveType(SimpleType origin, int kind) {
        super(origin);
        this.kind = kind;
    }

    @Override
    public boolean isMarkedNullable() {
        switch (kind) {
            case 0:
                return false;
            default:
                return true;
        }
    }

    @Override
    public TypeResult copy(SimpleType origin) {
        switch (kind) {
            case 0:
                return new PrimitiveType(origin, 0);
            default:
                return new PrimitiveType(origin, 1);
        }
    }
}
