/**
 * Pairs an integer event type with any payload for engine dispatch.
 */
public final class Message
{

    public int type;
    public Object payload;

    public Message(int type, Object payload)
    {
        this.type = type;
        this.payload = payload;
    }
}
