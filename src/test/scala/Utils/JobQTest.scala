/*
 * Exercises Job and JobQ directly: exit codes combined with bitwise or, a job written as a shell
 * script, a local queue running jobs two at a time, checkpoints that skip commands already ended
 * with 0, and the sge, lsf and pmake modes. Queues supplies the factories, with its checkpoint
 * path under the test directory.
 */
package Utils

import java.nio.file.Files

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class JobQTest {
  val dir = Files.createTempDirectory("jobq").toString
  val log = new Log(dir / "log")
  object Queues extends JobQContainer {
    def program = "jobq"
    def log = JobQTest.this.log
    instance << dir / "ckpts"
  }
  def lines(fn: String) = if (fn.existe) io.Source.fromFile(fn).getLines.toList else Nil

  @Test def jobCombinesExitCodesAndWritesAScript(): Unit = {
    // Exit codes 1 and 2 combine by bitwise or to 3.
    assertEquals(3, LongJob("codes", "exit 1", "exit 2").run(log))
    LongJob("script", "echo one > " + dir / "script.out").toShellScript(dir / "script.sh")
    assertEquals(0, new ProcessBuilder("sh", dir / "script.sh").start().waitFor())
    assertEquals(List("one"), lines(dir / "script.out"))
  }

  @Test def localQueueRunsEveryJob(): Unit = {
    val q = Queues.localJobQMaker(mode = "local", jobs = 2, checkpoint = false).JobQ(dir, log)
    for (i <- 1 to 4) q.submit(QuickJob("local" + i, "echo " + i + " > " + dir / ("local" + i), "exit " + (i % 3)))
    // Jobs 1 to 4 exit with 1, 2, 0 and 1, whose bitwise or is 3.
    assertEquals(3, q.sync)
    assertEquals(List("1", "2", "3", "4"), (1 to 4).flatMap(i => lines(dir / ("local" + i))).toList)
  }

  @Test def rerunSkipsFinishedCommands(): Unit = {
    def rerun(checkpoint: Boolean) = {
      val factory = Queues.localJobQMaker(mode = "local", checkpoint = checkpoint)
      val q = factory.JobQ(dir, log)
      q.submit(LongJob("rerun", "echo ok >> " + dir / "ok", "echo failed >> " + dir / "failed; exit 1"))
      try q.sync finally factory.closeQFactory()
    }
    assertEquals(1, rerun(true))
    assertEquals(1, rerun(true))
    // With checkpoints on, the second run skips the echo that ended with 0 and repeats only the
    // failing command, giving 1 and 2 lines; without checkpoints both run again, giving 2 and 3.
    assertEquals((1, 2), (lines(dir / "ok").size, lines(dir / "failed").size))
    assertEquals(1, rerun(false))
    assertEquals((2, 3), (lines(dir / "ok").size, lines(dir / "failed").size))
  }

  @Test def clusterAndMakeModesRunCommands(): Unit = {
    for (mode <- Seq("sge-all.q", "lsf", "pmake")) {
      val q = Queues.localJobQMaker(mode = mode, checkpoint = false).JobQ(dir, log)
      q.submit(LongJob(mode, "echo ran > " + dir / mode))
      q.submit(LongJob(mode + "-fails", "exit 4"))
      assertNotEquals(0, q.sync, mode)
      assertEquals(1, lines(dir / mode).size, mode)
    }
  }
}
