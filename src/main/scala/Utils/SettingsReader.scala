package Utils

import java.io.{BufferedReader, Reader}

import scala.collection.mutable.ListBuffer

/** the name: value settings of one [section] of a settings file, in file order */
case class Settings(section: String, settings: Seq[(String, String)])

/**
 * Reads what Configuration.print writes: [Section] lines, name: value lines, # comment lines, the
 * trailing "# sets: ..." comment of the shared lines, and multi-line values between "{" and a
 * line holding "}".
 */
trait SettingsReader {
  private val SectionLine = """\[([^\]]*)\].*""".r
  private val ParamLine = """([^#\s\[][^:]*):\s?(.*?)(\s*# sets: .*)?""".r

  def read(reader: Reader): Seq[Settings] = {
    val in = new BufferedReader(reader)
    val ret = ListBuffer[Settings]()
    var params: ListBuffer[(String, String)] = null
    var line = in.readLine
    while (line != null) {
      line match {
        case SectionLine(section) =>
          params = ListBuffer()
          ret += Settings(section, params)
        case ParamLine(k, v, _) if params != null =>
          params += (k -> (if (v != "{") v
          else Iterator.continually(in.readLine).takeWhile(l => l != null && l.trim != "}").mkString("\n")))
        case _ => // comments, blank lines
      }
      line = in.readLine
    }
    ret
  }
}
