/*
 * A named, ordered list of commands that can be rendered as shell or make text, written to a
 * script file, or run in order.
 */
package Utils

class Job (val name: String, commands: Array[Command]) {
    def length = commands.length
    def apply(idx:Int) = commands(idx)
    
    def toSH   = commands map (_.toSH)
    def toMake = commands map (_.toMake)    
    def toShellScript(fn:String) = withPrint(fn) { f =>
    	f.print(scpHeader)
    	commands foreach { cmd => f.print(cmd.toSH) }
    }
    
    // exit codes of all commands are combined with bitwise or
    def run(log:Log) = {
        // Every command runs even after one fails; a result of 3 could come from codes 1 and 2.
        commands.foldLeft(0) { case (prev, cmd) =>
            prev | cmd.run(log)
        }
    }
    
    def filter(f: (String,Int) => Boolean) = {
        commands.zipWithIndex.filter { case (_, i) => f(name,i) }
    }
}
