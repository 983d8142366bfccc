/*
 * Base classes for steps that merge every input at once: collect and collectM hand the whole
 * aggregate to combine or combineM, and the start hooks do nothing by default.
 */
package Utils

abstract class GeneralAggregator[T,W] extends Processor with ParallelProcess[T,W] {
  def start(q: JobQ, in: Iterable[T] ,inputIdx:Int)  : Unit = {}
  def combine(q: JobQ, aggregate:Vector[Iterable[T]]) : Vector[Iterable[W]]
  override def collect(q: JobQ, aggregate:Vector[Iterable[T]] ,ii:Int)   : Vector[Iterable[W]] = {
    // Only index zero merges; with three inputs, index 0 returns the combined result and indices 1
    // and 2 return empty vectors.
    if ( ii == 0 ) combine(q,aggregate) else Vector()
  }
  def collector(q: JobQ, in: Iterable[T],inputIdx:Int)   : Vector[Iterable[W]] = null
}

abstract class GeneralAggregatorMio[T,Mi,W,Mo] extends Processor with ParallelProcessMio[T,Mi,W,Mo] {
  def startM(q: JobQ, in: Iterable[T] ,inputIdx:Int,meta: Mi)  : Unit = {}
  def combineM(q: JobQ, aggregate:Vector[(Mi,Iterable[T])]) : Vector[(Mo,Iterable[W])]
  override def collectM(q: JobQ, aggregate:Vector[(Mi,Iterable[T])] ,ii:Int)   : Vector[(Mo,Iterable[W])] = {
    if ( ii == 0 ) combineM(q,aggregate) else Vector()
  }
  def collectorM(q: JobQ, in: Iterable[T],inputIdx:Int, meta: Mi)   : Vector[(Mo,Iterable[W])] = null
}
