/*
 * Lets an HttpCookie travel through Java serialization, which HttpCookie cannot do by itself.
 * writeObject writes the cookie's fields in a fixed order, and readObject reads them back in that
 * same order into a new HttpCookie kept in clientCookie. getCookie returns that rebuilt cookie
 * when there is one, and otherwise the wrapped one.
 */
package io.tm.k.drama.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableHttpCookie implements Serializable {
    private static final long serialVersionUID = 6374381323722046732L;

    /**
     * Both fields are transient, so default serialization skips them; after deserialization cookie
     * is null and only clientCookie holds the data.
     */
    private transient final HttpCookie cookie;
    private transient HttpCookie clientCookie;
    public SerializableHttpCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    /**
     * Requires a non-null cookie; an object that was itself deserialized has a null cookie.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
    }

    /**
     * Each read must match the type and position of the write in writeObject, or the values shift
     * into the wrong setters or fail to cast.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String)in.readObject();
        String value = (String)in.readObject();
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String)in.readObject());
        clientCookie.setCommentURL((String)in.readObject());
        clientCookie.setDomain((String)in.readObject());
        clientCookie.setMaxAge(in.readLong());
        clientCookie.setPath((String)in.readObject());
        clientCookie.setPortlist((String)in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        clientCookie.setDiscard(in.readBoolean());
    }
}
