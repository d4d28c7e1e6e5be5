/*
 * Factory contract that builds a ModuleLoader from a context, a module id and a ModuleSelector.
 */
package app.remote;

import android.content.Context;

public interface ModuleLoaderProvider
{
  ModuleLoader createLoader(Context context, String moduleId, ModuleSelector selector);
}
