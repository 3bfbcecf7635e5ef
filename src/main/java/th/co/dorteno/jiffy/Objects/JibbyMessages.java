/*
 * A message's text and its date, both kept as strings.
 */
package th.co.dorteno.jiffy.Objects;

public class JibbyMessages {
    public String message_text;
    public String message_date;
}
