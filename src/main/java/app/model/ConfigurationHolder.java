/*
 * Wraps one Configuration reference in a final field, built only through of.
 */
package app.model;

import android.content.res.Configuration;

public class ConfigurationHolder {
  private final Configuration configuration;

  private ConfigurationHolder(Configuration configuration) {
    this.configuration = configuration;
  }

  public static ConfigurationHolder of(Configuration configuration) {
    return new ConfigurationHolder(configuration);
  }

}
