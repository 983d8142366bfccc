package Utils

import java.io.RandomAccessFile
import java.nio.channels.{FileLock, OverlappingFileLockException}

/**
 * Lets one run of a program at a time use a tmpdir: the lock is the file PROGRAM.lock in it.
 */
trait RunLockGenerator extends ArgHandler {
  val tmpdir = Arg[String](System.getProperty("java.io.tmpdir"), "Directory for temporary files", ArgRW.readString)
  private var lock: FileLock = null

  def setupRunLock: Unit = {
    val fn = tmpdir() / (program + ".lock")
    val channel = new RandomAccessFile(fn, "rw").getChannel
    // a lock held in this process throws, one held by another process gives null
    lock = try channel.tryLock() catch { case _: OverlappingFileLockException => null }
    if (lock == null) {
      channel.close()
      throw new Fatal("Another run of " + program + " holds the lock " + fn)
    }
  }

  def closeRunLock: Unit = if (lock != null) {
    lock.channel.close()
    lock = null
  }
}
