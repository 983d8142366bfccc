/*
 * Builds JobQ instances that share one checkpoint set and keeps track of them, so one close cleans
 * up every queue it made. The first JobQ call registers a shutdown hook that closes the factory.
 */
package Utils

import collection.JavaConversions._

class JobQFactory(val mode: Arg[String], 
    			  val jobs: Arg[Int], 
    			  val attr: Arg[String], 
    			  val checkpoint: Arg[Boolean], 
    			  val instance: Arg[String],
    			  val program: String = "") {

    /**
     * Wraps plain values in Arg objects whose descriptions are just the setting names.
     */
    def this(
            m: String, 
            j: Int, 
            a: String, 
            c: Boolean, 
            i: String,
			p: String
	 ) =
		this(
		    Arg(m,"mode",ArgRW.readString),
		    Arg(j,"jobs",ArgRW.readInt),
		    Arg(a,"attr",ArgRW.readString),
		    Arg(c,"checkpoint",ArgRW.readBoolean),
		    Arg(i,"instance",ArgRW.readString),
		    p
		)

    // Lazy, so the set is only opened once needed; an instance of ".ckpts" and a program of "x"
    // give ".ckpts.x".
    lazy val ckpts = new CheckPointSet(instance() + "." + program)
    
	var factoryIsOpen = false
    def JobQ(
            workdir: String,
            log: Log,
            m: String = mode.s,
            a: String = attr.s,
            c: Boolean = checkpoint.b,
            j: Int = jobs.i
    ) = {
    	if(!factoryIsOpen) setupQFactory()
    	val ret = new JobQ(workdir, ckpts, log, m, a, c, j)
	    submitQs += ret
	    ret
    }
	
	def setupQFactory() {
	    Runtime.getRuntime.addShutdownHook(
	        new Thread { override def run = closeQFactory() }
    	)
    	factoryIsOpen = true
	}
	    
		/* Close out all open submission queues */
	def closeQFactory() {
	    // This guard makes a second close, such as the shutdown hook after an explicit close, do
	    // nothing.
	    if(factoryIsOpen) {
	    	submitQs map (_ cleanUp null)
			ckpts close ()
			factoryIsOpen = false
	    }
	}
		    
	val submitQs = collection.mutable.ArrayBuffer[JobQ]()    
}
