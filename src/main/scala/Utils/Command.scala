package Utils

class Command(val text: String) {
  def toSH = text + "\n"
  // make would expand $ itself, so it is doubled
  def toMake = "\t" + text.replace("$", "$$") + "\n"

  /** runs the text with sh -c, writes its output to log and gives its exit code */
  def run(log: Log): Int = {
    val p = new ProcessBuilder("sh", "-c", text).redirectErrorStream(true).start()
    val out = scala.io.Source.fromInputStream(p.getInputStream)
    try out.getLines foreach log.println finally out.close()
    p.waitFor()
  }
}
