import java.io.File

import scala.language.implicitConversions
package object Utils {
  implicit def s2path(s: String): Path = new Path(s)

  class Path(s: String) {
    /**
     * An empty left side returns o alone, so "" / "a" gives "a" with no leading separator.
     */
    def /(o: String): String = if (s == "") o
    else s + File.separator + o

    def /(o: Any): String = /(o.toString)

    def %(o: Any*) = s.format(o:_*)

  }

}
