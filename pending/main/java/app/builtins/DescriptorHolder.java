package app.builtins;

/**
 * Holds one descriptor, fixed at construction.
 */
public final class DescriptorHolder {
  public final kotlin.reflect.jvm.internal.impl.descriptors.impl.c_2 descriptor;

  public DescriptorHolder(kotlin.reflect.jvm.internal.impl.descriptors.impl.c_2 descriptor) {
    this.descriptor = descriptor;
  }
}
