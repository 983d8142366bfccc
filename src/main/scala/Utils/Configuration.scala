package Utils

import java.io.FileReader

import org.apache.commons.lang.WordUtils

import scala.collection.mutable

class Configuration extends Iterable[(String, Params[Arg[_]])] with SettingsReader {
  val SharedSection = "Shared Parameters"
  val sections = new mutable.LinkedHashMap[String, Params[Arg[_]]]()

  // This regex is used to interpret the 'long' identifiers of
  // parameters (ex: section:param).
  val Long = """^([^.]+):+(.*)""".r

  // this table maps each parameter name to the list of
  // (section, param) pairs that carry it,
  // i.e. map(param) = List((section,param))
  lazy val shortnames = shortindex

  def shortindex: mutable.Map[String, List[(String, String)]] = {
    val ret = new mutable.LinkedHashMap[String, mutable.ListBuffer[(String, String)]]
    for ((section, params) <- sections; (k,v) <- params) {
      ret.getOrElseUpdate(k, new mutable.ListBuffer) += (section -> k)
    }
    for ((k,v) <- ret) yield (k -> v.toList)
  }

  def cmd2section(cmd: String) = cmd.replaceAll("_", " ") // allow a shorthand notation
  def section2cmd(section: String) = section.replaceAll(" ", "_") // allow a shorthand notation

  // convert a short or long name into a list of (section,param) pairs
  def normalize(shortorlong: String): List[(String, String)] =  shortorlong match {
    // The section is everything before the first colon and cannot contain '.', and underscores
    // become spaces, so "My_Sec:size" gives ("My Sec", "size").
    case Long(section, param) => List((cmd2section(section) -> param))
    // An unknown short name throws here, so callers assert that it exists first.
    case _ => shortnames(shortorlong)
  }

  // *********
  // These ensure compliance with the Iterable class
  // *********
  def keys = sections.keys
  override def iterator = sections.iterator

  def +(sp: (String, Params[Arg[_]])) = {
    // A section with the same name is replaced, and the configuration is returned so additions can
    // be chained.
    sections += (sp._1 -> sp._2)
    this
  }

  // return true if the given section and parameter name point to a
  // parameter.
  def isDefinedAt(section: String, k: String) =
  sections.isDefinedAt(section) && sections(section).isDefinedAt(k)
  // return true if the given short (or long) parameter name exists.
  def isDefinedAt(shortorlong: String): Boolean = shortorlong match {
    case Long(section, param) => isDefinedAt(cmd2section(section), param)
    case _ => shortnames.isDefinedAt(shortorlong)
  }

  /** the direct parameter accessor.  returns the Arg container
    * ($type$Val) of the parameter from the section with param name
    * key.
    */
  def apply(section: String, k: String): Arg[_] =
    sections(section)(k)

  /** returns all matching parameters.  If the first accessor
    * returns a list of length greater than one, then you should check
    * second accessor to figure out what section you're actually
    * referring to.  */
  def apply(shortorlong: String): List[Arg[_]] = {
    assert(isDefinedAt(shortorlong), "Can't find parameter: " + shortorlong)
    val possibles = normalize(shortorlong)
    for ((section, param) <- possibles) yield apply(section, param)
  }

  /** This sets the given section to the given parameters */
  def update(section: String, params: Params[Arg[_]]): Unit = {
    // Section names are written with spaces turned into '_', and a long name's section cannot
    // contain '.', so names holding either would not survive a write and read.
    assert(!section.matches(".*[_.].*"), "section name cannot have '_' or '.' characters: " + section) // no funny characters
    sections(section) = params
  }

  /** this sets the Arg of the given section and parameter to the
    * desired value (which is a string) */
  def update(section: String, param: String, value: String): Unit = {
    assert(isDefinedAt(section, param), "Cannot find Section (" + section + ") or parameter (" + param + ")")
    // Both conversion failures are rethrown as Fatal, naming the parameter's type.
    try {
      sections(section)(param) << value
    } catch {
      case e: IllegalValue =>
        throw new Fatal("Can't set parameter (" + param + ", type: " + sections(section)(param).rw.t +
          ") to (" + value + ") because the this value is invalid!")
      case ee: NumberFormatException =>
        throw new Fatal("Can't convert (" + value + ") to parameter (" + param + ", type: " + sections(section)(param).rw.t + ")")
    }
  }

  /** this sets ALL matching parameters to the desired value (which is a string) */
  def update(shortorlong: String, value: String): Unit = {
    assert(isDefinedAt(shortorlong), "Can't find parameter: " + shortorlong)
    val possibles = normalize(shortorlong)
    for ((section, param) <- possibles) this(section, param) = value
  }

  // ******************
  // File utility functions
  // *****************

  def readSettings(fn: String): Unit = {
    assert(fn.existe, "The config file (" + fn + ") doesn't exist")
    assert(fn.canRead, "The config file (" + fn + ") isn't readable")
    val f = new FileReader(fn)
    val config = try {
      read(f)
    } finally {
      f.close() // close the file no matter the exception.
    }
    // first read only the section specific settings
    for (Settings(section, settings) <- config if section != SharedSection; (k, v) <- settings) {
      // note, all of these will throw exceptions if something is awry, which will halt execution
      this (section, k) = v // call the update function defined above which sets the value
    }
    // the shared settings must come last as they take precidence
    for (Settings(SharedSection, settings) <- config; (k, v) <- settings) {
      this(k) = v // call the update function defined above which sets the value
    }
  }



  /* this is to print a properties file suitable for reading with the
   * readSettings function.  overrides supercede the
   * contents of 'this' configuration parameters. */
  def print(
             p: java.io.PrintStream, comment: Set[String] = Set[String](),
             overrides: Configuration = new Configuration()
           ) {
    def sectioner(sname: String, comment: String = "", pre: String = ""): Unit = {
      p.println();p.println(pre + "[" + sname + "]" + comment)
    }
    p.println("# Begin Configuration")

    // this section creates a convenient list of shared parameters that
    // may be set at the top of the file, so you don't have to look for
    // them hidden down inside the files.
    val longest = " " * 20 + shortnames.keys.foldLeft(SharedSection) {
      (a, b) => if (a.length > b.length) a else b
    }
    val pad = longest.replaceAll(".", " ")
    // The two brackets around the section title are counted in the offset.
    sectioner(SharedSection, pad.substring(SharedSection.length + 2) +
      "# These settings take precidence over the section-specific settings below")
    // Only names that occur in more than one section are listed.
    for ((s, sps) <- shortnames if sps.length > 1) {
      val values = sps.map { case (sec, param) => this(sec, param).toString }
      val valset = values.distinct
      val pre =
        // When the sections disagree, the line is commented out so reading the file back does not
        // make their values equal; so is a value on several lines, which this line cannot hold.
        if (valset.length == 1 && !valset.head.contains("\n")) {
          // math.min keeps the index inside pad, so a long value just gets no padding.
          s + ": " + valset.head + pad.substring(
            math.min(
              s.length+2+valset.head.length, pad.length))
        } else { "# " + s + ": " + pad.substring(math.min(s.length+4, pad.length)) }
      val sets=
        WordUtils.wrap(
          sps.map{case (sec, param) =>
            section2cmd(sec) + ":" + param + " (" + this(sec, param) + ")"
          } . mkString(", ") , 80 )
          .split("""\n+""")
      val spacer1 = " " * pre.length
      val spacer2 = " " * 7
      p.println(pre + "# sets: " + sets(0))
      for (i <- 1 until sets.length) {
        // "#" plus seven spaces matches the width of "# sets: ", so wrapped lines stay aligned.
        p.println(spacer1 + "#" + spacer2 + sets(i))
      }
    }

    // here is the main deal.
    for ((section, params) <- sections) {
      // Every line of a section in the comment set is prefixed with "# ".
      val pre = if (comment(section)) "# " else ""
      sectioner(section, pre=pre)
      for ((k, v) <- params) {
        val v2 = if (overrides.isDefinedAt(section,k)) overrides(section,k) else v
        val value =
          // (?s) lets '.' match newlines, so any multi-line value is wrapped in braces.
          if (v2.toString.matches("""(?s).*\n.*"""))
            "{\n" + pre + v2.toString.replace("\n", "\n" + pre) + "\n" + pre + "}\n"
          else pre + v2.toString
        p.println(pre + k + ": " + value)
      }
    }
    p.println; p.println("# End Configuration")
  }
  /** prints this configuration into the file fn and returns fn.
                   */
  def write(fn: String, comment: Set[String] = Set(),
            overrides: Configuration = new Configuration
          ): String = {
    withPrint(fn) { f => this.print(f, comment, overrides) }
    fn
  }
}
