package Utils

import java.io.{FileOutputStream, PrintStream}
import java.nio.file.{Files, Paths}

import collection.JavaConversions._

/**
 * The (job name, command index) pairs whose commands ended with 0, kept in the file fileName, one
 * "index<TAB>name" line each, so that a later run reads them back.
 */
class CheckPointSet(fileName: String) {
  private val done = collection.mutable.Set[(String, Int)]()
  if (fileName.existe) for (line <- Files.readAllLines(Paths.get(fileName))) {
    val Array(idx, name) = line.split("\t", 2)
    done += (name -> idx.toInt)
  }
  private val out = new PrintStream(new FileOutputStream(fileName, true), true)

  def apply(name: String, idx: Int): Boolean = synchronized { done((name, idx)) }
  def +=(p: (String, Int)): Unit = synchronized {
    // one write a line, so lines of runs that share the file do not mix
    if (done.add(p)) out.print(p._2 + "\t" + p._1 + "\n")
  }
  def close(): Unit = out.close()
}
