public final class Message
{

    public int type;
    public Object payload;

    public Message(int i, Object obj)
    {
        type = i;
        payload = obj;
    }
}
