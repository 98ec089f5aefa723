package unnamed;

/**
 * Adds nothing and passes every argument unchanged to BaseActionReference.
 */
public class ActionReference extends BaseActionReference {

    public ActionReference(int actionId, Object context, Class<?> contextCls, String idCol, String nameCol, int avatarColor) {
        super(actionId, context, contextCls, idCol, nameCol, avatarColor);
    }

}
