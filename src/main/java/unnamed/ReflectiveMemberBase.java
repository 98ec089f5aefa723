package unnamed;

public abstract class ReflectiveMemberBase extends PropertyReferenceWrapper implements Lookup {

    public ReflectiveMemberBase(Object receiver, Class owner, String name, String signature,
            int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    public Invokable computeReflected() {
        return KotlinReflection.typeOf(this);
    }

    @Override
    public Object invoke(Object receiver) {
        // Calling this as a function reads the property through get(receiver).
        return get(receiver);
    }

    @Override
    public Lookup.Editor edit() {
        // The reflected object must implement Lookup, or the cast throws ClassCastException.
        return ((Lookup) getReflected()).edit();
    }
}
