package reflect;

import builders.TypeListBuilder;
import calls.InvokeHelper;
import typeutil.TypeUtils;

import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.List;

public abstract class BaseInvoker implements Invoker {
   public final List parameterTypes;
   public final Type returnType;
   public final Member member;
   public final Class ownerClass;

   public BaseInvoker(Member member, Type returnType, Class ownerClass, Type[] types) {
      super();
      this.member = member;
      this.returnType = returnType;
      this.ownerClass = ownerClass;
      List list;
      // With an owner class, it comes first among the parameter types.
      if(ownerClass != null) {
         TypeListBuilder builder = new TypeListBuilder(2);
         builder.add(ownerClass);
         builder.addAll(types);
         Type[] typeArray = builder.items.toArray(new Type[builder.items.size()]);
         list = TypeUtils.canonicalize(typeArray);
         if(list == null) {
            list = kotlin.collections.ArraysKt.asList(types);
         }
      } else {
         list = kotlin.collections.ArraysKt.asList(types);
      }

      this.parameterTypes = list;
   }

   public void checkArguments(Object[] args) {
      InvokeHelper.checkArguments(this, args);
   }

   /**
    * Null, or an object that is not an instance of the declaring class, is rejected; subclass
    * instances pass.
    */
   public final void checkInstance(Object instance) {
      if(instance == null || !this.member.getDeclaringClass().isInstance(instance)) {
         throw new IllegalArgumentException("An object member requires the object instance passed as the first argument.");
      }
   }

   public final Member getMember() {
      return this.member;
   }

   public final List getParameterTypes() {
      return this.parameterTypes;
   }

   public final Type getReturnType() {
      return this.returnType;
   }
}
