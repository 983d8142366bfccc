/*
 * A program entry point. ep parses the arguments, takes the run lock and calls the subclass's run,
 * then closes the queue factory and run lock even when run throws.
 */
package Utils

import collection.JavaConversions._

trait JobQEntryPoint[T] extends JobQContainer with RunLockGenerator {

	/**
	 * This is replaced by a file-backed Log when the "log" argument is parsed.
	 */
	var log = new Log()
    config = config + ("Job Control Options" -> Params (
            "log" -> new Arg(log name,(fn:String) => { log = new Log(fn) },"Optional log file name (\"\" == STDERR)",ArgRW.readString),
            "tmpdir" -> tmpdir,
            "mode" -> mode,
            "jobs" -> jobs,
            "attr" -> attr,
            "checkpoint" -> checkpoint,
            "instance" -> instance
    ))
    def run(args:Array[String]):T

    def ep (args: Array[String]):T =  
		try            { val parsed = parseArgs(args,log); setupRunLock; run(parsed) }
		finally        {  JobQMaker closeQFactory ; closeRunLock }
}
