package Utils

class ConfigValue(val name: String, val _value: () => String) {
  def value = _value()
  /**
   * Each call re-reads value. For name "port", value 80 and sep "=", this gives "port = 80".
   */
  def fmt(sep: String) = "%s %s %s" % (name, sep, value)
}

object ConfigValue {
  // The value is evaluated lazily, each time it is read.
  def apply(name: String, value: => Any): ConfigValue = new ConfigValue(name, () => value.toString)
}
