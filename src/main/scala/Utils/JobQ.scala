package Utils

import java.util.concurrent.{Callable, ConcurrentLinkedQueue, Executors, Future, ThreadFactory}

import collection.JavaConversions._

/**
 * Runs the jobs submitted to it, at most jobs at a time, as mode says: "local", "pmake",
 * "sge[-QUEUE]" or "lsf[-QUEUE]". A QuickJob always runs locally. With checkpoint on, the commands
 * that ckpts holds are skipped and those that end with 0 are added to it.
 */
class JobQ(workdir: String, ckpts: CheckPointSet, log: Log, mode: String, attr: String, checkpoint: Boolean, jobs: Int) {
  // daemon threads, so that a queue does not keep the program alive
  private val pool = Executors.newFixedThreadPool(jobs, new ThreadFactory {
    def newThread(r: Runnable) = { val t = new Thread(r); t.setDaemon(true); t }
  })
  private val submitted = new ConcurrentLinkedQueue[Future[Int]]
  // how each cluster scheduler is asked to run a script and wait for it
  private val submitters = Map("sge" -> "qsub -sync y", "lsf" -> "bsub -K")

  def submit(job: Job): Unit = submitted add pool.submit(new Callable[Int] { def call = dispatch(job) })

  /** waits for every job submitted so far and gives their exit codes combined as Job.run does */
  def sync: Int = submitted.foldLeft(0)(_ | _.get)

  /** waits like sync and lets the threads go; the factory passes null */
  def cleanUp(cause: Throwable): Int = try sync finally pool.shutdown()

  private def dispatch(job: Job): Int = {
    val todo = job.filter((name, idx) => !(checkpoint && ckpts(name, idx)))
    def done(status: Int, idx: Seq[Int]) = {
      if (status == 0 && checkpoint) idx foreach (i => ckpts += (job.name -> i))
      status
    }
    val fn = workdir / job.name
    val rest = new Job(job.name, todo.map(_._1))
    (if (job.isInstanceOf[QuickJob]) "local" else mode).split("-", 2).toSeq match {
      case Seq("local") => todo.foldLeft(0) { case (s, (cmd, idx)) => s | done(cmd.run(log), Seq(idx)) }
      case Seq("pmake") =>
        withPrint(fn + ".mk") { f => f.print("all:\n" + rest.toMake.mkString) }
        done(new Command("make -f " + fn + ".mk").run(log), todo.map(_._2))
      case kind +: q if submitters.contains(kind) =>
        rest.toShellScript(fn + ".sh")
        done(new Command(submitters(kind) + q.map(" -q " + _).mkString + " " + attr + " " + fn + ".sh").run(log), todo.map(_._2))
      case _ => throw new Fatal("Unknown job dispatch mode: " + mode)
    }
  }
}
