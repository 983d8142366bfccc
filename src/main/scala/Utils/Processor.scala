package Utils

/** what every processor holds */
trait Processor {
  def log: Log
  def tmpdir: Arg[String]
}
