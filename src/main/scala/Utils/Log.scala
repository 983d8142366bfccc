package Utils

import java.io.{FileOutputStream, PrintStream}

/**
 * Appends to the file name; an empty or null name writes to standard error.
 */
class Log(val name: String) extends PrintStream(
  if (name == null || name == "") System.err else new FileOutputStream(name, true), true) {
  def this() = this("")
}
