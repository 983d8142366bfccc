package Utils

import scala.annotation.unchecked.uncheckedVariance

//doit should not share data outside of the function

//stuff defined in terms of Inputs => Outputs
//Section [I,Mi] => [O,Mo]  over Inputs I, Outputs O, Input MetaData Mi, Output MetaData Mo
trait ComposableMio[-I,-Mi,+O,+Mo] extends  Processor  {
  def runProcess(command: String)    : Int = {
    // Splitting on whitespace means a quoted argument containing spaces becomes several arguments.
    val p = new ProcessBuilder(command.split("\\s+"): _*)
    // With stderr merged into stdout, reading one stream drains both, so the child cannot stall on
    // a full error pipe.
    p.redirectErrorStream(true)
    val proc = p.start()
    val bufferedSource = scala.io.Source.fromInputStream(proc.getInputStream)
    for (line <- bufferedSource.getLines) {
      println(line)
    }
    // Waiting only after the output hits end of stream leaves no unread output behind.
    proc.waitFor()
    bufferedSource.close
    proc.exitValue()
  }

  def startup: Boolean = true
  def shutdown: Boolean = true
  def doM(input: Mi) : Mo
  def doitM(input: I, meta: Mi)  : O
  def *[fO,fMo](f: ComposableMio[O,Mo, fO,fMo]): Processor with ComposableMio[I,Mi,fO,fMo] = {
    // how do i chain the doMs together?
    new Processor with ComposableMio[I,Mi,fO,fMo] {
      // uncheckedVariance is what lets a mutable field of the contravariant Mi compile.
      var defaultMi : Mi @uncheckedVariance = _
      val log = ComposableMio.this.log
      val tmpdir = ComposableMio.this.tmpdir
      // The left doM is recomputed for every input so that f gets the metadata that goes with it.
      def doitM(input: I, meta: Mi) : fO = f.doitM( ComposableMio.this.doitM(input, meta), ComposableMio.this.doM(meta) )
      def doM(meta:Mi)              : fMo = f.doM( ComposableMio.this.doM(meta) )
      override def toString : String = ComposableMio.this.toString + " * " + f.toString
    }
  }
  /**
   * Used by the forms that take no metadata.
   */
  var defaultMi : Mi @uncheckedVariance  // metadata used when none is given
  def on(inputs: Iterable[I], meta: Mi) : (Mo, Iterable[O]) = {
    // doM runs once per call, while doitM runs once per input.
    return (doM(meta), inputs.map( doitM(_, meta )))
  }
  def apply(inputs: Iterable[I], meta:Mi): (Mo, Iterable[O]) = on(inputs, meta)
  def |>:(inputM: (Iterable[I],Mi)): (Mo, Iterable[O]) = on(inputM._1, inputM._2)

  def on(inputs: Iterable[I])      : Iterable[O] = on(inputs, defaultMi)._2
  def apply(inputs: Iterable[I])  : Iterable[O] = on(inputs, defaultMi)._2
  def |>:(inputs: Iterable[I])      : Iterable[O] = on(inputs, defaultMi)._2

  def apply(input: I, meta:Mi)  : O = doitM(input, meta)
  def apply1(input: I)              : O = doitM(input, defaultMi)

  def on1(input:I)                  : O = doitM(input, defaultMi)
}

//Section [I,M] => [O,M]  over Inputs I, Outputs O, MetaData M
trait ComposableM[I,M,O] extends  Processor with ComposableMio[I,M,O,M]  {
  /**
   * Metadata passes through unchanged.
   */
  def doM(input: M) : M = input
}

//Section [I] => [O]  over Inputs I, Outputs O
trait Composable[I,O] extends  Processor with ComposableM[I,Any,O]  {
  def doitM(input: I, meta: Any)  : O = doit(input)
  def doit(input: I) : O
}
