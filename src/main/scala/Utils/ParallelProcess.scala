/*
 * Adapts a metadata-free parallel step to the metadata interface: startM calls start, and collectM
 * drops the metadata, collects one index and reattaches that index's metadata.
 */
package Utils

trait ParallelProcess [I,O] extends Processor with ParallelProcessM[I,Any,O]  {
  def start(q: JobQ, in: Iterable[I], inputIdx:Int)  : Unit
  def collector(q: JobQ, in: Iterable[I] ,inputIdx:Int)   : Vector[Iterable[O]]
  def collect(q:JobQ, aggregate:Vector[Iterable[I]], inputIdx:Int) : Vector[Iterable[O]] = {
    collector(q,aggregate(inputIdx), inputIdx)
  }
  def startM(q: JobQ, in: Iterable[I], inputIdx:Int, meta: Any)  : Unit = start(q,in,inputIdx)
  def collectorM(q: JobQ, in: Iterable[I] ,inputIdx:Int, meta: Any)   : Vector[(Any,Iterable[O])] = {
    null
  }
  override def collectM(q:JobQ, aggregate:Vector[(Any,Iterable[I])], inputIdx:Int) : Vector[(Any,Iterable[O])] = {
    val r = collect(q,aggregate.map(_._2),inputIdx)
    // For aggregate (m0,a),(m1,b) and index 1, collector gets b and each output is paired with m1.
    val m = aggregate(inputIdx)._1
    if( r == null) null else r.map( (m,_) )
  }
}
