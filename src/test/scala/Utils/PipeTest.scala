/*
 * Tests the |>: operators over composable steps, plain functions and parallel processes. Pipes
 * supplies a temporary directory and a checkpoint path; each step built here maps every input
 * through f and appends its letter to the metadata.
 */
package Utils

import java.io.ByteArrayOutputStream
import java.nio.file.Files

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

object Pipes extends InternalPipeSupport {
  def program = "pipes"
  tmpdir << Files.createTempDirectory("pipes").toString
  instance << tmpdir() / "ckpts"
}

class PipeTest {
  import Pipes._

  def step(f: Int => Int, m: String) = new Processor with ComposableMio[Int, String, Int, String] {
    var defaultMi = ""
    val log = Pipes.log
    val tmpdir = Pipes.tmpdir
    def doitM(input: Int, meta: String) = f(input)
    def doM(meta: String) = meta + m
  }

  @Test def composablesCompose(): Unit = {
    // The left step runs first: metadata "m" becomes "mg" then "mgf", and input 1 becomes 2 then
    // 20.
    val fg = step(_ + 1, "g") * step(_ * 10, "f")
    assertEquals(("mgf", List(20, 30)), (List(1, 2), "m") |>: fg)
    assertEquals(List(20, 30), List(1, 2) |>: fg)
    val out = new ByteArrayOutputStream
    Console.withOut(out) {
      assertEquals(0, fg.runProcess("seq 1 2"))
      assertEquals(1, fg.runProcess("false"))
    }
    // The captured output holds only the lines seq printed, not the steps' results.
    assertEquals("1\n2\n", out.toString)
  }

  @Test def functionsPipe(): Unit = {
    assertEquals(Vector((null, List(2, 3)), (null, List(4))),
      Vector((null, List(1, 2)), (null, List(3))) |>: ((x: Int) => x + 1))
    // Counts batches: a function over a whole Iterable runs once per batch, twice here, and its
    // pair gives the new metadata and outputs.
    var calls = 0
    assertEquals(Vector((2, List(2, 4)), (1, List(6))),
      Vector((null, List(1, 2)), (null, List(3))) |>: { (in: Iterable[Int]) => calls += 1; (in.size, in.map(_ * 2)) })
    assertEquals(2, calls)
    assertEquals(Vector(("a!", List(1, 2))),
      Vector(("a", List(1, 2))) |>: ((m: String, in: Iterable[Int]) => (m + "!", in)))
    assertEquals(Vector((null, List(10, 20))), Vector((null, List(1, 2))) |>: C2P(liftC((x: Int) => x * 10)))
  }

  @Test def processesRunJobsAndAggregate(): Unit = {
    val squares = new ParallelProcess[Int, Int] {
      val log = Pipes.log
      val tmpdir = Pipes.tmpdir
      val Qfactory = localJobQMaker(mode = "local", jobs = 2, checkpoint = false)
      lazy val q = Qfactory.JobQ(tmpdir(), log)
      def out(idx: Int, n: Int) = tmpdir() / ("square" + idx + "-" + n)
      // One echo job per number writes n*n to a file named by batch index and number; the
      // collector waits with sync and reads each file back.
      def start(q: JobQ, in: Iterable[Int], inputIdx: Int) =
        for (n <- in) q.submit(LongJob("square" + inputIdx + n, "echo " + n * n + " > " + out(inputIdx, n)))
      def collector(q: JobQ, in: Iterable[Int], inputIdx: Int) = {
        q.sync
        Vector(in.map(n => io.Source.fromFile(out(inputIdx, n)).mkString.trim.toInt))
      }
    }
    assertEquals(Vector(("a", List(1, 4)), ("b", List(9))), Vector(("a", List(1, 2)), ("b", List(3))) |>: squares)

    var calls = 0
    val sum = new GeneralAggregator[Int, Int] {
      val log = Pipes.log
      val tmpdir = Pipes.tmpdir
      val Qfactory = JobQMaker
      lazy val q = null
      def combine(q: JobQ, aggregate: Vector[Iterable[Int]]) = { calls += 1; Vector(List(aggregate.flatten.sum)) }
    }
    // The aggregator handles every batch in a single combine call, summing 1, 2 and 3 to 6, and
    // keeps the first batch's metadata "a".
    assertEquals(Vector(("a", List(6))), Vector(("a", List(1, 2)), ("b", List(3))) |>: sum)
    assertEquals(1, calls)
  }
}
