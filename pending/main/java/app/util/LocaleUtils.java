package app.util;

import java.util.Locale;

import app.locale.LocaleScripts;

public abstract class LocaleUtils
{

  public static final Locale[] PSEUDO_LOCALES = {
    new Locale("en", "XA"),
    new Locale("ar", "XB")
  };

  public static Locale parseLocale(String languageTag)
  {
    return Locale.forLanguageTag(languageTag);
  }

  /**
   * A pseudo-locale matches only itself. Otherwise the languages must match, and then the
   * maximized scripts must match.
   */
  public static boolean isEquivalentLocale(Locale first, Locale second)
  {
    if (first.equals(second)) {
      return true;
    }
    if (!first.getLanguage().equals(second.getLanguage())) {
      return false;
    }

    Locale[] pseudoLocales = PSEUDO_LOCALES;
    for (Locale pseudoLocale : pseudoLocales) {
      if (pseudoLocale.equals(first)) {
        return false;
      }
    }
    for (Locale pseudoLocale : pseudoLocales) {
      if (pseudoLocale.equals(second)) {
        return false;
      }
    }

    String script = LocaleScripts.getScript(LocaleScripts.maximize(LocaleScripts.wrap(first)));
    // With no script, only first's country counts, and an empty country matches any country of
    // second.
    if (script.isEmpty()) {
      String country = first.getCountry();
      return country.isEmpty() || country.equals(second.getCountry());
    }
    return script.equals(LocaleScripts.getScript(LocaleScripts.maximize(LocaleScripts.wrap(second))));
  }
}
