import java.io.{File, PrintStream}

import scala.collection.immutable.ListMap
import scala.language.implicitConversions
package object Utils {
  // the parameters of one configuration section, by name, in the order they were given
  type Params[T] = ListMap[String, T]
  object Params {
    def apply(params: (String, Arg[_])*): Params[Arg[_]] = ListMap(params: _*)
  }

  // the first lines of every shell script that Job.toShellScript writes; the script stops at the
  // first failing command and exits with its status
  val scpHeader = "#!/bin/sh\nset -e\n"

  /** opens a PrintStream on the file fn, hands it to f and closes it, even when f throws. */
  def withPrint[T](fn: String)(f: PrintStream => T): T = {
    val p = new PrintStream(fn)
    try f(p) finally p.close()
  }

  def toS(a: Arg[_]): String = a.toString
  def sprintf(format: String, args: Any*): String = format.format(args: _*)

  implicit def s2path(s: String): Path = new Path(s)

  class Path(s: String) {
    /**
     * An empty left side returns o alone, so "" / "a" gives "a" with no leading separator.
     */
    def /(o: String): String = if (s == "") o
    else s + File.separator + o

    def /(o: Any): String = /(o.toString)

    def %(o: Any*) = s.format(o:_*)

    def existe: Boolean = new File(s).exists
    def canRead: Boolean = new File(s).canRead

  }

}
