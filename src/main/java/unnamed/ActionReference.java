package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Adds nothing and passes every argument unchanged to FunctionReferenceImpl.
 */
public class ActionReference extends FunctionReferenceImpl {

    public ActionReference(int actionId, Object context, Class<?> contextCls, String idCol, String nameCol, int avatarColor) {
        super(actionId, context, contextCls, idCol, nameCol, avatarColor);
    }

}
