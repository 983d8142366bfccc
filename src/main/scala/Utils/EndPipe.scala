package Utils

/**
 * Runs proc over (meta, batch) pairs: every batch is started before any is collected, and the
 * (meta, outputs) pairs come back in index order.
 */
class EndPipe[I,Mi,O,Mo](proc: ParallelProcessMio[I,Mi,O,Mo]) {
  def |>:(inputs: Vector[(Mi, Iterable[I])]): Vector[(Mo, Iterable[O])] = {
    for (((meta, in), idx) <- inputs.zipWithIndex) proc.startM(proc.q, in, idx, meta)
    inputs.indices.toVector.flatMap(proc.collectM(proc.q, inputs, _))
  }
}
