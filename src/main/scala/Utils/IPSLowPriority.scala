/*
 * Turns plain functions into pipeline stages: liftP and liftC wrap a function as a processor that
 * shares this trait's log and tmpdir. The implicit conversions place such processors, or bare
 * functions, in an EndPipe so they can be chained.
 */
package Utils

trait IPSLowPriority extends RunLockGenerator with JobQContainer{
  var logfn:String = null
  /**
   * Being a def, each use builds a new Log from logfn, so logfn must be set before lifting, since
   * liftP and liftC copy log into a val once.
   */
  implicit def log: Log = new Log(logfn)
  
  def liftP[I,O](f: I=>O) =    new Processor with ParallelProcessMio[I,Null,O,Null]{
        val log = IPSLowPriority.this.log
        val tmpdir = IPSLowPriority.this.tmpdir
        val Qfactory = JobQMaker
        lazy val q = null
        
        def startM(q:JobQ, in: Iterable[I], inputIdx:Int, meta:Null) = {}
        // Returns a single batch with null metadata holding f applied to every input; f = _*2 on
        // 1,2 gives one pair (null, 2 and 4).
        def collectorM(q:JobQ, ins: Iterable[I], inputIdx:Int, meta:Null) = Vector( (null,ins.map(f)) )
    }
  
  def liftC[I,O](f: I=>O) =    new Processor with Composable[Any,Any]{
        var defaultMi: Any = _
        val log = IPSLowPriority.this.log
        val tmpdir = IPSLowPriority.this.tmpdir
        def doit(input: Any)= f( input.asInstanceOf[I] )
    }
  
  implicit def toPipeLine[I,Mi, O, Mo]( proc: ParallelProcessMio[I,Mi, O, Mo] ) = new EndPipe (proc)
  
  //version for piping functions
  implicit def F1toPipeLine[I,O]( f: I=>O ) = new EndPipe(liftP(f))
}
