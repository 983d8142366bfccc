/*
 * Sends mail through EmailSupport to a GreenMail SMTP server that is started before each test and
 * stopped after it. The tests then inspect what arrived: recipients from --notify and --expserver,
 * the subject, the body and the attachment part, and that with no address nothing is sent.
 */
package Utils

import java.nio.file.Files

import com.icegreen.greenmail.util.{GreenMail, ServerSetup}
import jakarta.mail.internet.MimeMultipart
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterEach, BeforeEach, Test}

class EmailSupportTest {
  // commons-email sends to SMTP's default port, 25, on the mailserver host
  val smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"))
  @BeforeEach def start(): Unit = smtp.start()
  @AfterEach def stop(): Unit = smtp.stop()

  class Mailer extends EmailSupport { def program = "mailer" }

  @Test def mailsEveryAddress(): Unit = {
    val m = new Mailer
    // The two --notify addresses and the one --expserver address give the three recipients checked
    // below.
    m.parseArgs(Array("--notify", "a@example.org b@example.org", "--expserver", "c@example.org"), new Log())
    val attachment = Files.write(Files.createTempFile("result", ".txt"), "42".getBytes).toString
    m.sendResults("mailer", "run1", "all done", attachment, "")
    val received = smtp.getReceivedMessages
    assertEquals(3, received.length) // one copy for each recipient
    val msg = received.head
    assertEquals(3, msg.getAllRecipients.length)
    // The run name is bracketed at the start of the subject; the two \S+ parts are matched but not
    // pinned down.
    assertTrue(msg.getSubject.matches("""\[run1\] completed on \S+ @ \S+"""), msg.getSubject)
    val parts = msg.getContent.asInstanceOf[MimeMultipart]
    assertEquals(2, parts.getCount)
    assertEquals("all done", parts.getBodyPart(0).getContent)
    assertEquals(attachment, parts.getBodyPart(1).getFileName)
  }

  @Test def sendsNothingWithoutAnAddress(): Unit = {
    new Mailer().sendResults("mailer", "run2", "not sent")
    assertEquals(0, smtp.getReceivedMessages.length)
  }
}
