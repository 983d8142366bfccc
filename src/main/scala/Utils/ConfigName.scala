/*
 * Builds a named configuration entry from a name with -->.
 */
package Utils

class ConfigName(val name: String) {
  /**
   * The by-name value is not evaluated here; it is recomputed on every read.
   */
  def -->(value : => Any):ConfigValue = ConfigValue(this.name, value)
}
