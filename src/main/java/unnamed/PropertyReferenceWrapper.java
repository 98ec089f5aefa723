/*
 * Base for property references whose equality depends on owner, name, signature and bound
 * receiver. When compared with any other ValueSource, it defers to the callable from
 * getOrCreateCallable.
 */
package unnamed;

public abstract class PropertyReferenceWrapper extends BaseCallable implements ValueSource {
	public PropertyReferenceWrapper() {
	}

	public ValueSource getReflected() {
		return (ValueSource) super.getResolved();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof PropertyReferenceWrapper) {
			PropertyReferenceWrapper other = (PropertyReferenceWrapper) obj;
			return getOwner().equals(other.getOwner())
				&& getName().equals(other.getName())
				&& getSignature().equals(other.getSignature())
				&& NullSafeStrings.areEqual(getBoundReceiver(), other.getBoundReceiver());
		} else if (obj instanceof ValueSource) {
			// The other object's equals is asked to compare itself with this reference's callable.
			return obj.equals(getOrCreateCallable());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// The bound receiver is left out of the hash. Objects that compare equal still get equal
		// hashes.
		return (getOwner().hashCode() * 31 + getName().hashCode()) * 31 + getSignature().hashCode();
	}

	@Override
	public String toString() {
		Invokable invokable = getOrCreateCallable();
		if (invokable != this) {
			return invokable.toString();
		}
		// Reached when getOrCreateCallable returns this object itself.
		return "property " + getName() + " (Kotlin reflection is not available)";
	}

	public PropertyReferenceWrapper(Object receiver, Class owner, String name, String signature, int flags) {
		// Only bit 1 of flags is passed on, as a boolean.
		super(receiver, owner, name, signature, (flags & 1) == 1);
	}
}
