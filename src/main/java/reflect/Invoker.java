/*
 * Describes a reflective call: call invokes a member with an argument array, and the other methods
 * describe that member.
 */
package reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.List;

public interface Invoker {
   Object call(Object[] args) throws IllegalAccessException, InstantiationException, InvocationTargetException;

   Member getMember();

   Type getReturnType();

   List getParameterTypes();
}
