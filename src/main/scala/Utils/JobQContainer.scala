package Utils

import collection.JavaConversions._

trait JobQContainer extends ArgHandler {
    var mode = Arg[String]("sge-all.q","Parallel job dispatch mode [sge, lsf, pmake, or local]",ArgRW.readString)
    var jobs = Arg[Int](1,"Number of jobs to dispatch simultaneously",ArgRW.readInt)
    var attr = Arg[String]("","Job submission attributes",ArgRW.readString)
    var checkpoint = Arg[Boolean](true,"Checkpoint jobs",ArgRW.readBoolean)
    var instance = Arg[String](".ckpts","Parallel job dispatch mode [sge, lsf, pmake, or local]",ArgRW.readString)
	implicit def log : Log
	/**
	 * One factory, built on first use, so closing it closes every queue made through it. It shares
	 * these Arg objects, so it sees their values after parsing.
	 */
	lazy val JobQMaker = {    	
	    new JobQFactory(
	        mode, 
	        jobs,
	        attr,
	        checkpoint,
	        instance,
	        program
		)	
	}
	
	/**
	 * Plain values are read when this is called, so later Arg changes do not reach the factory.
	 */
	def localJobQMaker(
	        mode: String = this.mode.s, 
	        jobs: Int = this.jobs.i, 
	        attr: String = this.attr.s, 
	        checkpoint: Boolean = this.checkpoint.b, 
	        instance: String = this.instance.s,
			program: String = this.program
	) = {    	
	    new JobQFactory(mode,jobs,attr,checkpoint,instance,program)	
	}
}
