package app.builtins;

import S7.F_2;
import S7.G_2;
import S7.o_2;

import V7.I_2;
import V7.v_2;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor.Kind;
import kotlin.reflect.jvm.internal.impl.descriptors.Modality;

/**
 * Member scope of a class that declares an open {@code clone()} function.
 */
public final class CloneFunctionScope extends kotlin.reflect.jvm.internal.impl.resolve.scopes.a_2 {

  public static final r8.e_2 CLONE_NAME = r8.e_2.e("clone");

  /**
   * Builds a single function named clone, declared as a DECLARATION with OPEN modality. A new
   * descriptor is created on each call.
   */
  @Override
  public final List h() {
    Kind kind = Kind.DECLARATION;
    F_2 source = G_2.a;
    V7.b_2 containingDeclaration = b;
    I_2 function = I_2.i1(containingDeclaration, CLONE_NAME, kind, source);
    // The containing class's own this-receiver is used as the receiver, which makes clone a member
    // of that class.
    v_2 thisReceiver = containingDeclaration.C0();
    EmptyList empty = EmptyList.INSTANCE;
    function.k1(
            null,
            thisReceiver,
            empty,
            empty,
            empty,
            kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.a_2.e(containingDeclaration).e(),
            Modality.OPEN,
            o_2.c
    );
    // The result is a list holding only this one function.
    return m3.a_2.i(function);
  }

  public CloneFunctionScope(
          H8.i_2 storageManager,
          V7.b_2 containingDeclaration) {
    super(storageManager, containingDeclaration);
  }
}
