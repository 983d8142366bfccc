package Utils

/**
 * A parameter: its value, its description and the ArgRW that reads it from text.
 * onSet is called with every value set through <<.
 */
class Arg[T](var value: T, onSet: T => Unit, val desc: String, val rw: ArgRW[T]) {
  def apply(): T = value
  def s(implicit ev: T <:< String): String = value
  def i(implicit ev: T <:< Int): Int = value
  def b(implicit ev: T <:< Boolean): Boolean = value

  def <<(text: String): Unit = {
    value = rw.read(text)
    onSet(value)
  }
  override def toString: String = String.valueOf(value)
}

object Arg {
  def apply[T](value: T, desc: String, rw: ArgRW[T]): Arg[T] = new Arg(value, (_: T) => (), desc, rw)
}

/** converts text into a value of type t */
class ArgRW[T](val t: String, val read: String => T)

object ArgRW {
  val readString = new ArgRW[String]("String", s => s)
  // a bad number throws NumberFormatException
  val readInt = new ArgRW[Int]("Int", _.toInt)
  val readBoolean = new ArgRW[Boolean]("Boolean", s => s.toLowerCase match {
    case "true" => true
    case "false" => false
    case _ => throw new IllegalValue(s + " is neither true nor false")
  })
}

class Fatal(msg: String) extends Exception(msg)
class IllegalValue(msg: String) extends Exception(msg)
