/*
 * A Job given as plain strings, each wrapped in a Command.
 */
package Utils

case class LongJob(val n: String, cmds: String*) extends Job(n, cmds.map(new Command(_)) toArray)
