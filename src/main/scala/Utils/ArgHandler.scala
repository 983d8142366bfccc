package Utils

trait ArgHandler {
  // every trait adds its sections to this as it is built
  var config = new Configuration()
  def program: String

  /**
   * Sets config(NAME) = VALUE for every "--NAME VALUE" pair, writes the configuration in force to
   * log and returns the other arguments in their order.
   */
  def parseArgs(args: Array[String], log: Log): Array[String] = {
    def parse(as: List[String]): List[String] = as match {
      case name :: value :: more if name.startsWith("--") => config(name.drop(2)) = value; parse(more)
      case arg :: more => arg :: parse(more)
      case Nil => Nil
    }
    val ret = parse(args.toList).toArray
    config.print(log)
    ret
  }
}
