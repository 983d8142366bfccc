/*
 * Adds batch-level implicit conversions on top of IPSLowPriority, and Scala prefers them because
 * they are declared in the subtrait. Functions over whole batches, with or without incoming
 * metadata, are wrapped as aggregators whose combineM maps f over every (metadata, batch) pair.
 * Composable values are routed through liftP.
 */
package Utils

trait InternalPipeSupport extends IPSLowPriority{
  
  def liftIterable2P[I,Mi, O,Mo](f: (Mi, Iterable[I])=>(Mo,Iterable[O])) = 
    new GeneralAggregatorMio[I, Mi, O, Mo]{
        val log = InternalPipeSupport.this.log
        val tmpdir = InternalPipeSupport.this.tmpdir
        val Qfactory = JobQMaker
        lazy val q = null
        // Yields one (Mo, outputs) pair per incoming group, keeping the group count and order.
        def combineM(q:JobQ, aggregate:Vector[(Mi, Iterable[I])]) = aggregate.map{ case (m, in)=>f(m,in) }
  }
  
  def lift1Iterable2P[I,O,Mo](f: (Iterable[I])=>(Mo,Iterable[O])) = 
    new GeneralAggregatorMio[I, Null, O, Mo]{
        val log = InternalPipeSupport.this.log
        val tmpdir = InternalPipeSupport.this.tmpdir
        val Qfactory = JobQMaker
        lazy val q = null
        // Incoming metadata is Null and is discarded, so only the batch reaches f.
        def combineM(q:JobQ, aggregate:Vector[(Null, Iterable[I])]) = aggregate.map{ case (m, in)=>f(in) }
  }  
  
  implicit def C2P(comp: Composable[Any,Any]) = liftP( (input: Any)=> comp.doit(input) )
  
  implicit def F1MtoPipeLine[I,O,Mo]( f: Iterable[I]=>(Mo,Iterable[O]) ) = new EndPipe(lift1Iterable2P(f))
  implicit def F2toPipeLine[I,Mi,O,Mo]( f: (Mi, Iterable[I])=>(Mo,Iterable[O]) ) = new EndPipe(liftIterable2P(f))  
}
