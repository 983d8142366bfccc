/*
 * Drives JobQEntryPoint.ep with a small Program that submits one echo job per leftover argument
 * and returns those arguments. The tests check option parsing, that job output lands in the --log
 * file, and that the run lock in tmpdir refuses a second holder until released.
 */
package Utils

import java.nio.file.{Files, Paths}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class JobQEntryPointTest {
  class Program(val program: String, fail: Boolean = false) extends JobQEntryPoint[Seq[String]] {
    def run(args: Array[String]) = {
      if (fail) throw new RuntimeException("run failed")
      val q = JobQMaker.JobQ(tmpdir(), log)
      for (a <- args) q.submit(LongJob(a, "echo job " + a))
      q.sync
      args.toSeq
    }
  }
  val dir = Files.createTempDirectory("ep").toString
  /**
   * Every run gets the shared temporary directory and an --instance path inside it, ahead of each
   * test's own options.
   */
  def args(more: String*) = Array("--tmpdir", dir, "--instance", dir / "ckpts") ++ more

  @Test def parsesArgsAndLogsJobs(): Unit = {
    val p = new Program("ep")
    val fn = dir / "run.log"
    assertEquals(Seq("a", "b"), p.ep(args("--jobs", "3", "--Job_Control_Options:mode", "local", "--log", fn, "a", "b")))
    assertEquals((3, "local"), (p.jobs(), p.mode()))
    assertEquals(Set("job a", "job b"), io.Source.fromFile(fn).getLines.toSet)
    assertThrows(classOf[AssertionError], () => new Program("ep").ep(args("--nosuch", "x")))
  }

  @Test def runLockRefusesASecondHolder(): Unit = {
    val first = new Program("locked")
    first.tmpdir << dir
    first.setupRunLock
    val e = assertThrows(classOf[Fatal], () => new Program("locked").ep(args("--mode", "local")))
    assertTrue(e.getMessage.contains("locked.lock"), e.getMessage)
    first.closeRunLock
    // The next ep call succeeds, so a run that throws still lets go of the lock.
    assertThrows(classOf[RuntimeException], () => new Program("locked", fail = true).ep(args("--mode", "local")))
    assertEquals(Seq(), new Program("locked").ep(args("--mode", "local")))
  }
}
