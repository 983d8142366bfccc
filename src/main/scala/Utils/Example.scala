package Utils

/**
 * Runs each argument as the command of one job, e.g.
 *   --jobs 2 --mode local --log run.log 'echo one' 'echo two'
 * and exits with their combined exit status.
 */
object Example extends JobQEntryPoint[Int] with EmailSupport {
  def program = "example"

  def run(args: Array[String]): Int = {
    val q = JobQMaker.JobQ(tmpdir(), log)
    for ((cmd, i) <- args.zipWithIndex) q.submit(LongJob("job" + i, cmd))
    val status = q.sync
    sendResults(program, program, "Exit status: " + status)
    status
  }

  def main(args: Array[String]): Unit = sys.exit(ep(args))
}
