package app.builtins;

public final class FallbackBuiltIns extends P7.g_2 {

  public static final FallbackBuiltIns INSTANCE;

  static {
    // c(true) runs before INSTANCE is assigned, so readers of INSTANCE never see it without that
    // call.
    FallbackBuiltIns builtIns = new FallbackBuiltIns(new H8.i_2("FallbackBuiltIns"));
    builtIns.c(true);
    INSTANCE = builtIns;
  }

  @Override
  public final U7.d_2 o() {
    return U7.a_2.c;
  }

  public FallbackBuiltIns(H8.i_2 storageManager) {
    super(storageManager);
  }
}
