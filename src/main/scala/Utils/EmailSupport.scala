/*
 * Sends a completion e-mail over SMTP only when the notify or expserver setting is non-empty. The
 * trait adds these settings to the config as their own section and reads them back through mailps
 * when sending. Recipients, subject, body and file attachments go into one multipart message.
 */
package Utils

import collection.JavaConversions._
import java.util.Date
import java.text.SimpleDateFormat

import org.apache.commons.mail._        

import java.lang.management.ManagementFactory
import java.net.InetAddress.{getLocalHost => myhost}

trait EmailSupport extends ArgHandler {
    def mailps(s:String)= config("E-mail Configuration",s)

    val mailparams = Params ("notify" -> Arg("",    "Send e-mail to this address upon completion",ArgRW.readString),
                             "expserver" -> Arg("",    "Send e-mail to the supplied experiment server",ArgRW.readString),
                             "mailserver" -> Arg("localhost", "Mail server (SMTP) to be used for sending e-mail",ArgRW.readString))
    config = config + ( "E-mail Configuration" -> mailparams )
    val df = new SimpleDateFormat("yyyy-MM-dd--HH.mm.ss.SSS")
    def sendResults(from: String, name: String, body: String, attachments: String*) {
        // When both address settings are empty, nothing is built and no mail server is contacted.
        if (toS(mailps("notify")) != "" || toS(mailps("expserver")) != "") {
            val host=myhost.getHostName
            val email = new MultiPartEmail()
            email.setHostName(toS(mailps("mailserver")))
            // Addresses are split on whitespace, so "a@x b@y" adds two recipients, each using its
            // own address as display name.
            if(toS(mailps("notify")) != "") toS(mailps("notify")).split("\\s+") foreach { to => email.addTo(to,to) }
            if(toS(mailps("expserver")) != "") toS(mailps("expserver")).split("\\s+") foreach { to => email.addTo(to,to) }        
            // The sender display name gets the JVM runtime name appended, which tells apart mails
            // sent by concurrent runs.
            email.setFrom(from+"-pid="+ManagementFactory.getRuntimeMXBean.getName,from)
            email.setSubject(sprintf("[%s] completed on %s @ %s",name,host,df.format(new Date)))
            email.setMsg(body)      
            // Null or empty names are skipped, so callers can pass optional attachment paths
            // unchecked.
            for (fn <- attachments if fn != null && fn != "") {
                val a = new EmailAttachment()
                a.setPath(fn)
                a.setDisposition(EmailAttachment.ATTACHMENT)
                a.setDescription(fn)
                a.setName(fn)
                email.attach(a)
            }
            email.send()
        }
    }
}
