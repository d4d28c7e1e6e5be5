/*
 * Contract for choosing a module and reporting a module's version for a given context.
 */
package app.remote;

import android.content.Context;

public interface ModuleSelector
{
  int chooseModule(Context context, String moduleId, boolean flag);

  int getModuleVersion(Context context, String moduleId);
}
