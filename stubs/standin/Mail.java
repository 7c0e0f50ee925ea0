// Stands in for the cloud server's outgoing mail: a mail the stand-in server (CloudServer) would have sent.
package standin;

/** One mail the server would have sent: kept in memory and printed to the server's console. */
public final class Mail {
    public final String from;
    public final String to;
    public final String subject;
    public final String text;
    /** The code the mail carries (activation or password reset). */
    public final String code;

    Mail(String from, String to, String subject, String text, String code) {
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.text = text;
        this.code = code;
    }

    @Override
    public String toString() {
        return "From: " + from + "\nTo: " + to + "\nSubject: " + subject + "\n\n" + text;
    }
}
