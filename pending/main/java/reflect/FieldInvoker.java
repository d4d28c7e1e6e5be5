package reflect;

import java.lang.reflect.Field;

/**
 * Adds nothing of its own; both arguments go unchanged to FieldInvokerBase.
 */
public final class FieldInvoker extends FieldInvokerBase implements PropertyAccessor {
   public FieldInvoker(Field field, boolean isSetter) {
      super(field, isSetter);
   }
}
