/*
 * Checks Configuration through its tests: setting by short name or by "Section_Name:name", the
 * errors a bad name or value raises, a write and read-back round trip, and a ConfigName value that
 * reads its variable each time it is formatted. Each test builds its own Configuration, so
 * settings made in one test don't carry over to another.
 */
package Utils

import java.nio.file.Files

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class ConfigurationTest {
  /**
   * A def, so every call returns a new Configuration; "size" and "text" sit in both sections,
   * "flag" only in Sec B.
   */
  def config = new Configuration() +
    ("Sec A" -> Params("size" -> Arg(1, "size", ArgRW.readInt), "text" -> Arg("a", "text", ArgRW.readString))) +
    ("Sec B" -> Params("size" -> Arg(1, "size", ArgRW.readInt), "text" -> Arg("b", "text", ArgRW.readString), "flag" -> Arg(false, "flag", ArgRW.readBoolean)))

  @Test def setsByShortAndLongName(): Unit = {
    val c = config
    c("size") = "5"
    assertEquals(List(5, 5), c("size").map(_()))
    // The space of a section name is given as an underscore, and the prefixed name sets only that
    // section.
    c("Sec_B:size") = "7"
    assertEquals(List(5, 7), List(c("Sec A", "size")(), c("Sec B", "size")()))
    assertThrows(classOf[AssertionError], () => c("nosuch") = "1")
    // A value the reader rejects comes back as Fatal, whose message names the parameter and its
    // type.
    val e = assertThrows(classOf[Fatal], () => c("Sec_A:size") = "many")
    assertTrue(e.getMessage.contains("size, type: Int"), e.getMessage)
    assertThrows(classOf[Fatal], () => c("flag") = "maybe")
  }

  @Test def writesAndReadsBack(): Unit = {
    val c = config + ("Hidden" -> Params("secret" -> Arg("x", "secret", ArgRW.readString)))
    c("text") = "two\nlines"
    c("flag") = "true"
    // a multi-line value in a commented section stays commented, so its lines set nothing
    c("secret") = "y\nflag: false"
    val overrides = new Configuration() + ("Sec A" -> Params("size" -> Arg(9, "size", ArgRW.readInt)))
    val fn = c.write(Files.createTempFile("config", ".txt").toString, Set("Hidden"), overrides)

    val back = config + ("Hidden" -> Params("secret" -> Arg("x", "secret", ArgRW.readString)))
    back.readSettings(fn)
    // the Shared Parameters line "size: 1" comes last and wins over Sec A's override
    assertEquals(List(1, 1), back("size").map(_()))
    assertEquals(List("two\nlines", "two\nlines"), back("text").map(_()))
    assertEquals(true, back("flag").head())
    assertEquals("x", back("secret").head())
  }

  @Test def configValueReadsAnew(): Unit = {
    var port = 80
    val v = new ConfigName("port") --> port
    assertEquals("port = 80", v.fmt("="))
    port = 81
    assertEquals("port = 81", v.fmt("="))
  }
}
