package Utils

/**
 * Runs over batches: startM starts batch inputIdx on q, collectorM gives its (meta, outputs)
 * pairs.
 */
trait ParallelProcessMio[I,Mi,O,Mo] extends Processor {
  def Qfactory: JobQFactory
  def q: JobQ
  def startM(q: JobQ, in: Iterable[I], inputIdx: Int, meta: Mi): Unit
  def collectorM(q: JobQ, in: Iterable[I], inputIdx: Int, meta: Mi): Vector[(Mo, Iterable[O])]
  def collectM(q: JobQ, aggregate: Vector[(Mi, Iterable[I])], inputIdx: Int): Vector[(Mo, Iterable[O])] =
    collectorM(q, aggregate(inputIdx)._2, inputIdx, aggregate(inputIdx)._1)
}

// metadata passes through unchanged
trait ParallelProcessM[I,M,O] extends ParallelProcessMio[I,M,O,M]
