package th.co.dorteno.jiffy.Objects;

/**
 * One chat message as shown. author is the message's type: 0 for the user's own messages, 1 for
 * incoming ones. A message with an image is "IMAGE", any other "TEXT".
 */
public class ChatMessageObject {
    public int message_id;
    public int author;
    public String message_type;
    public String message_text;
    public String message_image;

    /**
     * userId, unused and timestamp are not kept; the chat screen passes null for unused.
     */
    public ChatMessageObject(int messageId, int userId, String message, Object unused, int type, String imagePath, String timestamp) {
        this.message_id = messageId;
        this.author = type;
        this.message_text = message;
        this.message_image = imagePath;
        this.message_type = (imagePath == null || imagePath.isEmpty()) ? "TEXT" : "IMAGE";
    }
}
